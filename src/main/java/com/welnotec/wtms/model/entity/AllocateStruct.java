/*
 * Describes an allocation header read from JSON by Gson: id, allocateSn, date and remark, plus the
 * AllocateDetailStruct rows that belong to it. Fields are filled by Gson or by setters, and
 * nothing here computes or validates them.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AllocateStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("AllocateSn")
    private String allocateSn;
    @SerializedName("AllocateDate")
    private Date allocateDate;
    @SerializedName("Remark")
    private String remark;

    /**
     * Null when the JSON lacks this key and empty when it holds []; code that iterates it has to
     * handle both cases.
     */
    @SerializedName("AllocateDetailStructList")
    private List<AllocateDetailStruct> allocateDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAllocateSn() {
        return allocateSn;
    }

    public void setAllocateSn(String allocateSn) {
        this.allocateSn = allocateSn;
    }

    public Date getAllocateDate() {
        return allocateDate;
    }

    public void setAllocateDate(Date allocateDate) {
        this.allocateDate = allocateDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this
     * allocation.
     */
    public List<AllocateDetailStruct> getAllocateDetailStructList() {
        return allocateDetailStructList;
    }

    public void setAllocateDetailStructList(List<AllocateDetailStruct> allocateDetailStructList) {
        this.allocateDetailStructList = allocateDetailStructList;
    }
}
