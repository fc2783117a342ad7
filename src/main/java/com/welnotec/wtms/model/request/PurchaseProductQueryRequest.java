/*
 * Request body for the "PurchaseProductQuery" API named in its @API annotation, carrying a page
 * number, the id of a purchase arrival and product name, model and barcode filters, each written
 * by Gson under its @SerializedName key.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

@API("PurchaseProductQuery")
public class PurchaseProductQueryRequest extends BaseRequest implements Serializable {

    /**
     * As an int, page is always serialized, defaulting to 0 when never set.
     */
    @SerializedName("Page")
    private int page;
    /**
     * The String filters stay null until set; Gson by default leaves null fields out of the JSON
     * it writes, so unset filters are simply absent from the request.
     */
    @SerializedName("ProductBarcode")
    private String productBarcode;
    @SerializedName("ProductModel")
    private String productModel;
    @SerializedName("ProductName")
    private String productName;
    @SerializedName("PurchaseArrivalId")
    private String purchaseArrivalId;
    public String getPurchaseArrivalId() {
        return purchaseArrivalId;
    }

    public void setPurchaseArrivalId(String purchaseArrivalId) {
        this.purchaseArrivalId = purchaseArrivalId;
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
