/*
 * Holds one pick-order line, both as mapped from JSON by Gson and with working fields beside it.
 * The mapped fields give the line's id and the ids of its batch pick order and batch line. They
 * also give the location, product, customer, batch, container, three quantities, a reason, a sort
 * value and dates. The protected fields carry no SerializedName keys. All members are plain
 * accessors, so any link between fields, such as between selectedBatch and batchNumber, is kept by
 * callers.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One line of a pick order: the product, location and batch to pick, the planned and the picked
 * quantity. QuantityPlanCount is the quantity of the pick order, QuantityPlan that of the sales
 * order. ExpirationDate is the shelf life in days. The protected fields are kept on the client only:
 * modifyStatus (-1 untouched, 0 picked equal, 1 with a difference), the extra batch splits, the
 * product scanned for the line and the batch chosen.
 */
public class StockOutPickDetailStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    /**
     * These two ids link this line to a batch pick order and to one of its lines.
     */
    @SerializedName("StockOutPickBatchId")
    private String stockOutPickBatchId;
    @SerializedName("StockOutPickBatchDetailId")
    private String stockOutPickBatchDetailId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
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
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * An int with no constants defined here; an absent key leaves it 0.
     */
    @SerializedName("DetailType")
    private int detailType;
    @SerializedName("BatchNumber")
    private String batchNumber;
    @SerializedName("ContainerCode")
    private String containerCode;
    /**
     * Three separate doubles, none derived from another: a pick count of 20, a sales plan of 24
     * and a fact of 18 are all kept exactly as set.
     */
    @SerializedName("QuantityPlanCount")
    private double quantityPlanCount;
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("Reason")
    private String reason;
    /**
     * An int order key; this class does no sorting itself.
     */
    @SerializedName("Sort")
    private int sort;
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * expiryDate is a Date while expirationDate is an int count; the similar names map different
     * keys, ExpiryDate and ExpirationDate.
     */
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    @SerializedName("ExpirationDate")
    private int expirationDate;
    /**
     * Starts at -1 through the no-argument constructor and stays there until set; getModifyStatus
     * boxes it, so the result is never null.
     */
    protected int modifyStatus = -1;
    /**
     * Elements share this type, so each split can itself hold splits. The list starts empty and
     * non-null, but setMutilBatchDatas can replace it with null.
     */
    protected List<StockOutPickDetailStruct> mutilBatchDatas = new ArrayList<>();
    /**
     * Null until a product is set for the line; nothing here compares it with productId.
     */
    protected ProductStruct currentProductStruct;
    /**
     * Null until chosen; setting it changes neither batchNumber nor productionDate, so callers
     * wanting the choice in the mapped fields must set those separately.
     */
    protected BatchNumberStruct selectedBatch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStockOutPickBatchId() {
        return stockOutPickBatchId;
    }

    public void setStockOutPickBatchId(String stockOutPickBatchId) {
        this.stockOutPickBatchId = stockOutPickBatchId;
    }

    public String getStockOutPickBatchDetailId() {
        return stockOutPickBatchDetailId;
    }

    public void setStockOutPickBatchDetailId(String stockOutPickBatchDetailId) {
        this.stockOutPickBatchDetailId = stockOutPickBatchDetailId;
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public double getQuantityPlanCount() {
        return quantityPlanCount;
    }

    public void setQuantityPlanCount(double quantityPlanCount) {
        this.quantityPlanCount = quantityPlanCount;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Dates are returned as the same mutable instances they are stored as.
     */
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

    public int getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Returns an Integer boxed from the int field, so unboxing it never throws.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * Returns the live list, so adding a split through it changes this line.
     */
    public List<StockOutPickDetailStruct> getMutilBatchDatas() {
        return mutilBatchDatas;
    }

    public void setMutilBatchDatas(List<StockOutPickDetailStruct> mutilBatchDatas) {
        this.mutilBatchDatas = mutilBatchDatas;
    }

    public ProductStruct getCurrentProductStruct() {
        return currentProductStruct;
    }

    public void setCurrentProductStruct(ProductStruct currentProductStruct) {
        this.currentProductStruct = currentProductStruct;
    }

    public BatchNumberStruct getSelectedBatch() {
        return selectedBatch;
    }

    public void setSelectedBatch(BatchNumberStruct selectedBatch) {
        this.selectedBatch = selectedBatch;
    }
}
