/*
 * Returns the display height in pixels from the context's resources.
 */
package com.welnotec.wtms.util;

import android.content.Context;

/**
 * Screen size queries.
 */
public class ScreenTools {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
