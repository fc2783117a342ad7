/*
 * Runs the stock-in plan detail screen. It reads a StockInPlanStruct from the launching intent,
 * lists its detail rows in baseBean sorted by modify status, and loads one row into an edit form
 * when the operator taps it, picks a product, or scans a barcode that is looked up with a
 * CustomerProductQuery request. tv_ok checks the form, writes it back into the row at mPosition,
 * re-sorts the list and clears the form. btn_save posts every detail row as one StockInPlanAdd
 * request. Network replies are handed to mHandler so the UI is only touched on the main thread,
 * and a bound WebSocketService turns server messages into task notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockInPlanBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockInPlanDetailAddStruct;
import com.welnotec.wtms.model.entity.StockInPlanDetailStruct;
import com.welnotec.wtms.model.entity.StockInPlanStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.StockInPlanAddRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockInPlanUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockInPlanDetailAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.fragment.StockInPlanFragment;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.ScannerGunManager;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several members are static (activity, stockInPlanBean, baseBean, mBeans) so the static
 * mUpdateResults runnable can reach the live screen and the last save response. Each new instance
 * overwrites them in initView.
 */
public class StockInPlanDetailActivity extends BaseActivity {
    static final String TAG = "StockInActivity";
    /**
     * The wedge action and category are combined into the IntentFilter built in onResume. The two
     * EXTRA names are the keys under which such a broadcast carries the barcode text and type.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action"; //标准
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category"; //标准
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string"; //标准
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type"; //标准
    /**
     * Actions broadcast by stopDecode and startDecode to stop or start the scanner.
     */
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    /**
     * Assigned in initView, so it always points at the most recently created instance.
     * mUpdateResults calls finish on it.
     */
    static Activity activity;
    /**
     * The plan passed in under the intent key "PurchaseArrivalStruct". It supplies the customer,
     * id, serial number and remark for both requests, and its detail list is searched to find
     * mPosition.
     */
    static StockInPlanStruct stockInPlanBean;
    /**
     * Rows shown in lvProduct. They are read and written through mPosition by the row click, the
     * reason drop-down, tv_ok and the picker results.
     */
    public static List<StockInPlanDetailStruct> baseBean = new ArrayList<>();
    /**
     * The fields below are injected by ButterKnife from their R.id values. The onFocusChange
     * handlers null-check them before use.
     */
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;

    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;

    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;

    @BindView(R.id.btn_next)
    Button btnNext;

    @BindView(R.id.tv_remark)
    EditText tvRemark;

    @BindView(R.id.cvbase)
    CardView cvbase;


    @BindView(R.id.lv_product)
    ListView lvProduct;

    @BindView(R.id.ll_batch)
    LinearLayout llBatch;

    @BindView(R.id.ll_save)
    LinearLayout llSave;


    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;

    @BindView(R.id.tv_reset)
    TextView tvReset;

    @BindView(R.id.tv_ok)
    TextView tvOk;

    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;

    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;

    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;

    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;

    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;

    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;

    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;

    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;

    @BindView(R.id.ll_reason)
    LinearLayout llReason;

    @BindView(R.id.et_reason)
    CustomDropEditText etReason;


    /**
     * Picker for tvBatch that shows year, month and day only. It is opened from iv_time.
     */
    TimePickerView pvBatch;


    StockInPlanDetailAdapter mAdapter;

    /**
     * Product currently loaded in the form, set by the product picker or by a successful scan
     * query. tv_ok matches its id against the plan's detail rows.
     */
    ProductStruct mCurrentProduct;
    ScannerGunManager scannerGunManager;
    private int position = 0;

