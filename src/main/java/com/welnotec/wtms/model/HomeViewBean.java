package com.welnotec.wtms.model;

/**
 * One module row of the home page: icon resource, title, description and the count of open tasks
 * shown as a badge.
 */
public class HomeViewBean {
    private int iconRes;
    private String title;
    private String desc;
    private int count;

    public HomeViewBean(int iconRes, String title, String desc, int count) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
        this.count = count;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
