/*
 * Holds one line of a refund being created: product identity and text, a warehouse, a batch with
 * its production date, a quantity and a reason, all mapped to JSON keys through @SerializedName.
 * Two more doubles, packQuantity and containerQuantity, carry no @SerializedName and are protected
 * rather than private. Accessors only copy values in and out, with no checks on sign or range.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a new refund (StockRefundAdd). packQuantity and containerQuantity are the product's
 * factors, kept on the client only.
 */
public class StockRefundDetailAddStruct extends BaseEntity implements Serializable {
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Production date as Gson parsed it; null when the JSON omits it, and the getter hands out the
     * same mutable instance.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * A double with no bounds check; a zero or negative quantity is stored and sent exactly as
     * given.
     */
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("Reason")
    private String reason;
    protected double packQuantity;
    protected double containerQuantity;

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

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored factor; it is 0.0 until setPackQuantity or direct field access assigns
     * it, since nothing else in this class does.
     */
    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(double containerQuantity) {
        this.containerQuantity = containerQuantity;
    }
}
