/*
 * Gson reply to the pick detail query: StockOutPickDetailStruct rows together with the execution
 * status and text from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 拣货明细查询
 */
public class StockOutPickDetailQueryResponse extends BaseResponse implements Serializable {

    /**
     * The JSON key matches the field name. The field stays null when the key is absent or null,
     * and becomes an empty list for an empty array, so callers need both checks.
     */
    @SerializedName("StockOutPickDetailStructList")
    private List<StockOutPickDetailStruct> stockOutPickDetailStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<StockOutPickDetailStruct> getStockOutPickDetailStructList() {
        return stockOutPickDetailStructList;
    }

    public void setStockOutPickDetailStructList(List<StockOutPickDetailStruct> stockOutPickDetailStructList) {
        this.stockOutPickDetailStructList = stockOutPickDetailStructList;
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
