/*
 * Gson reply to a document state query: an integer state plus the execution status and text.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;

import java.io.Serializable;

/**
 * 单据状态查询
 */
public class StockStateQueryResponse extends BaseResponse implements Serializable {

    /**
     * A primitive int, so a missing "State" key leaves 0. A reply without it can't be told apart
     * from one that sends 0.
     */
    @SerializedName("State")
    private int state;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
