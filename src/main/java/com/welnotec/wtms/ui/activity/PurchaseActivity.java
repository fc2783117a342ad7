/*
 * Shows a paged list of purchase arrival orders from the server, and opens an order's detail
 * screen only after a stock-state check reports state 0. Queries go out through HttpUtil, and
 * replies are parsed with Gson on the UI thread. There, onLoadingDataSuccess edits the shared
 * mList and posts a result code to MyHandler, which refreshes the adapter and the refresh, load
 * and empty views. Callers set pageNum and isScan before getDatas, and the reply handler reads
 * them to replace, append or check rows. On DT40 devices a scanner opens on resume and its
 * broadcasts feed getDatas, while a bound WebSocketService turns pushed notices into
 * notifications.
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
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.request.PurchaseQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.PurchaseQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseAdapter;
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
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Activity whose layout is activity_purchase; ButterKnife binds its views in onCreate, and
 * initView sets them up.
 */
public class PurchaseActivity extends BaseActivity {
    static final String TAG = "StockInActivity";
    public static final String ACTION_BROADCAST_RECEIVER =
            "com.android.decodewedge.decode_action";
    /* category for decode broadcast */
    public static final String CATEGORY_BROADCAST_RECEIVER =
            "com.android.decodewedge.decode_category";
    /* extra for retrieving barcode string */
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    /* extra for retrieving barcode type string */
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.lv_task)
    ListView lvTask;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    PurchaseAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing it. Every change happens on the UI thread, because the HTTP
     * callbacks hop there first.
     */
    List<PurchaseArrivalStruct> mList;
    /**
     * Last parsed PurchaseQuery reply. mUpdateResults reads its status and text, and handler code
     * 3 reads its text, so it must be set before either runs.
     */
    PurchaseQueryResponse mBeans;
    private MyHandler mHandler;
    /**
     * Page to request next. Page 1 makes a successful non-scan reply replace mList, and a larger
     * value appends to it. It is not checked against a page count, so asking past the end yields
     * an empty reply and code 2.
     */
    private int pageNum;
    private IntentFilter filter = null;
    /**
     * Index in mList of the order being opened. It is set on row click and, after a scan, to the
     * first appended row.
     */
    int mCurrentPostion = 0;
    /**
     * Order handed to the detail screen once the stock-state check returns state 0.
     */
    PurchaseArrivalStruct mCurrentStruct;
    ProductStruct mScanProductStruct;
    /**
     * When true, the next non-empty query reply is appended and its first row is checked instead
     * of replacing the list. It is cleared by the refresh and load listeners, onPause, the scan
     * receiver and the reply handler itself.
     */
    boolean isScan = false;
    /* Sound resource identifier */
    private int soundid;
    /* SoundPool object for sound resources */
    private SoundPool soundpool = null;
    /**
     * Created once by initScan, and only on DT40, so on other models it stays null. Each use below
     * sits behind the same model check or a null check.
     */
    private ScanManager mScanManager;
    private BarcodeManager mBarcodeManager;
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * Time in milliseconds of the last accepted scan press, used by the 2000 ms throttle in
     * startDecode. It starts at 0, so the first press always passes.
     */
    private long lastClick;
    private Vibrator mVibrator;
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;


    /**
     * Opens the scanner only on DT40 and only once. onResume calls this every time, so the null
     * check keeps a second resume from opening another ScanManager. It also prepares the SoundPool
     * and loads the beep from /etc that the scan receiver plays.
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
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100); //建立一个容量为1，音频类型为通知的SoundPool
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_purchase;
    }

    /**
     * Shows the loading overlay, binds the socket service, wires the list, refresh and load
     * listeners, requests page 1, hooks the scan button and restyles the search view. The search
     * styling is skipped when searchView is null, after the data load has already started.
     */
    @Override
    protected void initView() {
        LoadingUtil.showLoading(this);
        llFilter.setVisibility(View.GONE);
        // Created before the first getDatas, because that request's failure callback posts to it.
        mHandler = new MyHandler(this);
        // Bound with BIND_AUTO_CREATE and unbound in onDestroy. The connection registers the
        // socket callback once it is connected.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        mList = new ArrayList<>();
        adapter = new PurchaseAdapter(mList, this);
        lvTask.setAdapter(adapter);
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPostion = position;
                mCurrentStruct = mList.get(position);
                // mCurrentStruct has to be set before checkStatus, since the response handler
                // opens the detail screen with the row taken at click time.
                checkStatus(mList.get(position).getId());
            }
        });

        // Pull-to-refresh goes back to page 1, so the reply replaces mList. isScan is cleared so
        // that the reply is not handled as a scan.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            isScan = false;
            getDatas("", "");
        });
        // Load-more asks for the next page, and the reply handler appends those rows to mList.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum += 1;
            isScan = false;
            getDatas("", "");
        });

        // First load. onResume also requests page 1, so the list is fetched again when the
        // activity resumes.
        pageNum = 1;
        getDatas("", "");

        // Press-and-hold scanning: ACTION_DOWN starts a decode and ACTION_UP stops it. Returning
        // true consumes the gesture, which keeps ACTION_UP coming to this listener.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                startDecode();
                            } else {
                                ToastUtil.showLong(PurchaseActivity.this, "扫码设备初始化失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                stopDecode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });

        if (searchView == null) {
            return;
        }
        // The query text view has no public accessor, so it is found by its framework id name and
        // given a 12sp text size.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入供应商名称");
        // The magnifier icon is likewise looked up by name and placed at the left, centred
        // vertically.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }

    /**
     * Clears the search plate background, which removes its underline. Nothing changes if the
     * framework id is not found.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * On connect, stores the service in the inherited webSocketService field and registers
     * webSocketCallback. Socket events therefore reach this screen only while it is bound. The
     * field is cleared on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSocketService = ((WebSocketService.LocalBinder) (service)).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };
    /**
     * Handles pushed socket events, parsing each message as JSON into WebSocketInfoVM on the UI
     * thread. PdaConnected passes the PDA id to addSocketId. PdaNotice with module 0 posts a
     * notification that opens picking, and module 1 posts one that opens inventory. Any other
     * method or module is ignored.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d("StockInActivity", "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d("StockInActivity", "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(PurchaseActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseActivity.this, 0, intent, 0);
                            showNotification(PurchaseActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(PurchaseActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(PurchaseActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(PurchaseActivity.this, 0, intent, 0);
                            showNotification(PurchaseActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(PurchaseActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });

        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // A closed socket removes the stored id on the UI thread, which pairs with addSocketId on
        // PdaConnected.
        @Override
        public void onClosed() {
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

    /**
     * Refreshes the list from mBeans. An Ok status with rows hides the empty layout, and Ok
     * without rows hides the list and shows the empty layout. Any other status hides the list and
     * toasts the status name and text. The loading overlay is hidden in every case.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getPurchaseArrivalStructList() != null && mBeans.getPurchaseArrivalStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    lvTask.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvTask.setVisibility(View.GONE);
                ToastUtil.show(PurchaseActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    private BroadcastReceiver receiver = null;


    /**
     * Releases the service binding from initView, then the scanner and the sound pool, the last
     * two only if initScan created them.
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

    /* BroadcastReceiver for scanner */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        // Each decode broadcast plays the beep, turns the barcode bytes into text and queries page
        // 1 with that text as the purchase order number and an empty supplier name. isScan is
        // cleared first, so this reply takes the list-replacing branch of onLoadingDataSuccess.
        @Override
        public void onReceive(Context context, Intent intent) {
            isScan = false;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            // Only the first length bytes are used, decoded with the platform default charset. A
            // missing length extra gives 0 and so an empty string.
            String barcode0 = new String(barcode, 0, barcodelen);
            Log.i("debug", "----codetype--" + temp);
            Log.i("debug", "----barcode0--" + barcode0);
            pageNum = 1;
            getDatas("", barcode0);

        }
    };


    /**
     * Handle onResume() activity state transition.
     */
    @Override
    protected void onResume() {
        // Opens the scanner if needed, then on DT40 registers mScanReceiver for the scanner's
        // configured output action. onPause unregisters it, so each resume registers it afresh.
        super.onResume();
        initScan();
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();
            // If the first value read back from the scanner is set and non-empty, it becomes the
            // broadcast action; otherwise SCAN_ACTION is used.
            String value_buf[] = mScanManager.getParameterString(new int[]{200000, 200002});
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        }
        // Reloads page 1 on every resume, so coming back from the detail screen shows current
        // orders.
        pageNum = 1;
        getDatas("", "");
    }


    /**
     * Handle onPause() activity state transition.
     */
    @Override
    protected void onPause() {
        // Undoes onResume on DT40: stops a running decode, clears isScan and unregisters the
        // receiver registered there.
        super.onPause();
        if (getPhoneModel().equals("DT40")) {
            if (mScanManager != null) {
                mScanManager.stopDecode();
                isScan = false;
            }
            unregisterReceiver(mScanReceiver);
        }
    }

    private void stopDecode() {
        mScanManager.stopDecode();
    }

    /**
     * Throttles presses to one per 2000 ms. With lastClick at 10,000 ms, a press at 11,500 ms
     * differs by 1,500, so it only shows a toast and leaves lastClick unchanged; a press at 12,100
     * ms proceeds. An accepted press stops any decode in progress, sets isScan, waits 100 ms on
     * the calling thread and starts a new decode.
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

    // 刷新产品检查任务状态
    private void checkStatus(String id) {
        // Asks the server for the stock state of order id and hands the reply to
        // onLoadingCheckDataSuccess on the UI thread. The row chosen at send time is captured and
        // written back into mCurrentStruct just before that handler runs, so overlapping checks
        // each open their own row. A network failure is ignored: nothing opens and no message is
        // shown.
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(1);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes into the URL's parameter argument, next to the token and method name,
        // and into the request body.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;
        final PurchaseArrivalStruct clicked = mCurrentStruct;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on the OkHttp callback thread, so the reply is handled on the UI
                // thread.
                final String responseText = response.body().string();
                runOnUiThread(() -> {
                    mCurrentStruct = clicked;
                    onLoadingCheckDataSuccess(responseText);
                });
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param providerName 供应商名称
     * @param sn           入库单号
     */
    private void getDatas(String providerName, String sn) {
        // Sends a PurchaseQuery for the current pageNum with the given supplier name and order
        // number. onLoadingDataSuccess parses the reply on the UI thread, and a network failure
        // posts code -1 to MyHandler.
        UserManage mUserManage = UserManage.getInstance(this);
        PurchaseQueryRequest request = new PurchaseQueryRequest();
        request.setProviderName(providerName);
        request.setPurchaseOrderSn(sn);
        // Paging is decided only by pageNum, so callers set it before calling; the search button
        // and the filter start at page 1.
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(responseText));
            }
        });
    }

    /**
     * Turns a PurchaseQuery reply into list changes and a MyHandler code. A non-empty Ok reply
     * with isScan set appends the rows and checks the first one. Otherwise page 1 replaces mList
     * and posts 1, and later pages append and post 2. An empty Ok reply posts 0 on page 1 and 2
     * after that, and a non-Ok status also clears mList on page 1. For example, page 1 with ten
     * rows leaves mList holding exactly those ten and posts 1.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, PurchaseQueryResponse.class);
        // Gson returns null for an empty body, and that case is reported like a network failure
        // with code -1.
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getPurchaseArrivalStructList() != null && mBeans.getPurchaseArrivalStructList().size() > 0) {
                    if (isScan) {
                        isScan = false;
                        // the scanned entries are appended, so point at the first of them
                        mCurrentPostion = mList.size();
                        mCurrentStruct = mBeans.getPurchaseArrivalStructList().get(0);
                        String id = mBeans.getPurchaseArrivalStructList().get(0).getId();
                        mList.addAll(mBeans.getPurchaseArrivalStructList());
                        adapter.notifyDataSetChanged();
                        checkStatus(id);
                    } else {
                        if (pageNum == 1 && mList.size() > 0)
                            mList.clear();
                        mList.addAll(mBeans.getPurchaseArrivalStructList());
                        if (pageNum == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    // On an empty later page the list is kept, and code 2 only stops the load
                    // spinner.
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            } else {
                if (pageNum == 1) {
                    if (mList != null && mList.size() > 0)
                        mList.clear();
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
     * State 0 opens PurchaseDetailActivity with mCurrentStruct. Any other state posts code 4,
     * which only shows a toast, and an empty reply that parses to null does nothing.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse == null) {
            return;
        }
        if (stockStateQueryResponse.getState() == 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PurchaseDetailActivity.class);
            // SINGLE_TOP keeps a second start from stacking another detail screen when one is
            // already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // mCurrentStruct is the row chosen when the query was sent, even if the list was
            // reloaded since then.
            intent.putExtra("PurchaseArrivalStruct", mCurrentStruct);
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * Back finishes the activity. The filter clears the stored customer name and opens the dialog.
     * Search reloads page 1 by supplier name.
     */
    @OnClick({R.id.ll_back, R.id.iv_add, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The confirm handler reads the name back from UserManage, so it starts empty each
                // time the dialog opens.
                UserManage.getInstance(this).setCustomerName("");
                new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // On confirm the list is emptied and shown empty at once. Page 1 is then
                        // queried with the stored name as the supplier and the search text as the
                        // order number.
                        LoadingUtil.showLoading(PurchaseActivity.this);
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        String mCustomerName = UserManage.getInstance(PurchaseActivity.this).getCustomerName();
                        pageNum = 1;
                        getDatas(mCustomerName, searchView.getQuery().toString());
                    }
                }).show();
                break;
            case R.id.search_btn:
                // Here the search text is sent as the supplier name, whereas the filter sends it
                // as the order number.
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Applies the result codes to the views. It is created in initView with that thread's looper.
     * The activity is held weakly so that pending messages do not keep it alive, and each case
     * reads it through get().
     */
    static class MyHandler extends Handler {
        private WeakReference<PurchaseActivity> weakReference;

        MyHandler(PurchaseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: -1 parse or network failure, 0 empty result, 1 page 1 loaded, 2 more rows
            // loaded, 3 failure message (not sent from this class), 4 order already stocked in.
            switch (msg.what) {
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();

                    break;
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
                case 3:
                    LoadingUtil.hideLoading();
                    // A page 1 failure ends the refresh spinner and includes the server text from
                    // mBeans. A later page ends the load spinner instead.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！" + weakReference.get().mBeans.getText(), Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    Toast.makeText(weakReference.get(), "该入库计划已入库！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Releasing the back key finishes the activity through backHandler and returns false. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backHandler();
                return false;

        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    /**
     * Starts this screen from the given context with a plain explicit intent.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        context.startActivity(intent);
    }

}
