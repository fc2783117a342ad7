/*
 * Builds a full-screen two-button notice dialog on a white shadowed card, where both buttons
 * report to the caller. One constructor takes only a confirm label; the other also takes a cancel
 * label. Either constructor fills the fields before init copies them into the views. A confirm tap
 * calls onclick and a cancel tap calls onCancleClick, each before the dialog closes. Outside
 * touches are ignored, but this class never calls setCancelable itself.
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
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

public class NoticeDialogCancleClick extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private String titles;
    private String text;
    private String btnText;
    /**
     * Stays null with the five-argument constructor, so the cancel button keeps the label from its
     * layout.
     */
    private String btnCancleText;
    NoticeOnClick onClick;

    public NoticeDialogCancleClick(Context context, String title, String textstr, String btn,
                                   NoticeOnClick click) {
        super(context);
        onClick = click;
        mContext = context;
        titles = title;
        text = textstr;
        btnText = btn;
        init();
    }

    /**
     * The cancel label comes before the confirm label here, which is the opposite of their order
     * on screen in the field list; swapping them silently mislabels the buttons.
     */
    public NoticeDialogCancleClick(Context context, String title, String textstr, String btncancle,
                                   String btnok, NoticeOnClick click) {
        super(context);
        onClick = click;
        mContext = context;
        titles = title;
        text = textstr;
        btnText = btnok;
        btnCancleText = btncancle;
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Takes effect only because the flag on the previous line is set first.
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
        // Moves the window's y to the screen height; with both sizes at MATCH_PARENT the window
        // still covers the whole screen.
        wl.y = ScreenTools.getScreenHeight(mContext);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(false);
        view.findViewById(R.id.dialog_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        TextView tv = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_detail = (TextView) view.findViewById(R.id.dialog_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_ok);
        TextView tv_cancle = (TextView) view.findViewById(R.id.dialog_cancel);
        tv.setText(titles);
        tv_detail.setText(text);
        tv_ok.setText(btnText);
        // A null or empty cancel label leaves the layout's default text in place.
        if (!StringUtil.isEmpty(btnCancleText)) {
            tv_cancle.setText(btnCancleText);
        }
    }


    @Override
    public void onClick(View v) {
        // Each button reports to its own method on the shared callback and then dismisses the
        // dialog. If the callback is null, both buttons just dismiss.
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (onClick != null)
                    onClick.onclick();
                dismiss();
                break;
            case R.id.dialog_cancel:
                if (onClick != null)
                    onClick.onCancleClick();
                dismiss();
                break;

        }
    }

    /**
     * Implementers must provide both methods, even if one of them does nothing.
     */
    public interface NoticeOnClick {
        void onclick();

        void onCancleClick();
    }
}
