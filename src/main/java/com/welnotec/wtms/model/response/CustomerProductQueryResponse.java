/*
 * Decoded reply of the customer product query: a list of ProductStruct read from
 * "ProductStructList", together with the usual "Status" and "Text" fields.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.ProductStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 客户产品查询信息
 */
public class CustomerProductQueryResponse extends BaseResponse implements Serializable{

    /**产品列表*/
    @SerializedName("ProductStructList")
    private List<ProductStruct> productStructList;
    /**
     * Gson leaves this null when the JSON carries no "Status" key, and the same holds for Text and
     * the product list, so each getter can return null.
     */
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the held list, not a copy.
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
