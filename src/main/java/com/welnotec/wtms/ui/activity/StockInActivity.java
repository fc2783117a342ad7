/*
 * Shows a paged list of inbound stock orders fetched from the server, and lets the user refresh,
 * load more, search by order number, filter by inbound type, or scan a barcode to run a query.
 * Every query goes through getDatas, which builds a JSON request from the shared pageNum and the
 * given type. onLoadingDataSuccess then parses the reply on the main thread and either opens the
 * detail screen for a scan, or fills mList and posts a numbered message that MyHandler turns into
 * view updates. Tapping a row first sends a status query through checkStatus, and the detail
 * screen opens only when that reply arrives. A bound WebSocketService pushes notices that become
 * toasts and system notifications. On one device model the scanner is set up and its receiver
 * registered in onResume, the receiver is unregistered in onPause, and page 1 is reloaded on every
 * resume.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockInStruct;
import com.welnotec.wtms.model.request.StockInQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockInQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockInAdapter;
import com.welnotec.wtms.ui.dialog.QueryTypeFilterDialog;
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
 * The paging and query state (pageNum, isScan, mStockInType, mList, mBeans) is read and written on
 * the main thread. Network replies reach it through runOnUiThread or MyHandler.
 */
public class StockInActivity extends BaseActivity {
    static final String TAG = "StockInActivity";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    private BarcodeManager mBarcodeManager;
    private StartListener startListener;
    private ReadListener readListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.lv_task)
    ListView lvTask;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.iv_add)
    ImageView ivAdd;

    /**
     * Fallback broadcast action for scan results, used when the scanner reports no action name of
     * its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * Created lazily by initScan and only on the one supported model, so it stays null on any
     * other device. onDestroy closes it when it exists.
     */
    private ScanManager mScanManager;
    private SoundPool soundpool = null;//声音池
    /**
     * Id returned by SoundPool.load in initScan. The scan receiver plays it on every result.
     */
    private int soundid;//扫描声音id
    private Vibrator mVibrator;
    /**
     * Time in milliseconds of the last accepted scan-trigger press. It starts at 0, so the first
     * press is always accepted.
     */
    private long lastClick;

    /**
     * Created in initView on the main thread, so its messages are handled there even when they are
     * sent from an OkHttp callback thread.
     */
    private MyHandler mHandler;
    /**
     * One-based page of the current query. Page 1 replaces the list and any higher page appends to
     * it. The value also selects handler code 1 or 2 and which swipe indicator a failure stops.
     */
    private int pageNum;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    /**
     * Same list instance the adapter displays. Rows are changed in place and then shown with
     * notifyDataSetChanged.
     */
    List<StockInStruct> mList;
    StockInAdapter adapter;
    /**
     * Last parsed list response, kept so mUpdateResults can read its status and rows.
     */
    StockInQueryResponse mBeans;

    /**
     * Set when the scan trigger is pressed. If a query returns rows while it is true, the first
     * row opens directly instead of being listed.
     */
    boolean isScan = false;

    int mCurrentPostion = 0;
    /**
     * Row chosen by the last tap. The status reply hands it to the detail screen.
     */
    StockInStruct mCurrentStruct;
    /**
     * Type sent with the last query. Load-more reuses it so following pages keep the same filter.
     */
    int mStockInType = -1;
    ProductStruct mScanProductStruct;


    /**
     * Returns early on other models, and also when the manager already exists, so repeated
     * onResume calls do not open the scanner again. The sound pool allows one stream at a time.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {

            return;
        }
        if (mScanManager != null) {
            return;
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();

        mScanManager.switchOutputMode(0);
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    /**
     * Layout id used for this screen's content view.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_stockin;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The loading indicator stays up until a handler message or mUpdateResults hides it.
        LoadingUtil.showLoading(this);
        mHandler = new MyHandler(this);
        // The connection stores the service and registers webSocketCallback once bound. onDestroy
        // unbinds it.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
        mList = new ArrayList<>();
        // The adapter shares mList, so a change to mList shows up after notifyDataSetChanged.
        adapter = new StockInAdapter(mList, this);
        lvTask.setAdapter(adapter);
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is kept because the detail screen is opened later from the
                // asynchronous status reply, not from this click.
                mCurrentPostion = position;
                mCurrentStruct = mList.get(position);
                checkStatus(mList.get(position).getId());

            }
        });
        // Pull-to-refresh goes back to page 1 with the current query and no type filter.
        // Load-more keeps the current query and type and advances the page.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            getDatas("", searchView.getQuery().toString(), -1);
        });
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            isScan = false;
            getDatas("", searchView.getQuery().toString(), mStockInType);
        });
        // First load with no search text and no type filter. Every onResume also queries page 1
        // again.
        pageNum = 1;
        getDatas("", "", -1);
        // Pressing starts a decode and releasing stops it. Returning true consumes both events,
        // which keeps the release coming to this view.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                startDecode();
                            } else {
                                ToastUtil.showLong(StockInActivity.this, "扫码设备初始化失败");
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
        // The SearchView's inner text field has no public accessor, so it is found through its
        // framework id name and its text size is set to 12sp.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(searchTextId);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入单号搜索");
        // The magnifier icon is looked up the same way and placed at the left, centred vertically.
        int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(searchIconId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }

    /**
     * Colour 0 is fully transparent, so clearing the search plate's background removes the
     * underline. The null check covers a plate view that is not found.
     */
    private void removeUnderLine() {
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plateView = searchView.findViewById(plateId);
        if (plateView != null) {
            plateView.setBackgroundColor(0);
        }
    }

    /**
     * Registered only while resumed and only on the supported model. The barcode bytes are turned
     * into a string using the reported length, decoded with the platform default charset.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With isScan cleared, the reply to this query is shown as a page-1 list rather than
            // opening the detail screen.
            isScan = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            String barcodeStr = new String(barcode, 0, barcodelen);
            // The scan query starts again from page 1.
            pageNum = 1;
            getDatas("", barcodeStr, -1);
        }

    };

    /**
     * Undoes what the screen acquired: the service bound in initView, plus the scanner and sound
     * pool if initScan created them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (mScanManager != null) {
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            soundpool.release();
        }
    }

    /**
     * Presses within 2000 ms of the last accepted press are rejected. For example, a press at
     * 10000 ms is accepted, one at 11500 ms is rejected (gap 1500), and one at 12001 ms is
     * accepted. Any running decode is stopped first, and the 100 ms sleep runs on the calling
     * thread before the new decode starts.
     */
    private void startDecode() {
        long now = System.currentTimeMillis();
        if (now - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = now;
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
     * The receiver is registered on each resume, paired with the unregister in onPause. Its action
     * is the name the scanner reports when that name is non-empty, and SCAN_ACTION otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, but the ScanManager and SoundPool are created only once.
        initScan();
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();
            // scanner properties: wedge intent action name and data string tag
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        }
        // Reloading page 1 here refreshes the list when the user returns from the detail screen.
        pageNum = 1;
        getDatas("", "", -1);
    }

    /**
     * Stops any decode in progress, clears the scan flag and unregisters the receiver. This has to
     * mirror the registration in onResume, which happens under the same model check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (getPhoneModel().equals("DT40")) {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                isScan = false;
            }
            unregisterReceiver(mScanReceiver);
        }
    }

    /**
     * Reads pageNum at call time and records stockInType in mStockInType before sending, so a
     * later load-more sends the same type.
     */
    private void getDatas(String customername, String sn, int stockInType) {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        StockInQueryRequest request = new StockInQueryRequest();
        request.setPage(this.pageNum);
        request.setStockInType(stockInType);
        mStockInType = stockInType;
        request.setStockInSn(sn);
        Gson gson = new Gson();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON is put in the URL's parameter value and in the request body, together with
        // the stored token.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockInQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                // OkHttp delivers this callback off the main thread, so the result is handled on
                // the main thread. A failed call sends code 3, which stops the loading indicator
                // and swipe state.
                runOnUiThread(() -> onLoadingDataSuccess(responseText));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * A null parse gives code -1. A status other than Ok, or an empty or missing list, gives code
     * 0. Otherwise rows are merged by page. For example, page 1 with 10 rows leaves 10 rows and
     * sends code 1. Page 2 with 10 more leaves 20 and sends code 2. Page 3 with none sends code 0
     * and the 20 rows stay.
     */
    protected void onLoadingDataSuccess(String response) {
        GsonBuilder builder = new GsonBuilder();
        // Date fields in the reply are parsed with this pattern.
        Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, StockInQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockInStructList() != null && mBeans.getStockInStructList().size() > 0) {
                    if (isScan) {
                        isScan = false;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockinDetailActivity.class);
                        // With SINGLE_TOP, a detail screen already on top receives the new intent
                        // instead of a new instance being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("StockInInfo", mBeans.getStockInStructList().get(0));
                        startActivity(intent);
                    } else {
                        // The clear must come before addAll, or a refresh would append duplicates
                        // of the rows already shown.
                        if (pageNum == 1) {
                            mList.clear();
                        }
                        mList.addAll(mBeans.getStockInStructList());
                        if (pageNum == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Data type 1 goes with the row id. The reply is handled on the main thread by
     * onLoadingCheckDataSuccess.
     */
    private void checkStatus(String id) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(1);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockStateQuery&&parameter=" + params;
        // The row chosen at click time is captured and restored before the reply is handled. That
        // way each reply opens the row that caused it, even if another row was tapped in between.
        final StockInStruct clicked = mCurrentStruct;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                runOnUiThread(() -> {
                    mCurrentStruct = clicked;
                    onLoadingCheckDataSuccess(responseText);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * The detail screen receives the list row chosen at click time, taken from mCurrentStruct.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stateResponse = gson.fromJson(response, StockStateQueryResponse.class);
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockinDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("StockInInfo", mCurrentStruct);
        startActivity(intent);
    }

    /**
     * On connect, stores the service and registers this screen's callback. On disconnect, drops
     * the reference.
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
     * Each handler moves its work to the main thread before it touches views, toasts or the socket
     * id.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" records the device id it carries. For "PdaNotice", module 0
                    // posts a notice that opens the picking screen and module 1 one that opens the
                    // inventory screen. Any other module or method is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockInActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInActivity.this, 0, intent, 0);
                            showNotification(StockInActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockInActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockInActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInActivity.this, 0, intent, 0);
                            showNotification(StockInActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockInActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the stored socket id once the socket reports it has closed.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Assigned in the instance initializer. It reads mBeans directly, so it may run only after a
     * response has been parsed into mBeans.
     */
    final Runnable mUpdateResults;

    {
        mUpdateResults = new Runnable() {
            public void run() {

                adapter.notifyDataSetChanged();
                // An Ok status shows the empty view only when there are no rows. Any other status
                // hides the list and shows the server's status name and text.
                if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                    if (mBeans.getStockInStructList() != null && mBeans.getStockInStructList().size() > 0) {
                        productNullLy.setVisibility(View.GONE);
                    } else {
                        productNullLy.setVisibility(View.VISIBLE);
                    }

                } else {
                    lvTask.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                    ToastUtil.show(StockInActivity.this,
                            mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
                }
                LoadingUtil.hideLoading();
            }
        };
    }

    /**
     * Starts this screen from any context with a plain intent.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockInActivity.class);
        context.startActivity(intent);
    }

    /**
     * The handler holds the activity weakly so a pending message does not keep a finished activity
     * alive. Code 3 is sent when a query fails. Code 4 is handled but is never sent from this
     * class.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockInActivity> weakReference;

        MyHandler(StockInActivity activity) {
            weakReference = new WeakReference<StockInActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: -1 means the reply did not parse, 0 means no rows or a non-Ok status, 1 is a
            // filled page 1, 2 is a filled later page, and 3 is a network failure. Each branch
            // hides the loading indicator.
            switch (msg.what) {
                // Codes -1 and 0 can follow either a refresh or a load-more, so both swipe
                // indicators are stopped.
                case -1: {
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);

                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                }
                break;
                case 0: {
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);

                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                }
                break;
                // Code 1 ends only the refresh indicator and code 2 only the load-more indicator,
                // matching which gesture asked for the page.
                case 1: {
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);

                    LoadingUtil.hideLoading();
                }
                break;
                case 2: {
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);

                    LoadingUtil.hideLoading();
                }
                break;
                case 3: {
                    // pageNum decides which gesture failed: 1 stops the refresh indicator and
                    // anything above 1 stops load-more, each with its own toast.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }

                    LoadingUtil.hideLoading();
                }
                break;
                case 4: {
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "该入库已审核，无法修改！", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * The back row finishes the screen. The add button does nothing in this switch.
     */
    @OnClick({R.id.ll_back, R.id.iv_add, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_add:
                break;
            case R.id.ll_filter:
                UserManage mUserManage = UserManage.getInstance(this);
                // The stored type label is reset to the all-types label before the dialog opens.
                // The confirm handler reads the label back from UserManage.
                mUserManage.setStockInType("全部类型");
                QueryTypeFilterDialog dialog = new QueryTypeFilterDialog(this, "筛选条件", "",
                        "入库类型", "确定", new QueryTypeFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {// 重新查询
                        LoadingUtil.showLoading(StockInActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        String stockInTypeStr = UserManage.getInstance(StockInActivity.this)
                                .getStockInType();
                        // Six labels map to codes 0 to 5; for example, the returns label gives 2.
                        // Any other label, including the all-types label stored before the dialog
                        // opened, leaves -1, the same value unfiltered queries send.
                        int stockInType = -1;
                        if (stockInTypeStr.equals("采购入库")) {
                            stockInType = 0;
                        } else if (stockInTypeStr.equals("产品入库")) {
                            stockInType = 1;
                        } else if (stockInTypeStr.equals("退货入库")) {
                            stockInType = 2;
                        } else if (stockInTypeStr.equals("残次品入库")) {
                            stockInType = 3;
                        } else if (stockInTypeStr.equals("其它入库")) {
                            stockInType = 4;
                        } else if (stockInTypeStr.equals("调拨入库")) {
                            stockInType = 5;
                        }
                        // The type filter is kept for load-more. A later refresh queries again
                        // with -1.
                        getDatas("", searchView.getQuery().toString(), stockInType);
                    }
                });
                dialog.show();
                break;
            case R.id.search_btn:
                // Clears the list at once so old rows disappear while loading. It restarts at page
                // 1 and drops any type filter.
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas("", searchView.getQuery().toString(), -1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires onViewClicked after super.onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on release through backHandler. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();

            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Closes this screen.
     */
    public void backHandler() {
        finish();
    }

}
