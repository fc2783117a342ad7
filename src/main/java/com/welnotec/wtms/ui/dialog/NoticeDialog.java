/*
 * Builds a full-screen notice dialog that shows caller text as a title, a message and a confirm
 * button label on a white shadowed card. The constructor stores the strings and the callback
 * before calling init, because init writes those fields into the inflated views. Back presses and
 * outside touches are ignored, so the user closes the dialog with the two buttons; confirm first
 * runs the optional callback.
 */
package com.welnotec.wtms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.whapplication.R;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private String titles;
    private String text;
    private String btnText;
    /**
     * May be null, in which case the confirm button only closes the dialog.
     */
    NoticeOnClick onClick;

    public NoticeDialog(Context context, String title, String textstr, String btn, NoticeOnClick click) {
        super(context);
        onClick = click;
        mContext = context;
        titles = title;
        text = textstr;
        btnText = btn;
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            // The window draws a status bar color only when this flag is set, so it is added
            // before setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notice, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout dialog = (LinearLayout) view.findViewById(R.id.ll_notice);
        ShadowDrawable.setShadowDrawable(dialog, Color.parseColor("#ffffff"), SizeUtils.dp2px(8), R.color.default_shadow_color, SizeUtils.dp2px(10), 0, 0);
        Window window = this.getWindow();
        //设置dialog在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is pushed to the screen height, and width and height are both MATCH_PARENT;
        // onWindowAttributesChanged then applies the edited attributes to the window.
        wl.y = ScreenTools.getScreenHeight(mContext);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(wl);
        // Together with the next line, this stops back presses and outside touches from closing
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.findViewById(R.id.dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        TextView tv = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_detail = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_ok);
        tv.setText(titles);
        tv_detail.setText(text);
        tv_ok.setText(btnText);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The confirm id runs the callback when one is set,
        // then dismisses the dialog.
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (onClick != null)
                    onClick.onclick();
                dismiss();
            case R.id.dialog_cancel:
                dismiss();
                break;

        }
    }

    public interface NoticeOnClick {
        void onclick();
    }

}
