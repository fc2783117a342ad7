/*
 * Describes one line of a received purchase arrival for the request carrying the API value
 * PurchaseArrivalDetailUpdate. It holds the arrival detail and product ids, container and batch,
 * dates, planned and actual quantities, money amounts and sort position. Gson maps each field to
 * the JSON key in its SerializedName annotation. The class only stores what the caller sets; it
 * computes nothing and checks no relation between the fields.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 到货收货明细更新
 */
@API("PurchaseArrivalDetailUpdate")
public class PurchaseArrivalDetailUpdateRequest extends BaseRequest implements Serializable {

    @SerializedName("PurchaseArrivalDetailId")
    private String purchaseArrivalDetailId;
    @SerializedName("ProductId")
    private String productId;
    /**
     * DetailType and Sort are ints that default to 0 and are written even when never set.
     */
    @SerializedName("DetailType")
    private int detailType;
    @SerializedName("Reason")
    private String reason;
    @SerializedName("ContainerCode")
    private String containerCode;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Both Date fields are written in whatever date format the serializing Gson instance is
     * configured with; under Gson's default settings, null dates are omitted.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    /**
     * The quantities are doubles, so fractional amounts such as 2.5 are kept. Plan and fact are
     * stored independently; nothing here compares them or requires them to match.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    /**
     * BigDecimal keeps exact decimal digits and scale, so 12.50 stays 12.50 instead of becoming a
     * binary double. Total is not derived from Price and quantity by this class, so the caller
     * must fill both.
     */
    @SerializedName("Price")
    private BigDecimal price;
    @SerializedName("Total")
    private BigDecimal total;
    @SerializedName("Sort")
    private int sort;

    public String getPurchaseArrivalDetailId() {
        return purchaseArrivalDetailId;
    }

    public void setPurchaseArrivalDetailId(String purchaseArrivalDetailId) {
        this.purchaseArrivalDetailId = purchaseArrivalDetailId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing the returned object changes
     * what this request will send.
     */
    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public double getQuantityPlan() {
        return quantityPlan;
    }

    public void setQuantityPlan(double quantityPlan) {
        this.quantityPlan = quantityPlan;
    }

    public double getQuantityFact() {
        return quantityFact;
    }

    public void setQuantityFact(double quantityFact) {
        this.quantityFact = quantityFact;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
