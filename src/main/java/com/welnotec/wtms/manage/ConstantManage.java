/*
 * Holds the app-wide fixed values: server request addresses, the query fragments that name each
 * server method, intent extra keys, the admin role number, and the two parallel arrays that
 * describe the home-screen buttons.
 */
package com.welnotec.wtms.manage;

import com.welnotec.wtms.whapplication.R;

public class ConstantManage {
    public static final String PUBLIC_COOK = "Puble_cook";
    public static final String PUBLISH = "Key";
    /**
     * Ends with "tokenId=", so a token and then one of the "&method=...&parameter=" fragments
     * below can be appended directly to form one query string.
     */
    public static final String BASE_LINK = "http://203.0.113.10:8804/App/HttpServer?tokenId=";
    /**
     * Same prefix as BASE_LINK but with "api/" already appended after "tokenId=", so it is not
     * interchangeable with the other links.
     */
    public static final String LINK ="http://203.0.113.10:8804/App/HttpServer?tokenId=api/";
    public static final String INVENTORY_LINK = "http://203.0.113.10:8804/App/HttpServer?tokenId=";
    public static final String STOCKOUT_LINK = "http://203.0.113.10:8804/App/HttpServer?tokenId=";
    //fragment判断状态
    public static final String INTENTTAG = "intentTag";
    public static final String INTENTTAG2 = "intentTag2";
    public static final String INTENTTAG3 = "intentTag3";


    public static final int ROLE_ADMIN = 1;//超级管理员

    // 首页按钮列表
    public static final String[] btnNameList = { "入库管理", "计划入库", "盘点",
            "出库管理", "出库拣选", "调拨管理" };


    /**
     * Parallel to btnNameList: entry i is the icon for name i, and both arrays hold six entries,
     * so adding a button means adding to both at the same index.
     */
    public static final int[] btnImgList = { R.drawable.stock_in,
            R.drawable.stock_in, R.drawable.inventory,
            R.drawable.stock_out,R.drawable.stock_out,
            R.drawable.allocate_ic };

    public static final String LINK_LOGIN = "&method=LoginQuery&parameter=";//管理员登录
    public static final String VERSION_UPDATE = "&method=VersionUpgradeQuery&parameter=";//版本更新
    public static final String DEVICE_STATUS = "&method=AccessibleDeviceQuery&parameter=";//查询设备状态
    public static final String CUSTOMER_QUERY = "&method=CustomerQuery&parameter=";//收货客户
    public static final String PROVIDER_QUERY = "&method=ProviderQuery&parameter=";//供应商
    /**
     * Unlike the method fragments, this is a path beginning with "/", not a query fragment to
     * place after a token.
     */
    public static final String INSTALLURL = "/Home/SetupApk?terminalType=1";
}
