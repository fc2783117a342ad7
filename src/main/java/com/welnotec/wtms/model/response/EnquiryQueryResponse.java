/*
 * Reply model for the enquiry query, decoded by Gson: EnquiryStruct items come from
 * "EnquiryStructList", while "Status" and "Text" report the outcome of the call.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.EnquiryStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 询单查询信息
 */
public class EnquiryQueryResponse extends BaseResponse implements Serializable{

    /**
     * A missing key leaves the list null; a key present with an empty array gives an empty list.
     */
    @SerializedName("EnquiryStructList")
    private List<EnquiryStruct> enquiryStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Hands back the field's own list, so edits through it change this response.
     */
    public List<EnquiryStruct> getEnquiryStructList() {
        return enquiryStructList;
    }

    public void setEnquiryStructList(List<EnquiryStruct> enquiryStructList) {
        this.enquiryStructList = enquiryStructList;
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
