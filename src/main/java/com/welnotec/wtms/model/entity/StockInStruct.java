/*
 * Holds a stock-in header: ids, a serial string, a type code, a date, a remark, a total and the
 * list of detail lines, each bound to a JSON key through Gson's @SerializedName. The detail list
 * and the total are stored side by side, and nothing here sums the lines into the total.
 */
package com.welnotec.wtms.model.entity;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.base.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class StockInStruct extends BaseEntity implements Serializable {

    /**
     * Id
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("PurchaseArrivalId")
    private String purchaseArrivalId;

    @SerializedName("StockInSn")
    private String stockInSn;

    @SerializedName("StockInType")
    private int stockInType;

    /**
     * The annotation names only the key, so reading this from JSON relies on the date format the
     * parsing Gson instance is set up with.
     */
    @SerializedName("StockInDate")
    private Date stockInDate;

    /**
     * Remark
     */
    @SerializedName("Remark")
    private String remark;


    /**
     * 入库明细商品列表
     */
    @SerializedName("StockInDetailStructList")
    private List<StockInDetailQueryStruct> stockInDetailStructList;

    /**
     * 总金额
     */
    @SerializedName("Total")
    private BigDecimal total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPurchaseArrivalId() {
        return purchaseArrivalId;
    }

    public void setPurchaseArrivalId(String purchaseArrivalId) {
        this.purchaseArrivalId = purchaseArrivalId;
    }

    public String getStockInSn() {
        return stockInSn;
    }

    public void setStockInSn(String stockInSn) {
        this.stockInSn = stockInSn;
    }

    public int getStockInType() {
        return stockInType;
    }

    public void setStockInType(int stockInType) {
        this.stockInType = stockInType;
    }

    /**
     * Returns the stored mutable Date itself, so calling setTime on the result changes this
     * record's date too.
     */
    public Date getStockInDate() {
        return stockInDate;
    }

    public void setStockInDate(Date stockInDate) {
        this.stockInDate = stockInDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Has no initializer, so it is null until set or filled from a StockInDetailStructList key.
     * The getter returns the stored list, not a copy.
     */
    public List<StockInDetailQueryStruct> getStockInDetailStructList() {
        return stockInDetailStructList;
    }

    public void setStockInDetailStructList(List<StockInDetailQueryStruct> stockInDetailStructList) {
        this.stockInDetailStructList = stockInDetailStructList;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
}
