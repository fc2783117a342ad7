/*
 * Filters a purchase lookup carrying the API value PurchaseQuery by page, provider name and
 * purchase order number. Unset strings stay null and are dropped by default Gson, while the int
 * page is always written.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 采购入库查询
 */
@API("PurchaseQuery")
public class PurchaseQueryRequest extends BaseRequest implements Serializable {

    /**
     * Page has no range check, so 0 or negative values pass through unchanged.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("ProviderName")
    private String providerName;
    @SerializedName("PurchaseOrderSn")
    private String purchaseOrderSn;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getPurchaseOrderSn() {
        return purchaseOrderSn;
    }

    public void setPurchaseOrderSn(String purchaseOrderSn) {
        this.purchaseOrderSn = purchaseOrderSn;
    }
}
