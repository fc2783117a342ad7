/*
 * Holds a StockOutStruct alongside an int type code. Nothing is validated or copied, so any int
 * (including 0 or negatives) and any struct reference (including null) is kept.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.StockOutStruct;

public class EventStockOutBean {
    private StockOutStruct baseBean;
    private int type;

    public EventStockOutBean(StockOutStruct baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StockOutStruct getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(StockOutStruct baseBean) {
        this.baseBean = baseBean;
    }
}
