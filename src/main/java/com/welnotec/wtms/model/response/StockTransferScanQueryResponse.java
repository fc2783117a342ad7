/*
 * Response for a stock transfer scan query: Gson fills an execution status, a text message and a
 * list of scan records from the JSON keys "Status", "Text" and "StockTransferScanStructList".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockTransferScanStruct;

import java.io.Serializable;
import java.util.List;

public class StockTransferScanQueryResponse extends BaseResponse implements Serializable {
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;
    /**
     * The list has no initializer, so it is null, not empty, when the response lacks this key;
     * check for null before iterating.
     */
    @SerializedName("StockTransferScanStructList")
    private List<StockTransferScanStruct> stockTransferScanStructList;

    public List<StockTransferScanStruct> getStockTransferScanStructList() {
        return stockTransferScanStructList;
    }

    public void setStockTransferScanStructList(List<StockTransferScanStruct> stockTransferScanStructList) {
        this.stockTransferScanStructList = stockTransferScanStructList;
    }

    public ExecuteStatus getStatus() {
        return status;
    }

    public void setStatus(ExecuteStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
