/*
 * Request body for the "PurchaseArrivalQuery" API named in its @API annotation, carrying a page
 * number and provider name and purchase order number filters that Gson writes under the keys given
 * in @SerializedName.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

@API("PurchaseArrivalQuery")
public class PurchaseArrivalQueryRequest extends BaseRequest implements Serializable {

    /**
     * page is a primitive int, so it is sent as 0 unless setPage is called.
     */
    @SerializedName("Page")
    private int page;
    @SerializedName("ProviderName")
    private String providerName;
    @SerializedName("PurchaseOrderSn")
    private String purchaseOrderSn;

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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
