/*
 * Sends a product id and a scanned code for the StockTransferScanQuery call, each under its
 * @SerializedName key; a null value is omitted under default Gson settings.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 移库扫码查询
 */
@API("StockTransferScanQuery")
public class StockTransferScanQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("ProductId")
    private String productId;
    @SerializedName("Code")
    private String code;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
