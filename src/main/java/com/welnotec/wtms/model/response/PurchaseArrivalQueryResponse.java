/*
 * Receives an arrival-note query reply: the PurchaseArrivalStruct list and the call's status and
 * text, read by Gson from the keys named in the annotations.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 到货单查询
 */
public class PurchaseArrivalQueryResponse extends BaseResponse implements Serializable {

    /**
     * The same key and element type appear in PurchaseQueryResponse; here, too, a missing key
     * leaves the list null.
     */
    @SerializedName("PurchaseArrivalStructList")
    private List<PurchaseArrivalStruct> purchaseArrivalStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<PurchaseArrivalStruct> getPurchaseArrivalStructList() {
        return purchaseArrivalStructList;
    }

    /**
     * Stores the given list by reference, and the getter returns that same object.
     */
    public void setPurchaseArrivalStructList(List<PurchaseArrivalStruct> purchaseArrivalStructList) {
        this.purchaseArrivalStructList = purchaseArrivalStructList;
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
