/*
 * Holds the filters of a stock-out query: customer name, page and stock-out serial, each written
 * under its @SerializedName key.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 出仓单查询
 */
@API("StockOutQuery")
public class StockOutQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerName")
    private String customerName;
    /**
     * A primitive, so an unset page is sent as 0.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("StockOutSn")
    private String stockOutSn;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getStockOutSn() {
        return stockOutSn;
    }

    /**
     * Sets the serial sent as StockOutSn; Gson reads the field itself, so the JSON key follows the
     * annotation, not this method's name.
     */
    public void setStocOutSn(String stockOutSn) {
        this.stockOutSn = stockOutSn;
    }
}
