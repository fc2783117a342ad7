/*
 * Shows one purchase arrival record passed in by intent and lets the user check and correct its
 * detail lines before sending them back to the server. Rows come from the static baseBean list,
 * which is sorted by modify status. A row is picked by tapping it, by a product chosen in another
 * screen, or by a barcode lookup, and mPosition records which row that is. tvOk validates the
 * editor fields and writes them into that row. Save sends every row in one PurchaseUpdate request.
 * Network callbacks arrive off the main thread and reach the UI through mHandler. A bound
 * WebSocketService turns pushed notices into notifications.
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
import android.device.ScanManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v7.widget.CardView;
import android.util.Log;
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
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.entity.PurchaseDetailUpdateStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.PurchaseUpdateRequest;
import com.welnotec.wtms.model.response.ProductQueryResponse;
import com.welnotec.wtms.model.response.StockInPlanUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseDetailAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Depends on BaseActivity calling getResouseId and initView; initView must have run before any
 * click, scan or activity result, because those read purchaseArrivalBean, baseBean, mHandler and
 * the three number watchers that it sets.
 */
public class PurchaseDetailActivity extends BaseActivity {
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.cvbase)
    CardView cvbase;
    /**
     * The three date pickers are built in initView. Each listener casts the view given to show()
     * to a TextView and writes the formatted date into it, so show must always be passed a
     * TextView.
     */
    TimePickerView pvTime;
    TimePickerView pvBatch;
    TimePickerView pvProductionDate;
    /**
     * Static, so it is shared by every instance and outlives the screen. initView replaces it with
     * the arrival's detail list. tvOk and the result handlers change its rows by mPosition, and
     * sortInfo reorders it in place.
     */
    public static List<PurchaseArrivalDetailStruct> baseBean = new ArrayList<>();
    /**
     * Time in milliseconds of the last accepted startDecode call, used for the two-second
     * throttle.
     */
    private long lastClick;
    private int position = 0;
    /**
     * Choices for the difference-reason dropdown; the dropdown's click callback passes an index
     * into this array.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};
    /**
     * Units per pack for the selected row. It is forced to 1 when the row gives 0, so the pack
     * count below never divides by zero.
     */
    private double packQuantity = 1;//包装量
    private double containerQuantity = 1;//容器量（件装量）
    /**
     * Stays 0 here; the watchers are built with this value and get the real plan amount later
     * through setPlanQuantity.
     */
    private double planQuantity = 0;//计划量
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Static reference to the most recent instance, used by mUpdateResults to close the screen.
     * onDestroy clears it only if it still points at the instance being destroyed.
     */
    static Activity activity;
    /**
     * Last parsed PurchaseUpdate response. It is written on the HTTP callback thread and read on
     * the main thread by mUpdateResults.
     */
    static StockInPlanUpdateResponse mBeans;
    /**
     * Arrival header received from the intent. getDatas reads its fields and its own detail list
     * when building the save request.
     */
    static PurchaseArrivalStruct purchaseArrivalBean;
    static final String TAG = "StockInActivity";
    /**
     * This runs on the main thread through mHandler once a PurchaseUpdate response has been parsed
     * into mBeans. It reads mBeans, which must be set before it is posted, and the static
     * activity, which is null once the screen is destroyed. The screen closes only when the status
     * is Ok; the status name and server text are shown as a toast in every case.
     */
    static final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok) && activity != null) {
                activity.finish();
            }
            // Uses the application context rather than the activity, so the message still shows
            // after finish() above has closed the screen.
            ToastUtil.show(BaseApplication.getInstance().context, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
        }
    };

    /**
     * Sets up the screen in this order: the handler and service binding, the header from the
     * intent, the pickers and reason dropdown, the quantity watchers, then the sorted product
     * list.
     */
    @Override
    protected void initView() {
        // Every network callback posts here, so the handler must exist before any request is sent.
        mHandler = new Handler();
        activity = this;
        Intent serviceIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if needed. onDestroy unbinds with the same
        // connection object.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The extra is required: if it is missing, the cast yields null and the next line throws a
        // NullPointerException.
        purchaseArrivalBean = (PurchaseArrivalStruct) getIntent().getSerializableExtra("PurchaseArrivalStruct");
        baseBean = purchaseArrivalBean.getPurchaseArrivalDetailStructList();

        tvName.setHint("产品名称");

        // All three pickers open on the current time and are limited to the range set by startDate
        // and endDate.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        // Shows all six fields, from year to second, and is opened over tvDate.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Year, month and day only, formatted by getStringDateNYR. It is opened over tvBatch from
        // the iv_time click.
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Uses Helper.getStringDate; tvOk later reads this text back with StringUtil.str2Day, so
        // the two formats must match.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(activity);
        // pos indexes reasons, so the adapter and this callback must both be built from the same
        // array.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
            }
        });
        // The reason row stays hidden until tvOk finds a mismatch between the actual and planned
        // amounts.
        llReason.setVisibility(View.GONE);

        // Default batch text is the current time formatted by time2strFomat. productReset and a
        // successful scan set the same default again.
        tvBatch.setText(StringUtil.time2strFomat(new Date()));
        llBatchEditDisable.setVisibility(View.GONE);
        // Plan and difference are display-only; they are filled from row data or by the watchers.
        tvPlan.setEnabled(false);
        tvDiffer.setEnabled(false);

        packQuantity = 1;
        containerQuantity = 1;
        // Each watcher takes its source field first, then the two other quantity fields and the
        // difference field; the mode number 1, 2 or 3 tells it which of the three fields is the
        // source. Until a row is chosen, each starts with factors of 1 and a plan of 0.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);
        // A watcher is attached only while its field has focus. The many setText calls that fill
        // an unfocused field therefore do not start a recalculation; only typing in the focused
        // field does.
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

        // Sorting before the adapter is built makes the first display follow modify-status order.
        sortInfo();
        mAdapter = new PurchaseDetailAdapter(baseBean, this);
        lvProduct.setAdapter(mAdapter);
        lvProduct.setScrollbarFadingEnabled(false);
        //显示滚动条
        lvProduct.setVerticalScrollBarEnabled(true);
        // Fills the editor from the tapped row and remembers its index in mPosition. The position
        // parameter here hides the field of the same name.
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PurchaseArrivalDetailStruct purchaseArrivalDetailStruct = baseBean.get(position);
                mPosition = position;
                if (purchaseArrivalDetailStruct != null) {
                    tvName.setText(purchaseArrivalDetailStruct.getProductName());
                    tvWarehouse.setText(purchaseArrivalDetailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(purchaseArrivalDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(purchaseArrivalDetailStruct.getQuantityFact()));
                    tvShijiUnit.setText(purchaseArrivalDetailStruct.getProductUnit());
                    tvRongqiUnit.setText(purchaseArrivalDetailStruct.getContainerUnit());
                    tvBaozhuangUnit.setText(purchaseArrivalDetailStruct.getPackUnit());

                    tvPlanUnit.setText(purchaseArrivalDetailStruct.getProductUnit());
                    tvDifferUnit.setText(purchaseArrivalDetailStruct.getProductUnit());

                    // Difference is the absolute gap, for example plan 10 and actual 7 give "3.0";
                    // plan 7 and actual 10 also give "3.0".
                    tvDiffer.setText(String.valueOf(Math.abs(purchaseArrivalDetailStruct.getQuantityPlan() - purchaseArrivalDetailStruct.getQuantityFact())));
                    tvCode.setText(purchaseArrivalDetailStruct.getProductCode());
                    tvModel.setText(purchaseArrivalDetailStruct.getProductModel());
                    // The row stores these factors as strings; a value that is not a number throws
                    // NumberFormatException here.
                    packQuantity = Double.parseDouble(purchaseArrivalDetailStruct.getPackQuantity());
                    containerQuantity = Double.parseDouble(purchaseArrivalDetailStruct.getContainerQuantity());

                    // A zero factor is replaced with 1 before dividing. With factor 1, the pack
                    // and container counts simply equal the actual amount.
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }
                    if (packQuantity != 0) {
                        // The pack count is rounded down; for example actual 25 with pack 12 gives
                        // floor(2.083) = 2.0, shown as "2.0".
                        String baoz = String.valueOf(Math.floor(purchaseArrivalDetailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }

                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(purchaseArrivalDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }
                    // Gives the row's factors and plan amount to all three watchers, so later
                    // typing converts with this row's values.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);

                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                    textWatch1.setPlanQuantity(purchaseArrivalDetailStruct.getQuantityPlan());
                    textWatch2.setPlanQuantity(purchaseArrivalDetailStruct.getQuantityPlan());
                    textWatch3.setPlanQuantity(purchaseArrivalDetailStruct.getQuantityPlan());
                }
            }
        });
        // The SN field keeps its layout text unless the order number is non-empty.
        if (!StringUtil.isEmpty(purchaseArrivalBean.getPurchaseOrderSn())) {
            tvSn.setText(purchaseArrivalBean.getPurchaseOrderSn());
        }
        titletv.setText(purchaseArrivalBean.getProviderName());
        // The header shows the provider name as the title and the arrival date with hours.
        tvDate.setText(StringUtil.time2strWithHour(purchaseArrivalBean.getArrivalDate()));
        tvRemark.setText(purchaseArrivalBean.getRemark());
    }
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * Sorts baseBean in place by ascending getModifyStatus. tvOk sets 0 for an unresolved mismatch
     * and 1 for an exact match, so mismatched rows move up. Collections.sort is stable, so rows
     * with equal status keep their order. A null status on the left-hand row throws when compareTo
     * is called on it.
     */
    private void sortInfo() {
        Comparator<PurchaseArrivalDetailStruct> itemComparator = new Comparator<PurchaseArrivalDetailStruct>() {
            @Override
            public int compare(PurchaseArrivalDetailStruct info1, PurchaseArrivalDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
        Collections.sort(baseBean, itemComparator);
    }

    /**
     * Layout that the base class inflates for this screen.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a sticky subscriber, so a stored EventStockInPlanBean is delivered on the main
        // thread as soon as the screen registers. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Releases what was acquired earlier: the event bus registration, the service binding, the
        // scanner opened in initScan, and the scan sound pool.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        if (mScanManager != null) {
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            soundpool.release();
        }
        // The check keeps a newer instance's reference intact if an older instance is destroyed
        // after the newer one has started.
        if (activity == this) {
            activity = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockInPlanBean event) {
        if (event != null) {
            event.getType();
        }
    }

    /**
     * Builds and sends the PurchaseUpdate request from the header and its detail lines. The
     * request is all or nothing: the first line with an empty batch number or warehouse id stops
     * the method with a toast, and nothing is sent. On success the response is handled by
     * onLoadingDataSuccess, and on failure by a toast posted to the main thread.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        PurchaseUpdateRequest request = new PurchaseUpdateRequest();

        request.setProviderId(purchaseArrivalBean.getProviderId());
        request.setId(purchaseArrivalBean.getId());
        request.setArrivalDate(purchaseArrivalBean.getArrivalDate());
        request.setRemark(purchaseArrivalBean.getRemark());
        request.setTotal(purchaseArrivalBean.getTotal());

        List<PurchaseDetailUpdateStruct> purchaseDetailUpdateStructs = new ArrayList<>();
        // Iterates the header's own detail list through its getter, not baseBean; edits made
        // through baseBean reach the request only if both refer to the same list.
        for (PurchaseArrivalDetailStruct purchaseArrivalDetailStruct : purchaseArrivalBean.getPurchaseArrivalDetailStructList()
        ) {
            // Both a batch number and a warehouse id are required for each line. A warehouse comes
            // from the warehouse picker result, and a batch number from tvOk.
            if(!StringUtil.isEmpty(purchaseArrivalDetailStruct.getBatchNumber()) && !StringUtil.isEmpty(purchaseArrivalDetailStruct.getWarehouseId())) {
                PurchaseDetailUpdateStruct purchaseDetailUpdateStruct = new PurchaseDetailUpdateStruct();
                purchaseDetailUpdateStruct.setPurchaseArrivalDetailId(purchaseArrivalDetailStruct.getId());
                purchaseDetailUpdateStruct.setProductId(purchaseArrivalDetailStruct.getProductId());
                purchaseDetailUpdateStruct.setWarehouseId(purchaseArrivalDetailStruct.getWarehouseId());
                purchaseDetailUpdateStruct.setBatchNumber(purchaseArrivalDetailStruct.getBatchNumber());
                purchaseDetailUpdateStruct.setQuantityPlan(purchaseArrivalDetailStruct.getQuantityPlan());
                purchaseDetailUpdateStruct.setQuantityFact(purchaseArrivalDetailStruct.getQuantityFact());
                purchaseDetailUpdateStruct.setReason(purchaseArrivalDetailStruct.getReason());
                purchaseDetailUpdateStruct.setTotal(purchaseArrivalDetailStruct.getTotal());
                purchaseDetailUpdateStruct.setPrice(purchaseArrivalDetailStruct.getPrice());
                purchaseDetailUpdateStruct.setSort(purchaseArrivalDetailStruct.getSort());
                purchaseDetailUpdateStruct.setProductionDate(purchaseArrivalDetailStruct.getProductionDate());
                purchaseDetailUpdateStructs.add(purchaseDetailUpdateStruct);
            }else
            {
                ToastUtil.showLong(this,"入库产品中存在仓库/批次为空，请检查后再提交");
                return;
            }
        }
        request.setPurchaseDetailUpdateStructList(purchaseDetailUpdateStructs);
        // excludeFieldsWithModifiers replaces Gson's default exclusion of static and transient
        // fields, so only protected fields are skipped here. Static or transient fields in the
        // request would be serialized.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithModifiers(Modifier.PROTECTED)
                .create();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes in the request body and is appended to the query string next to the
        // token and the method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; the body string can be read only once.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.show(BaseApplication.getInstance().context, "保存失败");
                    }
                });
            }
        });

    }

    /**
     * Called on the HTTP worker thread. It only parses the response and stores it in the static
     * mBeans, then hands off to mUpdateResults on the main thread.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        mBeans = gson.fromJson(response, StockInPlanUpdateResponse.class);
        mHandler.post(mUpdateResults);
    }

    /**
     * One click handler for all listed views; it dispatches on the view id.
     */
    @OnClick({R.id.btn_save, R.id.tv_reset, R.id.tv_ok, R.id.tv_warehouse, R.id.tv_date, R.id.ll_back, R.id.iv_time, R.id.tv_production_date, R.id.tv_customer_name})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving waits 300 ms on the main thread before it runs. The remark is copied into
                // the header only when it is non-empty, so clearing the field keeps the previous
                // remark.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
                            purchaseArrivalBean.setRemark(tvRemark.getText().toString());
                        }
                        getDatas();
                    }
                }, 300);
                break;
            case R.id.iv_time:
                pvBatch.show(tvBatch);
                break;
            case R.id.ll_back:
                // While a scan is pending, isScan is true and the back button is ignored. The
                // barcode receiver, the lookup result and onPause clear it.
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
            // Request code 4 pairs with result code 4 in onActivityResult.
            case R.id.tv_customer_name:
                Intent intentC = new Intent();
                intentC.setClass(getActivity(), com.welnotec.wtms.ui.activity.CustomerActivity.class);
                startActivityForResult(intentC, 4);
                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_reset:
                productReset();
                break;
            // Request code 2 pairs with result code 1. mPosition starts at 0, so without a
            // selected row the first row's product id is sent.
            case R.id.tv_warehouse:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                intent1.putExtra("productId", baseBean.get(mPosition).getProductId());
                startActivityForResult(intent1, 2);
                break;
            // Checks run in this order: product name, warehouse, then actual amount; each failure
            // shows a dialog and stops. Commas are removed before parsing, so "1,250.5" becomes
            // 1250.5.
            case R.id.tv_ok:

                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("提醒", "你还没选择产品");
                    return;
                }
                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                String shijiStr1 = tvShiji.getText().toString().trim().replace(",", "");
                // The actual amount is stored in the row before the reason check, so it is kept
                // even when the method returns below for a missing reason.
                baseBean.get(mPosition).setQuantityFact(Double.parseDouble(shijiStr1));
                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                double shiji = Double.parseDouble(shijiStr);
                double jihua = Double.parseDouble(tvPlan.getText().toString());
                // Both BigDecimals come from doubles, so the values are compared exactly; for
                // example plan 10.0 and actual 9.5 differ, which makes a reason required.
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);
                if (data1.compareTo(data2) != 0) {
                    if (StringUtil.isEmpty(etReason.getText().toString())) {
                        llReason.setVisibility(View.VISIBLE);
                        showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                        // Status 0 marks an unresolved mismatch. A mismatch that already has a
                        // reason leaves the status as it was.
                        baseBean.get(mPosition).setModifyStatus(0);
                        return;
                    }
                } else {
                    baseBean.get(mPosition).setModifyStatus(1);
                }
                // An empty reason or batch text is stored as an empty string rather than left
                // unchanged.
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
                // An empty production date is stored as a fixed date parsed from a literal. The
                // literal matches the pattern, so the catch branch is there only because
                // ParseException is a checked exception.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    Date d = null;
                    try {
                        d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        baseBean.get(mPosition).setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    baseBean.get(mPosition).setProductionDate(date);
                }
                // Units, code and model are copied from the editor labels, which may have been
                // filled from a scanned or picked product rather than from the row itself.
                baseBean.get(mPosition).setProductUnit(tvShijiUnit.getText().toString());
                baseBean.get(mPosition).setPackUnit(tvBaozhuangUnit.getText().toString());
                baseBean.get(mPosition).setContainerUnit(tvRongqiUnit.getText().toString());
                baseBean.get(mPosition).setProductCode(tvCode.getText().toString());
                baseBean.get(mPosition).setProductModel(tvModel.getText().toString());
                baseBean.set(mPosition, baseBean.get(mPosition));
                // Re-sorts so the row may move, refreshes the list, then clears the editor.
                // mPosition still holds the old index until another row is picked.
                sortInfo();
                mAdapter.notifyDataSetChanged();
                productReset();

                break;
            default:
                break;
        }
    }

    /**
     * Empties the product editor, sets the batch back to the current time and unit labels back to
     * their default text, and hides the reason row. It leaves the production date, mPosition and
     * the watchers' factors as they were.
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
     * Same confirmation as the ll_back click, but without the pending-scan check.
     */
    public void backHandler() {
        new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        }).show();
    }

    /**
     * Handles three request and result code pairs: 3 with 3 for a chosen product, 2 with 1 for a
     * warehouse, and 4 with 4 for a customer. Any other result code for a known request is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode != 3) {
                return;
            }
            if (data != null) {
                // Fills the editor from the chosen product, then finds its row in the header's
                // detail list by product id.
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
                // There is no break, so the last matching row wins. If no row matches, mPosition
                // keeps its previous value and that row receives the plan amount and name below.
                for (int i = 0; i < purchaseArrivalBean.getPurchaseArrivalDetailStructList().size(); i++) {
                    PurchaseArrivalDetailStruct detailStruct = purchaseArrivalBean.getPurchaseArrivalDetailStructList().get(i);
                    if (detailStruct.getProductId().equals(product.getId())) {
                        mPosition = i;
                    }
                }
                baseBean.get(mPosition).setQuantityPlan(product.getQuantityPlan());
                baseBean.get(mPosition).setProductName(product.getProductName());
                // Zero factors are replaced with 1 on the product object before they reach the
                // watchers, for the same divide-by-zero reason as the tapped-row path.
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
        } else if (requestCode == 2) {
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // The warehouse is written into the row at once, without waiting for tvOk, so it
                // is kept even if the editor is reset.
                baseBean.get(mPosition).setWarehouseId(id);
                baseBean.get(mPosition).setWarehouseName(name);
                tvWarehouse.setText(name);
            }
        } else if (requestCode == 4) {
            if (resultCode != 4) {
                return;
            }
            if (data != null) {
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                if (customer != null) {
                    tvCustomerName.setText(customer.getCustomerName());
                }
            }
        }
    }
    /**
     * Adapter over baseBean; tvOk calls notifyDataSetChanged on it after changing rows.
     */
    PurchaseDetailAdapter mAdapter;
    Handler mHandler;
    /**
     * First product of the last successful barcode lookup, read by mUpdateProductHasResults on the
     * main thread.
     */
    ProductStruct mScanProductStruct;
    ProductStruct mCurrentProduct;
    /**
     * Index into baseBean of the row being edited. Row taps and product matches set it, and tvOk
     * and the pickers read it.
     */
    private int mPosition;
    /**
     * Never assigned, so each product query asks for page 0.
     */
    private int pageNum;

    /**
     * Queries products for this arrival (selectType 2, with empty pick wave and batch ids) by
     * name, model or barcode. The reply is handled by onLoadingProductDataSuccess on the HTTP
     * worker thread.
     */
    private void getProductDatas(String name, String model, String barcode) {
        final UserManage mUserManage = UserManage.getInstance(this);
        ProductQueryRequest request = new ProductQueryRequest();
        request.setStockInId(purchaseArrivalBean.getId());
        request.setSelectType(2);
        request.setStockOutPickWaveId("");
        request.setStockOutPickBatchId("");
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);


        // As with the save call, the JSON is both the body and a query parameter.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                onLoadingProductDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }

    /**
     * Clears the pending-scan flag first, then chooses a result. A null parse, a non-Ok status or
     * an empty product list leads to the not-found reset; otherwise only the first product is
     * used.
     */
    protected void onLoadingProductDataSuccess(String response) {
        ProductQueryResponse customerProductQueryResponse;

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        customerProductQueryResponse = gson.fromJson(response, ProductQueryResponse.class);
        isScan = false;
        if (customerProductQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
        } else if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            if (customerProductQueryResponse.getProductStructList() == null
                    || customerProductQueryResponse.getProductStructList().size() <= 0) {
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

    /**
     * Clears the editor and shows a not-found toast; posted to the main thread because the lookup
     * reply arrives on a worker thread.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(PurchaseDetailActivity.this, "没查到产品");
        }
    };
    /**
     * Fills the editor from the scanned product and links it to the matching row, in the same way
     * as the product-picker result.
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {
            tvShiji.setText("");
            // The container and pack fields show the product's factors here, not counts derived
            // from an amount. A zero factor is displayed before it is replaced with 1 below.
            tvRongqi.setText(String.valueOf(mScanProductStruct.getContainerQuantity()));
            tvBaozhuang.setText(String.valueOf(mScanProductStruct.getPackQuantity()));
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

            // There is no break, so the last row with the same product id is chosen; with no
            // match, mPosition keeps its previous row.
            for (int i = 0; i < purchaseArrivalBean.getPurchaseArrivalDetailStructList().size(); i++) {
                PurchaseArrivalDetailStruct detailStruct = purchaseArrivalBean.getPurchaseArrivalDetailStructList().get(i);
                if (detailStruct.getProductId().equals(mScanProductStruct.getId())) {
                    mPosition = i;
                }
            }
            baseBean.get(mPosition).setQuantityPlan(mScanProductStruct.getQuantityPlan());
            baseBean.get(mPosition).setProductName(mScanProductStruct.getProductName());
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
    private Vibrator mVibrator;
    private SoundPool soundpool = null;
    /**
     * True from startDecode until the barcode broadcast, the lookup reply or onPause clears it;
     * while true, the back button does nothing.
     */
    boolean isScan;
    /**
     * Restarts the hardware scan at most once per 2000 ms. For example, a call 1500 ms after the
     * last accepted one shows a too-frequent toast and leaves lastClick unchanged, while one at
     * 2001 ms is accepted. The scanner must already be open from initScan.
     */
    private void startDecode() {
        if(System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }else {
            this.lastClick = System.currentTimeMillis();
        }
        // Stops any running scan, then blocks the calling thread for 100 ms before starting a new
        // one.
        mScanManager.stopDecode();
        isScan = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mScanManager.startDecode();
    }

    private void stopDecode() {
        mScanManager.stopDecode();
    }

    private ScanManager mScanManager;
    private BarcodeManager mBarcodeManager;
    /**
     * Fallback broadcast action, used when the scanner reports no action name of its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    /**
     * Opens the scanner only when getPhoneModel matches the model checked here, and only once,
     * because mScanManager stays set until onDestroy. It also loads the beep from a system path,
     * and soundid is used for each scan.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        if (mScanManager != null) {
            return;
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();

        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }
    /**
     * Handles a scan broadcast: it clears the pending flag, beeps, turns the barcode bytes into
     * text and looks the product up by barcode alone.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            PurchaseDetailActivity.this.isScan = false;
            // soundpool is set whenever this receiver is registered, because registration and
            // initScan run under the same phone-model check.
            PurchaseDetailActivity.this.soundpool.play(PurchaseDetailActivity.this.soundid, 1.0F, 1.0F, 0, 0, 1.0F);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodeLength = intent.getIntExtra("length", 0);
            if (barcode == null) {
                return;
            }
            // A bad length is clamped to the array size; for example, length 20 with a 12-byte
            // array, or length -1, both use all 12 bytes.
            if (barcodeLength < 0 || barcodeLength > barcode.length) {
                barcodeLength = barcode.length;
            }
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            // Bytes are decoded with the platform's default charset.
            String barcodeStr = new String(barcode, 0, barcodeLength);
            Log.i("debug", "----codetype--" + barcodeType);
            Log.i("debug", "----barcode0--" + barcodeStr);
            PurchaseDetailActivity.this.getProductDatas("", "", barcodeStr);
        }
    };

    private int soundid;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;

    /**
     * Stores the service when the binding connects and registers the message callback on it. The
     * reference is cleared if the service disconnects.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            //注册回调
            webSocketService.setWebSocketCallback(webSocketCallback);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * 注册webSocket回调
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            //消息到达后接受刷新情况,此处回调是在子线程可以处理一些逻辑，Ui操作切回主线程
            PurchaseDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // The message is parsed as JSON on the UI thread. PdaConnected records the PDA
                    // id through addSocketId, and PdaNotice raises a notification; any other
                    // method is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    }
                    else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        //Module 0=分拣，1=盘点
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(PurchaseDetailActivity.this, StockOutPickActivity.class);
                            // Tapping the notification opens the pick screen; module 1 below opens
                            // the inventory screen instead. Other module values do nothing.
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseDetailActivity.this, 0, intent, 0);
                            showNotification(PurchaseDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(PurchaseDetailActivity.this, "你有新的分拣任务");
                        }
                        else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PurchaseDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseDetailActivity.this, 0, intent, 0);
                            showNotification(PurchaseDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(PurchaseDetailActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }
        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            // On close, the stored socket id is removed on the UI thread.
            PurchaseDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
            System.out.println("连接失败");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initScan runs on every resume, but the scanner is opened only once; onDestroy closes it.
        initScan();
        // The receiver is registered only on the model that initScan opens the scanner for, and
        // onPause unregisters it under the same check, which keeps the two calls balanced.
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // scanner parameter ids for the broadcast action name and data tag
        int[] idbuf = new int[]{200000, 200002};
        String[] value_buf = mScanManager.getParameterString(idbuf);
        // The action name configured in the scanner is used when it is non-empty; otherwise the
        // default SCAN_ACTION is used.
        if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
            filter.addAction(value_buf[0]);
        } else {
            filter.addAction(SCAN_ACTION);
        }
        registerReceiver(mScanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        // Stopping the decode and clearing isScan keeps the back button from staying blocked after
        // the screen returns.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            isScan = false;
        }
        unregisterReceiver(mScanReceiver);
    }
}
