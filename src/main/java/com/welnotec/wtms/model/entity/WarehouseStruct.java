/*
 * Holds one node of the warehouse tree with its id, parent id, name, a selection state code and an
 * optional list of batches, all mapped by Gson. The tree is not built here: a node only stores its
 * parent's id as text, so finding children means matching other nodes' parentId against this id.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A warehouse or location; ParentId links it into the warehouse tree. For a product query it also
 * carries the batches of the product held there.
 */
public class WarehouseStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("ParentId")
    private String parentId;
    @SerializedName("WarehouseName")
    private String warehouseName;
    /**
     * Plain int state code, 0 when the JSON omits SelectState.
     */
    @SerializedName("SelectState")
    private int selectState;
    /**
     * Null rather than empty when the response carries no batches for this node.
     */
    @SerializedName("BatchNumberStructList")
    private List<BatchNumberStruct> batchNumberStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public List<BatchNumberStruct> getBatchNumberStructList() {
        return batchNumberStructList;
    }

    public void setBatchNumberStructList(List<BatchNumberStruct> batchNumberStructList) {
        this.batchNumberStructList = batchNumberStructList;
    }
}
