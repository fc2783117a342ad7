/*
 * Gson reply to the stock-out detail query, with StockOutDetailQueryStruct rows besides the
 * "Status" and "Text" fields that every reply here carries.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutDetailQueryStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 出仓单明细查询
 */
public class StockOutDetailQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null if the JSON lacks this key or sets it to null. An empty array yields an empty list. The
     * rows keep the order they have in the JSON array.
     */
    @SerializedName("StockOutDetailQueryStructList")
    private List<StockOutDetailQueryStruct> stockOutDetailQueryStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<StockOutDetailQueryStruct> getStockOutDetailQueryStructList() {
        return stockOutDetailQueryStructList;
    }

    public void setStockOutDetailQueryStructList(List<StockOutDetailQueryStruct> stockOutDetailQueryStructList) {
        this.stockOutDetailQueryStructList = stockOutDetailQueryStructList;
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
