/*
 * Holds one stock position returned by a move scan: product name and model, warehouse id,
 * container code, batch number, the quantity held there, production and expiry dates, and a
 * shelf-life count. The two Dates and the int are stored side by side; no method here computes the
 * expiry from the production date plus the shelf life or checks that they agree. Every accessor is
 * a plain read or write.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Stock of a product found by a move (移库) scan: its location, container and batch with the
 * quantity held. ExpirationDate is the shelf life in days.
 */
public class StockTransferScanStruct extends BaseEntity implements Serializable {
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("WarehouseId")
    private String warehouseId;
    @SerializedName("ContainerCode")
    private String containerCode;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Quantity held at this position as a double, so fractional stock such as 3.5 is kept; 0.0 if
     * the key is absent.
     */
    @SerializedName("InventoryQuantity")
    private double inventoryQuantity;
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * The keys are easy to confuse: ExpiryDate is a Date while ExpirationDate is an int day count,
     * and swapping their types makes Gson try to read a number as a Date or a date as an int.
     */
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    /**
     * For example a production date with ExpirationDate 30 implies an expiry 30 days later, but
     * that sum is never computed here; the int is only stored.
     */
    @SerializedName("ExpirationDate")
    private int expirationDate;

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

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public double getInventoryQuantity() {
        return inventoryQuantity;
    }

    public void setInventoryQuantity(double inventoryQuantity) {
        this.inventoryQuantity = inventoryQuantity;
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

    public int getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        this.expirationDate = expirationDate;
    }
}
