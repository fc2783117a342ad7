/*
 * Shows a paged list of liquidate orders from the server, with pull-to-refresh, load-more, a text
 * search, a filter dialog and a hardware barcode scan, and each of these calls getDatas. getDatas
 * sends a JSON request through HttpUtil; the OkHttp callback parses the reply in
 * onLoadingDataSuccess, which changes mList on the UI thread and sends a numeric code to
 * MyHandler. MyHandler refreshes the adapter, stops the SwipeFlushView spinners, toggles the empty
 * view, hides the loading overlay for codes 1, 3 and -1, and lowers pageNum again after results
 * other than codes 1 and 2. pageNum is the shared page cursor: every fresh query sets it to 1 and
 * load-more raises it before asking. On one device model the scanner is opened and its result
 * receiver registered in onResume, then stopped and unregistered in onPause; the activity also
 * binds WebSocketService for its whole life and turns pushed messages into socket-id updates and
 * task notifications.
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
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.LiquidateStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.request.LiquidateQueryRequest;
import com.welnotec.wtms.model.response.LiquidateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.LiquidateQueryAdapter;
import com.welnotec.wtms.ui.dialog.QueryLiquidateFilterDialog;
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

/**
 * 查询损溢单列表
 */
public class LiquidateQueryActivity extends BaseActivity {
    /**
     * Fallback broadcast action, used in onResume when the scanner reports no action name of its
     * own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    static final String TAG = "LiquidateQueryActivity";
    LiquidateQueryAdapter adapter;
    /**
     * Holds the latest parsed reply and is overwritten by each response, so it always reflects the
     * most recent request only.
     */
    LiquidateQueryResponse mBeans;
    /**
     * The one list instance shared with the adapter; code changes it in place on the UI thread and
     * then calls notifyDataSetChanged, and never replaces it.
     */
    List<LiquidateStruct> mList;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    ProductStruct mScanProductStruct;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    /**
     * Created in initView before the first request, because every network callback reports through
     * it.
     */
    private MyHandler mHandler;


    private ScanManager mScanManager;
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private Vibrator mVibrator;
    /**
     * Starts at 0, so the first scan press always passes the two-second check in startDecode.
     */
    private long lastClick;//上次按下时间戳
    private BarcodeManager mBarcodeManager;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    private ReadListener readListener;
    private BroadcastReceiver receiver = null;				//	扫描结果接收器
    private IntentFilter filter = null;					//	消息过滤器
    /**
     * One-based page of the request in flight or last answered; the scan, search, filter, refresh
     * and load-more paths all write it, and MyHandler reads and rolls it back.
     */
    private int pageNum;

    /**
     * True from startDecode until a scan result arrives or the screen pauses.
     */
    boolean isScan=false;
    /**
     * Stays null unless initScan ran on the supported model, and mScanReceiver is registered only
     * in that case, so play is reached only after it exists.
     */
    private SoundPool soundpool=null;
    private int soundid;


    /**
     * 广播接收扫码结果
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        // The barcode arrives as a byte array plus a length; only the first length bytes are
        // turned into text with the platform default charset, so a 12-byte code in a larger buffer
        // gives a 12-character string.
        @Override
        public void onReceive(Context context, Intent intent) {
            isScan=false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            String barcodeStr = new String(barcode, 0, barcodelen);
            // The scanned text becomes the order-number filter. The query asks for page one.
            pageNum = 1;
            getDatas(barcodeStr, "", "");

        }

    };

    /**
     * 初始化扫描设备
     */
    private void initScan() {
        // On other models this returns early and leaves mScanManager and soundpool null; each
        // later scanner call in this class is guarded by the same model check.
        if( !getPhoneModel().equals( "DT40" ) )
        {
            return;
        }
        if (mScanManager != null) {
            return;
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode( 0 );
        // With a limit of one stream, a new beep replaces one that is still playing.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        // This runs on every onResume, but the ScanManager and SoundPool are built only once.
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);

    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_liquidate_query;
    }

    @Override
    protected void initView() {
        // The loading overlay is hidden when any answer (1, 3 or -1) arrives.
        LoadingUtil.showLoading(this);
        // Must exist before getDatas is called later in this method, since its callbacks send
        // messages here.
        mHandler = new MyHandler(this);
        // Binding lasts for the activity's life; the matching unbindService is in onDestroy.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        mList = new ArrayList<LiquidateStruct>();
        // The adapter keeps this same list, which is why later code clears and refills it instead
        // of assigning a new one.
        adapter = new LiquidateQueryAdapter(mList, this);
        lvProducts.setAdapter(adapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is passed as the Detail extra; SINGLE_TOP reuses the detail
                // screen if it is already on top instead of stacking a second one.
                Intent intent = new Intent();
                intent.setClass(BaseActivity.getActivity(), LiquidateDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("Detail", mList.get(position));
                startActivity(intent);
            }
        });

