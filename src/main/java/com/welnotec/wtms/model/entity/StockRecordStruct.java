/*
 * Carries one stock movement row as Gson reads it: customer, category, route and product text, a
 * batch, a type code, in and out counts, an actual quantity and a modification time. Every
 * accessor only reads or writes its own field, so nothing here ties the counts to stockType or to
 * each other.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Stock in/out record (库存记录). StockType 0 is a stock-in, 1 a stock-out.
 */
public class StockRecordStruct extends BaseEntity implements Serializable {
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("Route")
    private String route;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductUnit")
    private String productUnit;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Plain int, so a record whose JSON lacks StockType keeps 0, which the class comment reads as
     * a stock-in; a missing key and a real stock-in look the same.
     */
    @SerializedName("StockType")
    private int stockType;
    /**
     * The in and out counts are separate doubles; nothing here clears the out count on a stock-in
     * or the in count on a stock-out.
     */
    @SerializedName("StockInCount")
    private double stockInCount;
    @SerializedName("StockOutCount")
    private double stockOutCount;
    /**
     * QuantityFact is stored on its own; no accessor derives it from the two counts.
     */
    @SerializedName("QuantityFact")
    private double quantityFact;
    /**
     * Gson turns the ModifiedDate text into a Date using the date settings of the Gson instance
     * that parses it; if the key is absent the field stays null.
     */
    @SerializedName("ModifiedDate")
    private Date modifiedDate;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public double getStockInCount() {
        return stockInCount;
    }

    public void setStockInCount(double stockInCount) {
        this.stockInCount = stockInCount;
    }

    public double getStockOutCount() {
        return stockOutCount;
    }

    public void setStockOutCount(double stockOutCount) {
        this.stockOutCount = stockOutCount;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it also changes this
     * record.
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
