/*
 * Carries an InventoryQueryResponse and an int type code as one object. No value is checked or
 * copied, so getBaseBean hands back exactly the response reference passed to the constructor or
 * setter.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.response.InventoryQueryResponse;

public class EventInventoryBean {
    private InventoryQueryResponse baseBean;
    private int type;

    public EventInventoryBean(InventoryQueryResponse baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InventoryQueryResponse getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(InventoryQueryResponse baseBean) {
        this.baseBean = baseBean;
    }
}
