/*
 * Reply of the version upgrade query, which holds a single VersionUpgradeStruct under
 * "VersionUpgradeStruct" instead of a list, together with the "Status" and "Text" result fields.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.VersionUpgradeStruct;

import java.io.Serializable;

/**
 * 查询版本更新信息
 */
public class VersionUpgradeQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null when the reply holds no such object, for instance when the key is left out or sent as
     * JSON null, so check it before reading its fields.
     */
    @SerializedName("VersionUpgradeStruct")
    private VersionUpgradeStruct versionUpgradeStruct;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    public VersionUpgradeStruct getVersionUpgradeStruct() {
        return versionUpgradeStruct;
    }

    public void setVersionUpgradeStruct(VersionUpgradeStruct versionUpgradeStruct) {
        this.versionUpgradeStruct = versionUpgradeStruct;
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
