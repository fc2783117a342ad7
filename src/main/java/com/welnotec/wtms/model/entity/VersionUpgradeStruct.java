/*
 * Holds the description of an available upgrade as JSON keyed by @SerializedName: version, file
 * name and size, a force value, a logical path and a creation date, with plain accessors and no
 * checks.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;

public class VersionUpgradeStruct extends BaseEntity implements Serializable {
    @SerializedName("Version")
    private String version;  //带点号的版本
    @SerializedName("FileName")
    private String fileName;
    /**
     * The JSON key must stay exactly as the server sends it, even if the Java name changes. The
     * value is a long, so sizes beyond Integer.MAX_VALUE fit.
     */
    @SerializedName("FilleSize")
    private long filleSize;
    /**
     * force is an int whose values get no meaning here; it is 0 when absent.
     */
    @SerializedName("Force")
    private int force;
    @SerializedName("LogicalPath")
    private String logicalPath;
    @SerializedName("CreateDate")
    private Date createDate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFilleSize() {
        return filleSize;
    }

    public void setFilleSize(long filleSize) {
        this.filleSize = filleSize;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getLogicalPath() {
        return logicalPath;
    }

    public void setLogicalPath(String logicalPath) {
        this.logicalPath = logicalPath;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
