/*
 * Pairs a provider Id with its display name, bound by Gson to the keys Id and ProviderName, with
 * plain accessors.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;

/**
 * 供应商
 */
public class ProviderStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    /**
     * Display text only; nothing here checks it against id.
     */
    @SerializedName("ProviderName")
    private String providerName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
