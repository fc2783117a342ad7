/*
 * Builds a toast with the given duration and shows it, directly on the main thread or through a
 * Handler post from any other thread.
 */
package com.welnotec.wtms.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welnotec.wtms.base.BaseApplication;

/**
 * Short and long toasts; callable from any thread (shown on the main thread).
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    private static void makeToast(Context context, final String text, final int duration) {
        // A null context falls back to the application's stored context, so callers without a
        // screen can still show a toast.
        final Context ctx = context != null ? context : BaseApplication.getInstance().context;
        // On the main thread the toast is shown before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, duration).show();
                }
            });
        }
    }
}
