/*
 * Filters a stock-in plan lookup by page, customer name and plan number, each written under its
 * SerializedName key by Gson.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 入库计划查询
 */
@API("PurchaseQuery")
public class StockInPlanQueryRequest extends BaseRequest implements Serializable {

    /**
     * An unset page goes out as 0, and no bound is checked. The string filters stay null when
     * unset, and default Gson omits them.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("StockInPlanSn")
    private String stockInPlanSn;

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

    public String getStockInPlanSn() {
        return stockInPlanSn;
    }

    public void setStockInPlanSn(String stockInPlanSn) {
        this.stockInPlanSn = stockInPlanSn;
    }
}
