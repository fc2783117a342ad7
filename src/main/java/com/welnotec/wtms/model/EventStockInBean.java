/*
 * Wraps a StockInStruct and an int type code in a mutable holder. The struct reference is stored
 * and returned unchanged, and the type code's values are not restricted here.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.StockInStruct;

public class EventStockInBean {
    private StockInStruct baseBean;
    private int type;

    public EventStockInBean(StockInStruct baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StockInStruct getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(StockInStruct baseBean) {
        this.baseBean = baseBean;
    }
}
