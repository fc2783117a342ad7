/*
 * Holds the filters of a return query: customer name, refund serial, refund type and page, each
 * written by Gson under its @SerializedName key.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 退货查询
 */
@API("StockRefundQuery")
public class StockRefundQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("RefundSn")
    private String refundSn;
    /**
     * Refund type and page are primitives, so each goes out as 0 when never set, while null
     * strings are dropped under default Gson settings.
     */
    @SerializedName("RefundType")
    private int refundType;
    @SerializedName("Page")
    private int page;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
