/*
 * Request object for creating an allocation: a remark plus the list of new lines, each an
 * AllocateDetailAddStruct, serialized under AllocateDetailStructList.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.AllocateDetailAddStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 调拨添加
 */
@API("AllocateAdd")
public class AllocateAddRequest extends BaseRequest implements Serializable {

    @SerializedName("Remark")
    private String remark;
    /**
     * Stored by reference, so lines added to the list after the setter but before serialization
     * are still sent; the JSON key matches the update request's, though the element type differs.
     */
    @SerializedName("AllocateDetailStructList")
    private List<AllocateDetailAddStruct> allocateDetailStructList;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AllocateDetailAddStruct> getAllocateDetailStructList() {
        return allocateDetailStructList;
    }

    public void setAllocateDetailStructList(List<AllocateDetailAddStruct> allocateDetailStructList) {
        this.allocateDetailStructList = allocateDetailStructList;
    }
}
