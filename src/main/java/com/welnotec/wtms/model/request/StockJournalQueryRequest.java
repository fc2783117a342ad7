/*
 * Collects the filters for a stock journal lookup carrying the API value StockJournalQuery. These
 * are customer, route, product name and model text, a quantity range, a creation-date range, a
 * stock state and a page. Gson writes each field under its SerializedName key. The class only
 * stores the values and checks none, including whether each From value is below its To value.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;
import java.util.Date;

/**
 * 库存流水查询
 */
@API("StockJournalQuery")
public class StockJournalQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("Route")
    private String route;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    /**
     * The quantity bounds are doubles that default to 0.0 and are always serialized, so an
     * untouched range goes out as QuantityFrom 0.0 and QuantityTo 0.0; nothing marks a bound as
     * absent.
     */
    @SerializedName("QuantityFrom")
    private double quantityFrom;
    @SerializedName("QuantityTo")
    private double quantityTo;
    /**
     * Unlike the quantity bounds, the date bounds are objects, so an unset bound is null and is
     * dropped by default Gson. Set dates use the date format of the serializing Gson instance.
     */
    @SerializedName("CreateDateFrom")
    private Date createDateFrom;
    @SerializedName("CreateDateTo")
    private Date createDateTo;
    /**
     * StockState is a plain int with no range check here; if unset, it is sent as 0.
     */
    @SerializedName("StockState")
    private int stockState;
    @SerializedName("Page")
    private int page;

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

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public double getQuantityFrom() {
        return quantityFrom;
    }

    public void setQuantityFrom(double quantityFrom) {
        this.quantityFrom = quantityFrom;
    }

    public double getQuantityTo() {
        return quantityTo;
    }

    public void setQuantityTo(double quantityTo) {
        this.quantityTo = quantityTo;
    }

    public Date getCreateDateFrom() {
        return createDateFrom;
    }

    /**
     * Stores the caller's Date without copying it, so later changes to that object alter the
     * filter.
     */
    public void setCreateDateFrom(Date createDateFrom) {
        this.createDateFrom = createDateFrom;
    }

    public Date getCreateDateTo() {
        return createDateTo;
    }

    public void setCreateDateTo(Date createDateTo) {
        this.createDateTo = createDateTo;
    }

    public int getStockState() {
        return stockState;
    }

    public void setStockState(int stockState) {
        this.stockState = stockState;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
