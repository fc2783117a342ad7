/*
 * Shows the detail rows of one stock-in record and posts the whole record back to the server. The
 * StockInStruct comes in as an intent extra in initView and is kept in a static field. The static
 * upload path reads that field: getDatas sends the request, onLoadingDataSuccess parses the reply,
 * and mUpdateResults shows a toast and finishes the screen through the static handler and activity
 * set in initView. Tapping a row copies it into the form and records its index in mPosition, and
 * edits from returned picker screens and the reason drop-down are written into that row. While
 * alive, the activity binds a WebSocketService for PDA notices, subscribes to sticky EventBus
 * events and registers a scanner broadcast receiver.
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
import android.widget.RelativeLayout;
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
import com.welnotec.wtms.model.EventStockInBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockInDetailQueryStruct;
import com.welnotec.wtms.model.entity.StockInStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.StockInUpdateRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockInUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockInDetailAdapter;
import com.welnotec.wtms.ui.fragment.StockInFragment;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockinDetailActivity extends BaseActivity {


    /**
     * Log tag for the scanner listeners and the WebSocket callback; it is spelled differently from
     * the class name, so filter logs by this exact string.
     */
    static final String TAG = "StockInDetailActivity";
    /**
     * Conversion factors for the quantity text watchers. They start at 1.0 and this class only
     * resets them to 1 when they are 0, so the row-click handler never divides by zero; with a
     * factor of 1.0 an actual quantity of 25 shows as "25.0".
     */
    private double packQuantity = 1.0;
    private double containerQuantity = 1.0;
    private double planQuantity = 1.0;
    /**
     * Watchers that keep the actual, pack and container quantity fields in step; created in
     * initView with mode 1, 2 and 3, and each is attached only while its source field has focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stockin_detail;
    }

    /**
     * ThreadMode.MAIN makes EventBus run this on the UI thread even when the event was posted from
     * a background thread; only the event type is read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockInBean event) {   // 这个地方发的是黏性事件，在这个订阅者订阅之前发布的事件，也能被接受到，如果是普通事件，则不行。
        Log.i("yxp", "------------------1");
        if (null != event) {
            int type = event.getType();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {//  注册订阅者
        super.onCreate(savedInstanceState);
        // The subscriber is sticky, so an EventStockInBean posted earlier can be delivered from
        // inside this register call, before anything later in the lifecycle has run.
        EventBus.getDefault().register(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService has to match the bindService in initView; Android throws
        // IllegalArgumentException if this connection was never bound.
        EventBus.getDefault().unregister(this); // 必须保证之前注册过
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected void initData() {

    }

    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    /**
     * The quantity fields below are LastInputEditText views; initView disables them, and their
     * text comes from the tapped row and from the text watchers.
     */
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    /**
     * One list item per detail row of stockInBean; tapping an item copies that row into the form
     * fields above.
     */
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * The exact listener instances are kept in fields so onPause can remove the same objects it
     * added in initScan.
     */
    private ReadListener readListener;
    private StartListener startListener;

    /**
     * Action and category that the IntentFilter in onResume matches; a broadcast must carry both
     * to reach DecodeWedgeIntentReceiver.
     */
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";

    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";

    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";

    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";

    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * Built over the list object held by stockInBean, so it displays the same rows that the reason
     * picker and onActivityResult change.
     */
    StockInDetailAdapter mAdapter;
    /**
     * Static pager read by nextQuestion; it must be assigned before nextQuestion is called.
     */
    public static NoPreloadViewPager viewPager;
    private BarcodeManager mBarcodeManager;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.cvbase)
    CardView cvbase;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * Index of the last tapped row; it defaults to 0, so reason and picker results change the
     * first row until a row is tapped.
     */
    private int mPosition;

    private int position = 0;
    /**
     * Static so that getDatas, nextQuestion and MyPagerAdapter can reach it; nextQuestion can
     * replace it with a new record.
     */
    static StockInStruct stockInBean;

    /**
     * Builds everything that depends on the intent extra, and sets the static handler and activity
     * that the static upload callback needs.
     */
    @Override
    protected void initView() {
        // A Handler created here is bound to the main looper, so runnables that network callbacks
        // post to it run on the UI thread.
        mHandler = new Handler();
        activity = this;
        // The service connects asynchronously; webSocketService is set only when serviceConnection
        // reports the connection, and onDestroy unbinds it.
        Intent bindIntent = new Intent(this, WebSocketService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        // The extra "StockInInfo" must be present and must hold at least one detail row, because
        // the title and customer name below read row 0.
        stockInBean = (StockInStruct) getIntent().getSerializableExtra("StockInInfo");
        // These fields start read-only and get their values from the tapped row.
        tvBatch.setEnabled(false);
        tvShiji.setEnabled(false);
        tvBaozhuang.setEnabled(false);
        tvRongqi.setEnabled(false);
        // Calendar months count from zero, so the pickers allow dates from 23 January 2013 to 28
        // December 2029 and open at the current date.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // Date-and-time picker that shows all six units; the view passed to onTimeSelect is cast
        // to TextView, so it may only be shown for a TextView.
        pvTime = new com.bigkoo.pickerview.TimePickerView.Builder(getActivity(), new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(Color.DKGRAY).setContentSize(15)
                .setDate(selectedDate).setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Date-only picker, since the last three type flags hide hour, minute and second; the
        // chosen date is written with getStringDateNYR.
        pvBatch = new com.bigkoo.pickerview.TimePickerView.Builder(this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(Color.DKGRAY).setContentSize(15)
                .setDate(selectedDate).setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(activity);
        // pos indexes the reasons array that also feeds ReasonAdapter; the chosen text goes into
        // both the field and the row at mPosition.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                stockInBean.getStockInDetailStructList().get(mPosition).setReason(rs);
            }
        });
        titletv.setText(stockInBean.getStockInDetailStructList().get(0).getCustomerName());
        llReason.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        tvPlan.setEnabled(false);
        tvDiffer.setEnabled(false);
        // Arguments are the source field, the two dependent fields, the difference field, the mode
        // and the three factors. The doubles are copied by value, so later changes to the activity
        // fields do not reach the watchers; the setters in the row-click handler push them in.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);
        // Only the focused field has its watcher attached, so text a watcher writes into the other
        // fields does not fire their watchers in turn.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (null != tvShiji) {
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
                if (null != tvBaozhuang) {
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
                if (null != tvRongqi) {
                    if (hasFocus) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });
        // Adapter and click handler both read stockInBean's list, so a list position maps straight
        // to a detail row.
        mAdapter = new StockInDetailAdapter(stockInBean.getStockInDetailStructList(), this);
        lvProduct.setAdapter(mAdapter);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockInDetailQueryStruct stockInDetailStruct = stockInBean.getStockInDetailStructList().get(position);
                // Saved before the null check, so mPosition moves to the tapped index even when
                // that row is null.
                mPosition = position;
                if (null != stockInDetailStruct) {
                    // A production date that formats to "1900-01-01 00:00:00" is shown as an empty
                    // field.
                    String pDateStr = StringUtil.time2strWithHour(stockInDetailStruct.getProductionDate());
                    if (pDateStr.equals("1900-01-01 00:00:00")) {
                        tvProductionDate.setText("");
                    } else {
                        tvProductionDate.setText(pDateStr);
                    }
                    tvName.setText(stockInDetailStruct.getProductName());
                    tvWarehouse.setText(stockInDetailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(stockInDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(stockInDetailStruct.getQuantityFact()));
                    tvShijiUnit.setText(stockInDetailStruct.getProductUnit());
                    tvPlanUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockInDetailStruct.getProductUnit());
                    tvCode.setText(stockInDetailStruct.getProductCode());
                    tvModel.setText(stockInDetailStruct.getProductModel());
                    tvBatch.setText(stockInDetailStruct.getBatchNumber());
                    // The guards keep both factors non-zero. Example: quantityFact 12.7 and
                    // packQuantity 1.0 give Math.floor(12.7) = 12.0, shown as "12.0".
                    if (packQuantity == 0.0) packQuantity = 1;
                    if (containerQuantity == 0.0) containerQuantity = 1;
                    if (packQuantity != 0.0) {
                        String baoz = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    if (containerQuantity != 0.0) {
                        String rq = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }
                    // The watchers hold their own copies of the factors and the planned quantity,
                    // so every tap must refresh all three watchers to match the new row.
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
        // When the record's SN is empty, tvSn keeps whatever text the layout gave it.
        if (!StringUtil.isEmpty(stockInBean.getStockInSn()))
            tvSn.setText(stockInBean.getStockInSn());
        tvCustomerName.setText(stockInBean.getStockInDetailStructList().get(0).getCustomerName());
        tvDate.setText(StringUtil.time2strWithHour(stockInBean.getStockInDate()));
        tvRemark.setText(stockInBean.getRemark());
    }

    /**
     * Static step for the pager. On the last row (index size-1) it first swaps in the given record
     * and uploads it, then always moves to the next page. Example: with 3 rows and current item 2,
     * it calls getDatas and then setCurrentItem(3); on items 0 or 1 it only advances.
     */
    public static void nextQuestion(StockInStruct stock) {
        if (viewPager.getCurrentItem() <= stockInBean.getStockInDetailStructList().size()) {
            if (viewPager.getCurrentItem() == stockInBean.getStockInDetailStructList().size() - 1) {
                stockInBean = stock;
                getDatas();
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }

    }

    /**
     * Uploads the static stockInBean as a StockInUpdateRequest. The customer id comes from row 0's
     * sourceId, and the id, remark and full row list come from the record. The same JSON is sent
     * as the body and is also appended to the query after parameter=, together with the token and
     * the method StockInUpdate.
     */
    private static void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        StockInUpdateRequest request = new StockInUpdateRequest();
        request.setCustomerId(stockInBean.getStockInDetailStructList().get(0).getSourceId());
        request.setId(stockInBean.getId());
        request.setRemark(stockInBean.getRemark());
        request.setStockInDetailStructList(stockInBean.getStockInDetailStructList());
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" +
                mUserManage.getTokenId() + "&method=StockInUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse on its own thread, so the parse step must hand all UI
                // work to mHandler.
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
     * Parses dates in the "yyyy-MM-dd HH:mm:ss" pattern. mBeans is assigned before the post
     * because mUpdateResults reads it when it runs on the main thread.
     */
    protected static void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response,
                StockInUpdateResponse.class);
        mHandler.post(mUpdateResults);
    }

    /**
     * Set in initView and read by the static upload path; each newly created activity overwrites
     * them.
     */
    static Handler mHandler;
    static StockInUpdateResponse mBeans;
    static Activity activity;

    /**
     * Shows a toast made of the status type name and the server text, then finishes the activity
     * held in the static field; an exception from finish is only printed.
     */
    static final Runnable mUpdateResults = new Runnable() {
        public void run() {
            ToastUtil.show(BaseApplication.getInstance().context, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    TimePickerView pvTime;
    TimePickerView pvBatch;
    /**
     * The order must match the positions ReasonAdapter reports, because the click handler reads
     * reasons[pos].
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};


    /**
     * btn_save waits 300 ms on the main thread, copies the remark into stockInBean only when it is
     * non-empty (an empty field keeps the record's old remark), then uploads. tv_ok and tv_reset
     * both clear the form; the other bound ids fall through to default.
     */
    @OnClick({R.id.ll_back, R.id.tv_shiji, R.id.tv_baozhuang, R.id.tv_rongqi, R.id.tv_reset,
            R.id.tv_differ, R.id.tv_ok,
            R.id.et_reason, R.id.btn_save, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
                            stockInBean.setRemark(tvRemark.getText().toString());
                        }
                        getDatas();
                    }
                }, 300);

                break;
            case R.id.tv_ok:
                productReset();
                break;
            case R.id.tv_reset:
                productReset();
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the views and leaves stockInBean unchanged. The batch field gets the current
     * date formatted by time2strFomat, the unit labels go back to "单位", and the reason row is
     * hidden.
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
        tvProductionDate.setText("");
        llReason.setVisibility(View.GONE);
    }


    /**
     * Back is handled on key up. super.onKeyUp is skipped for that key and backHandler finishes
     * the activity directly.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    /**
     * Each request code needs a matching result code: 3 with 3 carries a "product", 2 with 1
     * carries a warehouse "name" and "id", and 4 with 4 carries a "customer". Results are written
     * into the row at mPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode != 3)
                return;
            if (null != data) {
                // Only the product name is stored into the row; code, model and units are only
                // displayed. Zero factors are changed to 1 before they go to the watchers, so the
                // watchers always get a non-zero value.
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                tvName.setText(product.getProductName());
                tvModel.setText(product.getProductModel());
                tvCode.setText(product.getProductCode());
                tvShijiUnit.setText(product.getProductUnit());
                tvRongqiUnit.setText(product.getContainerUnit());
                tvBaozhuangUnit.setText(product.getPackUnit());
                stockInBean.getStockInDetailStructList().get(mPosition).setProductName(product.getProductName());
                if (product.getContainerQuantity() == 0.0)
                    product.setContainerQuantity(1);
                if (product.getPackQuantity() == 0.0)
                    product.setPackQuantity(1);
                textWatch1.setContainerQuantity(product.getContainerQuantity());
                textWatch2.setContainerQuantity(product.getContainerQuantity());
                textWatch3.setContainerQuantity(product.getContainerQuantity());
                textWatch1.setPackQuantity(product.getPackQuantity());
                textWatch2.setPackQuantity(product.getPackQuantity());
                textWatch3.setPackQuantity(product.getPackQuantity());
            }

        } else if (requestCode == 2) {
            if (resultCode != 1)
                return;
            if (null != data) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // Both the warehouse id and the name are stored, so the upload carries the id and
                // the field shows the name.
                stockInBean.getStockInDetailStructList().get(mPosition).setWarehouseId(id);
                stockInBean.getStockInDetailStructList().get(mPosition).setWarehouseName(name);
                tvWarehouse.setText(name);
            }
        } else if (requestCode == 4) {
            if (resultCode != 4)
                return;
            if (null != data) {
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                if (customer != null) {
                    tvCustomerName.setText(customer.getCustomerName());
                    // The customer id is stored as the row's sourceId, which getDatas sends as the
                    // customer id when this is row 0.
                    stockInBean.getStockInDetailStructList().get(mPosition).setCustomerName(customer.getCustomerName());
                    stockInBean.getStockInDetailStructList().get(mPosition).setSourceId(customer.getId());
                }
            }
        }

    }


    /**
     * Sets up the scanner library only when getPhoneModel() returns "m71". Any exception during
     * setup returns false; true means all four listeners were added.
     */
    private boolean initScan() {
        try {
            if (!getPhoneModel().equals("m71"))
                return false;
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized())
                return false;
            this.mBarcodeManager = localBarcodeManager;
            // Logs the decoded barcode and marks isScan; the read text goes nowhere else.
            this.readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult DecodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + DecodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + DecodeResult.getText());
                    String str = new String(DecodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + str);
                    String dStr = DecodeResult.getText();
                    if (DecodeResult.getText().contains("\n")) {
                        dStr.replace("\n", "");
                    }
                    isScan = true;

                }
            };
            this.startListener = new StartListener() {
                @Override
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };
            this.stopListener = new StopListener() {
                @Override
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }
            };
            this.timeoutListener = new TimeoutListener() {
                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");
                }
            };
            // Listeners added here are removed and the manager released in onPause, so any later
            // use needs a fresh call to initScan.
            this.mBarcodeManager.addReadListener(this.readListener);
            this.mBarcodeManager.addStartListener(this.startListener);
            this.mBarcodeManager.addStopListener(this.stopListener);
            this.mBarcodeManager.addTimeoutListener(this.timeoutListener);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Page number sent with the product query.
     */
    int pageNum = 1;
    /**
     * Set by the scanner read listener and cleared when a product query reply arrives.
     */
    boolean isScan = false;
    //枪广播
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;


    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        // A new receiver is created and registered on the application context on each resume,
        // listening for the wedge action and category.
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The null check and the reset to null make this block run once per manager, so
            // repeated pauses after a release do nothing.
            if (this.mBarcodeManager != null) {
                this.mBarcodeManager.stopDecode();
                this.mBarcodeManager.removeReadListener(this.readListener);
                this.mBarcodeManager.removeStartListener(this.startListener);
                this.mBarcodeManager.removeStopListener(this.stopListener);
                this.mBarcodeManager.removeTimeoutListener(this.timeoutListener);
                this.mBarcodeManager.release();
                this.mBarcodeManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
        filter = null;
    }


    /**
     * Registered in onResume for broadcasts that carry ACTION_BROADCAST_RECEIVER and
     * CATEGORY_BROADCAST_RECEIVER.
     */
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    //接收websocket返回值
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only because WebSocketService is a local service that returns its
            // LocalBinder; the callback is attached as soon as the binding is made.
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Cleared so nothing uses the service after the binding drops; webSocketCallback
            // itself stays unchanged.
            webSocketService = null;
        }
    };
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // Parsing and all UI work run on the main thread, because notifications and toasts are
            // started from here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 在这里更新UI
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" passes the PDA id to addSocketId. "PdaNotice" with module 0
                    // opens StockOutPickActivity and module 1 opens InventoryActivity through a
                    // notification and a toast. Other methods or modules are ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {//更新socketId
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {//通知
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {//分拣通知
                            Intent intent = new Intent(StockinDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockinDetailActivity.this, 0, intent, 0);
                            showNotification(StockinDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockinDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {//盘点通知
                            Intent intent = new Intent(StockinDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockinDetailActivity.this, 0, intent, 0);
                            showNotification(StockinDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockinDetailActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // Also moved to the main thread; removes the stored socket id when the connection closes.
        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 在这里更新UI
                    deleteSocketId();//删除SocketId
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Queries products by name, model and barcode for page pageNum, with empty plan and pick ids;
     * the reply comes back on OkHttp's thread through onLoadingProductDataSuccess.
     */
    private void getProductDatas(String name, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setStockInPlanId("");
        request.setStockOutPickId("");
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" +
                mUserManage.getTokenId() + "&method=CustomerProductQuery&&parameter=" + params;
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
     * Clears isScan first. It then posts the "not found" reset when parsing gives null, when the
     * status is not Ok, or when the list is null or empty; an Ok reply that has products changes
     * nothing here.
     */
    protected void onLoadingProductDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse customerProductQueryResponse = gson.fromJson(response,
                CustomerProductQueryResponse.class);
        isScan = false;
        if (customerProductQueryResponse == null) {
            mHandler.post(mUpdateProductResults);// 没获取到产品
        } else if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            if (customerProductQueryResponse.getProductStructList() == null || customerProductQueryResponse.getProductStructList().size() <= 0) {// 没获取到产品
                mHandler.post(mUpdateProductResults);
            }
        } else {// 没获取到产品
            mHandler.post(mUpdateProductResults);
        }
    }

    /**
     * Runs through the static mHandler, so it clears the form and shows the toast on the UI
     * thread.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(StockinDetailActivity.this, "没查到产品");
        }
    };

    /**
     * One StockInFragment per detail row, each built with its position and the shared static
     * record; the count is 0 when the list is null or empty.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return StockInFragment.newInstance(position, stockInBean);
        }

        @Override
        public int getCount() {
            if (stockInBean.getStockInDetailStructList() != null && stockInBean.getStockInDetailStructList().size() != 0)
                return stockInBean.getStockInDetailStructList().size();
            else
                return 0;

        }

    }

    /**
     * All three callbacks do nothing, so page changes leave the activity's state untouched.
     */
    class MyPagerChangeListner implements NoPreloadViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
