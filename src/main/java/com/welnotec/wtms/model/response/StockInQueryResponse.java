/*
 * Gson reply to the stock-in query: the matching StockInStruct rows, plus the usual status and
 * text taken from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockInStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 入库单查询
 */
public class StockInQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null when "StockInStructList" is missing or null in the JSON. An empty JSON array gives an
     * empty list, so both cases need handling.
     */
    @SerializedName("StockInStructList")
    private List<StockInStruct> stockInStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<StockInStruct> getStockInStructList() {
        return stockInStructList;
    }

    public void setStockInStructList(List<StockInStruct> stockInStructList) {
        this.stockInStructList = stockInStructList;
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
