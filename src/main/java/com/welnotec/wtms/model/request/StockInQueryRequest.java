/*
 * Filters a stock-in lookup carrying the API value StockInQuery by page, stock-in type and
 * stock-in number, written under Page, StockInType and StockInSn.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 入库单查询
 */
@API("StockInQuery")
public class StockInQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("Page")
    private int page;
    /**
     * Both ints are always serialized, so a type left unset is sent as 0 and cannot be told apart
     * from an explicit type 0.
     */
    @SerializedName("StockInType")
    private int stockInType;
    @SerializedName("StockInSn")
    private String stockInSn;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getStockInType() {
        return stockInType;
    }

    public void setStockInType(int stockInType) {
        this.stockInType = stockInType;
    }

    public String getStockInSn() {
        return stockInSn;
    }

    public void setStockInSn(String stockInSn) {
        this.stockInSn = stockInSn;
    }
}
