package com.welnotec.wtms.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.welnotec.wtms.whapplication.R;

/**
 * Small modal box with a spinner and "加载中...", shown while a server call runs. Touches outside
 * do not close it; the back key does, so a call that never answers does not lock the screen.
 */
public class LoadingDialog extends Dialog {

    private final Context owner;

    public LoadingDialog(Context context) {
        super(context, R.style.MyProgressDialog);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The context the dialog was created for (getContext() gives its themed wrapper).
     */
    public Context getOwner() {
        return owner;
    }
}
