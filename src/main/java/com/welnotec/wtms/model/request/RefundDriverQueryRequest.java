/*
 * Filters a driver lookup carrying the API value RefundDriverQuery by driver name and page,
 * written by Gson under DriverName and Page.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 退货司机查询
 */
@API("RefundDriverQuery")
public class RefundDriverQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("DriverName")
    private String driverName;
    /**
     * An unset page is sent as 0, and no bound is checked.
     */
    @SerializedName("Page")
    private int page;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
