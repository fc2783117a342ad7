/*
 * Lists stock refund tasks for the signed-in user, fetched page by page from the server's
 * StockRefundQuery method and shown in lvProducts. The screen offers a customer-name search, a
 * refund-type filter and a hardware barcode scan that looks up one refund by its number. getDatas
 * builds each request from pageNum and its arguments, and onLoadingDataSuccess parses the reply
 * and passes list changes and view updates to MyHandler, which applies them in order on its
 * looper. The shared isScan flag decides whether a reply with rows fills the list or opens
 * StockRefundDetailActivity on its first row. Tapping a row first sends a StockStateQuery through
 * checkStatus, then opens that row's detail screen, and the activity also binds WebSocketService
 * to turn server notices into notifications.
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
import com.google.gson.JsonSyntaxException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockRefundBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockRefundStruct;
import com.welnotec.wtms.model.request.StockRefundQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockRefundQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockRefundQueryAdapter;
import com.welnotec.wtms.ui.dialog.QueryRefundTypeFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class StockRefundQueryActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    /**
     * Fallback action for mScanReceiver, used in onResume when the scanner reports no action name
     * of its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    /**
     * Index of the row last tapped in lvProducts; set together with mCurrentStruct.
     */
    int mCurrentPostion = 0;
    /**
     * Row last tapped. onLoadingCheckDataSuccess opens this row rather than anything in the reply,
     * so it must be set before checkStatus is called.
     */
    StockRefundStruct mCurrentStruct;
    List<StockRefundStruct> mList;
    StockRefundQueryAdapter adapter;
    ProductStruct mScanProductStruct;
    /**
     * Last parsed StockRefundQuery reply, replaced on every getDatas reply and set to null when
     * the text cannot be parsed.
     */
    StockRefundQueryResponse mBeans;
    /**
     * 1-based page sent with each request. Refresh, search, filter and onResume reset it to 1 and
     * load-more adds one; MyHandler reads it to tell a refresh result from a load-more result.
     */
    private int pageNum;
    private MyHandler mHandler;
    /**
     * True from a scan until a reply with rows consumes it. While it is true, a reply with rows
     * opens its first row instead of filling the list. Refresh, load-more, search, filter and
     * onPause set it back to false.
     */
    boolean isScan = false;
    static final String TAG = "StockRefundActivity";

    private SoundPool soundpool = null;
    private int soundid;
    private ScanManager mScanManager;
    private BarcodeManager mBarcodeManager;
    /**
     * Start Listener of the barcode reader to check when the reading initialization starts.
     */
    private StartListener startListener;
    /***
     * Stop Listener of the barcode reader to check when the reading initialization stops.
     */
    private StopListener stopListener;
    /**
     * TimeOut listener of the barcode reader to check if the the timeout value is reached. Timeout starts when the reader is initialized
     * and continues until trigger key is pressed or read button is pressed.
     */
    private TimeoutListener timeoutListener;
    /**
     * Read Listener of the barcode reader to check when the reading is completed and the barcode read.
     */
    private ReadListener readListener;
    private Vibrator mVibrator;

    /**
     * Sets up the scanner and scan sound only on the device model checked here. On any other model
     * mScanManager and soundpool stay null, and the null checks in onDestroy depend on that.
     */
    private void initScan() {
        if (!getPhoneModel().equals("DT40")) {
            return;
        }

        mScanManager = new ScanManager();
        //打开扫描头
        mScanManager.openScanner();
        //设置设备输出模式
        mScanManager.switchOutputMode(0);


        // Pool of one notification-stream sound; soundid is what mScanReceiver plays on each
        // decoded barcode.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_refund_query;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The loading indicator shown here is hidden by MyHandler when a reply or failure comes
        // back.
        LoadingUtil.showLoading(this);
        mHandler = new MyHandler(this);
        initScan();

        //通知
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        //listview展示数据
        mList = new ArrayList<>();
        // mList is handed to the adapter, so the code below always changes mList first and then
        // calls notifyDataSetChanged.
        adapter = new StockRefundQueryAdapter(mList, this);
        lvProducts.setAdapter(adapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a null or empty detail list get only a toast, and no state request is
                // sent for them.
                if (mList.get(position).getStockRefundDetailStructList() == null || mList.get(position).getStockRefundDetailStructList().size() == 0) {
                    ToastUtil.show(StockRefundQueryActivity.this, "该任务没有任务详情");
                    return;
                }
                // Stored before the request because the reply handler opens mCurrentStruct, not a
                // row taken from the reply.
                mCurrentPostion = position;
                mCurrentStruct = mList.get(position);
                checkStatus(mList.get(position).getId());

            }
        });

        //刷新
        swipeFlushView.setOnFlushListener(() -> {
            //刷新数据
            pageNum = 1;
            // Refresh sends an empty name and refund type -1, so it reloads page 1 without the
            // search text or the filter.
            isScan = false;
            getDatas("", "", -1);
        });
        //加载更多
        swipeFlushView.setOnLoadListener(() -> {
            // Load-more keeps the search text but sends refund type -1, so a filter chosen in the
            // dialog is not applied to later pages.
            pageNum++;
            isScan = false;
            getDatas(searchView.getQuery().toString(), "", -1);
        });

        pageNum = 1;
        getDatas("", "", -1);

        // Press and hold to scan: ACTION_DOWN starts decoding and ACTION_UP stops it. Returning
        // true claims the gesture, so the UP event reaches this listener after the DOWN.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int i = event.getAction();
                switch (i) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // On other models a press shows only a toast, because initScan created
                            // no ScanManager for them.
                            if (!getPhoneModel().equals("DT40")) {
                                ToastUtil.showLong(StockRefundQueryActivity.this, "扫码设备初始化失败");
                                return true;
                            }

                            startDecode();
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

        // Finds the SearchView's inner text field by its platform id and shrinks its text to 12sp.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入客户名称");

        // The magnifier icon is found the same way and gets new layout params that place it
        // centred vertically at the left.
        int ivId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        searchButton.setLayoutParams(lpimg);

        removeUnderLine();
    }

    /**
     * Makes the search plate's background transparent. The null check skips this when the platform
     * has no view with that id.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null)
            viewById.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and hooks onViewClicked; every use of those fields depends on
        // this bind having run.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only what initScan created; the unbind matches the bindService call in
        // initView.
        if (mScanManager != null) {
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            soundpool.release();
        }
        unbindService(serviceConnection);
    }

    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // Resets the stored type to the all label before the dialog opens. A label that
                // matches none of the four checks below is sent as -1, the same value the
                // unfiltered loads send.
                UserManage.getInstance(this).setRefundType("全部");
                new QueryRefundTypeFilterDialog(StockRefundQueryActivity.this, "筛选条件", "", "确定", new QueryRefundTypeFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {

                        LoadingUtil.showLoading(StockRefundQueryActivity.this);
                        isScan = false;
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;
                        // Turns the stored label into the server's refund type: the four labels
                        // below map to 2, 3, 0 and 1 in that order, and any other label keeps -1.
                        String stockInTypeStr = UserManage.getInstance(StockRefundQueryActivity.this).getRefundType();
                        int refundType = -1;
                        if (stockInTypeStr.equals("签收退货")) {
                            refundType = 2;
                        } else if (stockInTypeStr.equals("历史退货")) {
                            refundType = 3;
                        } else if (stockInTypeStr.equals("分拣退货")) {
                            refundType = 0;
                        } else if (stockInTypeStr.equals("交接退货")) {
                            refundType = 1;
                        }
                        getDatas(searchView.getQuery().toString(), "", refundType);
                    }
                }).show();
                break;
            case R.id.search_btn:
                // A new search clears the list and starts again at page 1, sending the query text
                // as the customer name.
                LoadingUtil.showLoading(this);
                isScan = false;
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "", -1);
                break;
        }
    }

    private long lastClick;

    private void startDecode() {
        // Presses within 2000 ms of the last accepted one are refused. For example, an accepted
        // press at t=1000 followed by a press at t=2500 is refused (1500 <= 2000); lastClick stays
        // at 1000, so a press at t=3100 is accepted.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();

        // Stops any running decode and waits 100 ms before starting again. Because this runs from
        // the touch listener, the wait holds the UI thread for that time.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Registers mScanReceiver for the action name the scanner reports, or SCAN_ACTION when it
        // reports none. This relies on initScan having created mScanManager on this model.
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();
            // wedge intent action name and data string tag
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        }
        // Every resume reloads page 1 with no filter, and its reply replaces the list.
        pageNum = 1;
        getDatas("", "", -1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding and clears isScan while the screen is hidden. The unregister matches the
        // register done in onResume under the same model check.
        if (getPhoneModel().equals("DT40")) {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                isScan = false;
            }
            unregisterReceiver(mScanReceiver);
        }
    }

    /**
     * Receives decoded barcodes from the scanner. Plays the scan sound, then queries by refund
     * number; the first hit opens its detail screen.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = true;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            // Decodes only the first length bytes with the platform default charset; for example,
            // a length of 12 uses bytes 0 to 11. The code then queries by refund number with no
            // name and refund type -1.
            String barcodeStr = new String(barcode, 0, barcodelen);
            getDatas("", barcodeStr, -1);
        }
    };

    /**
     * Sends one page query. The same JSON is used as the request body and appended to the URL as
     * the parameter value, together with the tokenId from UserManage. A failed call sends message
     * 3 to MyHandler, which picks its text from pageNum.
     */
    private void getDatas(String customername, String sn, int refundType) {
        UserManage mUserManage = UserManage.getInstance(this);

        StockRefundQueryRequest request = new StockRefundQueryRequest();
        request.setCustomerName(customername);
        request.setRefundSn(sn);
        request.setRefundType(refundType);
        request.setPage(pageNum);


        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockRefundQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingDataSuccess(response.body().string());
            }
        });
    }

    /**
     * Routes a reply: unparseable text sends -1. An Ok reply with rows opens the first row while
     * isScan is set, or else appends the rows and sends 1 or 2. An Ok reply with no rows sends 0
     * on page 1 and 2 later. Any other status clears the list and sends 0 on page 1, and sends 2
     * later.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeans = gson.fromJson(response, StockRefundQueryResponse.class);
        } catch (JsonSyntaxException e) {
            mBeans = null;
        }

        if (mBeans == null) {
            mHandler.sendEmptyMessage(-1);
        } else if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            if (mBeans.getStockRefundStructList() != null && mBeans.getStockRefundStructList().size() > 0) {
                if (isScan) {
                    // The scan flag is consumed here, so the next reply with rows fills the list
                    // again.
                    isScan = false;
                    EventBus.getDefault().postSticky(new EventStockRefundBean(mBeans.getStockRefundStructList().get(0), 1));
                    Intent intent = new Intent();
                    intent.setClass(StockRefundQueryActivity.this, StockRefundDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("StockRefundInfo", (Serializable) mBeans.getStockRefundStructList().get(0));
                    startActivity(intent);
                } else {
                    // pageNum and the row list are captured now because pageNum can change before
                    // the posted task runs.
                    final boolean firstPage = pageNum == 1;
                    final List<StockRefundStruct> pageList = mBeans.getStockRefundStructList();
                    // The post is queued before the message below on the same handler, so the list
                    // is updated before notifyDataSetChanged runs. For example, on page 2 with 20
                    // rows shown and 20 returned, the list grows to 40 and message 2 stops the
                    // load indicator.
                    mHandler.post(() -> {
                        if (firstPage) {
                            mList.clear();
                        }
                        mList.addAll(pageList);
                    });
                    if (pageNum == 1)
                        mHandler.sendEmptyMessage(1);
                    else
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
                // Clearing is posted to the handler for the same ordering reason, so message 0
                // redraws an already empty list and shows the empty layout.
                mHandler.post(mList::clear);
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Asks for the state of the tapped task with dataType 5. The reply leads to the detail screen
     * for the row stored in mCurrentStruct at tap time.
     */
    private void checkStatus(String id) {
        UserManage mUserManage = UserManage.getInstance(this);

        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(5);
        request.setId(id);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure callback is sent to the UI thread before it shows the toast; no
                // detail screen opens.
                runOnUiThread(() -> ToastUtil.show(StockRefundQueryActivity.this, "获取任务状态失败！"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingCheckDataSuccess(response.body().string());
            }
        });
    }

    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse response1 = gson.fromJson(response, StockStateQueryResponse.class);

        // mCurrentStruct is used rather than the reply, so the row opened is the one the user
        // tapped.
        EventBus.getDefault().postSticky(new EventStockRefundBean(mCurrentStruct, 1));
        // Same sticky event and extra as the scan path in onLoadingDataSuccess, so the detail
        // screen receives its row either way. SINGLE_TOP reuses a detail screen already at the top
        // of the stack.
        Intent intent = new Intent();
        intent.setClass(StockRefundQueryActivity.this, StockRefundDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("StockRefundInfo", mCurrentStruct);
        startActivity(intent);

    }

    /**
     * Once the service is connected it gets webSocketCallback; on disconnect the service reference
     * is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };
    /**
     * Server pushes arrive here. Work that touches the UI is moved to the UI thread. A
     * PdaConnected message registers its pda id. A PdaNotice message shows a notification and a
     * toast for module 0 (picking screen) or module 1 (inventory screen), and ignores any other
     * module.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A closed socket removes the socket id through deleteSocketId.
                    deleteSocketId();
                }
            });

        }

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
                            Intent intent = new Intent(StockRefundQueryActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundQueryActivity.this, 0, intent, 0);
                            showNotification(StockRefundQueryActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockRefundQueryActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockRefundQueryActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundQueryActivity.this, 0, intent, 0);
                            showNotification(StockRefundQueryActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockRefundQueryActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };
    /**
     * Refreshes the list and hides loading, and shows a toast with the status name and text when
     * the last reply was not Ok. It reads mBeans, so it needs a reply to have set it.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            //listview展示数据
            adapter.notifyDataSetChanged();
            LoadingUtil.hideLoading();
            if (!mBeans.getStatus().equals(ExecuteStatus.Ok))
                ToastUtil.show(StockRefundQueryActivity.this, "" + mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        int key = keyCode;
        // Back finishes the screen through backHandler and returns false; other keys go to the
        // default handling.
        if (key == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {


        finish();
    }

    /**
     * Applies reply results on the looper of the thread that built it in initView. It holds the
     * activity weakly and reads its fields through get() in every case.
     */
    static class MyHandler extends Handler {

        private WeakReference<StockRefundQueryActivity> weakReference;

        MyHandler(StockRefundQueryActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Empty first page or non-Ok reply: stops both refresh and load indicators and
                // shows the empty layout.
                case 0:
                    //搜索不到数据
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                // First page loaded: stops the refresh indicator and hides the empty layout.
                case 1:
                    //数据加载成功
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // A later page loaded, or returned no rows: stops the load indicator.
                case 2:
                    //数据加载成功
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 3:
                    //刷新或加载失败

                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        LoadingUtil.hideLoading();
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        LoadingUtil.hideLoading();
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "该退货已审核，无法修改！", Toast.LENGTH_SHORT).show();
                    break;
                // Reply could not be parsed: stops both indicators and shows the empty layout, but
                // leaves the list as it was.
                case -1:
                    //返回数据无法解析
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
