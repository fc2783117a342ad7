/*
 * Gson-mapped envelope for a WebSocket push message. The JSON keys Method and Parameter fill
 * method and a nested WebSocketDetailVm holding the PDA id and module number.
 */
package com.welnotec.wtms.model.vm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebSocketInfoVM implements Serializable {

    /**
     * Method arrives as a string, so the codes listed below must be compared as text.
     */
    @SerializedName("Method")
    private String method;   //1为推送类型    为2,6,7 置PDA   101  置PC
    @SerializedName("Parameter")
    private WebSocketDetailVm parameter;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public WebSocketDetailVm getParameter() {
        return parameter;
    }

    public void setParameter(WebSocketDetailVm parameter) {
        this.parameter = parameter;
    }
}
