/*
 * A full-screen, non-cancellable filter form collects customer, product model, route, summary
 * mode, a quantity range, a date range and, optionally, a stock state. It writes every entry into
 * the UserManage singleton when the confirm button is pressed. init inflates the layout, binds the
 * fields through ButterKnife, wires the click and focus listeners and builds two date pickers.
 * onClick then routes the confirm button, the cancel button and the two date fields. The summary
 * and stock-state fields are filled from ListPopupWindow menus that open when the field gains
 * focus. After storing the values, the optional NoticeOnClick callback is invoked so the caller
 * can react.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.welnotec.wtms.base.BaseDialog;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.ScreenTools;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.whapplication.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QueryFilterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Context given to the constructor; used for inflating the layout, reading resources, creating
     * the pickers and creating the popup windows.
     */
    private Context mContext;
    /**
     * Root of the inflated layout; the popup adapters also take their context from it.
     */
    View mView;
    @BindView(R.id.tv_customer_name)
    EditText tvCustomerName;
    @BindView(R.id.tv_product_model)
    EditText tvProductModel;
    @BindView(R.id.tv_route)
    EditText tvRoute;
    @BindView(R.id.tv_gather)
    EditText tvGather;
    @BindView(R.id.tv_quantity_from)
    EditText tvQuantityFrom;
    /**
     * Upper bound of the quantity range, saved through setQTo next to tvQuantityFrom.
     */
    @BindView(R.id.tv_tv_quantity_to)
    EditText tvTvQuantityTo;
    /**
     * The date fields are plain TextViews rather than EditTexts; their text comes from the date
     * pickers.
     */
    @BindView(R.id.tv_date_from)
    TextView tvDateFrom;
    @BindView(R.id.tv_date_to)
    TextView tvDateTo;
    /**
     * Its text decides whether stock state "1" or "0" is saved.
     */
    @BindView(R.id.tv_stockState)
    EditText tvStockState;
    /**
     * Both pickers are built once in init and reused every time a date field is tapped.
     */
    TimePickerView pvTimeStart;
    TimePickerView pvTimeEnd;

    /**
     * Title, message and confirm-button texts; init copies them into the layout.
     */
    private String titles;
    private String text;
    private String btnText;
    /**
     * Only the six-argument constructor sets this; init reads it to decide whether to show the
     * stock-state row.
     */
    boolean showStockState = false;
    /**
     * May be null; onClick checks it before calling.
     */
    NoticeOnClick onClick;


    /**
     * Leaves showStockState false, so the stock-state row is not made visible; init runs last
     * because it reads the fields assigned here.
     */
    public QueryFilterDialog(Context context, String titles, String text, String btnText, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        mContext = context;
        this.titles = titles;
        this.text = text;
        this.btnText = btnText;
        init();
    }

    /**
     * showStockState has to be assigned before init, which reads it when deciding whether to
     * reveal the row.
     */
    public QueryFilterDialog(Context context, String titles, String text, String btnText, boolean showStockState, NoticeOnClick onClick) {
        super(context);
        this.onClick = onClick;
        mContext = context;
        this.titles = titles;
        this.text = text;
        this.btnText = btnText;
        this.showStockState = showStockState;
        init();
    }

    /**
     * The order of steps matters here: the content view must be set before ButterKnife.bind, which
     * looks views up in the window's decor view. The listeners and the pickers come after the bind
     * because they use the bound fields.
     */
    private void init() {
        // Window.setStatusBarColor only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.dialog));
        }
        // Inflated with no parent; setContentView below supplies the match-parent layout params
        // instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_query_filter, null);
        mView = contentView;
        setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);

        LinearLayout mLlDialogFrame = contentView.findViewById(R.id.ll_query_filter);

        // The dp sizes are converted to pixels for the current screen density before being handed
        // to ShadowDrawable.
        ShadowDrawable.setShadowDrawable(mLlDialogFrame, Color.parseColor("#ffffff"), SizeUtils.dp2px(8), R.color.default_shadow_color, SizeUtils.dp2px(10), 0, 0);


        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The vertical offset is set to the full screen height from ScreenTools, while width and
        // height below make the window fill the screen.
        wl.y = ScreenTools.getScreenHeight(mContext);
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The edited attributes are pushed back to the window through this call.
        onWindowAttributesChanged(wl);
        // 设置点击外围不解散
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_date_from).setOnClickListener(this);
        contentView.findViewById(R.id.tv_date_to).setOnClickListener(this);
        // The menu opens only when the field gains focus; tapping it again while it still has
        // focus does not reopen it.
        tvGather.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showListPopulWindow();
                }
            }
        });
        tvStockState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showStockStateListWindow();
                }
            }
        });
        TextView title = contentView.findViewById(R.id.dialog_title);
        TextView message = contentView.findViewById(R.id.dialog_message);
        TextView btnOk = contentView.findViewById(R.id.dialog_ok);
        title.setText(titles);
        message.setText(text);
        btnOk.setText(btnText);
        // The stock-state row is only ever made visible here; otherwise it keeps whatever
        // visibility the layout gives it.
        if (showStockState) {
            LinearLayout linearLayout = contentView.findViewById(R.id.ll_stockState);
            linearLayout.setVisibility(View.VISIBLE);
        }
        //时间选择器
        final Calendar selectedDate = Calendar.getInstance();
        final Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here and 11 below mean the first and last month;
        // these two calendars bound the range both pickers allow.
        startDate.set(2013, 0, 23);
        final Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // The callback receives the view that was passed to show, so the chosen date is written as
        // yyyy-MM-dd into whichever date field opened the picker.
        pvTimeStart = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateCustom(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true) //设置是否显示标签
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .isDialog(true).build();
        // A second picker is configured identically to the first but kept separate for the
        // end-date field.
        pvTimeEnd = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateCustom(date, "yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true) //设置是否显示标签
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .isDialog(true).build();
    }

    /**
     * A new ListPopupWindow and adapter are built on every call; the chosen entry's text is stored
     * verbatim by setGather on confirm.
     */
    private void showListPopulWindow() {
        final String[] list = {"不汇总", "按日汇总", "按月汇总"};// 用来填充下拉列表的元素

        // 初始化一个自定义的Adapter
        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        CustomArrayAdapter adapter = new CustomArrayAdapter(mView.getContext(), list);
        listPopupWindow.setAdapter(adapter);// 用户自己设置的填充了系列的元素的列表
        listPopupWindow.setAnchorView(tvGather);
        listPopupWindow.setModal(true);// 不设置这个listPopupWindow就会获取不到焦点
        // 设置监听事件
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is built from the same array, so the clicked position indexes
                // straight into list.
                tvGather.setText(list[position]);
                // 关闭弹窗
                listPopupWindow.dismiss();
            }
        });
        // 显示弹窗
        listPopupWindow.show();

    }

    /**
     * Only the second of these two entries maps to stock state "1" in onClick.
     */
    private void showStockStateListWindow() {
        final String[] list = {"库存数量", "可出库存数量"};// 用来填充下拉列表的元素

        // 初始化一个自定义的Adapter
        final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
        CustomArrayAdapter adapter = new CustomArrayAdapter(mView.getContext(), list);
        listPopupWindow.setAdapter(adapter);// 用户自己设置的填充了系列的元素的列表
        listPopupWindow.setAnchorView(tvStockState);
        listPopupWindow.setModal(true);// 不设置这个listPopupWindow就会获取不到焦点
        // 设置监听事件
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                tvStockState.setText(list[position]);
                // 关闭弹窗
                listPopupWindow.dismiss();
            }
        });
        // 显示弹窗
        listPopupWindow.show();

    }

    /**
     * Views outside the four handled ids fall through the switch without any action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                // Every field is saved as its raw text, empty strings included. Quantities are not
                // parsed and the order of the dates is not checked.
                UserManage.getInstance(v.getContext()).setCustomerName(tvCustomerName.getText().toString());
                UserManage.getInstance(v.getContext()).setProductModel(tvProductModel.getText().toString());
                UserManage.getInstance(v.getContext()).setRoute(tvRoute.getText().toString());
                UserManage.getInstance(v.getContext()).setGather(tvGather.getText().toString());
                UserManage.getInstance(v.getContext()).setQFrom(tvQuantityFrom.getText().toString());
                UserManage.getInstance(v.getContext()).setQTo(tvTvQuantityTo.getText().toString());
                UserManage.getInstance(v.getContext()).setDateStart(tvDateFrom.getText().toString());
                UserManage.getInstance(v.getContext()).setDateEnd(tvDateTo.getText().toString());
                // For example, picking the second menu entry stores "1". The first entry, an empty
                // field or any typed text stores "0".
                if (tvStockState.getText().toString().equals("可出库存数量")) {
                    UserManage.getInstance(v.getContext()).setStockState("1");
                } else {
                    UserManage.getInstance(v.getContext()).setStockState("0");
                }
                // The callback fires after all values are saved, so a listener reading UserManage
                // sees the new filters.
                if (onClick != null) {
                    onClick.onclick();
                }
                dismiss();
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.tv_date_from:
                // tvDateFrom is handed to the picker so its select callback writes back into this
                // field.
                pvTimeStart.show(tvDateFrom);
                break;
            case R.id.tv_date_to:
                pvTimeEnd.show(tvDateTo);
                break;
        }
    }

    private String getTimes(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The callback takes no arguments; the filter values reach the receiver only through
     * UserManage.
     */
    public interface NoticeOnClick {
        void onclick();
    }
}
