/*
 * Creates a stock-in record through the request carrying the API value StockInAdd. It holds a type
 * code, a remark and a list of StockInDetailStruct lines, which Gson writes as a JSON array under
 * StockInDetailStructList.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockInDetailStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 入库添加
 */
@API("StockInAdd")
public class StockInAddRequest extends BaseRequest implements Serializable {

    /**
     * The type is a bare int with no allowed range here; if never set, it is sent as 0.
     */
    @SerializedName("StockInType")
    private int stockInType;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("StockInDetailStructList")
    private List<StockInDetailStruct> stockInDetailStructList;

    public int getStockInType() {
        return stockInType;
    }

    public void setStockInType(int stockInType) {
        this.stockInType = stockInType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StockInDetailStruct> getStockInDetailStructList() {
        return stockInDetailStructList;
    }

    /**
     * Keeps the caller's list reference, so changes made to the list before serialization are
     * sent.
     */
    public void setStockInDetailStructList(List<StockInDetailStruct> stockInDetailStructList) {
        this.stockInDetailStructList = stockInDetailStructList;
    }
}
