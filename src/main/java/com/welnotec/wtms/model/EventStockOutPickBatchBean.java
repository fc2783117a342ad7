/*
 * Bundles one BatchVM with an int type code in a mutable object. The constructor assigns both, and
 * getBaseBean returns the same BatchVM instance that was last stored.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.vm.BatchVM;

public class EventStockOutPickBatchBean {
    private BatchVM baseBean;
    private int type;

    public EventStockOutPickBatchBean(BatchVM baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BatchVM getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(BatchVM baseBean) {
        this.baseBean = baseBean;
    }
}
