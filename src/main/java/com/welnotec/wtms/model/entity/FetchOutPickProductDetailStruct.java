/*
 * Holds one product line of an outbound pick arrangement as exchanged in JSON. Gson binds each
 * annotated field to the server key named in its @SerializedName. modifyStatus and mutilBatchDatas
 * carry no annotation and hold local working state. mutilBatchDatas can nest further instances of
 * this same type, so one product line can carry child lines of the same shape, each with its own
 * list. No method computes anything: every getter returns the stored field and every setter
 * overwrites it, so totals, differences and planned counts are only as consistent as whoever fills
 * them.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Quantities are plain doubles, so sums of them carry binary rounding (0.1 + 0.2 gives
 * 0.30000000000000004). Price and total are BigDecimal and keep exact decimal digits.
 */
public class FetchOutPickProductDetailStruct extends BaseEntity implements Serializable {

    /**
     * Returns the live list, not a copy, so adding to or removing from the result changes this
     * instance's children directly.
     */
    public List<FetchOutPickProductDetailStruct> getMutilBatchDatas() {
        return mutilBatchDatas;
    }

    /**
     * Stores the given list by reference, so later changes to that list show up here. Passing null
     * replaces the empty starting list, and getMutilBatchDatas then returns null.
     */
    public void setMutilBatchDatas(List<FetchOutPickProductDetailStruct> mutilBatchDatas) {
        this.mutilBatchDatas = mutilBatchDatas;
    }

    /**
     * Starts as an empty ArrayList, so a new instance can take children without a null check.
     * Entries are the same type, so nesting can go to any depth.
     */
    protected  List<FetchOutPickProductDetailStruct> mutilBatchDatas=new ArrayList<>();

    /**
     * Starts at -1, and nothing in this class reads it, so what each value means rests with the
     * code that sets it.
     */
    protected int modifyStatus=-1;

    /**
     * Autoboxes the primitive int, so the result is never null; on a new instance it is -1.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    /**
     * Takes a primitive int, so the status can only be replaced by another number, never cleared
     * to null.
     */
    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    /**
     * 主键
     */
    @SerializedName("Id")
    private String id;

    /**
     * 批次主表
     */
    @SerializedName("FetchArrangeId")
    private String fetchArrangeId;

    /**
     * 仓库
     */
    @SerializedName("WarehouseId")
    private String warehouseId;

    /**
     * 商品
     */
    @SerializedName("ProductId")
    private String productId;

    /**
     * 商品类别
     */
    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * 商品名称
     */
    @SerializedName("ProductName")
    private String productName;

    /**
     * 型号规格
     */
    @SerializedName("ProductModel")
    private String productModel;

    /**
     * 商品编号
     */
    @SerializedName("ProductCode")
    private String productCode;

    /**
     * 商品单位
     */
    @SerializedName("ProductUnit")
    private String productUnit;

    /**
     * 商品包装单位
     */
    @SerializedName("PackUnit")
    private String packUnit;

    /**
     * 商品包装数量
     */
    @SerializedName("PackQuantity")
    private double packQuantity;

    /**
     * 商品容器单位
     */
    @SerializedName("ContainerUnit")
    private String containerUnit;

    /**
     * 商品容器数量
     */
    @SerializedName("ContainerQuantity")
    private double containerQuantity;

    /**
     * 明细类型
     */
    @SerializedName("DetailType")
    private int detailType;

    /**
     * 批次号
     */
    @SerializedName("BatchNumber")
    private String batchNumber;

    /**
     * 商品计划数量
     */
    @SerializedName("QuantityPlanCount")
    private double quantityPlanCount;

    /**
     * 线后单汇总
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;

    /**
     * 商品实际拣货数量
     */
    @SerializedName("QuantityFact")
    private double quantityFact;

    /**
     * 商品数量差异
     */
    @SerializedName("QuantityDiffer")
    private double quantityDiffer;

    /**
     * 商品销售单价
     */
    @SerializedName("Price")
    private BigDecimal price;

    /**
     * 商品金额
     */
    @SerializedName("Total")
    private BigDecimal total;

    /**
     * 差异原因
     */
    @SerializedName("Reason")
    private String reason;

    /**
     * 排序字段
     */
    @SerializedName("Sort")
    private int sort;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFetchArrangeId() {
        return fetchArrangeId;
    }

    public void setFetchArrangeId(String fetchArrangeId) {
        this.fetchArrangeId = fetchArrangeId;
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    /**
     * Primitive double, so a missing PackQuantity key leaves 0.0, which can't be told apart from a
     * real zero.
     */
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

    /**
     * Returns the stored QuantityDiffer as given; it is not recomputed from quantityPlan and
     * quantityFact. For example, with plan 10, changing fact from 10 to 8 leaves this at its old
     * value until setQuantityDiffer is called.
     */
    public double getQuantityDiffer() {
        return quantityDiffer;
    }

    public void setQuantityDiffer(double quantityDiffer) {
        this.quantityDiffer = quantityDiffer;
    }

    /**
     * May be null when no price was set, unlike the double fields, which default to 0.0.
     * BigDecimal arithmetic on it then throws.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Not derived from price. A price of 2.50 and a quantityFact of 4 do not by themselves make
     * this 10.00; it holds only what was set.
     */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Defaults to 0, so lines with no Sort value all tie at 0 under any ordering by this field.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
