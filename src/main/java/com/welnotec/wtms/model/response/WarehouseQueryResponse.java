/*
 * Warehouse query reply decoded by Gson: WarehouseStruct items come from "WarehouseStructList",
 * and "Status" and "Text" carry the outcome of the call.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.WarehouseStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 仓库查询
 */
public class WarehouseQueryResponse extends BaseResponse implements Serializable{

    /**
     * A missing key leaves this null, while an empty JSON array gives an empty list.
     */
    @SerializedName("WarehouseStructList")
    private List<WarehouseStruct> warehouseStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the field's own list, and the setter keeps the caller's list without copying it.
     */
    public List<WarehouseStruct> getWarehouseStructList() {
        return warehouseStructList;
    }

    public void setWarehouseStructList(List<WarehouseStruct> warehouseStructList) {
        this.warehouseStructList = warehouseStructList;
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
