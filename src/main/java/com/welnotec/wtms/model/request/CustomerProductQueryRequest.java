/*
 * Paged query request for a customer's products, which can be narrowed by a stock-in plan id or a
 * pick order id and filtered by product name, barcode or model. Each filter is an independent
 * String; the class neither requires one nor stops several being set at once.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 客户产品查询
 */
@API("CustomerProductQuery")
public class CustomerProductQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("CustomerId")
    private String customerId;
    /**
     * StockInPlanId and StockOutPickId sit side by side with no rule here choosing between them; a
     * caller may fill either, both or neither.
     */
    @SerializedName("StockInPlanId")
    private String stockInPlanId;
    @SerializedName("StockOutPickId")
    private String stockOutPickId;
    @SerializedName("ProductName")
    private String productName;
    /**
     * Barcode is a free String; nothing here trims or validates it before it is sent.
     */
    @SerializedName("ProductBarcode")
    private String productBarcode;
    @SerializedName("ProductModel")
    private String productModel;
    /**
     * Page is an int, so it is always written, as 0 if setPage was never called.
     */
    @SerializedName("Page")
    private int page;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStockInPlanId() {
        return stockInPlanId;
    }

    public void setStockInPlanId(String stockInPlanId) {
        this.stockInPlanId = stockInPlanId;
    }

    public String getStockOutPickId() {
        return stockOutPickId;
    }

    public void setStockOutPickId(String stockOutPickId) {
        this.stockOutPickId = stockOutPickId;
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
