/*
 * Carries a button label, an int image resource id and an int stockState. It implements
 * Serializable so instances can be written with Java serialization, and every field is open to
 * plain setters.
 */
package com.welnotec.wtms.model;

import java.io.Serializable;

public class HomeBtnBean implements Serializable {
    private String btnName;
    private int imaResId;
    /**
     * Starts at 0, and both the no-argument and the two-argument constructors leave it there.
     */
    private int stockState = 0;

    public HomeBtnBean() {
    }

    /**
     * Takes the image id before the label, the reverse of the field order, so swapped arguments
     * would not compile only because the types differ.
     */
    public HomeBtnBean(int imaResId, String btnName) {
        this.btnName = btnName;
        this.imaResId = imaResId;
    }

    public HomeBtnBean(int imaResId, String btnName, int stockState) {
        this.btnName = btnName;
        this.imaResId = imaResId;
        this.stockState = stockState;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public int getImaResId() {
        return imaResId;
    }

    public void setImaResId(int imaResId) {
        this.imaResId = imaResId;
    }

    public int getStockState() {
        return stockState;
    }

    public void setStockState(int stockState) {
        this.stockState = stockState;
    }
}
