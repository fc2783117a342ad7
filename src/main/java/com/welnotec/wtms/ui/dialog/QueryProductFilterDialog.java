/*
 * Shows a full-screen dialog that cannot be cancelled and has one text field for a product model
 * filter. OK writes the field's text into the UserManage singleton and then fires a NoticeOnClick
 * callback with no arguments, so the entered value reaches the caller only through UserManage.
 * Cancel closes without storing anything. The constructor copies the title, message and button
 * text into fields before init builds the view from them.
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

public class QueryProductFilterDialog extends BaseDialog implements View.OnClickListener {
    private String titles;
    private String text;
    private String btnText;
    private Context mContext;

    @BindView(R.id.tv_model)
    EditText tvModel;

    View mView;
    TimePickerView pvTimeStart;
    NoticeOnClick onClick;

    public QueryProductFilterDialog(Context context, String title, String text, String btnText, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        this.mContext = context;
        this.titles = title;
        this.text = text;
        this.btnText = btnText;
        // init reads the three text fields, so they are assigned first.
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_query_product_filter, null);
        mView = contentView;
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content view must already be set, because tv_model is found through the window's
        // decor view.
        ButterKnife.bind(this);
        LinearLayout mRootLayout = (LinearLayout) contentView.findViewById(R.id.ll_query_name_filter);
        ShadowDrawable.setShadowDrawable(mRootLayout, Color.parseColor("#ffffff")
                , SizeUtils.dp2px(8), R.color.default_shadow_color
                , SizeUtils.dp2px(10), 0, 0);

        Window dialogWindow = getWindow();
        // Edits the window's own attribute object, so the full-size layout and offset persist.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Offset by the full screen height from ScreenTools, with width and height set to match
        // the parent.
        lp.y = ScreenTools.getScreenHeight(mContext);
        lp.width = (int) WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(lp);
        // Back presses and outside touches are ignored; only OK or cancel close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        TextView tv_title = contentView.findViewById(R.id.dialog_title);
        TextView tv_message = contentView.findViewById(R.id.dialog_message);
        TextView tv_ok = contentView.findViewById(R.id.dialog_ok);

        tv_title.setText(titles);
        tv_message.setText(text);
        tv_ok.setText(btnText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                // Stores the raw text with no trimming or check, so an empty field is stored as an
                // empty string and overwrites any earlier model.
                UserManage.getInstance(view.getContext()).setProductModel(tvModel.getText().toString());
                if (onClick != null) {
                    // Runs while the dialog is still showing; dismiss follows on the next step.
                    onClick.onclick();
                }
                dismiss();
                break;
        }
    }

    /**
     * Carries no value, so the caller reads the model from UserManage.
     */
    public interface NoticeOnClick {
        void onclick();
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
