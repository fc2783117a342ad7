/*
 * Holds one driver's identifier and display name for Gson, whose SerializedName keys "Id" and
 * "DriverName" fix the JSON spelling and casing regardless of the Java field names.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * 退货司机
 */
public class RefundDriverStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("DriverName")
    private String driverName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
