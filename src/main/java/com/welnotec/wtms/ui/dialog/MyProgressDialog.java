/*
 * Shows a themed progress dialog with one text line: the given message, or a fixed default text
 * when the message is null or empty. The constructor argument decides whether the user can cancel
 * it.
 */
package com.welnotec.wtms.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.welnotec.wtms.whapplication.R;

public class MyProgressDialog extends Dialog {

    private TextView tvMessage;

    public MyProgressDialog(@NonNull Context context, String message, boolean cancelable) {
        super(context, R.style.MyProgressDialog);
        setContentView(R.layout.dialog_progress_simple);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        setCancelable(cancelable);
        tvMessage.setText(TextUtils.isEmpty(message) ? "玩命加载中..." : message);
    }
}
