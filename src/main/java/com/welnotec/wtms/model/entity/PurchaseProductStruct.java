/*
 * Maps one purchase stock-in line, together with its product, customer and warehouse names, onto
 * Gson keys, with plain accessors that store and return each value. Alongside the quantities, it
 * holds both a shelf life in days and explicit production and expiry dates, and this class does
 * not reconcile the two.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * A line of a purchase stock-in as PurchaseProductQuery returns it; Id is the line id.
 * ExpirationDate is the shelf life in days.
 */
public class PurchaseProductStruct extends BaseEntity implements Serializable {
    /**
     * Refers to the stock-in line, so productId is the field to use when the product itself is
     * needed.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Container code and batch number are free text; no format is checked.
     */
    @SerializedName("ContainerCode")
    private String containerCode;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Plan and fact of the line; a plan of 10 and a fact of 7 differ by 3 units.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    /**
     * Whole days. With 180 here and a production date, an expiry 180 days later could be derived,
     * but expiryDate is stored separately and nothing here checks that it matches.
     */
    @SerializedName("ExpirationDate")
    private int expirationDate;
    /**
     * Both dates go through the Gson Date handling and stay null when absent.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    /**
     * Free text, null when absent.
     */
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

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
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

    /**
     * Returns a day count, not a Date, even though its name ends in Date.
     */
    public int getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
