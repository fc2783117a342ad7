/*
 * Builds a full-screen, non-cancellable notice dialog from a layout that shows an icon above the
 * title and renders the message as HTML. Its window setup matches the other notice dialogs: a
 * status bar color on API 21 and up, a white card with a shadow, and full-screen attributes. Only
 * the confirm button gets a click listener in init. Tapping it runs the optional callback and then
 * closes the dialog. Title and message must be set in the fields before init runs, which the
 * constructor ensures.
 */
package com.welnotec.wtms.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.whapplication.R;

public class NoticeDialogCommon extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private String titles;
    private String text;
    private String btnText;
    /**
     * May be null; the confirm tap then only closes the dialog.
     */
    NoticeOnClick onClick;

    public NoticeDialogCommon(Context context, String title, String textstr, String btn, NoticeOnClick onClick) {
        super(context);
        // The this. prefix is needed here because the parameter has the same name as the field.
        this.onClick = onClick;
        mContext = context;
        titles = title;
        text = textstr;
        btnText = btn;
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Works only because the system bar background flag is added on the line before.
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.toast_dialog_layout, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This layout uses a different card id from dialog_notice, so the shadow lookup must match
        // this layout.
        LinearLayout dialog = (LinearLayout) view.findViewById(R.id.ll_toast_dialog);
        ShadowDrawable.setShadowDrawable(dialog, Color.parseColor("#ffffff"), SizeUtils.dp2px(8), R.color.default_shadow_color, SizeUtils.dp2px(10), 0, 0);
        Window window = this.getWindow();
        //设置dialog在底部
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Moves the window's y to the screen height while MATCH_PARENT sizes keep it full screen;
        // onWindowAttributesChanged pushes the change.
        wl.y = ScreenTools.getScreenHeight(mContext);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.onWindowAttributesChanged(wl);
        // With both flags off, the confirm button is the user's only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView img = (ImageView) view.findViewById(R.id.imgdialog);
        // ContextCompat.getDrawable resolves the drawable the same way on old and new API levels.
        img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.my_bzzx_ic));
        view.findViewById(R.id.dialog_ok).setOnClickListener(this);
        TextView tv = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_ok);
        tv.setText(titles);
        String aa = text;
        // The message is rendered as HTML, so tags in text become formatting, and a literal "<"
        // must be escaped as &lt;.
        tv_detail.setText(Html.fromHtml(aa));
        tv_ok.setText("确定");
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. A confirm tap calls the callback, if any, before dismissing.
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
