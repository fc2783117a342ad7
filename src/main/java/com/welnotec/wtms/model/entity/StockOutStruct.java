/*
 * Represents one outbound stock document as JSON. It holds header fields that link it to a sales
 * order, a stock-out plan and a pick wave, customer and shop data, a document total, and its lines
 * as a list of StockOutDetailStruct. Gson fills the nested lines from the StockOutDetailStructList
 * array. The accessors only store and return references, so the header and the lines are changed
 * independently.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class StockOutStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("SalesOrderId")
    private String salesOrderId;
    @SerializedName("StockOutPlanId")
    private String stockOutPlanId;
    @SerializedName("StockOutPickWaveId")
    private String stockOutPickWaveId;
    @SerializedName("StockOutSn")
    private String stockOutSn;
    /**
     * stockOutType and salesOrderType are ints with no meaning assigned here; missing keys leave
     * them 0.
     */
    @SerializedName("StockOutType")
    private int stockOutType;
    /**
     * The date format follows the Gson instance used to parse or write it.
     */
    @SerializedName("StockOutDate")
    private Date stockOutDate;
    /**
     * The header total is a stored BigDecimal and is not summed from the lines' totals here; it is
     * null when absent.
     */
    @SerializedName("Total")
    private BigDecimal total;
    @SerializedName("SalesOrderType")
    private int salesOrderType;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerShopId")
    private String customerShopId;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("ShopName")
    private String shopName;
    @SerializedName("Consignee")
    private String consignee;

    /**
     * This list has no initializer, so it is null rather than empty when the key is missing. Code
     * that iterates it must check for null.
     */
    @SerializedName("StockOutDetailStructList")
    private List<StockOutDetailStruct> stockOutDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public String getStockOutPlanId() {
        return stockOutPlanId;
    }

    public void setStockOutPlanId(String stockOutPlanId) {
        this.stockOutPlanId = stockOutPlanId;
    }

    public String getStockOutPickWaveId() {
        return stockOutPickWaveId;
    }

    public void setStockOutPickWaveId(String stockOutPickWaveId) {
        this.stockOutPickWaveId = stockOutPickWaveId;
    }

    public String getStockOutSn() {
        return stockOutSn;
    }

    public void setStockOutSn(String stockOutSn) {
        this.stockOutSn = stockOutSn;
    }

    public int getStockOutType() {
        return stockOutType;
    }

    public void setStockOutType(int stockOutType) {
        this.stockOutType = stockOutType;
    }

    public Date getStockOutDate() {
        return stockOutDate;
    }

    public void setStockOutDate(Date stockOutDate) {
        this.stockOutDate = stockOutDate;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getSalesOrderType() {
        return salesOrderType;
    }

    public void setSalesOrderType(int salesOrderType) {
        this.salesOrderType = salesOrderType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerShopId() {
        return customerShopId;
    }

    public void setCustomerShopId(String customerShopId) {
        this.customerShopId = customerShopId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through it changes this
     * document.
     */
    public List<StockOutDetailStruct> getStockOutDetailStructList() {
        return stockOutDetailStructList;
    }

    /**
     * Keeps the given reference without copying, so later changes to that list show up here.
     */
    public void setStockOutDetailStructList(List<StockOutDetailStruct> stockOutDetailStructList) {
        this.stockOutDetailStructList = stockOutDetailStructList;
    }
}
