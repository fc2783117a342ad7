/*
 * Gson reply to a stock-out add: the execution status and a text read from "Status" and "Text".
 * Each field is null when its key is missing.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;

import java.io.Serializable;

/**
 * 出库添加
 */
public class StockOutAddResponse extends BaseResponse implements Serializable {

    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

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
