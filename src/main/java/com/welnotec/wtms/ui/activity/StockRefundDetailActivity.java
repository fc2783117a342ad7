/*
 * Shows one stock refund record passed in through the intent, lists its detail rows, and lets the
 * user load a row into an edit panel, change its product, warehouse, reason and production date,
 * and save the whole record to the server. Tapping a row copies its values into the panel and
 * primes three FormatNumTextWatch instances with that row's pack, container and plan quantities,
 * so typing in one quantity field recalculates the others. Saving runs through static members
 * (stockRefundStruct, getDatas, onLoadingDataSuccess, mBeans, mHandler, activity), so initView
 * must have run before any save or nextQuestion call. The OkHttp callback thread hands results to
 * the main thread by posting static runnables to mHandler. The screen also binds to
 * WebSocketService while it lives and turns pushed messages into notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockRefundBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockRefundDetailStruct;
import com.welnotec.wtms.model.entity.StockRefundStruct;
import com.welnotec.wtms.model.request.StockRefundUpdateRequest;
import com.welnotec.wtms.model.response.StockRefundUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockRefundDetailAdapter;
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
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Edit screen for a single refund record; the record itself lives in the static stockRefundStruct,
 * not in an instance field.
 */
public class StockRefundDetailActivity extends BaseActivity {
    final static String TAG = "StockRefundDetailActivity";

    /**
     * Read only by nextQuestion, which needs it assigned before it is called.
     */
    public static NoPreloadViewPager viewPager;
    /**
     * Its size is compared with the pager index in nextQuestion to detect the last page.
     */
    public static List<StockRefundDetailStruct> baseBean = new ArrayList<>();
    @BindView(R.id.cvbase)
    CardView cvbase;

    /**
     * Built in initView over the record's detail list, so rows appear in that list's order and a
     * clicked position indexes the same list.
     */
    StockRefundDetailAdapter mAdapter;

    /**
     * Set in initView so the static mUpdateResults runnable can finish this screen after a
     * successful save.
     */
    static Activity activity;

