/*
 * Asks for the state of one document, identified by a data type number and an Id, both written
 * under their @SerializedName keys.
 */
package com.welnotec.wtms.model.request;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.annotation.API;
import com.welnotec.wtms.model.base.BaseRequest;

import java.io.Serializable;

/**
 * 单据状态查询
 */
@API("StockStateQuery")
public class StockStateQueryRequest extends BaseRequest implements Serializable {

    /**
     * An unset data type is sent as 0.
     */
    @SerializedName("DataType")
    private int dataType;
    @SerializedName("Id")
    private String id;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
