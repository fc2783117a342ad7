/*
 * Drives the screen for picking one product line of a stock-out pick batch: it fills the form from
 * the line passed in the intent, sends a start request when the screen opens, and submits the
 * actual quantity, reason, batch and location as an update request. Network replies arrive on HTTP
 * callback threads, are parsed into static response fields and are handed to the activity's
 * Handler, whose Runnables read those fields and change the views. Warehouse, wharf and
 * multi-batch choices come back through onActivityResult and rewrite the shared batch state
 * (mBatchList, mDefaultBatchStruct, pickBatches, mBatchVM) and the quantity fields. Barcode scans
 * arrive either as a broadcast, registered in onResume and removed in onPause, or through a
 * hardware decoder listener; a matching scan enables the confirm button. A socket service bound in
 * initView and unbound in onDestroy turns server notices into system notifications.
 */
package com.welnotec.wtms.ui.activity;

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
import com.belnozo.decode.DecodeResult;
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
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickWTStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickBatchUpdateRequest;
import com.welnotec.wtms.model.request.StockOutPickStartRequest;
import com.welnotec.wtms.model.request.WarehouseQueryRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.WarehouseQueryResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PickoutBatchAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
import com.welnotec.wtms.ui.adapter.StockoutPickBatchDetailAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.dialog.NoticeDialogCancleClick;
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
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Activity for one pick line; most state is instance fields shared between the click handler, the
 * result handler and the network callbacks, while the response holders and the Handler are static
 * and are therefore shared by every instance of this screen.
 */
public class StockOutPickBatchDetailActivity extends BaseActivity {
    final static String TAG = "PurchaseActivity";

    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    //保存
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    //下一条
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;

    //底部栏
    @BindView(R.id.cvbase)
    CardView cvbase;

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    //基础栏
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    //分拣
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;

    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;

    //下一个产品
    @BindView(R.id.btn_next)
    Button btnNext;

    //货位 楼道
    @BindView(R.id.tv_warehouse_code)
    TextView tvWarehouseCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;

