/*
 * Holds one pick sheet record: header fields that Gson maps from JSON keys such as
 * "StockOutPickSn" and "State", plus two unannotated fields, a batch detail list and a
 * modification status, that callers fill and read through their accessors.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 出货拣货单/退货拣货单列表
 */

public class StockOutPickWTStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("PickType")
    private int pickType;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("StockOutPickSn")
    private String stockOutPickSn;
    /**
     * remark and state lack the private modifier, so other classes in this package can read and
     * write them directly, bypassing the setters.
     */
    @SerializedName("Remark")
    String remark;
    @SerializedName("CreateDate")
    private Date createDate;
    @SerializedName("State")
    int state;
    @SerializedName("TemperatureZone")
    private String temperatureZone;

    /**
     * Starts as an empty ArrayList so callers can add batch rows without a null check; the setter
     * replaces the list reference outright, so passing null makes the getter return null.
     */
    protected List<StockOutPickBatchDetailStruct> mutilBatchDatas = new ArrayList<>();
    public List<StockOutPickBatchDetailStruct> getMutilBatchDatas() { return mutilBatchDatas; }
    public void setMutilBatchDatas(List<StockOutPickBatchDetailStruct> mutilBatchDatas) { this.mutilBatchDatas = mutilBatchDatas; }

    /**
     * Starts at -1 rather than Java's default 0; the getter boxes it to an Integer, so it never
     * returns null even though its return type allows it.
     */
    protected int modifyStatus = -1;
    public String getTemperatureZone() {
        return temperatureZone;
    }

    public void setTemperatureZone(String temperatureZone) {
        this.temperatureZone = temperatureZone;
    }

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
}
