/*
 * Request object for changing an existing allocation: the id that selects it, a remark, the
 * allocation date and the full list of its lines as AllocateDetailStruct objects.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;
import com.welnotec.wtms.model.entity.AllocateDetailStruct;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 调拨更新
 */
@API("AllocateUpdate")
public class AllocateUpdateRequest extends BaseRequest implements Serializable {

    /**
     * Unlike the add request, this type carries an Id, which is what points the update at one
     * existing allocation.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("Remark")
    private String remark;
    /**
     * Gson writes this Date in the format its instance is configured with; a null date is left out
     * under default settings.
     */
    @SerializedName("AllocateDate")
    private Date allocateDate;
    /**
     * Same JSON key as in the add request, but holding full AllocateDetailStruct lines rather than
     * AllocateDetailAddStruct ones.
     */
    @SerializedName("AllocateDetailStructList")
    private List<AllocateDetailStruct> allocateDetailStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getAllocateDate() {
        return allocateDate;
    }

    public void setAllocateDate(Date allocateDate) {
        this.allocateDate = allocateDate;
    }

    public List<AllocateDetailStruct> getAllocateDetailStructList() {
        return allocateDetailStructList;
    }

    public void setAllocateDetailStructList(List<AllocateDetailStruct> allocateDetailStructList) {
        this.allocateDetailStructList = allocateDetailStructList;
    }
}
