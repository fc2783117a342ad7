/*
 * Screen that reads a warehouse location code from the device scanner and returns the matching
 * location to the screen that opened it. onResume registers a receiver for the scanner's data
 * broadcast, and pressing the scan button sends a software trigger. Each decoded code goes to the
 * server's WarehouseQuery, together with the product id passed in as the "ProductId" extra. The
 * OkHttp callback runs off the UI thread, so it parses the reply into a static field and posts a
 * Runnable to mHandler. That Runnable either sets result code 1 with the first WarehouseStruct and
 * finishes, or shows a toast. The activity also binds WebSocketService for its whole life and
 * turns pushed task notices into notifications.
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
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.request.StockTransferScanQueryRequest;
import com.welnotec.wtms.model.request.WarehouseQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.response.StockTransferScanQueryResponse;
import com.welnotec.wtms.model.response.WarehouseQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalProductAdapter;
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
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Layout comes from getResouseId, and ButterKnife binds the annotated views in onCreate.
 */
public class TransferAddWarehouseCodeScanActivity extends BaseActivity{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.scanBtn)
    ImageView scanBtn;
    /**
     * Created in registerScanReceiver on every onResume, then unregistered and set to null in
     * onPause, so at most one instance is registered at a time.
     */
    private BroadcastReceiver scanReceiver;

    List<ProductStruct> mList;

    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    /**
     * 开始解码监听器对象
     */
    private StartListener startListener;
    /**
     * 停止解码监听器对象
     */
    private StopListener stopListener;
    /**
     * 等待超时监听器对象
     */
    private TimeoutListener timeoutListener;

    private Vibrator mVibrator;
    private int pageNum;
    /**
     * 扫描类实例
     */
    private ScanManager mScanManager;

    PurchaseArrivalProductAdapter adapter;
    PurchaseArrivalStruct mPurchaseArrivalStruct;
    /**
     * Filled only by onActivityResult for request code 8 with result code 8.
     */
    ArrayList<String> mModifyProductList;
    /**
     * Read from the launching intent's "ProductId" extra in initView and sent as productId in each
     * WarehouseQuery request.
     */
    String mCurrentProductId;
    ProductStruct mCurrentProduct;
    ProductStruct mScanProductStruct;

    /**
     * Index into mList that onLoadingCheckDataSuccess uses to choose which entry to pass to the
     * detail screen.
     */
    int mCurrentPostion = 0;
    boolean isScan = false;

    private int soundid;
    private SoundPool soundpool = null;

    /**
     * 当前对象
     */
    static Activity activity;

    static final String TAG = "WarehouseCodeScanAct";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    /**
     * 是否正在扫描标志位
     */
    private boolean isScanning = false;

    /**
     * 主线程handler,处理线程切换
     */
    private MyHandler mHandler;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    private long lastClick;
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * The only action the scan receiver listens for; the receiver reads the decoded result from
     * this broadcast's extras.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Software trigger action; its boolean "scan" extra stops the scanner when false and starts it
     * when true.
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";

    @Override
    protected int getResouseId() {
        return R.layout.activity_transfer_add_warehouse_code_scan;
    }

    @Override
    protected void initView() {
        // Created first in initView so that network callbacks always have a handler to post their
        // results to; it binds to the looper of the thread running initView.
        mHandler = new MyHandler(this);
        //启动并绑定 socket 服务
        Intent bindIntent = new Intent(TransferAddWarehouseCodeScanActivity.this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the matching
        // unbindService call is in onDestroy.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        mCurrentProductId = getIntent().getStringExtra("ProductId");

        // 扫描按钮设置
        scanBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    //按下时触发扫描
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (!isScanning) {
                                restartScan();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    //按住事件发生后执行代码的区域
                    case MotionEvent.ACTION_MOVE:
                        break;
                    //当松开手时执行代码的区域
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch event, so the view itself never handles
                // these touches.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseArrivalActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.ll_back})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Acts only when both requestCode and resultCode are 8; with null data the earlier values of
     * mPurchaseArrivalStruct and mModifyProductList are kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8: {
                switch (resultCode) {
                    case 8:
                        if (data != null) {
                            mPurchaseArrivalStruct = (PurchaseArrivalStruct) data.getSerializableExtra("mPurchaseArrivalStruct");
                            mModifyProductList = data.getStringArrayListExtra("modifyProductList");
                        }
                        break;
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the activity on key-up, and the method then returns false
            // instead of passing the event to the superclass.
            case KeyEvent.KEYCODE_BACK:
                backHandler();
                return false;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public void backHandler() {
        finish();
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity in memory. Message 0 and -1 hide the loading view and show a toast, 1 to 3 only
     * hide it, and 4 shows the "list done" toast.
     */
    static class MyHandler extends Handler {
        private WeakReference<TransferAddWarehouseCodeScanActivity> weakReference;

        MyHandler(TransferAddWarehouseCodeScanActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    LoadingUtil.hideLoading();
                    break;

                case 2: {
                    LoadingUtil.hideLoading();
                    break;
                }

                case 3: {
                    LoadingUtil.hideLoading();
                    break;
                }

                case -1: {
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                }

                case 4: {
                    Toast.makeText(weakReference.get(), "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
            }
        }
    }

    /**
     * Builds a WarehouseQuery with stockType 0, the scanned code as warehouseCode, and
     * mCurrentProductId. The reply is handled on OkHttp's thread by onLoadingWarehouseDataSuccess.
     */
    private void getWarehouseDatas(String tagId) {
        final UserManage mUserManage = UserManage.getInstance(this);

        String tokenId = mUserManage.getTokenId();
        StringUtil.isEmpty(tokenId);
        WarehouseQueryRequest request = new WarehouseQueryRequest();
        request.setStockType(0);
        request.setWarehouseCode(tagId);
        request.setProductId(mCurrentProductId);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        String method = "WarehouseQuery";
        // The same JSON goes in the POST body and, unencoded, in the parameter query value;
        // tokenId is read again from UserManage here.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=" + method + "&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory; the callback then hands the text
                // straight to the parser.
                String responseData = response.body().string();
                onLoadingWarehouseDataSuccess(responseData);
            }
        });
    }

    /**
     * Static, so the last reply is shared by every instance of this activity until the next query
     * overwrites it.
     */
    static WarehouseQueryResponse mWarehouseQurey;
    static StockOutPickUpdateResponse mBeansUpdate;
    /**
     * Runs on the network thread, so it only parses, with dates in "yyyy-MM-dd HH:mm:ss" form, and
     * posts mUpdateWarehouseResults; all UI work and finish happen in that Runnable.
     */
    protected void onLoadingWarehouseDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mWarehouseQurey = gson.fromJson(response, WarehouseQueryResponse.class);
        mHandler.post(mUpdateWarehouseResults);
    }

    /**
     * 重新启动扫描
     */
    private void restartScan() {
        // Marked busy before anything is sent, so touches that arrive before the delayed start are
        // ignored.
        isScanning = true;

        // Sending a stop first resets a scan that is still active. For example, a press at t=0
        // sends stop, and the start follows at t=80 ms, when isScanning becomes false again.
        Intent i = new Intent(ACTION_SOFTWARE_TRIGGER);
        i.putExtra("scan", false);
        sendBroadcast(i);

        // 启动新的扫描
        new Handler().postDelayed(() -> {
            Intent scanIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            scanIntent.putExtra("scan", true);
            sendBroadcast(scanIntent);
            isScanning = false;
        }, 80);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so scans are received only while this
        // screen is in the foreground.
        registerScanReceiver();
    }

    private void registerScanReceiver() {
        // 初始化广播接收器
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {

                    // ===== 第1步：打印所有字段 =====
                    Bundle bundle = intent.getExtras();
                    // Every extra is logged under the SCAN_DEBUG tag so that the scanner's key
                    // names can be seen in logcat.
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }

                    // ===== 第2步：常用字段取值 =====
                    String data = intent.getStringExtra("data");
                    // When "data" is null or empty, realCode takes the "barcode" extra instead.
                    String barcode = intent.getStringExtra("barcode");
                    String text = intent.getStringExtra("text");
                    String type = intent.getStringExtra("type");

                    Log.d("SCAN_DEBUG", "文本text=" + text);
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    // ===== 第3步：选出真正条码 =====
                    String realCode = data;

                    if (realCode == null || realCode.isEmpty()) {
                        realCode = barcode;
                    }

                    Log.d("SCAN_DEBUG", "最终条码=" + text);

                    // 处理扫描结果
                    if (!TextUtils.isEmpty(text)) {
                        getWarehouseDatas(text.trim());
                    }
                    // Cleared after every data broadcast so that the next button press can trigger
                    // a new scan.
                    isScanning = false;
                }
            }
        };

        // 注册过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);
        registerReceiver(scanReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check makes sure unregisterReceiver runs only for a receiver registered in
        // onResume; calling it for one that is not registered throws IllegalArgumentException.
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }

        // Sends a stop trigger so the scanner does not keep running while the activity is in the
        // background.
        Intent i = new Intent(ACTION_SOFTWARE_TRIGGER);
        i.putExtra("scan", false);
        sendBroadcast(i);
        // 停止扫描
        isScanning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the bindService call in initView; the connection is released even if the
        // service never connected.
        unbindService(serviceConnection);
    }

    /**
     * Sends a StockTransferScanQuery for mCurrentProduct with the scanned tag as code.
     * mCurrentProduct must be non-null here because its id is read straight away; cate and model
     * are not put in the request.
     */
    private void getDatas(final String cate, final String model, final String tagId) {
        final UserManage mUserManage = UserManage.getInstance(this);

        StockTransferScanQueryRequest request = new StockTransferScanQueryRequest();
        request.setProductId(mCurrentProduct.getId());
        request.setCode(tagId);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, params);
        String method = "StockTransferScanQuery";
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=" + method + "&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                onLoadingDataSuccess(responseData);
            }
        });
    }

    StockTransferScanQueryResponse mBeans;
    /**
     * A null parse result sends message -1, which shows the failure toast. Any non-null reply
     * posts mUpdateScanResults, which checks the status itself.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, StockTransferScanQueryResponse.class);
        if (mBeans != null) {
            mHandler.post(mUpdateScanResults);
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {

            } else {

            }
        }
        else{
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * State 0 opens PurchaseArrivalDetailActivity with mList's entry at mCurrentPostion, so mList
     * must hold that index. Any other state sends message 4, and a null reply does nothing.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse == null) {
            return;
        }
        if (stockStateQueryResponse.getState() == 0) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.getActivity(), PurchaseArrivalDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("PurchaseArrivalStruct", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Runs on mHandler's thread. Only an Ok status is acted on: a non-empty list returns its first
     * WarehouseStruct with result code 1 and finishes, and an empty or null list shows "no
     * location found". A null reply or a non-Ok status does nothing.
     */
    final Runnable mUpdateWarehouseResults = new Runnable() {
        public void run() {
            if (mWarehouseQurey != null) {
                if (mWarehouseQurey.getStatus().equals(ExecuteStatus.Ok)) {
                    List<WarehouseStruct> warehouseStructs = mWarehouseQurey.getWarehouseStructList();
                    if (warehouseStructs != null && warehouseStructs.size() > 0) {
                        WarehouseStruct warehouseStruct = warehouseStructs.get(0);
                        Intent intent = new Intent();
                        intent.putExtra("warehouseStruct", warehouseStruct);
                        TransferAddWarehouseCodeScanActivity.this.setResult(1, intent);// 设置结果数据
                        TransferAddWarehouseCodeScanActivity.this.finish();
                    } else {
                        ToastUtil.showLong(TransferAddWarehouseCodeScanActivity.this, "没有查到对应的库位");
                    }
                }
            }
        }
    };

    /**
     * An Ok status with at least one scan row opens StockTransferAddActivity with the whole
     * response and the product id. No rows gives a "no data" toast, and any other status shows its
     * type name and text.
     */
    final Runnable mUpdateScanResults = new Runnable() {
        public void run() {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockTransferScanStructList().size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.getActivity(), StockTransferAddActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("StockTransferScanResult", mBeans);
                    intent.putExtra("ProductId", mCurrentProduct.getId());
                    startActivity(intent);
                }
                else{
                    ToastUtil.show(TransferAddWarehouseCodeScanActivity.activity, "没查到该产品的数据");
                }
            } else {
                ToastUtil.show(TransferAddWarehouseCodeScanActivity.activity, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
        }
    };

    // 服务连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the bound service and registers webSocketCallback on it;
            // onServiceDisconnected only sets the field back to null.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * Service events come back through this callback; message and close handling switch to the UI
     * thread with runOnUiThread before touching the activity.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onFailure() {
        }

        @Override
        public void onMessage(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM bean = gson.fromJson(text, WebSocketInfoVM.class);
                    // The message's method name picks the branch. PdaConnected saves the PDA id
                    // via addSocketId, PdaNotice raises a notification, and any other method is
                    // ignored.
                    if (bean.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        // 建立链接，保存socket id
                        addSocketId(bean.getParameter().getPdaId());
                    } else if (bean.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // 新的拣货任务
                        if (bean.getParameter().getModule() == 0) {
                            Intent intent = new Intent(TransferAddWarehouseCodeScanActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(TransferAddWarehouseCodeScanActivity.this, 0, intent, 0);
                            showNotification(TransferAddWarehouseCodeScanActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(TransferAddWarehouseCodeScanActivity.this, "你有新的分拣任务");
                        } else if (bean.getParameter().getModule() == 1) {
                            Intent intent = new Intent(TransferAddWarehouseCodeScanActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(TransferAddWarehouseCodeScanActivity.this, 0, intent, 0);
                            showNotification(TransferAddWarehouseCodeScanActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(TransferAddWarehouseCodeScanActivity.this, "你有新的盘点任务");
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
            // When the socket closes, the saved socket id is removed on the UI thread through
            // deleteSocketId.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();

                }
            });
        }
    };
}
