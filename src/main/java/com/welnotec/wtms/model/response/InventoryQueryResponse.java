/*
 * Reads a stock-count task reply whose top-level fields are the task itself: id, serial, type,
 * mode and way codes, product name and model, remark and detail lines, next to the status and text
 * of the call. Gson fills each field from the key in its @SerializedName annotation. The detail
 * list has the same InventoryEarlyDetailStruct element type as the detail query reply, though here
 * it sits under the key InventoryEarlyDetailStructList.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 盘点任务查询，应答本身即为盘点任务
 */
public class InventoryQueryResponse extends BaseResponse implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("InventorySn")
    private String inventorySn;
    /**
     * Type, mode and way are primitive ints, so any of them missing from the reply reads as 0
     * rather than null.
     */
    @SerializedName("InventoryType")
    private int inventoryType;
    @SerializedName("InventoryMode")
    private int inventoryMode;
    @SerializedName("InventoryWay")
    private int inventoryWay;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("Remark")
    private String remark;
    /**
     * Null when the key is absent; the getter hands out the stored list, not a copy.
     */
    @SerializedName("InventoryEarlyDetailStructList")
    private List<InventoryEarlyDetailStruct> inventoryEarlyDetailStructList;
    /**
     * Status and text are read alongside the task fields, so a reply that holds only these two
     * keys leaves the task strings and list null and the codes 0.
     */
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInventorySn() {
        return inventorySn;
    }

    public void setInventorySn(String inventorySn) {
        this.inventorySn = inventorySn;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public int getInventoryMode() {
        return inventoryMode;
    }

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }

    public int getInventoryWay() {
        return inventoryWay;
    }

    public void setInventoryWay(int inventoryWay) {
        this.inventoryWay = inventoryWay;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<InventoryEarlyDetailStruct> getInventoryEarlyDetailStructList() {
        return inventoryEarlyDetailStructList;
    }

    public void setInventoryEarlyDetailStructList(List<InventoryEarlyDetailStruct> inventoryEarlyDetailStructList) {
        this.inventoryEarlyDetailStructList = inventoryEarlyDetailStructList;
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
