/*
 * Holds one line of an outbound stock record as read from or sent in JSON. It carries links to a
 * plan detail and a pick detail by id, product and warehouse data, a target id, a batch, planned,
 * actual and differing quantities, a reason, and packing and container data. Gson binds each
 * annotated field to its key; modifyStatus, starting at -1, has no key. All accessors are plain,
 * so each of the three quantities stays at whatever was last stored, and none is derived from the
 * others.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

public class StockOutDetailQueryStruct extends BaseEntity implements Serializable {

    /**
     * Starts at -1, and nothing in this class reads it, so what each value means rests on the code
     * that sets it.
     */
    protected int modifyStatus=-1;

    /**
     * Boxing the primitive means this never returns null; before any set it gives -1.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }
    /**
     * Id
     */
    @SerializedName("Id")
    private String id;

    /**
     * Holds the id of a plan detail, and the next field holds that of a pick detail. Both are
     * plain strings that nothing here checks, and either can be null when never set.
     */
    @SerializedName("WtmsStockOutPlanDetailId")
    private String wtmsStockOutPlanDetailId;

    @SerializedName("WtmsStockOutPickDetailId")
    private String wtmsStockOutPickDetailId;

    @SerializedName("WarehouseId")
    private String warehouseId;

    @SerializedName("ProductId")
    private String productId;

    @SerializedName("WarehouseName")
    private String warehouseName;

    @SerializedName("ProductName")
    private String productName;

    @SerializedName("ProductModel")
    private String productModel;

    @SerializedName("ProductCode")
    private String productCode;

    @SerializedName("ProductUnit")
    private String productUnit;

    @SerializedName("TargetId")
    private String targetId;

    @SerializedName("BatchNumber")
    private String batchNumber;

    /**
     * Primitive doubles, so absent keys leave 0.0. Because the difference is stored rather than
     * computed, plan 10 and fact 7 still leave quantityDiffer at 0.0 unless a QuantityDiffer value
     * is given as well.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;

    @SerializedName("QuantityFact")
    private double quantityFact;

    @SerializedName("QuantityDiffer")
    private double quantityDiffer;

    /**
     *   差异原因
     */
    @SerializedName("Reason")
    private String reason;


    @SerializedName("PackUnit")
    private String packUnit;

    @SerializedName("PackQuantity")
    private double packQuantity;

    /**
     * Package-private, unlike the fields above it, so classes in this package can read or assign
     * containerUnit and containerQuantity without the accessors.
     */
    @SerializedName("ContainerUnit")
    String containerUnit;

    @SerializedName("ContainerQuantity")
    double containerQuantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWtmsStockOutPlanDetailId() {
        return wtmsStockOutPlanDetailId;
    }

    public void setWtmsStockOutPlanDetailId(String wtmsStockOutPlanDetailId) {
        this.wtmsStockOutPlanDetailId = wtmsStockOutPlanDetailId;
    }

    public String getWtmsStockOutPickDetailId() {
        return wtmsStockOutPickDetailId;
    }

    public void setWtmsStockOutPickDetailId(String wtmsStockOutPickDetailId) {
        this.wtmsStockOutPickDetailId = wtmsStockOutPickDetailId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    /**
     * Leaves quantityDiffer untouched, so the difference stays current only if setQuantityDiffer
     * is called too.
     */
    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public double getQuantityDiffer() {
        return quantityDiffer;
    }

    public void setQuantityDiffer(double quantityDiffer) {
        this.quantityDiffer = quantityDiffer;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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


}
