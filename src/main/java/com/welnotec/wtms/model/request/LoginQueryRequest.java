/*
 * Carries the login credentials and options sent with the API value LoginQuery; Gson writes each
 * field under the JSON key in its SerializedName annotation, such as UserName and Password.
 * Callers fill it through the setters before it is serialized, and any fields declared in
 * BaseRequest are serialized with it.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 登录
 */
@API("LoginQuery")
public class LoginQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("UserName")
    private String userName;
    @SerializedName("Password")
    private String password;
    /**
     * If never set, this stays 0 and Gson still writes TokenType as 0, so the receiver cannot tell
     * an unset type from an explicit 0.
     */
    @SerializedName("TokenType")
    private int tokenType;
    @SerializedName("HostVersion")
    private String hostVersion;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public String getHostVersion() {
        return hostVersion;
    }

    public void setHostVersion(String hostVersion) {
        this.hostVersion = hostVersion;
    }
}
