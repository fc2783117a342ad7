/*
 * Lists the products of one purchase arrival and lets the user scan, search or page through them,
 * open each one in a detail screen, and submit the arrival once the work is done. initView reads
 * the arrival and pick ids from the launching intent, binds the WebSocket service and loads page
 * 1. Pull-to-refresh, load-more, the search button, hardware scan broadcasts and onResume all go
 * through getDatas with the shared pageNum. Each reply is parsed on the main thread by
 * onLoadingDataSuccess, which fills mList in place and signals MyHandler to update the list and
 * spinners. The detail screen returns the ids of processed products, which later loads filter out
 * for some select types, and when nothing is left a dialog offers the PurchaseArrivalUpdate
 * submit.
 */
package com.welnotec.wtms.ui.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.device.ScanManager;
import android.graphics.Color;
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
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.PurchaseArrivalUpdateRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.ProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalProductAdapter;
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

/**
 * 采购单扫码入库的产品
 */
public class PurchaseArrivalProductActivity extends BaseActivity {

    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    static final String TAG = "PurchaseArrivalActivity";
    /**
     * Last PurchaseArrivalUpdate reply, written on the network thread and read by
     * mUpdateSaveResults on the main thread; being static, it is shared by every instance of this
     * activity.
     */
    static StockOutPickUpdateResponse mBeansUpdate;
    PurchaseArrivalProductAdapter adapter;
    String customerId;
    /**
     * Select type from the "SelectType" extra, 0 when absent; it is sent with every product query,
     * and the values 2, 3, 4 and 5 turn on the processed-product filter in onLoadingDataSuccess.
     */
    int mSelectType;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.lv_task)
    ListView lvTask;
    ProductStruct mScanProductStruct;

    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;

    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_save)
    LinearLayout llSave;

    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;

    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private MyHandler mHandler;

    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * One-based page sent with each query; every fresh load resets it to 1 and load-more
     * increments it, and onLoadingDataSuccess reads it to decide whether to clear mList and which
     * handler message to send.
     */
    private int pageNum;//页码
    private long lastClick;
    /**
     * Backing list of the adapter, created once in initView; it is only cleared and appended,
     * never reassigned, so the adapter keeps seeing the same list after notifyDataSetChanged.
     */
    List<ProductStruct> mList;
    /**
     * Latest parsed product query reply, overwritten by every load and read afterwards by
     * checkAllProductModified.
     */
    ProductQueryResponse mBeans;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Id of the arrival, copied from mPurchaseArrivalStruct in initView and sent as the purchase
     * arrival filter of every product query.
     */
    String mPurchaseArrivalId;
    /**
     * Arrival shown by this screen; it comes from the launching intent, is replaced by the copy
     * the detail screen returns, and is used for the submit request and the finish dialog.
     */
    PurchaseArrivalStruct mPurchaseArrivalStruct;
    String mStockOutPickOrderId = "";
    int mCurrentPostion = 0;
    boolean isScan = false;
    private ScanManager mScanManager;
    private SoundPool soundpool = null;
    private int soundid;

    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
    /**
     * True from a touch on the scan area until a scan data broadcast arrives or the activity
     * pauses; while it is set, further touch-downs do not restart the scanner.
     */
    private boolean isScanning = false;
    private BroadcastReceiver scanReceiver;


    String mStockInPlanId = "";
    String mProductName;
    String mProductModel;
    String mProductBarcode;

    private Vibrator mVibrator;
    //分拣ID
    String mStockOutPickBatchId = "";
    String mStockOutPickWaveId = "";

    // 扫码头以字节数组广播的条码
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodeLength = intent.getIntExtra("length", 0);
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            String barcodeStr = new String(barcode, 0, barcodeLength);
            Log.i("debug", "----codetype--" + barcodeType);
            Log.i("debug", "----barcode0--" + barcodeStr);
            pageNum = 1;
            getDatas("", "", barcodeStr);
        }
    };

    private void initScan() {

        String phoneModel = getPhoneModel();

        if (phoneModel.equals("DT40")) {
            mScanManager = new ScanManager();
            mScanManager.openScanner();

            mScanManager.switchOutputMode(0);
            soundpool = new SoundPool(1, 5, 100);
            soundid = soundpool.load("/etc/Scan_new.ogg", 1);
        } else {
            return;
        }
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_purchase_arrival_product;
    }

    @Override
    protected void initView() {
        // The loading overlay shown here is hidden by the MyHandler message that ends the first
        // request.
        LoadingUtil.showLoading(this);
        mPurchaseArrivalStruct = (PurchaseArrivalStruct) getIntent().getSerializableExtra("PurchaseArrivalStruct");
        mSelectType = getIntent().getIntExtra("SelectType", 0);
        // The "PurchaseArrivalStruct" extra is required, because its id is read at once and keys
        // every product query.
        mPurchaseArrivalId = mPurchaseArrivalStruct.getId();
        // The pick batch, wave and order ids are optional extras; getStringExtra gives null for an
        // absent one, and they are sent as they are in every product query.
        mStockOutPickBatchId = getIntent().getStringExtra("StockOutPickBatchId");
        mStockOutPickWaveId = getIntent().getStringExtra("StockOutPickWaveId");
        mStockOutPickOrderId = getIntent().getStringExtra("StockOutPickOrderId");
        llFilter.setVisibility(View.GONE);


        // The handler is created here, on the main thread and before the first getDatas, because
        // request failures and list results are delivered through it and its messages must run on
        // the main thread.
        mHandler = new MyHandler(this);
        Intent intent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE creates the WebSocket service if it is not running; the binding lasts
        // until onDestroy unbinds it, and serviceConnection installs the message callback once
        // connected.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        mList = new ArrayList<>();
        adapter = new PurchaseArrivalProductAdapter(mList, this);
        lvTask.setAdapter(adapter);

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is remembered, and the detail screen gets the product, the
                // arrival and the ids already processed; request code 8 is matched in
                // onActivityResult, which also requires result code 8.
                mCurrentPostion = position;

                Intent intent = new Intent();
                intent.setClass(getActivity(), PurchaseArrivalDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("PurchaseArrivalStruct", mPurchaseArrivalStruct);
                intent.putExtra("Product", mList.get(position));
                intent.putStringArrayListExtra("modifyProductList", mModifyProductList);
                startActivityForResult(intent, 8);
            }
        });


        // 下拉刷新
        swipeFlushView.setOnFlushListener(() -> {
            // Pull-to-refresh restarts at page 1 with no filters; clearing isRequestFromOnResume
            // makes an empty or failed reply go through the handler messages instead of the
            // server-text toast.
            pageNum = 1;
            isScan = false;
            isRequestFromOnResume = false;
            getDatas("", "", "");
        });

        // 加载更多
        swipeFlushView.setOnLoadListener(() -> {
            // Load-more asks for the next page, for example page 3 after pages 1 and 2; if that
            // page is empty, message 2 stops the spinner and the list stays as it is.
            pageNum++;
            isScan = false;
            isRequestFromOnResume = false;
            getDatas("", "", "");
        });

        // Initial load of page 1 with no name, model or barcode filter.
        pageNum = 1;
        getDatas("", "", "");
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the scan area triggers the scanner through restartScan, and releasing
                // it stops decoding on one device model; exceptions are only printed, so the
                // gesture cannot crash the screen.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        try {
                            if (!isScanning) {
                                restartScan();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 松开
                        try {
                            if (getPhoneModel().equals("DT40"))
                                stopDecode();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this view receive the
                // matching ACTION_UP.
                return true;
            }
        });
        // Without the search view the styling below is skipped.
        if (searchView == null) {
            return;
        }
        // 修改默认文本的字体
        int id = searchView
                .getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        // The platform SearchView has no public getter for its inner text field, so it is looked
        // up by its framework id name and its text is set to 12sp.
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称");

        // 修改搜索图标
        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // The magnifier icon is found the same way and given wrap-content size, aligned left and
        // centred vertically.
        ImageView searchButton = (ImageView) searchView.findViewById(searchImgId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }

    /**
     * Clears the background of the search view's inner plate, which draws the underline under the
     * query; if that id is not found the view is left unchanged.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in initView.
        unbindService(serviceConnection);
    }


    private void startDecode() {
        if ((System.currentTimeMillis() - lastClick) <= 2000) {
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
     * Simulates a scanner restart by sending the software trigger broadcast with "scan" false,
     * then, 80 ms later on the main thread, with "scan" true. isScanning is set first so repeated
     * touch-downs do not queue more restarts, and the scan data receiver clears it.
     */
    private void restartScan() {
        isScanning = true;

        // 1. 先关闭扫码
        Intent closeIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        closeIntent.putExtra("scan", false);
        sendBroadcast(closeIntent);

        // 2. 延迟80ms后重新开启扫码，模拟重启
        new Handler().postDelayed(() -> {
            Intent openIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            openIntent.putExtra("scan", true);
            sendBroadcast(openIntent);
        }, 80);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only when absent; onPause unregisters it and sets the field
        // to null, so each resume registers exactly one.
        if (scanReceiver == null) {
            registerScanReceiver();
        }

        // Each resume reloads page 1, which also applies a processed-product list just returned by
        // the detail screen, since onActivityResult runs before onResume. The flag makes an empty
        // or failed reply show a toast instead of the empty-list handling.
        isRequestFromOnResume = true;
        pageNum = 1;
        getDatas("", "", "");
    }

    /**
     * Builds and registers a receiver for scan data broadcasts; it runs on the main thread, so it
     * can start a query directly.
     */
    private void registerScanReceiver() {
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The barcode is taken from the "text" extra, or from the "data" or "barcode"
                // value when it is empty.
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {
                    // 打印所有字段
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }
                    // 条码取自 text 字段
                    String barcode = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + barcode);
                    String intentStr = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + intentStr);
                    String data = intent.getStringExtra("data");
                    if (data == null || data.isEmpty()) {
                        data = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(barcode)) {
                        barcode = data;
                    }


                    Log.d("SCAN_DEBUG", "最终条码=" + barcode);
                    // Example: text empty, data null and barcode " 6901 " give barcode " 6901 ",
                    // so page 1 is queried for "6901". An empty result sends no query, but
                    // isScanning is still cleared below.
                    if (!TextUtils.isEmpty(barcode)) {
                        pageNum = 1;
                        getDatas("", "", barcode.trim());
                    }
                    // 扫码结束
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
        // Unregisters the scan receiver before the screen goes to the background and nulls it so
        // onResume registers a fresh one.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        // 关闭扫码
        Intent closeIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        // The scanner is switched off through the software trigger and isScanning is cleared, so a
        // touch after resuming can start a new scan.
        closeIntent.putExtra("scan", false);
        sendBroadcast(closeIntent);

        isScanning = false;
    }

    private void checkStatus(String itemId) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest mInventoryQueryRequest = new StockStateQueryRequest();
        mInventoryQueryRequest.setDataType(1);
        mInventoryQueryRequest.setId(itemId);

        Gson gson = new Gson();
        String parameter = gson.toJson(mInventoryQueryRequest);

        RequestBody body = RequestBody.create(LoginActivity.JSON, parameter);
        String mInventoryQueryUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + parameter;
        HttpUtil.sendOkHttpRequest(mInventoryQueryUrl, body, new Callback() {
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

    // 网络请求
    private void getDatas(String name, String model,String bc) {
        // Builds one ProductQuery request from the ids taken from the intent, the current pageNum
        // and the given filters, where name, model and bc fill the product name, model and
        // barcode; callers pass empty strings for filters they do not use. The reply arrives on
        // the network thread.
        UserManage mUserManage = UserManage.getInstance(this);
        ProductQueryRequest mProductQueryRequest = new ProductQueryRequest();
        mProductQueryRequest.setSelectType(mSelectType);
        mProductQueryRequest.setCustomerId(customerId);
        // 设置分拣Id字段
        mProductQueryRequest.setStockOutPickBatchId(mStockOutPickBatchId);
        mProductQueryRequest.setPurchaseArrivalId(mPurchaseArrivalId);
        mProductQueryRequest.setStockOutPickWaveId(mStockOutPickWaveId);
        mProductQueryRequest.setStockOutPickOrderId(mStockOutPickOrderId);
        mProductQueryRequest.setProductName(name);
        mProductQueryRequest.setProductBarcode(bc);
        mProductQueryRequest.setProductModel(model);

        mProductQueryRequest.setPage(pageNum);
        Gson gson = new Gson();
        String parameter = gson.toJson(mProductQueryRequest);

        RequestBody body = RequestBody.create(LoginActivity.JSON, parameter);
        // The same JSON parameter goes in both the URL and the body. A failed request sends
        // message -1, which stops the loading indicator.
        String mProductQueryUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery&&parameter=" + parameter;
        HttpUtil.sendOkHttpRequest(mProductQueryUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                // onLoadingDataSuccess changes mList and the adapter, so it is moved to the main
                // thread.
                runOnUiThread(() -> onLoadingDataSuccess(responseText));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }
        });
    }


    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getProductStructList() != null && mBeans.getProductStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    lvTask.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvTask.setVisibility(View.GONE);
                ToastUtil.show(PurchaseArrivalProductActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * Runs on the main thread with the last update reply: a missing reply or status is reported as
     * a failed save, Ok finishes the screen, and the status name and server text are shown both
     * for Ok and for any other status.
     */
    final Runnable mUpdateSaveResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(PurchaseArrivalProductActivity.this, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {
                finish();
            }
            ToastUtil.show(PurchaseArrivalProductActivity.this, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());


        }
    };

    /**
     * Set only by onResume and cleared by every other load trigger, so only the reply to a resume
     * load takes the toast path.
     */
    private boolean isRequestFromOnResume = false; // 标记请求是否来自 onResume

    /**
     * Holds the activity weakly and drops messages once it is gone or finishing, so a late network
     * reply neither keeps it alive nor touches its views. what codes: -1 parse or request
     * failure, 0 nothing found, 1 first page loaded, 2 more loaded, 3 load failure, 4 every
     * product processed.
     */
    static class MyHandler extends Handler {
        private WeakReference<PurchaseArrivalProductActivity> weakReference;

        MyHandler(PurchaseArrivalProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PurchaseArrivalProductActivity act = weakReference.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // A failed request leaves mList as it was but makes the empty placeholder visible
                // and stops both spinners.
                case -1:
                    act.swipeFlushView.setFlushing(false);
                    act.swipeFlushView.setLoading(false);
                    act.productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(act, "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // Message 0 also refreshes the adapter, because the list may just have been
                // cleared.
                case 0:
                    act.swipeFlushView.setFlushing(false);
                    act.swipeFlushView.setLoading(false);
                    act.productNullLy.setVisibility(View.VISIBLE);
                    act.adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    Toast.makeText(act, "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                // Message 1 ends a page-1 load, so it stops the pull-to-refresh spinner; message 2
                // ends a later page and stops the load-more spinner instead.
                case 1:
                    act.adapter.notifyDataSetChanged();
                    act.swipeFlushView.setFlushing(false);
                    act.productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    act.adapter.notifyDataSetChanged();
                    act.swipeFlushView.setLoading(false);
                    act.productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 3:
                    LoadingUtil.hideLoading();
                    if (act.pageNum == 1) {
                        act.swipeFlushView.setFlushing(false);

                        Toast.makeText(act, "刷新失败！" + act.mBeans.getText(), Toast.LENGTH_SHORT).show();
                    } else if (act.pageNum > 1) {
                        act.swipeFlushView.setLoading(false);
                        Toast.makeText(act, "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    Toast.makeText(act, "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    // 成功处理结果
    protected void onLoadingCheckDataSuccess(String responseData) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse mBeans = gson.fromJson(responseData, StockStateQueryResponse.class);
        if (mBeans.getState() == 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PurchaseArrivalDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PurchaseArrivalStruct", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    // 成功处理结果
    protected void onLoadingUpdataDataSuccess(String responseData) {

        // Called on the network thread; only a JsonParseException is caught, and it leaves
        // mBeansUpdate null so mUpdateSaveResults reports the save as failed. The result is posted
        // to mHandler to be shown on the main thread.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(responseData, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }
        mHandler.post(mUpdateSaveResults);
    }

    protected void onLoadingDataSuccess(String responseData) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A null parse result goes to the last branch, which reports a parse error.
        mBeans = gson.fromJson(responseData, ProductQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getProductStructList() != null && mBeans.getProductStructList().size() > 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNum == 1) {
                        mList.clear();
                    }
                    // For select types 2 to 5, products whose id is in mModifyProductList are
                    // dropped. Example: the page returns p1 and p2 and p1 was processed, so only
                    // p2 is added; if both were processed nothing is added and message 4 tells the
                    // user to submit. With no processed ids the page is added whole.
                    if (mSelectType == 3 || mSelectType == 4 || mSelectType == 5 || mSelectType == 2) {
                        // 过滤掉已处理过的产品
                        List<ProductStruct> res = new ArrayList<>();
                        if (mModifyProductList != null && mModifyProductList.size() > 0) {
                            for (ProductStruct productStruct : mBeans.getProductStructList()) {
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
                            mList.addAll(mBeans.getProductStructList());
                        }
                    } else {
                        mList.addAll(mBeans.getProductStructList());
                    }
                    // The adapter is refreshed here and again when the handler message below is
                    // handled.
                    adapter.notifyDataSetChanged();
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    // An Ok reply with no products: on page 1 the list is emptied, on later pages
                    // message 2 just stops the load-more spinner.
                    if (pageNum == 1) {
                        if (mList != null && mList.size() > 0) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // For a request from onResume, the server text is shown and the method
                        // returns before the handler message and the finish-dialog check, clearing
                        // the flag on the way out.
                        if(isRequestFromOnResume){
                            runOnUiThread(()-> ToastUtil.show(this,mBeans.getText()));
                            isRequestFromOnResume = false;
                            return;
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }

                // This shows the finish dialog only when every product on the last page is already
                // in mModifyProductList and nothing is left to display. It is posted to the
                // handler, so it runs after the list messages sent above.
                if (checkAllProductModified() && mList != null && mList.size() == 0) {
                    mHandler.post(()->{
                        showAllFinishDialog();
                    });
                }
            } else {
                // A non-Ok status is handled like an empty reply, with a fixed failure text for a
                // request from onResume.
                if (pageNum == 1) {
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(isRequestFromOnResume){
                        runOnUiThread(()-> ToastUtil.show(this,"获取任务产品失败"));
                        isRequestFromOnResume = false;
                        return;
                    }
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(2);
                }

            }
            // The flag is cleared after every parsed reply, so it affects only the reply to the
            // request that set it.
            isRequestFromOnResume = false;
        } else {
            // A reply that did not parse is reported as a toast for a request from onResume,
            // otherwise as message -1.
            if(isRequestFromOnResume){
                runOnUiThread(()-> ToastUtil.show(this,"解析数据异常"));
                isRequestFromOnResume = false;
                return;
            }
            mHandler.sendEmptyMessage(-1);
        }

    }

    @Override
    protected void initData() {
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseArrivalActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.btn_save, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The save button submits the arrival through getDatasUpdate 300 ms later on the main
            // thread; the finish dialog's positive button uses the same path.
            case R.id.btn_save:
                // 手动点击完成按钮时，执行更新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatasUpdate();
                    }
                }, 300);
                break;
            case R.id.ll_filter:
                UserManage.getInstance(this).setCustomerName("");
                // The customer name is cleared before the filter dialog opens. Confirming reloads
                // the first page with no filters.
                new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(PurchaseArrivalProductActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        isRequestFromOnResume = false;
                        pageNum = 1;
                        getDatas("", "", "");
                    }
                }).show();
                break;
            case R.id.search_btn:
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                isRequestFromOnResume = false;
                // The search uses the typed name as the only filter and starts again at page 1.
                pageNum = 1;
                getDatas(searchView.getQuery().toString() , "","");
                break;
        }
    }

    /**
     * 完成更新
     */
    private void getDatasUpdate() {
        // Sends PurchaseArrivalUpdate carrying the arrival id, which submits this arrival; it does
        // nothing when no token is stored, and the reply is handled by onLoadingUpdataDataSuccess.
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        if (StringUtil.isEmpty(mUserManage.getTokenId())) {
            return;
        }
        PurchaseArrivalUpdateRequest productQueryRequest = new PurchaseArrivalUpdateRequest();
        productQueryRequest.setId(mPurchaseArrivalStruct.getId());
        // This Gson skips fields declared protected, so such fields of the request are not sent in
        // the parameter.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String parameter = gson.toJson(productQueryRequest);
        RequestBody body = RequestBody.create(LoginActivity.JSON, parameter);
        // As in getDatas, the JSON parameter travels both in the URL and in the body.
        String mProductQueryUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseArrivalUpdate&&parameter=" + parameter;
        HttpUtil.sendOkHttpResponse(mProductQueryUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                onLoadingUpdataDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; the screen stays open, so the user can
                // press save again.
                runOnUiThread(() -> ToastUtil.show(PurchaseArrivalProductActivity.this, "网络请求失败，数据未保存"));
            }
        });
    }


    /**
     * Ids of products already processed, as returned by the detail screen; null until the first
     * such result, and passed to the detail screen on each tap.
     */
    ArrayList<String> mModifyProductList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }


    // 详情页返回后，更新单据与已处理的产品列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail screen with result code 8 is used; any other result keeps
        // the current arrival and processed list.
        if (requestCode == 8) {
            if (resultCode != 8) {
                return;
            }
            if (data != null) {
                // Both values are replaced, and a missing extra sets the field to null; the reload
                // in onResume then filters with the new list.
                mPurchaseArrivalStruct = (PurchaseArrivalStruct) data.getSerializableExtra("mPurchaseArrivalStruct");
                mModifyProductList = data.getStringArrayListExtra("modifyProductList");

            }

        }
    }


    /**
     * 比较本地已处理的产品是否覆盖了服务器返回的全部产品
     */
    private boolean checkAllProductModified() {
        // True only when the last reply had products, the processed list is non-empty, and every
        // product id of that reply is in it. Example: reply ids a and b with processed a, b and c
        // give true; processed a alone gives true after a, then false at b, and the loop stops.
        boolean isAllModified = false;
        if (mBeans != null && mBeans.getProductStructList() != null && mBeans.getProductStructList().size() != 0
                && mModifyProductList != null && mModifyProductList.size() != 0) {
            List<ProductStruct> serverAllList = mBeans.getProductStructList();
            for (ProductStruct item : serverAllList) {
                String detailId = item.getId();
                if (!mModifyProductList.contains(detailId)) {
                    isAllModified = false;
                    break;  // 只要发现一个未在 mModifyProductList 中的，立即退出循环
                }
                isAllModified = true;
            }
        }
        return isAllModified;  // 默认返回 false
    }

    private void showAllFinishDialog() {
        // The provider name falls back to an empty string when there is no arrival.
        String providerName = "";
        if (mPurchaseArrivalStruct != null) {
            providerName = mPurchaseArrivalStruct.getProviderName();
        }
        String arrivalId = mPurchaseArrivalStruct.getPurchaseOrderSn();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("全部产品已处理完成");
        String msg = "供应商：" + providerName + "\n入库单号：" + arrivalId;
        builder.setMessage(msg);
        builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                // Confirming submits the arrival after 300 ms, as the save button does, and a
                // successful update reply finishes the screen; cancelling just closes the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatasUpdate();
                    }
                }, 300);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();

            }
        });

        // The dialog cannot be dismissed with back or an outside touch, so the user must pick one
        // of the two buttons.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Once connected, the service reference is kept and this activity's callback is set on it; a
     * disconnect only drops the reference.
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

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String text) {
            // The callback may be called off the main thread, so parsing and all UI work are
            // posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // Each message names a method: PdaConnected registers the PDA id from the
                    // parameter, and PdaNotice raises a notification and a toast for module 0,
                    // pick tasks, or module 1, inventory tasks; any other method or module is
                    // ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            // 分拣通知
                            Intent notificationIntent = new Intent(PurchaseArrivalProductActivity.this, StockOutPickActivity.class);
                            // Tapping the notification opens StockOutPickActivity; request code 0
                            // and no flags are used for the pending intent.
                            PendingIntent intent = PendingIntent.getActivity(PurchaseArrivalProductActivity.this, 0, notificationIntent, 0);
                            showNotification(PurchaseArrivalProductActivity.this, "HT-智能仓储", "你有新的分拣任务", intent);
                            ToastUtil.show(PurchaseArrivalProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            // 盘点
                            Intent notificationIntent = new Intent(PurchaseArrivalProductActivity.this, InventoryActivity.class);
                            PendingIntent intent = PendingIntent.getActivity(PurchaseArrivalProductActivity.this, 0, notificationIntent, 0);
                            showNotification(PurchaseArrivalProductActivity.this, "HT-智能仓储", "你有新的盘点任务", intent);
                            ToastUtil.show(PurchaseArrivalProductActivity.this, "你有新的盘点任务");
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
            // A closed connection removes the stored socket id on the main thread.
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key finishes the screen through backHandler and reports the event as
        // not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }
}
