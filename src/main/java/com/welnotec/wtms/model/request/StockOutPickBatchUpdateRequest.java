/*
 * Confirms a batch-sorting detail with an Id, a remark and the actual quantity, written by Gson
 * under Id, Remark and QuantityFact.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 批量分拣明细确认
 */
@API("StockOutPickUpdate")
public class StockOutPickBatchUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    /**
     * QuantityFact is a double, so fractions such as 1.5 are kept. An unset quantity is sent as
     * 0.0, and nothing here compares it with a planned amount.
     */
    @SerializedName("QuantityFact")
    private double quantityFact;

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

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }
}
