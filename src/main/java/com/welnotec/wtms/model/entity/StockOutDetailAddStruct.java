/*
 * Builds one line of a new stock-out for sending through Gson: customer, product and warehouse
 * details, batch and production date, planned and actual quantities, and a reason. Three protected
 * fields without SerializedName keys sit beside them: the chosen BatchNumberStruct and the
 * product's two quantity factors. getQuantityDiffer derives the gap from plan and fact on each
 * call. The batch is held twice, as the batchNumber string and as batchNumberStruct, and no method
 * here keeps the two in step.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a new stock-out (StockOutAdd). batchNumberStruct is the batch chosen on the client;
 * packQuantity and containerQuantity are the product's factors, also kept on the client only.
 */
public class StockOutDetailAddStruct extends BaseEntity implements Serializable {
    /**
     * The only add line among these to carry a customerId; the stock-in add line names a provider
     * instead.
     */
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Set separately from batchNumberStruct; choosing a batch through setBatchNumberStruct updates
     * neither this string nor productionDate.
     */
    @SerializedName("BatchNumber")
    private String batchNumber;
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * Primitive doubles, so a line that is never set still serializes both quantities as 0.0.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("Reason")
    private String reason;
    /**
     * Null in a fresh object until a batch is chosen, so readers have to allow for null.
     */
    protected BatchNumberStruct batchNumberStruct;
    /**
     * Filled through setPackQuantity and setContainerQuantity; both start at 0.0, and no method in
     * this class reads them.
     */
    protected double packQuantity;
    protected double containerQuantity;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public BatchNumberStruct getBatchNumberStruct() {
        return batchNumberStruct;
    }

    public void setBatchNumberStruct(BatchNumberStruct batchNumberStruct) {
        this.batchNumberStruct = batchNumberStruct;
    }

    /**
     * Absolute difference, recomputed on every call: plan 12 with fact 12 gives 0, and plan 5 with
     * fact 8 gives 3, so the sign of the gap is lost.
     */
    public double getQuantityDiffer() {
        return Math.abs(quantityPlan - quantityFact);
    }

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
