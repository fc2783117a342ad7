/*
 * Holds one product line of an inbound plan: product, warehouse, batch, packing and container data
 * plus a quantity and a reason text, each bound to a JSON key through Gson's @SerializedName. Two
 * fields sit outside that mapping. modifyStatus starts at -1. quantityPlan has no annotation and
 * is kept as a value separate from the Quantity key. The accessors only store and return, and
 * nothing here relates quantity to quantityPlan.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

public class StockInPlanDetailStruct extends BaseEntity implements Serializable {

    /**
     * Starts at -1, and nothing in this class reads it, so its meaning lies with the code that
     * sets it.
     */
    protected int modifyStatus=-1;

    /**
     * Boxes the int, so callers get -1 rather than null before any set.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * Package-private, like batchNumber, packQuantity, containerUnit and containerQuantity. Code
     * in the same package can assign these directly, bypassing the setters.
     */
    @SerializedName("Id")
    String id;

    @SerializedName("ProductId")
    private String productId;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("WarehouseId")
    private String warehouseId;

    @SerializedName("WarehouseName")
    private String warehouseName;

    @SerializedName("Quantity")
    private double quantity;

    /**
     * Protected and unannotated, so subclasses can write it directly. It holds 0.0 until set,
     * whatever Quantity holds.
     */
    protected double quantityPlan;

    @SerializedName("BatchNumber")
    String batchNumber;

    @SerializedName("PackQuantity")
    double packQuantity;

    @SerializedName("ContainerUnit")
    String containerUnit;

    @SerializedName("ContainerQuantity")
    double containerQuantity;


    /**
     *   差异原因
     */
    @SerializedName("Reason")
    private String reason;

    /**
     * XingHao
     */
    @SerializedName("ProductModel")
    private String productModel;

    /**
     * BianHao
     */
    @SerializedName("ProductCode")
    private String productCode;

    @SerializedName("PackUnit")
    private String packUnit;

    /**
     * 库存单位
     */
    @SerializedName("ProductUnit")
    private String productUnit;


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

    /**
     * Returns the Quantity value as received or set. For example, Quantity 12 with quantityPlan
     * never set gives 12 here and 0.0 from getQuantityPlan.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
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

    public String getContainerUnit() {
        return containerUnit;
    }

    public void setContainerUnit(String containerUnit) {
        this.containerUnit = containerUnit;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }
}
