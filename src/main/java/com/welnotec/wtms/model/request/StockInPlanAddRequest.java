/*
 * Adds a planned stock-in via the request carrying the API value StockInPlanAdd. It holds the
 * customer id, a plan id, a plan number, a remark and a list of StockInPlanDetailAddStruct lines.
 * Gson maps each field to its SerializedName key and writes the list as a JSON array. No field is
 * checked or derived here, so the caller decides which ids to fill.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockInPlanDetailAddStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 计划入库
 */
@API("StockInPlanAdd")
public class StockInPlanAddRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerId")
    private String customerId;
    /**
     * This id is sent under its own WtmsStockInPlanId key, separate from the StockInPlanSn number;
     * the class neither requires either one nor links them.
     */
    @SerializedName("WtmsStockInPlanId")
    private String wtmsStockInPlanId;
    @SerializedName("StockInPlanSn")
    private String stockInPlanSn;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("StockInPlanDetailAddStructList")
    private List<StockInPlanDetailAddStruct> stockInPlanDetailAddStructList;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getWtmsStockInPlanId() {
        return wtmsStockInPlanId;
    }

    public void setWtmsStockInPlanId(String wtmsStockInPlanId) {
        this.wtmsStockInPlanId = wtmsStockInPlanId;
    }

    public String getStockInPlanSn() {
        return stockInPlanSn;
    }

    public void setStockInPlanSn(String stockInPlanSn) {
        this.stockInPlanSn = stockInPlanSn;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StockInPlanDetailAddStruct> getStockInPlanDetailAddStructList() {
        return stockInPlanDetailAddStructList;
    }

    /**
     * The list is stored by reference, not copied. A null list is omitted under default Gson, and
     * an empty one is sent as [].
     */
    public void setStockInPlanDetailAddStructList(List<StockInPlanDetailAddStruct> stockInPlanDetailAddStructList) {
        this.stockInPlanDetailAddStructList = stockInPlanDetailAddStructList;
    }
}
