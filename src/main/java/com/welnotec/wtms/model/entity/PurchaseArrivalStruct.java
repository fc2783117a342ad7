/*
 * Holds one purchase-arrival header together with its lines, kept as PurchaseArrivalDetailStruct
 * objects, and Gson binds every field to a server key through @SerializedName. The accessors hand
 * back and store references, so the line list is shared rather than copied.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Purchase arrival (采购到货) with its lines.
 */
public class PurchaseArrivalStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("PurchaseOrderSn")
    private String purchaseOrderSn;
    @SerializedName("ProviderId")
    private String providerId;
    @SerializedName("ProviderName")
    private String providerName;
    /**
     * Parsed by the Gson Date handling, so its text form must match the configured date format.
     */
    @SerializedName("ArrivalDate")
    private Date arrivalDate;
    @SerializedName("Remark")
    private String remark;
    /**
     * The header total as sent; nothing here sums the line totals into it, so it can differ from
     * them.
     */
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Null when the key is absent, since there is no initializer, unlike the split lists inside
     * each line.
     */
    @SerializedName("PurchaseArrivalDetailStructList")
    private List<PurchaseArrivalDetailStruct> purchaseArrivalDetailStructList;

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

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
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

    public List<PurchaseArrivalDetailStruct> getPurchaseArrivalDetailStructList() {
        return purchaseArrivalDetailStructList;
    }

    public void setPurchaseArrivalDetailStructList(List<PurchaseArrivalDetailStruct> purchaseArrivalDetailStructList) {
        this.purchaseArrivalDetailStructList = purchaseArrivalDetailStructList;
    }
}
