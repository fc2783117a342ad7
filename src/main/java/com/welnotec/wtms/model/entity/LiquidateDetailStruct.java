/*
 * Maps one liquidation line through Gson, each field under its capitalized key, with 0 or null for
 * keys the response omits. No value here is computed locally.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * One line of a liquidation (损溢表). A price of -1 means the product has no price.
 */
public class LiquidateDetailStruct extends BaseEntity implements Serializable {
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("Route")
    private String route;
    @SerializedName("ProductName")
    private String productName;
    /**
     * The booked and counted quantities sit side by side. Their difference is not stored, so a
     * reader must derive it; 8 counted against 10 booked is -2.
     */
    @SerializedName("RecordQuantity")
    private double recordQuantity;
    @SerializedName("PhysicalQuantity")
    private double physicalQuantity;
    /**
     * Check for the -1 sentinel before any arithmetic: multiplying it by a quantity of 5 would
     * give -5, which looks like a real amount.
     */
    @SerializedName("Price")
    private double price;
    /**
     * Taken from the response as sent; no setter here recomputes it from the price or the
     * quantities.
     */
    @SerializedName("Total")
    private double total;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public double getRecordQuantity() {
        return recordQuantity;
    }

    public void setRecordQuantity(double recordQuantity) {
        this.recordQuantity = recordQuantity;
    }

    public double getPhysicalQuantity() {
        return physicalQuantity;
    }

    public void setPhysicalQuantity(double physicalQuantity) {
        this.physicalQuantity = physicalQuantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
