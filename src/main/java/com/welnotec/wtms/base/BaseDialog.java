package com.welnotec.wtms.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.welnotec.wtms.whapplication.R;

/**
 * Base of the app's dialogs: no title and a transparent window, so the subclass's full-screen
 * layout draws its own card over the dimmed screen behind.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * How dark the screen behind the dialog gets, 0 (not at all) to 1 (black).
     */
    public BaseDialog dimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(amount);
        }
        return this;
    }
}
