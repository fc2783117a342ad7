/*
 * Receives the reply to a stock-count detail query: a list of InventoryEarlyDetailStruct items
 * plus a status and text, each filled by Gson from the key named in its @SerializedName.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 盘点明细查询
 */
public class InventoryDetailQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null, not empty, when the reply has no InventoryDetailStructList key; an empty JSON array
     * yields an empty list.
     */
    @SerializedName("InventoryDetailStructList")
    private List<InventoryEarlyDetailStruct> inventoryDetailStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the stored list itself, so callers share it with this response.
     */
    public List<InventoryEarlyDetailStruct> getInventoryDetailStructList() {
        return inventoryDetailStructList;
    }

    public void setInventoryDetailStructList(List<InventoryEarlyDetailStruct> inventoryDetailStructList) {
        this.inventoryDetailStructList = inventoryDetailStructList;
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
