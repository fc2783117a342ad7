/*
 * Edits one stock-out record, received as the "StockOutInfo" extra, line by line. The user picks a
 * detail line from the list, which fills the form. They then change its quantities, warehouse,
 * batch, reason and production date, and tv_ok writes them back into the shared record, re-sorts
 * the list and clears the form. btn_save posts the whole record to the server and closes the
 * screen once the save succeeds. Network replies arrive on OkHttp threads and reach the UI
 * through the static mHandler and Runnables that read the static activity, stockOutBean and mBeans
 * fields, so initView must run before any save. A bound WebSocketService turns socket notices
 * into notifications, and an optional Datalogic scanner looks products up by barcode.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.welnotec.wtms.model.EventStockOutBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.SalesStockOutDetailStruct;
import com.welnotec.wtms.model.entity.StockOutDetailStruct;
import com.welnotec.wtms.model.entity.StockOutStruct;
import com.welnotec.wtms.model.request.StockOutDetailQueryRequest;
import com.welnotec.wtms.model.request.StockOutUpdateRequest;
import com.welnotec.wtms.model.response.StockOutDetailQueryResponse;
import com.welnotec.wtms.model.response.StockOutUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockOutDetailAdapter;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockInfoEditActivity extends BaseActivity {
    @BindView(R.id.tv_remark)
    EditText tvRemark;//备注
    /**
     * Shows the batch of the line being edited; tapping it opens showBatchDialog, and tv_ok copies
     * its text into the line's batch number.
     */
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;//批次显示框
    /**
     * Set to the selected line's batch number and, by productReset, to the current date formatted
     * by StringUtil.time2strFomat.
     */
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.cvbase)
    CardView cvbase;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    /**
     * Disabled in initView; tv_ok parses its text as the plan quantity that the entered quantity
     * is compared against.
     */
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    /**
     * Its text, with commas removed, is what tv_ok stores as the line's QuantityFact.
     */
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    /**
     * Disabled in initView, so only code writes it: the list click fills it from getQuantityDiffer
     * and the watchers receive it as an argument.
     */
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    /**
     * Filled with the floor of the fact or plan quantity divided by packQuantity whenever a line
     * or product is loaded.
     */
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    /**
     * Filled with the floor of the fact or plan quantity divided by containerQuantity whenever a
     * line or product is loaded.
     */
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Drop-down over the reasons array; picking an entry writes the reason into the current line
     * at once.
     */
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    /**
     * Hidden at start and by productReset; tv_ok shows it when the entered quantity differs from
     * the plan and no reason is set yet.
     */
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Time in milliseconds of the last accepted startDecode call, used to reject calls less than
     * 2000 ms apart.
     */
    private long lastClick;

    private int position = 0;
    /**
     * Index into stockOutBean's detail list of the line the form edits. It starts at 0, so tv_ok
     * or tv_warehouse before any selection act on the first line. sortInfo reorders the list after
     * each commit, so the list click or a product result must set it again before the next edit.
     */
    private int mPosition;
    StockOutDetailAdapter mAdapter;
    /**
     * Divisor for the tvBaozhuang value and argument to the watchers; every loader replaces 0 with
     * 1 so the division never divides by zero.
     */
    private double packQuantity = 1;//包装数量
    private double containerQuantity = 1;//容器数量
    /**
     * Only seeds the watcher constructors; afterwards each watcher gets the plan quantity of the
     * loaded line or product through setPlanQuantity.
     */
    private double planQuantity = 1;//计划数量
    /**
     * Positions here match the positions ReasonAdapter shows, because the drop-down callback
     * indexes this array with the clicked position.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};//原因
    TimePickerView pvTime;//日期选择控件
    TimePickerView pvProductionDate;//日期选择控件
    /**
     * Static so the static mUpdateResults can finish the screen; set in initView.
     */
    static Activity activity;
    /**
     * Update response parsed on the network thread by onLoadingDataSuccess and read on the main
     * thread by mUpdateResults.
     */
    static StockOutUpdateResponse mBeans;
    final static String TAG = "StockOutDetailActivity";
    /**
     * Batches returned by the warehouse picker; index i matches batchNameList[i], which
     * showBatchDialog relies on to look up the inventory quantity.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;

    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Created and registered on the application context in onResume with filter below.
     */
    private BroadcastReceiver receiver = null;//广播接收,接收扫描返回数据
    private IntentFilter filter = null;
    /**
     * Three watchers, one per quantity field; each is attached only while its own field has focus.
     */
    private FormatNumTextWatch textWatch1;//textwatch 数字换位千分位
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * Action and category that onResume registers the wedge receiver for; the two extra keys name
     * the barcode text and type in such a broadcast.
     */
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";// 广播类别
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";// 广播行为
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";//（字符串!）
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";// （整形）
    /**
     * Broadcast actions sent by startDecode and stopDecode.
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * True from a scanner read until the product query answers; while true the back button in the
     * toolbar does nothing.
     */
    boolean isScan = false;

    /**
     * Receiver instance that onResume registers for ACTION_BROADCAST_RECEIVER with
     * CATEGORY_BROADCAST_RECEIVER.
     */
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    /**
     * Bound in initView and unbound in onDestroy. On connect it takes the service from the
     * LocalBinder, keeps it in webSocketService and installs webSocketCallback so socket events
     * reach this screen; on disconnect the reference is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * onMessage and onClosed move their work onto the UI thread with runOnUiThread before touching
     * views or socket id state.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Each message is JSON with a method name and a parameter object; only
                    // "PdaConnected" and "PdaNotice" are acted on, other methods are ignored.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        // Registers the pdaId sent by the server through addSocketId.
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        //0分拣 1盘点
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockInfoEditActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0 for both notices; the two PendingIntents
                            // still differ because their target activities differ.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInfoEditActivity.this, 0, intent, 0);
                            showNotification(StockInfoEditActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockInfoEditActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockInfoEditActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInfoEditActivity.this, 0, intent, 0);
                            showNotification(StockInfoEditActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockInfoEditActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the registered socket id once the connection closes.
                    deleteSocketId();
                }
            });
        }
    };

    /**
     * Static record being edited. Its detail list is the same list object the adapter displays, so
     * edits show after notifyDataSetChanged.
     */
    static StockOutStruct stockOutBean;

    /**
     * Batch names for showBatchDialog. While the single entry is still "无", no warehouse has been
     * picked and tv_batch_edit_disable refuses to open the dialog.
     */
    private String[] batchNameList = {"无"};

    /**
     * Static so the static onLoadingDataSuccess can post to the main thread.
     */
    static Handler mHandler;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_info_edit;
    }

    @Override
    protected void initView() {
        // A no-argument Handler binds to the looper of the creating thread, here the main thread,
        // so posted Runnables may touch views.
        mHandler = new Handler();
        activity = this;
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The caller must supply the "StockOutInfo" extra; without it the next line fails on a
        // null record.
        stockOutBean = (StockOutStruct) getIntent().getSerializableExtra("StockOutInfo");
        titletv.setText(stockOutBean.getCustomerName());


        // Picker range: Calendar months count from zero, so 0 is January and 11 is December,
        // giving 2013-01-23 through 2029-12-28.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);


        //时间选择器
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Date-only picker for tvProductionDate; hours, minutes and seconds are switched off and
        // Helper.getStringDate formats the result.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;

                btn.setText(Helper.getStringDate(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        //原因
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        // Reasons picked here go straight into the current line's reason, before tv_ok commits the
        // rest of the form.
        etReason.setAdapter(adapter);//原因从新赋值
        etReason.setActivity(activity);//原因下拉隐藏键盘
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                stockOutBean.getStockOutDetailStructList().get(mPosition).setReason(rs);
            }
        });


        // Initial form state: no reason or batch row, and plan and difference fields read-only.
        llReason.setVisibility(View.GONE);
        llBatch.setVisibility(View.GONE);
        tvPlan.setEnabled(false);
        tvDiffer.setEnabled(false);
        packQuantity = 1;
        containerQuantity = 1;

        // Each watcher gets its own field first, then the other two quantity fields, tvDiffer, a
        // tag of 1, 2 or 3, and the current divisors and plan.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, tvDiffer, 1, packQuantity, containerQuantity, planQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, tvDiffer, 2, packQuantity, containerQuantity, planQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, tvDiffer, 3, packQuantity, containerQuantity, planQuantity);

        // A watcher is attached only while its field has focus. Code that calls setText on an
        // unfocused field, as the loaders and productReset do, or a watcher writing into another
        // field, therefore does not trigger that field's watcher.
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


        // The adapter gets the record's own list, so tv_ok's changes and sortInfo's reordering
        // appear after notifyDataSetChanged.
        mAdapter = new StockOutDetailAdapter(stockOutBean.getStockOutDetailStructList(), this);

        lvProduct.setAdapter(mAdapter);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockOutDetailStruct stockInDetailStruct = stockOutBean.getStockOutDetailStructList().get(position);
                // Remembers which line the form now edits; every later write-back uses this index.
                mPosition = position;
                if (stockInDetailStruct != null) {

                    String pDateStr = StringUtil.time2strWithHour(stockInDetailStruct.getProductionDate());
                    // A production date of 1900-01-01 00:00:00 means none was set; tv_ok writes
                    // the same value back when the field is empty, so the round trip shows an
                    // empty field.
                    if (pDateStr.equals("1900-01-01 00:00:00")) {
                        tvProductionDate.setText("");
                    } else {
                        tvProductionDate.setText(pDateStr);
                    }

                    tvBatchEditDisable.setText(stockInDetailStruct.getBatchNumber());
                    tvName.setText(stockInDetailStruct.getProductName());
                    tvWarehouse.setText(stockInDetailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(stockInDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(stockInDetailStruct.getQuantityFact()));
                    tvShijiUnit.setText(stockInDetailStruct.getProductUnit());
                    tvRongqiUnit.setText(stockInDetailStruct.getContainerUnit());
                    tvBaozhuangUnit.setText(stockInDetailStruct.getPackUnit());
                    tvPlanUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDiffer.setText(String.valueOf(stockInDetailStruct.getQuantityDiffer()));
                    tvCode.setText(stockInDetailStruct.getProductCode());
                    tvModel.setText(stockInDetailStruct.getProductModel());
                    tvBatch.setText(stockInDetailStruct.getBatchNumber());

                    // The line's own pack and container factors, which arrive as text.
                    packQuantity = Double.parseDouble(stockInDetailStruct.getPackQuantity());
                    containerQuantity = Double.parseDouble(stockInDetailStruct.getContainerQuantity());
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }

                    if (packQuantity != 0) {
                        // Whole packs of the fact quantity. For example, fact 25 and packQuantity
                        // 10 give Math.floor(2.5), shown as "2.0" because String.valueOf prints a
                        // double.
                        String baoz = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / packQuantity));

                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }

                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }

                    // Pushes this line's divisors and plan quantity into all three watchers so the
                    // next edit uses them.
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


        if (!StringUtil.isEmpty(stockOutBean.getStockOutSn())) {
            tvSn.setText(stockOutBean.getStockOutSn());
        }

        tvCustomerName.setText(stockOutBean.getCustomerName());
        // Header date, shown with StringUtil.time2strWithHour.
        tvDate.setText(StringUtil.time2strWithHour(stockOutBean.getStockOutDate()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; because the subscription is sticky, the
        // last sticky EventStockOutBean is delivered right after registering.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutBean event) {
        if (event != null) {
            event.getType();
        }

    }

    public static void nextQuestion(StockOutStruct stock) {
    }

    /**
     * Builds a StockOutUpdateRequest from the whole record and posts it, with the record's
     * customer. Each detail line is copied field by field into a SalesStockOutDetailStruct, taking
     * id, price, productId, the three quantities, reason, total, warehouseId and batch number. The
     * reply flows through onLoadingDataSuccess and mUpdateResults, which closes the screen when the
     * save succeeds.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());

        StockOutUpdateRequest request = new StockOutUpdateRequest();
        request.setId(stockOutBean.getId());
        if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
            request.setRemark(tvRemark.getText().toString());
        } else {
            request.setRemark("");
        }
        request.setTotal(stockOutBean.getTotal());
        request.setCustomerId(stockOutBean.getCustomerId());
        List<SalesStockOutDetailStruct> salesStockOutDetailStructs = new ArrayList<>();
        for (StockOutDetailStruct stockOutDetailStruct : stockOutBean.getStockOutDetailStructList()) {
            SalesStockOutDetailStruct salesStockOutDetailStruct = new SalesStockOutDetailStruct();
            salesStockOutDetailStruct.setId(stockOutDetailStruct.getId());
            salesStockOutDetailStruct.setPrice(stockOutDetailStruct.getPrice());
            salesStockOutDetailStruct.setProductId(stockOutDetailStruct.getProductId());
            salesStockOutDetailStruct.setQuantityDiffer(stockOutDetailStruct.getQuantityDiffer());
            salesStockOutDetailStruct.setQuantityFact(stockOutDetailStruct.getQuantityFact());
            salesStockOutDetailStruct.setQuantityPlan(stockOutDetailStruct.getQuantityPlan());
            salesStockOutDetailStruct.setReason(stockOutDetailStruct.getReason());
            salesStockOutDetailStruct.setTotal(stockOutDetailStruct.getTotal());
            salesStockOutDetailStruct.setWarehouseId(stockOutDetailStruct.getWarehouseId());
            salesStockOutDetailStruct.setBatchNumber(stockOutDetailStruct.getBatchNumber());
            salesStockOutDetailStructs.add(salesStockOutDetailStruct);
        }
        request.setStockOutDetailQueryStructList(salesStockOutDetailStructs);


        // Gson by default skips static and transient fields; excludeFieldsWithModifiers replaces
        // that rule, so here only protected fields are left out.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);

        okhttp3.RequestBody body =
                okhttp3.RequestBody.create(
                        LoginActivity.JSON,
                        params);
        // The same JSON goes in the POST body and, appended as is, in the query string after
        // parameter=.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId="
                + mUserManage.getTokenId() + "&method=StockOutUpdate&&parameter=" +
                params;

        // Callbacks run on an OkHttp thread. On failure a message is shown and the screen stays
        // open.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onLoadingDataSuccess(responseData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(StockInfoEditActivity.this, "保存失败");
                    }
                });
            }
        });
    }

    /**
     * 成功处理
     */
    static protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        mBeans = gson.fromJson(response, StockOutUpdateResponse.class);
        mHandler.post(mUpdateResults);
    }

    /**
     * 在主UI线程中处理网络加载结果
     */
    final static Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeans != null) {
                ToastUtil.show(BaseActivity.getActivity(), mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
                if (ExecuteStatus.Ok.equals(mBeans.getStatus())) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else {
                ToastUtil.show(BaseActivity.getActivity(), "保存失败");
            }
        }
    };


    /**
     * Pops up the batch list for the current line from batchNameList and dims the window to 75%
     * while the popup is open. A pick sets the batch text and the line's batch number at once and
     * records that batch's inventory quantity.
     */
    private void showBatchDialog() {
        final View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        // The last constructor argument makes the popup focusable, so outside touches and back
        // dismiss it and run the dismiss listener.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_batch_list);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.75f;
        getWindow().setAttributes(lp);


        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, batchNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rs = batchNameList[position];
                tvBatchEditDisable.setText(rs);
                stockOutBean.getStockOutDetailStructList().get(mPosition).setBatchNumber(rs);

                // The size check covers the case where batchNameList still holds one placeholder
                // name while mBatchList is null or empty.
                if (mBatchList != null && position < mBatchList.size()) {
                    BatchNumberStruct batchNumberStruct = mBatchList.get(position);
                    mInventoryQuantity = batchNumberStruct.getInventoryQuantity();
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whatever way the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(tvBatchEditDisable, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }


    @Override
    protected void initData() {

    }

    /**
     * Single ButterKnife click handler for the listed views; each case is one action of the form.
     */
    @OnClick({R.id.btn_save, R.id.tv_customer_name, R.id.tv_date, R.id.tv_ok, R.id.tv_reset, R.id.ll_back, R.id.tv_warehouse, R.id.tv_batch_edit_disable, R.id.tv_production_date, R.id.tv_plan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                getDatas();
                break;

            case R.id.tv_customer_name:
                Intent intentC = new Intent();
                intentC.setClass(getActivity(), CustomerActivity.class);
                // Customer picker; onActivityResult accepts its reply only for request code 4 with
                // result code 4.
                startActivityForResult(intentC, 4);
                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            // Commits the form into the current line. Checks run in order: a product name, a
            // non-empty quantity, a reason when the quantity differs from the plan, then a
            // warehouse. After storing the values it marks the line modified, re-sorts, refreshes
            // the list and clears the form.
            case R.id.tv_ok:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("友情提醒", "产品名称不能为空");
                    return;
                }
                // Removes thousands separators from the shown value before the empty check, for
                // example "1,200" becomes "1200".
                if (tvShiji.getText().toString().contains(",")) {
                    String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                    tvShiji.setText(shijiStr);
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                // The quantity is stored before the reason check, so the line keeps it even when
                // the commit stops to ask for a reason.
                stockOutBean.getStockOutDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));
                double shiji = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                double jihua = Double.parseDouble(tvPlan.getText().toString());
                // compareTo ignores scale, so 10.0 against 10 counts as equal, while 9.5 against a
                // plan of 10 requires a reason.
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);

                if (data1.compareTo(data2) != 0) {
                    if (StringUtil.isEmpty(etReason.getText().toString())) {
                        llReason.setVisibility(View.VISIBLE);
                        showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                        return;
                    }
                }


                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                stockOutBean.getStockOutDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));


                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    stockOutBean.getStockOutDetailStructList().get(mPosition).setReason("");
                } else {
                    stockOutBean.getStockOutDetailStructList().get(mPosition).setReason(etReason.getText().toString());
                }
                if (StringUtil.isEmpty(tvBatchEditDisable.getText().toString())) {
                    stockOutBean.getStockOutDetailStructList().get(mPosition).setBatchNumber("");
                } else {
                    stockOutBean.getStockOutDetailStructList().get(mPosition).setBatchNumber(tvBatchEditDisable.getText().toString());
                }
                // Status 1 marks a committed line; sortInfo orders by this status, so committed
                // lines move after untouched ones.
                stockOutBean.getStockOutDetailStructList().get(mPosition).setModifyStatus(1);


                // An empty production date is stored as 1900-01-01 00:00:00, the value the list
                // click maps back to an empty field.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d = sdf.parse("1900-01-01 00:00:00");
                        stockOutBean.getStockOutDetailStructList().get(mPosition).setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    stockOutBean.getStockOutDetailStructList().get(mPosition).setProductionDate(date);
                }

                stockOutBean.getStockOutDetailStructList().set(mPosition, stockOutBean.getStockOutDetailStructList().get(mPosition));
                // Re-sorting moves lines, so mPosition no longer reliably names the committed
                // line; productReset clears the form so a new line must be picked.
                sortInfo();
                mAdapter.notifyDataSetChanged();
                productReset();
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.ll_back:
                // Ignored while a scanned product query is pending; otherwise the user must
                // confirm before leaving, because unsaved edits are lost.
                if (isScan)
                    return;
                new NoticeDialog(getActivity(), "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;
            case R.id.tv_reset:
                productReset();
                break;
            case R.id.tv_batch_edit_disable:
                // Blocks the batch popup until a warehouse has been picked and the warehouse
                // result has filled batchNameList.
                if (batchNameList[0].equals("无")) {
                    showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                    return;
                }
                showBatchDialog();
                break;
            case R.id.tv_warehouse:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                // Warehouse picker for the current line's product; onActivityResult accepts its
                // reply only for request code 2 with result code 1.
                intent1.putExtra("stockType", 1);
                intent1.putExtra("productId", stockOutBean.getStockOutDetailStructList().get(mPosition).getProductId());
                startActivityForResult(intent1, 2);
                break;
        }
    }

    /**
     * Orders lines by modify status ascending, 0 before 1. Collections.sort is stable, so lines A,
     * B, C with B committed become A, C, B.
     */
    private void sortInfo() {
        Comparator<StockOutDetailStruct> itemComparator = new Comparator<StockOutDetailStruct>() {
            @Override
            public int compare(StockOutDetailStruct info1, StockOutDetailStruct info2) {
                //0:默认  1：修改过
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };

        Collections.sort(stockOutBean.getStockOutDetailStructList(), itemComparator);
    }


    /**
     * Clears the product form and puts the unit placeholder back; etReason keeps its text, so the
     * last reason is still shown when the next line is picked.
     */
    private void productReset() {
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");

        tvBatchEditDisable.setText("");
        // tvBatch gets the current date formatted by StringUtil.time2strFomat rather than being
        // cleared.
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
     * The back key opens the same confirmation as the toolbar button; not calling super for it
     * keeps Activity's default handling from finishing the screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Asks for confirmation and finishes only when the user agrees; unlike the toolbar back, it
     * does not check isScan.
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
     * Inventory quantity of the batch last picked in showBatchDialog.
     */
    double mInventoryQuantity;


    /**
     * Each request code has its own expected result code: 3 with 3 for a product, 2 with 1 for a
     * warehouse, 4 with 4 for a customer. A reply with another result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode != 3)
                return;
            if (data != null) {
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                // Fills the form from the chosen product and takes its pack and container
                // quantities as the new divisors.
                mCurrentProduct = product;
                tvName.setText(mCurrentProduct.getProductName());
                tvWarehouse.setText(mCurrentProduct.getWarehouseName());
                tvPlan.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
                tvShijiUnit.setText(mCurrentProduct.getProductUnit());
                tvRongqiUnit.setText(mCurrentProduct.getContainerUnit());
                tvBaozhuangUnit.setText(mCurrentProduct.getPackUnit());
                tvPlanUnit.setText(mCurrentProduct.getProductUnit());
                tvDifferUnit.setText(mCurrentProduct.getProductUnit());
                tvCode.setText(mCurrentProduct.getProductCode());
                tvModel.setText(mCurrentProduct.getProductModel());
                packQuantity = mCurrentProduct.getPackQuantity();
                containerQuantity = mCurrentProduct.getContainerQuantity();

                if (packQuantity == 0) {
                    packQuantity = 1;
                }
                if (containerQuantity == 0) {
                    containerQuantity = 1;
                }

                if (packQuantity != 0) {
                    // Packs and containers here come from the plan quantity: plan 100 with
                    // packQuantity 0 (turned into 1) gives "100.0", and with containerQuantity 24
                    // gives Math.floor(4.1666...) = "4.0".
                    String baoz = String.valueOf(Math.floor(mCurrentProduct.getQuantityPlan() / packQuantity));
                    tvBaozhuang.setText(baoz);
                } else {
                    tvBaozhuang.setText("0");
                }

                if (containerQuantity != 0) {
                    String rq = String.valueOf(Math.floor(mCurrentProduct.getQuantityPlan() / containerQuantity));
                    tvRongqi.setText(rq);
                } else {
                    tvRongqi.setText("0");
                }
                textWatch1.setContainerQuantity(containerQuantity);
                textWatch2.setContainerQuantity(containerQuantity);
                textWatch3.setContainerQuantity(containerQuantity);

                textWatch1.setPackQuantity(packQuantity);
                textWatch2.setPackQuantity(packQuantity);
                textWatch3.setPackQuantity(packQuantity);

                textWatch1.setPlanQuantity(mCurrentProduct.getQuantityPlan());
                textWatch2.setPlanQuantity(mCurrentProduct.getQuantityPlan());
                textWatch3.setPlanQuantity(mCurrentProduct.getQuantityPlan());

                // Points mPosition at the line whose id equals the product id; if several match
                // the last wins, and if none match mPosition is left as it was.
                for (int i = 0; i < stockOutBean.getStockOutDetailStructList().size(); i++) {
                    StockOutDetailStruct detailStruct = stockOutBean.getStockOutDetailStructList().get(i);
                    if (detailStruct.getId().equals(mCurrentProduct.getId())) {
                        mPosition = i;
                    }
                }
            }
        }
        else if (requestCode == 2) {
            if (resultCode != 1)
                return;
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");

                // Batches available in the chosen warehouse; batchNameList is rebuilt from them so
                // positions match.
                mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                if (null != mBatchList && mBatchList.size() > 0) {

                    batchNameList = null;
                    batchNameList = new String[mBatchList.size()];
                    int index = 0;
                    for (BatchNumberStruct batchNumberStruct : mBatchList) {
                        batchNameList[index] = batchNumberStruct.getBatchNumber();
                        index++;
                    }
                } else {
                    // With no batches the list becomes only "无批次", which passes the guard on
                    // tv_batch_edit_disable, so the popup still opens.
                    batchNameList = new String[]{"无批次"};
                }

                tvWarehouse.setText(name);
                // The warehouse is written into the current line at once, without waiting for
                // tv_ok.
                stockOutBean.getStockOutDetailStructList().get(mPosition).setWarehouseId(id);
                stockOutBean.getStockOutDetailStructList().get(mPosition).setWarehouseName(name);
            }
        } else if (requestCode == 4) {
            if (resultCode != 4)
                return;
            if (data != null) {
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                if (customer != null) {
                    tvCustomerName.setText(customer.getCustomerName());
                    // Changes the customer of the whole record, which getDatas sends on save.
                    stockOutBean.setCustomerName(customer.getCustomerName());
                    stockOutBean.setCustomerId(customer.getId());
                }
            }
        }
    }


    /**
     * Page number sent with the product query; it starts at 0.
     */
    private int pageNum;

    /**
     * 网络请求
     */
    private void getProductDatas(String name, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);

        StockOutDetailQueryRequest request = new StockOutDetailQueryRequest();
        request.setId(stockOutBean.getId());
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);


        // Plain Gson here, so static and transient fields keep their default exclusion, unlike the
        // save request.
        Gson gson = new Gson();
        String params = gson.toJson(request);

        okhttp3.RequestBody body =
                okhttp3.RequestBody.create(
                        LoginActivity.JSON,
                        params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId="
                + mUserManage.getTokenId() + "&method=StockOutDetailQuery&&parameter=" +
                params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onLoadingProductDataSuccess(responseData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                isScan = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(StockInfoEditActivity.this, "网络请求失败");
                    }
                });
            }
        });


    }

    ProductStruct mScanProductStruct;
    ProductStruct mCurrentProduct;

    /**
     * @see ExecuteStatus
     */
    protected void onLoadingProductDataSuccess(String response) {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        StockOutDetailQueryResponse stockOutDetailQueryResponse = gson.fromJson(response, StockOutDetailQueryResponse.class);

        isScan = false;
        if (stockOutDetailQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
        } else if (stockOutDetailQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            if (stockOutDetailQueryResponse.getStockOutDetailQueryStructList() != null
                    && stockOutDetailQueryResponse.getStockOutDetailQueryStructList().size() > 0) {
                // The first matching line, read as a product through the JSON names the two
                // share, becomes mCurrentProduct for mUpdateProductHasResults to display.
                mScanProductStruct = gson.fromJson(gson.toJson(stockOutDetailQueryResponse
                        .getStockOutDetailQueryStructList().get(0)), ProductStruct.class);
                mCurrentProduct = mScanProductStruct;
                mHandler.post(mUpdateProductHasResults);
            } else {
                mHandler.post(mUpdateProductResults);
            }
        } else {
            mHandler.post(mUpdateProductResults);
        }
    }

    /**
     * 在主UI线程中处理网络加载结果
     */
    final Runnable mUpdateProductResults = new Runnable() {
        // No match: clears the form and tells the user no product was found.
        public void run() {
            productReset();
            ToastUtil.showLong(StockInfoEditActivity.this, "没查到产品");
        }
    };

    /**
     * Fills the form from mCurrentProduct the same way the product picker result does, and points
     * mPosition at its line.
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {
            tvName.setText(mCurrentProduct.getProductName());
            tvWarehouse.setText(mCurrentProduct.getWarehouseName());
            tvPlan.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
            tvShijiUnit.setText(mCurrentProduct.getProductUnit());
            tvRongqiUnit.setText(mCurrentProduct.getContainerUnit());
            tvBaozhuangUnit.setText(mCurrentProduct.getPackUnit());
            tvPlanUnit.setText(mCurrentProduct.getProductUnit());
            tvDifferUnit.setText(mCurrentProduct.getProductUnit());
            tvCode.setText(mCurrentProduct.getProductCode());
            tvModel.setText(mCurrentProduct.getProductModel());
            packQuantity = mCurrentProduct.getPackQuantity();
            containerQuantity = mCurrentProduct.getContainerQuantity();

            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }

            if (packQuantity != 0) {
                String baoz = String.valueOf(Math.floor(mCurrentProduct.getQuantityPlan() / packQuantity));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }

            if (containerQuantity != 0) {
                String rq = String.valueOf(Math.floor(mCurrentProduct.getQuantityPlan() / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            textWatch1.setContainerQuantity(containerQuantity);
            textWatch2.setContainerQuantity(containerQuantity);
            textWatch3.setContainerQuantity(containerQuantity);

            textWatch1.setPackQuantity(packQuantity);
            textWatch2.setPackQuantity(packQuantity);
            textWatch3.setPackQuantity(packQuantity);

            textWatch1.setPlanQuantity(mCurrentProduct.getQuantityPlan());
            textWatch2.setPlanQuantity(mCurrentProduct.getQuantityPlan());
            textWatch3.setPlanQuantity(mCurrentProduct.getQuantityPlan());

            for (int i = 0; i < stockOutBean.getStockOutDetailStructList().size(); i++) {
                StockOutDetailStruct detailStruct = stockOutBean.getStockOutDetailStructList().get(i);
                if (detailStruct.getId().equals(mCurrentProduct.getId())) {
                    mPosition = i;
                }
            }
        }
    };


    /**
     * Throttled trigger for the scan engine broadcast. With lastClick at t, a call at t+1500 ms
     * only shows a toast, while one at t+2500 ms sends ACTION_START_DECODE. The first call always
     * passes because lastClick starts at 0.
     */
    private void startDecode() {
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();

        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        this.sendBroadcast(myintent);
    }

    /**
     * Broadcasts ACTION_STOP_DECODE with no throttling.
     */
    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        this.sendBroadcast(myintent);
    }


    /**
     * Sets up the Datalogic BarcodeManager only when getPhoneModel() is "m71". It attaches the
     * read, start, stop and timeout listeners and returns true; another model or any exception
     * returns false and leaves the scanner unset.
     */
    private boolean initScan() {
        try {
            boolean bBusy = getPhoneModel().equals("m71");
            if (bBusy == false)
                return false;
            BarcodeManager localBarcodeManager = new BarcodeManager();
            bBusy = localBarcodeManager.isInitialized();
            if (localBarcodeManager == null)
                return false;

            mBarcodeManager = localBarcodeManager;
            readListener = new ReadListener() {

                @Override
                public void onRead(DecodeResult decodeResult) {

                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    // Raw bytes are turned into a String with the platform default charset for
                    // logging only; the lookup uses getText().
                    String barcodeRaw = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + barcodeRaw);


                    // Newlines are removed from the decoded text before it is sent as a barcode,
                    // and isScan blocks the toolbar back until the reply arrives.
                    String dStr = decodeResult.getText();
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
                    isScan = true;
                    getProductDatas("", "", dStr);
                }
            };

            startListener = new StartListener() {
                @Override
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };

            stopListener = new StopListener() {

                @Override
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }

            };
            timeoutListener = new TimeoutListener() {

                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");

                }
            };
            mBarcodeManager.addReadListener(readListener);
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates and registers a fresh receiver and filter each time the screen resumes, on the
     * application context rather than the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        {
            receiver = new DecodeWedgeIntentReceiver();
            filter = new IntentFilter();

            filter.addAction(ACTION_BROADCAST_RECEIVER);
            filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
            getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Stops decoding, detaches all four listeners and releases the manager, then drops it, so
     * initScan must run again before the scanner is used.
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
        } finally {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }


}
