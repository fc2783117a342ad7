/*
 * Filters a provider lookup carrying the API value ProviderQuery by provider name and page,
 * written by Gson under ProviderName and Page.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 供应商查询
 */
@API("ProviderQuery")
public class ProviderQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("ProviderName")
    private String providerName;
    /**
     * An unset page is sent as 0, and no range is checked.
     */
    @SerializedName("Page")
    private int page;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
