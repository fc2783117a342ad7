/*
 * Maps a liquidation header and its lines through Gson, each field under its capitalized key.
 * Header figures and lines are stored independently, and nothing here checks or recomputes one
 * from the other. Keys missing from the response leave fields null, or 0 for numbers.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Liquidation (损溢表) made from an inventory count and its repeat count.
 */
public class LiquidateStruct extends BaseEntity implements Serializable {
    /**
     * The liquidation's own serial; the two fields after it hold the serials of the count and of
     * the repeat count.
     */
    @SerializedName("LiquidateSn")
    private String liquidateSn;
    @SerializedName("InventorySn")
    private String inventorySn;
    @SerializedName("RepeatInventorySn")
    private String repeatInventorySn;
    /**
     * An int code whose meanings are not defined in this class; 0 when the response omits it.
     */
    @SerializedName("InventoryType")
    private int inventoryType;
    /**
     * A Date, so it is parsed with the date format configured on the Gson instance.
     */
    @SerializedName("InventoryDate")
    private Date inventoryDate;
    /**
     * Header figures as sent by the server; editing a line in the list leaves them unchanged.
     */
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("Total")
    private double total;
    /**
     * Null when the response has no LiquidateDetailStructList key, so check for null before
     * iterating.
     */
    @SerializedName("LiquidateDetailStructList")
    private List<LiquidateDetailStruct> liquidateDetailStructList;

    public String getLiquidateSn() {
        return liquidateSn;
    }

    public void setLiquidateSn(String liquidateSn) {
        this.liquidateSn = liquidateSn;
    }

    public String getInventorySn() {
        return inventorySn;
    }

    public void setInventorySn(String inventorySn) {
        this.inventorySn = inventorySn;
    }

    public String getRepeatInventorySn() {
        return repeatInventorySn;
    }

    public void setRepeatInventorySn(String repeatInventorySn) {
        this.repeatInventorySn = repeatInventorySn;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public Date getInventoryDate() {
        return inventoryDate;
    }

    public void setInventoryDate(Date inventoryDate) {
        this.inventoryDate = inventoryDate;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<LiquidateDetailStruct> getLiquidateDetailStructList() {
        return liquidateDetailStructList;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public void setLiquidateDetailStructList(List<LiquidateDetailStruct> liquidateDetailStructList) {
        this.liquidateDetailStructList = liquidateDetailStructList;
    }
}
