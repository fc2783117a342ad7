/*
 * Runs a screen for confirming one product line of a purchase receipt. It shows the line's planned
 * quantity, dates and batch, lets the user adjust the actual quantity and give a reason, and sends
 * the result to the server through the PurchaseInDetailUpdate method. The PurchaseInStruct and the
 * product arrive in the launching Intent, initView and initProductInfo fill the form,
 * onViewClicked checks it, and getDatas posts it; a reply with an Ok status closes the screen. A
 * scan, started from the scan icon and delivered by broadcast, looks up a warehouse so the user
 * confirms the storage location before saving. Batch choices come back from other screens through
 * onActivityResult and UserManage, and a bound WebSocketService turns server pushes into
 * notifications.
 */
package com.welnotec.wtms.ui.activity;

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
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseInDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseInStruct;
import com.welnotec.wtms.model.entity.PurchaseProductStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.PurchaseInDetailUpdateRequest;
import com.welnotec.wtms.model.request.WarehouseQueryRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.WarehouseQueryResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PickoutBatchAdapter;
import com.welnotec.wtms.ui.adapter.PurchaseDetailAdapter;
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

/**
 * ButterKnife fills the view fields below from the layout named in getResouseId. The work is set
 * up and torn down in pairs: onCreate registers with EventBus and initView binds the
 * WebSocketService, and onDestroy undoes both. The scan receiver is registered in onResume and
 * removed in onPause, so scans are only handled while the screen is in the foreground. Fields
 * holding server replies and the Handler are static, so every instance shares them.
 */
