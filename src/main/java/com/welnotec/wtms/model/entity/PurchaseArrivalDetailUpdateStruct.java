/*
 * Carries one detail line of a purchase arrival as a plain bean whose fields Gson reads and writes
 * under the capitalised JSON keys in the @SerializedName annotations, for example quantityFact as
 * "QuantityFact". It only stores and returns values through getters and setters, with no
 * validation or derived fields, and implements Serializable so instances can also go through Java
 * serialization.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 采购单内容
 */

public class PurchaseArrivalDetailUpdateStruct extends BaseEntity implements Serializable {
    /**
     * Price and total are set independently; nothing here computes total from price and a
     * quantity, so callers must keep the two consistent themselves.
     */
    @SerializedName("Price")
    private BigDecimal price;
    @SerializedName("Total")
    private BigDecimal total;
    /**
     * Planned and actual quantities are primitive doubles, so an unset field reads as 0.0 rather
     * than null, and fractional amounts are accepted.
     */
    @SerializedName("QuantityPlan")
    private double quantityPlan;
    @SerializedName("QuantityFact")
    private double quantityFact;
    @SerializedName("Sort")
    private int sort;
    /**
     * Any int is accepted for detailType; the meaning of its codes is decided outside this class.
     */
    @SerializedName("DetailType")
    private int detailType;
    @SerializedName("PurchaseArrivalDetailId")
    private String purchaseArrivalDetailId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("BatchNumber")
    private String batchNumber;
    @SerializedName("ContainerCode")
    private String containerCode;
    /**
     * The Date fields are mutable and the setters and getters pass the same object through without
     * copying, so changing a passed-in or returned Date changes this record as well.
     */
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("Reason")
    private String reason;

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }


    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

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

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }
}
