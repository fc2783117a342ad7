/*
 * Carries an update to a pick list: header values (Id, Remark, PickType, WarehouseId) and a list
 * of detail structs, all mapped by Gson to the keys in their @SerializedName annotations. The
 * detail list is stored and returned by reference, so the request keeps no copy of its lines.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockOutPickDetailUpdateStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 拣货单更新
 */
@API("StockOutPickUpdate")
public class StockOutPickUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    /**
     * A primitive int, so an unset pick type goes out as 0 rather than being omitted.
     */
    @SerializedName("PickType")
    private int pickType;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("StockOutPickDetailStructList")
    private List<StockOutPickDetailUpdateStruct> stockOutPickDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPickType() {
        return pickType;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public List<StockOutPickDetailUpdateStruct> getStockOutPickDetailStructList() {
        return stockOutPickDetailStructList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change what this request
     * sends.
     */
    public void setStockOutPickDetailStructList(List<StockOutPickDetailUpdateStruct> stockOutPickDetailStructList) {
        this.stockOutPickDetailStructList = stockOutPickDetailStructList;
    }
}
