/*
 * Customer query reply that Gson fills from JSON: the customers arrive under "CustomerStructList"
 * as CustomerStruct items, next to the "Status" and "Text" result fields.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;
import com.welnotec.wtms.model.entity.CustomerStruct;

import java.io.Serializable;
import java.util.List;

/**
 * 客户查询信息
 */
public class CustomerQueryResponse extends BaseResponse implements Serializable{

    /**
     * Null when the key is absent and an empty list when the reply sends [], so code that iterates
     * it needs a null check.
     */
    @SerializedName("CustomerStructList")
    private List<CustomerStruct> customerStructList;
    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

    /**
     * Returns the stored reference itself.
     */
    public List<CustomerStruct> getCustomerStructList() {
        return customerStructList;
    }

    public void setCustomerStructList(List<CustomerStruct> customerStructList) {
        this.customerStructList = customerStructList;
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
