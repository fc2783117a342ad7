/*
 * Shows a paged list of stock-out orders fetched from the server, opens one for editing only after
 * the server says its state allows it, and lets a hardware scan look up an order by its number.
 * getDatas builds a JSON query and sends it through HttpUtil. onLoadingDataSuccess parses the
 * reply into mList and sends a code to MyHandler, which updates the list, the indicators and the
 * empty placeholder. A row click or a scan result goes through checkStatus and
 * onLoadingCheckDataSuccess before StockInfoEditActivity starts. A bound WebSocketService pushes
 * task notices, and onResume/onPause open the scanner and register or unregister its broadcast
 * receiver as a pair.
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
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutStruct;
import com.welnotec.wtms.model.request.StockOutQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockOutQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockOutAdapter;
import com.welnotec.wtms.ui.dialog.QueryNameFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Views are reached through ButterKnife fields, so they are only usable once onCreate has bound
 * them.
 */
public class StockOutActivity extends BaseActivity {

    static final String TAG = "StockInActivity";

    @BindView(R.id.stockout_listview)
    ListView stockoutListview;

    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;

    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;

    @BindView(R.id.stock_out_null_ly)
    LinearLayout stockOutNullLy;

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;


    /**
     * One-based page index sent with every list query; it is 1 for a first page or refresh and is
     * raised by one for each load-more.
     */
    private int pageNum;
    StockOutAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so any change to it needs a later
     * notifyDataSetChanged, which the handler messages supply.
     */
    private List<StockOutStruct> mList;
    private MyHandler mHandler;

    /**
     * Holds the most recent list reply and is overwritten by every query; mUpdateResults also
     * reads it.
     */
    StockOutQueryResponse mBeans;
    ProductStruct mScanProductStruct;
    private Vibrator mVibrator;


    /**
     * Turns result codes from the network callbacks into view updates. It holds the activity
     * weakly so a pending message does not keep a finished screen alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockOutActivity> weakReference;

        MyHandler(StockOutActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: -1 means the reply could not be parsed, 0 means no rows or a non-Ok status, 1
            // means a first page arrived, 2 means a further page was appended, 3 means a refresh
            // or load failed, and 4 means the status check refused the edit.
            switch (msg.what) {
                // 请求数据失败
                case -1:
                    // Both indicators are stopped because either a pull-to-refresh or a load-more
                    // may be the request that failed.
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    LoadingUtil.hideLoading();
                    break;
                // Also reached on a load-more that returns no rows, so the placeholder is shown
                // while earlier rows stay in mList.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutNullLy.setVisibility(View.VISIBLE);
                    weakReference.get().adapter.notifyDataSetChanged();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    LoadingUtil.hideLoading();
                    break;
                // This code, like 0 and 3, hides the loading dialog that initView, the search
                // button and the filter dialog show.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    // 刷新成功
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().stockOutNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    // A further page only stops the load-more indicator and leaves the loading
                    // dialog as it is.
                    weakReference.get().adapter.notifyDataSetChanged();
                    // 加载完毕更多
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutNullLy.setVisibility(View.GONE);
                    break;
                case 3:
                    // 刷新失败
                    LoadingUtil.hideLoading();
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！",
                                Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    // Sent by onLoadingCheckDataSuccess when the server reports a non-zero state
                    // for the clicked order.
                    Toast.makeText(weakReference.get(), "该出库已审核，无法修改！",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";

    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";

    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";

    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";

    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";

    private BarcodeManager mBarcodeManager;
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * Row index remembered across the asynchronous status check, so the reply knows which order to
     * open.
     */
    int mCurrentPostion = 0;
    /**
     * Set by the scan receiver; getDatas takes it for the request it sends, so only the scan's
     * reply opens the order.
     */
    boolean isScan = false;


