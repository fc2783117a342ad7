/*
 * Wraps one AllocateStruct together with an int type code. The constructor sets both, setters may
 * replace either, and getBaseBean returns the same AllocateStruct reference that was stored.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.AllocateStruct;

public class EventAllocateBean {
    private AllocateStruct baseBean;
    private int type;

    public EventAllocateBean(AllocateStruct baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AllocateStruct getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(AllocateStruct baseBean) {
        this.baseBean = baseBean;
    }
}
