/*
 * Request object for saving a stock count: the count's id, its mode and type codes, a remark and
 * the counted lines as InventoryEarlyDetailStruct objects under the InventoryDetailStructList key.
 * Its id, mode and type fields have the same keys and types as in the detail query request, so
 * those three values can be carried over from that query unchanged.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 盘点更新
 */
@API("InventoryUpdate")
public class InventoryUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    /**
     * Both codes are ints, so unset ones go out as 0 rather than being left out.
     */
    @SerializedName("InventoryMode")
    private int inventoryMode;
    @SerializedName("InventoryType")
    private int inventoryType;
    @SerializedName("Remark")
    private String remark;
    /**
     * List kept by reference: the getter returns the very list passed in, so edits made after
     * setting it change what is serialized.
     */
    @SerializedName("InventoryDetailStructList")
    private List<InventoryEarlyDetailStruct> inventoryDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getInventoryMode() {
        return inventoryMode;
    }

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<InventoryEarlyDetailStruct> getInventoryDetailStructList() {
        return inventoryDetailStructList;
    }

    public void setInventoryDetailStructList(List<InventoryEarlyDetailStruct> inventoryDetailStructList) {
        this.inventoryDetailStructList = inventoryDetailStructList;
    }
}
