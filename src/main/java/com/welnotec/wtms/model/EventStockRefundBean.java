/*
 * Carries a StockRefundStruct plus an int type code. Both fields are set by the constructor, can
 * be replaced through setters, and are returned by the getters without copying or checks.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.StockRefundStruct;

public class EventStockRefundBean {
    private StockRefundStruct baseBean;
    private int type;

    public EventStockRefundBean(StockRefundStruct baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StockRefundStruct getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(StockRefundStruct baseBean) {
        this.baseBean = baseBean;
    }
}
