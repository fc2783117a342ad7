/*
 * Reply model for the outbound pick batch query: Gson maps "StockOutPickBatchStructList" to
 * StockOutPickBatchStruct items and fills "Status" and "Text" with the outcome of the call.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutPickBatchStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 出仓拣货批次单查询
 */
public class StockOutPickBatchQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null if the reply omits the key and empty if it sends an empty array, so a null check comes
     * before iteration.
     */
    @SerializedName("StockOutPickBatchStructList")
    private List<StockOutPickBatchStruct> stockOutPickBatchStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the field's own list, and the setter stores the caller's list without copying it.
     */
    public List<StockOutPickBatchStruct> getStockOutPickBatchStructList() {
        return stockOutPickBatchStructList;
    }

    public void setStockOutPickBatchStructList(List<StockOutPickBatchStruct> stockOutPickBatchStructList) {
        this.stockOutPickBatchStructList = stockOutPickBatchStructList;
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
