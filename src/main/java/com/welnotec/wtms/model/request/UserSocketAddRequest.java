/*
 * Request body that carries one value, a socket session id, under the JSON key "SocketSessionId",
 * tagged with the @API name "UserSocketAddRequest".
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 插入用户与所接受的webSocket消息审计信息。
 */
@API("UserSocketAddRequest")
public class UserSocketAddRequest extends BaseRequest implements Serializable {

    /**
     * Package-private, so code in this package can read it without the getter.
     */
    @SerializedName("SocketSessionId")
    String socketSessionId;

    public String getSocketSessionId() {
        return socketSessionId;
    }

    public void setSocketSessionId(String socketSessionId) {
        this.socketSessionId = socketSessionId;
    }
}
