/*
 * Paged query request with three serial-number filters, the sheet's own, the inventory count's and
 * a repeat count's, plus a page number.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 损溢表查询
 */
@API("LiquidateQuery")
public class LiquidateQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("LiquidateSn")
    private String liquidateSn;
    /**
     * The three serial filters are independent Strings with no rule here that one must be set;
     * null ones are omitted under Gson's default settings.
     */
    @SerializedName("InventorySn")
    private String inventorySn;
    @SerializedName("RepeatInventorySn")
    private String repeatInventorySn;
    /**
     * Page is an int, always serialized, 0 if never set.
     */
    @SerializedName("Page")
    private int page;

    public String getLiquidateSn() {
        return liquidateSn;
    }

    public void setLiquidateSn(String liquidateSn) {
        this.liquidateSn = liquidateSn;
    }

    public String getInventorySn() {
        return inventorySn;
    }

    public void setInventorySn(String inventorySn) {
        this.inventorySn = inventorySn;
    }

    public String getRepeatInventorySn() {
        return repeatInventorySn;
    }

    public void setRepeatInventorySn(String repeatInventorySn) {
        this.repeatInventorySn = repeatInventorySn;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
