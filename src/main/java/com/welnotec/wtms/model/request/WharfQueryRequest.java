/*
 * Wharf query request whose only field, the page number, goes out as the JSON key "Page"; the @API
 * name is "WharfQuery".
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 仓库码头查询
 */
@API("WharfQuery")
public class WharfQueryRequest extends BaseRequest implements Serializable{

    /**
     * An int, so a page that is never set stays 0.
     */
    @SerializedName("Page")
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
