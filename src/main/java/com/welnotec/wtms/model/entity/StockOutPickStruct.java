/*
 * Holds one batch number and its planned quantity, each mapped by Gson to a capitalized JSON key,
 * with plain getters and setters and no checks.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * A batch and its planned quantity in a pick order.
 */
public class StockOutPickStruct extends BaseEntity implements Serializable {
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * A double, so a fractional plan such as 2.5 keeps its fraction; absent from the JSON it stays
     * 0.0.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
    }
}
