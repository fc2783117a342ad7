/*
 * Shows a paged product list from the server's ProductQuery method, lets the user narrow it by
 * name search or by a hardware barcode scan, and opens a per-product scan screen whose result
 * replaces the held purchase-in record. A query goes out from getDatas through an OkHttp callback
 * into onLoadingDataSuccess on the UI thread, which fills mList for the adapter and sends a status
 * code to MyHandler to settle the refresh and load indicators and the empty view. pageNum is the
 * shared paging state: at 1 the list is replaced, above 1 new rows are appended. Saving flattens
 * mPurchaseInStruct and its nested batch rows into a PurchaseInUpdate request and finishes the
 * screen when the server answers Ok. A bound WebSocketService delivers task notices that are
 * raised as notifications.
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
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.PurchaseInUpdateRequest;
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
 * Expects a serializable PurchaseInStruct extra under the key "PurchaseInStruct"; the save path
 * reads it and its detail list without a null check.
 */
public class StockTransferProductActivity extends BaseActivity {

    static final String TAG = "PurchaseArrivalActivity";

    /**
     * Static handle set in initView and used by mUpdateSaveResults to toast and finish, so the
     * most recently created instance is the one it acts on.
     */
    static Activity activity;
    /**
     * Created in initView on the main thread, so its messages run there even when they are sent
     * from OkHttp background callbacks.
     */
    private MyHandler mHandler;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_save)
    LinearLayout llSave;

    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.lv_task)
    ListView lvTask;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    /**
     * The adapter wraps mList itself, so any change to mList shows after notifyDataSetChanged.
     */
    PurchaseArrivalProductAdapter adapter;
    List<ProductStruct> mList;
    ProductStruct mScanProductStruct;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Last parsed ProductQuery response, kept so MyHandler case 3 and mUpdateResults can read its
     * status and text.
     */
    ProductQueryResponse mBeans;

    /**
     * Index of the row last tapped, later used by onLoadingCheckDataSuccess to pick the row passed
     * to the detail screen.
     */
    int mCurrentPostion = 0;
    /**
     * Set to 0 in initView and sent as the selectType of every product query.
     */
    int mSelectType;
    PurchaseInStruct mPurchaseInStruct;

    String customerId;
    /**
     * Set true by startDecode and reset to false by pull-to-refresh and load-more.
     */
    boolean isScan = false;
    private Vibrator mVibrator;
    private SoundPool soundpool = null;
    private int soundid;
    private BarcodeManager mBarcodeManager;
    private ScanManager mScanManager;
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;
    /**
     * True only during the 80 ms restart window of restartScan; while set, a new touch-down does
     * not retrigger the scanner. The delayed runnable, the scan receiver and onPause all clear it.
     */
    private boolean isScanning=false;
    String mProductName;
    String mProductModel;
    String mProductBarcode;

    /**
     * Sent unchanged in every product query; mPurchaseArrivalId has no initializer, so it goes out
     * as null.
     */
    String mStockInPlanId = "", mStockOutPickBatchId = "", mStockOutPickWaveId = "",
            mStockOutPickOrderId = "", mPurchaseArrivalId;

    /**
     * Static so mUpdateSaveResults can read it; it is written on the OkHttp thread just before
     * that runnable is posted to the main thread.
     */
    static StockOutPickUpdateResponse mBeansUpdate;

    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA"; // 广播action
    /**
     * The scan service sends decoded barcodes with this action; the software trigger action below
     * starts or stops scanning through a boolean "scan" extra.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    private static final String ACTION_SOFTWARE_TRIGGER =
            "unitech.scanservice.software_scankey";
    private BroadcastReceiver scanReceiver;

    /**
     * Timestamp of the last accepted startDecode call, used for its 2000 ms throttle.
     */
    private long lastClick;


    public static final String CATEGORY_BROADCAST_RECEIVER ="com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER ="com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING="com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE="com.android.decode.intentwedge.barcode_type";
    public static final String ACTION_START_DECODE="com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE="com.belnozo.decode.action.STOP_DECODE";
    // 修改的产品list
    ArrayList<String> mModifyProductList;
    /**
     * Layout inflated for this screen by the base activity.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_transfer_product;
    }


    @Override
    protected void initView() {
        // Stays visible until MyHandler hides it after the first query answers.
        LoadingUtil.showLoading(this);
        // Replaced later by the copy returned from the scan screen in onActivityResult.
        mPurchaseInStruct = (PurchaseInStruct) getIntent().getSerializableExtra("PurchaseInStruct");
        mSelectType = 0;
        llFilter.setVisibility(View.GONE);
        llScan.setVisibility(View.GONE);
        mHandler = new MyHandler(this);
        // Unbound in onDestroy; the callback is attached only once onServiceConnected runs.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
        activity = this;
        mList = new ArrayList<>();
        adapter = new PurchaseArrivalProductAdapter(mList, this);
        lvTask.setAdapter(adapter);
        // Opens the scan screen for the tapped product with request code 8, which onActivityResult
        // matches to take the edited record back.
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPostion = position;
                Intent intent = new Intent();
                intent.setClass(getActivity(), StockTransferProductScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Product", mList.get(position));
                startActivityForResult(intent, 8);

            }
        });
        // Pull-to-refresh goes back to page 1, so onLoadingDataSuccess clears the list before
        // adding rows.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            getDatas("", "", "");
        });
        // Load-more asks for the next page; with pageNum above 1 the rows are appended and
        // MyHandler code 2 ends the loading spinner.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            isScan =false;
            getDatas("", "", "");
        });
        // onResume also resets to page 1 and fetches, so each return from the scan screen reloads
        // the list with the latest mModifyProductList filter applied.
        pageNum = 1;
        getDatas("", "", "");
        // Touch-down fires restartScan unless a restart is already pending; touch-up stops
        // decoding only when getPhoneModel reports "DT40". Exceptions on either path are printed
        // and swallowed, and returning true consumes the whole gesture.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (!isScanning){
                                restartScan();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {

                            if (getPhoneModel().equals("DT40")){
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

        // Without a SearchView the hint and icon styling below is skipped.
        if (searchView == null) {
            return;
        }

        //找到输入框
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称");
        //找到图标，并设置位置
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }
    /**
     * Makes the SearchView's internal search plate background transparent, which removes its
     * underline; if the plate view is not found nothing changes.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
        return;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Throttles to one start per 2000 ms: a call 1500 ms after the last accepted one toasts "too
     * frequent" and returns without moving lastClick, so a call 2100 ms after it goes through. The
     * decoder is stopped and the thread sleeps 100 ms before it is started again.
     */
    private void startDecode(){
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this,"请求太频繁");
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

    private void stopDecode(){
        mScanManager.stopDecode();
    }

    /**
     * Restarts the scanner by broadcasting scan=false, then scan=true 80 ms later; isScanning
     * stays true for that window so repeated touches do not stack restarts.
     */
    private void restartScan() {
        isScanning = true;
        Intent intent = new Intent(ACTION_SOFTWARE_TRIGGER);
        intent.putExtra("scan", false);
        sendBroadcast(intent);

        // 重新开启扫描
        new Handler().postDelayed(() -> {
            Intent intent1 = new Intent(ACTION_SOFTWARE_TRIGGER);
            intent1.putExtra("scan", true);
            sendBroadcast(intent1);
            isScanning = false;
        }, 80);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so only one receiver is live
        // while the screen is in front.
        registerScanReceiver();

        pageNum = 1;
        getDatas("","","");
    }


    /**
     * Handles only ACTION_SCAN_DATA broadcasts. Every extra is logged to help confirm field names,
     * the "text" extra is taken as the barcode, and a non-empty value is trimmed and queried on
     * page 1 as a barcode-only filter.
     */
    private void registerScanReceiver() {
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_SCAN_DATA.equals(intent.getAction())) {

                    // 打印 Bundle 中所有信息，便于确认字段
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }

                    // 文本条码（字符串）
                    String barcodeStr = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text=" + barcodeStr);

                    // 条码类型
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type=" + type);

                    // 备用条码字段
                    String dataBytes = intent.getStringExtra("data");
                    if (dataBytes == null || dataBytes.isEmpty()) {
                        dataBytes = intent.getStringExtra("barcode");
                    }

                    Log.d("SCAN_DEBUG", "最终条码=" + barcodeStr);

                    // 按条码查询产品
                    if (!TextUtils.isEmpty(barcodeStr)) {
                        pageNum = 1;
                        getDatas("", "", barcodeStr.trim());
                    }

                    isScanning = false;
                }
            }
        };
        IntentFilter scanFilter = new IntentFilter();
        // Same literal action as ACTION_SCAN_DATA, so the receiver gets exactly the broadcasts it
        // checks for.
        scanFilter.addAction("unitech.scanservice.data");
        registerReceiver(scanReceiver, scanFilter);
    }







    /**
     * Unregisters the scan receiver and nulls it so the next onResume can register a fresh one. It
     * also broadcasts scan=false to stop the scanner while the screen is hidden and clears
     * isScanning so the next touch can trigger.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }

        Intent intent = new Intent(ACTION_SOFTWARE_TRIGGER);
        intent.putExtra("scan", false);
        sendBroadcast(intent); // 停止扫描
        isScanning =false;
    }

    /**
     * Stores the bound service in webSocketService and attaches this screen's callback; on
     * disconnect the reference is dropped.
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
     * Messages arrive off the main thread and are parsed as WebSocketInfoVM on the UI thread.
     * "PdaConnected" registers the given PDA id through addSocketId. "PdaNotice" with module 0
     * raises a new-picking-task notification that opens StockOutPickActivity, and module 1 raises
     * a new-inventory-task notification that opens InventoryActivity; other methods and modules
     * are ignored.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onMessage(String text) {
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
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockTransferProductActivity.this, StockOutPickActivity.class);
                            // Both notice branches use request code 0 and flags 0 for their
                            // PendingIntent.
                            PendingIntent mPendingIntent = PendingIntent.getActivity(StockTransferProductActivity.this, 0, intent, 0);
                            showNotification(StockTransferProductActivity.this, "HT-智能仓储", "你有新的分拣任务", mPendingIntent);
                            ToastUtil.show(StockTransferProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockTransferProductActivity.this, InventoryActivity.class);
                            PendingIntent mPendingIntent = PendingIntent.getActivity(StockTransferProductActivity.this, 0, intent, 0);
                            showNotification(StockTransferProductActivity.this, "HT-智能仓储", "你有新的盘点任务", mPendingIntent);
                            ToastUtil.show(StockTransferProductActivity.this, "你有新的盘点任务");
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

        // A closed socket removes the registered PDA id on the UI thread.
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
     * Holds the activity through a WeakReference so pending messages do not keep it alive. Codes:
     * -1 request failed or unparsed, 0 no data on page 1, 1 page 1 filled, 2 later page finished,
     * 3 failure reported by page, 4 all products already handled.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockTransferProductActivity> weakReference;

        MyHandler(StockTransferProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Ends both refresh and load spinners, shows the empty view and toasts "failed to
                // get data".
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;

                // Like -1, but also refreshes the adapter so a list cleared before this message is
                // redrawn empty, then toasts "no data found".
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                // Page 1 succeeded: only the refresh spinner is stopped and the empty view is
                // hidden.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Later page finished, with or without rows: only the load-more spinner is
                // stopped.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // On page 1 ends the refresh and toasts "refresh failed" with the server text from
                // mBeans; on later pages ends load-more and toasts "load failed".
                case 3:
                    LoadingUtil.hideLoading();
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！" + weakReference.get().mBeans.getText(), Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Toasts that the product list is done and the user should tap complete to submit.
                case 4:
                    Toast.makeText(weakReference.get(), "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Queries StockStateQuery with dataType 1 for the given id; the response is handled on the
     * OkHttp thread by onLoadingCheckDataSuccess, and a network failure does nothing.
     */
    private void checkStatus(String Id) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest mRequest = new StockStateQueryRequest();
        mRequest.setDataType(1);
        mRequest.setId(Id);
        Gson gs = new Gson();
        String parameter = gs.toJson(mRequest);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, parameter);
        // The same JSON goes both into the URL's parameter query value and into the request body.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + parameter;
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                onLoadingCheckDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /***
     * 获取商品列表
     */
    private void getDatas(String productname, String model, String barcode) {
        // Builds a ProductQuery from the stored ids, the given filters and pageNum; callers pass
        // at most one of name, model or barcode as non-empty. The response is handed to
        // onLoadingDataSuccess on the UI thread, and a network failure sends -1.
        UserManage mUserManage = UserManage.getInstance(this);
        ProductQueryRequest mRequest = new ProductQueryRequest();
        mRequest.setSelectType(mSelectType);
        mRequest.setCustomerId(customerId);
        mRequest.setStockOutPickBatchId(mStockOutPickBatchId);
        mRequest.setPurchaseArrivalId(mPurchaseArrivalId);
        mRequest.setStockOutPickWaveId(mStockOutPickWaveId);
        mRequest.setStockOutPickOrderId(mStockOutPickOrderId);
        mRequest.setProductName(productname);
        mRequest.setProductBarcode(barcode);
        mRequest.setProductModel(model);
        mRequest.setPage(pageNum);
        Gson gs = new Gson();
        String parameter = gs.toJson(mRequest);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, parameter);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery&&parameter=" + parameter;
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(responseText));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Runs on the OkHttp thread; a JSON parse error leaves mBeansUpdate null so mUpdateSaveResults
     * reports "save failed", and posting to mHandler moves that report to the main thread.
     */
    protected void onLoadingUpdataDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockOutPickUpdateResponse mWeatherBeans;
        try {
            mWeatherBeans = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mWeatherBeans = null;
        }
        mBeansUpdate = mWeatherBeans;
        mHandler.post(mUpdateSaveResults);
    }

    /**
     * Must run on the UI thread because it changes mList and the adapter. A null parse sends -1.
     * An Ok answer with rows clears on page 1, adds rows and sends 1 or 2. An Ok answer with no
     * rows sends 0 on page 1 or 2 later. Any other status clears stale rows on page 1 and sends 0,
     * or sends 2 on later pages.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        ProductQueryResponse mWeatherBeans = gson.fromJson(response, ProductQueryResponse.class);
        mBeans = mWeatherBeans;
        if (mWeatherBeans != null) {
            if (mWeatherBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mWeatherBeans.getProductStructList() != null && mWeatherBeans.getProductStructList().size() > 0) {
                    if (pageNum == 1) {
                        // Clearing only on page 1 is what lets load-more append to the rows
                        // already shown.
                        mList.clear();
                    }
                    //过滤掉已修改的产品
                    List<ProductStruct> res = new ArrayList<>();
                    // With mModifyProductList ["A"] and a page returning A and B, only B is added;
                    // if the page returns only A nothing is added and code 4 is sent before code 1
                    // or 2.
                    if (mModifyProductList != null && mModifyProductList.size() > 0) {
                        for (ProductStruct productStruct : mWeatherBeans.getProductStructList()) {
                            String purchaseDetailId = productStruct.getId();
                            if (!mModifyProductList.contains(purchaseDetailId)) {
                                res.add(productStruct);
                            }
                        }
                        mList.addAll(res);
                        // 如果过滤之后的数据为空
                        if (res.size() == 0){
                            mHandler.sendEmptyMessage(4);
                        }
                    } else {
                        mList.addAll(mWeatherBeans.getProductStructList());
                    }
                    adapter.notifyDataSetChanged();
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                } else {
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            } else {
                if (pageNum == 1) {
                    // A non-Ok answer on page 1 removes rows left from an earlier query so they
                    // are not shown as current.
                    if (mList != null && mList.size() > 0) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

        } else {
            mHandler.sendEmptyMessage(-1);
        }


    }

    /**
     * Runs on the OkHttp thread. A state of 0 opens PurchaseArrivalDetailActivity with the row at
     * mCurrentPostion; any other state sends code 4.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse mWeatherBeans = gson.fromJson(response, StockStateQueryResponse.class);
        if (mWeatherBeans.getState() == 0) {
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

    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseArrivalActivity.class);
        context.startActivity(intent);
    }

    /**
     * Save runs getDatasUpdate 300 ms later on the main thread. Back finishes. Filter clears the
     * stored customer name and, on confirm, reloads page 1. Search clears the list and reloads
     * page 1 with the SearchView text as the product name.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn,
            R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDatasUpdate();
                    }
                }, 300);

                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                UserManage.getInstance(this).setCustomerName("");
                QueryNameFilterDialog mdiaog = new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(StockTransferProductActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        UserManage.getInstance(StockTransferProductActivity.this).getCustomerName();
                        pageNum = 1;
                        getDatas("", "", "");
                    }
                });
                mdiaog.show();
                break;
            case R.id.search_btn:
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "", "");
                break;
        }
    }



    /**
     * Flattens mPurchaseInStruct into update rows. Sort numbers count top-level rows and their
     * batch rows together: with two detail rows where the first has two batch rows, the first gets
     * 1, its batches 2 and 3, and the second gets 4. The sort values are set on the held objects
     * themselves.
     */
    private void getDatasUpdate() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());
        PurchaseInUpdateRequest mRequest = new PurchaseInUpdateRequest();
        mRequest.setProviderId(mPurchaseInStruct.getProviderId());
        mRequest.setId(mPurchaseInStruct.getId());
        mRequest.setRemark(mPurchaseInStruct.getRemark());
        mRequest.setTotal(mPurchaseInStruct.getTotal());

        List<PurchaseInDetailStruct> cloneDatas = new ArrayList<>();
        int sortIndex = 1;
        for (int i = 0; i < mPurchaseInStruct.getPurchaseInDetailStructList().size(); i++) {
            mPurchaseInStruct.getPurchaseInDetailStructList().get(i).setSort(sortIndex);
            sortIndex++;
            List<PurchaseInDetailStruct> structs = mPurchaseInStruct.getPurchaseInDetailStructList().get(i).getMutilBatchDatas();
            for (int j = 0; j < structs.size(); j++) {
                structs.get(j).setSort(sortIndex);
                cloneDatas.add(structs.get(j));
                sortIndex++;
            }
        }
        // Puts all top-level rows before the collected batch rows, so the example above is sent in
        // the order 1, 4, 2, 3.
        cloneDatas.addAll(0, mPurchaseInStruct.getPurchaseInDetailStructList());
        List<PurchaseInDetailUpdateStruct> listUpdate = new ArrayList<>();
        for (int i = 0; i < cloneDatas.size(); i++) {
            PurchaseInDetailStruct stock = cloneDatas.get(i);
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
        mRequest.setPurchaseInDetailUpdateStructList(listUpdate);
        // Leaves protected fields out of the request JSON and writes dates as year-month-day
        // hours:minutes:seconds.
        Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String parameter = gs.toJson(mRequest);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, parameter);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseInUpdate&&parameter=" + parameter;
        // A network failure only toasts "network request failed, data not saved" on the UI thread;
        // the screen stays open.
        HttpUtil.sendOkHttpResponse(rUrl, requestBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                onLoadingUpdataDataSuccess(responseText);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(StockTransferProductActivity.this, "网络请求失败，数据未保存"));
            }
        });
    }




    /**
     * When run, refreshes the list from mBeans, hides the list and shows the empty view if an Ok
     * answer has no rows, and for a non-Ok answer hides the list and toasts the status name with
     * the server text.
     */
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
                ToastUtil.show(StockTransferProductActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };
    /**
     * A null response or status toasts "save failed". An Ok status finishes the screen through the
     * static activity reference, and both Ok and other statuses then toast the status name with
     * the server text.
     */
    final Runnable mUpdateSaveResults = new Runnable() {
        public void run() {
            if (mBeansUpdate == null || mBeansUpdate.getStatus() == null) {
                ToastUtil.show(activity, "保存失败");
                return;
            }
            if (mBeansUpdate.getStatus().equals(ExecuteStatus.Ok)) {


                activity.finish();
            }
            ToastUtil.show(activity, mBeansUpdate.getStatus().getTypeName() + ":" + mBeansUpdate.getText());
        }
    };
    /**
     * One-based page of the product query; 1 means replace the list and higher values mean append.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler; the view fields stay null before
        // this call.
        ButterKnife.bind(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (requestCode == 8) {
            switch (resultCode) {
                case 8:
                    if (data != null) {
                        mPurchaseInStruct = (PurchaseInStruct) data.getSerializableExtra("mPurchaseInStruct");
                        mModifyProductList = data.getStringArrayListExtra("modifyProductList");
                    }
                    break;
            }
        }
    }

    /***
     * 返回键处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key release finishes through backHandler and returns false; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Public back hook that only finishes this screen.
     */
    public void backHandler() {
        finish();
    }
}
