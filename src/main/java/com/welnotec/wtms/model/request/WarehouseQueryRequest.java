/*
 * Query request for warehouses whose four filters are written to JSON under the keys in their
 * @SerializedName annotations and labelled by the @API name "WarehouseQuery". The setters only
 * store values, and no filter is required or checked here.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 仓库查询
 */
@API("WarehouseQuery")
public class WarehouseQueryRequest extends BaseRequest implements Serializable{

    /**库存类型*/
    @SerializedName("StockType")
    private int stockType;
    /**出仓拣货单*/
    @SerializedName("StockOutPickBatchId")
    private String stockOutPickBatchId;
    /**产品ID*/
    @SerializedName("ProductId")
    private String productId;
    /**仓库编码*/
    @SerializedName("WarehouseCode")
    private String warehouseCode;

    /**
     * stockType is a primitive int, so an unset value reads as 0 rather than null, and it is
     * present in the request even when the caller never set it.
     */
    public int getStockType() {
        return stockType;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public String getStockOutPickBatchId() {
        return stockOutPickBatchId;
    }

    public void setStockOutPickBatchId(String stockOutPickBatchId) {
        this.stockOutPickBatchId = stockOutPickBatchId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }
}
