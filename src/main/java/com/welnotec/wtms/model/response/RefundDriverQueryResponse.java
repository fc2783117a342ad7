/*
 * Gson reply to the refund driver query. The "RefundDriverStructList", "Status" and "Text" keys
 * fill the three fields.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.RefundDriverStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 退货司机查询
 */
public class RefundDriverQueryResponse extends BaseResponse implements Serializable {

    /**
     * Gson leaves this null when the key is missing or null, and fills an empty list for an empty
     * array, so callers must check for null as well as for zero length.
     */
    @SerializedName("RefundDriverStructList")
    private List<RefundDriverStruct> refundDriverStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public List<RefundDriverStruct> getRefundDriverStructList() {
        return refundDriverStructList;
    }

    public void setRefundDriverStructList(List<RefundDriverStruct> refundDriverStructList) {
        this.refundDriverStructList = refundDriverStructList;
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
