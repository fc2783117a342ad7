/*
 * Receives one existing stock-in line through Gson: its own Id, ids and display fields of the
 * product and its warehouse, planned and actual quantities, the batch and production date, the
 * source fields and a reason. Unlike the add-line bean for stock-in, it has an Id and the source
 * fields but no derived difference and no unit factors. All members are plain accessors. A JSON
 * key that is missing leaves a String or Date field null and a quantity at 0.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a stock-in (StockInStruct). SourceId and CustomerName name the source of the goods.
 */
public class StockInDetailQueryStruct extends BaseEntity implements Serializable {
    /**
     * Identifier of this line itself, distinct from productId and warehouseId, which point at the
     * product and the location.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    /**
     * warehouseId and warehouseName are separate keys with no link enforced here, so changing one
     * leaves the other as it was.
     */
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Primitive doubles: an absent or null key leaves 0.0, which cannot be told apart from a real
     * zero quantity.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * The getter hands out this same mutable Date, so calling setTime on the returned value
     * changes the entity too.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * Set independently of customerName; nothing here keeps the two consistent.
     */
    @SerializedName("SourceId")
    private String sourceId;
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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
