/*
 * Bundles the filters for a product lookup carrying the API value ProductQuery. These are a select
 * type, several optional ids tying the search to a customer, a stock-in, an arrival, or a picking
 * batch, wave or order, free-text product fields, and a page number. Gson turns each field into
 * the JSON key from its SerializedName annotation. Only the setters change state, so a caller sets
 * the filters it needs and leaves the rest at their defaults before the object is serialized.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 产品查询
 */
@API("ProductQuery")
public class ProductQueryRequest extends BaseRequest implements Serializable {

    /**
     * The class attaches no meaning to the values and checks no range; with no setter call it
     * stays 0 and is still written as SelectType 0.
     */
    @SerializedName("SelectType")
    private int selectType;
    /**
     * The id filters are plain strings; an id left unset stays null, and default Gson omits it
     * from the JSON rather than writing null.
     */
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("StockInId")
    private String stockInId;
    @SerializedName("PurchaseArrivalId")
    private String purchaseArrivalId;
    @SerializedName("StockOutPickBatchId")
    private String stockOutPickBatchId;
    @SerializedName("StockOutPickWaveId")
    private String stockOutPickWaveId;
    @SerializedName("StockOutPickOrderId")
    private String stockOutPickOrderId;
    /**
     * Name, barcode and model are passed through exactly as given, with no trimming or case change
     * here.
     */
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("ProductBarcode")
    private String productBarcode;
    @SerializedName("ProductModel")
    private String productModel;
    /**
     * No lower bound is checked, so 0 or a negative page goes out unchanged; an unset page is sent
     * as 0.
     */
    @SerializedName("Page")
    private int page;

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStockInId() {
        return stockInId;
    }

    public void setStockInId(String stockInId) {
        this.stockInId = stockInId;
    }

    public String getPurchaseArrivalId() {
        return purchaseArrivalId;
    }

    public void setPurchaseArrivalId(String purchaseArrivalId) {
        this.purchaseArrivalId = purchaseArrivalId;
    }

    public String getStockOutPickBatchId() {
        return stockOutPickBatchId;
    }

    public void setStockOutPickBatchId(String stockOutPickBatchId) {
        this.stockOutPickBatchId = stockOutPickBatchId;
    }

    public String getStockOutPickWaveId() {
        return stockOutPickWaveId;
    }

    public void setStockOutPickWaveId(String stockOutPickWaveId) {
        this.stockOutPickWaveId = stockOutPickWaveId;
    }

    public String getStockOutPickOrderId() {
        return stockOutPickOrderId;
    }

    public void setStockOutPickOrderId(String stockOutPickOrderId) {
        this.stockOutPickOrderId = stockOutPickOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
