/*
 * Holds one stored refund line: its own id, the product's id, name, model, code and unit, the pack
 * and container units with their quantities, the warehouse, batch, production date, quantity and
 * reason. Unlike the add-line type, every field here carries @SerializedName, so the pack and
 * container factors travel under the PackQuantity and ContainerQuantity keys. All accessors are
 * plain reads and writes, so the object can be edited in place.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a refund (StockRefundStruct); StockRefundUpdate sends the lines back.
 */
public class StockRefundDetailStruct extends BaseEntity implements Serializable {
    /**
     * Line id as text; null until read from JSON or set through setId.
     */
    @SerializedName("Id")
    private String id;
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
    /**
     * Each unit name pairs with the quantity field after it, PackUnit with PackQuantity and
     * ContainerUnit with ContainerQuantity; they are separate fields and nothing checks that a
     * unit and its quantity are filled together.
     */
    @SerializedName("PackUnit")
    private String packUnit;
    /**
     * For example a PackQuantity of 12 next to its unit name is just two stored values; no
     * conversion between packs, containers and the line quantity happens in this class.
     */
    @SerializedName("PackQuantity")
    private double packQuantity;
    @SerializedName("ContainerUnit")
    private String containerUnit;
    @SerializedName("ContainerQuantity")
    private double containerQuantity;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Date object; getProductionDate returns the same instance, so a caller that mutates it
     * changes this line too.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * Quantity is a double of its own; nothing here multiplies or divides it by the pack or
     * container factor, and a negative value is stored as given.
     */
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("Reason")
    private String reason;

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

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
