/*
 * Maps a stock batch row through Gson, each field under its capitalized key; a key missing from
 * the response leaves the field null, or 0 for the quantity. The class only stores values and does
 * no checking.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * A batch of a product held in one warehouse location, with the quantity in stock. For pick orders
 * it also names the pick batch detail line it belongs to.
 */
public class BatchNumberStruct extends BaseEntity implements Serializable {
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * A double, so stock in fractional units keeps its exact value; it is 0 when the response
     * omits it.
     */
    @SerializedName("InventoryQuantity")
    private double inventoryQuantity;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Stays null whenever the response carries no StockOutPickBatchDetailId key, so callers
     * reading it must allow for null.
     */
    @SerializedName("StockOutPickBatchDetailId")
    private String stockOutPickBatchDetailId;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public double getInventoryQuantity() {
        return inventoryQuantity;
    }

    public void setInventoryQuantity(double inventoryQuantity) {
        this.inventoryQuantity = inventoryQuantity;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getStockOutPickBatchDetailId() {
        return stockOutPickBatchDetailId;
    }

    public void setStockOutPickBatchDetailId(String stockOutPickBatchDetailId) {
        this.stockOutPickBatchDetailId = stockOutPickBatchDetailId;
    }
}
