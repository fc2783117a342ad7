/*
 * Receives a product query reply: a list of ProductStruct entries plus the status and text, each
 * filled by Gson from its @SerializedName key.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.ProductStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 产品查询
 */
public class ProductQueryResponse extends BaseResponse implements Serializable {

    /**
     * Null when the reply lacks ProductStructList; an empty array in the JSON gives an empty list
     * instead.
     */
    @SerializedName("ProductStructList")
    private List<ProductStruct> productStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Hands out the stored list, so changes made by a caller show in this response.
     */
    public List<ProductStruct> getProductStructList() {
        return productStructList;
    }

    public void setProductStructList(List<ProductStruct> productStructList) {
        this.productStructList = productStructList;
    }

    public ExecuteStatus getStatus() {
        return status;
    }

    public void setStatus(ExecuteStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
