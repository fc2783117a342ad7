/*
 * Wharf query reply: Gson reads WharfStruct entries from "WharfStructList" and sets the call's
 * ExecuteStatus and message from "Status" and "Text".
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.WharfStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 仓库码头查询
 */
public class WharfQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null when the key is missing from the reply, so check it before iteration.
     */
    @SerializedName("WharfStructList")
    private List<WharfStruct> wharfStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Gives back the stored list reference rather than a copy.
     */
    public List<WharfStruct> getWharfStructList() {
        return wharfStructList;
    }

    public void setWharfStructList(List<WharfStruct> wharfStructList) {
        this.wharfStructList = wharfStructList;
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