public class PurchaseMultiDetailActivity extends BaseActivity {
    static final String TAG = "PurchaseActivity";
    /**
     * Action of the scan-service broadcast that registerScanReceiver listens for; its "text" extra
     * carries the scanned code.
     */
    private final static String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Decode-wedge action and extras; only DecodeWedgeIntentReceiver refers to the action here.
     */
    public final static String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    /**
     * Actions that startDecode and stopDecode broadcast to start or stop a decode.
     */
    public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
    public final static String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public final static String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public final static String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.cvbase)
    CardView cvbase;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_wharf)
    TextView tvWharf;
    @BindView(R.id.tv_container_code)
    TextView tvContainerCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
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
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_batch_pick_disable)
    TextView tvBatchPickDisable;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_batch_pick_disable)
    LinearLayout llBatchPickDisable;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.ll_expiry_date)
    LinearLayout llExpiryDate;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_multiBatch)
    ImageView ivMultiBatch;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_warehouse_code)
    TextView tvWarehouseCode;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    /**
     * Choices for the reason drop-down; the ItemOnClick callback indexes this array with the
     * tapped position, so its order must match what ReasonAdapter shows.
     */
    private String[] reasons = new String[]{"系统错误", "数量不足", "产品损坏"};
    /**
     * Batch rows for the batch popup, each stored as
     * "warehouseName||batchNumber||inventoryQuantity||warehouseId". showBatchDialog splits them
     * back on "||" and reads the four parts by position, so the field order here must not change.
     */
    private List<String> pickBatches = new ArrayList<>();
    /**
     * Batch numbers parallel to pickBatches. It starts with one entry and is only resized in
     * onActivityResult for request 2. The other loops write into it by index and so rely on that
     * resize having happened first.
     */
    private String[] batchNameList = new String[]{"无"};
    /**
     * Units per package and per container, used to turn the actual quantity into package and
     * container counts. At the initial value 1, a quantity of 25 gives "25.0" for both, because
     * String.valueOf of a double keeps the decimal part.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * Static and shared across instances; nothing in this class assigns it.
     */
    public static NoPreloadViewPager viewPager;
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Batches returned by the warehouse picker (request 2); the first entry becomes
     * mDefaultBatchStruct. A size of exactly 1 makes the multi-batch button refuse.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;

    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;

    /**
     * Static list shared by every instance of the screen.
     */
    public static List<PurchaseArrivalDetailStruct> baseBean = new ArrayList<>();

    /**
     * Page sent with the product query; it keeps Java's default of 0 unless something else sets
     * it.
     */
    private int pageNum;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Time in milliseconds of the last accepted startDecode call, used for its two-second
     * throttle.
     */
    private long lastClick;
    /**
     * Receipt header from the launching Intent. It is static, so a later instance replaces the one
     * that earlier code used.
     */
    static PurchaseInStruct mBean;
    PurchaseDetailAdapter mDetailAdapter;
    /**
     * List taken from the "modifyProductList" extra, replaced with an empty list when the extra is
     * absent so it is never null after initView.
     */
    ArrayList<String> modifyDataList = null;
    /**
     * Index in mBean's detail list of the row whose id matches mCurrentProduct. getDatas reads
     * price, total and sort from that row, so it must be set by initProductInfo first.
     */
    private int mPosition;
    int mListPosition;
    /**
     * Product row being edited. The date pickers, the reason drop-down and onViewClicked write
     * into it, and getDatas reads from it.
     */
    PurchaseProductStruct mCurrentProduct;
    /**
     * Created in initView on the UI thread. The HTTP callbacks post their Runnables here so view
     * updates run on that thread.
     */
    static Handler mHandler;

    TimePickerView pvTime;
    TimePickerView pvProductionDate;
    TimePickerView pvExpiryDate;
    TimePickerView pvBatch;

    //条码扫描 start
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
    /**
     * True from the moment restartScan asks for a scan until a scan broadcast arrives or onPause
     * runs. While it is true, touching the scan icon does not send another start.
     */
    private boolean isScanning = false;
    private BroadcastReceiver scanReceiver;
    /**
     * Warehouse name from the last successful scan lookup. The OK handler refuses to save while it
     * is empty, so a scan is required before each save.
     */
    private String currentWarehouseScanCode = "";

    @Override
    protected int getResouseId() {

        return R.layout.activity_purchase_multi_detail;
    }


    @Override
    protected void initView() {
        // Must exist before any HTTP callback posts to it; the callbacks in this class use
        // mHandler unconditionally.
        mHandler = new Handler();
        Intent intentNotification = new Intent(this,
                WebSocketService.class);
        // Binds the WebSocketService; serviceConnection installs the message callback once it
        // connects. onDestroy unbinds with the same connection object.
        bindService(intentNotification, serviceConnection, BIND_AUTO_CREATE);
        // Both extras are required. initProductInfo and the title below call methods on them
        // without checking for null.
        mBean = (PurchaseInStruct) getIntent().getSerializableExtra("PurchaseInStruct");
        mCurrentProduct = (PurchaseProductStruct) getIntent().getSerializableExtra("Product");
        initProductInfo();
        modifyDataList = getIntent().getStringArrayListExtra("modifyProductList");
        if (modifyDataList == null)
            modifyDataList = new ArrayList<>();
        // Clears the stored wharf in UserManage when the screen opens.
        UserManage.getInstance(this).setWharf("");
        // Fills the hidden batch-pick field with the current time in StringUtil's format, as the
        // default batch text.
        tvBatchPickDisable.setText(StringUtil.time2strFomat(new Date()));
        llBatchPickDisable.setVisibility(View.GONE);
        // The four pickers below open on the current time and are limited to the same start and
        // end bounds.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = ((TextView) v);
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Picks a production date for the field it is shown on. When the product's expiration
        // period is positive, it also sets the expiry field to that many days later. For example,
        // a production day D with a period of 30 shows D plus 30 as the expiry.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = ((TextView) v);
                btn.setText(Helper.getStringDate(date));
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {

                        Date newData = Helper.getDateAddDay(date, mCurrentProduct.getExpirationDate());
                        tvExpiryDate.setText(Helper.getStringDate(newData));
                    }
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Reverse of the production picker: it sets the expiry date and, for a positive expiration
        // period, back-fills the production date that many days earlier.
        pvExpiryDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = ((TextView) v);
                btn.setText(Helper.getStringDate(date));
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {

                        Date newData = Helper.getDateMinusDay(date, mCurrentProduct.getExpirationDate());
                        tvProductionDate.setText(Helper.getStringDate(newData));
                    }
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Batch picker. The chosen day, formatted with getStringDateNYR, becomes both the tvBatch
        // text and the product's batch number, so the two stay equal after a pick.
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = ((TextView) v);
                btn.setText(Helper.getStringDateNYR(date));
                mCurrentProduct.setBatchNumber(Helper.getStringDateNYR(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        //下拉列表选择
        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        // Stores the picked reason on the product as well as in the field. The OK handler later
        // reads the field text again and overwrites the product's reason with it.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mCurrentProduct.setReason(rs);
            }
        });
        // The adapter wraps the shared pickBatches list, so clearing and refilling that list and
        // then calling notifyDataSetChanged updates the popup. showBatchDialog replaces this
        // adapter with a new one over the same list.
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        llReason.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        tvBatchEditDisable.setHint("多批次入库");
        // Each watcher gets the field it watches first, then the other two fields, a mode number 1
        // to 3, and the pack and container sizes as they are at this point.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch1.setContext(PurchaseMultiDetailActivity.this);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
        // 只在获得焦点时挂上换算监听，避免联动的输入框互相触发
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvShiji != null) {
                    if (hasFocus) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvBaozhuang != null) {
                    if (hasFocus) {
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
        // The toolbar title shows the customer name rather than a fixed screen name.
        titletv.setText(mCurrentProduct.getCustomerName());
        // Consumes every touch event by returning true, and only ACTION_DOWN starts a scan. The
        // isScanning flag prevents a second start while a scan is pending.
        ivScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    //开始扫描动作
                    try {
                        if(!isScanning) {
                            restartScan();  // 重新触发或启动扫描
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
     * Ties the launched product to its row in the receipt, fills the form from it, and builds a
     * fresh BatchVM for the planned quantity.
     */
    private void initProductInfo() {
        // Linear search by id. If several rows match, the last one wins; if none match, mPosition
        // stays at its previous value, which is 0 for a new screen.
        for (int i = 0; i < mBean.getPurchaseInDetailStructList().size(); i++) {
            PurchaseInDetailStruct detailStruct =
                    mBean.getPurchaseInDetailStructList().get(i);
            if (detailStruct.getId().equals(mCurrentProduct.getId())) {
                mPosition = i;
            }
        }
        // This null check comes after the loop above has already called mCurrentProduct.getId(),
        // so the product is in fact required here.
        if (mCurrentProduct != null) {
            // The batch number comes from the receipt row, not from the product extra, so it
            // matches what the receipt holds.
            mCurrentProduct.setBatchNumber(
                    mBean.getPurchaseInDetailStructList().get(mPosition).getBatchNumber()
            );
            tvName.setText(mCurrentProduct.getProductName());
            tvWarehouseCode.setText(mCurrentProduct.getWarehouseName());
            tvContainerCode.setText(mCurrentProduct.getContainerCode());
            tvPlanUnit.setText(mCurrentProduct.getProductUnit());
            tvPlan.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
            // The actual quantity starts equal to the plan; the user lowers it when less was
            // received.
            tvShiji.setText(String.valueOf(mCurrentProduct.getQuantityPlan()));
            tvShijiUnit.setText(mCurrentProduct.getProductUnit());

            // Dates that format as 1900-01-01 are treated as unset and leave the field blank.
            // Because this is an if/else chain, an unset production date skips all expiry
            // handling, and an unset expiry date skips the production field.
            String pDateStr = StringUtil.time2str(mCurrentProduct.getProductionDate());
            String pDateStrExp = StringUtil.time2str(mCurrentProduct.getExpiryDate());

            if (pDateStr.equals("1900-01-01 00:00:00") || pDateStr.equals("1900-01-01")
            ) {
                tvProductionDate.setText("");
            } else if (pDateStrExp.equals("1900-01-01 00:00:00") || pDateStrExp.equals("1900-01-01")
            ) {
                tvExpiryDate.setText("");
            } else {
                // With both dates present, both are shown as they are. With only one date present
                // and a positive expiration period, the missing date is worked out from it. With
                // neither rule matching, both fields stay as they were.
                if (mCurrentProduct.getProductionDate() != null && mCurrentProduct.getExpiryDate() != null) {
                    tvProductionDate.setText(Helper.getStringDate(mCurrentProduct.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentProduct.getExpiryDate()));
                } else if (mCurrentProduct.getProductionDate() != null && mCurrentProduct.getExpirationDate() > 0) {
                    Date newData = Helper.getDateAddDay(mCurrentProduct.getProductionDate(), mCurrentProduct.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(mCurrentProduct.getProductionDate()));
                    tvExpiryDate.setText(Helper.getStringDate(newData));
                } else if (mCurrentProduct.getExpiryDate() != null && mCurrentProduct.getExpirationDate() > 0) {
                    tvExpiryDate.setText(Helper.getStringDate(mCurrentProduct.getExpiryDate()));

                    Date newData = Helper.getDateMinusDay(mCurrentProduct.getExpiryDate(), mCurrentProduct.getExpirationDate());
                    tvProductionDate.setText(Helper.getStringDate(newData));
                }
            }
            tvBatch.setText(mCurrentProduct.getBatchNumber());
            tvModel.setText(mCurrentProduct.getProductModel());
        }
        // Starts with an empty batch list; onActivityResult for request 2 replaces it with the
        // warehouse's batches.
        mBatchList = new ArrayList<BatchNumberStruct>();
        mBatchVM = new BatchVM();
        mBatchVM.setBatchNumberStructs(mBatchList);

        // The BatchVM carries the plan total and unit for any other screen that receives it. The
        // selected batches hold the default batch only when one has already been chosen, which on
        // a new screen it has not.
        mBatchVM.setPlanCountTotal(mCurrentProduct.getQuantityPlan());
        List<String> selectBatchs = new ArrayList<>();
        if (mDefaultBatchStruct != null)
            selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
        mBatchVM.setSelectedBatches(selectBatchs);
        mBatchVM.setProductUnit(mCurrentProduct.getProductUnit());
        mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
    }

    /**
     * Shows the pickBatches rows in a popup anchored at the bottom left of tvBatch. Choosing a row
     * makes that batch the default and caps the actual quantity at the batch stock.
     */
    private void showBatchDialog() {
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context)
                .inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        // Dims the screen behind the popup to 0.4 alpha; the dismiss listener below restores it to
        // 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        listView.setAdapter(mPickoutBatchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splits an entry such as "A||B1||40.0||7" into the warehouse "A", batch "B1",
                // quantity "40.0" and warehouse id "7". The pipes are escaped because split takes
                // a regular expression.
                String[] strings = pickBatches.get(position).split("\\|\\|");
                if (strings.length > 1) {
                    mDefaultBatchStruct = new BatchNumberStruct();
                    mDefaultBatchStruct.setBatchNumber(strings[1]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[2]));
                    mDefaultBatchStruct.setWarehouseName(strings[0]);
                    mDefaultBatchStruct.setWarehouseId(strings[3]);

                    // Clamps the actual quantity to the smaller of plan and stock. With a plan of
                    // 25, stock of 40 gives "25"; stock of 10 gives "10.0". A stock exactly equal
                    // to the plan takes the else branch and shows the stock value.
                    if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble((tvPlan.getText().toString()))) {
                        tvShiji.setText(tvPlan.getText().toString());
                    } else {
                        tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                    }


                    // The chosen batch's warehouse id becomes the current warehouse; the OK
                    // handler copies it onto the product before saving.
                    mCurrentWarehouseId = strings[3];
                    tvBatchPickDisable.setText(strings[1] + "||" + strings[2]);
                    tvWarehouse.setText(strings[0]);
                }
                // Stores the new actual quantity in UserManage and makes this batch the only
                // selected one in mBatchVM, with its pick count set to the quantity. These lines
                // run even for entries without "||" and then rely on an earlier
                // mDefaultBatchStruct.
                UserManage.getInstance(PurchaseMultiDetailActivity.this).setPickCount(String.valueOf(tvShiji.getText()));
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
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        // The popup is focusable, so a tap outside or the back key dismisses it and runs the alpha
        // restore.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView-dependent events can arrive. onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the bindService call in initView; the same serviceConnection object must be
        // passed.
        unbindService(serviceConnection);
        if (mBarcodeManager != null) {
            mBarcodeManager.release();
            mBarcodeManager = null;
        }

    }

    /**
     * Sticky, so the most recent EventStockOutPickBean posted before registration is also
     * delivered, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBean event) {
        if (event == null)
            return;
        event.getType();
    }

    /**
     * Builds a PurchaseInDetailUpdateRequest from mCurrentProduct, the actual-quantity field and
     * the receipt row at mPosition, and sends it. The OK handler fills the product first, so the
     * call order matters. A number-format error from the actual-quantity field propagates to the
     * caller.
     */
    private void getDatas() {
        final UserManage mUserManage = UserManage.getInstance(BaseApplication
                .getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        PurchaseInDetailUpdateRequest request = new PurchaseInDetailUpdateRequest();
        request.setBatchNumber(mCurrentProduct.getBatchNumber());
        request.setProductionDate(mCurrentProduct.getProductionDate());
        request.setReason(mCurrentProduct.getReason());
        request.setPurchaseArrivalDetailId(mCurrentProduct.getId());
        request.setWarehouseId(mCurrentProduct.getWarehouseId());
        request.setProductId(mCurrentProduct.getProductId());
        request.setQuantityPlan(mCurrentProduct.getQuantityPlan());
        // Thousands separators are removed before parsing; for example "1,250" is sent as 1250.0.
        String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
        double shiji = Double.parseDouble(shijiStr);
        request.setQuantityFact(shiji);
        request.setPrice(mBean.getPurchaseInDetailStructList().get(mPosition).getPrice());
        request.setTotal(mBean.getPurchaseInDetailStructList().get(mPosition).getTotal());
        request.setSort(mBean.getPurchaseInDetailStructList().get(mPosition).getSort());
        // Dates are written as yyyy-MM-dd HH:mm:ss, and only fields declared protected are left
        // out of the JSON.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);
        //3构造RequsetBody
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //4构造Request
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId="
                + mUserManage.getTokenId() + "&method=" + "PurchaseInDetailUpdate" + "&&parameter="
                + params;

        // The reply body is parsed in onLoadingDataSuccess. A network failure does nothing, so the
        // screen stays open with no message.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取数据并解析
                onLoadingDataSuccess(response.body().string());

            }
        });
    }

    /**
     * Looks up warehouses by the scanned code for stock type 0. The reply is handled by
     * mUpdateWarehouseResults on the UI thread.
     */
    private void getWarehouseDatas(String barcode) {
        final UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        WarehouseQueryRequest request = new WarehouseQueryRequest();
        request.setStockType(0);
        request.setWarehouseCode(barcode);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        //3构造RequsetBody
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //4构造Request
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId="
                + mUserManage.getTokenId() + "&method=" + "WarehouseQuery" + "&&parameter="
                + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取数据并解析
                onLoadingWarehouseDataSuccess(response.body().string());

            }
        });
    }

    /**
     * Adapter for the batch popup, shared with the onActivityResult and onResume refresh code.
     */
    PickoutBatchAdapter mPickoutBatchAdapter;
    /**
     * Adapter for the batch list on the page; productReset replaces it with one over an empty
     * list.
     */
    SelectedBatchListAdapter mAdapter;

    /**
     * Batch state for this line: the batch structs, the selected batch numbers, the default batch,
     * the plan total and the unit. It is built in initProductInfo, so onResume must not run before
     * initView.
     */
    BatchVM mBatchVM;

    /**
     * Last replies, stored statically so the posted Runnables can read what the network callback
     * parsed.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    static WarehouseQueryResponse mWarehouseQurey;

    /**
     * Parses the update reply and hands it to mUpdateResults on the UI thread. A body that does not
     * parse is handed on as null, which that Runnable reports as a failed save.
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

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(PurchaseMultiDetailActivity.this, "保存失败");
                return;
            }
            // Closes the screen only on an Ok status, but shows the status name and server text in
            // every case, so the user also sees failures.
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                finish();
            }

            ToastUtil.show(PurchaseMultiDetailActivity.this, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());

        }
    };

    /**
     * Parses the warehouse reply off the UI thread and posts mUpdateWarehouseResults to show it.
     */
    protected void onLoadingWarehouseDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mWarehouseQurey = gson.fromJson(response, WarehouseQueryResponse.class);
        mHandler.post(mUpdateWarehouseResults);
    }

    final Runnable mUpdateWarehouseResults = new Runnable() {
        public void run() {
            // Uses only the first warehouse returned. A non-Ok status does nothing visible; an Ok
            // reply with an empty list shows a not-found toast.
            if (mWarehouseQurey != null) {
                if (mWarehouseQurey.getStatus().equals(ExecuteStatus.Ok)) {

                    final List<WarehouseStruct> warehouseStructs = mWarehouseQurey.getWarehouseStructList();
                    if (warehouseStructs != null && warehouseStructs.size() > 0) {
                        final WarehouseStruct warehouseStruct = warehouseStructs.get(0);
                        // Stored before the comparison, so even a mismatched scan satisfies the OK
                        // handler's "scan required" check.
                        currentWarehouseScanCode = warehouseStruct.getWarehouseName();
                        // A scan matching the displayed warehouse marks it green. A different
                        // warehouse asks whether to switch; on confirm, the display and
                        // mCurrentWarehouseId switch to the scanned one and the background reverts
                        // to the normal edit style.
                        if (currentWarehouseScanCode.equals(tvWarehouseCode.getText().toString())) {
                            tvWarehouseCode.setBackgroundResource(R.color.holo_green_dark);
                        } else {
                            new NoticeDialogCancleClick(PurchaseMultiDetailActivity.this, "更换库位?",
                                    "库位提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {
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
                        ToastUtil.showLong(PurchaseMultiDetailActivity.this, "没有查到对应的库位");
                    }


                }
            }
        }
    };

    //当前库位id
    String mCurrentWarehouseId;

    private void sortInfo() {
        Comparator<StockOutPickDetailStruct> infoComparator = new Comparator<StockOutPickDetailStruct>() {
            public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
    }

    /**
     * Batch used when saving. It is the first batch from the warehouse picker or the one chosen in
     * the popup; when it is null, the OK handler uses the current time as the batch number.
     */
    BatchNumberStruct mDefaultBatchStruct;

    @OnClick({R.id.ll_back, R.id.btn_save, R.id.tv_customer_name, R.id.tv_name, R.id.tv_ok,
            R.id.tv_warehouse, R.id.tv_batch_edit_disable, R.id.tv_wharf, R.id.iv_multiBatch,
            R.id.tv_batch_pick_disable, R.id.tv_production_date, R.id.tv_expiry_date, R.id.iv_time})
    public void onViewClicked(View view) {
        // Dispatches by R.id for the views listed in the annotation.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                // The save button sends what mCurrentProduct already holds after 300 ms, without
                // the checks that the OK button runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatas();
                    }
                }, 300);
                break;
            // A product must be loaded (non-empty name) before picking a warehouse. The picker
            // opens for stock type 0 and answers on request code 2.
            case R.id.tv_warehouse:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("无仓库信息", "请先选择产品");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                intent.putExtra("stockType", 0);
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_multiBatch:
                // Multi-batch entry needs both quantities. It saves the actual quantity to
                // UserManage, then refuses when actual is equal to or above the plan. For example,
                // 25 against 25 compares equal through BigDecimal and is refused, while 20 against
                // 25 continues.
                if (StringUtil.isEmpty(tvShiji.getText().toString())
                        || StringUtil.isEmpty(tvPlan.getText().toString())) {
                    ToastUtil.showLong(this, "请先选择产品再进行多批次入库");
                    return;
                }
                double shiji1 = 0;
                if (!StringUtil.isEmpty(tvShiji.getText().toString()))
                    shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                String shijiF = tvShiji.getText().toString().trim().replace(",", "");
                UserManage.getInstance(PurchaseMultiDetailActivity.this).setPickCount(String.valueOf(shiji1));
                double jihua1 = Double.parseDouble(tvPlan.getText().toString());
                BigDecimal data11 = new BigDecimal(shiji1);
                BigDecimal data22 = new BigDecimal(jihua1);
                if (data11.compareTo(data22) == 0 || shiji1 > jihua1) {
                    ToastUtil.showLong(this, "当前入库数与计划数一致，不能再分拣");
                    return;
                }
                // With exactly one batch, the quantity is entered on this page instead.
                if (mBatchList != null && mBatchList.size() == 1) {
                    showNoticeDialog("提示", "单批次只需在当前页面输入拣选数目");
                    return;
                }

                //生产日期转化
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mCurrentProduct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    mCurrentProduct.setProductionDate(date);
                }
                break;
            case R.id.iv_time:
                // Each picker is shown against its own field, and its callback writes back into
                // that field.
                pvBatch.show(tvBatch);
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_expiry_date:
                pvExpiryDate.show(tvExpiryDate);
                break;
            // Save path. The checks run in order: product name, warehouse scan, quantity present,
            // a reason required when the quantity differs from the plan, and the quantity not
            // above the plan. Only then are the product fields filled and the update sent.
            case R.id.tv_ok:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    ToastUtil.show(PurchaseMultiDetailActivity.this, "产品名称不能为空");
                    return;
                }
                if (StringUtil.isEmpty(currentWarehouseScanCode.toString())) {
                    ToastUtil.show(PurchaseMultiDetailActivity.this, "请扫码确认库位");
                    return;
                }

                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                String bzStr = tvBaozhuang.getText().toString().trim().replace(",", "");
                String rqStr = tvRongqi.getText().toString().trim().replace(",", "");
                double shiji = Double.parseDouble(shijiStr);
                double jihua = Double.parseDouble(tvPlan.getText().toString());
                // new BigDecimal(double) keeps the exact binary value, so 24.999 against 25 counts
                // as different and asks for a reason, while 25.0 against 25 counts as equal.
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);
                System.out.println("00:" + mBatchVM.getBatchesPickedCount());
                System.out.println("已经入库数据："+
                        UserManage.getInstance(PurchaseMultiDetailActivity.this)
                                .getPickedCount());
                // On a mismatch with no reason given, the reason row is shown and the quantity
                // stored so the user can pick a reason and press OK again.
                if (data1.compareTo(data2) != 0 &&
                        StringUtil.isEmpty(etReason.getText().toString())) {
                    llReason.setVisibility(View.VISIBLE);
                    UserManage.getInstance(PurchaseMultiDetailActivity.this).setPickCount(String.valueOf(shiji));
                    showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                    return;
                }
                // This over-plan check comes after the reason check. A quantity of 30 against a
                // plan of 25 first asks for a reason, and after a reason is picked it is refused
                // here.
                if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) >
                        Double.parseDouble(tvPlan.getText().toString())
                        ) {
                    showNoticeDialog("拣选数量异常", "拣选数量不能超过计划");
                    return;
                }
                //值为空取默认日期
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mCurrentProduct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    mCurrentProduct.setProductionDate(date);
                }

                // Uses the chosen default batch number when one exists; otherwise the current
                // time, formatted as in initView, becomes the batch number.
                if (mDefaultBatchStruct != null && mDefaultBatchStruct.getBatchNumber() != null)
                    mCurrentProduct.setBatchNumber(mDefaultBatchStruct.getBatchNumber());
                else {

                    mCurrentProduct.setBatchNumber(StringUtil.time2strFomat(new Date()));
                }

                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mCurrentProduct.setReason("");
                } else mCurrentProduct.setReason(etReason.getText().toString());
                // Copies the checked quantity, warehouse id and warehouse name onto the product.
                // getDatas reads the quantity again from tvShiji, not from here.
                mCurrentProduct.setQuantityFact(Double.parseDouble(shijiStr));

                mCurrentProduct.setWarehouseId(mCurrentWarehouseId);
                mCurrentProduct.setWarehouseName(tvWarehouseCode.getText().toString());
                // The update is sent 300 ms later, while productReset runs at once. productReset
                // does not clear tvShiji, so getDatas still parses the quantity the user
                // confirmed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatas();
                    }
                }, 300);
                productReset();

                break;
        }
    }

    /**
     * Clears multi-batch pick data, stores the given count, keeps only the default batch selected
     * if any were selected, and rebuilds the popup rows from mBatchList. It writes batchNameList
     * by index, so that array must be at least as long as mBatchList.
     */
    private void productBatchReset(String shijiF) {
        mBatchVM.getMultiBatchesPickData().clear();
        UserManage.getInstance(PurchaseMultiDetailActivity.this).setPickCount(
                shijiF);
        System.out.println("已经选择批次："+mBatchVM.getSelectedBatches().size());
        if (mBatchVM.getSelectedBatches().size() > 0) {
            mBatchVM.getSelectedBatches().clear();
            mBatchVM.getSelectedBatches().add(mDefaultBatchStruct.getBatchNumber());
        }
        pickBatches.clear();
        int index = 0;
        for (BatchNumberStruct batchNumberStruct : mBatchList) {
            batchNameList[index] = batchNumberStruct.getBatchNumber();
            pickBatches.add(batchNumberStruct.getWarehouseName() + "||" +
                    batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity()
                    + "||" + batchNumberStruct.getWarehouseId());
            index++;
        }
        mPickoutBatchAdapter.notifyDataSetChanged();
    }

    NoticeDialog nd = null;

    //添加数据后重置数据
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

        List<StockOutPickDetailStruct> structs = new ArrayList<>();
        mAdapter = new SelectedBatchListAdapter(structs, this);
        lvBatches.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code, and each branch only accepts its own expected
        // result code: 3 for 3, 1 for 2 and 4, and 6 for 7.
        if (requestCode == 3) {

            if (resultCode != 3) {
                return;
            }


        } else if (requestCode == 2) {
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                final String id = data.getStringExtra("id");
                // Request 2 returns from the warehouse picker with a name, an id and that
                // warehouse's batches.
                mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                if (mBatchList != null && mBatchList.size() > 0) {
                    mDefaultBatchStruct = mBatchList.get(0);
                    // Same clamp as in the batch popup: actual becomes the smaller of plan and
                    // first-batch stock, and the package and container counts are the floor of
                    // actual divided by their sizes, or "0" when a size is 0.
                    if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble((tvPlan.getText().toString()))) {
                        tvShiji.setText(tvPlan.getText().toString());
                    } else {
                        tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                    }
                    double shiji1 = 0;
                    if (!StringUtil.isEmpty(tvShiji.getText().toString()))
                        shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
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
                    double picked = Double.parseDouble(UserManage.getInstance(PurchaseMultiDetailActivity.this).getPickedCount());
                    double d = picked + shiji1;
                    // The stored pick count is reset to "0" for the newly chosen warehouse.
                    UserManage.getInstance(PurchaseMultiDetailActivity.this).setPickCount("0");
                    tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" +
                            mDefaultBatchStruct.getInventoryQuantity());

                    // Resized here to the batch count so the index loops elsewhere can fill it.
                    batchNameList = null;
                    batchNameList = new String[mBatchList.size()];
                    pickBatches.clear();
                    int index = 0;
                    for (BatchNumberStruct batchNumberStruct : mBatchList) {
                        batchNameList[index] = batchNumberStruct.getBatchNumber();
                        pickBatches.add(batchNumberStruct.getWarehouseName() + "||" +
                                batchNumberStruct.getBatchNumber() + "||" +
                                batchNumberStruct.getInventoryQuantity()
                                + "||" + batchNumberStruct.getWarehouseId());
                        index++;
                    }
                    mPickoutBatchAdapter.notifyDataSetChanged();
                } else {
                    // With no batches returned, the names become "无批次" alone and the popup
                    // rows are cleared; mDefaultBatchStruct keeps its earlier value, which is
                    // then copied into mBatchVM below.
                    batchNameList = new String[]{"无批次"};
                    pickBatches.clear();
                    mPickoutBatchAdapter.notifyDataSetChanged();
                }
                mBatchVM.setBatchNumberStructs(mBatchList);
                mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
                if (mBatchList != null && mBatchList.size() > 0) {
                    List<String> strings = new ArrayList<>();
                    strings.add(mBatchList.get(0).getBatchNumber());
                    mBatchVM.setSelectedBatches(strings);
                }
                // The chosen warehouse id and name replace the current ones whether or not batches
                // came back.
                mCurrentWarehouseId = id;
                tvWarehouse.setText(name);

            }
        } else if (requestCode == 7) {
            if (resultCode != 6) {
                return;
            }
            if (data != null) {
                // Request 7 returns a BatchVM. Its selected batches are left out of the popup
                // rows; when none are selected, every batch is listed.
                BatchVM batchVM = (BatchVM) data.getSerializableExtra("bean");
                pickBatches.clear();
                for (BatchNumberStruct batchNumberStruct : batchVM.getBatchNumberStructs()) {
                    if (batchVM.getSelectedBatches().size() > 0) {
                        if (!batchVM.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                            pickBatches.add(batchNumberStruct.getWarehouseName() + "||" +
                                    batchNumberStruct.getBatchNumber() + "||" + batchNumberStruct.getInventoryQuantity()
                                    + "||" + batchNumberStruct.getWarehouseId());
                        }
                    } else {
                        pickBatches.add(batchNumberStruct.getWarehouseName() + "||" +
                                batchNumberStruct.getBatchNumber() + "||"
                                + batchNumberStruct.getInventoryQuantity()
                                + "||" + batchNumberStruct.getWarehouseId());
                    }

                }
                mPickoutBatchAdapter.notifyDataSetChanged();
                // The actual quantity becomes the total picked count kept in UserManage, which
                // must parse as a number here. The reason row shows only when that total differs
                // from the plan.
                double shijid = Double.parseDouble(UserManage.getInstance(getActivity()).getPickedCount());
                tvShiji.setText(UserManage.getInstance(getActivity()).getPickedCount());

                BigDecimal shiji = new BigDecimal(shijid);
                BigDecimal jihua = new BigDecimal(Double.parseDouble(tvPlan.getText().toString()));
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
        } else if (requestCode == 4) {
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");

                // Request 4 stores the chosen warehouse id as the temporary warehouse and sends
                // the update at once.
                UserManage.getInstance(this).setTempWarehouse(id);
                getDatas();

            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes the screen on key up, and false is returned for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        } else
            return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {

        finish();
    }

    /**
     * Queries customer products by name, model and barcode at page pageNum. The reply goes to
     * onLoadingProductDataSuccess.
     */
    private void getProductDatas(String name, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        //3构造RequsetBody
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        //4构造Request
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId="
                + mUserManage.getTokenId() + "&method=" + "CustomerProductQuery" + "&&parameter=" +
                params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取数据并解析
                onLoadingProductDataSuccess(response.body().string());

            }
        });
    }

    protected void onLoadingProductDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse customerProductQueryResponse = gson.fromJson(response, CustomerProductQueryResponse.class);
        // Resets the form and shows "not found" when the reply is missing, has a non-Ok status, or
        // lists no products. An Ok reply with products changes nothing on screen.
        if (customerProductQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
            return;
        }
        if (customerProductQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            if (customerProductQueryResponse.getProductStructList() == null
                    || customerProductQueryResponse.getProductStructList().size() <= 0) {
                mHandler.post(mUpdateProductResults);
            }
        } else
            mHandler.post(mUpdateProductResults);


    }

    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(PurchaseMultiDetailActivity.this, "没查到产品");

        }
    };

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    private void startDecode() {
        // Throttles to one start every two seconds. A second tap 1500 ms after the first is
        // refused and does not move lastClick, so the wait counts from the last accepted tap.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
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
     * 条码扫描 添加
     */
    private boolean initScan() {
        try {
            String phoneModel = getPhoneModel();

            if (!phoneModel.equals("m71")) {
                return false;
            }
            if (mBarcodeManager != null) return true;

            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) return false;
            mBarcodeManager = localBarcodeManager;

            readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    String BarcodeTextData = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + BarcodeTextData);
                    String dStr = decodeResult.getText();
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
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

    private FormatNumTextWatch textWatch1, textWatch2, textWatch3;
    /**
     * Holds the service and installs webSocketCallback when bound; drops the reference when the
     * service disconnects.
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
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService
            .WebSocketCallback() {
        // Messages arrive off the UI thread and are parsed on it. PdaConnected registers the
        // socket id; PdaNotice posts a notification and a toast that open the pick screen for
        // module 0 or the inventory screen for module 1. Other methods and modules are ignored.
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Gson gson = new Gson();

                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text,
                            WebSocketInfoVM.class);

                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {


                        Log.d(TAG, "PdaConnected");

                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {

                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {


                            Intent intent = new Intent(PurchaseMultiDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseMultiDetailActivity.this, 0, intent, 0);

                            showNotification(PurchaseMultiDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(PurchaseMultiDetailActivity.this, "你有新的分拣任务");


                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PurchaseMultiDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseMultiDetailActivity.this, 0, intent, 0);

                            showNotification(PurchaseMultiDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(PurchaseMultiDetailActivity.this, "你有新的盘点任务");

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

    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        if (UserManage.getInstance(PurchaseMultiDetailActivity.this).getClearState()) {
            mBatchVM.getMultiBatchesPickData().clear();
            UserManage.getInstance(PurchaseMultiDetailActivity.this).setClearState(false);
            tvShiji.setText(UserManage.getInstance(PurchaseMultiDetailActivity.this).getPickedCount());
            double shijid = Double.parseDouble(UserManage.getInstance(PurchaseMultiDetailActivity.this).getPickedCount());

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
            // Writes batchNameList by index over mBatchList, so it depends on the array having
            // been sized in onActivityResult.
            pickBatches.clear();
            int index = 0;
            if (mBatchList != null) {
                for (BatchNumberStruct batchNumberStruct : mBatchList) {
                    batchNameList[index] = batchNumberStruct.getBatchNumber();
                    pickBatches.add(batchNumberStruct.getWarehouseName() + "||" +
                            batchNumberStruct.getBatchNumber() + "||" +
                            batchNumberStruct.getInventoryQuantity()
                            + "||" + batchNumberStruct.getWarehouseId());
                    index++;
                }
                mPickoutBatchAdapter.notifyDataSetChanged();
            }
        }
        registerScanReceiver();
    }




    /**
     * Listens for the scan-service broadcast. The "text" extra (or "data"/"barcode" when it is
     * empty), trimmed, is sent to the warehouse lookup, and every broadcast on this action ends
     * the pending scan by clearing isScanning.
     */
    private void registerScanReceiver() {
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    // 先打印bundle中所有内容
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }

                    // 获取各种可能的字段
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

                    // A broadcast without text ends the scan state but makes no lookup.
                    if (!TextUtils.isEmpty(text)) {
                        getWarehouseDatas(text.trim());
                    }
                    isScanning = false;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);
        // A new receiver is made on each resume; onPause unregisters it and sets the field to
        // null, so only one is registered at a time.
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }

        // Asks the scan service to stop a scan in progress when the screen leaves the foreground,
        // and clears the flag so the next touch can start again.
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);

        isScanning = false;
    }

    /**
     * Sends a stop and then, 80 ms later on the UI thread, a start to the scan service. isScanning
     * is set first, so repeated touches during this window do nothing.
     */
    private void restartScan() {
        // 不论是否在扫都要先停止
        isScanning = true;
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // 延迟一点点再启动
        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
        }, 80); // 给系统一点反应时间
    }
}
