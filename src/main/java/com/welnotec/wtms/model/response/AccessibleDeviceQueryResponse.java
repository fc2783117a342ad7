/*
 * Response model that Gson fills from a JSON reply with an int authorization value, an
 * ExecuteStatus and a text message. Unlike the request classes, it has no @API annotation.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;

import java.io.Serializable;

/**
 * 用户可操作设备查询
 */
public class AccessibleDeviceQueryResponse extends BaseResponse implements Serializable{
    /**权限*/
    @SerializedName("Authorization")
    private int authorization;
    /**
     * Reads as null if the reply has no "Status" key, so check it before use.
     */
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;


    public int getAuthorization() {
        return authorization;
    }

    public void setAuthorization(int authorization) {
        this.authorization = authorization;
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
