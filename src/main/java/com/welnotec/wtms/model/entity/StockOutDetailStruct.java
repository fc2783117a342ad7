/*
 * Holds one line of an outbound stock record as exchanged in JSON. Gson maps each annotated field
 * to the capitalized key in its @SerializedName, and the getters and setters only read and write
 * the fields, with no checks and no derived values. StockOutStruct carries a list of these under
 * its StockOutDetailStructList key. Besides the JSON fields, the class keeps two client-side
 * values, a BatchNumberStruct and a modify status, that have no fixed JSON key. Because it is
 * Serializable and extends BaseEntity, it can also go through Java serialization, which then needs
 * every non-null object it references to be serializable too.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StockOutDetailStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("SalesOrderDetailId")
    private String salesOrderDetailId;
    @SerializedName("StockOutPlanDetailId")
    private String stockOutPlanDetailId;
    @SerializedName("StockOutPickWaveDetailId")
    private String stockOutPickWaveDetailId;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("Route")
    private String route;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("TargetId")
    private String targetId;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * The four quantities are doubles in the main unit, so fractional amounts are kept. When a key
     * is missing from the JSON, the field stays 0.
     */
    @SerializedName("QuantityPlanCount")
    private double quantityPlanCount; //拣货单数量，主单位
    @SerializedName("QuantityPlan")
    private double quantityPlan;  //订单数量，主单位
    @SerializedName("QuantityFact")
    private double quantityFact;  //实际数量，主单位
    /**
     * Nothing in this class derives quantityDiffer from quantityPlan and quantityFact. It holds
     * exactly what was parsed or set, so whoever changes one quantity has to update the difference
     * as well.
     */
    @SerializedName("QuantityDiffer")
    private double quantityDiffer;  //差异数量，主单位
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductBarcode")
    private String productBarcode;
    @SerializedName("ProductUnit")
    private String productUnit;

    /**
     * The pack, container and lower quantities are held as text, not numbers. Any arithmetic on
     * them needs the caller to parse them and to handle null or non-numeric values.
     */
    @SerializedName("PackUnit")
    private String packUnit; //大包装单位
    @SerializedName("PackQuantity")
    private String packQuantity; //大包装数量

    @SerializedName("ContainerUnit")
    private String containerUnit; //包装单位
    @SerializedName("ContainerQuantity")
    private String containerQuantity; //包装数量

    @SerializedName("LowerQuantity")
    private String lowerQuantity; //小包装数量

    /**
     * Money uses BigDecimal while quantities use double. The total is not computed from the price
     * and any quantity here, and either value is null when it is absent.
     */
    @SerializedName("Price")
    private BigDecimal price;
    @SerializedName("Total")
    private BigDecimal total;  //金额
    @SerializedName("Reason")
    private String reason;  //差异原因描述
    /**
     * Plain int ordering value, 0 when the key is absent.
     */
    @SerializedName("Sort")
    private int sort;
    /**
     * Parsed with whatever date format the Gson instance is configured with; null when absent.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;

    protected BatchNumberStruct batchNumberStruct;

    /**
     * Starts at -1 and keeps that value after Gson parsing when the input lacks it, because Gson
     * builds the object through its no-argument constructor and the field initializers run.
     */
    protected int modifyStatus = -1;

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    /**
     * The argument is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setModifyStatus(Integer modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public BatchNumberStruct getBatchNumberStruct() {
        return batchNumberStruct;
    }

    /**
     * Stores the reference as given, so later changes to that object show through this detail.
     */
    public void setBatchNumberStruct(BatchNumberStruct batchNumberStruct) {
        this.batchNumberStruct = batchNumberStruct;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSalesOrderDetailId() {
        return salesOrderDetailId;
    }

    public void setSalesOrderDetailId(String salesOrderDetailId) {
        this.salesOrderDetailId = salesOrderDetailId;
    }

    public String getStockOutPlanDetailId() {
        return stockOutPlanDetailId;
    }

    public void setStockOutPlanDetailId(String stockOutPlanDetailId) {
        this.stockOutPlanDetailId = stockOutPlanDetailId;
    }

    public String getStockOutPickWaveDetailId() {
        return stockOutPickWaveDetailId;
    }

    public void setStockOutPickWaveDetailId(String stockOutPickWaveDetailId) {
        this.stockOutPickWaveDetailId = stockOutPickWaveDetailId;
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

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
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

    public String getLowerQuantity() {
        return lowerQuantity;
    }

    public void setLowerQuantity(String lowerQuantity) {
        this.lowerQuantity = lowerQuantity;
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
     * Returns the stored difference only; it is not recomputed from plan and fact here.
     */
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
     * Setting the total does not touch the price or the quantities, and setting those does not
     * update the total.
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