    /**
     * Drop-down choices for the reason field. The position handed to the click callback indexes
     * this same array, so the adapter and the callback must share this order.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};
    /**
     * Posted to mHandler after a save response has been parsed, so it runs on the main thread. It
     * finishes the screen only when the status is Ok, and it always toasts the status name and the
     * server text.
     */
    static final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (activity != null) {
                    activity.finish();
                }
            }
            ToastUtil.show(BaseApplication.getInstance().context, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
        }
    };
    /**
     * Multipliers fed to the three text watchers. They start at 1 and are replaced whenever a row
     * or product is loaded, with 0 mapped to 1 at those points.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * Passed to the watchers only at construction. Later loads update the watchers through
     * setPlanQuantity instead.
     */
    private double planQuantity = 0;

    /**
     * Layout resource inflated for this screen.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_in_plan_detail;
    }

    /**
     * Set-up runs in a fixed order. The handler and static activity come first, then the service
     * binding and the plan from the intent, then the pickers, the reason drop-down, the text
     * watchers, the sorted list with its click handler, and finally the header fields.
     */
    @Override
    protected void initView() {
        // Created on the main thread, so runnables posted from OkHttp callback threads run on the
        // UI thread.
        mHandler = new Handler();
        activity = this;

        // The binding is released in onDestroy. serviceConnection stores the service and installs
        // webSocketCallback once it connects.
        Intent bindIntent = new Intent(StockInPlanDetailActivity.this, WebSocketService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        // The launcher must put a StockInPlanStruct under this key. The next line dereferences it
        // without a check, so a missing extra throws here.
        stockInPlanBean = (StockInPlanStruct) getIntent().getSerializableExtra("PurchaseArrivalStruct");

        baseBean = stockInPlanBean.getStockInPlanDetailStructList();
        /**
         * 时间控件的内容
         */

        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 and month 11 are the first and last months of
        // their years. The two calendars bound both pickers' selectable range.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // Full date-and-time picker opened for tvDate. The selected date is formatted with
        // Helper.getStringDatetime into the view given to show().
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view passed to show(), so the cast holds only because both pickers are
                // shown for TextViews.
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否显示为对齐样式
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


        /**
         * 下拉控件-原因
         */

        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        // A choice from the drop-down is stored on the row at mPosition at once, before tv_ok is
        // pressed.
        etReason.setAdapter(adapter);
        etReason.setActivity(activity);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                baseBean.get(mPosition).setReason(rs);
            }
        });
        // Initial form state. The reason row stays hidden until tv_ok finds a quantity mismatch,
        // the batch defaults to today, and the plan and difference fields are read-only.
        llReason.setVisibility(View.GONE);
        tvBatch.setText(StringUtil.time2strFomat(new Date()));
        llBatchEditDisable.setVisibility(View.GONE);
        tvPlan.setEnabled(false);
        tvDiffer.setEnabled(false);
        packQuantity = 1;
        containerQuantity = 1;
        // One watcher per editable quantity field. Each gets its own field first, the other two
        // fields and the difference field next, then a distinct mode number from 1 to 3, plus the
        // shared pack, container and plan values.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);

        // Only the focused field has its watcher attached. Text written into the other two fields,
        // by the watcher or by a row load, therefore triggers no second watcher.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvShiji != null) {
                    if (b) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }

            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b) {
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }

            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvRongqi != null) {
                    if (hasFocus) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }

            }
        });

        // Sorted before the adapter is built, so the first display already follows modify-status
        // order.
        sortInfo();

        mAdapter = new StockInPlanDetailAdapter(baseBean, this);
        lvProduct.setAdapter(mAdapter);
        lvProduct.setScrollbarFadingEnabled(false);
        lvProduct.setVerticalScrollBarEnabled(true);
        // position here is the list row and indexes baseBean directly. This handler never calls
        // sortInfo, so the index stays valid while the form is filled.
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockInPlanDetailStruct stockInDetailStruct = baseBean.get(position);

                // A row whose modify status is -1 cannot be edited. The notice is shown and
                // mPosition is left unchanged.
                if (stockInDetailStruct.getModifyStatus() == -1) {
                    showNoticeDialog("友情提醒", "未完成入库产品不能修改");
                    return;
                }
                mPosition = position;
                mCurrentProduct = null;
                if (stockInDetailStruct != null) {

                    tvName.setText(stockInDetailStruct.getProductName());
                    tvWarehouse.setText(stockInDetailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(stockInDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(stockInDetailStruct.getQuantity()));
                    tvShijiUnit.setText(stockInDetailStruct.getProductUnit());
                    tvRongqiUnit.setText(stockInDetailStruct.getContainerUnit());
                    tvBaozhuangUnit.setText(stockInDetailStruct.getPackUnit());
                    tvPlanUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockInDetailStruct.getProductUnit());
                    // Shown as an absolute value. For example, plan 100.0 and actual 80.0 give
                    // "20.0", and actual 120.0 gives "20.0" as well.
                    tvDiffer.setText(String.valueOf(Math.abs(stockInDetailStruct.getQuantityPlan() - stockInDetailStruct.getQuantity())));
                    tvCode.setText(stockInDetailStruct.getProductCode());
                    tvModel.setText(stockInDetailStruct.getProductModel());
                    tvBatch.setText(stockInDetailStruct.getBatchNumber());

                    // A zero multiplier from the row is replaced by 1 before the divisions below.
                    // For example, quantity 25 with packQuantity 12 gives floor(2.083) = 2.0, so
                    // the pack field shows "2.0".
                    packQuantity = stockInDetailStruct.getPackQuantity();
                    containerQuantity = stockInDetailStruct.getContainerQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }
                    if (packQuantity != 0) {
                        String baoz = String.valueOf(Math.floor(stockInDetailStruct.getQuantity() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }

                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(stockInDetailStruct.getQuantity() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }

                    // The watchers receive the row's multipliers. The plan value handed to them
                    // here is the row's planned quantity.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);
                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                    textWatch1.setPlanQuantity(stockInDetailStruct.getQuantityPlan());
                    textWatch2.setPlanQuantity(stockInDetailStruct.getQuantityPlan());
                    textWatch3.setPlanQuantity(stockInDetailStruct.getQuantityPlan());

                }
            }
        });
        // The serial number is shown only when present. The title shows the customer short name,
        // and the date is formatted with hours.
        if (!StringUtil.isEmpty(stockInPlanBean.getStockInPlanSn())) {
            tvSn.setText(stockInPlanBean.getStockInPlanSn());
        }
        titletv.setText(stockInPlanBean.getCustomerShortName());
        tvDate.setText(StringUtil.time2strWithHour(stockInPlanBean.getStockInPlanDate()));
        tvRemark.setText(stockInPlanBean.getRemark());
    }

    /**
     * Orders baseBean in place by ascending modify status. With the values used here, -1 rows come
     * first, then 0, then 1. Collections.sort is stable, so rows with equal status keep their
     * relative order. A null status would throw inside compareTo.
     */
    private void sortInfo() {
        Comparator<StockInPlanDetailStruct> itemComparator = new Comparator<StockInPlanDetailStruct>() {
            @Override
            public int compare(StockInPlanDetailStruct info1, StockInPlanDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());

            }

        };
        Collections.sort(baseBean, itemComparator);
    }


    @Override
    protected void initData() {

    }

    /**
     * Rebuilt in every onResume from the wedge action and category constants.
     */
    private IntentFilter filter = null;
    private BroadcastReceiver receiver = null;

    /**
     * Registration happens after super.onCreate. Because the subscription is sticky, the last
     * posted EventStockInPlanBean is delivered as soon as register runs. It is undone in
     * onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Releases the EventBus registration and the service binding made in onCreate and initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Receives sticky EventStockInPlanBean events on the main thread. A null event is skipped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockInPlanBean event) {
        if (event != null) {
            event.getType();
        }

    }

    /**
     * Date-and-time picker built in initView and opened for tvDate.
     */
    TimePickerView pvTime;


    /**
     * Builds and posts the StockInPlanAdd request from every detail row of the plan. Each row
     * needs a non-empty batch number and warehouse id. The first row missing either aborts the
     * whole save with a toast, and nothing is sent.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());

        StockInPlanAddRequest request = new StockInPlanAddRequest();
        request.setCustomerId(stockInPlanBean.getCustomerId());
        request.setWtmsStockInPlanId(stockInPlanBean.getId());
        request.setStockInPlanSn(stockInPlanBean.getStockInPlanSn());
        request.setRemark(stockInPlanBean.getRemark());

        List<StockInPlanDetailAddStruct> stockInPlanDetailAddStructList = new ArrayList<>();
        // The rows are read from the plan's detail list. Each row's plan quantity is sent as
        // Quantity and its entered quantity as QuantityFact.
        for (StockInPlanDetailStruct stockInPlanDetailStruct : stockInPlanBean.getStockInPlanDetailStructList()) {
            if (!StringUtil.isEmpty(stockInPlanDetailStruct.getBatchNumber()) && !StringUtil.isEmpty(stockInPlanDetailStruct.getWarehouseId())) {

                StockInPlanDetailAddStruct stockInPlanDetailAddStruct = new StockInPlanDetailAddStruct();

                stockInPlanDetailAddStruct.setId(stockInPlanDetailStruct.getId());
                stockInPlanDetailAddStruct.setProductId(stockInPlanDetailStruct.getProductId());
                stockInPlanDetailAddStruct.setWarehouseId(stockInPlanDetailStruct.getWarehouseId());
                stockInPlanDetailAddStruct.setBatchNumber(stockInPlanDetailStruct.getBatchNumber());
                stockInPlanDetailAddStruct.setQuantity(stockInPlanDetailStruct.getQuantityPlan());
                stockInPlanDetailAddStruct.setQuantityFact(stockInPlanDetailStruct.getQuantity());
                stockInPlanDetailAddStruct.setReason(stockInPlanDetailStruct.getReason());

                stockInPlanDetailAddStructList.add(stockInPlanDetailAddStruct);
            } else {
                ToastUtil.showLong(this, "入库产品中存在仓库/批次为空，请检查后再提交");
                return;
            }
        }

        request.setStockInPlanDetailAddStructList(stockInPlanDetailAddStructList);

        // excludeFieldsWithModifiers replaces Gson's default exclusions. Protected fields are left
        // out of the JSON, while static and transient fields are no longer skipped.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.PROTECTED)
                .create();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON is carried both in the URL parameter and in the request body.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() +
                "&method=StockInPlanAdd" + "&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp callback thread. The body string is read once here and parsed
                // in onLoadingDataSuccess, which hands off to mHandler.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showLong(StockInPlanDetailActivity.this, "保存失败:" + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Written on the network thread in onLoadingDataSuccess and read on the main thread by
     * mUpdateResults after the post.
     */
    static StockInPlanUpdateResponse mBeans;

    /**
     * The date format must match the server's timestamp text, or Gson fails to parse the date
     * fields. The parsed result is stored statically before the UI runnable is posted.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        mBeans = gson.fromJson(response, StockInPlanUpdateResponse.class);
        mHandler.post(mUpdateResults);
    }


    /**
     * Created in initView. Every UI update that follows a network reply goes through it.
     */
    Handler mHandler;

    /**
     * Dispatches all bound clicks. The request codes used here pair with onActivityResult: 3 for
     * product, 2 for warehouse, 4 for customer.
     */
    @OnClick({R.id.tv_warehouse, R.id.tv_reset, R.id.tv_ok, R.id.iv_time, R.id.tv_customer_name, R.id.ll_back, R.id.tv_name, R.id.tv_date, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The save runs 300 ms after the tap, on the main thread, because new Handler() is
                // created inside the click handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The remark is copied only when the field is non-empty, so clearing the
                        // field keeps the plan's previous remark.
                        if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
                            stockInPlanBean.setRemark(tvRemark.getText().toString());
                        }
                        getDatas();
                    }
                }, 300);

                break;
            case R.id.tv_customer_name:
                Intent intentC = new Intent();
                intentC.setClass(getActivity(), CustomerActivity.class);
                startActivityForResult(intentC, 4);
                break;

            case R.id.tv_warehouse:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                // The warehouse list is filtered by the product of the row at mPosition. mPosition
                // defaults to 0 before any row is chosen.
                intent1.putExtra("productId", baseBean.get(mPosition).getProductId());
                startActivityForResult(intent1, 2);
                break;

            case R.id.iv_time:
                pvBatch.show(tvBatch);
                break;

            // While isScan is set, from a scan key press or decode until the scan times out or the
            // product query returns or fails, the back button in the header is ignored.
            case R.id.ll_back:
                if (isScan) {
                    return;
                }
                new NoticeDialog(getActivity(), "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;
            // The product picker is scoped to this plan's customer and id, and its result comes
            // back with request code 3.
            case R.id.tv_name:
                Intent intent0 = new Intent();
                intent0.setClass(getActivity(), ProductActivity.class);
                intent0.putExtra("CustomerId", stockInPlanBean.getCustomerId());
                intent0.putExtra("StockInPlanId", stockInPlanBean.getId());
                startActivityForResult(intent0, 3);
                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            case R.id.tv_reset:
                productReset();
                break;

            // Validation order: a product name is present, the product is in the plan, a warehouse
            // is set, and a quantity is entered. Only then is the form written into the row at
            // mPosition.
            case R.id.tv_ok:
                String name = tvName.getText().toString();
                if (StringUtil.isEmpty(name)) {
                    showNoticeDialog("提醒", "你还没选择产品");
                    return;
                }
                /**
                 * 判断所修改产品是否在单子清单内
                 */
                // With no product picked or scanned after a row tap, the tapped row is kept.
                boolean isSelected = mCurrentProduct == null;
                // The loop does not break, so when the product appears in several rows the last
                // match sets mPosition.
                for (int i = 0; i < stockInPlanBean.getStockInPlanDetailStructList().size(); i++) {
                    StockInPlanDetailStruct detailStruct = stockInPlanBean.getStockInPlanDetailStructList().get(i);
                    if (mCurrentProduct != null && detailStruct.getProductId().equals(mCurrentProduct.getId())) {
                        isSelected = true;
                        mPosition = i;
                    }
                }
                if (!isSelected) {
                    showNoticeDialog("友情提醒", "所选产品不在计划任务中");
                    return;
                }
                String warehouse = tvWarehouse.getText().toString();
                if (StringUtil.isEmpty(warehouse)) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }
                String shiji = tvShiji.getText().toString();
                if (StringUtil.isEmpty(shiji)) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }

                // Thousands separators are stripped before parsing. For example, "1,250.5" becomes
                // 1250.5. Text that still isn't numeric makes parseDouble throw.
                String shijiStr1 = tvShiji.getText().toString().trim().replace(",", "");
                baseBean.get(mPosition).setQuantity(Double.parseDouble(shijiStr1));

                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                double shiji1 = Double.parseDouble(shijiStr);
                // The plan text is parsed without removing commas.
                double jihua = Double.parseDouble(tvPlan.getText().toString());

                // Both BigDecimals are built from the exact binary doubles, and compareTo ignores
                // scale. For example, 80.0 against 100.0 differs, while 100 against 100.0 matches.
                BigDecimal data1 = new BigDecimal(shiji1);
                BigDecimal data2 = new BigDecimal(jihua);
                if (data1.compareTo(data2) != 0) {
                    // On a mismatch with no reason, the reason row is revealed, the row is marked
                    // 0 and the click stops. The quantity written above stays on the row. When a
                    // reason is present, the status is left as it was.
                    if (StringUtil.isEmpty(etReason.getText().toString())) {
                        llReason.setVisibility(View.VISIBLE);
                        showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                        baseBean.get(mPosition).setModifyStatus(0);
                        return;
                    }
                } else {

                    baseBean.get(mPosition).setModifyStatus(1);
                }

                // An empty reason is stored as "" rather than kept from an earlier edit. The batch
                // number below follows the same rule.
                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    baseBean.get(mPosition).setReason("");
                } else {
                    baseBean.get(mPosition).setReason(etReason.getText().toString());
                }

                if (StringUtil.isEmpty(tvBatch.getText().toString())) {
                    baseBean.get(mPosition).setBatchNumber("");
                } else {
                    baseBean.get(mPosition).setBatchNumber(tvBatch.getText().toString());
                }


                baseBean.get(mPosition).setProductUnit(tvShijiUnit.getText().toString());
                baseBean.get(mPosition).setPackUnit(tvBaozhuangUnit.getText().toString());
                baseBean.get(mPosition).setContainerUnit(tvRongqiUnit.getText().toString());
                baseBean.get(mPosition).setProductCode(tvCode.getText().toString());
                baseBean.get(mPosition).setProductModel(tvModel.getText().toString());

                baseBean.set(mPosition, baseBean.get(mPosition));
                // Re-sorting moves rows into status order, the adapter is refreshed, and the form
                // is cleared for the next product.
                sortInfo();
                mAdapter.notifyDataSetChanged();

                productReset();

                break;
            default:
                break;

        }
    }

    /**
     * Clears every form field, puts placeholder unit labels back, restores today's date as the
     * batch and hides the reason row. mPosition and mCurrentProduct are not touched.
     */
    private void productReset() {
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        tvBatch.setText(StringUtil.time2strFomat(new Date()));

        tvPlan.setText("");
        tvPlanUnit.setText("单位");
        tvShiji.setText("");
        tvShijiUnit.setText("单位");
        tvDiffer.setText("");
        tvDifferUnit.setText("单位");

        tvBaozhuang.setText("");
        tvBaozhuangUnit.setText("单位");
        tvRongqi.setText("");
        tvRongqiUnit.setText("单位");
        etReason.setText("");
        llReason.setVisibility(View.GONE);
    }

    /**
     * Back is turned into the confirmation dialog. super is not called for it, so the screen
     * closes only through the dialog.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Key code 293 sets isScan. The flag is cleared when the scan times out, or when the product
     * query returns or fails.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 扫描键按下
        if (keyCode == 293) {
            isScan = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same confirmation as ll_back, but shown regardless of isScan.
     */
    public void backHandler() {
        new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        }).show();

    }


    boolean isScan = false;

    /**
     * Each request code accepts one result code: 3/3 for a product, 2/1 for a warehouse, 4/4 for a
     * customer. Other results and null data change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) { //产品选择
            switch (resultCode) {
                case 3: //产品
                    if (data != null) {
                        // The picker must return a non-null ProductStruct under "product", because
                        // its fields are read without a check.
                        ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                        mCurrentProduct = product;
                        tvName.setText(product.getProductName());
                        tvModel.setText(product.getProductModel());
                        tvCode.setText(product.getProductCode());
                        tvShijiUnit.setText(product.getProductUnit());
                        tvPlanUnit.setText(product.getProductUnit());
                        tvDifferUnit.setText(product.getProductUnit());
                        tvRongqiUnit.setText(product.getContainerUnit());
                        tvBaozhuangUnit.setText(product.getPackUnit());
                        tvPlan.setText(String.valueOf(product.getQuantityPlan()));
                        /**
                         * 找到 产品对应的      position
                         */
                        for (int i = 0; i < stockInPlanBean.getStockInPlanDetailStructList().size(); i++) {
                            StockInPlanDetailStruct detailStruct = stockInPlanBean.getStockInPlanDetailStructList().get(i);
                            if (detailStruct.getProductId().equals(product.getId())) {
                                mPosition = i;
                            }
                        }

                        // In the search above, the last matching row wins, and with no match
                        // mPosition keeps its previous value. The picked product's plan quantity
                        // and name are then copied onto that row.
                        baseBean.get(mPosition).setQuantityPlan(product.getQuantityPlan());
                        baseBean.get(mPosition).setProductName(product.getProductName());

                        // Zero multipliers are replaced by 1 on the product itself before they
                        // reach the watchers.
                        if (product.getContainerQuantity() == 0) {
                            product.setContainerQuantity(1);
                        }
                        if (product.getPackQuantity() == 0) {
                            product.setPackQuantity(1);
                        }

                        textWatch1.setContainerQuantity(product.getContainerQuantity());
                        textWatch2.setContainerQuantity(product.getContainerQuantity());
                        textWatch3.setContainerQuantity(product.getContainerQuantity());

                        textWatch1.setPackQuantity(product.getPackQuantity());
                        textWatch2.setPackQuantity(product.getPackQuantity());
                        textWatch3.setPackQuantity(product.getPackQuantity());

                        textWatch1.setPlanQuantity(product.getQuantityPlan());
                        textWatch2.setPlanQuantity(product.getQuantityPlan());
                        textWatch3.setPlanQuantity(product.getQuantityPlan());
                    }
                    break;
            }
        } else if (requestCode == 2) { //仓库
            switch (resultCode) {
                // The chosen warehouse id and name are stored on the row at mPosition at once,
                // before tv_ok.
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        baseBean.get(mPosition).setWarehouseId(id);
                        baseBean.get(mPosition).setWarehouseName(name);
                        tvWarehouse.setText(name);
                    }
                    break;
            }
        } else if (requestCode == 4) { //客户
            switch (resultCode) {
                case 4:
                    if (data != null) {
                        CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                        if (customer != null) {
                            // The picked customer's name and id are copied onto the plan.
                            tvCustomerName.setText(customer.getCustomerName());
                            stockInPlanBean.setCustomerName(customer.getCustomerName());
                            stockInPlanBean.setCustomerId(customer.getId());

                        }
                    }
                    break;
            }
        }

    }

    /**
     * Queries the customer's products within this plan, filtered by name, model and barcode. The
     * reply is handled on the OkHttp thread by onLoadingProductDataSuccess.
     */
    private void getProductDatas(String conditionName, String conditionModel, String conditionCode) {
        UserManage mUserManage = UserManage.getInstance(this);
        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setCustomerId(stockInPlanBean.getCustomerId());
        request.setStockInPlanId(stockInPlanBean.getId());
        request.setStockOutPickId("");
        request.setProductName(conditionName);
        request.setProductBarcode(conditionCode);
        request.setProductModel(conditionModel);
        // pageNum is never assigned in this class, so it is sent as its default 0.
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() +
                "&method=CustomerProductQuery" + "&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingProductDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                isScan = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showLong(StockInPlanDetailActivity.this, "查询产品失败:" + e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Index into baseBean of the row the form edits. It starts at 0 and is reassigned by row
     * clicks, product picks, scans and tv_ok.
     */
    private int mPosition;

    private int pageNum;
    ProductStruct mScanProductStruct;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private BarcodeManager mBarcodeManager;
    /**
     * Time in milliseconds of the last accepted startDecode. It starts at 0, so the first call
     * always passes.
     */
    private long lastClick;
    /**
     * Text watchers for the actual, pack and container fields, attached only while their field has
     * focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * Runs on the network thread. isScan is cleared first, so a reply of any kind re-enables the
     * header back button. A null reply, a non-Ok status or an empty product list all post the "not
     * found" reset. Otherwise the first product becomes both mScanProductStruct and
     * mCurrentProduct.
     */
    protected void onLoadingProductDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        CustomerProductQueryResponse customerProductQueryResponse = gson.fromJson(response, CustomerProductQueryResponse.class);
        isScan = false;
        if (customerProductQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
        } else {
            if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
                if (customerProductQueryResponse.getProductStructList() == null || customerProductQueryResponse.getProductStructList().size() <= 0) {
                    mHandler.post(mUpdateProductResults);
                } else {
                    mScanProductStruct = customerProductQueryResponse.getProductStructList().get(0);
                    mCurrentProduct = mScanProductStruct;
                    mHandler.post(mUpdateProductHasResults);
                }
            } else {
                mHandler.post(mUpdateProductResults);
            }
        }
    }

    /**
     * Main-thread handling when the query yields no product. The form is cleared and a long toast
     * says no product was found.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {

            productReset();
            ToastUtil.showLong(StockInPlanDetailActivity.this, "没查到产品");
        }
    };


    /**
     * Main-thread handling of a found product. It clears the entered quantities, resets the batch
     * to today, fills the product fields and then updates the matched row and the watchers, the
     * same way a picked product does.
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {


            tvShiji.setText("");
            tvRongqi.setText("");
            tvBaozhuang.setText("");
            tvDiffer.setText("");
            tvBatch.setText(StringUtil.time2strFomat(new Date()));
            tvName.setText(mScanProductStruct.getProductName());
            tvModel.setText(mScanProductStruct.getProductModel());
            tvCode.setText(mScanProductStruct.getProductCode());
            tvShijiUnit.setText(mScanProductStruct.getProductUnit());
            tvPlanUnit.setText(mScanProductStruct.getProductUnit());
            tvDifferUnit.setText(mScanProductStruct.getProductUnit());
            tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
            tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());
            tvPlan.setText(String.valueOf(mScanProductStruct.getQuantityPlan()));
            /**
             * 找到 产品对应的      mPosition
             */
            for (int i = 0; i < stockInPlanBean.getStockInPlanDetailStructList().size(); i++) {
                StockInPlanDetailStruct detailStruct = stockInPlanBean.getStockInPlanDetailStructList().get(i);
                if (detailStruct.getProductId().equals(mScanProductStruct.getId())) {
                    mPosition = i;
                }
            }
            // As in the picker path, the last matching row wins, and with no match mPosition keeps
            // its previous value.
            baseBean.get(mPosition).setQuantityPlan(mScanProductStruct.getQuantityPlan());
            baseBean.get(mPosition).setProductName(mScanProductStruct.getProductName());

            // Zero multipliers become 1 before the watchers receive them.
            if (mScanProductStruct.getContainerQuantity() == 0) {
                mScanProductStruct.setContainerQuantity(1);
            }
            if (mScanProductStruct.getPackQuantity() == 0) {
                mScanProductStruct.setPackQuantity(1);
            }

            textWatch1.setContainerQuantity(mScanProductStruct.getContainerQuantity());
            textWatch2.setContainerQuantity(mScanProductStruct.getContainerQuantity());
            textWatch3.setContainerQuantity(mScanProductStruct.getContainerQuantity());

            textWatch1.setPackQuantity(mScanProductStruct.getPackQuantity());
            textWatch2.setPackQuantity(mScanProductStruct.getPackQuantity());
            textWatch3.setPackQuantity(mScanProductStruct.getPackQuantity());

            textWatch1.setPlanQuantity(mScanProductStruct.getQuantityPlan());
            textWatch2.setPlanQuantity(mScanProductStruct.getQuantityPlan());
            textWatch3.setPlanQuantity(mScanProductStruct.getQuantityPlan());

        }
    };


    /**
     * Sends the start-decode broadcast at most once every 2000 ms. With lastClick at 1000, a call
     * at 2500 is rejected with a toast, and a call at 3001 goes through.
     */
    private void startDecode() {
        // 两秒内不重复触发扫描
        long now = System.currentTimeMillis();
        if (now - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        // The timestamp is taken again after the check, so a rejected call does not extend the
        // wait.
        lastClick = System.currentTimeMillis();
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);

    }

    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);

    }

    /**
     * Returns true only after a BarcodeManager has been created and all four listeners are
     * registered. A model string other than "m71", or any exception, gives false.
     */
    private boolean initScan() {
        try {

            String phoneModel = getPhoneModel();
            if (!phoneModel.equals("m71")) {
                return false;
            }

            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            mBarcodeManager = localBarcodeManager;
            readListener = new ReadListener() {
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    // Decoded with the platform default charset and used only for the log line.
                    String str = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + str);
                    String dStr = decodeResult.getText();
                    // Newlines are removed from the barcode before the lookup. For example,
                    // "ABC123\n" becomes "ABC123".
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
                    // isScan is set before the query, so the header back button stays blocked
                    // until the product response is parsed.
                    isScan = true;
                    getProductDatas("", "", dStr);
                }
            };
            startListener = new StartListener() {
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };
            stopListener = new StopListener() {
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }
            };
            timeoutListener = new TimeoutListener() {
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");
                    isScan = false;
                }
            };

            mBarcodeManager.addReadListener(readListener);
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);
            return true;
        } catch (Exception e1) {
            return false;
        }
    }


    /**
     * A new receiver and filter for the wedge action and category are built on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
    }

    /**
     * When a BarcodeManager exists, decoding is stopped, all four listeners are removed, the
     * manager is released and the field is cleared, so initScan would have to run again. If any of
     * these calls throws, the receiver and filter are dropped instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mBarcodeManager != null) {
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                mBarcodeManager = null;
            }
        } catch (Exception e) {
            receiver = null;
            filter = null;
        }
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    /**
     * Stores the service and installs webSocketCallback on connect. The reference is cleared on
     * disconnect, and the binding itself is released in onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }

    };


    /**
     * Callbacks arrive from WebSocketService. Message and close handling are moved onto the UI
     * thread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(s, WebSocketInfoVM.class);
                    // Each message is JSON with a method name. "PdaConnected" registers the PDA id
                    // through addSocketId, and "PdaNotice" raises a task notification. Other
                    // methods are ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");

                        // Module 0 opens StockOutPickActivity and module 1 opens InventoryActivity
                        // from the notification. Other module values produce nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockInPlanDetailActivity.this, StockOutPickActivity.class);
                            // Both notifications use request code 0 and no flags.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInPlanDetailActivity.this, 0, intent, 0);
                            showNotification(StockInPlanDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockInPlanDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockInPlanDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInPlanDetailActivity.this, 0, intent, 0);
                            showNotification(StockInPlanDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockInPlanDetailActivity.this, "你有新的盘点任务");
                        }

                    }
                }
            });
        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // deleteSocketId runs on the UI thread once the socket closes.
        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * One page per baseBean row. Each fragment is created from its position and the whole plan,
     * and a null or empty list gives zero pages.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return StockInPlanFragment.newInstance(position, stockInPlanBean);
        }


        public int getCount() {
            return baseBean == null || baseBean.size() == 0 ? 0 : baseBean.size();

        }

    }

    class MyPagerChangeListner implements NoPreloadViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