    @BindView(R.id.tv_wharf)
    TextView tvWharf;

    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_batch_pick_disable)
    TextView tvBatchPickDisable;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    //容器编码
    @BindView(R.id.tv_container_code)
    TextView tvContainerCode;
    //容器数量
    @BindView(R.id.tv_current_quantity)
    TextView tvCurrentQuantity;
    @BindView(R.id.tv_current_quantity_unit)
    TextView tvCurrentQuantityUnit;
    @BindView(R.id.ll_container_code)
    LinearLayout llContainerCode;
    @BindView(R.id.ll_current_quantity)
    LinearLayout llCurrentQuantity;

    @BindView(R.id.tv_remark)
    EditText tvRemark;

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;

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
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;

    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;

    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;

    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;

    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_expiry_date)
    LinearLayout llExpiryDate;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;

    @BindView(R.id.ll_batch_pick_disable)
    LinearLayout llBatchPickDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.iv_multiBatch)
    ImageView ivMultiBatch;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    public static NoPreloadViewPager viewPager;
    public static List<PurchaseArrivalDetailStruct> baseBean = new ArrayList<>();
    /**
     * Created in initView; response parsers post their Runnables here so that view updates run on
     * the thread that created it, not on the HTTP callback thread. Until initView has run, it is
     * null and nothing can be posted.
     */
    static Handler mHandler;

    /**
     * Batch header read from the intent; its remark is set on save and its id is passed to the
     * wharf screen.
     */
    static StockOutPickWTStruct mBean;
    /**
     * Holds the reply of both the start request and the update request, so whichever reply is
     * parsed last is what the next posted Runnable reads.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    /**
     * Latest warehouse query reply, written on the network thread and read by
     * mUpdateWarehouseResults.
     */
    static WarehouseQueryResponse mWarehouseQurey;
    TimePickerView pvTime, pvProductionDate, pvExpiryDate, pvBatch;
    /**
     * Reason choices for the drop-down; the chosen string is written both to etReason and to the
     * current product line.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};
    /**
     * Batch rows shown by the batch adapter, each one a single string of the form
     * warehouseName||batchNumber||inventoryQuantity||warehouseId, which the batch popup splits
     * back into its four parts.
     */
    private List<String> pickBatches = new ArrayList<String>();
    PickoutBatchAdapter mPickoutBatchAdapter;
    /**
     * Batch numbers in the same order as mBatchList; it is reallocated to the list size when a
     * warehouse result arrives.
     */
    private String[] batchNameList = {"无"};
    /**
     * Divisor used to derive the pack count from the actual quantity; for example an actual
     * quantity of 25 with packQuantity 10 gives floor(2.5), shown as 2.0.
     */
    private double packQuantity = 1.0;
    /**
     * Divisor used to derive the container count the same way; at the default 1.0 the container
     * count equals the actual quantity rounded down.
     */
    private double containerQuantity = 1.0;

    SelectedBatchListAdapter mAdapter;
    private int mPosition;
    StockOutPickDetailStruct mCurrentProduct;
    /**
     * Batches returned for the chosen warehouse; its first entry becomes the default batch.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * View model that carries the batch list, the selected batch numbers, the planned total and
     * the unit, and is read back when the multi-batch result arrives.
     */
    BatchVM mBatchVM;
    int mListPosition;
    StockoutPickBatchDetailAdapter mDetailAdapter;

    /**
     * Warehouse id written onto the product line when the confirm button is pressed; it is set by
     * the warehouse result, the batch popup or a confirmed location change.
     */
    String mCurrentWarehouseId;
    /**
     * Batch used for the submission; when it is null on confirm, a time-based batch string is used
     * instead.
     */
    BatchNumberStruct mDefaultBatchStruct;
    private int pageNum;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * Ids of modified product lines passed in by the caller; it falls back to an empty list when
     * the extra is missing.
     */
    ArrayList<String> modifyDataList = null;
    /**
     * Set by restartScan and cleared when scan data arrives or the screen pauses, so that a touch
     * on the scan icon while a scan is still pending does not send a second trigger.
     */
    private boolean isScanning = false;
    /**
     * Name of the warehouse found by the last location query, compared with the location shown on
     * screen.
     */
    private String currentWarehouseScanCode = "";
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Time of the last accepted decode start, used to throttle startDecode to one broadcast per
     * two seconds.
     */
    private long lastClick;
    /**
     * Decode wedge broadcast action.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    // datalogic m71开始扫描广播
    public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
    // datalogic m71停止广播
    public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
    // unitech tb85扫描数据广播
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Action for the software scan key; the boolean extra "scan" asks the scan service to start
     * (true) or stop (false).
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";

    /**
     * Receiver for scan data; it is non-null only between registerScanReceiver in onResume and
     * onPause.
     */
    private BroadcastReceiver scanReceiver;


    /**
     * Connection to the local socket service; once connected it installs webSocketCallback so that
     * server messages reach this screen.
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
     * Socket callback; message handling is moved onto the UI thread because it adds and removes
     * the socket id, posts notifications and shows toasts.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();

                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" registers the device id that the server reports; "PdaNotice"
                    // raises a notification whose target screen depends on the module number, and
                    // any other method is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 opens the pick task list and module 1 opens the inventory
                        // screen when the notification is tapped; other module values do nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {

                            Intent newintent = new Intent(StockOutPickBatchDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickBatchDetailActivity.this,
                                    0, newintent, 0);

                            showNotification(StockOutPickBatchDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutPickBatchDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent newintent = new Intent(StockOutPickBatchDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickBatchDetailActivity.this,
                                    0, newintent, 0);

                            showNotification(StockOutPickBatchDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutPickBatchDetailActivity.this, "你有新的盘点任务");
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

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }
    };


    //分拣单修改
    final Runnable mUpdateResults = new Runnable() {
        // Runs after an update reply: an unparsable or status-less reply shows a failure toast;
        // otherwise the status name and message are shown, and an Ok status also closes the
        // screen.
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(StockOutPickBatchDetailActivity.this, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                StockOutPickBatchDetailActivity.this.finish();
            }
            ToastUtil.show(StockOutPickBatchDetailActivity.this, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
        }
    };

    //开始分拣
    final Runnable mUpdateStartResults = new Runnable() {
        // Runs after the start request: it reports failure, success, or the server's status and
        // message, and never closes the screen.
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(StockOutPickBatchDetailActivity.this, "开始分拣失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                ToastUtil.show(StockOutPickBatchDetailActivity.this, "开始分拣");
            } else {
                ToastUtil.show(StockOutPickBatchDetailActivity.this, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
            }
        }
    };

    //获取库位信息
    final Runnable mUpdateWarehouseResults = new Runnable() {
        // Checks the scanned location against the one on screen: the first warehouse returned is
        // compared by name, a match turns the field green, and a mismatch asks whether to switch.
        // Confirming replaces the name, the background and mCurrentWarehouseId, while a non-Ok
        // status does nothing.
        public void run() {
            if (mWarehouseQurey != null) {
                if (mWarehouseQurey.getStatus().equals(ExecuteStatus.Ok)) {
                    final List<WarehouseStruct> warehouseStructs = mWarehouseQurey.getWarehouseStructList();
                    if (warehouseStructs != null && warehouseStructs.size() > 0) {
                        final WarehouseStruct warehouseStruct = warehouseStructs.get(0);
                        currentWarehouseScanCode = warehouseStruct.getWarehouseName();
                        if (currentWarehouseScanCode.equals(tvWarehouseCode.getText().toString())) {
                            tvWarehouseCode.setBackgroundResource(R.color.holo_green_dark);
                        } else {
                            new NoticeDialogCancleClick(StockOutPickBatchDetailActivity.this, "更换库位?", "库位提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
                                @Override
                                public void onclick() {
                                    tvWarehouseCode.setText(warehouseStructs.get(0).getWarehouseName());
                                    tvWarehouseCode.setBackgroundResource(R.drawable.edit_corner_appbg);
                                    mCurrentWarehouseId = warehouseStruct.getId();
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            }).show();
                        }
                    } else {
                        ToastUtil.showLong(StockOutPickBatchDetailActivity.this, "没有查到对应的库位");
                    }

                }

            }
        }
    };
    NoticeDialog nd = null;

    /**
     * 查件产品Handler
     */
    final Runnable mUpdateProductResults = new Runnable() {
        // Posted when a product query returns no usable product; it clears the product fields
        // before showing the message.
        public void run() {
            productReset();
            ToastUtil.showLong(StockOutPickBatchDetailActivity.this, "没查到产品");
        }
    };

    /**
     * 查到了产品
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {
            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }
        }
    };

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_pick_batch_detail;
    }


    @Override
    protected void initView() {
        mHandler = new Handler();
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService is
        // in onDestroy.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        mBean = (StockOutPickWTStruct) getIntent().getSerializableExtra("StockOutPickBatchStruct");

        mCurrentProduct = (StockOutPickDetailStruct) getIntent().getSerializableExtra("Product");

        // The "Product" extra is required, because initProductInfo reads the plan quantity and
        // unit from it outside its own null check.
        initProductInfo();

        modifyDataList = getIntent().getStringArrayListExtra("modifyProductList");
        if (modifyDataList == null) {
            modifyDataList = new ArrayList<>();
        }
        ivTime.setVisibility(View.GONE);

        // A start request is sent each time this screen is created, using the product line id.
        getStockOutPickStartDatas();

        // Clears the stored wharf so that a value left from an earlier pick is not reused.
        UserManage.getInstance(this).setWharf("");
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));

        llBatchPickDisable.setVisibility(View.GONE);

        //时间选择器日期范围
        Calendar selectedDate = Calendar.getInstance();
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
        }).setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//设置分割线的颜色
                .setContentSize(15)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();

        //生产日期
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));//通过日期返回字符串
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {
                        //保质期
                        Date newData = Helper.getDateAddDay(date, mCurrentProduct.getExpirationDate());
                        tvExpiryDate.setText(Helper.getStringDate(newData));

                    }

                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//设置分割线的颜色
                .setContentSize(15)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();


        //有效期
        pvExpiryDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));//通过日期返回字符串
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {
                        //保质期
                        Date newData = Helper.getDateMinusDay(date, mCurrentProduct.getExpirationDate());
                        tvProductionDate.setText(Helper.getStringDate(newData));

                    }
                }
            }

        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//设置分割线的颜色
                .setContentSize(15)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();

        //批次日期选择
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));

            }

        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//设置分割线的颜色
                .setContentSize(15)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();

        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);

        // The reason picked in the drop-down is stored on the product line right away, so getDatas
        // can use it as the remark when no remark is typed.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mCurrentProduct.setReason(rs);

            }
        });

        // Built over the shared pickBatches list, so notifyDataSetChanged calls from the result
        // handlers have an adapter even before the batch popup is opened.
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        llReason.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);

        llBatchEditDisable.setVisibility(View.GONE);
        tvBatchEditDisable.setHint("多批次入库");

        //输入监听
        //数量
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch1.setContext(this);
        //包装数量
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        //容器数量
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);

        // Watchers are attached only while their field has focus, so setText calls on the other
        // two fields, and the quantity fills from onActivityResult, do not start a chain of
        // recalculations between the three fields.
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

        titletv.setText(mCurrentProduct.getCustomerName());

        //扫码检索容器编码和库位信息
        ivScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (!isScanning) {
                                restartScan();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * Copies the product line into the views, hides the container fields when the pick type is 1,
     * works out the two dates, locks the batch field and keeps confirm disabled, then builds
     * mBatchVM around an empty batch list and the planned total.
     */
    private void initProductInfo() {
        if (mCurrentProduct != null) {
            tvName.setText(mCurrentProduct.getProductName());
            tvWarehouseCode.setText(mCurrentProduct.getWarehouseName());

            tvCurrentQuantity.setText(String.valueOf(mCurrentProduct.getQuantityFact()));

            tvCurrentQuantityUnit.setText(mCurrentProduct.getProductUnit());


            tvContainerCode.setText(mCurrentProduct.getContainerCode());

            if (UserManage.getInstance(this).getPickType() == 1) {
                llContainerCode.setVisibility(View.GONE);
                llCurrentQuantity.setVisibility(View.GONE);
            }

            tvPlanUnit.setText(mCurrentProduct.getProductUnit());
            // The actual quantity starts equal to the plan, so a full pick needs no typing and
            // passes the plan-versus-actual check.
            tvPlan.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));

            tvShiji.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));

            tvShijiUnit.setText(mCurrentProduct.getProductUnit());

            String pDateStr = StringUtil.time2str(mCurrentProduct.getProductionDate());

            String pDateStrExp = StringUtil.time2str(mCurrentProduct.getExpiryDate());
            // The placeholder date string checked here counts as no date: a placeholder production
            // date clears that field and shows the expiry only if the expiry is real, and a
            // placeholder expiry date clears the expiry.
            if (pDateStr.equals("1900-01-01 00:00:00") || pDateStr.equals("1900-01-01")) {
                tvProductionDate.setText("");
                if (mCurrentProduct.getExpiryDate() != null && !(pDateStrExp.equals("1900-01-01 00:00:00") || pDateStrExp.equals("1900-01-01"))) {
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentProduct.getExpiryDate()));
                }
            } else if (pDateStrExp.equals("1900-01-01 00:00:00") || pDateStrExp.equals("1900-01-01")) {
                tvExpiryDate.setText("");
            } else {
                // With both dates real, both are shown; if one is missing, it is derived from the
                // other through the shelf life in days, as the pickers do.
                if (mCurrentProduct.getProductionDate() != null && mCurrentProduct.getExpiryDate() != null) {
                    tvProductionDate.setText(Helper.getStringDate(mCurrentProduct.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentProduct.getExpiryDate()));
                } else if (mCurrentProduct.getProductionDate() != null && mCurrentProduct.getExpirationDate() > 0) {
                    //计算有效期
                    Date newData = Helper.getDateAddDay(mCurrentProduct.getProductionDate(), mCurrentProduct.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(mCurrentProduct.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(newData));
                } else if (mCurrentProduct.getExpiryDate() != null && mCurrentProduct.getExpirationDate() > 0) {
                    //把有效期算出生产日期
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentProduct.getExpiryDate()));

                    //计算生产日期
                    Date newData = Helper.getDateMinusDay(mCurrentProduct.getExpiryDate(), mCurrentProduct.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(newData));//通过日期返回字符串

                }
            }


            //设置不能修改
            tvBatch.setEnabled(false);
            tvBatch.setText(mCurrentProduct.getBatchNumber());

            tvModel.setText(mCurrentProduct.getProductModel());


            // Confirm stays grey and disabled until a scan matches the container code or location,
            // or a product query matches this line's product.
            tvOk.setBackgroundColor(Color.GRAY);
            tvOk.setEnabled(false);

        }
        mBatchList = new ArrayList<>();
        mBatchVM = new BatchVM();
        mBatchVM.setBatchNumberStructs(mBatchList);
        mBatchVM.setPlanCountTotal(mCurrentProduct.getQuantityPlan());

        List<String> selectBatchs = new ArrayList<>();
        // On the first call mDefaultBatchStruct is still null, so the selected batch list starts
        // empty.
        if (mDefaultBatchStruct != null) {
            selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
        }

        mBatchVM.setSelectedBatches(selectBatchs);
        mBatchVM.setProductUnit(mCurrentProduct.getProductUnit());

        mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);

    }

    /**
     * 弹出批次选择框
     */
    private void showBatchDialog() {
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setContentView(contentView);

        // 设置外部背景变暗
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);

        // A new adapter is made for the popup, so the field refers to the adapter on screen while
        // the popup is open.
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        listView.setAdapter(mPickoutBatchAdapter);
        //设置listView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取到点击条目的内容
                String[] strings = pickBatches.get(position).split("\\|\\|");
                if (strings.length > 1) {
                    mDefaultBatchStruct = new BatchNumberStruct();
                    mDefaultBatchStruct.setBatchNumber(strings[1]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[2]));
                    mDefaultBatchStruct.setWarehouseName(strings[0]);

                    mDefaultBatchStruct.setWarehouseId(strings[3]);

                    // The actual quantity becomes the smaller of inventory and plan; with plan 50,
                    // inventory 80 gives 50, and inventory 30 gives 30.0.
                    if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
                        tvShiji.setText(tvPlan.getText().toString());

                    } else {
                        tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                    }
                    //楼道code
                    mCurrentWarehouseId = strings[3];
                    tvBatchPickDisable.setText(strings[1] + "||" + strings[2]);
                    tvWarehouse.setText(strings[0]);
                }

                // The chosen quantity is stored as the pick count and recorded as the default
                // batch's pick count, and the selected batch list is cut down to this one batch.
                UserManage.getInstance(StockOutPickBatchDetailActivity.this).setPickCount(String.valueOf(tvShiji.getText()));
                List<String> strings1 = new ArrayList<>();
                strings1.add(mDefaultBatchStruct.getBatchNumber());
                mBatchVM.setSelectedBatches(strings1);

                mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));

                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = StockOutPickBatchDetailActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                StockOutPickBatchDetailActivity.this.getWindow().setAttributes(lp);
            }
        });

        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the binding made in initView.
        unbindService(serviceConnection);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBean event) {
        if (event != null) {
            event.getType();
        }
    }

    /**
     * 开始分拣提交至服务器
     */
    private void getStockOutPickStartDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());

        StockOutPickStartRequest request = new StockOutPickStartRequest();
        request.setId(mCurrentProduct.getId());


        //序列化
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //url拼接
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickStart&&parameter=" + params;
        //请求

        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingStartDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 向服务器提交分拣数据
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        StockOutPickBatchUpdateRequest request = new StockOutPickBatchUpdateRequest();

        request.setId(mCurrentProduct.getId());
        String remark = tvRemark.getText().toString();
        request.setRemark(StringUtil.isEmpty(remark) ? mCurrentProduct.getReason() : remark);
        // Commas are removed before parsing so that grouped input such as 1,250 is read as 1250;
        // an empty field stops the request with a dialog.
        String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
        if (StringUtil.isEmpty(shijiStr)) {
            showNoticeDialog("数量不能为空", "");
            return;
        }
        double shiji = Double.parseDouble(shijiStr);

        request.setQuantityFact(shiji);

        //序列化
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //url拼接
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickUpdate&&parameter=" + params;
        //请求

        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported on the UI thread and nothing changes locally.
                runOnUiThread(() -> ToastUtil.show(StockOutPickBatchDetailActivity.this, "网络请求失败，数据未保存"));
            }
        });
    }

    /**
     * 查询当前库位信息.
     */
    private void getWarehouseDatas(String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);

        StringUtil.isEmpty(mUserManage.getTokenId());

        WarehouseQueryRequest request = new WarehouseQueryRequest();
        request.setStockType(0);

        request.setWarehouseCode(barcode);

        //序列化
        Gson gson = new Gson();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //url拼接
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=WarehouseQuery&&parameter=" + params;
        //请求
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingWarehouseDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }


    /**
     * 修改单据数据加载成功.
     *
     * @param response Response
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
     * 开始分拣数据加载成功.
     *
     * @param response Response
     */
    protected void onLoadingStartDataSuccess(String response) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }
        mHandler.post(mUpdateStartResults);
    }
    /**
     * 库位信息查询成功.
     *
     * @param response Response
     */
    protected void onLoadingWarehouseDataSuccess(String response) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        mWarehouseQurey = gson.fromJson(response, WarehouseQueryResponse.class);
        mHandler.post(mUpdateWarehouseResults);
    }

    /**
     * Several bound ids have no case below and fall through to default, doing nothing.
     */
    @OnClick({R.id.ll_back, R.id.btn_save, R.id.tv_customer_name, R.id.tv_name, R.id.tv_ok,
            R.id.tv_warehouse, R.id.tv_batch_edit_disable, R.id.tv_wharf, R.id.iv_multiBatch,
            R.id.tv_batch_pick_disable, R.id.tv_production_date, R.id.tv_expiry_date, R.id.iv_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:

                // After 300 ms on a main-thread Handler, a typed remark is copied to the batch
                // header and the quantity is submitted.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        if (!StringUtil.isEmpty(tvRemark.getText().toString())) {
                            mBean.setRemark(tvRemark.getText().toString());
                        }
                        //修改分拣数量
                        getDatas();
                    }
                }, 300);
                break;
            case R.id.iv_time:
                // Opens the day picker with tvBatch as its target, so the chosen day replaces the
                // batch text.
                pvBatch.show(tvBatch);
                break;
            case R.id.ll_back:
                finish();
                break;
            /**
             * 收集数据
             */
            case R.id.tv_ok:
                //提交数据
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    ToastUtil.show(this, "产品名称不能为空");
                    return;
                }

                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }

                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                String baozStr = tvBaozhuang.getText().toString().trim().replace(",", "");
                String rongqiStr = tvRongqi.getText().toString().trim().replace(",", "");
                double shiji = Double.parseDouble(shijiStr);
                double jihua = Double.parseDouble(tvPlan.getText().toString());

                // new BigDecimal(double) keeps the exact binary value and compareTo ignores scale,
                // so 50 and 50.0 compare equal while any fractional difference counts as a
                // mismatch.
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);

                System.out.println("00:" + mBatchVM.getBatchesPickedCount());
                System.out.println("已经入库数据：" + UserManage.getInstance(this).getPickedCount());

                //0表示前面数字等于后面数，1表示前面数字大于后面
                if (data1.compareTo(data2) != 0 && StringUtil.isEmpty(etReason.getText().toString())) {
                    llReason.setVisibility(View.VISIBLE);
                    // The mismatched quantity is stored as the pick count before the user is asked
                    // for a reason.
                    UserManage.getInstance(this).setPickCount(String.valueOf(shiji));

                    showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                    return;
                }

                if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvPlan.getText().toString())) {

                    showNoticeDialog("拣选数量异常", "拣选数量不能超过计划");
                    return;
                }

                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    Date d = null;
                    try {
                        // An empty production date is sent as the placeholder date the code parses
                        // here rather than as null.
                        d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mCurrentProduct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    //时间转换
                    java.util.Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    mCurrentProduct.setProductionDate(date);
                }
                //表格数据为空时取默认值
                if (mDefaultBatchStruct != null && mDefaultBatchStruct.getBatchNumber() != null) {
                    mCurrentProduct.setBatchNumber(mDefaultBatchStruct.getBatchNumber());
                } else {
                    mCurrentProduct.setBatchNumber(StringUtil.time2strFomat(new Date()));
                }
                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mCurrentProduct.setReason("");
                } else {
                    mCurrentProduct.setReason(etReason.getText().toString());
                }

                mCurrentProduct.setQuantityFact(Double.parseDouble(shijiStr));
                mCurrentProduct.setWarehouseId(mCurrentWarehouseId);
                mCurrentProduct.setWarehouseName(tvWarehouseCode.getText().toString());


                // The submit runs 300 ms later, after productReset below; productReset leaves
                // tvShiji and tvRemark as they are, and getDatas reads those two fields, so
                // clearing them there would send an empty quantity.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        getDatas();
                    }
                }, 300);

                //重置产品
                productReset();
                break;
            // Needs a product first; the warehouse list opens with request code 2, and its result
            // fills the batch and quantity fields in onActivityResult.
            case R.id.tv_warehouse:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("无仓库信息", "请先选择产品");
                    return;
                }

                //获取库位信息
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                intent1.putExtra("productId", mCurrentProduct.getProductId());
                intent1.putExtra("stockType", 0);
                startActivityForResult(intent1, 2);
                break;
            // The wharf list opens with request code 4; choosing an entry there makes
            // onActivityResult submit the quantity again.
            case R.id.tv_wharf:
                //查询楼道码
                Intent intentWharf = new Intent();
                intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
                intentWharf.putExtra("stockType", 2);
                intentWharf.setClass(getActivity(), WharfActivity.class);
                startActivityForResult(intentWharf, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Clears multi-batch picks, stores the given quantity as the pick count, narrows a non-empty
     * selection to the default batch, and rebuilds the batch rows from mBatchList.
     */
    private void productBatchReset(String shijiF) {
        mBatchVM.getMultiBatchesPickData().clear();
        //重置已经完成分拣数量
        UserManage.getInstance(this).setPickCount(shijiF);
        System.out.println("已经选择批次：" + mBatchVM.getSelectedBatches().size());
        //修改已经分拣过的数量
        if (mBatchVM.getSelectedBatches().size() > 0) {
            mBatchVM.getSelectedBatches().clear();
            mBatchVM.getSelectedBatches().add(mDefaultBatchStruct.getBatchNumber());
        }
        //重置显示所有批次
        pickBatches.clear();

        int index = 0;
        for (BatchNumberStruct batchNumberStruct : mBatchList) {
            batchNameList[index] = batchNumberStruct.getBatchNumber();
            pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + String.valueOf(batchNumberStruct.getInventoryQuantity()) + "||" + batchNumberStruct.getWarehouseId());
            index++;
        }
        mPickoutBatchAdapter.notifyDataSetChanged();
    }

    /**
     * Clears product details and derived quantities; the batch fields get the current time as
     * text, and the unit labels go back to their placeholder.
     */
    private void productReset() {
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");

        tvBatch.setText(StringUtil.time2strFomat(new Date()));

        tvPlan.setText("");
        tvPlanUnit.setText("单位");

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
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));

        tvProductionDate.setText("");
        tvExpiryDate.setText("");

        new ArrayList<>();
    }

    //排序可修改定义
    private void sortInfo() {
        final Comparator<StockOutPickDetailStruct> mc = new Comparator<StockOutPickDetailStruct>() {
            public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            switch (resultCode) {
                //修改结果
                case 3:
                break;
            }
        } else if (requestCode == 2) {
            switch (resultCode) {
                //仓库
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        final String id = data.getStringExtra("id");
                        mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                        if (mBatchList != null && mBatchList.size() > 0) {
                            // The first batch becomes the default, and the actual quantity is the
                            // smaller of its inventory and the plan.
                            mDefaultBatchStruct = mBatchList.get(0);

                            //直接填入数量
                            if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
                                tvShiji.setText(tvPlan.getText().toString());

                            } else {
                                tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                            }




                            double shiji1 = 0f;
                            if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                                shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                            }
                            // The counts are floor(actual / divisor) printed as doubles; with
                            // actual 25, pack 10 and container 1, the views show 2.0 and 25.0.
                            if (packQuantity != 0) {
                                String baoz = String.valueOf(Math.floor(shiji1 / packQuantity));
                                tvBaozhuang.setText(baoz);
                            } else {
                                tvBaozhuang.setText("0");
                            }

                            if (containerQuantity != 0) {

                                String rq = String.valueOf(Math.floor(shiji1 / containerQuantity));
                                tvRongqi.setText(rq);
                            } else {
                                tvRongqi.setText("0");
                            }
                            double picked = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                            double d = picked + shiji1;
                            // The stored pick count is set back to zero for the newly chosen
                            // warehouse.
                            UserManage.getInstance(this).setPickCount("0");

                            tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                            batchNameList = null;
                            // The array is resized to the list length so that the loop index below
                            // stays within bounds.
                            batchNameList = new String[mBatchList.size()];

                            pickBatches.clear();
                            int index = 0;
                            for (BatchNumberStruct batchNumberStruct : mBatchList) {
                                batchNameList[index] = batchNumberStruct.getBatchNumber();
                                pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + String.valueOf(batchNumberStruct.getInventoryQuantity()) + "||" + batchNumberStruct.getWarehouseId());

                                index++;
                            }
                            mPickoutBatchAdapter.notifyDataSetChanged();

                        } else {
                            // With no batches, the rows are cleared and the name array holds one
                            // placeholder entry.
                            batchNameList = new String[]{"无批次"};
                            pickBatches.clear();
                            mPickoutBatchAdapter.notifyDataSetChanged();
                        }

                        // The view model receives the new list and default, which may be null, and
                        // the first batch is marked selected when one exists.
                        mBatchVM.setBatchNumberStructs(mBatchList);
                        mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);

                        if (mBatchList != null && mBatchList.size() > 0) {
                            List<String> strings = new ArrayList<>();
                            strings.add(mBatchList.get(0).getBatchNumber());

                            mBatchVM.setSelectedBatches(strings);

                        }
                        mCurrentWarehouseId = id;
                        tvWarehouse.setText(name);
                    }

                    break;
            }
        } else if (requestCode == 7) {
            switch (resultCode) {
                case 6:
                    if (data != null) {

                        // Rebuilds the rows from the returned view model, leaving out batches
                        // already selected; with nothing selected, every batch is listed.
                        BatchVM batchVM = (BatchVM) data.getSerializableExtra("bean");

                        pickBatches.clear();

                        for (BatchNumberStruct batchNumberStruct : batchVM.getBatchNumberStructs()) {
                            //批次已选中
                            if (batchVM.getSelectedBatches().size() > 0) {
                                if (!batchVM.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                    pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity() + "||" + batchNumberStruct.getWarehouseId());
                                }
                            } else {
                                pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + String.valueOf(batchNumberStruct.getInventoryQuantity()) + "||" +  batchNumberStruct.getWarehouseId());
                            }
                        }

                        mPickoutBatchAdapter.notifyDataSetChanged();
                        //直接填入数量
                        double shijid = Double.parseDouble(UserManage.getInstance(getActivity()).getPickedCount());
                        tvShiji.setText(UserManage.getInstance(getActivity()).getPickedCount());

                        BigDecimal shiji = new BigDecimal(shijid);
                        BigDecimal jihua = new BigDecimal(Double.parseDouble(tvPlan.getText().toString()));

                        //0表示前面数字等于后面数，1表示前面数字大于后面
                        if (shiji.compareTo(jihua) != 0) {
                            llReason.setVisibility(View.VISIBLE);
                        } else {
                            llReason.setVisibility(View.GONE);
                        }

                        if (packQuantity != 0) {

                            String baoz = String.valueOf(Math.floor(shijid / packQuantity));
                            tvBaozhuang.setText(baoz);
                        } else {
                            tvBaozhuang.setText("0");
                        }

                        if (containerQuantity != 0) {

                            String rq = String.valueOf(Math.floor(shijid / containerQuantity));
                            tvRongqi.setText(rq);
                        } else {
                            tvRongqi.setText("0");
                        }

                    }
                    break;
            }


        } else if (requestCode == 4) {
            switch (resultCode) {
                //楼道
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        // The chosen wharf id is stored as the temporary warehouse before the
                        // quantity is submitted again.
                        UserManage.getInstance(this).setTempWarehouse(id);
                        //获取数据
                        getDatas();

                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the screen without a confirmation; returning false reports the key as not
        // handled.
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
     * 查询产品数据
     */
    private void getProductDatas(String name, String model,String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);

        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setProductName(name);

        request.setProductBarcode(barcode);

        request.setProductModel(model);

        request.setPage(pageNum);

        //实体类 转化
        Gson gson = new Gson();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //url拼接
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=CustomerProductQuery&&parameter=" + params;

        //请求
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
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
     * 初始化操作数据
     *
     * @param response Response
     */
    protected void onLoadingProductDataSuccess(String response) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse customerProductQueryResponse = gson.fromJson(response, CustomerProductQueryResponse.class);
        if (customerProductQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
        } else {
            if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
                if (customerProductQueryResponse.getProductStructList() == null || customerProductQueryResponse.getProductStructList().size() <= 0) {
                    mHandler.post(mUpdateProductResults);
                } else {
                    final ProductStruct found = customerProductQueryResponse.getProductStructList().get(0);
                    mHandler.post(() -> {
                        if (found.getId() != null && found.getId().equals(mCurrentProduct.getProductId())) {
                            tvOk.setEnabled(true);
                            tvOk.setBackgroundResource(R.drawable.setting_ok_btn);
                        } else {
                            ToastUtil.showLong(StockOutPickBatchDetailActivity.this, "产品不符");
                        }
                    });
                }

            } else {
                mHandler.post(mUpdateProductResults);
            }
        }

    }


    /**
     * 开始扫描
     */
    private void startDecode() {
        if ((System.currentTimeMillis() - lastClick) <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
        } else {
            lastClick = System.currentTimeMillis();
            Intent myintent = new Intent();
            myintent.setAction(ACTION_START_DECODE);
            sendBroadcast(myintent);
        }
    }

    /**
     * 结束扫描
     */
    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Sets up the hardware decoder only when getPhoneModel() returns the model string checked
     * here; later calls return true at once once a manager exists, and any exception returns
     * false.
     */
    private boolean initScan() {
        try {
            String m_pattern = getPhoneModel();
            if (!m_pattern.equals("m71")) {
                return false;
            }
            if (mBarcodeManager != null) {
                return true;
            }
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            mBarcodeManager = localBarcodeManager;
            readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    String rawText = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + rawText);
                    String dStr = decodeResult.getText();
                    // Newlines are removed from the decoded text before the product lookup, so a
                    // trailing line break does not become part of the barcode.
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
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

        } catch (Exception e1) {
            return false;
        }
        return true;
    }

    /**
     * A stop trigger is sent first and the start trigger 80 ms later, so a scan left running is
     * ended before the new one starts.
     */
    private void restartScan() {
        isScanning = true;
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
        }, 80);
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        public DecodeWedgeIntentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            String action = wedgeIntent.getAction();
            if (!action.equals(ACTION_BROADCAST_RECEIVER))
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initScan();

        if (UserManage.getInstance(this).getClearState()) {
            mBatchVM.getMultiBatchesPickData().clear();
            UserManage.getInstance(this).setClearState(false);

            tvShiji.setText(UserManage.getInstance(this).getPickedCount());
            double shijid = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
            if (packQuantity != 0) {

                String baoz = String.valueOf(Math.floor(shijid / packQuantity));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }

            if (containerQuantity != 0) {

                String rq = String.valueOf(Math.floor(shijid / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            pickBatches.clear();
            int index = 0;
            //重置批次
            if (mBatchList != null) {

                for (BatchNumberStruct batchNumberStruct : mBatchList) {
                    batchNameList[index] = batchNumberStruct.getBatchNumber();
                    pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + String.valueOf(batchNumberStruct.getInventoryQuantity()) + "||" + batchNumberStruct.getWarehouseId());
                    index++;
                }
                mPickoutBatchAdapter.notifyDataSetChanged();
            }
        }

        // Registered on every resume; onPause removes it, so scan data is handled only while the
        // screen is in front.
        registerScanReceiver();
    }

    private void registerScanReceiver() {
        // Reads "text", falling back to "data" and then "barcode"; a trimmed value equal to the
        // container code or location name enables confirm, any other value disables it, and an
        // empty value leaves it unchanged.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    // 打印所有附加数据
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }
                    // 获取有效条码数据（无编码、无结束符）
                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + text);
                    // 条码编码类型
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    // 提取最终条码
                    String barcode = intent.getStringExtra("data");
                    if (barcode == null || barcode.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = barcode;
                    }
                    Log.d("SCAN_DEBUG", "最终条码=" + text);

                    if (!TextUtils.isEmpty(text)) {
                        if (text.trim().equals(mCurrentProduct.getContainerCode())){
                            tvOk.setEnabled(true);
                            tvOk.setBackgroundResource(R.drawable.setting_ok_btn);
                        }else if (text.trim().equals(mCurrentProduct.getWarehouseName())) {
                            tvOk.setEnabled(true);
                            tvOk.setBackgroundResource(R.drawable.setting_ok_btn);
                        } else {

                            tvOk.setEnabled(false);
                            tvOk.setBackgroundColor(Color.GRAY);
                        }

                    }
                    // Cleared whatever the barcode was, so the next touch on the scan icon can
                    // trigger again.
                    isScanning = false;

                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null check and reset stop a second onPause from unregistering a receiver that is
        // already gone.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }

        // 发送停止扫描广播
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);
        isScanning = false;
    }

}