    @BindView(R.id.lv_product)
    ListView lvProduct;

    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    /**
     * One watcher per quantity field; each is attached only while its field has focus and rewrites
     * the other two fields and the difference.
     */
    private FormatNumTextWatch textWatch1, textWatch2, textWatch3;

    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * Index of the detail row last tapped; reason picks, product and warehouse results and tv_ok
     * all write into this row, and it stays 0 until a row is tapped.
     */
    private int mPosition;
    /**
     * True while a tapped row is loaded into the edit panel; productReset clears it.
     */
    private boolean rowLoaded;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    /**
     * Created in initView on the main thread, so runnables posted from the network callback thread
     * run on the UI thread.
     */
    static Handler mHandler;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.titletv)
    TextView titletv;
    /**
     * Conversion factors start at 1, so nothing divides by zero before a row has been chosen.
     */
    private double packQuantity = 1, containerQuantity = 1, planQuantity = 1;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Order must match what ReasonAdapter shows, because the dropdown callback maps a clicked
     * position straight back into this array.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};
    /**
     * Record being edited; static so the static save path can build the request without an
     * activity reference.
     */
    static StockRefundStruct stockRefundStruct;
    TimePickerView pvTime;
    TimePickerView pvProductionDate;
    /**
     * Written on the OkHttp thread in onLoadingDataSuccess and read by mUpdateResults after the
     * post, which orders the write before the read.
     */
    static StockRefundUpdateResponse mBeans;
    /**
     * Finishes the screen only when the status is Ok; the toast uses the application context, so
     * it still shows after the activity has finished.
     */
    static final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (activity != null) {
                    activity.finish();
                }

            }
            ToastUtil.show(BaseApplication.getInstance().context, "更新" + mBeans.getStatus().getTypeName() + ":" + mBeans.getText());

        }
    };

    /**
     * Posted from the network failure callback; the record and the screen stay as they are.
     */
    static final Runnable mUpdateFailResults = new Runnable() {
        public void run() {

            ToastUtil.show(BaseApplication.getInstance().context, "请求响应失败");
        }
    };

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_refund_detail;
    }


    /**
     * When true, a click on ll_back returns without finishing; nothing in this class sets it.
     */
    boolean isScan=false;

    /**
     * Order matters: mHandler and activity are set before any save can run, and the intent must
     * carry the "StockRefundInfo" extra, because a missing one leaves stockRefundStruct null and
     * the first getCustomerName call throws.
     */
    @Override
    protected void initView() {
        mHandler = new Handler();
        // serviceConnection registers the WebSocket callback once bound; onDestroy unbinds it.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Service.BIND_AUTO_CREATE);
        activity = this;
        stockRefundStruct = (StockRefundStruct) getIntent().getSerializableExtra("StockRefundInfo");
        // Batch and the three quantity fields start read-only.
        tvBatch.setEnabled(false);
        tvShiji.setEnabled(false);
        tvBaozhuang.setEnabled(false);
        tvRongqi.setEnabled(false);
        titletv.setText(stockRefundStruct.getCustomerName());
        //时间选择器
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        final Calendar selectedDate = Calendar.getInstance();
        // Both pickers share this start and end range.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // The listener casts the view passed to show() to TextView, so this picker must be shown
        // with a TextView and writes the full date-time into it.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));

            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Date-only picker; it is shown with tvProductionDate from onViewClicked, so the chosen
        // day lands in that field as Helper.getStringDate text.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        //下拉框
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(activity);
        // A pick updates both the field and the reason on the row at mPosition, so it lands on
        // whichever row was tapped last.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setReason(rs);
            }
        });
        // The reason row starts hidden, and productReset hides it again.
        llReason.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        tvPlan.setEnabled(false);
        tvDiffer.setEnabled(false);
        packQuantity = 1;
        containerQuantity = 1;
        // The int argument marks which field is the source (1 actual, 2 pack, 3 container); the
        // factors passed here are only initial values, replaced through the setters when a row is
        // tapped.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);

        // Attaching the watcher only while the field has focus means only the field being typed in
        // drives the others; text the watcher writes into the unfocused fields does not fire their
        // watchers, so the fields never update each other in a loop.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvShiji != null) {
                    if (b == true) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        // 此处为失去焦点时的处理内容
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b == true) {
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {
                        // 此处为失去焦点时的处理内容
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


        mAdapter = new StockRefundDetailAdapter(stockRefundStruct.getStockRefundDetailStructList(), this);
        lvProduct.setAdapter(mAdapter);

        // Copies the tapped row into the edit panel and reconfigures the watchers for that row's
        // units and factors.
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StockRefundDetailStruct stockInDetailStruct = stockRefundStruct.getStockRefundDetailStructList().get(position);
                mPosition = position;
                if (stockInDetailStruct != null) {
                    rowLoaded = true;
                    // The record uses a fixed placeholder date for "no production date", and it is
                    // shown as an empty field; tv_ok writes the same placeholder back when the
                    // field is empty.
                    String pDateStr = StringUtil.time2strWithHour(stockInDetailStruct.getProductionDate());
                    if(pDateStr.equals("1900-01-01 00:00:00")){
                        tvProductionDate.setText("");
                    }else {
                        tvProductionDate.setText(pDateStr);
                    }

                    tvName.setText(stockInDetailStruct.getProductName());
                    tvWarehouse.setText(stockInDetailStruct.getWarehouseName());
                    // Plan and actual both start at the row quantity, so the difference starts at
                    // "0".
                    tvPlan.setText(String.valueOf(stockInDetailStruct.getQuantity()));
                    tvShiji.setText(String.valueOf(stockInDetailStruct.getQuantity()));
                    //单位
                    tvShijiUnit.setText(stockInDetailStruct.getProductUnit());
                    tvRongqiUnit.setText(stockInDetailStruct.getContainerUnit());
                    tvBaozhuangUnit.setText(stockInDetailStruct.getPackUnit());
                    tvPlanUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDiffer.setText("0");

                    tvCode.setText((stockInDetailStruct.getProductCode()));
                    tvModel.setText(stockInDetailStruct.getProductModel());
                    tvBatch.setText(stockInDetailStruct.getBatchNumber());
                    // A zero factor is treated as 1 so the divisions below and the watchers never
                    // divide by zero.
                    packQuantity = stockInDetailStruct.getPackQuantity();
                    containerQuantity = stockInDetailStruct.getContainerQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }
                    if (packQuantity != 0) {
                        // Example: quantity 25 with packQuantity 10 gives 2.5, floored to 2.0, and
                        // the field shows "2.0" because String.valueOf prints doubles with a
                        // decimal.
                        double bzQuote = stockInDetailStruct.getQuantity() / packQuantity;
                        //除不尽数据向下取整
                        String baoz = String.valueOf(Math.floor(bzQuote));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    if (containerQuantity != 0) {
                        // Example: quantity 25 with containerQuantity 4 gives 6.25, which is shown
                        // as "6.0".
                        double rqQuote = stockInDetailStruct.getQuantity() / containerQuantity;
                        //除不尽数据向下取整
                        String rq = String.valueOf(Math.floor(rqQuote));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }

                    // Every watcher gets the new row's factors and plan quantity, whichever field
                    // the user later focuses.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);
                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                    textWatch1.setPlanQuantity(stockInDetailStruct.getQuantity());
                    textWatch2.setPlanQuantity(stockInDetailStruct.getQuantity());
                    textWatch3.setPlanQuantity(stockInDetailStruct.getQuantity());
                }
            }


        });




        // The serial number is written only when non-empty; otherwise the layout's own text stays.
        if (!StringUtil.isEmpty(stockRefundStruct.getRefundSn())) {
            tvSn.setText(stockRefundStruct.getRefundSn());
        }
        tvCustomerName.setText(stockRefundStruct.getCustomerName());
        tvDate.setText(StringUtil.time2strWithHour(stockRefundStruct.getRefundDate()));
        tvRemark.setText(stockRefundStruct.getRemark());
    }

    @Override
    protected void initData() {

    }

    /**
     * Registration pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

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
     * Sticky, so the last EventStockRefundBean posted before this screen registered is delivered
     * to it on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockRefundBean event) {
        if (event != null) {
            event.getType();
        }
    }


    /**
     * Static pager step: when the pager is on the last index of baseBean, it swaps in the given
     * record and saves it before advancing. With baseBean size 3 and current item 2, it saves and
     * then moves to item 3; with current item 3 it only advances.
     */
    public static void nextQuestion(StockRefundStruct stock) {
        if (viewPager.getCurrentItem() <=  baseBean.size()) {
            if(viewPager.getCurrentItem()==baseBean.size()-1) {
                stockRefundStruct=stock;
                getDatas();
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }


    /**
     * Builds the update request from the static record and sends it; the response arrives on an
     * OkHttp thread and reaches the UI only through mHandler.
     */
    private static void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        String tokenId = mUserManage.getTokenId();
        boolean isLogin = StringUtil.isEmpty(tokenId);
        StockRefundUpdateRequest request = new StockRefundUpdateRequest();
        request.setCustomerId(stockRefundStruct.getCustomerId());
        request.setId(stockRefundStruct.getId());
        request.setRemark(stockRefundStruct.getRemark());
        request.setStockRefundDetailStructList(stockRefundStruct.getStockRefundDetailStructList());
        request.setWtmsStockInId(stockRefundStruct.getWtmsStockInId());
        // Protected fields are left out of the JSON, and dates use the same pattern the response
        // parser in onLoadingDataSuccess expects.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithModifiers(Modifier.PROTECTED)
                .create();

        // The same JSON is sent as the request body and, URL-encoded, as the parameter query
        // value.
        final String params = gson.toJson(request);

        final okhttp3.RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The token and the method name StockRefundUpdate travel in the query string next to the
        // parameter value.
        final String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId="
                + mUserManage.getTokenId() + "&method=StockRefundUpdate&&parameter=" + Uri.encode(params);
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read once here, on the callback thread; any HTTP status reaches this
                // branch, so server-side errors arrive as a parsed status, not as onFailure.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures such as no connection or a timeout take this path.
                mHandler.post(mUpdateFailResults);
            }
        });

    }


    /**
     * Parses on the calling background thread, stores the result in mBeans, then posts
     * mUpdateResults so the toast and finish happen on the main thread.
     */
    protected static void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        try {
            mBeans = gson.fromJson(response, StockRefundUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        mHandler.post(mBeans == null ? mUpdateFailResults : mUpdateResults);
    }

    /**
     * Each request code has its own expected result code: product 3/3, warehouse 2/1, customer
     * 4/4; any other pairing, or null data, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            //商品
            if (resultCode != 3) {
                return;
            }
            if (data != null) {
                // Product fields and units go to both the panel and the row at mPosition; the
                // row's quantity is left as it is.
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                tvName.setText(product.getProductName());
                tvModel.setText(product.getProductModel());
                tvCode.setText(product.getProductCode());

                tvShijiUnit.setText(product.getProductUnit());
                tvRongqiUnit.setText(product.getContainerUnit());
                tvBaozhuangUnit.setText(product.getPackUnit());


                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductName(product.getProductName());
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductCode(product.getProductCode());

                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setPackUnit(product.getPackUnit());
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setContainerUnit(product.getContainerUnit());
                // Zero factors become 1.0 before they reach the watchers, the same rule the row
                // click applies.
                if (product.getContainerQuantity() == 0) {
                    product.setContainerQuantity(1.0);
                }
                if (product.getPackQuantity() == 0) {
                    product.setPackQuantity(1.0);
                }
                textWatch1.setContainerQuantity(product.getContainerQuantity());
                textWatch2.setContainerQuantity(product.getContainerQuantity());
                textWatch3.setContainerQuantity(product.getContainerQuantity());
                textWatch1.setPackQuantity(product.getPackQuantity());
                textWatch2.setPackQuantity(product.getPackQuantity());
                textWatch3.setPackQuantity(product.getPackQuantity());
            }


        } else if (requestCode == 2) {
            // 仓库
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // Both the id and the display name go on the row, so the next save sends the new
                // warehouse id.
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setWarehouseId(id);
                stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setWarehouseName(name);
                tvWarehouse.setText(name);
            }

        } else if (requestCode == 4) {
            //客户
            if (resultCode != 4) {
                return;
            }
            if (data != null) {
                // Changes the header and the record, so the next save sends the new customer id.
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                if (customer != null) {
                    tvCustomerName.setText((customer.getCustomerName()));
                    stockRefundStruct.setCustomerName((customer.getCustomerName()));
                    stockRefundStruct.setCustomerId((customer.getId()));
                }
            }

        }
    }


    /**
     * Keeps the bound service and registers the message callback on connect; on disconnect only
     * the reference is cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };
    /**
     * Messages are handled on the UI thread: PdaConnected registers the PDA id, and PdaNotice with
     * module 0 or 1 raises a notification and a toast that open picking or inventory; other
     * methods and modules are ignored.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @SuppressLint("LongLogTag")
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockRefundDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundDetailActivity.this, 0, intent, 0);
                            showNotification(StockRefundDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockRefundDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockRefundDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundDetailActivity.this, 0, intent, 0);
                            showNotification(StockRefundDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockRefundDetailActivity.this, "你有新的盘点任务");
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
        public void onFailure() {
        }

        // The socket id is removed on the UI thread when the connection closes.
        @Override
        public void onClosed() {
            StockRefundDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });

        }
    };

    /**
     * Clicks from every bound view land here, but only the cases below act; the rest fall through
     * to default.
     */
    @OnClick({R.id.ll_back, R.id.tv_customer_name, R.id.tv_date, R.id.tv_name, R.id.tv_warehouse,
            R.id.tv_reset, R.id.tv_ok, R.id.btn_save, R.id.tv_production_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The remark is copied only when non-empty, so an empty field leaves the record's
                // existing remark in the request.
                if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
                    stockRefundStruct.setRemark(tvRemark.getText().toString());
                }
                getDatas();
                break;
            case R.id.ll_back:
                if (isScan) {
                    return;
                }
                finish();
                break;
            // Commits the production date to the row at mPosition, then clears the panel: an empty
            // field stores the placeholder date for a loaded row, so a later row click shows it as
            // empty again.
            case R.id.tv_ok:
                if(StringUtil.isEmpty(tvProductionDate.getText().toString())){
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        if (rowLoaded) {
                            stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductionDate(d);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Non-empty text is parsed by StringUtil.str2time.
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    stockRefundStruct.getStockRefundDetailStructList().get(mPosition).setProductionDate(date);
                }

                productReset();
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_reset:
                productReset();
                break;
            default:
                break;
        }

    }

    //重置商品
    private void productReset() {
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        tvBatch.setText("");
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
        rowLoaded = false;
    }


    /**
     * On key-up, the back key finishes through backHandler and returns false without checking
     * isScan, unlike the ll_back click.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {  //返回键
        if (keyCode == event.KEYCODE_BACK) {
            backHandler();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void backHandler() {
        finish();
    }


}
