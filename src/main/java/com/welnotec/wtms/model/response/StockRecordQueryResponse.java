/*
 * Decoded reply of the stock in/out record query: Gson reads StockRecordStruct items from
 * "StockRecordStructList", a double total from "QuantityCount", and the usual "Status" and "Text".
 * The total is kept as it arrives, and this class never derives it from the list.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockRecordStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 出入仓记录查询
 */
public class StockRecordQueryResponse extends BaseResponse implements Serializable{

    @SerializedName("StockRecordStructList")
    private List<StockRecordStruct> stockRecordStructList;
    /**
     * A primitive double, so a reply without the key yields 0.0; an integer such as 5 in the JSON
     * becomes 5.0.
     */
    @SerializedName("QuantityCount")
    private double quantityCount;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Null when the key is missing; otherwise it returns the stored list itself.
     */
    public List<StockRecordStruct> getStockRecordStructList() {
        return stockRecordStructList;
    }

    public void setStockRecordStructList(List<StockRecordStruct> stockRecordStructList) {
        this.stockRecordStructList = stockRecordStructList;
    }

    public double getQuantityCount() {
        return quantityCount;
    }

    public void setQuantityCount(double quantityCount) {
        this.quantityCount = quantityCount;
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