    /**
     * Opens the scanner only when getPhoneModel matches the scanner model string; on other devices
     * mScanManager stays null, which is why onPause checks it.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        // onResume calls this every time, so each resume makes and opens a new ScanManager;
        // onPause closes it and releases the SoundPool.
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        // One-stream pool on the notification stream; soundid is the beep that the scan receiver
        // plays.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    private ScanManager mScanManager;
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
    /**
     * Receives decoded barcodes broadcast by the scanner under the action registered in onResume.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = false;
            // The beep plays before the null check, so every broadcast sounds, even one that
            // carries no barcode.
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            if (barcode == null) {
                return;
            }
            int barcodelen = intent.getIntExtra("length", 0);
            // Clamps the reported length to the array. For example, a length of 20 with a 16-byte
            // array gives 16, and -1 also gives 16, while a missing extra gives 0 and so an empty
            // string.
            if (barcodelen < 0 || barcodelen > barcode.length) {
                barcodelen = barcode.length;
            }
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            // Bytes are decoded with the platform default charset.
            String barcodeStr = new String(barcode, 0, barcodelen);
            Log.i("debug", "----codetype--" + temp);
            Log.i("debug", "----barcode0--" + barcodeStr);
            // The scanned code goes in as the stock-out number with an empty customer name, and
            // page 1 is used.
            pageNum = 1;
            mList.clear();
            adapter.notifyDataSetChanged();
            isScan = true;
            getDatas("", barcodeStr);

        }
    };
    private SoundPool soundpool = null;
    private int soundid;


    @Override
    protected int getResouseId() {
        return R.layout.activity_stockout;
    }

    @Override
    protected void initView() {
        //加载窗口
        LoadingUtil.showLoading(this);

        llFilter.setVisibility(View.GONE);
        // Created on the main thread, so its messages run on the main looper. It has to exist
        // before the first getDatas reply can arrive.
        mHandler = new MyHandler(this);

        // Binding delivers the service through serviceConnection; onDestroy makes the matching
        // unbind.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        mList = new ArrayList<>();
        adapter = new StockOutAdapter(mList, this);
        stockoutListview.setAdapter(adapter);
        stockoutListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the request goes out, because the reply handler reads
                // it rather than taking a parameter.
                mCurrentPostion = position;
                checkStatus(mList.get(position).getId());
            }
        });
        // Pull-to-refresh drops back to page 1 with the current search text as the customer
        // filter; onLoadingDataSuccess then clears mList for page 1.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            getDatas(searchView.getQuery().toString(), "");
        });

        // Load-more moves to the next page and keeps the current search text as the customer
        // filter, so pages are appended to the same result set.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            isScan = false;
            getDatas(searchView.getQuery().toString(), "");
        });
        // First load with no filters; the loading dialog shown above is hidden when code -1, 0, 1
        // or 3 arrives.
        pageNum = 1;
        getDatas("", "");


        // A press starts decoding and a release stops it, so the scanner reads only while the
        // button is held.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                startDecode();
                            } else {
                                ToastUtil.showLong(StockOutActivity.this,"扫码设备初始化失败");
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
                    // ACTION_UP falls through to the shared break.
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning true consumes ACTION_DOWN; without it the view would never receive the
                // matching ACTION_UP that stops decoding.
                return true;
            }
        });

        // SearchView has no getter for its inner text field, so the field is found by its
        // framework resource name.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        searchView.setQueryHint("请输入客户名称");


        // 搜索图标靠左居中
        int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // Replaces the magnifier icon's layout params so it wraps its content and sits left,
        // centred vertically.
        ImageView historyIconImg = (ImageView) searchView.findViewById(searchIconId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER;
        historyIconImg.setLayoutParams(lpimg);

        removeUnderLine();
    }

    /**
     * Makes the framework's search plate background transparent; nothing changes if that view is
     * not found.
     */
    private void removeUnderLine() {

        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View v = searchView.findViewById(id);
        if (v != null) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initView so the service connection does not outlive the
        // activity.
        unbindService(serviceConnection);
    }

