/*
 * Carries the fields of a stock refund update call. Each private field is bound by Gson's
 * @SerializedName to the capitalised JSON key shown, and @API attaches the name
 * "StockRefundUpdate" to the class for the code that reads it. Callers fill it through the setters
 * before it is serialised, and nothing here checks any value.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockRefundDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 退料更新
 */
@API("StockRefundUpdate")
public class StockRefundUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("WtmsStockInId")
    private String wtmsStockInId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Remark")
    private String remark;
    /**
     * The setter stores the caller's list and the getter returns that same object, so later edits
     * to the list show up in this request.
     */
    @SerializedName("StockRefundDetailStructList")
    private List<StockRefundDetailStruct> stockRefundDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWtmsStockInId() {
        return wtmsStockInId;
    }

    public void setWtmsStockInId(String wtmsStockInId) {
        this.wtmsStockInId = wtmsStockInId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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
