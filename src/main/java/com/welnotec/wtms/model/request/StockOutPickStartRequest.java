/*
 * Wraps the single Id value sent for the StockOutPickStart call; Gson writes it under the key Id,
 * and a null id is left out under default Gson settings.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 开始分拣
 */
@API("StockOutPickStart")
public class StockOutPickStartRequest extends BaseRequest implements Serializable {

    @SerializedName("Id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