    @Override
    protected void initData() {

    }


    /**
     * Queries one page of stock-out orders. customername and sn filter the list, and an empty
     * string is sent as is. pageNum is read from the field, so callers set it before calling.
     */
    private void getDatas(String customername, String sn) {

        UserManage mUserManage = UserManage.getInstance(this);
        StockOutQueryRequest request = new StockOutQueryRequest();
        request.setCustomerName(customername);
        request.setPage(pageNum);
        request.setStocOutSn(sn);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes both into the query string as parameter and into the request body,
        // and the token comes from UserManage.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId" + "=" + mUserManage.getTokenId()
                + "&" + "method" + "=" + "StockOutQuery&" + "&parameter" + "=" + params;

        final boolean scan = isScan;
        isScan = false;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string can be read only once, so it is handed straight to the parser,
                // on the main thread, as the reply changes mList, the list the ListView shows.
                String data = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(data, scan));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //数据获取失败
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Decides what a list reply means and passes view work to MyHandler, except that a scan result
     * with rows goes straight on to a status check.
     */
    protected void onLoadingDataSuccess(String response, boolean scan) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // Gson gives null for an empty body, and that case ends in code -1.
        mBeans = gson.fromJson(response, StockOutQueryResponse.class);
        if (mBeans != null) {
            // A reply that parses but lacks an Ok status is treated like an empty result (code 0)
            // rather than a failure.
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockOutStructList() != null && mBeans.getStockOutStructList().size() > 0) {


                    // Scan path: the rows are appended, index 0 of mList is chosen and its status
                    // is checked at once, with no list refresh message.
                    if (scan) {

                        mList.addAll(mBeans.getStockOutStructList());
                        adapter.notifyDataSetChanged();
                        mCurrentPostion = 0;
                        checkStatus(mList.get(mCurrentPostion).getId());
                    } else {
                        // Page 1 replaces the list and sends code 1, while any later page appends
                        // and sends code 2; for example, loading page 3 adds its rows after pages
                        // 1 and 2.
                        if (pageNum == 1) {
                            mList.clear();
                        }
                        mList.addAll(mBeans.getStockOutStructList());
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
            // 获取数据失败
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Asks the server whether order id may still be edited, using data type 4 (stock-out) and the
     * same URL scheme as getDatas.
     */
    private void checkStatus(String id) {

        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        //出库
        request.setDataType(4);
        request.setId(id);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?" + "tokenId" + "=" + mUserManage.getTokenId()
                + "&" + "method" + "=" + "StockStateQuery&" + "&parameter" + "=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                runOnUiThread(() -> {
                    // The list may have been reloaded since the click: the order is found again.
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.equals(id, mList.get(i).getId())) {
                            mCurrentPostion = i;
                            onLoadingCheckDataSuccess(data);
                            return;
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //数据获取失败
                runOnUiThread(() -> ToastUtil.show(StockOutActivity.this, "获取数据失败！"));
            }
        });
    }

    /**
     * State 0 opens the row at mCurrentPostion in the editor, and any other state sends code 4 for
     * the audited message.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        StockStateQueryResponse mBeans = gson.fromJson(response, StockStateQueryResponse.class);
        if (mBeans == null) {
            ToastUtil.show(this, "获取数据失败！");
            return;
        }
        if (mBeans.getState() == 0) {
            // Posted as sticky, so the editor receives the order and the 1 even if it subscribes
            // after this post.
            EventBus.getDefault().postSticky(new EventStockOutBean(mList.get(mCurrentPostion), 1));
            Intent intent = new Intent();
            intent.setClass(StockOutActivity.this, StockInfoEditActivity.class);
// 设置标志位（设置启动模式）
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The same order is also passed as an intent extra under StockOutInfo.
            intent.putExtra("StockOutInfo", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }


    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the @OnClick handler to this activity's views after
        // super.onCreate returns.
        ButterKnife.bind(this);
    }


    /**
     * Hooks webSocketCallback into the service once it is bound and drops the reference when the
     * connection is lost.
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
     * Socket events arrive off the UI thread; the handlers that touch views or show notices switch
     * to it with runOnUiThread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The JSON text is parsed into WebSocketInfoVM and sent on by its method name,
                    // and any other method is ignored.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d("StockInActivity", "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d("StockInActivity", "PdaNotice");
                        // Module 0 opens a notice that leads to StockOutPickActivity and module 1
                        // one that leads to InventoryActivity; other modules do nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockOutActivity.this, StockOutPickActivity.class);
                            // Both notices use request code 0 and no flags; they remain separate
                            // PendingIntents because their target classes differ.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutActivity.this, 0, intent, 0);
                            showNotification(StockOutActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockOutActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutActivity.this, 0, intent, 0);
                            showNotification(StockOutActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutActivity.this, "你有新的盘点任务");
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The socket id is removed on the UI thread whenever the service reports the
                    // connection closed.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Applies the stored mBeans to the views: an Ok reply shows or hides the placeholder by row
     * count, while any other status hides the list and shows the status name and text.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockOutStructList() != null && mBeans.getStockOutStructList().size() > 0) {
                    stockOutNullLy.setVisibility(View.GONE);
                } else {
                    stockOutNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                stockoutListview.setVisibility(View.GONE);
                stockOutNullLy.setVisibility(View.VISIBLE);
                ToastUtil.show(StockOutActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * Handles the back, filter and search buttons bound through ButterKnife.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The stored customer name is cleared before the dialog opens, so a confirmation
                // with no name set queries with an empty name.
                UserManage.getInstance(this).setCustomerName("");
                new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(StockOutActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        String customer = UserManage.getInstance(StockOutActivity.this).getCustomerName();
                        // This path restarts at page 1 and passes the search text as the
                        // stock-out number.
                        pageNum = 1;
                        getDatas(customer, searchView.getQuery().toString());
                    }
                }).show();
                break;
            case R.id.search_btn:
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                // A new search always starts at page 1 on a cleared list, so its rows replace the
                // old ones.
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initScan runs on every resume, so the scanner is reopened each time the screen returns.
        initScan();
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();
            // The receiver action is read from the scanner configuration, with SCAN_ACTION as the
            // fallback when the value is null or empty.
            String[] value_buf = mScanManager.getParameterString(new int[]{200000, 200002});
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        }

        // Every return to the screen reloads page 1 with no filters; the first resume
        // therefore follows the load already made in initView.
        pageNum = 1;
        getDatas("", "");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (getPhoneModel().equals("DT40")) {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                mScanManager.closeScanner();
                isScan = false;
            }
            if (soundpool != null) {
                soundpool.release();
                soundpool = null;
            }
            // Unregisters under the same model check used in onResume, so registration and removal
            // stay paired.
            unregisterReceiver(mScanReceiver);
        }


    }

    /**
     * Throttles presses to one every 2000 ms. With lastClick at 10000, a press at 11500 is refused
     * (1500 ≤ 2000) and one at 12001 goes ahead. A refused press does not move lastClick.
     */
    private void startDecode() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClick <= 2000) {
            ToastUtil.showLong(this,"请求太频繁");
            return;
        }
        lastClick = nowTime;
        // Any running decode is stopped first, and isScan is raised before the short pause and the
        // new start.
        mScanManager.stopDecode();
        isScan = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mScanManager.startDecode();
    }

    /**
     * Starts at 0, so the first press always passes the throttle.
     */
    private long lastClick;

    private void stopDecode() {
        mScanManager.stopDecode();
    }

    /**
     * Launches this screen with a plain intent and no new-task flag, so the caller should pass an
     * Activity context.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockOutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            // The key is reported as unhandled after the activity has already been finished.
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void backHandler() {

        finish();
    }

}
