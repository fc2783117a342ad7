/*
 * Describes one stock transfer to add: the product, the source warehouse and container, batch and
 * date details, the quantity, the target warehouse and container, and a remark. Each field is
 * written by Gson under its @SerializedName key, and null fields are dropped under default Gson
 * settings.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;
import java.util.Date;

/**
 * 移库添加
 */
@API("StockTransferAdd")
public class StockTransferAddRequest extends BaseRequest implements Serializable {

    @SerializedName("ProductId")
    private String productId;
    /**
     * Source side of the move; the matching target values are WarehouseInId and InContainerCode
     * further down.
     */
    @SerializedName("WarehouseOutId")
    private String warehouseOutId;
    @SerializedName("OutContainerCode")
    private String outContainerCode;
    @SerializedName("BatchNumber")
    private String batchNumber;
    /**
     * Production and expiry dates are written in the date format configured on the Gson instance
     * in use; this class sets no order between them.
     */
    @SerializedName("ProductionDate")
    private Date productionDate;
    @SerializedName("ExpiryDate")
    private Date expiryDate;
    /**
     * A primitive double: an unset quantity is sent as 0.0, and a fractional amount such as 2.5 is
     * sent as 2.5.
     */
    @SerializedName("Quantity")
    private double quantity;
    /**
     * Target warehouse id, the counterpart of WarehouseOutId.
     */
    @SerializedName("WarehouseInId")
    private String warehouseInId;
    /**
     * Target container code, paired with OutContainerCode on the source side.
     */
    @SerializedName("InContainerCode")
    private String inContainerCode;
    @SerializedName("Remark")
    private String remark;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWarehouseOutId() {
        return warehouseOutId;
    }

    public void setWarehouseOutId(String warehouseOutId) {
        this.warehouseOutId = warehouseOutId;
    }

    public String getOutContainerCode() {
        return outContainerCode;
    }

    public void setOutContainerCode(String outContainerCode) {
        this.outContainerCode = outContainerCode;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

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

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getWarehouseInId() {
        return warehouseInId;
    }

    public void setWarehouseInId(String warehouseInId) {
        this.warehouseInId = warehouseInId;
    }

    public String getInContainerCode() {
        return inContainerCode;
    }

    public void setInContainerCode(String inContainerCode) {
        this.inContainerCode = inContainerCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
