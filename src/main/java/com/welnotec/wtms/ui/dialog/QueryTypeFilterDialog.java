/*
 * Shows a full-screen dialog that cannot be cancelled and lets the user choose a stock-in type
 * filter. Tapping tv_stock_type opens a modal popup of fixed type names, and the picked name is
 * written into that view. OK saves the view's text to UserManage through setStockInType and then
 * fires a callback with no arguments, so the caller learns the choice only from UserManage. Cancel
 * closes without saving. The six-argument constructor adds a custom label for the type field.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QueryTypeFilterDialog extends BaseDialog implements View.OnClickListener {
    private String titles;
    private String text;
    private String btnText;
    /**
     * Only the six-argument constructor assigns this; otherwise it stays null.
     */
    private String nameLabel;

    private Context mContext;

    @BindView(R.id.tv_stock_type)
    TextView tvStockType;

    View mView;
    TimePickerView pvTimeStart;
    NoticeOnClick onClick;

    public QueryTypeFilterDialog(Context context, String title, String text, String btnText, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        this.mContext = context;
        this.titles = title;
        this.text = text;
        this.btnText = btnText;
        init();
    }

    /**
     * nameLabel sits before btnText in this signature, so callers must not swap them.
     */
    public QueryTypeFilterDialog(Context context, String title, String text, String nameLabel, String btnText, NoticeOnClick onClick){
        super(context);
        this.onClick = onClick;
        this.mContext = context;
        this.titles = title;
        this.text = text;
        this.btnText = btnText;
        this.nameLabel = nameLabel;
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
        // Same layout as QueryRefundTypeFilterDialog; the two share view ids and differ in the
        // option list and the UserManage setter.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_query_type_filter, null);
        mView = contentView;
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Needs setContentView first, since binding searches the window's decor view for
        // tv_stock_type.
        ButterKnife.bind(this);
        LinearLayout mRootLayout = (LinearLayout) contentView.findViewById(R.id.ll_query_name_filter);
        ShadowDrawable.setShadowDrawable(mRootLayout, Color.parseColor("#ffffff")
                , SizeUtils.dp2px(8), R.color.default_shadow_color
                , SizeUtils.dp2px(10), 0, 0);

        Window dialogWindow = getWindow();
        // Edits the window's own attributes in place; onWindowAttributesChanged passes them on.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = ScreenTools.getScreenHeight(mContext);
        lp.width = (int) WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(lp);
        // The dialog ignores back presses and outside touches and closes only through its buttons.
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
        // Taps on the type field are routed through onClick to the popup.
        contentView.findViewById(R.id.tv_stock_type).setOnClickListener(this);
        TextView nameLabelTv = contentView.findViewById(R.id.tv_stock_type_label);
        // An empty nameLabel, as judged by StringUtil, leaves the label's layout text in place.
        if(!StringUtil.isEmpty(nameLabel)){
            nameLabelTv.setText(nameLabel);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                // Saves the display text currently in the view, which is the layout's initial text
                // if no option was picked.
                UserManage.getInstance(view.getContext()).setStockInType(tvStockType.getText().toString());
                if (onClick != null) {
                    // Fired before dismiss, while the dialog is still showing.
                    onClick.onclick();
                }
                dismiss();
                break;
            case R.id.tv_stock_type:
                showStockInTypeWindow();
                break;
        }
    }

    public interface NoticeOnClick {
        void onclick();
    }

    /**
     * Builds a new popup and adapter on each tap; only the text already set on tvStockType
     * survives between openings.
     */
    private void showStockInTypeWindow() {
        final String[] list = new String[]{"全部类型", "产品入库", "残次品入库", "退货入库", "其它入库"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);//实例化ListPopupWindow
        CustomArrayAdapter adapter = new CustomArrayAdapter(mView.getContext(), list);//设置数据源
        listPopupWindow.setAdapter(adapter);//设置adapter
        listPopupWindow.setAnchorView(tvStockType);//设置Anchor
        // Modal, so the popup holds focus and an outside touch closes it rather than the dialog.
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps straight into the array the adapter was built from, e.g. the
                // fourth row gives i = 3 and list[3].
                tvStockType.setText(list[i]);
                listPopupWindow.dismiss();//收起弹窗
            }
        });
        listPopupWindow.show();
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
