/*
 * Holds one purchase stock-in header, with its lines to put away kept as PurchaseInDetailStruct
 * objects, and Gson binds every field to a server key. Unlike the arrival header, it has no
 * arrival date.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Purchase stock-in to put away, with its lines.
 */
public class PurchaseInStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("PurchaseOrderSn")
    private String purchaseOrderSn;
    @SerializedName("ProviderId")
    private String providerId;
    @SerializedName("ProviderName")
    private String providerName;
    @SerializedName("Remark")
    private String remark;
    /**
     * The header total as sent; it is not recomputed from the line totals.
     */
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Null when the key is absent, because no initializer is given, so check it before looping.
     * The getter returns this same list, not a copy.
     */
    @SerializedName("PurchaseInDetailStructList")
    private List<PurchaseInDetailStruct> purchaseInDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPurchaseOrderSn() {
        return purchaseOrderSn;
    }

    public void setPurchaseOrderSn(String purchaseOrderSn) {
        this.purchaseOrderSn = purchaseOrderSn;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public List<PurchaseInDetailStruct> getPurchaseInDetailStructList() {
        return purchaseInDetailStructList;
    }

    public void setPurchaseInDetailStructList(List<PurchaseInDetailStruct> purchaseInDetailStructList) {
        this.purchaseInDetailStructList = purchaseInDetailStructList;
    }
}
