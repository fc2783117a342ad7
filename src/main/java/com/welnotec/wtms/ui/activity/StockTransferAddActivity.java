/*
 * Runs a stock-transfer form on Android: one product's stock, picked by batch, moves from its
 * current container and warehouse to a scanned target container and warehouse. The scan-query
 * response from the launching intent fills the form from its first entry, and a popup lets the
 * user switch to another batch. Hardware scanner broadcasts supply the target container code, and
 * the confirm button checks the quantity against stock before opening a warehouse-scan screen for
 * a result. That result submits a StockTransferAdd request; on success a delayed re-query
 * refreshes the remaining stock or closes the screen. Each step fills the shared
 * mCurrentStockTransferAdd, and a bound WebSocket service turns server notices into notifications.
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
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutPickBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.StockTransferScanStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.request.StockTransferAddRequest;
import com.welnotec.wtms.model.request.StockTransferScanQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockTransferScanQueryResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalDetailAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
import com.welnotec.wtms.ui.adapter.StockTransAddBatchAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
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
 * Several fields are static (activity, mBean, mBeansUpdate, mHandler), so they are shared by every
 * instance of this screen and keep their last values until they are replaced.
 */
public class StockTransferAddActivity extends BaseActivity {
    /**
     * Broadcast action the scan receiver filters on; the barcode is then read from the "text",
     * "data" or "barcode" extras.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Sent with a boolean "scan" extra, false to stop and true to start the scanner, by
     * restartScan and unRegisterScanReceiver.
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
    static final String TAG = "PurchaseActivity";
    public static NoPreloadViewPager viewPager;
    public static List<PurchaseArrivalDetailStruct> baseBean = new ArrayList<>();
    /**
     * Set in initView and cleared in onDestroy only while it still points at the same instance, so
     * a newer instance's reference is not wiped.
     */
    static Activity activity;
    /**
     * Latest scan-query response: it comes first from the intent extra, and later getScanDatas
     * replaces it with the server's refreshed response.
     */
    static StockTransferScanQueryResponse mBean;
    /**
     * Parsed result of the last StockTransferAdd call, written on the network thread and read by
     * mUpdateResults on the main thread.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    /**
     * Created in initView on the main thread; the network callbacks post their result runnables to
     * it so views are only touched on that thread.
     */
    static Handler mHandler;
    /**
     * Start and stop actions broadcast by startDecode and stopDecode.
     */
    public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
    /**
     * Action checked by DecodeWedgeIntentReceiver before it handles a wedge intent.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    /**
     * Target container code. The scan receiver fills it, the confirm button requires it to be
     * non-empty, and a successful save clears it.
     */
    @BindView(R.id.tv_container_code)
    TextView tvContainerCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    /**
     * Stock quantity of the selected batch; confirm parses it as the upper bound for the transfer
     * quantity.
     */
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    /**
     * Quantity actually moved; initInfo prefills it with the full stock, and its text is parsed
     * after commas are stripped.
     */
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.cvbase)
    CardView cvbase;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_batch_pick_disable)
    TextView tvBatchPickDisable;
    @BindView(R.id.ll_batch_pick_disable)
    LinearLayout llBatchPickDisable;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.ll_expiry_date)
    LinearLayout llExpiryDate;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.iv_multiBatch)
    ImageView ivMultiBatch;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_wharf)
    TextView tvWharf;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    /**
     * Reason box, hidden until confirm finds the quantity differs from stock; its text is sent as
     * the request remark.
     */
    @BindView(R.id.tv_remark1)
    EditText tvRemark1;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    /**
     * Replaced by an adapter over an empty list whenever productReset clears the form.
     */
    SelectedBatchListAdapter mAdapter;

    PurchaseArrivalDetailAdapter mDetailAdapter;
    private FormatNumTextWatch textWatch3;
    WebSocketService webSocketService;

    /**
     * Bound in initView and unbound in onDestroy. On connect it keeps the service and registers
     * webSocketCallback; on disconnect it drops the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback); // 设置回调
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    // WebSocketService回调实现

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        // The service may call this off the main thread, so parsing and UI work run via
        // runOnUiThread. "PdaConnected" passes the PDA id to addSocketId. "PdaNotice" with module
        // 0 or 1 posts a notification that opens the picking or inventory screen and shows a
        // toast. Any other method or module is ignored.
        @Override
        public void onMessage(String text) {
            // 在UI线程中处理消息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // 根据module来判断是哪个功能授权
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            // module=0：分拣
                            Intent intent = new Intent(StockTransferAddActivity.this, StockOutPickActivity.class);
                            // The picking and inventory notifications both build their
                            // PendingIntent with request code 0 and no flags.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockTransferAddActivity.this, 0, intent, 0);
                            showNotification(StockTransferAddActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockTransferAddActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            // module=1：盘点
                            Intent intent = new Intent(StockTransferAddActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockTransferAddActivity.this, 0, intent, 0);
                            showNotification(StockTransferAddActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockTransferAddActivity.this, "你有新的盘点任务");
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
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent wedgeIntent)
        {
            if(wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER))
            {
            }
        }
    }


    /**
     * Date-only pickers for production and expiry, plus a full date-time picker. All are built in
     * initView; show(view) passes the target TextView, which arrives as v in the select callback.
     */
    TimePickerView pvProductionDate, pvExpiryDate, pvTime;
    BatchVM mBatchVM;
    BatchNumberStruct mDefaultBatchStruct;
    /**
     * Time of the last accepted startDecode broadcast, used for its 2000 ms throttle; it starts at
     * 0, so the first call always passes.
     */
    private long lastClick;

    /**
     * Blocks a second submit while one is in flight. getDatas sets it, and it is cleared when the
     * token is missing and in both network callbacks.
     */
    private boolean isSubmitting = false;


    /**
     * Options for the reason dropdown; the click callback indexes this array with the chosen
     * position.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};
    private List<String> pickBatches = new ArrayList<>();
    private String[] batchNameList = {"无"};

    // 包装规格倍率
    private double packQuantity = 1;
    // 容器数量
    private double containerQuantity = 1;

    /**
     * The three watchers keep actual, package and container quantities in step. Each is attached
     * to its field only while that field has focus.
     */
    private FormatNumTextWatch textWatch1, textWatch2;


    /**
     * Request built up in steps: batch selection fills the source side, the scanner sets the
     * target container, confirm sets the quantity, and the warehouse result sets the target
     * warehouse. getDatas then adds product id and remark and sends it.
     */
    StockTransferAddRequest mCurrentStockTransferAdd;
    /**
     * Product id from the intent's "ProductId" extra. It is written into every request and
     * re-query, whatever the selected batch holds.
     */
    String mCurrentProductId;
    String mCurrentWarehouseId;
    /**
     * Selected batch entry: the first list item after initInfo, or the row picked in the batch
     * popup. Its expiration day count drives the date auto-fill.
     */
    StockTransferScanStruct mCurrentStockTransfer;
    ArrayList<StockTransferScanStruct> mBatchList = null;
    int mListPosition;
    private int mPosition;
    private int pageNum;
    StockTransAddBatchAdapter mTransAddBatchAdapter;
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    ArrayList<String> modifyDataList = null;
    /**
     * True from a scan restart until its delayed start broadcast, a scan result or unregistering;
     * touches on the scan icon are ignored while it is set.
     */
    private boolean isScanning = false;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_transfer_add;
    }

    /**
     * Barcode from the intent's "Barcode" extra, sent as the code in the stock re-query after each
     * successful transfer.
     */
    String mcurrentBarcode = "";

    /**
     * The steps run in a required order. The handler must exist before any network callback posts
     * to it, and the request object must exist before initInfo writes into it. Pickers, dropdown,
     * field visibility, quantity watchers and the scan-icon trigger are then set up.
     */
    @Override
    protected void initView() {
        mHandler = new Handler();
        // 绑定WebSocket服务
        Intent intent = new Intent(this, WebSocketService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        activity = this;
        // The launcher must supply StockTransferScanResult, because the batch adapter below reads
        // its list directly.
        mBean = (StockTransferScanQueryResponse) (getIntent().getSerializableExtra("StockTransferScanResult"));
        mCurrentProductId = (String) (getIntent().getSerializableExtra("ProductId"));
        mcurrentBarcode = (String) (getIntent().getSerializableExtra("Barcode"));
        mCurrentStockTransferAdd = new StockTransferAddRequest();
        initInfo(mBean);

        // Clears the stored wharf value each time this screen opens.
        UserManage.getInstance(this).setWharf("");

        // Calendar months are zero-based, so the month arguments 0 and 11 mean the first and last
        // month of the year. The bounds keep the current time of day.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // After showing the picked date, the batch's expiration day count (when positive) goes
        // with that date to Helper.getDateAddDay, and the result is written as the expiry date.
        // Both date fields are plain TextViews, so this setText cannot set off the other picker.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                // 根据生产日期计算失效日期 自动填充
                if (mCurrentStockTransfer != null && mCurrentStockTransfer.getExpirationDate() > 0) {
                    Date newData = Helper.getDateAddDay(date, mCurrentStockTransfer.getExpirationDate());
                    tvExpiryDate.setText(Helper.getStringDate(newData));

                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Mirror of the production picker: when the batch has a positive day count,
        // Helper.getDateMinusDay applied to the picked expiry date fills the production date.
        pvExpiryDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                if (mCurrentStockTransfer != null && mCurrentStockTransfer.getExpirationDate() > 0) {
                    // 根据失效日期计算计算生产期
                    Date newData = Helper.getDateMinusDay(date, mCurrentStockTransfer.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(newData));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Dropdown backed by reasons; choosing item pos writes reasons[pos] as its text.
        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
            }
        });

        // Replaced later by the popup's own adapter and by the one built after a successful
        // re-query.
        mTransAddBatchAdapter = new StockTransAddBatchAdapter(this, mBean.getStockTransferScanStructList());
        // Reason row, reason box and difference row start hidden; confirm reveals the reason box
        // when the quantity differs from stock.
        llReason.setVisibility(View.GONE);
        tvRemark1.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);


        // The editable batch row is hidden and the read-only batch text is shown instead; tapping
        // it opens the batch popup.
        llBatch.setVisibility(View.GONE);
        tvBatchEditDisable.setHint("请选择批次");
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));

        llBatchEditDisable.setVisibility(View.VISIBLE);


        // 实际数量和包装关系
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch1.setContext(this);
        // 包装与其他数量关系
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        // 容器与其他数量关系
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
        // Watchers are added on focus gain and removed on focus loss. When a watcher writes into
        // the other two fields, those fields have no focus, so their own watchers stay detached
        // and do not fire back. The multipliers, both 1, are doubles handed over at construction,
        // so later changes to packQuantity or containerQuantity do not reach the watchers.
        tvShiji.setOnFocusChangeListener((view, b) -> {
            if (tvShiji != null) {
                if (b) {
                    tvShiji.addTextChangedListener(textWatch1);
                } else {
                    tvShiji.removeTextChangedListener(textWatch1);
                }
            }

        });
        tvBaozhuang.setOnFocusChangeListener((view, b) -> {
            if (tvBaozhuang != null) {
                if (b) {
                    tvBaozhuang.addTextChangedListener(textWatch2);
                } else {
                    tvBaozhuang.removeTextChangedListener(textWatch2);
                }
            }

        });
        tvRongqi.setOnFocusChangeListener((v, hasFocus) -> {
            if (tvRongqi != null) {
                if (hasFocus) {
                    tvRongqi.addTextChangedListener(textWatch3);
                } else {
                    tvRongqi.removeTextChangedListener(textWatch3);
                }
            }

        });
        // Acts only on ACTION_DOWN and starts a scan restart unless one is already pending.
        // Returning true consumes every touch event on the icon. Exceptions are printed, not
        // rethrown.
        ivScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    try {
                        if (!isScanning) {
                            restartScan();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });


    }

    @Override
    protected void initData() {

    }

    /**
     * Returns without changes when mBean is missing or its list is empty. Otherwise it selects the
     * first entry, fills the form from it and copies its source-side values into
     * mCurrentStockTransferAdd.
     */
    private void initInfo(StockTransferScanQueryResponse product) {

        if (mBean == null || mBean.getStockTransferScanStructList().size() == 0) {
            return;
        }
        // Only index 0 is kept, so the loop amounts to taking the first entry; the size check
        // above ensures there is one.
        for (int i = 0; i < mBean.getStockTransferScanStructList().size(); i++) {
            StockTransferScanStruct detailStruct = mBean.getStockTransferScanStructList().get(i);
            if (i == 0) {
                mCurrentStockTransfer = detailStruct;
            }

        }
        // This still returns when the first entry itself is null.
        if (mCurrentStockTransfer == null) {
            return;
        }


        tvBatchEditDisable.setText(mCurrentStockTransfer.getBatchNumber());
        titletv.setText(mCurrentStockTransfer.getProductName());
        tvName.setText(mCurrentStockTransfer.getProductName());
        // Stock and actual quantity both get the inventory quantity, so the default transfer is
        // the whole batch. With stock 12, both fields read the same, confirm finds them equal, and
        // no reason is required.
        tvPlanUnit.setText("件");
        tvPlan.setText(String.valueOf(mCurrentStockTransfer.getInventoryQuantity()));
        tvShiji.setText(String.valueOf(mCurrentStockTransfer.getInventoryQuantity()));
        tvShijiUnit.setText("件");
        tvModel.setText(mCurrentStockTransfer.getProductModel());
        // Date rules in order. A production date formatted as "1900-01-01 00:00:00" clears both
        // dates. When both dates exist, both are shown. A positive day count then lets one date
        // derive the other. Otherwise the fields keep their text.
        if (StringUtil.time2str(mCurrentStockTransfer.getProductionDate()).equals("1900-01-01 00:00:00")) {
            tvProductionDate.setText("");
            tvExpiryDate.setText("");

        } else if (mCurrentStockTransfer.getProductionDate() != null && mCurrentStockTransfer.getExpiryDate() != null) {
            tvProductionDate.setText(Helper.getStringDate(mCurrentStockTransfer.getProductionDate()));
            tvExpiryDate.setText(Helper.getStringDate(mCurrentStockTransfer.getExpiryDate()));
        } else if (mCurrentStockTransfer.getProductionDate() != null && mCurrentStockTransfer.getExpirationDate() > 0) {
            // 根据生产日期计算失效日期 自动填充
            Date newData = Helper.getDateAddDay(mCurrentStockTransfer.getProductionDate(), mCurrentStockTransfer.getExpirationDate());
            tvProductionDate.setText(Helper.getStringDate(mCurrentStockTransfer.getProductionDate()));
            tvExpiryDate.setText(Helper.getStringDate(newData));
        } else if (mCurrentStockTransfer.getExpiryDate() != null && mCurrentStockTransfer.getExpirationDate() > 0) {
            tvExpiryDate.setText(Helper.getStringDate(mCurrentStockTransfer.getExpiryDate()));
            // 根据失效日期计算计算生产期
            Date newData = Helper.getDateMinusDay(mCurrentStockTransfer.getExpiryDate(), mCurrentStockTransfer.getExpirationDate());
            tvProductionDate.setText(Helper.getStringDate(newData));
        }

        // A null container code is sent as an empty string. Warehouse, batch and dates come from
        // the batch, but the product id comes from the intent.
        mCurrentStockTransferAdd.setOutContainerCode(mCurrentStockTransfer.getContainerCode() == null ? "" : mCurrentStockTransfer.getContainerCode());
        mCurrentStockTransferAdd.setWarehouseOutId(mCurrentStockTransfer.getWarehouseId());
        mCurrentStockTransferAdd.setProductId(mCurrentProductId);
        mCurrentStockTransferAdd.setBatchNumber(mCurrentStockTransfer.getBatchNumber());
        mCurrentStockTransferAdd.setProductionDate(mCurrentStockTransfer.getProductionDate());
        mCurrentStockTransferAdd.setExpiryDate(mCurrentStockTransfer.getExpiryDate());

    }

    /**
     * Shows mBean's batches in a full-width popup and dims the window to alpha 0.4 while it is
     * open. Picking a row makes it the current batch, refills the form and request the same way
     * initInfo does, then closes the popup.
     */
    private void showBatchDialog() {
        // Inflated with the application context and no parent; the PopupWindow sets the size.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        // 创建PopupWindow对象，指定宽度和高度
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(contentView);

        // 模仿弹框效果，弹出透明黑背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);


        ListView listView = contentView.findViewById(R.id.lv_batch);
        mTransAddBatchAdapter = new StockTransAddBatchAdapter(this, mBean.getStockTransferScanStructList());
        listView.setAdapter(mTransAddBatchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so row and entry
                // match.
                StockTransferScanStruct rs = mBean.getStockTransferScanStructList().get(position);
                mCurrentStockTransfer = rs;
                tvBatchEditDisable.setText(mCurrentStockTransfer.getBatchNumber());
                tvPlanUnit.setText("件");
                tvPlan.setText(String.valueOf(mCurrentStockTransfer.getInventoryQuantity()));
                tvShiji.setText(String.valueOf(mCurrentStockTransfer.getInventoryQuantity()));
                tvShijiUnit.setText("件");
                tvModel.setText(mCurrentStockTransfer.getProductModel());
                if (StringUtil.time2str(mCurrentStockTransfer.getProductionDate()).equals("1900-01-01 00:00:00")) {
                    tvProductionDate.setText("");
                    tvExpiryDate.setText("");

                } else if (mCurrentStockTransfer.getProductionDate() != null && mCurrentStockTransfer.getExpiryDate() != null) {
                    tvProductionDate.setText(Helper.getStringDate(mCurrentStockTransfer.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentStockTransfer.getExpiryDate()));
                } else if (mCurrentStockTransfer.getProductionDate() != null && mCurrentStockTransfer.getExpirationDate() > 0) {
                    // 根据生产日期计算失效日期 自动填充
                    Date newData = Helper.getDateAddDay(mCurrentStockTransfer.getProductionDate(), mCurrentStockTransfer.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(mCurrentStockTransfer.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(newData));
                } else if (mCurrentStockTransfer.getExpiryDate() != null && mCurrentStockTransfer.getExpirationDate() > 0) {
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentStockTransfer.getExpiryDate()));
                    // 根据失效日期计算计算生产期
                    Date newData = Helper.getDateMinusDay(mCurrentStockTransfer.getExpiryDate(), mCurrentStockTransfer.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(newData));
                }

                mCurrentStockTransferAdd.setOutContainerCode(mCurrentStockTransfer.getContainerCode());
                mCurrentStockTransferAdd.setWarehouseOutId(mCurrentStockTransfer.getWarehouseId());
                mCurrentStockTransferAdd.setProductId(mCurrentProductId);
                mCurrentStockTransferAdd.setBatchNumber(mCurrentStockTransfer.getBatchNumber());
                mCurrentStockTransferAdd.setProductionDate(mCurrentStockTransfer.getProductionDate());
                mCurrentStockTransferAdd.setExpiryDate(mCurrentStockTransfer.getExpiryDate());
                popupWindow.dismiss();
            }
        });
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopWindow消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置PopWindow消失时透明背景也消失
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // showAtLocation takes its window from tvBatch; the LEFT|BOTTOM gravity with zero offsets
        // pins the popup to the bottom-left of the screen.
        popupWindow.showAtLocation(tvBatch,
                Gravity.LEFT | Gravity.BOTTOM, 0, 0);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy. Because the subscriber is
        // sticky, the last posted EventStockOutPickBean is delivered at once.
        EventBus.getDefault().register(this);//在oncreate添加
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
        // Matches the bindService call in initView.
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Runs on the main thread for each EventStockOutPickBean, including the sticky one delivered
     * at registration; it only reads the event's type.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBean event) {
        if (event != null) {
            event.getType();
        }
    }

    /**
     * Submits mCurrentStockTransferAdd, the same object the form has been filling. A missing token
     * resets the flag and returns without a message. The JSON is placed both in the URL's
     * parameter value and in the body, and onLoadingDataSuccess handles the reply on the network
     * thread.
     */
    private void getDatas() {
        if (isSubmitting) {
            ToastUtil.show(this, "正在提交，请稍候");
            return;
        }
        isSubmitting = true;
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        if (StringUtil.isEmpty(mUserManage.getTokenId())) {
            isSubmitting = false;
            return;
        }

        StockTransferAddRequest request = mCurrentStockTransferAdd;
        request.setProductId(mCurrentProductId);
        request.setRemark(tvRemark1.getText().toString());
        // excludeFieldsWithModifiers replaces Gson's default of skipping static and transient
        // fields, so only protected fields are left out. Dates serialize with the given pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId=" + mUserManage.getTokenId() + "&method=StockTransferAdd&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body,new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared before the body is read, so a new submit is possible as soon as the
                // response arrives.
                isSubmitting = false;
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                isSubmitting = false;
                runOnUiThread(() -> {
                    ToastUtil.show(StockTransferAddActivity.this, "网络请求失败");
                });
            }
        });
    }

    /**
     * Malformed JSON raises JsonSyntaxException, a subclass of JsonParseException, so it ends up
     * as a null result and mUpdateResults then reports a failed save.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }
        mHandler.post(mUpdateResults);
    }

    /**
     * Re-queries the stock for the same product and barcode after a successful transfer. A network
     * failure hides the loading indicator and shows a toast on the UI thread.
     */
    private void getScanDatas() {
        UserManage mUserManage = UserManage.getInstance(this);
        StockTransferScanQueryRequest request = new StockTransferScanQueryRequest();
        request.setProductId(mCurrentProductId);
        request.setCode(mcurrentBarcode);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId=" + mUserManage.getTokenId() + "&method=StockTransferScanQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingScanDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    ToastUtil.show(StockTransferAddActivity.this, "刷新库存失败");
                });
            }
        });
    }

    /**
     * Replaces mBean on the network thread. Gson returns null for an empty body, and in that case
     * nothing is posted.
     */
    protected void onLoadingScanDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBean = gson.fromJson(response, StockTransferScanQueryResponse.class);
        if (mBean != null) {
            mHandler.post(mUpdateScanResults);
        }
    }

    /**
     * Null result or status shows "save failed". On Ok it clears the stored warehouse code, the
     * reason box, the container code and the actual quantity, so the next transfer needs a new
     * scan and a new warehouse. It then re-queries after 2000 ms if the previous list had entries,
     * or finishes otherwise. The status toast appears on every non-null path.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(activity, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                // With the stored warehouse code empty, the next confirm opens the warehouse-scan
                // screen again.
                UserManage.getInstance(activity).setWarehouseCode("");
                tvRemark1.setText("");
                tvRemark1.setVisibility(View.GONE);
                tvContainerCode.setText("");
                tvShiji.setText("");
                if (mBean != null && mBean.getStockTransferScanStructList().size() > 0) {
                    LoadingUtil.showLoading(StockTransferAddActivity.this);
                    // This runnable runs on mHandler's main thread, so the new Handler posts the
                    // delayed re-query to the main thread too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("请求新数据", "延时2000毫秒请求=");
                            getScanDatas();
                        }
                    }, 2000);
                } else {
                    ToastUtil.show(activity, "提交成功，该条码无剩余库存");
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            ToastUtil.show(activity, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
        }
    };

    /**
     * On Ok with entries, a new request replaces the old one, initInfo refills from the first
     * entry and the batch list shows the new entries. On Ok with no entries the screen finishes. A
     * non-Ok status shows its text. Every path hides the loading indicator.
     */
    final Runnable mUpdateScanResults = new Runnable() {
        public void run() {
            if (mBean.getStatus().equals(ExecuteStatus.Ok)) {
                LoadingUtil.hideLoading();
                if (mBean.getStockTransferScanStructList().size() > 0) {
                    // The new request drops the last transfer's target container, target warehouse
                    // and quantity; it has to exist before initInfo writes the source side into
                    // it.
                    mCurrentStockTransferAdd = new StockTransferAddRequest();
                    mCurrentStockTransferAdd.setProductId(mCurrentProductId);
                    initInfo(mBean);
                    mTransAddBatchAdapter = new StockTransAddBatchAdapter(StockTransferAddActivity.this, mBean.getStockTransferScanStructList());
                    lvBatches.setAdapter(mTransAddBatchAdapter);
                    ToastUtil.show(StockTransferAddActivity.this, "提交成功，可以继续移库操作");

                } else {
                    ToastUtil.show(activity, "该条码库存已全部转移完成");
                    StockTransferAddActivity.this.finish();
                }


            } else {
                LoadingUtil.hideLoading();
                ToastUtil.show(activity, mBean.getStatus().getTypeName() + ":" + mBean.getText());
            }

        }
    };
    /**
     * Kept as a field so the dialog's own click callback can dismiss it before finishing.
     */
    NoticeDialog nd = null;
    /**
     * Clears the form through productReset and shows a long "product not found" toast.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(StockTransferAddActivity.this, "没查到产品");
        }


    };


    /**
     * Blanks product fields and quantities, resets unit labels to their placeholder and hides the
     * reason row. Both batch texts get the current time formatted by StringUtil.time2strFomat, and
     * the batch list is swapped for an empty adapter.
     */
    private void productReset() {
        tvContainerCode.setText("");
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
        llReason.setVisibility(View.GONE);

        tvBatchPickDisable.setText("");
        tvBatchPickDisable.setHint("批次信息");
        // This overwrites the blank text set two lines earlier, so the hint is not shown.
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));
        tvProductionDate.setText("");
        tvExpiryDate.setText("");
        List<StockOutPickDetailStruct> mPickList = new ArrayList<>();
        mAdapter = new SelectedBatchListAdapter(mPickList, this);
        lvBatches.setAdapter(mAdapter);

    }

    private void sortInfo() {

        Comparator<StockOutPickDetailStruct> comparator = new Comparator<StockOutPickDetailStruct>() {
            @Override
            public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };

    }


    @OnClick({R.id.ll_back, R.id.tv_batch_edit_disable, R.id.tv_expiry_date, R.id.titletv, R.id.tv_ok, R.id.tv_production_date, R.id.tv_reset, R.id.tv_warehouse})
    public void onViewClicked(View view) {
        // The title case does nothing, and the warehouse case only warns when no product is
        // loaded.
        switch (view.getId()) {
            case R.id.titletv:

                break;
            case R.id.tv_batch_edit_disable:
                showBatchDialog();
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);//时间选择器
                break;
            case R.id.tv_expiry_date:
                pvExpiryDate.show(tvExpiryDate);//时间选择器
                break;
            // Reset and the back arrow both finish the screen only after the confirm dialog is
            // accepted.
            case R.id.tv_reset:
                new NoticeDialog(StockTransferAddActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定",
                        new NoticeDialog.NoticeOnClick() {
                            @Override
                            public void onclick() {
                                finish();
                            }
                        }).show();
                break;
            case R.id.tv_warehouse:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("无仓库信息", "请先选择产品");
                    return;
                }

                break;
            // Checks run in order: product name, actual quantity, container code. Then a quantity
            // that differs from stock needs a reason, and a quantity above stock is rejected. With
            // stock 10, 8 plus a reason passes, but 12 plus a reason still fails.
            case R.id.tv_ok:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    ToastUtil.show(StockTransferAddActivity.this, "产品名称不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                if (StringUtil.isEmpty(tvContainerCode.getText().toString())) {
                    showNoticeDialog("容器码不能为空", "");
                    return;
                }

                // Commas are removed because Double.parseDouble does not accept them.
                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                String baozhuangStr = tvBaozhuang.getText().toString().trim().replace(",", "");
                String rongqiStr = tvRongqi.getText().toString().trim().replace(",", "");
                double shiji = Double.parseDouble(shijiStr);
                double jihua = Double.parseDouble(tvPlan.getText().toString());
                // Built from doubles, so compareTo is 0 exactly when the two doubles are equal:
                // 10.0 against 10 matches, 9.5 against 10 does not.
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);
                if (data1.compareTo(data2) != 0) {
                    // The first press with a differing quantity only shows the reason box; a later
                    // press with text in it gets past this check.
                    if (StringUtil.isEmpty(tvRemark1.getText().toString())) {
                        tvRemark1.setVisibility(View.VISIBLE);
                        showNoticeDialog("实际移库数量与库存数量不一致", "请输入原因");
                        return;
                    }
                }
                // Re-parses the same cleaned text as shiji, so this is the check shiji > stock.
                if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvPlan.getText().toString())) {
                    showNoticeDialog("数量异常", "实际数量不能超过库存");
                    return;
                }

                // Stored before leaving the screen so that the submit started from
                // onActivityResult includes it.
                mCurrentStockTransferAdd.setQuantity(shiji);
                // 没有目标仓库时先扫描仓库码，选好后在回调中提交
                if (StringUtil.isEmpty(UserManage.getInstance(this).getWarehouseCode())) {
                    Intent intentWharf = new Intent();
                    intentWharf.putExtra("ProductId", mCurrentProductId);
                    intentWharf.setClass(getActivity(), TransferAddWarehouseCodeScanActivity.class);
                    startActivityForResult(intentWharf, 4);
                }

                break;

            case R.id.ll_back:
                new NoticeDialog(StockTransferAddActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定",
                        new NoticeDialog.NoticeOnClick() {
                            @Override
                            public void onclick() {
                                finish();
                            }
                        }).show();


                break;
        }


    }


    /**
     * Request codes 3, 2 and 7 only check their result code and then stop. Request code 4 with
     * result 1 and non-null data sets the target warehouse id from "warehouseStruct" and submits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode != 3) {
                return;
            }
        } else if (requestCode == 2) {
            if (resultCode != 1) {
                return;
            }
        } else if (requestCode == 7) {
            if (resultCode != 6) {
                return;
            }
        } else if (requestCode == 4) {
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                WarehouseStruct wharfStruct = (WarehouseStruct) data.getSerializableExtra("warehouseStruct");
                mCurrentStockTransferAdd.setWarehouseInId(wharfStruct.getId());
                getDatas();
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Skipping super keeps Activity's default back handling from
        // closing the screen, so only the confirm dialog can finish it.
        if (keyCode == 4) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        nd = new NoticeDialog(StockTransferAddActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定",
                new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        nd.dismiss();
                        finish();
                    }
                });
        nd.show();
    }

    private void startDecode() {
        // Throttles to one broadcast per 2000 ms. With lastClick at 1000, a call at 2500 is 1500
        // ms later and is refused, while a call at 3100 is 2100 ms later and goes through.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        // Updated only after the check passes, so a refused call does not push the window back.
        lastClick = System.currentTimeMillis();

        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * 停止扫描
     */
    private void stopDecode() {
        // Unlike startDecode, stopping has no throttle.
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Sends stop and, 80 ms later, start on the software trigger action, clearing isScanning when
     * the start goes out. A second touch 30 ms after the first finds the flag set and is ignored.
     * The Handler is made on the touch callback's main thread.
     */
    private void restartScan() {
        isScanning = true;
        // 1. 关闭扫描
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // 2. 延时80ms后再开启扫描
        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
            isScanning = false;
        }, 80); // 80毫秒延时
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers a fresh receiver, and onPause removes it, so at most one is
        // registered at a time.
        mIsPaused = false;
        registerScanReceiver(); // 在onResume中注册
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also sends a stop trigger, so the scanner is stopped while the screen is not in front.
        unRegisterScanReceiver();
    }


    /**
     * Checked first by the scan receiver, which drops broadcasts while this is set or the activity
     * is finishing.
     */
    private boolean mIsPaused = false;  // 页面是否暂停
    private BroadcastReceiver scanReceiver;

    /**
     * 注册扫描接收广播，在 onResume() 中调用
     */
    private void registerScanReceiver() {
        // Logs every extra, then picks the code: "data", or "barcode" when "data" is empty, and
        // "text" wins over both when present. With "text" empty and "data" equal to "ABC ", the
        // field shows "ABC". The trimmed code becomes both the displayed container code and the
        // request's target container.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mIsPaused || isFinishing()) {
                    // 页面不活跃，不处理广播
                    return;
                }

                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    // 打印所有字段
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Object value = bundle.get(key);
                            Log.d("SCAN_DEBUG", key + " = " + value);
                        }
                    }

                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + text);

                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    String barcode = intent.getStringExtra("data");
                    if (barcode == null || barcode.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = barcode;
                    }
                    Log.d("SCAN_DEBUG", "最终条码=" + text);

                    if (!TextUtils.isEmpty(text)) {
                        // 设置条码
                        tvContainerCode.setText(text.trim());
                        // The confirm check reads the displayed field, but the request keeps this
                        // copy for submission.
                        mCurrentStockTransferAdd.setInContainerCode(text.trim());
                    }

                    // Cleared on any scan broadcast, so the icon can restart scanning before
                    // restartScan's delayed start runs.
                    isScanning = false;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);  // 固定扫描广播 Action
        // Registered with no flags and only for the scan data action.
        registerReceiver(scanReceiver, filter);  // 注册广播（动态注册）
    }

    /**
     * 注销扫描广播，在 onPause 里调用
     */
    private void unRegisterScanReceiver() {
        // The null check and reset mean a second call does not unregister the same receiver twice,
        // which would throw IllegalArgumentException.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);
        isScanning = false;
    }
}
