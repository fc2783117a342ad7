/*
 * Shows the products of one purchase arrival, loaded page by page from the server, and lets the
 * user search by text or by hardware barcode scans, open a product's detail screen and submit the
 * receipt. initView reads the PurchaseInStruct from the launching intent, sets up the list with
 * pull-to-refresh and load-more, and queries page 1. getDatas posts a PurchaseProductQuery, and
 * onLoadingDataSuccess parses the reply, fills the shared mList and sends MyHandler a message code
 * so views are touched only through the handler. The detail screen returns an updated
 * PurchaseInStruct and the ids of modified details, which hide handled products; once all are
 * handled, a dialog offers getDatasUpdate to send the whole receipt as a PurchaseInUpdate request.
 */
package com.welnotec.wtms.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.welnotec.wtms.model.entity.PurchaseInDetailStruct;
import com.welnotec.wtms.model.entity.PurchaseInDetailUpdateStruct;
import com.welnotec.wtms.model.entity.PurchaseInStruct;
import com.welnotec.wtms.model.entity.PurchaseProductStruct;
import com.welnotec.wtms.model.request.PurchaseInUpdateRequest;
import com.welnotec.wtms.model.request.PurchaseProductQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.PurchaseProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseProductAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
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
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PurchaseProductActivity extends BaseActivity {

    /**
     * Static reference to the current instance, set in initView; mUpdateSaveResults uses it to
     * show toasts and to finish the screen after a save.
     */
    static Activity activity;
    /**
     * Broadcast action, category and extra keys of a barcode decode wedge service, kept as public
     * constants.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    /**
     * Log tag used by the WebSocket callback below.
     */
    static final String TAG = "PurchaseArrivalActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.search_btn)
    Button searchBtn;

    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;

    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;

    @BindView(R.id.lv_task)
    ListView lvTask;

    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    @BindView(R.id.iv_filter)
    ImageView ivFilter;

    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @BindView(R.id.ll_filter)
    LinearLayout llFilter;

    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.ll_save)
    LinearLayout llSave;

    @BindView(R.id.ll_scan)
    LinearLayout llScan;

    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;

    @BindView(R.id.iv_scan)
    ImageView ivScan;


    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * Receipt header with its detail rows; it comes from the "PurchaseInStruct" intent extra, is
     * replaced by the detail screen's result in onActivityResult, and is the source of every field
     * in the save request.
     */
    PurchaseInStruct mPurchaseInStruct;
    /**
     * Backing list of the adapter; onLoadingDataSuccess changes it on the HTTP callback, and the
     * list is redrawn only when MyHandler or a click handler calls notifyDataSetChanged.
     */
    List<PurchaseProductStruct> mList;
    int mSelectType;
    String mProductModel, mProductName, mProductBarcode;

    String customerId;
    String mPurchaseArrivalId;
    /**
     * Last parsed query response; MyHandler case 3 reads its text and checkAllProductModified
     * compares its product ids with mModifyProductList.
     */
    PurchaseProductQueryResponse mBeans;
    /**
     * One-based page index: 1 makes onLoadingDataSuccess replace mList, any larger value appends
     * to it.
     */
    private int pageNum;
    private MyHandler mHandler;
    PurchaseProductAdapter adapter;
    /**
     * Row index of the last tapped product, later read by onLoadingCheckDataSuccess to pick the
     * row to pass on.
     */
    int mCurrentPostion = 0;
    ProductStruct mScanProductStruct;
    /**
     * Set by startDecode before a hardware decode and cleared by each list query and by
     * mScanReceiver when a barcode arrives.
     */
    boolean isScan = false;
    private SoundPool soundpool = null;
    private int soundid;
    private Vibrator mVibrator;

    String mStockInPlanId = "";
    String mStockOutPickBatchId = "";
    String mStockOutPickWaveId = "";
    String mStockOutPickOrderId = "";

    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Time in milliseconds of the last accepted startDecode call, used for its two-second
     * throttle.
     */
    private long lastClick;

    /**
     * True from the stop trigger in restartScan until the delayed start trigger or a scan result,
     * so touches in between do not send another trigger pair.
     */
    private boolean isScanning = false;

    private BroadcastReceiver scanReceiver;

    /**
     * Detail ids the detail screen reports as modified; it is passed back to that screen on each
     * open and used to filter query results. It stays null until the first result with request and
     * result code 8.
     */
    ArrayList<String> mModifyProductList;


    private BarcodeManager mBarcodeManager;

    /**
     * Layout resource for this screen, handed to the base class.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_purchase_product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @BindView fields and the @OnClick handler to the views of this activity.
        ButterKnife.bind(this);

    }

    @Override
    protected void initView() {
        // This loading indicator is hidden by MyHandler or mUpdateResults once a query answers.
        LoadingUtil.showLoading(this);

        // The "PurchaseInStruct" extra must be present, since its id is read right below; that id
        // scopes every product query.
        mPurchaseInStruct = (PurchaseInStruct) getIntent().getSerializableExtra("PurchaseInStruct");
        mSelectType = getIntent().getIntExtra("SelectType", 0);

        mPurchaseArrivalId = mPurchaseInStruct.getId();

        mStockOutPickBatchId = getIntent().getStringExtra("StockOutPickBatchId");
        mStockOutPickWaveId = getIntent().getStringExtra("StockOutPickWaveId");
        mStockOutPickOrderId = getIntent().getStringExtra("StockOutPickOrderId");

        llFilter.setVisibility(View.GONE);
        llSave.setVisibility(View.GONE);

        // The handler is created on the main thread before the first query, so its messages are
        // handled there; the WebSocket service bound here is unbound in onDestroy.
        mHandler = new MyHandler(this);
        Intent intent = new Intent(this, WebSocketService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        activity = this;
        mList = new ArrayList<>();

        adapter = new PurchaseProductAdapter(mList, this);
        lvTask.setAdapter(adapter);
        // A tap records the row and opens the multi-detail screen with request code 8, passing the
        // receipt, the product and the current modified-id list; onActivityResult takes the reply
        // when the result code is also 8.
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPostion = position;

                Intent intent = new Intent();
                intent.setClass(getActivity(), PurchaseMultiDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("PurchaseInStruct", mPurchaseInStruct);
                intent.putExtra("Product", mList.get(position));
                intent.putStringArrayListExtra("modifyProductList", mModifyProductList);

                startActivityForResult(intent, 8);
            }
        });
        // Pull-down resets to page 1, so onLoadingDataSuccess clears mList before refilling it
        // with unfiltered results.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            getDatas("", "", "");
        });
        // Load-more moves to the next page and appends; for example, after pages 1 and 2 pageNum
        // is 2, so this swipe requests page 3.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            isScan = false;
            getDatas("", "", "");
        });

        // First query with no name, model or barcode filter; onResume sends another unfiltered
        // query when the screen becomes visible.
        pageNum = 1;
        getDatas("", "", "");

        // Pressing the scan area sends a scanner trigger cycle through restartScan unless one is
        // already pending; releasing stops decoding only when getPhoneModel reports the model
        // string checked here. Returning true consumes the press, so this view also receives the
        // matching release.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (!isScanning)
                                restartScan();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        try {
                            if (getPhoneModel().equals("DT40"))
                                stopDecode();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                return true;
            }
        });
        // The styling below needs the bound SearchView, so it is skipped when the view is absent.
        if (searchView == null) {
            return;
        }
        //searchView文字
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The text field inside the SearchView is found through the framework's resource id for
        // it, then its text size is set to 12sp and a hint is shown.
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//调节文字大小

        searchView.setQueryHint("请输入产品信息或容器码");

        //searchView搜索图标
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // The search icon gets wrap-content size and is centered vertically at the left of the
        // bar.
        ImageView searchButton = searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        searchButton.setLayoutParams(lpimg);

        removeUnderLine();
    }

    /**
     * Makes the SearchView's inner plate transparent, which removes its underline; the null check
     * covers a platform where that id is not found.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Pairs with bindService in initView.
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Sets up the platform ScanManager and the beep for mScanReceiver, only on the device model
     * checked; other devices get neither.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }


    private ScanManager mScanManager;


    /**
     * Throttles to one decode per two seconds: with lastClick at 1000 ms, a call at 2500 ms sees
     * 1500 <= 2000, shows the toast and returns without updating lastClick, so the next call from
     * 3001 ms on is accepted. A running decode is stopped and the calling thread sleeps 100 ms
     * before a new decode starts.
     */
    private void startDecode() {
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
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

    /**
     * Receives a raw barcode as bytes with a separate length, turns only the first length bytes
     * into a string with the platform default charset, and runs a product query with that string
     * as the barcode filter.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);

            String barcodeStr = new String(barcode, 0, barcodelen);
            Log.i("debug", "----codetype--" + temp);
            Log.i("debug", "----barcode0--" + barcodeStr);

            getDatas("", "", barcodeStr);

        }
    };
    /**
     * Scan service actions: the first triggers scanning through a boolean "scan" extra, the second
     * carries scan results to scanReceiver.
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";

    /**
     * Sends a stop trigger, then a start trigger 80 ms later through a handler on the calling
     * thread; isScanning stays true during that gap.
     */
    private void restartScan() {
        isScanning = true;
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        new android.os.Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
            isScanning = false;
        }, 80);
    }

    /**
     * The scan receiver is registered on each resume and unregistered in onPause, so results reach
     * this screen only while it is in front. The query runs after any onActivityResult, so
     * products just reported as modified are filtered out of the refreshed list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        registerScanReceiver();
        getDatas("", "", "");
    }

    private void registerScanReceiver() {
        // Every extra of a scan broadcast is logged, then the barcode is taken from "text", else
        // "data", else "barcode": with "text" empty and "data" set to a code, the code in "data"
        // is used. An empty result sends no query, and a found one is trimmed first.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {


                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + extras.get(key));
                        }
                    }
                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + text);
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);
                    String data = intent.getStringExtra("data");
                    String barcode = null;
                    if (data == null || data.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = !TextUtils.isEmpty(data) ? data : barcode;
                    }
                    Log.d("SCAN_DEBUG", "最终条码=" + text);
                    if (!TextUtils.isEmpty(text)) {
                        getDatas("", "", text.trim());
                    }
                    isScanning = false;
                }
            }
        };
        // Only scan-data broadcasts are delivered; this local filter is separate from the filter
        // field.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);


        registerReceiver(scanReceiver, filter);


    }


    @Override
    protected void onPause() {
        super.onPause();

        // The receiver is cleared after unregistering so a later onPause does not unregister it
        // again; a stop trigger then ends any scan left running.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }


        // 确保关闭扫描
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);
        isScanning = false;
    }


    /**
     * 检查状态
     *
     * @param id
     */
    private void checkStatus(String id) {
        // Sends a StockStateQuery with data type 1 for the given id; onLoadingCheckDataSuccess
        // decides from the answer whether to open the arrival detail screen.
        final UserManage mUserManage = UserManage.getInstance(this);

        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(1);
        request.setId(id);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String responseText = response.body().string();
                onLoadingCheckDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * 获取数据
     */
    private void getDatas(String name, String model, String barcode) {
        // Builds a product query for this arrival with the given name, model and barcode filters
        // and the current pageNum. The same JSON goes into the body and into the URL with the
        // token, and the reply or failure is handed on without touching views here.
        final UserManage mUserManage = UserManage.getInstance(this);

        PurchaseProductQueryRequest request = new PurchaseProductQueryRequest();
        request.setPurchaseArrivalId(mPurchaseArrivalId);
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseProductQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                onLoadingDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends message -1, which stops both swipe indicators and shows
                // the empty view.
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Redraws the list and, from the status of mBeans, shows the empty view when an Ok reply has
     * no products or hides the list and toasts the status name and text for another status.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getPurchaseProductStructList() != null && mBeans.getPurchaseProductStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    lvTask.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvTask.setVisibility(View.GONE);
                ToastUtil.show(PurchaseProductActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * Static holder for the parsed save reply, written by onLoadingUpdataDataSuccess and read by
     * mUpdateSaveResults once it runs through the handler.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    final Runnable mUpdateSaveResults = new Runnable() {
        public void run() {
            // A reply that did not parse or has no status counts as a failed save.
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(activity, "保存失败");
                return;
            }
            // An Ok status closes the screen, and the status name and text are shown in every case
            // that reaches here.
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                activity.finish();
            }
            ToastUtil.show(activity, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
        }
    };

    /**
     * 更新Data
     */
    protected void onLoadingUpdataDataSuccess(String response) {
        // Dates are parsed in the server's "yyyy-MM-dd HH:mm:ss" form; a parse error leaves
        // mBeansUpdate null so the posted runnable reports a failed save.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }
        mHandler.post(mUpdateSaveResults);
    }

    /**
     * 获取Data
     */
    protected void onLoadingDataSuccess(String response) {
        // An empty reply parses to null and is handled like a network failure with message -1.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, PurchaseProductQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                // 有数据
                if (mBeans.getPurchaseProductStructList() != null && mBeans.getPurchaseProductStructList().size() > 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNum == 1) {
                        mList.clear();
                    }

                    // 如果已经修改过 则过滤掉已操作过的产品
                    List<PurchaseProductStruct> res = new ArrayList<>();
                    // Products whose detail id is in mModifyProductList are dropped: with ids A, B
                    // and C returned and B modified, only A and C are added. When every product on
                    // the page is dropped, message 4 tells the user the list is done.
                    if (mModifyProductList != null && mModifyProductList.size() > 0) {

                        for (PurchaseProductStruct productStruct : mBeans.getPurchaseProductStructList()) {
                            String purchaseDetailId = productStruct.getId();
                            if (!mModifyProductList.contains(purchaseDetailId)) {
                                res.add(productStruct);
                            }
                        }
                        mList.addAll(res);

                        if (res.size() == 0) {
                            mHandler.sendEmptyMessage(4);
                        }
                    } else {
                        mList.addAll(mBeans.getPurchaseProductStructList());
                    }

                    // Message 1 ends the pull-to-refresh indicator, message 2 the load-more
                    // indicator.
                    if (pageNum == 1)
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessage(2);

                    // 检查是否所有产品都已修改
                    if (checkAllProductModified()) {
                        // 检查列表是否已做完
                        if (mList != null && mList.size() == 0) {
                            // The finish dialog opens only when every product in this reply was
                            // modified and the list is empty; for example, page 1 returns A and B,
                            // both modified, so the list is cleared, nothing is added and the
                            // dialog appears.
                            mHandler.post(this::showAllFinishDialog);
                        }
                    }

                } else {
                    // No products: page 1 clears the list and shows the empty view with message 0;
                    // a later page only stops loading with message 2.
                    if (pageNum == 1) {
                        mList.clear();
                        mHandler.sendEmptyMessage(0);
                    } else
                        mHandler.sendEmptyMessage(2);
                }
            } else {
                // A status other than Ok clears page 1 and toasts the server's text; on a later
                // page it only stops loading.
                if (pageNum == 1) {
                    if (mList != null && mList.size() > 0)
                        mList.clear();
                    runOnUiThread(() -> ToastUtil.show(PurchaseProductActivity.this, mBeans.getText()));
                } else
                    mHandler.sendEmptyMessage(2);
            }
        } else
            mHandler.sendEmptyMessage(-1);
    }

    /**
     * 检查状态结果
     */
    protected void onLoadingCheckDataSuccess(String response) {
        // State 0 opens the arrival detail screen with the row at mCurrentPostion; any other state
        // shows the "list done" toast through message 4.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);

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


    /**
     * Starts PurchaseArrivalActivity from any context.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseArrivalActivity.class);
        context.startActivity(intent);
    }


    /**
     * Search reloads page 1 with the SearchView text as the product name filter. The filter dialog
     * first clears the stored customer name and, on confirm, reloads with no filters at the
     * current pageNum. Save calls getDatasUpdate after 300 ms.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.btn_save, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_btn:

                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "", "");


                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter: {
                UserManage.getInstance(this).setCustomerName("");
                QueryNameFilterDialog dialog = new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(PurchaseProductActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        getDatas("", "", "");
                    }
                });
                dialog.show();
                break;
            }

            case R.id.btn_save: {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getDatasUpdate();
                            }
                        },
                        300);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Sends the whole receipt as a PurchaseInUpdate request, and does nothing when the user has no
     * token.
     */
    private void getDatasUpdate() {
        final UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        if (StringUtil.isEmpty(mUserManage.getTokenId())) {
            return;
        }
        PurchaseInUpdateRequest request = new PurchaseInUpdateRequest();

        request.setProviderId(mPurchaseInStruct.getProviderId());
        request.setId(mPurchaseInStruct.getId());
        request.setRemark(mPurchaseInStruct.getRemark());
        request.setTotal(mPurchaseInStruct.getTotal());


        // 排序 修改批量条码
        List<PurchaseInDetailStruct> cloneDatas = new ArrayList<>();
        // Sort numbers run in order through each detail and its batch rows: detail D1 with batches
        // b1 and b2, then D2 with none, gives D1=1, b1=2, b2=3, D2=4. The numbers are written into
        // the receipt's own detail objects.
        int sortIndex = 1;
        for (int i = 0; i < mPurchaseInStruct.getPurchaseInDetailStructList().size(); i++) {
            ((PurchaseInDetailStruct) mPurchaseInStruct.getPurchaseInDetailStructList().get(i)).setSort(sortIndex);

            sortIndex++;
            List<PurchaseInDetailStruct> structs = ((PurchaseInDetailStruct) mPurchaseInStruct.getPurchaseInDetailStructList().get(i)).getMutilBatchDatas();
            for (int j = 0; j < structs.size(); j++) {
                structs.get(j).setSort(sortIndex);
                cloneDatas.add(structs.get(j));
                sortIndex++;
            }
        }

        // The main details are put in front of the collected batch rows, so the example above is
        // sent as D1, D2, b1, b2 with their sort values 1, 4, 2, 3.
        cloneDatas.addAll(0, mPurchaseInStruct.getPurchaseInDetailStructList());

        // Each row is copied into an update struct; the row's id goes in as the purchase arrival
        // detail id.
        List<PurchaseInDetailUpdateStruct> listUpdate = new ArrayList<>();
        for (int i = 0; i < cloneDatas.size(); i++) {
            PurchaseInDetailStruct stock = (PurchaseInDetailStruct) cloneDatas.get(i);
            PurchaseInDetailUpdateStruct stockOutPickBatchDetailUpdate = new PurchaseInDetailUpdateStruct();

            stockOutPickBatchDetailUpdate.setWarehouseId(stock.getWarehouseId());
            stockOutPickBatchDetailUpdate.setProductId(stock.getProductId());
            stockOutPickBatchDetailUpdate.setBatchNumber(stock.getBatchNumber());
            stockOutPickBatchDetailUpdate.setPurchaseArrivalDetailId(stock.getId());
            stockOutPickBatchDetailUpdate.setQuantityPlan(stock.getQuantityPlan());
            stockOutPickBatchDetailUpdate.setQuantityFact(stock.getQuantityFact());
            stockOutPickBatchDetailUpdate.setPrice(stock.getPrice());
            stockOutPickBatchDetailUpdate.setTotal(stock.getTotal());
            stockOutPickBatchDetailUpdate.setReason(stock.getReason());
            stockOutPickBatchDetailUpdate.setSort(stock.getSort());
            stockOutPickBatchDetailUpdate.setProductionDate(stock.getProductionDate());
            stockOutPickBatchDetailUpdate.setExpiryDate(stock.getExpiryDate());

            listUpdate.add(stockOutPickBatchDetailUpdate);
        }
        request.setPurchaseInDetailUpdateStructList(listUpdate);

        // Protected fields are left out of the JSON, and dates use the server's format.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseInUpdate&&parameter=" + params;

        // The reply goes to onLoadingUpdataDataSuccess; a network failure shows an error toast on
        // the UI thread.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                onLoadingUpdataDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(PurchaseProductActivity.this, "网络错误"));
            }
        });
    }


    /**
     * Only request code 8 with result code 8 is handled: the returned receipt and modified-id list
     * replace the current ones when data is present, and the onResume that follows re-queries with
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8:
                switch (resultCode) {
                    case 8:
                        // 其它页面返回的详情 接收后 更新至界面
                        if (data != null) {

                            mPurchaseInStruct = (PurchaseInStruct) data.getSerializableExtra("mPurchaseInStruct");
                            mModifyProductList = data.getStringArrayListExtra("modifyProductList");

                        }

                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen here and the release event is reported as not handled.
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    /**
     * Turns result codes from the HTTP callbacks into UI updates on the main thread. It holds the
     * activity only through a WeakReference, so the handler does not keep the screen alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<PurchaseProductActivity> weakReference;

        MyHandler(PurchaseProductActivity activity) {
            weakReference = new WeakReference<PurchaseProductActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 means no products: both indicators stop, the empty view is shown and the
                // user is told no data was found.
                case 0: {
                    // 无数据
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    weakReference.get().adapter.notifyDataSetChanged();

                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Code 3 stops whichever indicator matches pageNum and shows a failure toast,
                // adding the server text of mBeans on page 1.
                case 3: {
                    LoadingUtil.hideLoading();

                    // 获取结果
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！" + weakReference.get().mBeans.getText(), Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Code 4 tells the user every product is done and the receipt can be submitted.
                case 4: {
                    Toast.makeText(weakReference.get(), "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                    break;
                }


                // Code -1 means the fetch failed: both indicators stop and the empty view is
                // shown.
                case -1: {
                    // 获取数据失败
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Keeps the bound service in webSocketService and registers webSocketCallback on it; the
        // reference is cleared when the service disconnects.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //获得 webSocketService 这样我们就可以在 Activity 里操控 Service 了
            webSocketService = ((WebSocketService.LocalBinder) service).getService();

            //设置回调 回调中切换到 UI 线程进行 UI 操作
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        // Each message is parsed as JSON on the UI thread and matched on its method name; other
        // method names are ignored.
        @Override
        public void onMessage(String text) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // A connection message passes the reported device id to addSocketId.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");

                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        // A notice with module 0 posts a notification and toast for a new picking
                        // task that opens StockOutPickActivity; module 1 does the same for a
                        // stocktaking task with InventoryActivity.
                        Log.d(TAG, "PdaNotice");


                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(PurchaseProductActivity.this,
                                    StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseProductActivity.this, 0, intent, 0);
                            showNotification(PurchaseProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(PurchaseProductActivity.this, "你有新的分拣任务");

                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PurchaseProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseProductActivity.this, 0, intent, 0);
                            showNotification(PurchaseProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);

                            ToastUtil.show(PurchaseProductActivity.this, "你有新的盘点任务");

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

        // When the socket closes, deleteSocketId runs on the UI thread.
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

    /**
     * 所有产品处理完毕后弹出确认完成入库的窗口
     */
    private void showAllFinishDialog() {

        // Shows a non-cancelable dialog with supplier name and order number, each shown blank when
        // missing. Complete calls getDatasUpdate after 300 ms; Cancel dismisses it and asks for
        // confirmation before leaving the screen.
        if (mPurchaseInStruct == null) return;

        String providerName;

        if (TextUtils.isEmpty(mPurchaseInStruct.getProviderName())) {
            providerName = "";
        } else
            providerName = mPurchaseInStruct.getProviderName();

        String orderNo;
        if (TextUtils.isEmpty(mPurchaseInStruct.getPurchaseOrderSn()))
            orderNo = "";
        else
            orderNo = mPurchaseInStruct.getPurchaseOrderSn();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("确认完成入库")
                .setMessage("供应商：" + providerName + "\n入库单号：" + orderNo + "\n所有产品已处理完毕，是否提交完成？")
                .setPositiveButton("完成", (dialog, which) -> new android.os.Handler().postDelayed(
                        () -> getDatasUpdate(),
                        300)).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            NoticeDialog dialog1 = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                @Override
                public void onclick() {
                    finish();
                }
            });
            dialog1.show();
        }).setCancelable(false);
        builder.show();
    }

    /**
     * Returns true only when the latest reply has at least one product and every product id is in
     * mModifyProductList; with ids A and B returned and only A modified, it returns false at B.
     */
    private boolean checkAllProductModified() {

        if (mBeans == null || mBeans.getPurchaseProductStructList() == null || mBeans.getPurchaseProductStructList().size() == 0) {
            return false;
        }

        if (mModifyProductList == null || mModifyProductList.size() == 0) {
            return false;
        }
        List<PurchaseProductStruct> serverAllList = mBeans.getPurchaseProductStructList();
        for (PurchaseProductStruct item : serverAllList) {
            String detailId = item.getId();
            if (!mModifyProductList.contains(detailId)) {
                return false;
            }
        }
        return true;
    }

}
