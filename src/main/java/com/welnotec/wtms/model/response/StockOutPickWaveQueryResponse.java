/*
 * Holds the decoded reply of the pick wave query, with StockOutPickWaveStruct entries read from
 * "StockOutPickWaveStructList" alongside the common "Status" and "Text" fields.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutPickWaveStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 拣货波次查询
 */
public class StockOutPickWaveQueryResponse extends BaseResponse implements Serializable{
    /**
     * Gson leaves this null when the key is absent and gives an empty list for an empty array.
     */
    @SerializedName("StockOutPickWaveStructList")
    private List<StockOutPickWaveStruct> stockOutPickWaveStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Hands back the stored list itself, so edits made through it alter this response.
     */
    public List<StockOutPickWaveStruct> getStockOutPickWaveStructList() {
        return stockOutPickWaveStructList;
    }

    public void setStockOutPickWaveStructList(List<StockOutPickWaveStruct> stockOutPickWaveStructList) {
        this.stockOutPickWaveStructList = stockOutPickWaveStructList;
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
