/*
 * Receives the login reply: a token id, the employee's id and name, the list of authority names,
 * and the status and text of the call, each filled by Gson from its @SerializedName key.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 登录
 */
public class LoginQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null when the reply has no TokenId key, as with a reply that carries only Status and Text.
     */
    @SerializedName("TokenId")
    private String tokenId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;
    /**
     * A JSON array of strings becomes this list; an absent key leaves it null, so callers checking
     * for an authority must handle null.
     */
    @SerializedName("AuthorityNameList")
    private List<String> authorityNameList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getAuthorityNameList() {
        return authorityNameList;
    }

    public void setAuthorityNameList(List<String> authorityNameList) {
        this.authorityNameList = authorityNameList;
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
