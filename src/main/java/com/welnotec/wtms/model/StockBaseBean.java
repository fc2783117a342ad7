/*
 * Plain mutable holder with getters and setters and no logic, so nothing checks that the fields
 * agree with each other. Serializable is what lets it go into the intent extra, so any field added
 * here must itself be serializable.
 */
package com.welnotec.wtms.model;

import java.io.Serializable;

/**
 * A product line picked on ProductSelectActivity or edited on ProductEditActivity, handed back to
 * the add screens (stock-in, stock-out, refund, allocation) as the "stockBaseBean" extra.
 * PackQuantity and ContainerQuantity are how many product units one pack or one container holds.
 */
public class StockBaseBean implements Serializable {
    private String productId;
    private String productName;
    private String productModel;
    private String productCode;
    private String productUnit;
    private String packUnit;
    /**
     * Units per pack as a double, so fractional factors are possible; it is 0 until set. For
     * example, with packQuantity 12, three packs are 36 product units.
     */
    private double packQuantity;
    private String containerUnit;
    /**
     * Units per container, 0 until set; with containerQuantity 240 and packQuantity 12, one
     * container holds 20 packs.
     */
    private double containerQuantity;
    /**
     * Kept as a double like the factors, so fractional plans survive; 0 until set.
     */
    private double quantityPlan;
    /**
     * The id and name are set separately, so a caller that changes the warehouse must update both
     * to keep them matching.
     */
    private String warehouseId;
    private String warehouseName;
    /**
     * The batch and reason strings stay null until a screen sets them.
     */
    private String batchNumber;
    private String reason;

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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public String getContainerUnit() {
        return containerUnit;
    }

    public void setContainerUnit(String containerUnit) {
        this.containerUnit = containerUnit;
    }

    public double getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(double containerQuantity) {
        this.containerQuantity = containerQuantity;
    }

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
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

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
