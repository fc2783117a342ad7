/*
 * Drives picking for one stock-out pick record. A tapped detail row is loaded into an edit form,
 * and the user confirms a picked count for it. A location picker supplies the product's batches. A
 * count from one batch is confirmed here, while a count spread over several batches goes through a
 * batch-selection screen and returns as extra rows. Every handler shares the row index mPosition,
 * the current batch list, the default batch, the batch model and a pick count kept as a string in
 * UserManage. Saving needs every row out of status -1, then a staging area choice, then one update
 * request carrying all rows.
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
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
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
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutPickBatchBean;
import com.welnotec.wtms.model.EventStockOutPickBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutPickBatchDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailUpdateStruct;
import com.welnotec.wtms.model.entity.StockOutPickQueryStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickUpdateRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickBatchQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PickoutBatchAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
import com.welnotec.wtms.ui.adapter.StockOutPickWaveDetailAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.dialog.NoticeDialogCancleClick;
import com.welnotec.wtms.ui.dialog.QueryPickWaveProductDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.MarqueTextView;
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
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StockOutPickWaveDetailActivity extends BaseActivity {
    final static String TAG = "StockInActivity";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Holds the parsed save response between onLoadingDataSuccess, which runs from the HTTP
     * callback, and mUpdateResults, which reads it through mHandler. A null value means the body
     * could not be parsed as JSON.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    /**
     * Created in initView on the main thread. The HTTP result handlers post their UI runnables
     * here, so their view updates run on that thread.
     */
    static Handler mHandler;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.cvbase)
    CardView cvbase;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    public static NoPreloadViewPager viewPager;
    /**
     * Set to the current instance in initView and read by mUpdateResults for its toast and the
     * next screen. onDestroy clears it only while it still points at the instance being destroyed,
     * so a newer instance keeps its own reference.
     */
    static Activity activity;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.iv_multiBatch)
    ImageView ivMultiBatch;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.tv_batch_pick_disable)
    TextView tvBatchPickDisable;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.ll_batch_pick_disable)
    LinearLayout llBatchPickDisable;
    @BindView(R.id.titletv)
    MarqueTextView titletv;
    /**
     * The pick record from the launching intent. Its detail list feeds the list adapter and
     * receives every edit-form write-back through mPosition. getDatas turns that same list into
     * the update request.
     */
    static StockOutPickQueryStruct mBean;
    public static List<StockOutPickDetailStruct> baseBean = new ArrayList<>();
    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_wharf)
    TextView tvWharf;
    /**
     * Fixed choices offered by the reason dropdown. The chosen text is written both into etReason
     * and onto the current row.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};
    /**
     * Popup entries, each made of a batch number, "||" and the inventory quantity, for example
     * "B01||30.0". Every refill clears and re-adds in place and then notifies
     * mPickoutBatchAdapter, keeping the list instance the adapters were built with.
     */
    private List<String> pickBatches=new ArrayList<String>();
    StockOutPickWaveDetailAdapter mDetailAdapter;
    int mListPosition;
    /**
     * Batch numbers in the same order as mBatchList. When no batches are loaded it holds one
     * placeholder element, and iv_multiBatch compares its first element with that placeholder to
     * refuse multi-batch picking.
     */
    private String[] batchNameList = {"无"};
    /**
     * Units per pack and per container of the current product, used as divisors when the pack and
     * container counts are derived from the picked count. Both start at 1, and a product reporting
     * 0 gets 1.0 instead, so the floor divisions never divide by zero. With 10 per pack and 25
     * units picked, the pack field shows 2.0.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * One watcher per quantity field. Each is built with its own field first, the other two next,
     * a distinct mode number, and the current pack and container factors. The factors and the plan
     * quantity are pushed into all three whenever a product is loaded.
     */
    private FormatNumTextWatch textWatch1, textWatch2, textWatch3;
    PickoutBatchAdapter mPickoutBatchAdapter;
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * Index into the detail list of the row being edited. Row taps and product lookups set it.
     * Every write-back, the reason dropdown and the location and batch results use it. A lookup
     * that matches no row leaves the previous index in place.
     */
    private int mPosition;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    private ScanManager mScanManager;
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_START_DECODE = "com.android.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.android.decode.action.STOP_DECODE";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    /**
     * Product shown in the form. On a row tap its route fills the location field; after a
     * single-result scan lookup its id locates the row.
     */
    ProductStruct mCurrentProduct;
    List<ProductStruct> mCurrentProductList;
    private int pageNum;
    private SoundPool soundpool = null;
    private int soundid;
    TimePickerView pvTime, pvProductionDate;
    /**
     * Batch model handed to BatchSelectActivity both as an intent extra and as a sticky event. It
     * is rebuilt each time a product is loaded. Its default batch pick count records how much of
     * the total comes from the default batch once other batch rows exist.
     */
    BatchVM mBatchVM;
    String mCurrentWarehouseId;
    /**
     * Batch the single-batch count is drawn from. It stays null until a location or row with
     * batches is loaded, and tv_ok refuses to confirm while it is null or has no batch number.
     */
    BatchNumberStruct mDefaultBatchStruct;
    /**
     * Product ids confirmed with tv_ok, passed to ProductActivity. An id can be added more than
     * once; the removal loops on reset and re-pick drop every copy.
     */
    ArrayList<String> modifyDataList = null;
    boolean isScan = false;
    /**
     * Receives the bound WebSocketService. The callback is attached as soon as the binding is up,
     * and the reference is dropped when the service disconnects.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };
    /**
     * Each message is parsed and handled inside runOnUiThread, so notifications, toasts and
     * addSocketId run on the UI thread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // Only two method names are acted on, and any other value is ignored. A
                    // PdaConnected message passes the device id from its parameter to addSocketId.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 announces a new picking task and module 1 a new inventory-count
                        // task. Each gets a system notification whose tap opens the matching list
                        // screen, plus a toast. Other module values do nothing.
                        if(webSocketInfoVM.getParameter().getModule()==0){
                            Intent intent = new Intent(StockOutPickWaveDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pi = PendingIntent.getActivity(StockOutPickWaveDetailActivity.this, 0, intent, 0);
                            showNotification(StockOutPickWaveDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pi);
                            ToastUtil.show(StockOutPickWaveDetailActivity.this, "你有新的分拣任务");
                        }else if(webSocketInfoVM.getParameter().getModule()==1){
                            Intent intent = new Intent(StockOutPickWaveDetailActivity.this, InventoryActivity.class);
                            PendingIntent pi = PendingIntent.getActivity(StockOutPickWaveDetailActivity.this, 0, intent, 0);
                            showNotification(StockOutPickWaveDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pi);
                            ToastUtil.show(StockOutPickWaveDetailActivity.this, "你有新的盘点任务");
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
                    // Counterpart of the addSocketId call in the PdaConnected branch, made on the
                    // UI thread when the socket closes.
                    deleteSocketId();
                }
            });
        }
    };

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_pick_wave_detail;
    }

    @Override
    protected void initView() {
        // The handler must exist before any request is sent, because every network result is
        // posted through it. Binding with BIND_AUTO_CREATE creates the socket service if needed;
        // the matching unbind is in onDestroy.
        mHandler = new Handler();
        Intent intent = new Intent(this, WebSocketService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        activity = this;
        // The record is required: later code dereferences it and its detail list without null
        // checks.
        mBean = (StockOutPickQueryStruct) getIntent().getSerializableExtra("StockOutPickWaveStruct");
        // Clearing the stored wharf at start means btn_save asks for a staging area, unless a
        // wharf is stored again later.
        UserManage.getInstance(this).setWharf("");
        tvShijiLabel.setText("拣选数量");
        llBatchPickDisable.setVisibility(View.VISIBLE);
        // Both pickers share the range from startDate to endDate. Calendar.set counts months from
        // 0, so 0 and 11 are the first and last months.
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
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        // Date-only picker for the production date: only year, month and day are enabled. The
        // selection is written as a date string into whichever TextView is passed to show(), here
        // tvProductionDate.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        ReasonAdapter adapter = new ReasonAdapter(StockOutPickWaveDetailActivity.this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                // Selecting a reason stores it on the current row at once, so it is kept even if
                // tv_ok is never pressed. A later tap on that row clears it again.
                String rs = reasons[pos];
                etReason.setText(rs);
                mBean.getStockOutPickDetailStructList().get(mPosition).setReason(rs);
            }
        });

        // pickBatches is empty here; it is filled in place once a product with batches is loaded.
        modifyDataList = new ArrayList<String>();
        mPickoutBatchAdapter = new PickoutBatchAdapter(this, pickBatches);
        // The reason, difference and batch-entry rows start hidden. The reason row is shown only
        // when a count differs from the plan.
        llReason.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        llBatch.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        tvBatchEditDisable.setHint("多批次拣选");
        titletv.setSelected(true);
        titletv.setText(mBean.getCustomerShortName() + " ");
        // The watchers start with the default factors of 1. Real values are pushed in through
        // their setters when a product is loaded.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch1.setContext(this);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
        // Each watcher is attached only while its own field has focus. Typing therefore drives the
        // other two fields, and the setText calls the code makes on unfocused fields do not set
        // off those fields' watchers.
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
            public void onFocusChange(View view, boolean b) {
                if (tvRongqi != null) {
                    if (b) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });

        // The adapter shows the record's detail list, and the list keeps its scrollbar visible
        // instead of fading it.
        mDetailAdapter = new StockOutPickWaveDetailAdapter(mBean.getStockOutPickDetailStructList(), this);
        lvProduct.setAdapter(mDetailAdapter);
        lvProduct.setVerticalScrollBarEnabled(true);
        lvProduct.setScrollbarFadingEnabled(false);
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(position);
                // Rows already at status -1 ignore taps. Any other row asks for confirmation
                // first, because loading it discards its confirmed count, reason and batch rows.
                if(detailStruct.getModifyStatus()!=-1){
                    NoticeDialogCancleClick nd = new NoticeDialogCancleClick(StockOutPickWaveDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {

                        @Override
                        public void onclick() {
                            // The chosen row becomes the edited row, and its product id is removed
                            // from the confirmed list so it is no longer passed to ProductActivity
                            // as confirmed.
                            mPosition = position;
                            if (modifyDataList.size() > 0) {
                                Iterator<String> it = modifyDataList.iterator();
                                while (it.hasNext()) {
                                    String productId = it.next();
                                    if (productId.equals(mBean.getStockOutPickDetailStructList().get(position).getProductId())) {
                                        it.remove();
                                    }
                                }
                            }
                            // The row is reset to status -1 with fact and plan both set to its
                            // plan count. The derived pack and container fields therefore start
                            // from the full plan, and btn_save refuses until tv_ok confirms the
                            // row again.
                            mBean.getStockOutPickDetailStructList().get(position).setModifyStatus(-1);
                            mBean.getStockOutPickDetailStructList().get(position).setQuantityFact(detailStruct.getQuantityPlanCount());
                            mBean.getStockOutPickDetailStructList().get(position).setQuantityPlan(detailStruct.getQuantityPlanCount());
                            mBean.getStockOutPickDetailStructList().get(position).setQuantityPlanCount(detailStruct.getQuantityPlanCount());
                            mBean.getStockOutPickDetailStructList().get(position).setReason(null);
                            mDetailAdapter.notifyDataSetChanged();
                            List<StockOutPickDetailStruct> list = new ArrayList<StockOutPickDetailStruct>();
                            detailStruct.setMutilBatchDatas(list);
                            mCurrentWarehouseId = mBean.getStockOutPickDetailStructList().get(position).getWarehouseId();
                            mCurrentProduct = detailStruct.getCurrentProductStruct();
                            // A factor of 0 is replaced by 1.0 on the product itself, so later
                            // loads of the same product see 1.0 too.
                            if (detailStruct.getCurrentProductStruct().getContainerQuantity() == 0) {
                                detailStruct.getCurrentProductStruct().setContainerQuantity(1.0);
                            }
                            if (detailStruct.getCurrentProductStruct().getPackQuantity() == 0) {
                                detailStruct.getCurrentProductStruct().setPackQuantity(1.0);
                            }
                            textWatch1.setContainerQuantity(detailStruct.getCurrentProductStruct().getContainerQuantity());
                            textWatch2.setContainerQuantity(detailStruct.getCurrentProductStruct().getContainerQuantity());
                            textWatch3.setContainerQuantity(detailStruct.getCurrentProductStruct().getContainerQuantity());
                            textWatch1.setPackQuantity(detailStruct.getCurrentProductStruct().getPackQuantity());
                            textWatch2.setPackQuantity(detailStruct.getCurrentProductStruct().getPackQuantity());
                            textWatch3.setPackQuantity(detailStruct.getCurrentProductStruct().getPackQuantity());
                            packQuantity = detailStruct.getCurrentProductStruct().getPackQuantity();
                            containerQuantity = detailStruct.getCurrentProductStruct().getContainerQuantity();
                            if (packQuantity == 0) {
                                packQuantity = 1;
                            }
                            if (containerQuantity == 0) {
                                containerQuantity = 1;
                            }
                            // Derived counts are floored. With a plan count of 25, 10 per pack and
                            // 4 per container, the fields show 2.0 and 6.0.
                            if (packQuantity != 0) {
                                String baoz = String.valueOf(Math.floor(detailStruct.getQuantityFact() / packQuantity));
                                tvBaozhuang.setText(baoz);
                            } else {
                                tvBaozhuang.setText("0");
                            }
                            if (containerQuantity != 0) {
                                String rq = String.valueOf(Math.floor(detailStruct.getQuantityFact() / containerQuantity));
                                tvRongqi.setText(rq);
                            } else {
                                tvRongqi.setText("0");
                            }

                            textWatch1.setPlanQuantity(detailStruct.getQuantityPlan());
                            textWatch2.setPlanQuantity(detailStruct.getQuantityPlan());
                            textWatch3.setPlanQuantity(detailStruct.getQuantityPlan());
                            tvName.setText(detailStruct.getProductName());
                            tvWarehouse.setText(mCurrentProduct.getRoute());
                            // The plan field shows the row's plan count, the total the row must
                            // reach. QuantityPlan may later be narrowed to the default batch's
                            // share when batch rows exist.
                            tvPlan.setText(String.valueOf(detailStruct.getQuantityPlanCount()));
                            tvShiji.setText("0");
                            tvShijiUnit.setText(detailStruct.getProductUnit());
                            tvPlanUnit.setText(detailStruct.getProductUnit());
                            tvDifferUnit.setText(detailStruct.getProductUnit());
                            // Fact equals plan at this point, so the difference shows 0.0.
                            tvDiffer.setText(String.valueOf(Math.abs(detailStruct.getQuantityPlan() - detailStruct.getQuantityFact())));
                            tvCode.setText(detailStruct.getProductCode());
                            tvModel.setText(detailStruct.getProductModel());
                            // A product without batches keeps none of the previous one's.
                            mDefaultBatchStruct = null;
                            mBatchList = null;
                            batchNameList = new String[]{"无"};
                            pickBatches.clear();
                            // Batches come from the product attached to the row. The first batch
                            // becomes the default, and the picked count starts at the smaller of
                            // its inventory and the plan.
                            if (mCurrentProduct.getBatchNumberStructList() != null && mCurrentProduct.getBatchNumberStructList().size() > 0) {
                                mBatchList = (ArrayList<BatchNumberStruct>) mCurrentProduct.getBatchNumberStructList();
                                tvBatch.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
                                tvBatchEditDisable.setText(mCurrentProduct.getBatchNumberStructList().get(0).getBatchNumber());
                                mDefaultBatchStruct = mCurrentProduct.getBatchNumberStructList().get(0);
                                // With a plan of 20, inventory 30 shows the plan text 20.0, while
                                // inventory 12 shows 12.0. Inventory equal to the plan takes the
                                // else branch and shows the inventory value.
                                if (mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())) {
                                    tvShiji.setText(tvPlan.getText().toString());
                                } else {
                                    tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                                }
                                double shiji1 = 0;
                                if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                                    shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                                }
                                double picked = Double.parseDouble(UserManage.getInstance(StockOutPickWaveDetailActivity.this).getPickedCount());
                                picked = picked + shiji1;
                                // The stored pick count is reset to "0" for the newly loaded row.
                                UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount("0");

                                // The batch field shows the same number||quantity format as the
                                // popup entries.
                                tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());
                                batchNameList = null;
                                // batchNameList is resized to the batch count and filled in the
                                // same order as pickBatches.
                                batchNameList = new String[mCurrentProduct.getBatchNumberStructList().size()];
                                pickBatches.clear();
                                int index = 0;
                                for(BatchNumberStruct batchNumberStruct:mBatchList) {
                                    batchNameList[index] = batchNumberStruct.getBatchNumber();
                                    pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
                                    index++;
                                }
                                mPickoutBatchAdapter.notifyDataSetChanged();
                            }
                            // A new batch model is built for this row. Its selected batches start
                            // with the default batch alone, or none when the product has no
                            // batches, and its plan total is the row's plan count.
                            mBatchVM = new BatchVM();
                            mBatchVM.setBatchNumberStructs(mBatchList);
                            mBatchVM.setPlanCountTotal(detailStruct.getQuantityPlanCount());
                            List<String> selectBatchs = new ArrayList<>();
                            // Without batches there is no default batch to select.
                            if (mDefaultBatchStruct != null) {
                                selectBatchs.add(mDefaultBatchStruct.getBatchNumber());
                            }
                            mBatchVM.setSelectedBatches(selectBatchs);
                            mBatchVM.setProductUnit(detailStruct.getProductUnit());
                            mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
                            etReason.setText(detailStruct.getReason());
                            // The row records the default batch, whose batch detail id getDatas
                            // reads for pick type 1.
                            mBean.getStockOutPickDetailStructList().get(position).setSelectedBatch(mDefaultBatchStruct);
                        }

                        @Override
                        public void onCancleClick() {

                        }


                    });
                    nd.show();
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

    private void showBatchDialog() {
        // Shows the batch list as a bottom popup. A new adapter replaces mPickoutBatchAdapter on
        // each call, so later notifyDataSetChanged calls refresh the adapter of the latest popup.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        // The window is dimmed to 40% opacity while the popup is open; onDismiss restores full
        // opacity.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        ListView listView=(ListView)contentView.findViewById(R.id.lv_batch);
        mPickoutBatchAdapter =new PickoutBatchAdapter(StockOutPickWaveDetailActivity.this,pickBatches);
        listView.setAdapter(mPickoutBatchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rs = pickBatches.get(position);
                tvBatchPickDisable.setText(rs);
                // split takes a regular expression, so the two bars are escaped. "B01||30.0" gives
                // "B01" and "30.0".
                String[] strings = (rs).split("\\|\\|");

                // An entry without the separator leaves the previous default batch in place.
                // Otherwise the new default holds only the number and quantity from the string,
                // and the count is capped at the plan as on a row tap.
                if (strings.length > 1) {
                    mDefaultBatchStruct = new BatchNumberStruct();
                    mDefaultBatchStruct.setBatchNumber(strings[0]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[1]));
                    if(mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())){
                        tvShiji.setText(tvPlan.getText().toString());
                    }else{
                        tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                    }
                }
                // Before the popup closes, the capped count becomes both the stored pick count and
                // the default batch's share, the model's selected batches shrink to this batch,
                // and the row's selected batch is replaced.
                UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount(String.valueOf(tvShiji.getText()));
                List<String> strings1 = new ArrayList<>();
                strings1.add(mDefaultBatchStruct.getBatchNumber());
                mBatchVM.setSelectedBatches(strings1);
                mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
                mBean.getStockOutPickDetailStructList().get(mPosition).setSelectedBatch(mDefaultBatchStruct);
                popupWindow.dismiss();
            }
        });


        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored at the bottom-left of the window with no offset; tvBatch supplies the window
        // the popup attaches to.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration needs at least one @Subscribe method, which onEventMainThread
        // provides. Because that subscription is sticky, the last EventStockOutPickBean posted is
        // delivered right after this call. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the service bound in initView.
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    //在主线程中接收事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBean event) {
        if (event != null) {
            int type = event.getType();
        }
    }

    //跳转到下一页，到最后一页时提交数据
    public void nextQuestion(final List<StockOutPickBatchDetailStruct> list, final StockOutPickBatchQueryResponse result, int position) {
        // When the pager stands on the last entry of baseBean, the data is submitted before the
        // pager advances one step; on earlier pages it only advances. With three entries, index 2
        // submits and then moves on to index 3.
        if (viewPager.getCurrentItem() <= baseBean.size()) {
            if (viewPager.getCurrentItem() == baseBean.size() - 1) {
                getDatas();
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Builds and sends the update for the whole record. It expects the staging area id already
     * stored by the request-4 result, since that id becomes the request's warehouse.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        StockOutPickUpdateRequest request = new StockOutPickUpdateRequest();
        request.setId(mBean.getId());
        request.setRemark(mBean.getRemark());
        // Only pick types 1 and 2 are copied; any other value leaves the request's pick type
        // unset.
        if (mBean.getPickType() == 1) {
            request.setPickType(1);
        } else if (mBean.getPickType() == 2) {
            request.setPickType(2);
        }
        request.setWarehouseId(UserManage.getInstance(this).getTempWaveWarehouse());
        // Sort numbers are handed out in list order, each row followed by its batch rows. A first
        // row with two batch rows gets 1, its batch rows 2 and 3, and the next row 4. Batch rows
        // are collected into cloneDatas as they are numbered.
        int sort = 1;
        List<StockOutPickDetailStruct> cloneDatas = new ArrayList<>();
        for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
            mBean.getStockOutPickDetailStructList().get(i).setSort(sort);
            sort = sort + 1;
            List<StockOutPickDetailStruct> strings = mBean.getStockOutPickDetailStructList().get(i).getMutilBatchDatas();
            for (int j = 0; j < strings.size(); j++) {
                strings.get(j).setSort(sort);
                cloneDatas.add(strings.get(j));
                sort++;
            }
        }
        // The primary rows go in front of the batch rows in a list of their own, so the loop below
        // sends both as one flat list and the detail list stays as it is for another save.
        cloneDatas.addAll(0, mBean.getStockOutPickDetailStructList());
        List<StockOutPickDetailUpdateStruct> listUpdate = new ArrayList<>();
        for (int i = 0; i < cloneDatas.size(); i++) {
            StockOutPickDetailStruct stock = cloneDatas.get(i);
            StockOutPickDetailUpdateStruct stockOutPickBatchDetailUpdate = new StockOutPickDetailUpdateStruct();
            stockOutPickBatchDetailUpdate.setId(stock.getId());
            stockOutPickBatchDetailUpdate.setStockOutPickBatchId(stock.getStockOutPickBatchId());
            // For pick type 1 the batch detail id comes from the batch selected on the row, so
            // every sent row needs a selected batch. Other types use the id stored on the row
            // itself.
            if (mBean.getPickType() == 1) {
                stockOutPickBatchDetailUpdate.setStockOutPickBatchDetailId(stock.getSelectedBatch().getStockOutPickBatchDetailId());
            } else {
                stockOutPickBatchDetailUpdate.setStockOutPickBatchDetailId(stock.getStockOutPickBatchDetailId());
            }
            stockOutPickBatchDetailUpdate.setWarehouseId(stock.getWarehouseId());
            stockOutPickBatchDetailUpdate.setProductId(stock.getProductId());
            stockOutPickBatchDetailUpdate.setDetailType(stock.getDetailType());
            stockOutPickBatchDetailUpdate.setBatchNumber(stock.getBatchNumber());
            stockOutPickBatchDetailUpdate.setQuantityPlanCount(stock.getQuantityPlanCount());
            stockOutPickBatchDetailUpdate.setQuantityPlan(stock.getQuantityPlan());
            stockOutPickBatchDetailUpdate.setQuantityFact(stock.getQuantityFact());
            // The difference is plan minus fact and is set only when they differ: plan 10 and fact
            // 8 send 2, while equal values leave it unset.
            if (stock.getQuantityPlan() != stock.getQuantityFact()) {
                stockOutPickBatchDetailUpdate.setQuantityDiffer(stock.getQuantityPlan() - stock.getQuantityFact());
            }
            stockOutPickBatchDetailUpdate.setReason(stock.getReason());
            stockOutPickBatchDetailUpdate.setSort(stock.getSort());
            stockOutPickBatchDetailUpdate.setProductionDate(stock.getProductionDate());
            listUpdate.add(stockOutPickBatchDetailUpdate);
        }
        request.setStockOutPickDetailStructList(listUpdate);
        // Dates are written as full date-time strings, and protected fields of the request classes
        // are left out of the JSON.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The JSON is sent both as the body and in the query string after the token and method
        // name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickUpdate" +
                "&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(StockOutPickWaveDetailActivity.this, "网络请求失败，数据未保存");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here and handed on; the UI work happens later through mHandler.
                onLoadingDataSuccess(response.body().string());
            }


        });
    }

    /**
     * Parses the save response. A body that is not valid JSON stores null, which mUpdateResults
     * reports as a failed save.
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
            // A missing response or status ends with the failure toast.
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(activity, "保存失败");
                return;
            }
            // On status Ok the catalog screen is opened with CLEAR_TOP and SINGLE_TOP, which drop
            // the screens above an existing catalog instance. The status-and-message toast follows
            // either way.
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok) && activity != null) {
                Intent sEIntent = new Intent(activity, CatalogActivity.class);
                sEIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                StockOutPickWaveDetailActivity.this.startActivity(sEIntent);
            }
            ToastUtil.show(activity, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
        }
    };
    NoticeDialog nd = null;

    @OnClick({R.id.ll_back, R.id.btn_save, R.id.tv_customer_name, R.id.tv_name, R.id.tv_reset,
            R.id.tv_ok, R.id.tv_warehouse, R.id.tv_batch_edit_disable, R.id.tv_wharf,
            R.id.iv_multiBatch, R.id.tv_batch_pick_disable, R.id.tv_production_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {

                    @Override
                    public void onclick() {
                        finish();
                    }

                }).show();
                break;
            // Saving is refused while any row has status -1, the status a row tap sets until tv_ok
            // confirms it.
            case R.id.btn_save:
                boolean isMatch = false;
                for (StockOutPickDetailStruct struct : mBean.getStockOutPickDetailStructList()) {
                    if (struct.getModifyStatus() == -1) {
                        isMatch = true;
                        break;
                    }
                }
                if (isMatch) {
                    ToastUtil.showLong(this, "产品未分拣完成");
                    return;
                }
                // Without a stored wharf, the remark is cleared and a staging area is chosen in
                // WarehouseActivity. Its result, request 4, triggers getDatas. The product id sent
                // is that of the row at mPosition.
                if (StringUtil.isEmpty(UserManage.getInstance(this).getWharf())) {
                    mBean.setRemark("");
                    Intent intentWharf = new Intent();
                    intentWharf.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
                    intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
                    intentWharf.putExtra("stockType", 2);
                    intentWharf.putExtra("title", "备货区");
                    intentWharf.setClass(getActivity(), WarehouseActivity.class);
                    startActivityForResult(intentWharf, 4);
                }
                break;
            // The location picker needs a loaded product. The stock type sent depends on the pick
            // type: 5 for type 1, 6 for type 2 and none otherwise. The result arrives as request
            // 2.
            case R.id.tv_warehouse:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("无仓库信息", "请先选择产品");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                intent.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
                intent.putExtra("stockOutPickBatchId", mBean.getStockOutPickDetailStructList().get(mPosition).getStockOutPickBatchId());
                if (mBean.getPickType() == 1) {
                    intent.putExtra("stockType", 5);
                } else if (mBean.getPickType() == 2) {
                    intent.putExtra("stockType", 6);
                }
                startActivityForResult(intent, 2);
                break;
            // Clears the form and drops the current row's product id from the confirmed list; the
            // row itself keeps its status and counts.
            case R.id.tv_reset:
                productReset();
                if (modifyDataList.size() > 0) {
                    Iterator<String> it = modifyDataList.iterator();
                    while (it.hasNext()) {
                        String productId = it.next();
                        if (productId.equals(mBean.getStockOutPickDetailStructList().get(mPosition).getProductId())) {
                            it.remove();
                        }
                    }
                }
                break;
            case R.id.tv_ok:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    ToastUtil.show(this, "产品名称不能为空");
                    return;
                } else if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    ToastUtil.show(this, "仓库不能为空");
                    return;
                } else if (mCurrentProduct.getRecordQuantity() < mCurrentProduct.getLowerQuantity()) {
                    tvShiji.setTextColor(getResources().getColor(R.color.red));
                    tvBaozhuang.setTextColor(getResources().getColor(R.color.red));
                    tvRongqi.setTextColor(getResources().getColor(R.color.red));
                    ToastUtil.showLong(this, "库存低于可出库的下限库存");
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                // A default batch is required, so a location or row with batches must have been
                // loaded.
                if (mDefaultBatchStruct == null || StringUtil.isEmpty(mDefaultBatchStruct.getBatchNumber())) {
                    showNoticeDialog("批次不能为空", "");
                    return;
                }

                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                String baoStr = tvBaozhuang.getText().toString().trim().replace(",", "");
                String rqStr = tvRongqi.getText().toString().trim().replace(",", "");
                // Separators and spaces were stripped above, so a typed "1,200" parses as 1200.0.
                double shiji = Double.parseDouble(shijiStr);
                double jihua = Double.parseDouble(tvPlan.getText().toString());
                BigDecimal data1 = new BigDecimal(shiji);
                BigDecimal data2 = new BigDecimal(jihua);

                if (mDefaultBatchStruct.getBatchNumber() == null && mDefaultBatchStruct.getInventoryQuantity() < shiji) {
                    ToastUtil.showLong(this, "输入分拣数超过该产品该批次可分拣数");
                    return;
                }
                // Without batch rows the whole count must come from the default batch, so
                // inventory 5 with a count of 8 is rejected.
                if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() < 1 && shiji > mDefaultBatchStruct.getInventoryQuantity()) {
                    ToastUtil.showLong(this, "输入分拣数超过该产品该批次可分拣数");
                    return;
                }
                // When batch rows already exist and the count no longer matches the default batch
                // share, the user is asked whether to pick again; confirming drops those rows
                // through productBatchReset. The stored count is compared as text, so "8.0" and
                // "8" count as different.
                if (mBatchVM.getDefaultBatchPickCount() !=Double.parseDouble(shijiStr) && !UserManage.getInstance(this).getPickedCount().equals(shijiStr) && mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0) {
                    NoticeDialogCancleClick nd = new NoticeDialogCancleClick(StockOutPickWaveDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {

                        @Override
                        public void onclick() {
                            productBatchReset(shijiStr);
                        }

                        @Override
                        public void onCancleClick() {

                        }


                    });
                    nd.show();
                    return;
                }

                // A BigDecimal built from a double holds its exact binary value, so this acts as
                // an exact double comparison: plan 20.0 and count 19.5 differ.
                if (data1.compareTo(data2) != 0) {
                    if (StringUtil.isEmpty(etReason.getText().toString())) {
                        // With several batches and no reason, the user either continues into
                        // multi-batch picking or cancels to enter a reason. Either way
                        // confirmation stops here.
                        if (mBatchList != null && mBatchList.size() > 1) {
                            NoticeDialogCancleClick nd = new NoticeDialogCancleClick(StockOutPickWaveDetailActivity.this, "实际拣选数量与计划数量不一致", "确定继续多批次分拣，取消选择原因", "确定", new NoticeDialogCancleClick.NoticeOnClick() {

                                @Override
                                public void onclick() {

                                // Same preparation as iv_multiBatch: production date, the default
                                // batch share if no batch rows exist yet, count and location, then
                                // the batch screen as request 7.
                                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                                    Date d = null;
                                    try {
                                        d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                                        mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
                                }
                                if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() == 0) {
                                    mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
                                }
                                mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(tvShiji.getText().toString()));
                                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
                                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());
                                //跳到多批次选择界面
                                EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mBatchVM, 1));
                                Intent intent = new Intent();
                                intent.setClass(StockOutPickWaveDetailActivity.this, BatchSelectActivity.class);
                                intent.putExtra("batchinfo", mBatchVM);
                                intent.putExtra("StockOutPickDetailStruct", (Serializable) mBean.getStockOutPickDetailStructList().get(mPosition));
                                UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount(String.valueOf(shiji));
                                startActivityForResult(intent, 7);
                            }

                            @Override
                            public void onCancleClick() {
                                // Cancelling shows the reason row and stores the count, so the
                                // next tv_ok can pass once a reason is chosen.
                                if (StringUtil.isEmpty(etReason.getText().toString())) {
                                    llReason.setVisibility(View.VISIBLE);
                                    UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount(String.valueOf(shiji));
                                    return;
                                }

                            }


                        });
                            nd.show();
                            return;
                        }

                        // Reached with one batch or none. The reason row is shown and the count
                        // stored, and the user must pick a reason and confirm again.
                        if (StringUtil.isEmpty(etReason.getText().toString())) {
                            llReason.setVisibility(View.VISIBLE);
                            showNoticeDialog("实际拣选数量与计划数量不一致", "请先选择原因再提交");
                            UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount(String.valueOf(shiji));
                            return;
                        }
                    } else {
                        // The over-plan check runs before the status is set, so a rejected count
                        // leaves the row as it was.
                        if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvPlan.getText().toString())) {
                            showNoticeDialog("拣选数量异常", "拣选数量不能超过计划");
                            return;
                        }
                        // Status 0 marks a confirmed count below the plan with a reason; status 1
                        // below marks a count equal to the plan.
                        mBean.getStockOutPickDetailStructList().get(mPosition).setModifyStatus(0);

                    }
                } else {
                    mBean.getStockOutPickDetailStructList().get(mPosition).setModifyStatus(1);
                }
                // An empty production date is stored as the fixed date parsed from the literal, so
                // a confirmed row carries a non-null date. The literal matches the pattern, so the
                // catch is not reached.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    Date d = null;
                    try {
                        d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
                }
                // The row takes the default batch's number and the batch itself.
                mBean.getStockOutPickDetailStructList().get(mPosition).setBatchNumber(mDefaultBatchStruct.getBatchNumber());
                mBean.getStockOutPickDetailStructList().get(mPosition).setSelectedBatch(mDefaultBatchStruct);
                // With batch rows, the row's fact and plan both become the default batch's share,
                // and the batch rows hold the rest. A plan of 20 split as 12 from the default
                // batch and 8 elsewhere sends 12 for the row. Without batch rows the typed count
                // becomes the fact.
                if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0) {
                    double count = 0;
                    for (StockOutPickDetailStruct struct : mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas()) {
                        count = count + struct.getQuantityFact();
                    }
                    double d1 = mBean.getStockOutPickDetailStructList().get(mPosition).getQuantityPlanCount() - count;
                    mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(mBatchVM.getDefaultBatchPickCount());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityPlan(mBatchVM.getDefaultBatchPickCount());
                } else {
                    mBean.getStockOutPickDetailStructList().get(mPosition).setQuantityFact(Double.parseDouble(shijiStr));
                }
                // The location id and name are written back, the list is refreshed, the product is
                // marked confirmed, and the form is cleared for the next row.
                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());
                sortInfo();
                mDetailAdapter.notifyDataSetChanged();
                modifyDataList.add(mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
                productReset();
                break;
            // Opens multi-batch picking for the loaded row after several checks: the count must be
            // below the plan and the product must have more than one batch.
            case R.id.iv_multiBatch:
                if (StringUtil.isEmpty(tvShiji.getText().toString()) || StringUtil.isEmpty(tvPlan.getText().toString())) {
                    ToastUtil.showLong(this, "请先选择产品再进行多批次分拣");
                    return;
                }
                double shiji1 = 0;
                if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                    shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                }
                String shijiStr1 = tvShiji.getText().toString().trim().replace(",", "");
                // Same check as in tv_ok: existing batch rows that no longer match the typed count
                // must be discarded before continuing.
                if (mBatchVM.getDefaultBatchPickCount() !=Double.parseDouble(shijiStr1) && !UserManage.getInstance(this).getPickedCount().equals(shijiStr1) && mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() > 0) {
                    NoticeDialogCancleClick nd = new NoticeDialogCancleClick(StockOutPickWaveDetailActivity.this, "重新分拣?", "分拣提醒", "确定", new NoticeDialogCancleClick.NoticeOnClick() {

                        @Override
                        public void onclick() {
                            productBatchReset(shijiStr1);
                        }

                        @Override
                        public void onCancleClick() {

                        }


                    });
                    nd.show();
                    return;
                }
                UserManage.getInstance(this).setPickCount(String.valueOf(shiji1));
                double jihua1 = Double.parseDouble(tvPlan.getText().toString());
                BigDecimal data11 = new BigDecimal(shiji1);
                BigDecimal data22 = new BigDecimal(jihua1);
                // A count of 20 against a plan of 20, or 25 against 20, is refused; only a
                // shortfall can be split across other batches.
                if (data11.compareTo(data22) == 0 || shiji1 > jihua1) {
                    ToastUtil.showLong(this, "当前分拣数与计划数一致，不能再分拣");
                    return;
                }
                // A single batch is picked here directly. A null batch list passes this check and
                // reaches the placeholder test.
                if (mBatchList != null && mBatchList.size() == 1) {
                    showNoticeDialog("提示", "单批次只需在当前页面输入拣选数目");
                    return;
                }
                if (batchNameList[0].equals("无")) {
                    showNoticeDialog("无批次信息", "请先选择仓库获取产品批次信息");
                    return;
                }

                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    Date d = null;
                    try {
                        d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductionDate(date);
                }
                // The default batch's share is fixed only on the first visit, while no batch rows
                // exist, so coming back keeps that first share.
                if (mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().size() == 0) {
                    mBatchVM.setDefaultBatchPickCount(Double.parseDouble(tvShiji.getText().toString()));
                }
                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseId(mCurrentWarehouseId);
                mBean.getStockOutPickDetailStructList().get(mPosition).setWarehouseName(tvWarehouse.getText().toString());
                //跳到多批次选择界面
                EventBus.getDefault().postSticky(new EventStockOutPickBatchBean(mBatchVM, 1));
                // The batch model goes out both as a sticky event and as an extra, together with
                // the row. The result arrives as request 7 with result code 6.
                Intent intent1 = new Intent();
                intent1.setClass(this, BatchSelectActivity.class);
                intent1.putExtra("batchinfo", mBatchVM);
                intent1.putExtra("StockOutPickDetailStruct", (Serializable) mBean.getStockOutPickDetailStructList().get(mPosition));
                startActivityForResult(intent1, 7);
                break;
            // Product selection passes the record id under a key that depends on the pick type,
            // plus the confirmed product ids. The chosen product returns as request 3 with result
            // code 3.
            case R.id.tv_name:
                Intent intent0 = new Intent();
                intent0.setClass(getActivity(), ProductActivity.class);
                if (mBean.getPickType() == 1) {
                    intent0.putExtra("SelectType", 4);
                    intent0.putExtra("StockOutPickWaveId", mBean.getId());
                } else if (mBean.getPickType() == 2) {
                    intent0.putExtra("SelectType", 5);
                    intent0.putExtra("StockOutPickOrderId", mBean.getId());
                }
                intent0.putStringArrayListExtra("modifyProductList", modifyDataList);
                startActivityForResult(intent0, 3);
                break;
            case R.id.tv_wharf: {
                // A wharf choice also returns as request 4, so it submits the record through
                // getDatas just as the save path does.
                Intent intentWharf = new Intent();
                intentWharf.putExtra("productId", mBean.getStockOutPickDetailStructList().get(mPosition).getProductId());
                intentWharf.putExtra("stockOutPickBatchId", mBean.getId());
                intentWharf.putExtra("stockType", 2);
                intentWharf.setClass(getActivity(), WharfActivity.class);
                startActivityForResult(intentWharf, 4);
                break;
            }
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_batch_pick_disable:
                // Opens the batch popup built from pickBatches.
                showBatchDialog();
                break;
        }
    }

    /**
     * Discards the row's batch rows and the model's batch pick data, stores the typed count, and
     * narrows the selected batches back to the default batch. It then refills the popup entries
     * from mBatchList. It expects mBatchList, mBatchVM and mDefaultBatchStruct to be loaded, and
     * batchNameList to have room for every batch.
     */
    private void productBatchReset(String shijiStr) {
        mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
        mBatchVM.getMultiBatchesPickData().clear();
        UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount(shijiStr);
        System.out.println("已经选择批次："+ mBatchVM.getSelectedBatches().size());
        if(mBatchVM.getSelectedBatches().size()>0){
            mBatchVM.getSelectedBatches().clear();
            mBatchVM.getSelectedBatches().add(mDefaultBatchStruct.getBatchNumber());
        }
        pickBatches.clear();
        int index = 0;
        for(BatchNumberStruct batchNumberStruct:mBatchList) {
            batchNameList[index] = batchNumberStruct.getBatchNumber();
            pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
            index++;
        }
        mPickoutBatchAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the form and the batch list view only. mPosition, the batch model, the default batch
     * and the stored count keep their values, and tv_ok refuses until a product is loaded again
     * because the name is empty.
     */
    private void productReset() {
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        // The batch field gets the current time formatted by StringUtil instead of being left
        // empty.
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
        tvProductionDate.setText("");
        tvBatchPickDisable.setHint("批次信息");
        List<StockOutPickDetailStruct> structs=new ArrayList<StockOutPickDetailStruct>();
        // An empty adapter replaces the contents of the selected-batch list view.
        mAdapter = new SelectedBatchListAdapter(structs, this);
        lvBatches.setAdapter(mAdapter);
    }

    SelectedBatchListAdapter mAdapter;

    private void sortInfo() {
        Comparator<StockOutPickDetailStruct> comparator = new Comparator<StockOutPickDetailStruct>() {
            public int compare(StockOutPickDetailStruct info1, StockOutPickDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
    }


    /**
     * Results by request code: 3 is a product choice, 2 a location with batches, 7 multi-batch
     * picking, and 4 a staging area that leads to submission. Each acts only on its expected
     * result code and non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            switch (resultCode) {
                case 3:
                    if (data != null) {
                        ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                        mCurrentProduct = product;
                            // The row is found by product id. With duplicates the last match wins;
                            // with no match mPosition stays on the previous row.
                            for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
                                StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(i);
                                if (detailStruct.getProductId().equals(mCurrentProduct.getId())) {
                                    mPosition = i;
                                }
                            }
                            // The new row starts fresh, with a stored count of 0 and no batch
                            // rows, and the product's identity fields are copied onto it.
                            UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount("0");

                            StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(mPosition);
                            List<StockOutPickDetailStruct> list = new ArrayList<StockOutPickDetailStruct>();
                            detailStruct.setMutilBatchDatas(list);
                            mBean.getStockOutPickDetailStructList().get(mPosition).setCurrentProductStruct(product);
                            mBean.getStockOutPickDetailStructList().get(mPosition).setProductName(product.getProductName());
                            mBean.getStockOutPickDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                            mBean.getStockOutPickDetailStructList().get(mPosition).setProductCode(product.getProductCode());
                            mBean.getStockOutPickDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                            // Zero factors become 1.0 on the product, and the derived fields are
                            // computed from the row's current fact.
                            if(product.getContainerQuantity()==0){
                                product.setContainerQuantity(1.0);
                            }
                            if(product.getPackQuantity()==0){
                                product.setPackQuantity(1.0);
                            }
                            textWatch1.setContainerQuantity(product.getContainerQuantity());
                            textWatch2.setContainerQuantity(product.getContainerQuantity());
                            textWatch3.setContainerQuantity(product.getContainerQuantity());
                            textWatch1.setPackQuantity(product.getPackQuantity());
                            textWatch2.setPackQuantity(product.getPackQuantity());
                            textWatch3.setPackQuantity(product.getPackQuantity());
                            packQuantity = product.getPackQuantity();
                            containerQuantity = product.getContainerQuantity();
                            if (packQuantity == 0) {
                                packQuantity = 1;
                            }
                            if (containerQuantity == 0) {
                                containerQuantity = 1;
                            }
                            if (packQuantity != 0) {
                                String baoz = String.valueOf(Math.floor(detailStruct.getQuantityFact() / packQuantity));
                                tvBaozhuang.setText(baoz);
                            } else {
                                tvBaozhuang.setText("0");
                            }
                            if (containerQuantity != 0) {
                                String rq = String.valueOf(Math.floor(detailStruct.getQuantityFact() / containerQuantity));
                                tvRongqi.setText(rq);
                            } else {
                                tvRongqi.setText("0");
                            }
                            textWatch1.setPlanQuantity(detailStruct.getQuantityPlan());
                            textWatch2.setPlanQuantity(detailStruct.getQuantityPlan());
                            textWatch3.setPlanQuantity(detailStruct.getQuantityPlan());
                            // The previous product's batches are dropped; choosing a location
                            // loads this product's.
                            mDefaultBatchStruct = null;
                            mBatchList = null;
                            batchNameList = new String[]{"无"};
                            mBatchVM = new BatchVM();
                            mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
                            mBatchVM.setBatchNumberStructs(mBatchList);
                            mBatchVM.setPlanCountTotal(detailStruct.getQuantityPlan());
                            List<String> selectBatchs = new ArrayList<>();
                            mBatchVM.setSelectedBatches(selectBatchs);
                            mBatchVM.setProductUnit(detailStruct.getProductUnit());
                            tvBatchPickDisable.setText("");
                            pickBatches.clear();
                            mPickoutBatchAdapter.notifyDataSetChanged();

                            tvName.setText(detailStruct.getProductName());
                            tvWarehouse.setText(detailStruct.getWarehouseName());
                            // Unlike a row tap, this path shows QuantityPlan and the row's stored
                            // location name, and sets the model's plan total from QuantityPlan.
                            tvPlan.setText(String.valueOf(detailStruct.getQuantityPlan()));
                            tvShiji.setText("0");
                            tvShijiUnit.setText(detailStruct.getProductUnit());
                            tvPlanUnit.setText(detailStruct.getProductUnit());
                            tvDifferUnit.setText(detailStruct.getProductUnit());
                            tvDiffer.setText(String.valueOf(Math.abs(detailStruct.getQuantityPlan() - detailStruct.getQuantityFact())));
                            tvCode.setText(detailStruct.getProductCode());
                            tvModel.setText(detailStruct.getProductModel());
                            tvBatch.setText(detailStruct.getBatchNumber());
                            tvBatchEditDisable.setText(detailStruct.getBatchNumber());
                            etReason.setText(detailStruct.getReason());
                    }
                    break;
            }
        } else if (requestCode == 2) {
            switch (resultCode) {
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                        if (mBatchList != null && mBatchList.size() > 0) {
                            mDefaultBatchStruct = mBatchList.get(0);
                            if(mDefaultBatchStruct.getInventoryQuantity() > Double.parseDouble(tvPlan.getText().toString())){
                                tvShiji.setText(tvPlan.getText().toString());
                            }else{
                                tvShiji.setText(String.valueOf(mDefaultBatchStruct.getInventoryQuantity()));
                            }
                            double shiji1 = 0;
                            if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                                shiji1 = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", ""));
                            }
                            // Derived fields follow the capped count: 12.0 picked with 5 per pack
                            // shows 2.0 packs.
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
                            double picked = Double.parseDouble(UserManage.getInstance(StockOutPickWaveDetailActivity.this).getPickedCount());
                            picked = picked + shiji1;
                            UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount("0");
                            // The batch field and popup entries use the number||quantity format,
                            // and batchNameList is resized to the new batch count.
                            tvBatchPickDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());
                            batchNameList = null;
                            batchNameList = new String[mBatchList.size()];
                            pickBatches.clear();
                            int index = 0;
                            for (BatchNumberStruct batchNumberStruct : mBatchList) {
                                batchNameList[index] = batchNumberStruct.getBatchNumber();
                                pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
                                index++;
                            }
                            mPickoutBatchAdapter.notifyDataSetChanged();
                        } else {
                            // batchNameList is replaced with a single item, the popup list is
                            // emptied and the previous location's default batch is dropped. The
                            // code reads mBatchList.size() below even on this path.
                            batchNameList = new String[]{"无批次"};
                            pickBatches.clear();
                            mDefaultBatchStruct = null;
                        }
                        // The model takes the new batches and default batch, and the first batch
                        // becomes the only selected one. The location id and name are kept for the
                        // next write-back, and the row records the default batch.
                        mBatchVM.setBatchNumberStructs(mBatchList);
                        mBatchVM.setDefaultBatchStruct(mDefaultBatchStruct);
                        if(mBatchList.size()>0){
                            List<String> strings=new ArrayList<String>();
                            strings.add(mBatchList.get(0).getBatchNumber());
                            mBatchVM.setSelectedBatches(strings);
                        }
                        mCurrentWarehouseId = id;
                        tvWarehouse.setText(name);
                        mBean.getStockOutPickDetailStructList().get(mPosition).setSelectedBatch(mDefaultBatchStruct);
                    }
                    break;
            }
        } else if (requestCode == 7) {
            switch (resultCode) {
                case 6:
                    if (data != null) {
                        BatchVM batchVM = (BatchVM) data.getSerializableExtra("bean");
                        pickBatches.clear();
                        for(BatchNumberStruct batchNumberStruct:batchVM.getBatchNumberStructs()){
                            if(batchVM.getSelectedBatches().size()>0){
                                if(!batchVM.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())){
                                    pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
                                }
                            }else{
                                pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
                            }
                        }
                        mPickoutBatchAdapter.notifyDataSetChanged();
                        // The total count comes from the stored pick count. It is shown as stored
                        // and used for the derived fields, and the reason row appears when it
                        // differs from the plan.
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
                        // The row's batch rows are replaced by the returned pick data. tv_ok later
                        // sets the row itself to the default batch share.
                        mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
                        mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().addAll(batchVM.getMultiBatchesPickData());
                    }
                    break;
            }
        } else if (requestCode == 4) {
            switch (resultCode) {
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        UserManage.getInstance(this).setTempWaveWarehouse(id);
                        getDatas();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is taken over by the confirmation dialog. super.onKeyUp, which handles back
        // by default, is skipped for this key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * The dialog is kept in nd so the confirm handler can dismiss it before finishing.
     */
    public void backHandler() {
        nd = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {

            @Override
            public void onclick() {
                nd.dismiss();
                finish();
            }

        });
        nd.show();
    }

    /**
     * Runs when a scan lookup finds nothing or gets a non-Ok status: the form is cleared and a
     * not-found toast is shown.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(StockOutPickWaveDetailActivity.this, "没查到产品");
        }
    };
    /**
     * Lets the user pick one product when a scan matches several.
     */
    final Runnable mShowProductsResults = new Runnable() {
        public void run() {
            new QueryPickWaveProductDialog(StockOutPickWaveDetailActivity.this, mCurrentProductList, "产品列表", "", "确定", new QueryPickWaveProductDialog.NoticeOnClick() {
                @Override
                public void onclick(ProductStruct product) {
                    // The row is located by the id stored in UserManage under
                    // getWaveStockOutPlanDetailId, compared with each row's product id, not by the
                    // chosen product's id. The rest matches the request-3 handling in
                    // onActivityResult.
                    String planId = UserManage.getInstance(StockOutPickWaveDetailActivity.this).getWaveStockOutPlanDetailId();
                    mCurrentProduct = product;
                    for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
                        StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(i);
                        if (detailStruct.getProductId().equals(planId)) {
                            mPosition = i;
                        }
                    }
                    UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount("0");
                    StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(mPosition);
                    List<StockOutPickDetailStruct> list = new ArrayList<StockOutPickDetailStruct>();
                    detailStruct.setMutilBatchDatas(list);
                    mBean.getStockOutPickDetailStructList().get(mPosition).setCurrentProductStruct(product);
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductName(product.getProductName());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductCode(product.getProductCode());
                    mBean.getStockOutPickDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                    if(product.getContainerQuantity()==0){
                        product.setContainerQuantity(1.0);
                    }
                    if(product.getPackQuantity()==0){
                        product.setPackQuantity(1.0);
                    }
                    textWatch1.setContainerQuantity(product.getContainerQuantity());
                    textWatch2.setContainerQuantity(product.getContainerQuantity());
                    textWatch3.setContainerQuantity(product.getContainerQuantity());
                    textWatch1.setPackQuantity(product.getPackQuantity());
                    textWatch2.setPackQuantity(product.getPackQuantity());
                    textWatch3.setPackQuantity(product.getPackQuantity());
                    packQuantity = product.getPackQuantity();
                    containerQuantity = product.getContainerQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }
                    if (packQuantity != 0) {
                        String baoz = String.valueOf(Math.floor(detailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(detailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }
                    textWatch1.setPlanQuantity(detailStruct.getQuantityPlan());
                    textWatch2.setPlanQuantity(detailStruct.getQuantityPlan());
                    textWatch3.setPlanQuantity(detailStruct.getQuantityPlan());
                    // The previous product's batches are dropped; choosing a location loads
                    // this product's.
                    mDefaultBatchStruct = null;
                    mBatchList = null;
                    batchNameList = new String[]{"无"};
                    mBatchVM = new BatchVM();
                    mBatchVM.setBatchNumberStructs(mBatchList);
                    mBatchVM.setPlanCountTotal(detailStruct.getQuantityPlan());
                    List<String> selectBatchs = new ArrayList<>();
                    mBatchVM.setSelectedBatches(selectBatchs);
                    mBatchVM.setProductUnit(detailStruct.getProductUnit());
                    tvBatchPickDisable.setText("");
                    pickBatches.clear();
                    mPickoutBatchAdapter.notifyDataSetChanged();

                    tvName.setText(detailStruct.getProductName());
                    tvWarehouse.setText(detailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(detailStruct.getQuantityPlan()));
                    tvShiji.setText("0");
                    tvShijiUnit.setText(detailStruct.getProductUnit());
                    tvPlanUnit.setText(detailStruct.getProductUnit());
                    tvDifferUnit.setText(detailStruct.getProductUnit());
                    tvDiffer.setText(String.valueOf(Math.abs(detailStruct.getQuantityPlan() - detailStruct.getQuantityFact())));
                    tvCode.setText(detailStruct.getProductCode());
                    tvModel.setText(detailStruct.getProductModel());
                    tvBatch.setText(detailStruct.getBatchNumber());
                    tvBatchEditDisable.setText(detailStruct.getBatchNumber());
                    etReason.setText(detailStruct.getReason());
                }
            }).show();
        }
    };
    /**
     * Loads the single product a scan found. The row with that product id becomes the edited row,
     * its batch rows are dropped, and the form is refilled from the row. Batches are loaded later
     * by choosing a location.
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {
            for (int i = 0; i < mBean.getStockOutPickDetailStructList().size(); i++) {
                StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(i);
                if (detailStruct.getProductId().equals(mCurrentProduct.getId())) {
                    mPosition = i;
                }
            }
            UserManage.getInstance(StockOutPickWaveDetailActivity.this).setPickCount("0");
            StockOutPickDetailStruct detailStruct = mBean.getStockOutPickDetailStructList().get(mPosition);
            List<StockOutPickDetailStruct> list = new ArrayList<StockOutPickDetailStruct>();
            detailStruct.setMutilBatchDatas(list);
            mBean.getStockOutPickDetailStructList().get(mPosition).setCurrentProductStruct(mCurrentProduct);
            mBean.getStockOutPickDetailStructList().get(mPosition).setProductName(mCurrentProduct.getProductName());
            mBean.getStockOutPickDetailStructList().get(mPosition).setProductModel(mCurrentProduct.getProductModel());
            mBean.getStockOutPickDetailStructList().get(mPosition).setProductCode(mCurrentProduct.getProductCode());
            mBean.getStockOutPickDetailStructList().get(mPosition).setProductUnit(mCurrentProduct.getProductUnit());
            if(mCurrentProduct.getContainerQuantity()==0){
                mCurrentProduct.setContainerQuantity(1.0);
            }
            if(mCurrentProduct.getPackQuantity()==0){
                mCurrentProduct.setPackQuantity(1.0);
            }
            textWatch1.setContainerQuantity(mCurrentProduct.getContainerQuantity());
            textWatch2.setContainerQuantity(mCurrentProduct.getContainerQuantity());
            textWatch3.setContainerQuantity(mCurrentProduct.getContainerQuantity());
            textWatch1.setPackQuantity(mCurrentProduct.getPackQuantity());
            textWatch2.setPackQuantity(mCurrentProduct.getPackQuantity());
            textWatch3.setPackQuantity(mCurrentProduct.getPackQuantity());
            packQuantity = mCurrentProduct.getPackQuantity();
            containerQuantity = mCurrentProduct.getContainerQuantity();
            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }
            if (packQuantity != 0) {
                String baoz = String.valueOf(Math.floor(detailStruct.getQuantityFact() / packQuantity));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }
            if (containerQuantity != 0) {
                String rq = String.valueOf(Math.floor(detailStruct.getQuantityFact() / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            textWatch1.setPlanQuantity(detailStruct.getQuantityPlan());
            textWatch2.setPlanQuantity(detailStruct.getQuantityPlan());
            textWatch3.setPlanQuantity(detailStruct.getQuantityPlan());
            // The previous product's batches are dropped; choosing a location loads this
            // product's.
            mDefaultBatchStruct = null;
            mBatchList = null;
            batchNameList = new String[]{"无"};
            pickBatches.clear();
            mBatchVM = new BatchVM();
            // The new model has no default batch yet, so its default pick count starts at 0.
            mBatchVM.setDefaultBatchPickCount(0);
            mBatchVM.setBatchNumberStructs(mBatchList);
            mBatchVM.setPlanCountTotal(detailStruct.getQuantityPlan());
            List<String> selectBatchs = new ArrayList<>();
            mBatchVM.setSelectedBatches(selectBatchs);
            mBatchVM.setProductUnit(detailStruct.getProductUnit());
            tvName.setText(detailStruct.getProductName());
            tvWarehouse.setText(detailStruct.getWarehouseName());
            tvPlan.setText(String.valueOf(detailStruct.getQuantityPlan()));
            tvShiji.setText("0");
            tvShijiUnit.setText(detailStruct.getProductUnit());
            tvPlanUnit.setText(detailStruct.getProductUnit());
            tvDifferUnit.setText(detailStruct.getProductUnit());
            tvDiffer.setText(String.valueOf(Math.abs(detailStruct.getQuantityPlan() - detailStruct.getQuantityFact())));
            tvCode.setText(detailStruct.getProductCode());
            tvModel.setText(detailStruct.getProductModel());
            tvBatch.setText(detailStruct.getBatchNumber());
            tvBatchEditDisable.setText(detailStruct.getBatchNumber());
            etReason.setText(detailStruct.getReason());

        }
    };

    /**
     * Queries products for this record by name, model or barcode; the scanner passes only a
     * barcode. pageNum is not assigned in this class, so the page sent is 0.
     */
    private void getProductDatas(String name, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        ProductQueryRequest mRequest = new ProductQueryRequest();
        mRequest.setSelectType(4);
        mRequest.setProductName(name);
        mRequest.setProductBarcode(barcode);
        mRequest.setProductModel(model);
        mRequest.setStockOutPickWaveId(mBean.getId());
        mRequest.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(mRequest);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery" +
                "&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingProductDataSuccess(response.body().string());
            }


        });
    }

    /**
     * Chooses the follow-up from the response. One product loads directly and several open a
     * chooser. An empty list, a non-Ok status or a null parse clears the form with a not-found
     * toast. Each follow-up is posted to mHandler.
     */
    protected void onLoadingProductDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse mBeans = gson.fromJson(response, CustomerProductQueryResponse.class);
        if(mBeans==null){
            mHandler.post(mUpdateProductResults);
            return;
        }
        if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            if (mBeans.getProductStructList()!=null&&mBeans.getProductStructList().size()>0) {
                if (mBeans.getProductStructList().size() > 1) {
                    mCurrentProductList = mBeans.getProductStructList();
                    mHandler.post(mShowProductsResults);
                } else {
                    mCurrentProduct = mBeans.getProductStructList().get(0);
                    mHandler.post(mUpdateProductHasResults);
                }
            } else {
                mHandler.post(mUpdateProductResults);
            }
        } else {
            mHandler.post(mUpdateProductResults);
        }
    }


    /**
     * Sets up the built-in scanner on one device model only. The manager must report itself
     * initialized before read, start, stop and timeout listeners are attached. It returns true
     * only when they are attached, and any exception gives false.
     */
    private boolean initScan(){
        try{
            String PHONE_MODEL = getPhoneModel();
            if (PHONE_MODEL.equals("m71")) {
                BarcodeManager localBarcodeManager = new BarcodeManager();
                if (!localBarcodeManager.isInitialized()) return false;
                mBarcodeManager = localBarcodeManager;

                readListener = new ReadListener() {
                    @Override
                    public void onRead(DecodeResult decodeResult) {
                        Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                        Log.e(TAG, "BarcodeText" + decodeResult.getText());
                        String str = new String(decodeResult.getRawData());
                        Log.e(TAG, "BarcodeTextData" + str);
                        // Line breaks are removed from the decoded text before it is used as the
                        // barcode query.
                        String dStr = decodeResult.getText();
                        if(decodeResult.getText().contains("\n")){
                            dStr=dStr.replace("\n", "");
                        }
                        getProductDatas("","",dStr);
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
                // Only the read listener acts on a scan; the other three only log.
                mBarcodeManager.addReadListener(readListener);
                mBarcodeManager.addStartListener(startListener);
                mBarcodeManager.addStopListener(stopListener);
                mBarcodeManager.addTimeoutListener(timeoutListener);
                return true;
            }
            return false;
        }
        catch(Exception e) {
            return false;
        }
    }

    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private Vibrator mVibrator;

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner is set up again on each resume, since onPause releases it.
        initScan();

        // A clear flag in UserManage asks for the row's batch rows and the model's pick data to be
        // dropped. The flag is reset, the stored count is shown with its derived fields, and the
        // popup entries are rebuilt from mBatchList, which must be loaded.
        if (UserManage.getInstance(this).getClearState()) {

            mBean.getStockOutPickDetailStructList().get(mPosition).getMutilBatchDatas().clear();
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
            for(BatchNumberStruct batchNumberStruct:mBatchList) {
                batchNameList[index] = batchNumberStruct.getBatchNumber();
                pickBatches.add(batchNumberStruct.getBatchNumber()+"||"+batchNumberStruct.getInventoryQuantity());
                index++;
            }
            mPickoutBatchAdapter.notifyDataSetChanged();
        }
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }
    private long lastClick;

    private void startDecode() {
        if (System.currentTimeMillis() - lastClick <= 2000)
        {
            ToastUtil.showLong(this,"请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();

        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);            //启动扫描
        sendBroadcast(myintent);
    }
    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);           //关闭扫描
        sendBroadcast(myintent);
    }
    /**
     * Releases the scanner: decoding stops, each listener is removed, and the manager is released
     * and cleared, so onResume builds a fresh one.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            if(mBarcodeManager!=null){
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                mBarcodeManager = null;
            }

        }catch (Exception ex) {
            // Any exception during release is absorbed here; only the receiver and filter fields
            // are cleared then.
            receiver = null;
            filter = null;
        }

    }
}
