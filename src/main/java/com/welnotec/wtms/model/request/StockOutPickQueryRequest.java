/*
 * Holds the filters of a pick-list query: a page number plus an optional customer name and pick
 * serial, each written by Gson under the key named in its @SerializedName.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 拣货单查询
 */
@API("StockOutPickQuery")
public class StockOutPickQueryRequest extends BaseRequest implements Serializable {

    /**
     * Stays 0 when setPage is never called, and that 0 is still sent.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("StockOutPickSn")
    private String stockOutPickSn;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getStockOutPickSn() {
        return stockOutPickSn;
    }

    public void setStockOutPickSn(String stockOutPickSn) {
        this.stockOutPickSn = stockOutPickSn;
    }
}
