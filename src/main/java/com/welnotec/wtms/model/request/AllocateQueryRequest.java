/*
 * Query request carrying an allocation serial number filter and a page number.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 调拨查询
 */
@API("AllocateQuery")
public class AllocateQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("AllocateSn")
    private String allocateSn;
    /**
     * Primitive int, so an unset page is sent as 0; Gson always writes primitive values, unlike
     * null strings, which its default settings drop.
     */
    @SerializedName("Page")
    private int page;

    public String getAllocateSn() {
        return allocateSn;
    }

    public void setAllocateSn(String allocateSn) {
        this.allocateSn = allocateSn;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
