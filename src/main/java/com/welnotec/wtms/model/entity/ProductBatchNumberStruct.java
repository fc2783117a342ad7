/*
 * Carries one batch number of a product for outbound use, with the stock on hand for that batch
 * and the id of the pick batch detail it belongs to. Each field is bound by Gson to the JSON key
 * in its @SerializedName and is read or replaced only through plain getters and setters.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * <p>
 *   出库 商品批次号
 * </p>
 *
 */
public class ProductBatchNumberStruct extends BaseEntity implements Serializable {


    /**
     * pick 明细批次主键
     */
    @SerializedName("StockOutPickBatchDetailId")
    private String stockOutPickBatchDetailId;
    
    /**
     * 商品批次号
     */
    @SerializedName("BatchNumber")
    private String batchNumber;

    /**
     * 商品库存数量
     */
    @SerializedName("InventoryQuantity")
    private double inventoryQuantity;


    public String getStockOutPickBatchDetailId() {
        return stockOutPickBatchDetailId;
    }

    public void setStockOutPickBatchDetailId(String stockOutPickBatchDetailId) {
        this.stockOutPickBatchDetailId = stockOutPickBatchDetailId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * Primitive double, so a missing InventoryQuantity key leaves 0.0, the same as a real zero
     * stock.
     */
    public double getInventoryQuantity() {
        return inventoryQuantity;
    }

    public void setInventoryQuantity(double inventoryQuantity) {
        this.inventoryQuantity = inventoryQuantity;
    }
}
