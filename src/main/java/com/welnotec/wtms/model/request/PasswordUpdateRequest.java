/*
 * Holds a password and a token type for the request carrying the API value PasswordUpdate; Gson
 * writes them under Password and TokenType.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 修改密码
 */
@API("PasswordUpdate")
public class PasswordUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("Password")
    private String password;
    /**
     * As in the login request, an unset token type is sent as 0 rather than being left out.
     */
    @SerializedName("TokenType")
    private int tokenType;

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
}
