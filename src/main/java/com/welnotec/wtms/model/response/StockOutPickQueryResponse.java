/*
 * Gson reply to the pick list query, holding StockOutPickQueryStruct rows plus the status and
 * text.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutPickQueryStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 拣货单查询
 */
public class StockOutPickQueryResponse extends BaseResponse implements Serializable {

    /**
     * The key is "StockOutPickStructList", not the element type's name, so renaming the field is
     * harmless but the annotation must keep the server's key. Null when missing.
     */
    @SerializedName("StockOutPickStructList")
    private List<StockOutPickQueryStruct> stockOutPickStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<StockOutPickQueryStruct> getStockOutPickStructList() {
        return stockOutPickStructList;
    }

    public void setStockOutPickStructList(List<StockOutPickQueryStruct> stockOutPickStructList) {
        this.stockOutPickStructList = stockOutPickStructList;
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