        // A pull-to-refresh reloads page one with all three filters empty, so the search text and
        // filter choices are not reapplied.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas("", "", "");
        });

        // The page number advances before the request; the handler rolls it back on a failure or
        // an empty page.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum = pageNum + 1;
            getDatas("", "", "");
        });
        // The first load asks for page one with no filters.
        pageNum = 1;
        getDatas("", "", "");

        // Holding the scan button is the scan: press starts decoding and release stops it.
        // Returning true consumes the press so this view also receives ACTION_UP. Any exception is
        // printed and swallowed so a scanner error cannot close the screen.
        llScan.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                switch ( action ) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if( !getPhoneModel().equals( "DT40" ) )
                            {
                                ToastUtil.showLong(LiquidateQueryActivity.this,"扫码设备初始化失败");
                            }
                            else
                            {
                                startDecode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        try {
                            if( getPhoneModel().equals( "DT40" ) )
                            {
                                stopDecode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        } );

        // SearchView children are looked up by framework id names at run time; the query text is
        // shrunk to 12sp.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入损溢单号");

        // Replaces the magnifier icon's layout params so it sits at the left and vertically
        // centred.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER;
        searchButton.setLayoutParams(lpimg);

        removeUnderLine();


    }

    /**
     * 去除searchView下面的横线
     */
    private void removeUnderLine() {
        // The plate holding the underline is found by framework id; color 0 is fully transparent,
        // and a missing plate is simply left alone.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null)
            viewById.setBackgroundColor(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the bindService call in initView.
        unbindService(serviceConnection);
    }


    /**
     * 开始扫码
     */
    private void startDecode() {
        // Presses closer than two seconds apart are refused: with lastClick at 10000 ms, a press
        // at 11500 ms (gap 1500) shows a toast, while one at 12001 ms proceeds.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(LiquidateQueryActivity.this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
        // Stops any decode still running and waits 100 ms on the touch thread before starting a
        // new one.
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
     * 停止扫码
     */
    private void stopDecode() {
        mScanManager.stopDecode();
    }

    /**
     * 开启广播，接收扫码结果
     */
    @Override
    protected void onResume() {
        super.onResume();

        // initScan must run first, because the code below reads scanner parameters from
        // mScanManager.
        initScan();
        if( getPhoneModel().equals( "DT40" ) )
        {
            IntentFilter filter = new IntentFilter();
            // 扫码广播的 action 名与数据标签的参数 id
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The first returned value is the scanner's broadcast action; when it is null or empty
            // the receiver listens for SCAN_ACTION instead.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals(""))
                filter.addAction(value_buf[0]);
            else
                filter.addAction(SCAN_ACTION);
            registerReceiver(mScanReceiver, filter);
        }


    }

    /**
     * 关闭广播，停止扫码
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Registration happens only on this model in onResume, so unregistering is limited the
        // same way; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if( getPhoneModel().equals( "DT40" ) )
        {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                isScan = false;
            }
            unregisterReceiver(mScanReceiver);
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * 加载数据
     */
    private void getDatas(String liquidateSn, String repeatInventorySn, String inventorySn) {
        // Each query sets the three filter fields and the current pageNum; callers decide the page
        // before calling.
        UserManage mUserManage = UserManage.getInstance(this);
        LiquidateQueryRequest request = new LiquidateQueryRequest();

        request.setLiquidateSn(liquidateSn);
        request.setInventorySn(inventorySn);
        request.setRepeatInventorySn(repeatInventorySn);
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON text is sent as the request body and appended to the URL as the parameter
        // value, next to the token from UserManage.
        String rUrl = UserManage.getInstance(this).getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=LiquidateQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread, so all UI work goes through mHandler or
                // runOnUiThread. The body can be read only once.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is reported as code -1; MyHandler then stops both spinners and
                // rolls pageNum back.
                mHandler.sendEmptyMessage(-1);
            }
        });

    }


    /**
     * 数据加载成功
     *
     * @param response
     */
    protected void onLoadingDataSuccess(final String response) {
        // The date pattern lets Gson read date fields in the reply in this layout.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            // Gson returns null for an empty body, which is handled by the else branch below as
            // code -1.
            mBeans = gson.fromJson(response, LiquidateQueryResponse.class);
        } catch (JsonParseException e) {
            mHandler.sendEmptyMessage(-1);
            return;
        }
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getLiquidateStructList() != null && mBeans.getLiquidateStructList().size() > 0) {
                    // The page is copied now because pageNum may change before the posted UI task
                    // runs, and the clear must match the page this reply answers.
                    final int page = pageNum;
                    final List<LiquidateStruct> items = mBeans.getLiquidateStructList();
                    // The list change is posted before the handler message is sent, so when both
                    // run on the main looper the adapter refresh sees the new rows.
                    runOnUiThread(() -> {
                        if (page == 1) {
                            mList.clear();
                        }
                        mList.addAll(items);
                    });
                    // Page one is reported as code 1 and any later page as code 2; for example a
                    // load-more that set pageNum to 3 sends code 2.
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else { //加载更多
                        mHandler.sendEmptyMessage(2);
                    }
                }
                else
                {
                    // An empty result clears the list on page one and is reported as code 1. A
                    // load-more that returns nothing keeps the list and is reported as code 0.
                    if (pageNum == 1) {
                        runOnUiThread(() -> mList.clear());
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                // A non-Ok status sends code 3 whether or not rows came back.
                mHandler.sendEmptyMessage(3);
            }
        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getLiquidateStructList() != null && mBeans.getLiquidateStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvProducts.setVisibility(View.GONE);
                productNullLy.setVisibility(View.VISIBLE);
                ToastUtil.show(LiquidateQueryActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());

            }
            LoadingUtil.hideLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the @BindView fields and the @OnClick handler to the inflated layout.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Static with a weak reference, so messages waiting in the queue do not keep a closed activity
     * reachable.
     */
    static class MyHandler extends Handler {
        private WeakReference<LiquidateQueryActivity> weakReference;

        MyHandler(LiquidateQueryActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 means a page-one result, 2 means another page was
            // appended, 3 means the server returned a non-Ok status, and -1 means the request
            // failed or the response could not be parsed.
            switch (msg.what) {
                // The empty view follows the list itself, so a page-one reply with no rows shows
                // it.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(weakReference.get().mList.isEmpty() ? View.VISIBLE : View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Load-more never shows the loading overlay, so this case leaves it alone and only
                // stops the bottom spinner.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                // Sent only when a load-more page came back empty; both spinners are stopped.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    LoadingUtil.hideLoading();
                    break;
                case 3:
                    // The toast depends on whether the failed request was a refresh (page one) or
                    // a load-more (a later page).
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    LoadingUtil.hideLoading();
                    break;
            }
            // Rolls back the page that was not delivered: a load-more raises pageNum from 2 to 3,
            // an empty reply sends code 0, and pageNum returns to 2 so the next load-more asks for
            // page 3 again. At page one nothing changes.
            LiquidateQueryActivity activity = weakReference.get();
            if (activity != null && msg.what != 1 && msg.what != 2 && activity.pageNum > 1) {
                activity.pageNum--;
            }
        }
    }

    /**
     * Search and filter both restart from page one and clear the rows at once, then send the
     * current search text as the order-number filter.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                LoadingUtil.showLoading(this);
                // The list is cleared at once so old rows vanish while the request runs. The
                // request asks for page one.
                pageNum = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                getDatas(searchView.getQuery().toString(), "", "");
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The customer name held in UserManage is cleared before the filter dialog opens.
                UserManage.getInstance(this).setCustomerName("");
                new QueryLiquidateFilterDialog(LiquidateQueryActivity.this, "筛选条件", "", "确定", new QueryLiquidateFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(LiquidateQueryActivity.this);
                        pageNum = 1;
                        mList.clear();
                        adapter.notifyDataSetChanged();

                        // On confirm the inventory and repeat-inventory numbers are read back from
                        // UserManage and sent with the search text; the argument order matches
                        // getDatas.
                        String inventorySn = UserManage.getInstance(LiquidateQueryActivity.this).getInventorySn() ;
                        String repeatInventorySn = UserManage.getInstance(LiquidateQueryActivity.this).getRepeatInventorySn() ;
                        getDatas(searchView.getQuery().toString(), repeatInventorySn, inventorySn);
                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing the screen; false is returned, so the event
        // is not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }
    /**
     * Once connected, this screen's callback is registered with the bound service; on disconnect
     * the reference is dropped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            //实现webSocketCallback 中的回调方法
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * Each pushed message is parsed on the UI thread and routed by its method name.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // A connection message passes the device id from the parameter to addSocketId.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 raises a picking-task notification that opens
                        // StockOutPickActivity, module 1 an inventory-task one that opens
                        // InventoryActivity; each also shows a toast, and other modules are
                        // ignored.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(LiquidateQueryActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(LiquidateQueryActivity.this, 0, intent, 0);
                            showNotification(LiquidateQueryActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(LiquidateQueryActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(LiquidateQueryActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(LiquidateQueryActivity.this, 0, intent, 0);
                            showNotification(LiquidateQueryActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(LiquidateQueryActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });

        }

        @Override
        public void onOpen() {
            // Only prints to standard output; no state changes when the socket opens.
            System.out.println("连接成功");
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onClosed() {
            // When the socket closes, deleteSocketId runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });

        }
    };

}
