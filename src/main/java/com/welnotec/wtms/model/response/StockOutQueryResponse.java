/*
 * Outbound order query reply: Gson turns "StockOutStructList" into StockOutStruct items and sets
 * the ExecuteStatus and message from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 出仓单查询
 */
public class StockOutQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null when the reply carries no such key, so check it before looping.
     */
    @SerializedName("StockOutStructList")
    private List<StockOutStruct> stockOutStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the held list, not a copy, and the setter keeps the caller's list the same way.
     */
    public List<StockOutStruct> getStockOutStructList() {
        return stockOutStructList;
    }

    public void setStockOutStructList(List<StockOutStruct> stockOutStructList) {
        this.stockOutStructList = stockOutStructList;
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
