/*
 * Receives one row of current stock through Gson. The row holds customer, product and category
 * names, the location route, the batch and production date, and an expiration state as text. It
 * also holds the quantity on hand, an outgoing quantity and a modification time. It carries names
 * but no ids for the customer, the product or the location. All members are plain accessors with
 * no derived values.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Current stock (库存信息) of a product batch in a location. ExpirationState is shown as text.
 */
public class StockJournalStruct extends BaseEntity implements Serializable {
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("CategoryName")
    private String categoryName;
    /**
     * The only location field; there is no warehouseId on this row.
     */
    @SerializedName("Route")
    private String route;
    @SerializedName("BatchNumber")
    private String batchNumber;
    @SerializedName("ProductionDate")
    private Date productionDate;
    /**
     * A String, not an enum or number, so whatever text arrives is kept as is, and checking a
     * state means comparing strings.
     */
    @SerializedName("ExpirationState")
    private String expirationState;
    /**
     * quantityFact and outQuantity are both stored as received, and nothing here subtracts one
     * from the other. An available amount has to be worked out by the caller, for example 100 on
     * hand less 30 outgoing leaves 70.
     */
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("OutQuantity")
    private double outQuantity;
    /**
     * Like productionDate, the getter returns the same mutable instance.
     */
    @SerializedName("ModifiedDate")
    private Date modifiedDate;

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

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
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

    public String getExpirationState() {
        return expirationState;
    }

    public void setExpirationState(String expirationState) {
        this.expirationState = expirationState;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public double getOutQuantity() {
        return outQuantity;
    }

    public void setOutQuantity(double outQuantity) {
        this.outQuantity = outQuantity;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
