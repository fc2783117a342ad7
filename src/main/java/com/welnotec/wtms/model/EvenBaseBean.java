/*
 * Pairs an ArrayList of StockInDetailStruct rows with an int type code in one mutable holder. The
 * constructor and setBaseBean keep the caller's list itself, so later edits to that list show
 * through getBaseBean.
 */
package com.welnotec.wtms.model;

import com.welnotec.wtms.model.entity.StockInDetailStruct;

import java.util.ArrayList;

public class EvenBaseBean {
    private ArrayList<StockInDetailStruct> baseBean;
    private int type;

    public EvenBaseBean(ArrayList<StockInDetailStruct> baseBean, int type) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<StockInDetailStruct> getBaseBean() {
        return baseBean;
    }

    public void setBaseBean(ArrayList<StockInDetailStruct> baseBean) {
        this.baseBean = baseBean;
    }
}
