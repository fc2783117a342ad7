/*
 * Receives the reply to a purchase shelving product query: a list of PurchaseProductStruct items
 * plus status and text, each filled by Gson from its @SerializedName key.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.PurchaseProductStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 采购上架产品查询
 */
public class PurchaseProductQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null when the reply has no PurchaseProductStructList key; an empty array yields an empty
     * list.
     */
    @SerializedName("PurchaseProductStructList")
    private List<PurchaseProductStruct> purchaseProductStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<PurchaseProductStruct> getPurchaseProductStructList() {
        return purchaseProductStructList;
    }

    public void setPurchaseProductStructList(List<PurchaseProductStruct> purchaseProductStructList) {
        this.purchaseProductStructList = purchaseProductStructList;
    }

    public ExecuteStatus getStatus() {
        return status;
    }

    public void setStatus(ExecuteStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
