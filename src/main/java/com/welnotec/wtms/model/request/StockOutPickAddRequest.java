/*
 * Sends an Id and a PickType code for the request carrying the API value StockOutPickAdd, which
 * the class comment describes as claiming a picking task.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 拣货抢单
 */
@API("StockOutPickAdd")
public class StockOutPickAddRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    /**
     * PickType is an int with no range check; if unset, it goes out as 0.
     */
    @SerializedName("PickType")
    private int pickType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPickType() {
        return pickType;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }
}
