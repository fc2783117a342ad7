/*
 * Request object with one field, the device serial number sent as DeviceSn; left unset it is null
 * and, under Gson's default settings, omitted from the JSON.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 用户可操作设备查询
 */
@API("AccessibleDeviceQuery")
public class AccessibleDeviceQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("DeviceSn")
    private String deviceSn;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
