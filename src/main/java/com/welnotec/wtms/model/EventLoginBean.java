/*
 * Couples a LoginQueryResponse with an int type code. Both are stored as passed to the
 * constructor, may be swapped through the setters, and null is accepted for the response.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.response.LoginQueryResponse;

public class EventLoginBean {
    private LoginQueryResponse baseBean;
    private int type;

    public EventLoginBean(LoginQueryResponse baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LoginQueryResponse getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(LoginQueryResponse baseBean) {
        this.baseBean = baseBean;
    }
}
