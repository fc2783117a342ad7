/*
 * Holds a decoded allocation query reply: Gson maps "AllocateStructList" into a list of
 * AllocateStruct entries and fills the shared "Status" and "Text" keys beside it.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.AllocateStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 调拨查询
 */
public class AllocateQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null, not empty, when the reply omits the key; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("AllocateStructList")
    private List<AllocateStruct> allocateStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the stored list itself.
     */
    public List<AllocateStruct> getAllocateStructList() {
        return allocateStructList;
    }

    public void setAllocateStructList(List<AllocateStruct> allocateStructList) {
        this.allocateStructList = allocateStructList;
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
