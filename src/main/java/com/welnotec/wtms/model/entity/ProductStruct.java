/*
 * Holds one product record that Gson decodes from or encodes to JSON, with each @SerializedName
 * value fixing the key used on the wire. Every field but reason maps to a server key. The
 * accessors only read and write fields: they do no checks, conversion or copying. Quantities are
 * doubles, so fractional amounts survive, and the nested list holds the product's batches as
 * BatchNumberStruct records.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A product as ProductQuery and CustomerProductQuery return it. PackQuantity and ContainerQuantity
 * are how many product units one pack or one container holds; ExpirationDate is the shelf life in
 * days. reason is kept on the client only.
 */
public class ProductStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("PackUnit")
    private String packUnit;
    /**
     * A units-per-pack figure, not a pack count: with PackQuantity 12, a quantity of 30 units is
     * two full packs plus 6 loose units. An absent key leaves 0, so any caller that divides by it
     * must check for zero first.
     */
    @SerializedName("PackQuantity")
    private double packQuantity;
    @SerializedName("ContainerUnit")
    private String containerUnit;
    /**
     * Counts units per container on the same base unit as packQuantity; with 240 here and 12
     * there, one container holds 20 packs.
     */
    @SerializedName("ContainerQuantity")
    private double containerQuantity;
    /**
     * Planned quantity in product units; 0 when the server omits it, which cannot be told apart
     * from a plan of zero.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    /**
     * Kept as sent; no code here relates it to quantityPlan or lowerQuantity.
     */
    @SerializedName("RecordQuantity")
    private double recordQuantity;
    @SerializedName("LowerQuantity")
    private double lowerQuantity;
    /**
     * A whole number of days, not a date, even though the key says Date; a product made on day D
     * with 30 here reaches its limit 30 days after D.
     */
    @SerializedName("ExpirationDate")
    private int expirationDate;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("Route")
    private String route;
    /**
     * Reference string of a stock-out plan line, left null when the key is absent.
     */
    @SerializedName("StockOutPlanDetailId")
    private String stockOutPlanDetailId;
    /**
     * Null, not empty, when the key is absent, because no initializer is given; callers that
     * iterate it must check for null.
     */
    @SerializedName("BatchNumberStructList")
    private List<BatchNumberStruct> batchNumberStructList;
    protected String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
    }

    public double getRecordQuantity() {
        return recordQuantity;
    }

    public void setRecordQuantity(double recordQuantity) {
        this.recordQuantity = recordQuantity;
    }

    public double getLowerQuantity() {
        return lowerQuantity;
    }

    public void setLowerQuantity(double lowerQuantity) {
        this.lowerQuantity = lowerQuantity;
    }

    public int getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getStockOutPlanDetailId() {
        return stockOutPlanDetailId;
    }

    public void setStockOutPlanDetailId(String stockOutPlanDetailId) {
        this.stockOutPlanDetailId = stockOutPlanDetailId;
    }

    /**
     * Returns the stored list itself, so changes made through the result change this product.
     */
    public List<BatchNumberStruct> getBatchNumberStructList() {
        return batchNumberStructList;
    }

    public void setBatchNumberStructList(List<BatchNumberStruct> batchNumberStructList) {
        this.batchNumberStructList = batchNumberStructList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
