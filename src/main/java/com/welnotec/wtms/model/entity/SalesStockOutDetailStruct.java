/*
 * Carries one checked stock-out line as a Gson-mapped bean: identifiers of the line, product and
 * warehouse, planned and actual quantities, a stored difference, price and total, a reason and a
 * batch. Every member is a plain get/set pair with no logic. Any consistency among the three
 * quantities, or between price, quantity and total, is therefore up to whoever fills the object.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of StockOutUpdate (the checked stock-out order).
 */
public class SalesStockOutDetailStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    /**
     * Stored, not computed from plan and fact, unlike getQuantityDiffer on the stock-in and
     * stock-out add lines, so setting either quantity leaves this value as it was.
     */
    @SerializedName("QuantityDiffer")
    private double quantityDiffer;
    /**
     * BigDecimal keeps the amount exactly as parsed from JSON, so 0.1 stays 0.1 rather than the
     * nearest binary double.
     */
    @SerializedName("Price")
    private BigDecimal price;
    /**
     * Stored as received; nothing here multiplies price by a quantity to check or refresh it.
     */
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Free text that is null when the JSON omits the key.
     */
    @SerializedName("Reason")
    private String reason;
    @SerializedName("BatchNumber")
    private String batchNumber;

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

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public double getQuantityDiffer() {
        return quantityDiffer;
    }

    public void setQuantityDiffer(double quantityDiffer) {
        this.quantityDiffer = quantityDiffer;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }
}
