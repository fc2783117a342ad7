/*
 * Carries the update of one pick-wave detail line as JSON, with each field mapped by
 * @SerializedName. It holds identifiers for the plan detail, pick batch, batch detail, warehouse
 * and product, plus quantities, price, total, reason, sort order and production date. The
 * accessors store and return values unchanged, so any consistency among the quantities, or between
 * price and total, is up to the code that fills the object. It shares its quantity, money and
 * reason keys with StockOutDetailStruct, and its pick batch keys with
 * StockOutPickDetailUpdateStruct.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StockOutPickWaveDetailUpdateStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    /**
     * Unlike StockOutPickDetailUpdateStruct, this line also refers to a stock-out plan detail
     * through the StockOutPlanDetailId key.
     */
    @SerializedName("StockOutPlanDetailId")
    private String stockOutPlanDetailId;
    @SerializedName("StockOutPickBatchId")
    private String stockOutPickBatchId;
    @SerializedName("StockOutPickBatchDetailId")
    private String stockOutPickBatchDetailId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("ProductId")
    private String productId;
    /**
     * detailType is an int with no meaning assigned in this class; a missing key leaves it 0.
     */
    @SerializedName("DetailType")
    private int detailType;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Quantities are doubles in the main unit, and quantityDiffer is held as set rather than
     * derived.
     */
    @SerializedName("QuantityPlanCount")
    private double quantityPlanCount; //拣货单数量，主单位
    @SerializedName("QuantityPlan")
    private double quantityPlan;  //订单数量，主单位
    @SerializedName("QuantityFact")
    private double quantityFact;  //实际数量，主单位
    @SerializedName("QuantityDiffer")
    private double quantityDiffer;  //差异数量，主单位
    /**
     * price and total are BigDecimal and null when absent. The total is not computed from the
     * price and a quantity here.
     */
    @SerializedName("Price")
    private BigDecimal price;
    @SerializedName("Total")
    private BigDecimal total;  //金额
    /**
     * Unlike the pick-detail update, reason has no initializer, so it stays null when not set.
     * Gson then leaves the Reason key out by default.
     */
    @SerializedName("Reason")
    private String reason;  //差异原因描述
    @SerializedName("Sort")
    private int sort;
    /**
     * Parsed and written with the date format of the Gson instance in use.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStockOutPlanDetailId() {
        return stockOutPlanDetailId;
    }

    public void setStockOutPlanDetailId(String stockOutPlanDetailId) {
        this.stockOutPlanDetailId = stockOutPlanDetailId;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public double getQuantityDiffer() {
        return quantityDiffer;
    }

    public void setQuantityDiffer(double quantityDiffer) {
        this.quantityDiffer = quantityDiffer;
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

    /**
     * Changing the total leaves the price untouched, and changing the price leaves the total
     * untouched.
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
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

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }
}
