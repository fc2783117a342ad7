/*
 * Updates a stock-in record through the request carrying the API value StockInUpdate, with the
 * customer id, the record Id, a remark and a list of detail lines. Gson writes the list as a JSON
 * array under StockInDetailStructList, serializing each element with the field mapping of
 * StockInDetailQueryStruct.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.StockInDetailQueryStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 入库单更新
 */
@API("StockInUpdate")
public class StockInUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    @SerializedName("StockInDetailStructList")
    private List<StockInDetailQueryStruct> stockInDetailStructList;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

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

    public List<StockInDetailQueryStruct> getStockInDetailStructList() {
        return stockInDetailStructList;
    }

    /**
     * The setter keeps the given list instance. Edits made to it afterwards are sent, and an empty
     * list is written as [].
     */
    public void setStockInDetailStructList(List<StockInDetailQueryStruct> stockInDetailStructList) {
        this.stockInDetailStructList = stockInDetailStructList;
    }
}
