/*
 * Carries one received line back to the server, keyed to the arrival line it answers through
 * PurchaseArrivalDetailId. Fields map to server keys through Gson, and the accessors only store
 * and return values.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One received line of PurchaseUpdate.
 */
public class PurchaseDetailUpdateStruct extends BaseEntity implements Serializable {
    /**
     * Must hold the Id of the PurchaseArrivalDetailStruct being reported, because within this
     * record it is the only link back to that arrival line.
     */
    @SerializedName("PurchaseArrivalDetailId")
    private String purchaseArrivalDetailId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Plan and fact travel together: a plan of 50 with a fact of 48 reports 2 units short, and
     * reason can hold the cause.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("Price")
    private BigDecimal price;
    /**
     * Sent as given; the class does not compute it from price and quantityFact.
     */
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Keeps the line order; 0 when never set.
     */
    @SerializedName("Sort")
    private int sort;
    /**
     * Unlike the arrival line, this record carries no expiry date, only the production date.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;

    public String getPurchaseArrivalDetailId() {
        return purchaseArrivalDetailId;
    }

    public void setPurchaseArrivalDetailId(String purchaseArrivalDetailId) {
        this.purchaseArrivalDetailId = purchaseArrivalDetailId;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }
}
