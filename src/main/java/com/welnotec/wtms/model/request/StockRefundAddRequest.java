/*
 * Carries a new return: the customer, provider and driver ids, a stock type, the refund date, a
 * remark and the list of detail lines to add. Gson maps each field to the key in its
 * @SerializedName, and the detail list is kept by reference rather than copied.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockRefundDetailAddStruct;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 退货添加
 */
@API("StockRefundAdd")
public class StockRefundAddRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("ProviderId")
    private String providerId;
    @SerializedName("DriverId")
    private String driverId;
    /**
     * A primitive int, so if setStockType is never called the request sends StockType as 0.
     */
    @SerializedName("StockType")
    private int stockType;
    /**
     * Serialized in the date format of the Gson instance used, and left out when null under
     * default Gson settings.
     */
    @SerializedName("RefundDate")
    private Date refundDate;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("StockRefundDetailStructList")
    private List<StockRefundDetailAddStruct> stockRefundDetailStructList;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public Date getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(Date refundDate) {
        this.refundDate = refundDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StockRefundDetailAddStruct> getStockRefundDetailStructList() {
        return stockRefundDetailStructList;
    }

    /**
     * Keeps the caller's list itself, so lines added to it after this call are still part of the
     * request.
     */
    public void setStockRefundDetailStructList(List<StockRefundDetailAddStruct> stockRefundDetailStructList) {
        this.stockRefundDetailStructList = stockRefundDetailStructList;
    }
}
