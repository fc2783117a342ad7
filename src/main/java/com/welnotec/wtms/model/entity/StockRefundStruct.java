/*
 * Holds the header of one refund, its serial number, type code, date, customer, a linked stock-in
 * id and a remark, together with the list of its lines as Gson builds it from
 * StockRefundDetailStructList. The list is stored and returned by reference: the getter gives the
 * same list the setter received, so adding or removing lines through it changes this refund.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Refund (退货单) with its lines.
 */
public class StockRefundStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("RefundSn")
    private String refundSn;
    /**
     * Plain int type code; a JSON without RefundType leaves it 0, the same as an explicit 0.
     */
    @SerializedName("RefundType")
    private int refundType;
    @SerializedName("RefundDate")
    private Date refundDate;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * Id of a linked stock-in record, kept as text and not resolved to any object here.
     */
    @SerializedName("WtmsStockInId")
    private String wtmsStockInId;
    @SerializedName("Remark")
    private String remark;
    /**
     * Null, not empty, when the JSON has no StockRefundDetailStructList key, so callers must check
     * for null before iterating.
     */
    @SerializedName("StockRefundDetailStructList")
    private List<StockRefundDetailStruct> stockRefundDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public Date getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(Date refundDate) {
        this.refundDate = refundDate;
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

    public String getWtmsStockInId() {
        return wtmsStockInId;
    }

    public void setWtmsStockInId(String wtmsStockInId) {
        this.wtmsStockInId = wtmsStockInId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StockRefundDetailStruct> getStockRefundDetailStructList() {
        return stockRefundDetailStructList;
    }

    public void setStockRefundDetailStructList(List<StockRefundDetailStruct> stockRefundDetailStructList) {
        this.stockRefundDetailStructList = stockRefundDetailStructList;
    }
}
