package com.welnotec.wtms.model.vm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  此类为 websocket  推送消息  vm
 */

public class WebSocketDetailVm implements Serializable {

    /**
     * The key "PdaId" must match the pushed JSON exactly; a renamed field would still bind through
     * this annotation.
     */
    @SerializedName("PdaId")
    String pdaId;

    public String getPdaId() {
        return pdaId;
    }

    public void setPdaId(String pdaId) {
        this.pdaId = pdaId;
    }

    /**
     * 1	入库收货	task_receipt
     * 2	入库上架	task_put_away
     * 3	出库拣货	task_pick
     * 4	移库补货	task_move_inventory
     * 5	即时任务	task_immediate
     * 6	盘点	    task_stocktaking
     * 7	在库管理	task_inventory_management
     */
    @SerializedName("Module")
    int module;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
