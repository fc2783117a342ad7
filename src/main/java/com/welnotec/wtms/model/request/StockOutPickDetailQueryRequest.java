/*
 * Carries the filters of a pick-detail query; Gson writes each field under the JSON key in its
 * @SerializedName annotation, so callers fill it through the setters before it is sent.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 拣货明细查询
 */
@API("StockOutPickDetailQuery")
public class StockOutPickDetailQueryRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("ProductName")
    private String productName;
    /**
     * Left null unless set, and Gson by default drops null fields, so an unset filter sends no
     * Code key at all.
     */
    @SerializedName("Code")
    private String code;
    /**
     * A primitive, so a request whose page was never set still sends Page as 0.
     */
    @SerializedName("Page")
    private int page;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
