/*
 * Models a stock-in plan header with its number, customer details, planned date and remark, plus
 * the list of its detail lines. Header and lines map to one JSON object, the lines under the key
 * "StockInPlanDetailStructList". All members are plain accessors.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Stock-in plan (入库计划) with its lines.
 */
public class StockInPlanStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("StockInPlanSn")
    private String stockInPlanSn;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * Short form of the customer name, set independently of customerName.
     */
    @SerializedName("CustomerShortName")
    private String customerShortName;
    /**
     * The getter returns this same mutable Date instance rather than a copy.
     */
    @SerializedName("StockInPlanDate")
    private Date stockInPlanDate;
    @SerializedName("Remark")
    private String remark;
    /**
     * Null when the JSON lacks the key, since the field has no initializer, so code iterating the
     * lines has to handle both null and an empty list.
     */
    @SerializedName("StockInPlanDetailStructList")
    private List<StockInPlanDetailStruct> stockInPlanDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStockInPlanSn() {
        return stockInPlanSn;
    }

    public void setStockInPlanSn(String stockInPlanSn) {
        this.stockInPlanSn = stockInPlanSn;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerShortName() {
        return customerShortName;
    }

    public void setCustomerShortName(String customerShortName) {
        this.customerShortName = customerShortName;
    }

    public Date getStockInPlanDate() {
        return stockInPlanDate;
    }

    public void setStockInPlanDate(Date stockInPlanDate) {
        this.stockInPlanDate = stockInPlanDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the live list, not a copy, so adding or removing items through it changes this plan.
     */
    public List<StockInPlanDetailStruct> getStockInPlanDetailStructList() {
        return stockInPlanDetailStructList;
    }

    public void setStockInPlanDetailStructList(List<StockInPlanDetailStruct> stockInPlanDetailStructList) {
        this.stockInPlanDetailStructList = stockInPlanDetailStructList;
    }
}
