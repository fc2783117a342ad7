/*
 * Stand-in for com.zhy.android.percent.support.PercentLinearLayout of hongyangAndroid's
 * percent-support-extends (no registry serves it). The app only declares and finds it (the home
 * grid cell's root, ll_root) and no layout uses its percent attributes, so it is a plain
 * LinearLayout under the library's name.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
