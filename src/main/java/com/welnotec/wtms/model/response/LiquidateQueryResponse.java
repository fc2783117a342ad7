/*
 * Holds the decoded reply of the liquidate query, with LiquidateStruct entries under
 * "LiquidateStructList" and the common "Status" and "Text" fields, all set by Gson or through the
 * setters.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.LiquidateStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 平仓查询
 */
public class LiquidateQueryResponse extends BaseResponse implements Serializable{
    /**
     * Null when the reply leaves out the key; an empty JSON array becomes an empty list.
     */
    @SerializedName("LiquidateStructList")
    private List<LiquidateStruct> liquidateStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Gives out the stored list reference itself.
     */
    public List<LiquidateStruct> getLiquidateStructList() {
        return liquidateStructList;
    }

    public void setLiquidateStructList(List<LiquidateStruct> liquidateStructList) {
        this.liquidateStructList = liquidateStructList;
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
