package com.welnotec.wtms.util;

import android.content.res.Resources;

/**
 * Unit conversion with the device's display density.
 */
public class SizeUtils {

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
