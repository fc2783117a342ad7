/*
 * Carries one purchase-arrival line between the server JSON and the client screens. The
 * @SerializedName fields mirror the server record, while the four protected fields hold editing
 * state. The type is recursive, since mutilBatchDatas holds lines of the same class, so splits can
 * hold splits unless callers keep the list flat. The accessors store and return references
 * directly, so the lists and the selected batch object are shared with whoever passed or read
 * them.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One line of a purchase arrival. PackQuantity and ContainerQuantity come as text. The protected
 * fields are kept on the client only: modifyStatus (-1 untouched, 0 equal, 1 with a difference),
 * the extra batch splits of the line, the batch chosen and the detail type (0 main, 1 split).
 */
public class PurchaseArrivalDetailStruct extends BaseEntity implements Serializable {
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
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("PackUnit")
    private String packUnit;
    /**
     * Text, unlike the double in ProductStruct, so it must be parsed before any arithmetic; an
     * empty or non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    @SerializedName("PackQuantity")
    private String packQuantity;
    @SerializedName("ContainerUnit")
    private String containerUnit;
    /**
     * Also text: parse it the same way, and guard against the same failures, before using it as a
     * units-per-container figure.
     */
    @SerializedName("ContainerQuantity")
    private String containerQuantity;
    /**
     * Planned amount, compared against quantityFact: a plan of 100 and a fact of 96 leave a gap of
     * 4 units.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Batch code as text; selectedBatch is a separate object, and nothing here keeps the two in
     * step.
     */
    @SerializedName("BatchNumber")
    private String batchNumber;
    @SerializedName("ContainerCode")
    private String containerCode;
    /**
     * BigDecimal keeps money exact; the class never multiplies price by quantity, so total is
     * whatever was last set or received.
     */
    @SerializedName("Price")
    private BigDecimal price;
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Ordering key for the lines; 0 when absent.
     */
    @SerializedName("Sort")
    private int sort;
    /**
     * Dates go through the Gson Date handling, so the text must match the date format of the Gson
     * instance in use, or parsing fails.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    @SerializedName("Reason")
    private String reason;
    /**
     * Starts at -1, so a freshly built line is told apart from one already marked 0 or 1.
     */
    protected int modifyStatus = -1;
    /**
     * Starts as an empty list on construction so that code can add splits at once, but the setter
     * still accepts null.
     */
    protected List<PurchaseArrivalDetailStruct> mutilBatchDatas = new ArrayList<>();
    protected BatchNumberStruct selectedBatch;
    /**
     * Defaults to 0, so a new line counts as a main line until it is marked otherwise.
     */
    protected int detailType;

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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public String getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(String packQuantity) {
        this.packQuantity = packQuantity;
    }

    public String getContainerUnit() {
        return containerUnit;
    }

    public void setContainerUnit(String containerUnit) {
        this.containerUnit = containerUnit;
    }

    public String getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(String containerQuantity) {
        this.containerQuantity = containerQuantity;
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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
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

    /**
     * Boxes the primitive int field, so the Integer returned is never null.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * Returns the live list, so adding to the result adds splits to this line.
     */
    public List<PurchaseArrivalDetailStruct> getMutilBatchDatas() {
        return mutilBatchDatas;
    }

    public void setMutilBatchDatas(List<PurchaseArrivalDetailStruct> mutilBatchDatas) {
        this.mutilBatchDatas = mutilBatchDatas;
    }

    public BatchNumberStruct getSelectedBatch() {
        return selectedBatch;
    }

    public void setSelectedBatch(BatchNumberStruct selectedBatch) {
        this.selectedBatch = selectedBatch;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }
}
