/*
 * Keeps at most one loading dialog for the whole app in a static field, and runs both show and
 * hide on the main thread through a shared Handler, directly when the caller is already on it.
 * show reuses the dialog while the same context asks again and replaces it when another context
 * asks; hide clears the field before dismissing.
 */
package com.welnotec.wtms.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnotec.wtms.ui.view.LoadingDialog;

/**
 * One app-wide loading dialog. Both calls may come from any thread; the work is done on the main
 * thread in call order. hideLoading without a shown dialog does nothing.
 */
public class LoadingUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LoadingDialog loadingDialog;

    public static void showLoading(final Context context) {
        // On the main thread the dialog appears before this call returns; from any other thread it
        // appears once the main looper reaches the posted task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
        }
    }

    public static void hideLoading() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hide();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }

    private static void show(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A dialog made for another context is dismissed and dropped, so the dialog that is shown
        // belongs to the screen now asking.
        if (loadingDialog != null && loadingDialog.getOwner() != context) {
            hide();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private static void hide() {
        if (loadingDialog == null) {
            return;
        }
        LoadingDialog dialog = loadingDialog;
        // The field is cleared before dismiss, so a dismiss that throws still leaves the next show
        // to build a fresh dialog.
        loadingDialog = null;
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of its screen is already gone.
            }
        }
    }
}
