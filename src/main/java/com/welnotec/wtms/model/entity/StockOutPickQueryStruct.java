/*
 * Describes one pick document returned by a query: header values mapped by @SerializedName plus a
 * list of StockOutPickDetailStruct lines. Two more fields have no fixed JSON key and start with
 * defaults: a list of StockOutPickBatchDetailStruct entries, which starts empty, and a modify
 * status, which starts at -1.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockOutPickQueryStruct extends BaseEntity implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("PickType")
    private int pickType;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("CustomerShortName")
    private String customerShortName;
    @SerializedName("StockOutPickSn")
    private String stockOutPickSn;
    @SerializedName("CreateDate")
    private Date createDate;
    /**
     * state, remark and the detail list have no access modifier, so other classes in this package
     * can reach them directly as well as through the accessors.
     */
    @SerializedName("State")
    int state;
    @SerializedName("Remark")
    String remark;
    /**
     * This list has no initializer, so it is null when the key is absent, unlike mutilBatchDatas.
     */
    @SerializedName("StockOutPickDetailStructList")
    List<StockOutPickDetailStruct> stockOutPickDetailStructList;


    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list unless null is set. The
     * getter hands out the live list, so adding to it changes this object.
     */
    protected List<StockOutPickBatchDetailStruct> mutilBatchDatas = new ArrayList<>();

    public List<StockOutPickBatchDetailStruct> getMutilBatchDatas() {
        return mutilBatchDatas;
    }

    public void setMutilBatchDatas(List<StockOutPickBatchDetailStruct> mutilBatchDatas) {
        this.mutilBatchDatas = mutilBatchDatas;
    }

    /**
     * Starts at -1 and keeps that value through Gson parsing when absent, since the implicit
     * no-argument constructor runs the initializer.
     */
    protected int modifyStatus = -1;

    /**
     * Boxes the int field, so the result is never null. Unlike StockOutDetailStruct, the setter
     * takes a primitive int.
     */
    public Integer getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPickType() {
        return pickType;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerShortName() {
        return customerShortName;
    }

    public void setCustomerShortName(String customerShortName) {
        this.customerShortName = customerShortName;
    }

    public String getStockOutPickSn() {
        return stockOutPickSn;
    }

    public void setStockOutPickSn(String stockOutPickSn) {
        this.stockOutPickSn = stockOutPickSn;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<StockOutPickDetailStruct> getStockOutPickDetailStructList() {
        return stockOutPickDetailStructList;
    }

    public void setStockOutPickDetailStructList(List<StockOutPickDetailStruct> stockOutPickDetailStructList) {
        this.stockOutPickDetailStructList = stockOutPickDetailStructList;
    }
}
