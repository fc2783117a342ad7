/*
 * Pairs a StockInPlanStruct with an int type code. The constructor stores both fields as given,
 * the setters overwrite them, and getBaseBean returns the stored struct reference, possibly null.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.StockInPlanStruct;

/**
 * 入库计划
 */
public class EventStockInPlanBean {
    private StockInPlanStruct baseBean;
    private int type;

    public EventStockInPlanBean(StockInPlanStruct baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StockInPlanStruct getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(StockInPlanStruct baseBean) {
        this.baseBean = baseBean;
    }
}
