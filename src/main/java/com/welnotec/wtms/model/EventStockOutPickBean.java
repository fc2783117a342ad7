/*
 * Bundles a StockOutPickBatchQueryResponse with an int type code into one mutable object. Both
 * values are set by the constructor and can be replaced by setters, and the response reference is
 * held as given, not copied.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.response.StockOutPickBatchQueryResponse;

public class EventStockOutPickBean {
    private StockOutPickBatchQueryResponse baseBean;
    private int type;

    public EventStockOutPickBean(StockOutPickBatchQueryResponse baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StockOutPickBatchQueryResponse getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(StockOutPickBatchQueryResponse baseBean) {
        this.baseBean = baseBean;
    }
}
