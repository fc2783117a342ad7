/*
 * Keeps one shared progress dialog in a static field, so any caller can show or hide a loading
 * indicator without holding a reference to it. show builds the dialog on first use, or rebuilds it
 * when the caller's context differs from the dialog's. cancel dismisses the dialog and clears the
 * field, so the next show builds a fresh one.
 */
package com.welnotec.wtms.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;

public class ProgressDialogUtil {

    /**
     * Null before the first show and after every cancel; shared by all callers.
     */
    private static MyProgressDialog dialog;

    /**
     * @param message       显示的内容
     * @param isCanCanceled 是否可对话框取消
     */
    public static void show(Context context, String message, boolean isCanCanceled) {
        if (dialog == null) {
            initProgressDialog(context, message, isCanCanceled);

        } else {
            // A Dialog's getContext can be a wrapper around the context it was built with, so its
            // base context is compared too. When neither matches, the old dialog is dropped and
            // rebuilt. A reused dialog keeps the message and cancel setting it was first built
            // with.
            if (dialog.getContext() != context && !(dialog.getContext() instanceof ContextWrapper
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == context)) {
                cancel();
                initProgressDialog(context, message, isCanCanceled);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    private static void initProgressDialog(Context context, String message, boolean isCanCanceled) {
        dialog = new MyProgressDialog(context,message,isCanCanceled);
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void cancel() {
        if (dialog == null) {
            return;
        }
        // The dialog is dismissed if showing, and the reference is always cleared.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        dialog=null;
    }

    /**
     * False both when no dialog exists and when one exists but is hidden.
     */
    public static boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
