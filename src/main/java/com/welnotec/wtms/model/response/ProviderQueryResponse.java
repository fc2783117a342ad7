/*
 * Provider query reply: Gson turns "ProviderStructList" into ProviderStruct objects and sets the
 * call's ExecuteStatus and message from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.ProviderStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商查询
 */
public class ProviderQueryResponse extends BaseResponse implements Serializable{

    /**
     * Stays null if the key is missing from the reply, as do status and text.
     */
    @SerializedName("ProviderStructList")
    private List<ProviderStruct> providerStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the same list the field holds, so changes made by a caller persist here.
     */
    public List<ProviderStruct> getProviderStructList() {
        return providerStructList;
    }

    public void setProviderStructList(List<ProviderStruct> providerStructList) {
        this.providerStructList = providerStructList;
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
