/*
 * Carries one allocation line between the app and the server through Gson, which reads and writes
 * each annotated field under its capitalized key, for example quantity as "Quantity". The class is
 * a plain holder: its getters and setters only store and return values, with no checks.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of a new allocation (AllocateAdd): a quantity of a product and batch moved from the
 * out warehouse to the in warehouse. packQuantity and containerQuantity are the product's
 * factors, kept on the client only.
 */
public class AllocateDetailAddStruct extends BaseEntity implements Serializable {
    /**
     * Any key missing from the JSON leaves its field at the Java default: null for strings and
     * dates, 0 for doubles.
     */
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("ProductName")
    private String productName;
    /**
     * Source warehouse, as an id and a name set separately, so both must be changed together.
     */
    @SerializedName("WarehouseOutId")
    private String warehouseOutId;
    @SerializedName("WarehouseOutName")
    private String warehouseOutName;
    /**
     * Destination warehouse, kept in the same id and name pair as the source.
     */
    @SerializedName("WarehouseInId")
    private String warehouseInId;
    @SerializedName("WarehouseInName")
    private String warehouseInName;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * A Date, so its JSON text follows the date format configured on the Gson instance that
     * handles it.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * A double, so fractional quantities such as 2.5 pass through unchanged.
     */
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("Reason")
    private String reason;
    /**
     * Protected, so subclasses and classes in this package can reach it directly as well as
     * through the accessors.
     */
    protected double packQuantity;
    /**
     * With packQuantity 10 and containerQuantity 200, one container equals 200 / 10 = 20 packs.
     */
    protected double containerQuantity;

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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getWarehouseOutId() {
        return warehouseOutId;
    }

    public void setWarehouseOutId(String warehouseOutId) {
        this.warehouseOutId = warehouseOutId;
    }

    public String getWarehouseOutName() {
        return warehouseOutName;
    }

    public void setWarehouseOutName(String warehouseOutName) {
        this.warehouseOutName = warehouseOutName;
    }

    public String getWarehouseInId() {
        return warehouseInId;
    }

    public void setWarehouseInId(String warehouseInId) {
        this.warehouseInId = warehouseInId;
    }

    public String getWarehouseInName() {
        return warehouseInName;
    }

    public void setWarehouseInName(String warehouseInName) {
        this.warehouseInName = warehouseInName;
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
}
