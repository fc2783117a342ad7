/*
 * Maps one line of a new stock-in plan for Gson: its Id, the product, warehouse and batch, the
 * planned amount under the key "Quantity", the actual amount and a reason. All members are plain
 * accessors with no derived values, so nothing here compares quantity with quantityFact.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * One line of StockInPlanAdd: the planned quantity and the quantity actually stocked in.
 */
public class StockInPlanDetailAddStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Keyed "Quantity" rather than "QuantityPlan" as on the other lines; renaming the Java field
     * is harmless, but changing the key changes the JSON.
     */
    @SerializedName("Quantity")
    private double quantity;
    /**
     * Primitive, so a line never given a value still serializes 0.0 rather than leaving the key
     * out.
     */
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("Reason")
    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
