/*
 * Reply model for the bubble reminder query, carrying two int states, pick and inventory, plus the
 * ExecuteStatus and Text fields that Gson fills from keys of the same names.
 */
package com.welnotec.wtms.model.response;

import com.google.gson.annotations.SerializedName;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.base.BaseResponse;

import java.io.Serializable;

/**
 * 气泡提醒查询信息
 */
public class BubbleReminderQueryResponse extends BaseResponse implements Serializable{

    /**拣货状态*/
    @SerializedName("PickState")
    private int pickState;
    /**盘点状态*/
    @SerializedName("InventoryState")
    private int inventoryState;

    @SerializedName("Status")
    private ExecuteStatus status;
    @SerializedName("Text")
    private String text;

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

    /**
     * pickState and inventoryState are primitives, so a reply missing "PickState" or
     * "InventoryState" yields 0, which cannot be told apart from an explicit 0.
     */
    public int getPickState() {
        return pickState;
    }

    public void setPickState(int pickState) {
        this.pickState = pickState;
    }

    public int getInventoryState() {
        return inventoryState;
    }

    public void setInventoryState(int inventoryState) {
        this.inventoryState = inventoryState;
    }

}
