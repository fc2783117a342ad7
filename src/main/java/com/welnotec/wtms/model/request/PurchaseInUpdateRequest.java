/*
 * Completes a purchase put-away for the request carrying the API value PurchaseInUpdate. It holds
 * header fields naming the provider, the record Id, a remark and a money total, together with a
 * list of PurchaseInDetailUpdateStruct line items. Gson writes the list as a JSON array,
 * serializing each element with its own field mapping.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.PurchaseInDetailUpdateStruct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 采购上架完成
 */
@API("PurchaseInUpdate")
public class PurchaseInUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("ProviderId")
    private String providerId;
    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    /**
     * Total is set independently of the lines; this class does not sum the detail totals.
     */
    @SerializedName("Total")
    private BigDecimal total;
    @SerializedName("PurchaseInDetailUpdateStructList")
    private List<PurchaseInDetailUpdateStruct> purchaseInDetailUpdateStructList;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<PurchaseInDetailUpdateStruct> getPurchaseInDetailUpdateStructList() {
        return purchaseInDetailUpdateStructList;
    }

    /**
     * The setter keeps the caller's list instance, so elements added to that list later still
     * appear when the request is serialized. A null list is omitted by default Gson, and an empty
     * one is written as [].
     */
    public void setPurchaseInDetailUpdateStructList(List<PurchaseInDetailUpdateStruct> purchaseInDetailUpdateStructList) {
        this.purchaseInDetailUpdateStructList = purchaseInDetailUpdateStructList;
    }
}
