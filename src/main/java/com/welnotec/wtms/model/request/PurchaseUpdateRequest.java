/*
 * Submits a purchase stock-in for the request carrying the API value PurchaseUpdate. It holds the
 * provider, the record Id, an arrival date, a remark, a money total and a list of
 * PurchaseDetailUpdateStruct line items. Gson writes every field under its SerializedName key, and
 * the list becomes a JSON array whose elements use their own mappings. The class only holds
 * values; sums and checks are left to the caller.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.PurchaseDetailUpdateStruct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 采购入库
 */
@API("PurchaseUpdate")
public class PurchaseUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("ProviderId")
    private String providerId;
    @SerializedName("Id")
    private String id;
    /**
     * ArrivalDate is written in the date format of the serializing Gson instance. Its getter
     * returns the same Date object, so mutating it alters the request.
     */
    @SerializedName("ArrivalDate")
    private Date arrivalDate;
    @SerializedName("Remark")
    private String remark;
    /**
     * BigDecimal keeps the exact decimal total, and the total is not recomputed from the detail
     * list here.
     */
    @SerializedName("Total")
    private BigDecimal total;
    @SerializedName("PurchaseDetailUpdateStructList")
    private List<PurchaseDetailUpdateStruct> purchaseDetailUpdateStructList;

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

    public List<PurchaseDetailUpdateStruct> getPurchaseDetailUpdateStructList() {
        return purchaseDetailUpdateStructList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are reflected when
     * serialized; an empty list goes out as [].
     */
    public void setPurchaseDetailUpdateStructList(List<PurchaseDetailUpdateStruct> purchaseDetailUpdateStructList) {
        this.purchaseDetailUpdateStructList = purchaseDetailUpdateStructList;
    }
}
