/*
 * Gson reply to the refund query: StockRefundStruct rows along with the execution status and text
 * from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockRefundStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 退货查询
 */
public class StockRefundQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null when the key is missing or null in the JSON. An empty array gives an empty list, so a
     * caller must test for null before reading the size.
     */
    @SerializedName("StockRefundStructList")
    private List<StockRefundStruct> stockRefundStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<StockRefundStruct> getStockRefundStructList() {
        return stockRefundStructList;
    }

    public void setStockRefundStructList(List<StockRefundStruct> stockRefundStructList) {
        this.stockRefundStructList = stockRefundStructList;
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
