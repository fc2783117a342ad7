/*
 * Creates a stock-out record through the request carrying the API value StockOutAdd. It holds a
 * type code, a remark and a list of StockOutDetailAddStruct lines, which Gson writes as a JSON
 * array under StockOutDetailStructList.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockOutDetailAddStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 出库添加
 */
@API("StockOutAdd")
public class StockOutAddRequest extends BaseRequest implements Serializable {

    /**
     * An unset type stays 0 and is still written as StockOutType 0; no range is checked.
     */
    @SerializedName("StockOutType")
    private int stockOutType;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("StockOutDetailStructList")
    private List<StockOutDetailAddStruct> stockOutDetailStructList;

    public int getStockOutType() {
        return stockOutType;
    }

    public void setStockOutType(int stockOutType) {
        this.stockOutType = stockOutType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StockOutDetailAddStruct> getStockOutDetailStructList() {
        return stockOutDetailStructList;
    }

    /**
     * The list is kept by reference, so elements added after this call are sent too.
     */
    public void setStockOutDetailStructList(List<StockOutDetailAddStruct> stockOutDetailStructList) {
        this.stockOutDetailStructList = stockOutDetailStructList;
    }
}
