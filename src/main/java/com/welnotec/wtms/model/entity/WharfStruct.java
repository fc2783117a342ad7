/*
 * Holds a dock's id and display name as Gson maps them from Id and WharfName, with plain accessors
 * and no validation.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * 码头 (dock)
 */
public class WharfStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    /**
     * Null if the JSON omits WharfName.
     */
    @SerializedName("WharfName")
    private String wharfName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWharfName() {
        return wharfName;
    }

    public void setWharfName(String wharfName) {
        this.wharfName = wharfName;
    }
}
