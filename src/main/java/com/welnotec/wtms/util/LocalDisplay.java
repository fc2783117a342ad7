/*
 * Copies the display metrics of a context into static fields for later reads; the fields stay zero
 * until init runs with a non-null context.
 */
package com.welnotec.wtms.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size and density of the device, read once a screen is created.
 */
public class LocalDisplay {

    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY;
    public static int SCREEN_WIDTH_DP;
    public static int SCREEN_HEIGHT_DP;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
        // The dp values are truncated: 1080 px at density 2.75 gives 392.7, which is stored as 392
        // dp.
        SCREEN_WIDTH_DP = (int) (SCREEN_WIDTH_PIXELS / dm.density);
        SCREEN_HEIGHT_DP = (int) (SCREEN_HEIGHT_PIXELS / dm.density);
    }
}
