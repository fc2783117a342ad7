/*
 * Builds a fixed two-level red-dot tree once, statically, for the whole app: a main dot with
 * "pick" and "inventory" children.
 */
package com.welnotec.wtms.model.vm;

import com.welnotec.wtms.ui.view.reddot.Reddot;

public class ReddotListVM {

    //二级页面的小红点
    public static Reddot mainReddot = new Reddot("mainReddot");
    // 拣货
    public static Reddot secondReedot1 = new Reddot("pick", mainReddot);

    //点货
    public static Reddot secondReedot2 = new Reddot("inventory", mainReddot);

    /**
     * Calling this empty method triggers class initialization, which creates the three dots.
     */
    public static void init() {
    }
}
