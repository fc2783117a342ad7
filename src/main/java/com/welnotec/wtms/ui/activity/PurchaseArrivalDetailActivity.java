/*
 * Lets a worker confirm the received quantity, dates, reason and container code for one product of
 * a purchase arrival, then saves that detail row to the server. initView reads the arrival and the
 * product from the launching intent, and initProductInfo picks the matching detail row. The tv_ok
 * handler copies the form into that row and calls getDatas after 300 ms. The response is parsed
 * off the main thread and handed to mUpdateResults through mHandler, which either closes the
 * screen or opens BatchSelectPurchaseActivity to split the quantity over several batches. Three
 * boolean flags carry the submit state between these steps, scanner broadcasts fill the container
 * code, and a bound web-socket service raises task notifications.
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
import com.welnotec.wtms.model.EventStockOutPickBatchBean;
import com.welnotec.wtms.model.EventStockOutPickBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.request.PurchaseArrivalDetailUpdateRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PickoutBatchAdapter;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalDetailAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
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

public class PurchaseArrivalDetailActivity extends BaseActivity {
    /**
     * Action, category and extra key strings of a decode wedge scanner broadcast; onResume builds
     * an IntentFilter from the action and the category.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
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
     * Static so that Runnables posted from OkHttp worker threads reach the thread that created it.
     * initView replaces it with a new Handler each time an instance is set up, so posts go to the
     * latest instance's handler.
     */
    static Handler mHandler;

    @BindView(R.id.iv_scan)
    ImageView ivScan;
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
    @BindView(R.id.tv_batch)
    EditText tvBatch;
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
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    int mListPosition;
    @BindView(R.id.tv_batch_pick_disable)
    TextView tvBatchPickDisable;
    @BindView(R.id.ll_batch_pick_disable)
    LinearLayout llBatchPickDisable;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;

    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.ll_expiry_date)
    LinearLayout llExpiryDate;

    /**
     * pvTime writes a full date-time into whichever TextView is passed to show(). The production
     * and expiry pickers write only the date, and when the product has a positive expiration-day
     * count each also fills the other date field.
     */
    TimePickerView pvTime, pvProductionDate, pvExpiryDate;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;

    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;

    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    /**
     * Reason labels indexed by the position that etReason's drop-down reports; ReasonAdapter is
     * built from this same array, so positions line up.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};
    /**
     * Rows for the batch pick popup, each encoded as
     * warehouseName||batchNumber||inventoryQuantity||warehouseId. showBatchDialog splits them back
     * in that order, so every writer must keep all four fields in that order.
     */
    private List<String> pickBatches = new ArrayList<>();
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.tv_wharf)
    TextView tvWharf;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.iv_multiBatch)
    ImageView ivMultiBatch;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    /**
     * Arrival taken from the intent in initView; onResume reaches the current detail row through
     * its detail list at mPosition.
     */
    static PurchaseArrivalStruct mBean;
    /**
     * Written on the OkHttp thread by onLoadingDataSuccess and read on the handler's thread by
     * mUpdateResults; null means the body could not be parsed.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    public static List<PurchaseArrivalDetailStruct> baseBean = new ArrayList<>();
    private String[] batchNameList = new String[]{"无"};
    ProductStruct mCurrentProduct;
    /**
     * Units per pack and per container. They are passed by value to the three FormatNumTextWatch
     * instances and are also used to derive counts as floor(quantity / size). Nothing here
     * reassigns them from 1, so a quantity of 25 shows 25.0 packs and 25.0 containers; a size of
     * zero shows "0" instead of dividing.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    public static NoPreloadViewPager viewPager;
    String mCurrentWarehouseId;
    /**
     * Batch chosen in the pick popup, null until showBatchDialog sets it; while it is null, tv_ok
     * gives the detail a time-based batch number.
     */
    BatchNumberStruct mDefaultBatchStruct;
    static final String TAG = "PurchaseActivity";
    /**
     * Created empty in initProductInfo and handed to mBatchVM as its batch list, so both refer to
     * the same list; productBatchReset and onResume rebuild pickBatches from it.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    PurchaseArrivalDetailAdapter mDetailAdapter;
    private FormatNumTextWatch textWatch1, textWatch2, textWatch3;
    /**
     * Created in onResume and set back to null in onPause, together with filter.
     */
    private BroadcastReceiver receiver = null;// 广播接收器
    private IntentFilter filter = null;// 注册广播过滤器
    /**
     * Registered by registerScanReceiver on each onResume and unregistered in onPause, so scan
     * results are received only while the screen is in the foreground.
     */
    private BroadcastReceiver scanReceiver;
    /**
     * Released in onPause when non-null; its four listeners are removed before release.
     */
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private long lastClick;
    private int pageNum;
    @BindView(R.id.cvbase)
    CardView cvbase;
    /**
     * Falls back to an empty list when the intent carries no modifyProductList extra.
     */
    ArrayList<String> modifyDataList = null;
    /**
     * Action of the scan service's result broadcast, which scanReceiver listens for. The next
     * constant is the software trigger action, which restartScan and onPause send with a boolean
     * scan extra.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";

    /**
     * Set by restartScan and cleared when a scan result arrives or the screen pauses. The scan
     * icon starts a new scan only while this is false, so repeated presses during a scan are
     * ignored.
     */
    private boolean isScanning = false; // 本地扫描状态
    /**
     * Guards getDatas against double submits. It is set true just before a request is sent, and
     * goes back to false on a network failure, an unparseable response or a non-Ok status.
     */
    private boolean mIsCurrentDetailSubmitted = false;

    /**
     * True after the quantity-mismatch dialog is confirmed in tv_ok. It tells mUpdateResults to
     * open the batch screen after the save instead of finishing, and it is cleared once a response
     * or a failure is handled.
     */
    private boolean mIsSubmitForMultiBatch = false;
    /**
     * Set when the batch screen returns result 6; the next confirm then finishes the screen
     * without sending another request.
     */
    private boolean mIsFinishMultiBatch = false;

    PickoutBatchAdapter mPickoutBatchAdapter;
    /**
     * Index of the current detail in mBean's detail list; it stays 0 when no row matches.
     */
    private int mPosition;
    /**
     * Snapshot for the batch screen, taken when the multi-batch path is chosen. These fields hold
     * the same objects as the live fields, not copies, so later changes to those objects also show
     * through here.
     */
    private BatchVM mTempBatchVM;
    private PurchaseArrivalDetailStruct mTempPurchaseDetail;
    private ProductStruct mTempProduct;
    private String mTempProDate;
    private String mTempExpDate;
    SelectedBatchListAdapter mAdapter;
    private PurchaseArrivalDetailStruct mCurrentPurchaseArrivalDetail;
    /**
     * Batch state for the current product: the batch list, selected batch numbers, planned total,
     * unit and the default batch's pick count. The batch screen gets it as the batchinfo extra and
     * returns an updated one.
     */
    BatchVM mBatchVM;

    /**
     * Binds to WebSocketService. On connect it registers webSocketCallback so server messages
     * reach this screen, and on disconnect it drops the service reference.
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

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String text) {
            // Socket messages are handled on the UI thread because every branch either shows a
            // toast and a notification or updates the stored socket id.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // A PdaConnected message registers the device id carried in its parameter, and
                    // a PdaNotice raises a notification; any other method name is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // 0：分拣任务，1：盘点任务
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            // Module 0 opens StockOutPickActivity when the notification is tapped
                            // and module 1 opens InventoryActivity; any other module value raises
                            // nothing.
                            Intent intent = new Intent(PurchaseArrivalDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseArrivalDetailActivity.this, 0, intent, 0);
                            showNotification(PurchaseArrivalDetailActivity.this, "WH-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(PurchaseArrivalDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PurchaseArrivalDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseArrivalDetailActivity.this, 0, intent, 0);
                            showNotification(PurchaseArrivalDetailActivity.this, "WH-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(PurchaseArrivalDetailActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // When the socket closes, the stored socket id is deleted on the UI thread.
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
     * Layout resource that this activity inflates.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_purchase_arrival_detail;
    }

    @Override
    protected void initView() {
        // Created here so that posts run on the thread that runs initView.
        mHandler = new Handler();
        //注册webSocke服务
        Intent intent = new Intent(this, WebSocketService.class);
        // The binding is undone in onDestroy; BIND_AUTO_CREATE starts the service if it is not
        // running yet.
        this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // mBean and mCurrentProduct must be set before initProductInfo, which reads both; a
        // missing extra leaves them null and the calls that follow throw.
        mBean = (PurchaseArrivalStruct) getIntent().getSerializableExtra("PurchaseArrivalStruct");
        mCurrentProduct = (ProductStruct) getIntent().getSerializableExtra("Product");
        initProductInfo();
        modifyDataList = getIntent().getStringArrayListExtra("modifyProductList");
        if(modifyDataList==null){
            modifyDataList = new ArrayList<>();
        }
        // Clears the stored wharf when this screen opens.
        UserManage.getInstance(this).setWharf("");
        // The batch display starts with a time-based string from StringUtil.time2strFomat until a
        // batch is picked.
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));
        llBatchPickDisable.setVisibility(View.VISIBLE);

        // All three pickers open at the current time and are limited to the fixed start and end
        // calendars below; Calendar months are zero-based, so 0 and 11 mean the first and the last
        // month.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker passes back the view that was given to show(), so one picker can fill
                // any TextView.
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})//年月日时分秒 的显示与否
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        //生产日期选择器
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                // Production date plus the product's expiration days gives the expiry date. For
                // example, production day D with 30 expiration days fills expiry with D + 30; a
                // count of zero or less leaves expiry untouched.
                if (mCurrentProduct != null && mCurrentProduct.getExpirationDate() > 0) {
                    Date newData = Helper.getDateAddDay(date, mCurrentProduct.getExpirationDate());
                    tvExpiryDate.setText(Helper.getStringDate(newData));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        //效期日期选择器
        pvExpiryDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                // The reverse of the production picker: expiry minus the expiration days gives the
                // production date, so picking D + 30 here sets production back to D.
                if (mCurrentProduct != null && mCurrentProduct.getExpirationDate() > 0) {
                    Date newData = Helper.getDateMinusDay(date, mCurrentProduct.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(newData));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


        // The drop-down reason list and its click handler share the reasons array, so a reported
        // position maps directly to a label.
        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        // A picked reason is shown in the field and also stored on mCurrentProduct, where getDatas
        // reads it for the request.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mCurrentProduct.setReason(rs);
            }
        });

        // Adapter over pickBatches. showBatchDialog replaces it with a fresh adapter on the same
        // list, and the rebuild loops call notifyDataSetChanged on whichever adapter is current.
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        // The reason, difference and batch rows start hidden; the reason row appears later when
        // the actual and planned quantities differ.
        llReason.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        llBatch.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        tvBatchEditDisable.setHint("多批次入库");

        // Each watcher gets the field it reads, the two fields it updates, a mode number, and the
        // pack and container sizes as they are now. A watcher is attached only while its own field
        // has focus, so its setText calls on the other two fields do not fire their watchers and
        // start a loop.
        textWatch1 = new FormatNumTextWatch(tvShiji,tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch1.setContext(this);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang,tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi,tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvShiji!=null){
                    if (hasFocus){
                        tvShiji.addTextChangedListener(textWatch1);
                    }else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvBaozhuang!=null){
                    if (hasFocus){
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    }else {
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvRongqi!=null){
                    if (hasFocus){
                        tvRongqi.addTextChangedListener(textWatch3);
                    }else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });
        // The toolbar title shows the arrival's provider name.
        titletv.setText(mBean.getProviderName());

        //记录扫描触发状态
        ivScan.setOnTouchListener(new View.OnTouchListener() {
            // Every touch on the scan icon is consumed. Only ACTION_DOWN starts a scan, and only
            // when none is running, so holding or releasing the icon does nothing more.
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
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
                return true; // 表示事件已消费
            }
        });

    }

    @Override
    protected void initData() {
    }

    /**
     * Finds the detail row for the current product and seeds the form and mBatchVM from the
     * product. The loop does not stop at a match, so with duplicate product ids the last row wins;
     * with no match, mCurrentPurchaseArrivalDetail stays null.
     */
    private void initProductInfo() {
        for (int i = 0; i < mBean.getPurchaseArrivalDetailStructList().size(); i++) {
            PurchaseArrivalDetailStruct detailStruct = mBean.getPurchaseArrivalDetailStructList().get(i);
            if (detailStruct.getProductId().equals(this.mCurrentProduct.getId())) {
                mPosition = i;
                mCurrentPurchaseArrivalDetail = detailStruct;
            }
        }

        tvName.setText(mCurrentProduct.getProductName());
        //仓库存放数量单位
        tvPlanUnit.setText(mCurrentProduct.getProductUnit());
        // The actual quantity starts equal to the plan, so confirming an untouched form takes the
        // equal-quantity branch in tv_ok.
        tvPlan.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
        tvShiji.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
        tvShijiUnit.setText(mCurrentProduct.getProductUnit());


        tvModel.setText(mCurrentProduct.getProductModel());

        // A fresh BatchVM shares mBatchList and takes the product's planned quantity as its total
        // and the product unit as its unit.
        mBatchList = new ArrayList<>();
        mBatchVM = new BatchVM();
        mBatchVM.setBatchNumberStructs(mBatchList);
        mBatchVM.setPlanCountTotal(mCurrentProduct.getQuantityPlan());
        List<String> selectBatchs = new ArrayList<>();
        // mDefaultBatchStruct is still null on the first call, so the selected batch list starts
        // empty.
        if (mDefaultBatchStruct != null) {
            selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
        }
        mBatchVM.setSelectedBatches(selectBatchs);
        mBatchVM.setProductUnit(mCurrentProduct.getProductUnit());
        mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);

        // Reopens the submit guard for the newly loaded detail.
        mIsCurrentDetailSubmitted = false;

    }

    /**
     * Shows pickBatches in a popup at the bottom over a dimmed window. Picking a row makes that
     * row the default batch, fills the warehouse, batch text and actual quantity, and records the
     * pick count in UserManage and mBatchVM.
     */
    private void showBatchDialog() {
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        // Set popup window to a new pop up widow to explicitly set its size
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        // The window is dimmed to 0.4 alpha while the popup is up, and the dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = (float) 0.4;
        getWindow().setAttributes(lp);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        listView.setAdapter(mPickoutBatchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The separator is escaped because split takes a regex, in which | means
                // alternation. A row that yields a single part leaves the previous default batch
                // in place.
                String[] strings = pickBatches.get(position).split("\\|\\|");
                if (strings.length > 1) {
                    mDefaultBatchStruct = new BatchNumberStruct();
                    mDefaultBatchStruct.setBatchNumber(strings[1]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[2]));
                    mDefaultBatchStruct.setWarehouseName(strings[0]);
                    mDefaultBatchStruct.setWarehouseId(strings[3]);
                    // The actual quantity is the smaller of stock and plan. Inventory 80 with plan
                    // 50 gives "50" from the plan text, and inventory 30 gives "30.0". Equal
                    // values take the else branch and show the inventory as a double string.
                    if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
                        tvShiji.setText(tvPlan.getText().toString());
                    } else {
                        tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                    }

                    // The warehouse id is kept here because the field shows only the name; tv_ok
                    // copies both onto the detail row.
                    mCurrentWarehouseId = strings[3];
                    tvBatchPickDisable.setText(strings[1] + "||" + strings[2]);
                    tvWarehouse.setText(strings[0]);
                }
                // The selected batch list is then replaced with just this batch, and the default
                // pick count is re-read from the field, which must hold a plain number.
                UserManage.getInstance(PurchaseArrivalDetailActivity.this).setPickCount(String.valueOf(tvShiji.getText()));
                List<String> strings1 = new ArrayList<>();
                strings1.add(mDefaultBatchStruct.getBatchNumber());
                mBatchVM.setSelectedBatches(strings1);
                mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
                popupWindow.dismiss();
            }
        });

        // Focusable so that the popup takes the touch and key events and closes on outside touches
        // or back.
        popupWindow.setFocusable(true);
        // Set a dismiss listener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // Restore window alpha
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });

        // Shown at the bottom-left of the window, with tvBatch as the anchor view.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the sticky subscriber below
        // lives only as long as this instance.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the service binding made in initView.
        unbindService(serviceConnection);
    }

    /**
     * Sticky, so an event posted before this screen registered is still delivered, on the main
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBean event) {
        if (event != null) {
            event.getType();
        }
    }

    /**
     * Builds a PurchaseArrivalDetailUpdateRequest from mCurrentPurchaseArrivalDetail,
     * mCurrentProduct and the form, then posts it; the response goes through onLoadingDataSuccess
     * and mUpdateResults. The detail's batch, dates and warehouse are sent as the row holds them,
     * so tv_ok must fill them first.
     */
    private void getDatas() {

        //判空，防止重复提交
        if (mIsCurrentDetailSubmitted) {
            // A call while a submit is in flight, or after one succeeded, returns here without
            // sending a request.
            Log.d(TAG, "当前明细已经提交过，跳过重复提交");
            return;
        }

        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);

        StringUtil.isEmpty(mUserManage.getTokenId());

        // Id, batch number, dates, plan, price, total and sort come from the detail row. The
        // reason comes from the product and is sent as an empty string when none was picked.
        PurchaseArrivalDetailUpdateRequest request = new PurchaseArrivalDetailUpdateRequest();
        request.setPurchaseArrivalDetailId(this.mCurrentPurchaseArrivalDetail.getId());
        request.setProductId(mCurrentProduct.getId());
        request.setDetailType(0);
        request.setReason(mCurrentProduct.getReason() == null ? "" : mCurrentProduct.getReason());
        request.setContainerCode(tvContainerCode.getText().toString());
        request.setBatchNumber(mCurrentPurchaseArrivalDetail.getBatchNumber());
        request.setProductionDate(mCurrentPurchaseArrivalDetail.getProductionDate());
        request.setExpiryDate(mCurrentPurchaseArrivalDetail.getExpiryDate());
        request.setQuantityPlan(mCurrentPurchaseArrivalDetail.getQuantityPlan());
        //需要去掉逗号进行计算
        String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
        // Returns before the guard is set, so an empty quantity never blocks a later submit.
        if (StringUtil.isEmpty(shijiStr)) {
            showNoticeDialog("数量不能为空", "");
            return;
        }
        // Grouping commas were stripped first, so "1,200" parses as 1200.0; any other non-numeric
        // text makes parseDouble throw.
        double shiji = Double.parseDouble(shijiStr);
        request.setQuantityFact(shiji);
        // The guard is set before sending, so delayed calls queued by repeated taps find it true
        // and return.
        mIsCurrentDetailSubmitted = true;

        request.setPrice(mCurrentPurchaseArrivalDetail.getPrice());
        request.setTotal(mCurrentPurchaseArrivalDetail.getTotal());
        request.setSort(mCurrentPurchaseArrivalDetail.getSort());
        // Dates are written as yyyy-MM-dd HH:mm:ss, and protected fields of the request are left
        // out of the JSON.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithModifiers(Modifier.PROTECTED)
                .create();

        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        // The same JSON is sent both in the POST body and appended to the URL as the parameter
        // value, after the token and the method name.
        String rUrl = mUserManage.getBaseUrl() +
                "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method="
                + "PurchaseArrivalDetailUpdate" + "&&parameter="
                + params;

        // Both callbacks run on an OkHttp worker thread. On a success the body is passed on for
        // parsing; on a failure the flags are reset through mHandler so the user can submit again,
        // with no message shown.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole response body as one string before parsing.
                onLoadingDataSuccess(response.body().string());

            }

            @Override
            public void onFailure(Call call, IOException e) {

                mHandler.post(() -> {
                    //访问失败，开放提交权限
                    mIsCurrentDetailSubmitted = false;
                    mIsSubmitForMultiBatch = false;
                });

            }
        });
    }

    /**
     * Runs on the network thread. It parses the body and stores null when it is not valid JSON for
     * StockOutPickUpdateResponse, then posts mUpdateResults to the handler's thread.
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
     * Acts on mBeansUpdate. A missing response or status reopens submitting and shows a failure
     * toast; Ok either finishes or, on the multi-batch path, opens the batch screen; any other
     * status reopens submitting and shows the server text.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                mIsCurrentDetailSubmitted = false;
                mIsSubmitForMultiBatch = false;
                ToastUtil.show(PurchaseArrivalDetailActivity.this, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                mIsCurrentDetailSubmitted = true;
                // A plain save closes the screen. A multi-batch save posts a sticky
                // EventStockOutPickBatchBean of type 1 with the batch snapshot and starts
                // BatchSelectPurchaseActivity for request code 7.
                if (!mIsSubmitForMultiBatch) {
                    PurchaseArrivalDetailActivity.this.finish();
                } else {
                    mIsSubmitForMultiBatch = false;
                    EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mTempBatchVM, 1));
                    Intent intentBatch = new Intent();
                    intentBatch.setClass(PurchaseArrivalDetailActivity.this, BatchSelectPurchaseActivity.class);
                    intentBatch.putExtra("batchinfo", mTempBatchVM);
                    intentBatch.putExtra("PurchaseArrivalDetailStruct", mTempPurchaseDetail);
                    intentBatch.putExtra("currentProduct", mTempProduct);
                    intentBatch.putExtra("tvProductionDate", mTempProDate);
                    intentBatch.putExtra("tvExpiryDate", mTempExpDate);
                    // The result comes back to onActivityResult as request 7; result 6 marks the
                    // split as done.
                    startActivityForResult(intentBatch, 7);
                }
            } else {
                mIsCurrentDetailSubmitted = false;
                // When the server reports a repeated operation during the multi-batch path, the
                // row is treated as already saved: the server text is shown and the batch screen
                // opens anyway.
                if (mBeansUpdate.getText().contains("重复操作") && mIsSubmitForMultiBatch) {
                    mIsSubmitForMultiBatch = false;
                    ToastUtil.show(PurchaseArrivalDetailActivity.this, mBeansUpdate.getText());
                    EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mTempBatchVM, 1));
                    Intent intentBatch = new Intent();
                    intentBatch.setClass(PurchaseArrivalDetailActivity.this, BatchSelectPurchaseActivity.class);
                    intentBatch.putExtra("batchinfo", mTempBatchVM);
                    intentBatch.putExtra("PurchaseArrivalDetailStruct", mTempPurchaseDetail);
                    intentBatch.putExtra("currentProduct", mTempProduct);
                    intentBatch.putExtra("tvProductionDate", mTempProDate);
                    intentBatch.putExtra("tvExpiryDate", mTempExpDate);
                    startActivityForResult(intentBatch, 7);
                } else {
                    // Any other failure reopens submitting and only shows the server text.
                    ToastUtil.show(PurchaseArrivalDetailActivity.this, mBeansUpdate.getText());
                }
            }

        }
    };
    NoticeDialog nd = null;

    @OnClick({R.id.btn_save, R.id.btn_next, R.id.ll_back,
            R.id.tv_production_date, R.id.tv_expiry_date,
            R.id.tv_ok, R.id.tv_warehouse,
            R.id.tv_wharf})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Save submits after 300 ms with the detail as it stands; only tv_ok copies the
                // dates, reason, warehouse and container code from the form into the detail first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getDatas();
                    }
                }, 300);
                break;

            case R.id.ll_back:
                // Leaving through the toolbar asks for confirmation, while the hardware back key
                // in onKeyUp finishes at once.
                new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        PurchaseArrivalDetailActivity.this.finish();
                    }
                }).show();
                break;

            case R.id.tv_expiry_date:
                pvExpiryDate.show(tvExpiryDate);
                break;

            case R.id.tv_ok:
                // Checks run in order: product name, actual quantity, container code; the first
                // empty one stops the confirm with a message.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    ToastUtil.show(this, "产品名称不能为空");
                } else if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                } else if (StringUtil.isEmpty(tvContainerCode.getText().toString())) {
                    showNoticeDialog("容器码不能为空", "");
                } else {

                    //去掉逗号后解析数量
                    String mShijiStr = tvShiji.getText().toString().trim().replace(",", "");
                    String mBaozhuang = tvBaozhuang.getText().toString().trim().replace(",", "");
                    String mRongqi = tvRongqi.getText().toString().trim().replace(",", "");
                    double shiji = Double.parseDouble(mShijiStr);
                    // The plan text is parsed without removing commas, so it must be a plain
                    // number.
                    double jihua = Double.parseDouble(tvPlan.getText().toString());
                    // Actual and plan are compared as BigDecimal values built from the doubles, so
                    // 50 and 50.0 are equal while 49.5 and 50 differ.
                    BigDecimal data1 = new BigDecimal(shiji);
                    BigDecimal data2 = new BigDecimal(jihua);

                    // The detail's batch number is the popup's default batch when one was picked,
                    // otherwise a time-based string.
                    if (mDefaultBatchStruct != null && mDefaultBatchStruct.getBatchNumber() != null) {
                        mCurrentPurchaseArrivalDetail.setBatchNumber(mDefaultBatchStruct.getBatchNumber());
                    } else {
                        mCurrentPurchaseArrivalDetail.setBatchNumber(StringUtil.time2strFomat(new Date()));
                    }

                    // A mismatch with no reason chosen opens a dialog and returns. A mismatch with
                    // a reason sets modifyStatus to 0, equal quantities set it to 1, and both then
                    // continue below.
                    if (data1.compareTo(data2) != 0) {
                        //数量不一样，需要选择多批次入库或选择原因
                        if (StringUtil.isEmpty(etReason.getText().toString())) {
                            // Confirm saves this row and then opens the batch screen to split the
                            // quantity; cancel shows the reason row instead.
                            new NoticeDialogCancleClick(this, "实际确认数量与计划数量不一致", "确定继续多批次入库，取消选择原因", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
                                @Override
                                public void onclick() {

                                    // An empty date field becomes a fixed constant date, parsed
                                    // with the same pattern that the request's Gson uses.
                                    // Otherwise the field text is converted with
                                    // StringUtil.str2Day.
                                    if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                                        Date d = null;
                                        try {
                                            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                                            mCurrentPurchaseArrivalDetail.setProductionDate(d);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                                        mCurrentPurchaseArrivalDetail.setProductionDate(date);
                                    }
                                    if (StringUtil.isEmpty(tvExpiryDate.getText().toString())) {
                                        Date d = null;
                                        try {
                                            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                                            mCurrentPurchaseArrivalDetail.setExpiryDate(d);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Date date = StringUtil.str2Day(tvExpiryDate.getText().toString());
                                        mCurrentPurchaseArrivalDetail.setExpiryDate(date);
                                    }

                                    // With no multi-batch rows yet, the whole actual quantity is
                                    // credited to the default batch.
                                    if (mCurrentPurchaseArrivalDetail.getMutilBatchDatas().size() == 0) {
                                        mBatchVM.setDefaultBatchPickCount(shiji);
                                    }
                                    // The row carries the unsplit actual quantity at this point;
                                    // the batch screen divides it later.
                                    mCurrentPurchaseArrivalDetail.setQuantityFact(shiji);
                                    mCurrentPurchaseArrivalDetail.setWarehouseId(mCurrentWarehouseId);
                                    mCurrentPurchaseArrivalDetail.setWarehouseName(tvWarehouse.getText().toString());
                                    mCurrentPurchaseArrivalDetail.setContainerCode(tvContainerCode.getText().toString());
                                    //提交成功后进入多批次选择界面
                                    mIsSubmitForMultiBatch = true;
                                    // Snapshot for mUpdateResults, which opens the batch screen
                                    // with these values once the save succeeds.
                                    mTempBatchVM = mBatchVM;
                                    mTempPurchaseDetail = mCurrentPurchaseArrivalDetail;
                                    mTempProduct = mCurrentProduct;
                                    mTempProDate = tvProductionDate.getText().toString();
                                    mTempExpDate = tvExpiryDate.getText().toString();

                                    // Both counts are stored as text, so 49.5 becomes "49.5";
                                    // onActivityResult and onResume parse the stored count back as
                                    // a double.
                                    UserManage.getInstance(PurchaseArrivalDetailActivity.this).setPickCount(String.valueOf(shiji));
                                    UserManage.getInstance(PurchaseArrivalDetailActivity.this).setOneBatchPickCount(String.valueOf(shiji));
                                    // Uses the same 300 ms delay as the other submit paths.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            getDatas();
                                        }
                                    }, 300);

                                }

                                @Override
                                public void onCancleClick() {
                                    //未选择原因时显示原因选择
                                    if (StringUtil.isEmpty(etReason.getText().toString())) {
                                        // Cancel opens the reason row only when no reason is set
                                        // yet; choosing a reason and confirming again then takes
                                        // the normal path.
                                        llReason.setVisibility(View.VISIBLE);
                                        UserManage.getInstance(PurchaseArrivalDetailActivity.this).setPickCount(String.valueOf(shiji));
                                    }
                                }
                            }).show();
                            // Nothing below runs until the dialog is answered.
                            return;

                        } else {
                            mCurrentPurchaseArrivalDetail.setModifyStatus(0);

                        }

                    } else {
                        //更新当前的商品拣选单状态
                        mCurrentPurchaseArrivalDetail.setModifyStatus(1);


                    }

                    // An actual quantity above the plan is refused on this path; for example, plan
                    // 50 with actual 60 and a reason chosen stops here with a dialog.
                    if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvPlan.getText().toString())) {
                        showNoticeDialog("拣选数量异常", "拣选数量不能超过计划");
                    } else {

                        // Empty dates get the same fixed constant as in the dialog path.
                        if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                            Date d = null;
                            try {
                                d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                                mCurrentPurchaseArrivalDetail.setProductionDate(d);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                            mCurrentPurchaseArrivalDetail.setProductionDate(date);
                        }
                        if (StringUtil.isEmpty(tvExpiryDate.getText().toString())) {
                            Date d = null;
                            try {
                                d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                                mCurrentPurchaseArrivalDetail.setExpiryDate(d);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Date date = StringUtil.str2Day(tvExpiryDate.getText().toString());
                            mCurrentPurchaseArrivalDetail.setExpiryDate(date);
                        }
                        //更新这一商品的明细信息
                        if (StringUtil.isEmpty(etReason.getText().toString())) {
                            // The reason is taken from the field text, and an empty field sends an
                            // empty string.
                            mCurrentPurchaseArrivalDetail.setReason("");
                        } else {
                            mCurrentPurchaseArrivalDetail.setReason(etReason.getText().toString());
                        }
                        //判断是否已经选择了多批次入库信息，如果选择了就按照多批次入库，否则进行正常处理
                        if (mCurrentPurchaseArrivalDetail.getMutilBatchDatas().size() > 0) {

                            // Sum of the actual quantities already split off into multi-batch
                            // rows.
                            double count = 0;
                            for (PurchaseArrivalDetailStruct struct : mCurrentPurchaseArrivalDetail.getMutilBatchDatas()) {
                                count += struct.getQuantityFact();
                            }

                            // Remaining plan after the split rows: plan 100 with rows of 30 and 20
                            // gives 50.
                            double d = mCurrentPurchaseArrivalDetail.getQuantityPlan() - count;

                            // With split rows present, this row's fact and plan are both set to
                            // the default batch's pick count from mBatchVM, so the row carries
                            // only the default batch's share.
                            mCurrentPurchaseArrivalDetail.setQuantityFact(mBatchVM.getDefaultBatchPickCount());
                            mCurrentPurchaseArrivalDetail.setQuantityPlan(mBatchVM.getDefaultBatchPickCount());
                        } else {
                            //保证数值能够被解析
                            mCurrentPurchaseArrivalDetail.setQuantityFact(Double.parseDouble(mShijiStr));
                        }
                        // Warehouse id comes from the popup choice; the name and the container
                        // code come from the form fields.
                        mCurrentPurchaseArrivalDetail.setWarehouseId(mCurrentWarehouseId);
                        mCurrentPurchaseArrivalDetail.setWarehouseName(tvWarehouse.getText().toString());
                        mCurrentPurchaseArrivalDetail.setContainerCode(tvContainerCode.getText().toString());
                        // Cleared so that a successful save finishes the screen instead of
                        // reopening the batch screen.
                        mIsSubmitForMultiBatch = false;

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // After a return from the batch screen, confirm closes the screen
                                // without another request, because this row was saved before the
                                // batch screen opened.
                                if (mIsFinishMultiBatch) {

                                    //多批次回来就关闭
                                    Log.d(TAG, "多批次回来");
                                    PurchaseArrivalDetailActivity.this.finish();

                                } else {
                                    getDatas();
                                }


                            }
                        }, 300);
                    }
                }
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_warehouse:
                // Opening the warehouse list requires a product name; it starts WarehouseActivity
                // with stock type 0 for request code 2.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("无仓库信息", "请先选择产品");
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), WarehouseActivity.class);
                    intent1.putExtra("productId", mCurrentPurchaseArrivalDetail.getProductId());
                    intent1.putExtra("stockType", 0);
                    startActivityForResult(intent1, 2);
                }
                break;
            case R.id.tv_wharf:
                // Starts WharfActivity for request code 4 with the product id, and with the
                // arrival id under the stockOutPickBatchId key. A result of 1 stores the chosen id
                // and submits in onActivityResult.
                Intent intentWharf = new Intent();
                intentWharf.putExtra("productId", mCurrentPurchaseArrivalDetail.getProductId());
                intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
                intentWharf.putExtra("stockType", 2);
                intentWharf.setClass(getActivity(), WharfActivity.class);
                startActivityForResult(intentWharf, 4);
                break;
        }
    }

    /**
     * Drops the multi-batch split for the current detail and stores shijiF as the pick count. It
     * narrows the selected batches back to the default batch and rebuilds pickBatches from
     * mBatchList. mDefaultBatchStruct must be set whenever a batch is selected, since its number
     * is re-added.
     */
    private void productBatchReset(String shijiF) {
        //取消批次也就是取消多批次信息提交
        mCurrentPurchaseArrivalDetail.getMutilBatchDatas().clear();
        mBatchVM.getMultiBatchesPickData().clear();

        UserManage.getInstance(PurchaseArrivalDetailActivity.this).setPickCount(shijiF);
        System.out.println("已经选择批次：" + mBatchVM.getSelectedBatches().size());
        if (mBatchVM.getSelectedBatches().size() > 0) {
            mBatchVM.getSelectedBatches().clear();
            mBatchVM.getSelectedBatches().add(mDefaultBatchStruct.getBatchNumber());
        }

        //重置除了默认以外的批次

        pickBatches.clear();
        int index = 0;
        // Rows are rebuilt in the warehouseName||batchNumber||inventoryQuantity||warehouseId
        // format that showBatchDialog splits.
        for (BatchNumberStruct batchNumberStruct : mBatchList) {
            batchNameList[index] = batchNumberStruct.getBatchNumber();
            pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity() + "||" + batchNumberStruct.getWarehouseId());
            index++;
        }
        mPickoutBatchAdapter.notifyDataSetChanged();

    }


    /**
     * Blanks every form field and resets the unit labels. It hides the reason row, gives the batch
     * fields a fresh time-based value, and binds lvBatches to an empty adapter.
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
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));

        tvProductionDate.setText("");
        tvExpiryDate.setText("");

        List<StockOutPickDetailStruct> structs = new ArrayList<>();
        mAdapter = new SelectedBatchListAdapter(structs, this);
        lvBatches.setAdapter(mAdapter);
    }


    /**
     * Builds a comparator that orders pick detail rows by ascending modifyStatus.
     */
    private void sortInfo() {
        Comparator<StockOutPickDetailStruct> comparator = new Comparator<StockOutPickDetailStruct>() {
            @Override
            public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches that act are request 7 with result 6, from the batch screen, and request 4
        // with result 1, from the wharf screen.
        if (requestCode == 3) {
            if (resultCode == 3) {

            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {


            }
        } else if (requestCode == 7) {
            //多批次处理返回
            if (resultCode == 6) {
                if (data != null) {
                    //重建未选中的批次列表，并更新当前数量
                    BatchVM batchVM = (BatchVM) data.getSerializableExtra("bean");

                    // Rebuilds the popup rows from the returned BatchVM, leaving out the batches
                    // already selected there; when nothing is selected, every batch is listed.
                    pickBatches.clear();
                    for (BatchNumberStruct batchNumberStruct : batchVM.getBatchNumberStructs()) {
                        if (batchVM.getSelectedBatches().size() > 0) {
                            if (!batchVM.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity() + "||" + batchNumberStruct.getWarehouseId());
                            }
                        } else {
                            pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity() + "||" + batchNumberStruct.getWarehouseId());
                        }

                    }
                    mPickoutBatchAdapter.notifyDataSetChanged();

                    // The new actual quantity comes back through UserManage rather than the intent
                    // and must be numeric text. The reason row is shown when it differs from the
                    // plan.
                    double shijid = Double.parseDouble(UserManage.getInstance(getActivity()).getPickedCount());
                    tvShiji.setText(UserManage.getInstance(getActivity()).getPickedCount());
                    BigDecimal shiji = new BigDecimal(shijid);
                    BigDecimal jihua = new BigDecimal(Double.parseDouble(tvPlan.getText().toString()));
                    if (shiji.compareTo(jihua) != 0) {
                        llReason.setVisibility(View.VISIBLE);
                    } else {
                        llReason.setVisibility(View.GONE);
                    }
                    // Pack and container counts are floor(quantity / size); for example, 25 with a
                    // pack size of 10 gives "2.0".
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
                    // Makes the next confirm finish the screen instead of submitting again.
                    mIsFinishMultiBatch = true;


                }
            }
        } else if (requestCode == 4) {
            if (resultCode == 1) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    final String id = data.getStringExtra("id");
                    // The chosen wharf id is stored as the temporary warehouse before the submit
                    // that follows.
                    UserManage.getInstance(this).setTempWarehouse(id);
                    getDatas();
                }

            }
        }
    }

    //按键重写
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key finishes at once, skipping the confirm dialog that the toolbar back button
        // shows, and reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {

        PurchaseArrivalDetailActivity.this.finish();
    }

    /**
     * Sends a software-trigger stop and then, 80 ms later, a start, so any running scan is ended
     * before a new one begins. isScanning stays true until scanReceiver gets a result or onPause
     * clears it.
     */
    private void restartScan() {
        isScanning = true;

        // 先关闭扫描
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // 稍后发出开始扫描广播
        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);

            // ⚠️不要在这里立刻执行 isScanning = false;
        }, 80);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // When UserManage's clear flag is set, the multi-batch split is dropped and the flag
        // cleared. The actual quantity and the pack and container counts are restored from the
        // stored pick count, and pickBatches is rebuilt from mBatchList.
        if (UserManage.getInstance(this).getClearState()) {
            // The row at mPosition is the same object as mCurrentPurchaseArrivalDetail, which
            // initProductInfo took from this list.
            mBean.getPurchaseArrivalDetailStructList().get(mPosition).getMutilBatchDatas().clear();
            mBatchVM.getMultiBatchesPickData().clear();
            UserManage.getInstance(this).setClearState(false);
            tvShiji.setText(UserManage.getInstance(this).getPickedCount());
            // The stored pick count must be numeric text here, or parseDouble throws.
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
            if (mBatchList != null) {
                for (BatchNumberStruct batchNumberStruct : mBatchList) {
                    batchNameList[index] = batchNumberStruct.getBatchNumber();
                    pickBatches.add(batchNumberStruct.getWarehouseName() + "||" + batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity() + "||" + batchNumberStruct.getWarehouseId());
                    index++;
                }
                mPickoutBatchAdapter.notifyDataSetChanged();
            }
        }

        // receiver and filter are rebuilt on each resume and dropped in onPause.
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);


        // 注册扫码广播（功能机通用）
        registerScanReceiver();
    }

    /**
     * Creates and registers a receiver for the scan service's result broadcast. A non-blank text
     * extra, trimmed, becomes the container code, and every result clears isScanning.
     */
    private void registerScanReceiver() {
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    // 打印所有参数，看看有没有别的字段
                    Bundle bundle = intent.getExtras();
                    // Every extra is logged under SCAN_DEBUG, showing which keys the scan service
                    // sends.
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }

                    // 优先取 text 字段
                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + text);
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    // 备用字段
                    String barcode = intent.getStringExtra("data");
                    // The data extra is read first, and barcode only when data is missing or
                    // empty.
                    if (barcode == null || barcode.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }

                    Log.d("SCAN_DEBUG", "最终条码=" + text);

                    // A blank or missing text extra leaves the container code unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        tvContainerCode.setText(text.trim());
                    }
                    // Cleared for every result, blank or not, so the next press on the scan icon
                    // can start a scan.
                    isScanning = false; // 确保一定复位
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);
        registerReceiver(scanReceiver, filter);
    }


    /**
     * Stops and releases the barcode manager if present, unregisters the scan receiver, tells the
     * scan service to stop and clears isScanning, undoing what onResume and restartScan set up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Listeners are removed before release and the field is set to null, so a second pause
            // skips this block; any exception is only logged.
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
            e.printStackTrace();
        }

        //注销
        receiver = null;
        filter = null;
        // Unregistered only when set, since unregisterReceiver throws for a receiver that is not
        // registered.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        // A stop trigger is sent even when no scan is running, so the scanner is off whenever the
        // screen is paused.
        Intent stopScan = new Intent("unitech.scanservice.software_scankey");
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);

        isScanning = false;
    }

    /**
     * Receiver for decode wedge broadcasts; onReceive reads the action and compares it with
     * ACTION_BROADCAST_RECEIVER.
     */
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            final String action = wedgeIntent.getAction();
            action.equals(ACTION_BROADCAST_RECEIVER);
        }
    }

}
