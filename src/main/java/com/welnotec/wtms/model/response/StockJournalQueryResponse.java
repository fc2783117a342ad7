/*
 * Decoded reply of the stock journal query: Gson fills a list of StockJournalStruct from
 * "StockJournalStructList", two double totals from "QuantityCount" and "OutQuantityCount", and the
 * shared "Status" and "Text" fields. The totals are kept as they arrive, and nothing here sums the
 * list.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockJournalStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 库存流水查询
 */
public class StockJournalQueryResponse extends BaseResponse implements Serializable{

    @SerializedName("StockJournalStructList")
    private List<StockJournalStruct> stockJournalStructList;
    /**
     * A primitive double, so a missing key reads as 0.0 rather than null; a JSON integer such as
     * 12 is read as 12.0.
     */
    @SerializedName("QuantityCount")
    private double quantityCount;
    @SerializedName("OutQuantityCount")
    private double outQuantityCount;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Null when the key is absent; otherwise it returns the stored list itself.
     */
    public List<StockJournalStruct> getStockJournalStructList() {
        return stockJournalStructList;
    }

    public void setStockJournalStructList(List<StockJournalStruct> stockJournalStructList) {
        this.stockJournalStructList = stockJournalStructList;
    }

    public double getQuantityCount() {
        return quantityCount;
    }

    public void setQuantityCount(double quantityCount) {
        this.quantityCount = quantityCount;
    }

    public double getOutQuantityCount() {
        return outQuantityCount;
    }

    public void setOutQuantityCount(double outQuantityCount) {
        this.outQuantityCount = outQuantityCount;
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
