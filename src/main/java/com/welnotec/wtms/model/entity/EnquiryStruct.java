/*
 * Holds one enquiry record read from JSON by Gson, with start and end place, vehicle, timing and
 * quantity fields and a list of EnquiryDetailQueryStruct rows. Every field binds to the JSON key
 * in its SerializedName annotation, and keys absent from the JSON leave Java defaults (null, 0 or
 * 0.0). The class adds no derived values or checks.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EnquiryStruct extends BaseEntity implements Serializable {
    @SerializedName("Id")
    private String id;

    @SerializedName("EnquiryName")
    private String enquiryName;

    /**
     * transportDate, startDate and endDate are separate Dates; nothing here requires startDate to
     * precede endDate or either to bracket transportDate.
     */
    @SerializedName("TransportDate")
    private Date transportDate;
    @SerializedName("StartPlace")
    private String startPlace;
    @SerializedName("EndPlace")
    private String endPlace;
    @SerializedName("VehicleModel")
    private String vehicleModel;
    /**
     * Kept as a String rather than a number, so whatever text or number the JSON carries is stored
     * as text unchanged.
     */
    @SerializedName("VehicleLength")
    private String vehicleLength;
    /**
     * Primitive int, so a missing TrackType key yields 0; the meaning of each code is not defined
     * in this class.
     */
    @SerializedName("TrackType")
    private int trackType;
    @SerializedName("Unit")
    private String unit;
    /**
     * Primitive double, so a missing or null SettleQuantity reads as 0.0, the same as an explicit
     * zero.
     */
    @SerializedName("SettleQuantity")
    private double settleQuantity;
    @SerializedName("StartDate")
    private Date startDate;
    @SerializedName("EndDate")
    private Date endDate;
    @SerializedName("Remark")
    private String remark;

    /**
     * Null if the key is absent and empty for []; Gson fills it with one EnquiryDetailQueryStruct
     * per JSON array element, in array order.
     */
    @SerializedName("EnquiryDetailQueryStructList")
    private List<EnquiryDetailQueryStruct> enquiryDetailQueryStructList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnquiryName() {
        return enquiryName;
    }

    public void setEnquiryName(String enquiryName) {
        this.enquiryName = enquiryName;
    }

    public Date getTransportDate() {
        return transportDate;
    }

    public void setTransportDate(Date transportDate) {
        this.transportDate = transportDate;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(String startPlace) {
        this.startPlace = startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(String endPlace) {
        this.endPlace = endPlace;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Hands back the same list that is stored, so edits by callers change this record directly.
     */
    public List<EnquiryDetailQueryStruct> getEnquiryDetailQueryStructList() {
        return enquiryDetailQueryStructList;
    }

    public void setEnquiryDetailQueryStructList(List<EnquiryDetailQueryStruct> enquiryDetailQueryStructList) {
        this.enquiryDetailQueryStructList = enquiryDetailQueryStructList;
    }
}
