/*
 * Holds one detail row of an allocation as a Gson-mapped, Java-serializable bean, and
 * AllocateStruct carries a list of these rows. Each field binds to the JSON key named in its
 * SerializedName annotation. The class has no logic: values move only through plain getters and
 * setters, and any key missing from the JSON leaves its field at the Java default.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AllocateDetailStruct extends BaseEntity implements Serializable {
    /**
     * Gson matches keys by exact case, so each annotation string must match the key spelling in
     * the JSON being read, or the field stays null.
     */
    @SerializedName("Id")
    private String id;
    /**
     * Id counterpart of customerName further down. Both are filled independently, and nothing here
     * keeps them consistent.
     */
    @SerializedName("CustomerId")
    private String customerId;
    /**
     * Product data arrives as an id plus name, model, code and unit strings, and none of them are
     * checked against each other.
     */
    @SerializedName("ProductId")
    private String productId;
    /**
     * warehouseOutId and warehouseInId pair with warehouseOutName and warehouseInName below. They
     * are independent fields, and the class never compares them.
     */
    @SerializedName("WarehouseOutId")
    private String warehouseOutId;
    @SerializedName("WarehouseInId")
    private String warehouseInId;
    /**
     * stockOutId, stockInId and the two detail ids after them are free strings; this class neither
     * resolves nor checks the records they name.
     */
    @SerializedName("StockOutId")
    private String stockOutId;
    @SerializedName("stockInId")
    private String stockInId;
    @SerializedName("StockOutDetailId")
    private String stockOutDetailId;
    @SerializedName("StockInDetailId")
    private String stockInDetailId;
    /**
     * Gson turns this key into a java.util.Date using the date format its Gson instance is
     * configured with; a value it cannot parse raises JsonSyntaxException for the whole read.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    //客户名称
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductCode")
    private String productCode;
    @SerializedName("ProductUnit")
    private String productUnit;
    /**
     * Primitive double, so an absent or JSON-null Quantity key reads as 0.0 and cannot be told
     * apart from a real zero.
     */
    @SerializedName("Quantity")
    private double quantity;
    //出库仓库
    @SerializedName("WarehouseOutName")
    private String warehouseOutName;
    //入库仓库
    @SerializedName("WarehouseInName")
    private String warehouseInName;
    //包装单位
    @SerializedName("PackUnit")
    private String packUnit;
    //包装数量
    @SerializedName("PackQuantity")
    private double packQuantity;
    //容器单位
    @SerializedName("ContainerUnit")
    private String containerUnit;
    //容器数量
    @SerializedName("ContainerQuantity")
    private double containerQuantity;
    //单据批次
    @SerializedName("BatchNumber")
    private String batchNumber;
    //二级批次集合
    @SerializedName("BatchNumberStructList")
    List<BatchNumberStruct> batchNumberStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getWarehouseOutId() {
        return warehouseOutId;
    }

    public void setWarehouseOutId(String warehouseOutId) {
        this.warehouseOutId = warehouseOutId;
    }

    public String getWarehouseInId() {
        return warehouseInId;
    }

    public void setWarehouseInId(String warehouseInId) {
        this.warehouseInId = warehouseInId;
    }

    public String getStockOutId() {
        return stockOutId;
    }

    public void setStockOutId(String stockOutId) {
        this.stockOutId = stockOutId;
    }

    public String getStockInId() {
        return stockInId;
    }

    public void setStockInId(String stockInId) {
        this.stockInId = stockInId;
    }

    public String getStockOutDetailId() {
        return stockOutDetailId;
    }

    public void setStockOutDetailId(String stockOutDetailId) {
        this.stockOutDetailId = stockOutDetailId;
    }

    public String getStockInDetailId() {
        return stockInDetailId;
    }

    public void setStockInDetailId(String stockInDetailId) {
        this.stockInDetailId = stockInDetailId;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this row.
     */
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

    /**
     * Quantities are doubles, so adding many rows can carry rounding error; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getWarehouseOutName() {
        return warehouseOutName;
    }

    public void setWarehouseOutName(String warehouseOutName) {
        this.warehouseOutName = warehouseOutName;
    }

    public String getWarehouseInName() {
        return warehouseInName;
    }

    public void setWarehouseInName(String warehouseInName) {
        this.warehouseInName = warehouseInName;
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

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * Returns the list reference held by the row, which is null when the JSON had no
     * BatchNumberStructList key.
     */
    public List<BatchNumberStruct> getBatchNumberStructList() {
        return batchNumberStructList;
    }

    /**
     * Stores the caller's list without copying it, so later edits to that list appear in this row
     * and in its serialized form.
     */
    public void setBatchNumberStructList(List<BatchNumberStruct> batchNumberStructList) {
        this.batchNumberStructList = batchNumberStructList;
    }
}
