/*
 * Shows the detail rows of one stock-out pick batch as a paged list and reloads it from an HTTP
 * query, either unfiltered, by product name from the search box, or by a barcode from a hardware
 * scanner. getDatas posts the query. onLoadingDataSuccess parses the reply on the UI thread,
 * clears or appends to mList by pageNum, and then sends MyHandler a code that updates the refresh
 * animations, the empty view and the loading dialog. pageNum and isRequestFromOnResume are shared
 * by every request path and are read again when the reply arrives, so each caller sets them before
 * calling getDatas. Tapping a row opens StockOutPickBatchDetailActivity. A bound WebSocketService
 * turns server notices into system notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.entity.StockOutPickWTStruct;
import com.welnotec.wtms.model.request.StockOutPickDetailQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickDetailQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockOutPickBatchProductAdapter;
import com.welnotec.wtms.ui.dialog.QueryNameFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Expects the launching intent to carry a StockOutPickWTStruct under "StockOutPickBatchStruct";
 * initView reads its id at once to build every list query, so the extra must be present.
 */
public class StockOutPickBatchProductActivity extends BaseActivity {

    /**
     * Holds the latest parsed detail-query reply and is replaced on every reply, so it covers only
     * the last page fetched, not everything shown in mList. checkAllProductModified,
     * mUpdateResults and MyHandler case 3 read it.
     */
    StockOutPickDetailQueryResponse mBeans;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll, each change followed by notifyDataSetChanged.
     */
    List<StockOutPickDetailStruct> mList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    StockOutPickBatchProductAdapter adapter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * Static, so it is shared by every instance of this screen. onLoadingUpdataDataSuccess sets
     * it, to null when parsing fails, and mUpdateSaveResults reads it.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    @BindView(R.id.lv_task)
    ListView lvTask;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    /**
     * One-based page to request. Page 1 replaces the list and any higher page appends to it; the
     * value is read again in onLoadingDataSuccess when the reply arrives.
     */
    private int pageNum;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    StockOutPickWTStruct mStockOutPickQueryStruct;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_view)
    SearchView searchView;
    ProductStruct mScanProductStruct;

    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * Action of the broadcasts that scanReceiver handles; each carries the scan result in its
     * extras.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Action of the software-trigger broadcast; its boolean "scan" extra starts the scan when true
     * and stops it when false.
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Index of the row tapped last. It picks the row sent to the detail screen and the row passed
     * on by onLoadingCheckDataSuccess.
     */
    int mCurrentPostion = 0;

    /**
     * Comes from the "SelectType" intent extra, default 0. Values 2, 3, 4 and 5 switch on hiding
     * of rows whose ids are in mModifyProductList.
     */
    int mSelectType;
    boolean isScan = false;

    private SoundPool soundpool = null;
    private int soundid;

    /**
     * True from restartScan until scanReceiver handles a scan result or onPause runs; while true,
     * a new press on the scan area does not send another trigger.
     */
    private boolean isScanning = false;

    private Vibrator mVibrator;

    /**
     * Created in initView on the thread that runs it, so its messages are handled on that thread's
     * looper.
     */
    private MyHandler mHandler;
    String customerId = "";

    private ScanManager mScanManager;
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";

    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";

    private BarcodeManager mBarcodeManager;

    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    static final String TAG = "PurchaseArrivalActivity";

    String mStockInPlanId = "";
    String mStockOutPickBatchId = "";
    String mStockOutPickWaveId = "";
    String mStockOutPickOrderId = "";
    String mProductBarcode;

    String mProductName, mProductModel;

    /**
     * 获取条码
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        // Needs initScan to have run first, since soundpool is created only there.
        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = false;

            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);

            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            // Only the first barcodelen bytes are decoded, with the platform default charset. With
            // length 0 the string is empty, and getDatas then asks for page 1 with no code filter.
            String barcodeStr = new String(barcode, 0, barcodelen);

            Log.i("debug", "----codetype--" + temp);
            Log.i("debug", "----barcode0--" + barcodeStr);
            pageNum = 1;
            getDatas("", "", barcodeStr);
        }
    };

    /**
     * Ids of detail rows to hide for select types 2 to 5; the list is also passed to the detail
     * screen. When it is null or empty, no row is hidden and checkAllProductModified returns
     * false.
     */
    ArrayList<String> mModifyProductList;
    /**
     * True only for the request that onResume starts. It lets an empty or failed first page close
     * the screen. Every other request path sets it false, and the reply handler clears it.
     */
    private boolean isRequestFromOnResume = false;

    /**
     * Time in milliseconds of the last accepted startDecode call; startDecode rejects any call
     * within 2000 ms of it.
     */
    private long lastClick;

    /**
     * Runs only when getPhoneModel returns the one model string checked here; on any other device
     * mScanManager and soundpool stay null.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {
            return;
        }

        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        // Loads the beep that mScanReceiver plays for each scan result.
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_pick_batch_product;
    }

    @Override
    protected void initView() {
        // The loading dialog stays until mHandler handles a reply message. A request that fails at
        // the network level sends message -1, which hides it.
        LoadingUtil.showLoading(this);
        mStockOutPickQueryStruct = (StockOutPickWTStruct) getIntent().getSerializableExtra("StockOutPickBatchStruct");
        mSelectType = getIntent().getIntExtra("SelectType", 0);

        mStockOutPickBatchId = mStockOutPickQueryStruct.getId();
        // Stores the batch's pick type in UserManage before any request is sent.
        UserManage.getInstance(this).setPickType(mStockOutPickQueryStruct.getPickType());

        // The filter and save bars start hidden.
        llFilter.setVisibility(View.GONE);
        llSave.setVisibility(View.GONE);

        mHandler = new MyHandler(this);
        Intent bindIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. onDestroy unbinds it, and
        // serviceConnection installs the message callback once the service connects.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        mList = new ArrayList<>();
        adapter = new StockOutPickBatchProductAdapter(mList, this);
        lvTask.setAdapter(adapter);

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept in a field so that the row handed to the detail screen and
                // later lookups use the same index.
                mCurrentPostion = position;
                Intent intent = new Intent();
                intent.setClass(getActivity(), StockOutPickBatchDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("StockOutPickBatchStruct", mStockOutPickQueryStruct);
                intent.putExtra("Product", mList.get(mCurrentPostion));
                intent.putStringArrayListExtra("modifyProductList", mModifyProductList);
                // Request code 8 is the one onActivityResult checks. The list itself is reloaded
                // by onResume when this screen comes back to the front.
                startActivityForResult(intent, 8);
            }
        });

        // Pull-to-refresh asks for page 1 again and clears isRequestFromOnResume, so an empty
        // reply only shows the empty view and does not close the screen.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            isRequestFromOnResume = false;
            getDatas("", "", "");
        });

        swipeFlushView.setOnLoadListener(() -> {
            // Load-more raises pageNum before the request. For example, with page 2 shown, pageNum
            // becomes 3, and the reply's rows are appended to the current list.
            pageNum++;
            isScan = false;
            isRequestFromOnResume = false;
            getDatas("", "", "");
        });

        pageNum = 1;
        getDatas("", "", "");

        // ACTION_DOWN starts a software-trigger scan unless one is already running. ACTION_UP
        // stops the decode only on the device model that initScan sets up. Returning true claims
        // the gesture, so the listener also receives ACTION_UP.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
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
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                stopDecode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });
        // The views are bound in onCreate; if the search view is missing, the styling below is
        // skipped.
        if (searchView == null) {
            return;
        }

        // Looks up the platform's own search text view by resource name, because SearchView gives
        // no direct access to it, and sets its text size to 12 sp.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称");
        /*调整搜索图标的位置*/
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Places the magnifier icon at the left edge, centred vertically.
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);

        removeUnderLine();
    }

    private void removeUnderLine() {

        // search_plate is the platform view that draws the underline. Color 0 is fully
        // transparent, which hides the line, and the null check skips this if the view is not
        // found.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView.
        unbindService(serviceConnection);
    }

    private void startDecode() {

        // Debounce: a call 1500 ms after the last accepted one shows the "too frequent" toast and
        // returns; a call 2500 ms after it goes through and resets lastClick.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this,"请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();

        // Any running decode is stopped first, and the 100 ms sleep runs on the caller's thread
        // before decoding restarts.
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

    private void restartScan() {
        // Set before the broadcasts, so that repeated ACTION_DOWN events are ignored until a
        // result arrives or onPause runs.
        isScanning = true;

        // 先发关闭命令，确保之前的扫描被中断
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // 延迟80ms后发送开启命令
        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
        }, 80);
    }

    private BroadcastReceiver scanReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // onPause unregisters the receiver and sets it to null, so each resume registers exactly
        // one receiver.
        if (scanReceiver == null) {
            registerScanReceiver();
        }
        // Every resume reloads the list from page 1 with no filter. An empty or failed
        // reply on page 1 then closes this screen.
        isRequestFromOnResume = true;
        // Page 1 replaces the list when the reply is handled.
        pageNum = 1;
        getDatas("", "", "");
    }

    private void registerScanReceiver() {
        // Each extra of the scan intent is logged under its key before the barcode is read.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }
                    // 获取文本内容
                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + text);

                    // 获取消息类型
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    // 获取条码数据
                    String barcode = intent.getStringExtra("data");
                    // The "data" extra is tried first and "barcode" second. The "text" extra is
                    // used to query, or this barcode when "text" is empty.
                    if (barcode == null || barcode.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = barcode;
                    }

                    Log.d("SCAN_DEBUG", "最终条码=" + text);

                    // An empty result sends no request, but isScanning is still reset below, so
                    // the next press can trigger a scan.
                    if (!TextUtils.isEmpty(text)){
                        pageNum = 1;
                        isRequestFromOnResume = false;
                        // Leading and trailing whitespace is removed before the code is used as a
                        // filter, and the filtered result starts again from page 1.
                        getDatas("", "", text.trim());
                    }

                    // 无论是否识别到条码，都重置扫描状态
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
        // 取消注册广播（避免泄漏）
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        // 关闭扫码功能
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);

        isScanning = false;
    }

    /**
     * Posts a StockStateQueryRequest with data type 1 for the given id. The reply goes to
     * onLoadingCheckDataSuccess on OkHttp's callback thread, not on the UI thread. onFailure does
     * nothing, so a failed check leaves the screen unchanged.
     */
    private void checkStatus(String id) {
        UserManage mUserManage = UserManage.getInstance(this);

        String rUrl;
        RequestBody body;
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(1);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON is sent both as the request body and as the value of the parameter query
        // argument.
        rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingCheckDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Queries one page of the batch's detail rows, filtered by product name and by code; an empty
     * string is sent for each filter that is not in use. The model argument is not put into the
     * request.
     */
    private void getDatas(String name, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        String rUrl;
        RequestBody body;
        StockOutPickDetailQueryRequest request = new StockOutPickDetailQueryRequest();
        request.setId(mStockOutPickBatchId);
        request.setProductName(name);
        request.setCode(barcode);
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        body = RequestBody.create(LoginActivity.JSON, params);
        rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickDetailQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, because it is blocking I/O; only the
                // parsing and the view work move to the UI thread.
                String result = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(result));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network-level failure sends message -1, which stops both animations, shows the
                // empty view and hides the loading dialog.
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * A JsonParseException leaves mBeansUpdate null, which mUpdateSaveResults reports as a failed
     * save; the result is posted to mHandler's thread.
     */
    protected void onLoadingUpdataDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }

        mHandler.post(mUpdateSaveResults);
    }

    /**
     * Runs on the UI thread. The adapter is notified right after each list change; other view
     * changes go through mHandler or runOnUiThread. The list is cleared only when pageNum is 1,
     * so a later page appends to what is already shown.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // When Gson returns null, the final branch below handles it as a parse failure.
        mBeans = gson.fromJson(response, StockOutPickDetailQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockOutPickDetailStructList() != null && mBeans.getStockOutPickDetailStructList().size() > 0) {
                    if (pageNum == 1) {
                        mList.clear();
                    }
                    // Example with select type 3: the page holds ids A, B and C and
                    // mModifyProductList holds B, so A and C are appended. If it held all three,
                    // nothing is appended and message 4 shows the toast that the product list is
                    // done.
                    if (mSelectType == 3 || mSelectType == 4 || mSelectType == 5 || mSelectType == 2) {
                        List<StockOutPickDetailStruct> res = new ArrayList<>();
                        if (mModifyProductList != null && mModifyProductList.size() > 0) {
                            for (StockOutPickDetailStruct productStruct : mBeans.getStockOutPickDetailStructList()) {
                                String productId = productStruct.getId();
                                if (!mModifyProductList.contains(productId)) {
                                    res.add(productStruct);
                                }
                            }
                            mList.addAll(res);
                            if (res.size() == 0) {
                                mHandler.sendEmptyMessage(4);
                            }
                        } else {
                            mList.addAll(mBeans.getStockOutPickDetailStructList());
                        }
                    } else {
                        mList.addAll(mBeans.getStockOutPickDetailStructList());
                    }
                    adapter.notifyDataSetChanged();
                    // Message 1 stops the refresh animation for page 1, and message 2 stops the
                    // load-more animation for later pages.
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    // On an empty page 1, the old rows are cleared first. The screen then closes
                    // if onResume started the request; otherwise message 0 shows the empty view.
                    // An empty later page keeps the rows already shown.
                    if (pageNum == 1) {
                        if (mList != null && mList.size() > 0) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (isRequestFromOnResume) {
                            runOnUiThread(() -> {
                                ToastUtil.show(StockOutPickBatchProductActivity.this,
                                        "当前没有产品数据，返回上级"
                                );
                                finish();
                            });
                            isRequestFromOnResume = false; // 消费后重置标记
                            return;
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                //检查是否全部扫描修改过
                if (checkAllProductModified() && mList != null && mList.size() == 0) {
                    mHandler.post(() -> showAllFinishDialog());
                }

            }else {
                // A non-Ok status is handled the same way as an empty reply, except that the toast
                // that closes the screen reports a failed fetch.
                if (pageNum == 1) {
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (isRequestFromOnResume) {
                        runOnUiThread(() -> {
                            ToastUtil.show(StockOutPickBatchProductActivity.this,
                                    "获取任务产品失败，返回上级"
                            );
                            finish();
                        });
                        isRequestFromOnResume = false; // 消费后重置标记
                        return;
                    }
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(2);
                }

            }
            // Cleared after every parsed reply, so only the first reply after onResume can close
            // the screen.
            isRequestFromOnResume = false;
        } else {
            // An unparsable reply closes the screen only when onResume started the request;
            // otherwise message -1 reports the failure.
            if (isRequestFromOnResume) {
                runOnUiThread(() -> {
                    ToastUtil.show(StockOutPickBatchProductActivity.this,
                            "解析数据异常，返回上级"
                    );
                    finish();
                });
                isRequestFromOnResume = false; // 消费后重置标记
                return;
            }
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Runs on OkHttp's callback thread. State 0 opens PurchaseArrivalDetailActivity with the row
     * at mCurrentPostion; any other state sends message 4. A null parse result does nothing.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse == null) {
            return;
        }
        if (stockStateQueryResponse.getState() == 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PurchaseArrivalDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PurchaseArrivalStruct", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Static launcher; it starts PurchaseArrivalActivity with no extras.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseArrivalActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.btn_save, R.id.ll_back, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // Clears the customer name stored in UserManage before the filter dialog opens;
                // the dialog's confirm button empties the list and queries again with no filters.
                UserManage.getInstance(this).setCustomerName("");
                new QueryNameFilterDialog(
                        this,
                        "筛选条件",
                        "",
                        "确定",
                        new QueryNameFilterDialog.NoticeOnClick() {
                            @Override
                            public void onclick() {
                                LoadingUtil.showLoading(StockOutPickBatchProductActivity.this);
                                mList.clear();
                                adapter.notifyDataSetChanged();
                                isRequestFromOnResume = false;
                                getDatas("", "", "");
                            }
                        }
                ).show();

                break;
            case R.id.search_btn:
                // Starts page 1 over, filtered by the search view's current query as the product
                // name.
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                isRequestFromOnResume = false;
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "", "");
                break;
            case R.id.btn_save:
                // The save action runs 300 ms after the click, on the main thread's Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatasUpdate();
                    }
                }, 300);
                break;
        }
    }

    private void getDatasUpdate() {
        // Takes UserManage from the application context and returns at once when no token is
        // stored.
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);

        if (StringUtil.isEmpty(mUserManage.getTokenId())) {
            return;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Keeps the bound service and installs webSocketCallback on it; onServiceDisconnected
            // clears the reference.
            webSocketService = ((WebSocketService.LocalBinder) binder).getService();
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
            // WebSocket messages come in on the service's thread, so parsing and the notification
            // work move to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" registers the PDA id that the server sends. For "PdaNotice",
                    // module 0 opens the pick-task screen and module 1 opens the inventory screen
                    // from the notification; any other module is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockOutPickBatchProductActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0 are used for both notices, so both
                            // PendingIntents share request code 0.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickBatchProductActivity.this, 0, intent, 0);
                            showNotification(StockOutPickBatchProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutPickBatchProductActivity.this,
                                    "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockOutPickBatchProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickBatchProductActivity.this, 0, intent, 0);
                            showNotification(StockOutPickBatchProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutPickBatchProductActivity.this,
                                    "你有新的盘点任务");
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
            // Removes the socket id on the UI thread when the connection closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler after super.onCreate; until then
        // those view fields are null.
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 8, only result code 8 gets past this check.
        if (requestCode==8){
            if (resultCode!=8){
                return;
            }
        }
    }

    private void showAllFinishDialog() {
    }

    /**
     * Compares only the last reply in mBeans with mModifyProductList. Example: the reply holds ids
     * A and B and the list holds A, B and C, so it returns true; if the list holds only A, it
     * returns false at B.
     */
    private boolean checkAllProductModified() {
        if (mBeans == null || mBeans.getStockOutPickDetailStructList() == null || mBeans.getStockOutPickDetailStructList().size() == 0) {
            return false;
        }

        if (mModifyProductList == null || mModifyProductList.size() == 0) {
            return false;
        }
        List<StockOutPickDetailStruct> serverAllList = mBeans.getStockOutPickDetailStructList();
        for (StockOutPickDetailStruct item : serverAllList) {
            String detailId = item.getId();
            if (!mModifyProductList.contains(detailId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. The screen is finished through backHandler, and false is
        // returned afterwards.
        if (keyCode == 4) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * screen alive; messages are dropped once the activity is finishing.
     */
    static class MyHandler extends Handler {

        private WeakReference<StockOutPickBatchProductActivity> weakReference;

        MyHandler(StockOutPickBatchProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StockOutPickBatchProductActivity act = weakReference.get();
            if (act != null && !act.isFinishing()) {
                switch (msg.what) {
                    // -1 means the request failed or the reply could not be parsed. It stops both
                    // the refresh and the load-more animations, because it is not known which
                    // gesture started the request.
                    case -1:
                        act.swipeFlushView.setFlushing(false); // 停止刷新动画
                        act.swipeFlushView.setLoading(false); // 停止加载动画
                        act.productNullLy.setVisibility(View.VISIBLE);
                        LoadingUtil.hideLoading();
                        Toast.makeText(act, "获取数据失败！", Toast.LENGTH_SHORT).show();
                        break;
                    // 0 means an empty page 1: both animations stop, the empty view is shown and a
                    // "no data" toast appears.
                    case 0:
                        act.swipeFlushView.setFlushing(false); // 停止刷新动画
                        act.swipeFlushView.setLoading(false); // 停止加载动画
                        act.productNullLy.setVisibility(View.VISIBLE);
                        act.adapter.notifyDataSetChanged();
                        LoadingUtil.hideLoading();
                        Toast.makeText(act, "没有查到数据！", Toast.LENGTH_SHORT).show();
                        break;
                    // 1 follows a filled page 1 and stops only the refresh animation; 2 follows a
                    // later page and stops only the load-more animation. Both hide the empty view.
                    case 1:
                        act.adapter.notifyDataSetChanged();
                        act.swipeFlushView.setFlushing(false); // 停止刷新动画
                        act.productNullLy.setVisibility(View.GONE);
                        LoadingUtil.hideLoading();
                        break;
                    case 2:
                        act.adapter.notifyDataSetChanged();
                        act.swipeFlushView.setLoading(false); // 停止加载动画
                        act.productNullLy.setVisibility(View.GONE);
                        LoadingUtil.hideLoading();
                        break;
                    // 3 hides the loading dialog and picks the animation to stop from pageNum:
                    // page 1 reports a failed refresh with mBeans' text, and any higher page
                    // reports a failed load.
                    case 3:
                        LoadingUtil.hideLoading();
                        if (act.pageNum == 1) {
                            act.swipeFlushView.setFlushing(false); // 停止刷新动画
                            Toast.makeText(act, "刷新失败！" + act.mBeans.getText(), Toast.LENGTH_SHORT).show();
                        } else if (act.pageNum > 1) {
                            act.swipeFlushView.setLoading(false); // 停止加载动画
                            Toast.makeText(act, "加载失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // 4 only shows the toast that every product is done and asks to submit; it
                    // changes no view state.
                    case 4:
                        Toast.makeText(act, "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * Shows mBeans in the views: an Ok status with no rows hides the list and shows the empty
     * view, and a non-Ok status hides the list and shows the status name and text.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            StockOutPickBatchProductActivity.this.adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockOutPickDetailStructList() == null || mBeans.getStockOutPickDetailStructList().size() <= 0) {
                    lvTask.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                } else
                    productNullLy.setVisibility(View.GONE);
            } else {
                lvTask.setVisibility(View.GONE);
                ToastUtil.show(StockOutPickBatchProductActivity.this,
                        mBeans.getStatus().getTypeName() + ":" + mBeans.getText()
                );
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * A null reply or status reports a failed save. An Ok status finishes the screen, and the
     * status name and text are shown as a toast after any status, Ok included.
     */
    final Runnable mUpdateSaveResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(StockOutPickBatchProductActivity.this, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                StockOutPickBatchProductActivity.this.finish();
            }
            ToastUtil.show(StockOutPickBatchProductActivity.this,
                    mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText()
            );
        }
    };
}
