/*
 * Collects the filters of an in/out stock record query: text filters for customer, route, product
 * name and model, a grouping type, quantity and creation-date ranges, and a page. Gson writes each
 * field under its @SerializedName key; reference fields left null are dropped under default Gson
 * settings, while the primitive fields are always sent.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;
import java.util.Date;

/**
 * 出入仓记录查询
 */
@API("StockRecordQuery")
public class StockRecordQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("Route")
    private String route;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductModel")
    private String productModel;
    /**
     * An int with no explicit default, so an unset grouping type is sent as 0.
     */
    @SerializedName("GroupByType")
    private int groupByType;
    /**
     * Both quantity bounds are primitive doubles: an unset bound is sent as 0.0, exactly the same
     * as a bound set to 0.
     */
    @SerializedName("QuantityFrom")
    private double quantityFrom;
    @SerializedName("QuantityTo")
    private double quantityTo;
    /**
     * Date bounds are written in whatever date format the Gson instance in use is configured for;
     * a null date is omitted under default settings.
     */
    @SerializedName("CreateDateFrom")
    private Date createDateFrom;
    @SerializedName("CreateDateTo")
    private Date createDateTo;
    /**
     * Defaults to 0 if never set, and is always sent.
     */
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

    public int getGroupByType() {
        return groupByType;
    }

    public void setGroupByType(int groupByType) {
        this.groupByType = groupByType;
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

    public void setCreateDateFrom(Date createDateFrom) {
        this.createDateFrom = createDateFrom;
    }

    public Date getCreateDateTo() {
        return createDateTo;
    }

    public void setCreateDateTo(Date createDateTo) {
        this.createDateTo = createDateTo;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
