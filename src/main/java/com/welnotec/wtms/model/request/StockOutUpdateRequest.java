/*
 * Carries an update to a stock-out order: its Id, remark, customer, total and detail lines,
 * serialized by Gson under the keys in the annotations. The total is a BigDecimal, so the amount
 * keeps its exact decimal digits, for example 12.30 stays 12.30 rather than becoming a binary
 * double.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.SalesStockOutDetailStruct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 出仓单更新
 */
@API("StockOutUpdate")
public class StockOutUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * The field and its getter use the query-struct name while the list holds
     * SalesStockOutDetailStruct items; the JSON key is StockOutDetailQueryStructList.
     */
    @SerializedName("StockOutDetailQueryStructList")
    private List<SalesStockOutDetailStruct> stockOutDetailQueryStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public List<SalesStockOutDetailStruct> getStockOutDetailQueryStructList() {
        return stockOutDetailQueryStructList;
    }

    /**
     * Stores the given list by reference, without copying it.
     */
    public void setStockOutDetailQueryStructList(List<SalesStockOutDetailStruct> stockOutDetailQueryStructList) {
        this.stockOutDetailQueryStructList = stockOutDetailQueryStructList;
    }
}
