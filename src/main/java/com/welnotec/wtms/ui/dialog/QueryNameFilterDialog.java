/*
 * A full-screen, non-cancellable dialog has one customer-name field, whose text is written to
 * UserManage on confirm. The optional NoticeOnClick callback is called after that. init builds and
 * styles the window the same way as the other filter dialogs and sets the title, message and
 * button text. onClick reacts only to the confirm and cancel buttons.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.whapplication.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QueryNameFilterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Context used for inflation and for resource lookup in init.
     */
    private Context mContext;
    View mView;
    /**
     * Shares its view id with the customer-name field of QueryFilterDialog, and both dialogs save
     * its text through setCustomerName.
     */
    @BindView(R.id.tv_customer_name)
    EditText tvCustomerName;
    TimePickerView pvTimeStart;

    private String titles;
    private String text;
    private String btnText;
    /**
     * May be null; checked before it is called.
     */
    NoticeOnClick onClick;


    /**
     * init runs last because it reads titles, text and btnText.
     */
    public QueryNameFilterDialog(Context context, String titles, String text, String btnText, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        mContext = context;
        this.titles = titles;
        this.text = text;
        this.btnText = btnText;
        init();
    }

    /**
     * The content view is set before ButterKnife.bind so the customer-name field can be found in
     * the decor view.
     */
    private void init() {
        // The status-bar colour call needs API 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_query_name_filter, null);
        mView = contentView;
        setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);

        LinearLayout mLlDialogFrame = contentView.findViewById(R.id.ll_query_name_filter);

        ShadowDrawable.setShadowDrawable(mLlDialogFrame, Color.parseColor("#ffffff"), SizeUtils.dp2px(8), R.color.default_shadow_color, SizeUtils.dp2px(10), 0, 0);


        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is set to the screen height, and the window is stretched to match
        // its parent in both directions.
        wl.y = ScreenTools.getScreenHeight(mContext);
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;

        onWindowAttributesChanged(wl);
        // 设置点击外围不解散
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        TextView title = contentView.findViewById(R.id.dialog_title);
        TextView message = contentView.findViewById(R.id.dialog_message);
        TextView btnOk = contentView.findViewById(R.id.dialog_ok);
        title.setText(titles);
        message.setText(text);
        btnOk.setText(btnText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                // The name is stored as typed; an empty field stores an empty string.
                UserManage.getInstance(v.getContext()).setCustomerName(tvCustomerName.getText().toString());
                // Called after the name is saved, so the listener reads the new value.
                if (onClick != null) {
                    onClick.onclick();
                }
                dismiss();
            case R.id.dialog_cancel:
                dismiss();
                break;
        }
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A no-argument callback; the receiver reads the name back from UserManage.
     */
    public interface NoticeOnClick {
        void onclick();
    }
}
