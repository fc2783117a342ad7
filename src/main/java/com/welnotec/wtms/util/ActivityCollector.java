/*
 * Tracks the activities that are alive in a static list, which holds them strongly, and the
 * current one through a weak reference. Every method locks on the class, so calls from any thread
 * see one state.
 */
package com.welnotec.wtms.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are created and not yet destroyed, and the one created last.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();
    private static WeakReference<Activity> currentActivity;

    public static synchronized void addActivity(Activity activity) {
        // Adding an activity that is already listed changes nothing.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void reomveActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    public static synchronized void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
