/*
 * Shows a paged list of stock-in plans from the server and opens the detail screen for a plan once
 * a state check on it returns 0. getDatas sends a PurchaseQuery request for the page in the shared
 * pageNum. onLoadingDataSuccess then either fills mList and signals MyHandler to update the list,
 * or, when isScan was set by a barcode read, takes the first returned row and calls checkStatus on
 * it. checkStatus sends a StockStateQuery request, and onLoadingCheckDataSuccess starts
 * StockInPlanDetailActivity with mCurrentStruct or shows a toast. Scanning uses start and stop
 * decode broadcasts from a press-and-hold on the scan area, plus a BarcodeManager that is set up
 * in onResume and released in onPause. A bound WebSocketService pushes messages that register the
 * socket id or raise notifications for new picking and stock-count tasks.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.belnozo.decode.DecodeResult;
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
import com.welnotec.wtms.model.request.StockInPlanQueryRequest;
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
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 入库计划页面
 */
public class StockInPlanActivity extends BaseActivity {
    /**
     * onResume puts this action and category on the IntentFilter it registers for
     * DecodeWedgeIntentReceiver.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    /**
     * startDecode and stopDecode broadcast these two actions when the scan area is pressed and
     * released.
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * Log tag used by the BarcodeManager listeners below.
     */
    static final String TAG = "StockInActivity";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.lv_task)
    ListView lvTask;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    //广播接收器
    private BroadcastReceiver receiver = null;
    //intent过滤变量
    private IntentFilter filter = null;
    /**
     * The adapter holds the same mList instance that every path changes in place before notifying
     * it, so mList must not be reassigned after initView.
     */
    PurchaseAdapter adapter;
    List<PurchaseArrivalStruct> mList;
    /**
     * Last parsed list reply, replaced on every successful parse; handler case 3 reads its text.
     */
    PurchaseQueryResponse mBeans;
    ProductStruct mScanProductStruct;
    /**
     * One-based page number sent with every list request. Refresh, resume, search, filter and scan
     * reset it to 1, and load-more raises it. onLoadingDataSuccess reads it when the reply arrives
     * to choose between replacing and appending rows.
     */
    private int pageNum;
    /**
     * Time in milliseconds of the last start-decode that was let through, used by startDecode's
     * 2000 ms throttle.
     */
    private long lastClick;
    int mCurrentPostion = 0;
    /**
     * Row that the detail screen receives. It is set by a list click and by a scan result, and the
     * checkStatus callback restores it.
     */
    PurchaseArrivalStruct mCurrentStruct;
    /**
     * True only from a barcode read until the next successful list reply, which it turns into an
     * open-first-row action instead of a page update.
     */
    boolean isScan = false;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_in_plan;
    }

    /**
     * Sets up the list, handler and service binding, then requests page 1. mHandler is created
     * before the first getDatas because both the failure path and onLoadingDataSuccess post to it.
     */
    @Override
    protected void initView() {
        // Handler messages -1, 0 and 1 hide this loading indicator; message 2 does not.
        LoadingUtil.showLoading(this);
        llFilter.setVisibility(View.GONE);
        mHandler = new MyHandler(this);
        Intent serviceIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. onDestroy removes the binding.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        mList = new ArrayList<PurchaseArrivalStruct>();
        adapter = new PurchaseAdapter(mList, this);
        lvTask.setAdapter(adapter);

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click does not open the row directly. checkStatus receives the row id, and the
                // detail screen opens only if the reply reports state 0.
                mCurrentPostion = position;
                mCurrentStruct = mList.get(position);
                checkStatus(mList.get(position).getId());
            }
        });

        // Pull-to-refresh resets to page 1, so onLoadingDataSuccess clears mList before adding
        // rows. Clearing isScan makes the reply count as a list page and not as a scan result.
        swipeFlushView.setOnFlushListener(() -> {
                //刷新时清空数据
                pageNum = 1;
                isScan = false;
                getDatas("", "");
        });

        // Load-more raises the page, for example from 1 to 2, and the reply's rows are appended
        // after the existing ones with message 2.
        swipeFlushView.setOnLoadListener(() -> {
                //加载时累计数据
                pageNum++;
                isScan = false;
                getDatas("", "");
        });
        // Initial request for the first page, with empty customer-name and plan-number arguments.
        pageNum = 1;
        getDatas("", "");
        // Press starts decoding and release stops it. Returning true consumes ACTION_DOWN, which
        // Android requires before it delivers the matching ACTION_UP to this listener.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (!getPhoneModel().equals("m71")) {
                                ToastUtil.showLong(StockInPlanActivity.this, "扫码设备初始化失败");
                            }
                            startDecode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // stopDecode has no throttle, so a release always sends the stop
                            // broadcast, even when the throttle rejected the start.
                            stopDecode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });

        // The styling below needs the bound SearchView, so it is skipped when the view is absent.
        if (searchView == null) {
            return;
        }
        // The SearchView's inner query field has no public id, so it is found by its platform
        // resource name and given a 12sp text size.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入客户名称");
        // The platform's magnifier icon is found the same way and is set to wrap its content,
        // aligned left and centred vertically.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }

    /**
     * 删除SearchView下划线
     */
    private void removeUnderLine() {
        // search_plate is the platform container behind the query field, and its background draws
        // the underline. A transparent colour hides the line, and the null check skips platforms
        // where that id does not resolve to a view.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Removes the service binding made in initView when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * 开启扫码
     */
    private void startDecode() {
        // Rejects starts within 2000 ms of the last accepted one. For example, with lastClick at
        // 10000 a press at 11500 gives 1500, which is rejected with a toast, while a press at
        // 12001 gives 2001 and goes through. The first press always passes because lastClick
        // starts at 0.
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        // The start is an implicit broadcast, so any receiver on the device registered for this
        // action gets it.
        sendBroadcast(myintent);
    }

    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * The manager and listener instances are kept in fields so that onPause can remove the same
     * listener objects and release the manager.
     */
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Returns true only when the device model matches, the manager reports it is initialized, and
     * all four listeners are attached. Any exception gives false. onResume ignores the result.
     */
    private boolean initScan() {
        try {
            // On other models this returns before mBarcodeManager is set, so onPause skips the
            // release block.
            if (!getPhoneModel().equals("m71")) {
                return false;
            }
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            // The field is assigned only after the initialization check passes, so onPause never
            // releases a manager that failed to initialize.
            mBarcodeManager = localBarcodeManager;

            readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult paramDecodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + paramDecodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + paramDecodeResult.getText());
                    // The raw bytes are turned into a String with the platform default charset and
                    // are only logged.
                    String BarcodeTextData = new String(paramDecodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + BarcodeTextData);
                    // The list is emptied before the lookup so the scan result replaces the shown
                    // rows. If the code is rejected, the list stays empty.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    // Only text starting with "RJ" is treated as a stock-in plan number. Anything
                    // else shows a notice dialog and sends no request.
                    if (paramDecodeResult.getText().startsWith("RJ")) {
                        String dStr = paramDecodeResult.getText();
                        if (paramDecodeResult.getText().contains("\n")) {
                            // Trailing scanner newlines are removed. For example, "RJ0001\n"
                            // becomes "RJ0001", which is sent as the plan-number filter with an
                            // empty customer name.
                            dStr = dStr.replace("\n", "");
                        }
                        // isScan is set before the request is sent, so onLoadingDataSuccess sees
                        // it when the reply arrives and opens the first row.
                        isScan = true;
                        pageNum = 1;
                        getDatas("", dStr);
                    } else {
                        showNoticeDialog("输入的不是计划入库单", "输入的不是计划入库单");
                    }
                }
            };
            startListener = new StartListener() {
                @Override
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };
            stopListener = new StopListener() {
                @Override
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }
            };
            timeoutListener = new TimeoutListener() {
                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");
                }
            };

            mBarcodeManager.addReadListener(readListener);
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 注册广播接收器并刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases the manager and clears its field, so each resume builds and registers a
        // new one.
        initScan();
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        // The receiver is registered on the application context, so onPause must unregister it on
        // that same context. A new receiver and filter are created on every resume to pair with
        // that unregister.
        getApplicationContext().registerReceiver(receiver, filter);
        // The list is fetched on every resume from page 1, with no filters.
        pageNum = 1;
        getDatas("", "");
    }

    /**
     * 释放及清空广播器
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Decoding is stopped and each listener is removed using the stored instances before
            // the manager is released. Nulling the field lets the next onResume start fresh.
            if (mBarcodeManager != null) {
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                mBarcodeManager = null;
            }
        } catch (Exception e) {
        } finally {
            // The finally block unregisters the receiver even when the release steps throw, and
            // those exceptions are swallowed.
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }

    /**
     * 检查状态
     */
    private void checkStatus(String id) {
        // Asks the server for the state of one plan. The request JSON is sent as the POST body and
        // is also placed in the URL as the parameter value, along with the stored token id.
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(1);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;
        // Captures the row at send time. For example, if row A is clicked and then row B before
        // A's reply arrives, A's reply first resets mCurrentStruct to A and then decides whether
        // to open it.
        final PurchaseArrivalStruct clicked = mCurrentStruct;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs off the main thread, so the reply is handled on the main
                // thread with the row chosen when the check was sent.
                final String responseText = response.body().string();
                runOnUiThread(() -> {
                    mCurrentStruct = clicked;
                    onLoadingCheckDataSuccess(responseText);
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(StockInPlanActivity.this, "获取数据失败！"));
            }
        });
    }

    /**
     * 获取入库计划列表
     */
    private void getDatas(String customername, String sn) {
        // Builds a list request for the current pageNum, so callers must set pageNum before
        // calling. Callers pass empty strings for the filter they do not use.
        UserManage mUserManage = UserManage.getInstance(this);
        StockInPlanQueryRequest request = new StockInPlanQueryRequest();
        request.setPage(pageNum);
        request.setCustomerName(customername);
        request.setStockInPlanSn(sn);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes into the body and the URL, here with the PurchaseQuery method.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs off the main thread, so the result is handled on the main
                // thread. A failed call sends message -1.
                final String responseText = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(responseText));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // mHandler was created with no arguments on the main thread in initView, so this
                // message is processed there even though onFailure runs on another thread.
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * 请求数据后解析
     *
     * @param response json数据，字段信息可参据Beans生成
     */
    protected void onLoadingDataSuccess(String response) {
        // Runs on the main thread. The reply's dates are parsed in the yyyy-MM-dd HH:mm:ss form.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, PurchaseQueryResponse.class);
        // Gson returns null for an empty body, and that case is reported like a network failure
        // with message -1.
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getPurchaseArrivalStructList() != null && mBeans.getPurchaseArrivalStructList().size() > 0) {
                    if (isScan) {
                        isScan = false;
                        mCurrentPostion = 0;
                        // The detail screen takes mCurrentStruct, so the scanned row is set there
                        // before checkStatus runs.
                        mCurrentStruct = mBeans.getPurchaseArrivalStructList().get(0);
                        String id = mBeans.getPurchaseArrivalStructList().get(0).getId();
                        // On the scan path the rows are added to the list that the read listener
                        // emptied, and no handler message is sent.
                        mList.addAll(mBeans.getPurchaseArrivalStructList());
                        checkStatus(id);
                    } else {
                        // For example, a page-1 reply with 10 rows replaces the whole list and
                        // sends message 1, while a page-3 reply appends its rows and sends message
                        // 2.
                        if (pageNum == 1) {
                            mList.clear();
                        }
                        mList.addAll(mBeans.getPurchaseArrivalStructList());
                        if (pageNum == 1) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                } else {
                    // An Ok reply with no rows leaves mList as it is and sends message 0, which
                    // also stops the refresh or load animation.
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                // Any non-Ok status empties the list before the no-data message.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    protected void onLoadingCheckDataSuccess(String response) {
        // An empty or unparsable-to-null body returns quietly here, with no toast and no
        // navigation.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse == null) {
            return;
        }
        // State 0 opens the detail screen for the row chosen in mCurrentStruct. Any other state
        // only shows a toast (message 4) and stays on this page.
        if (stockStateQueryResponse.getState() == 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockInPlanDetailActivity.class);
            // SINGLE_TOP reuses the detail activity when it is already on top of the task and
            // delivers this intent to it, so no new instance is created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The row was taken when checkStatus was called, so later list changes do not matter.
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
     * Starts this screen from the caller's context.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockInPlanActivity.class);
        context.startActivity(intent);
    }

    /**
     * ButterKnife sends clicks on the bound ids here. The filter and search-button cases each
     * reset to page 1 and clear the list first.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.iv_add, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter: {
                // The stored customer name is cleared before the dialog opens, so a name from an
                // earlier filter is not reused when the dialog stores none.
                UserManage.getInstance(this).setCustomerName("");
                QueryNameFilterDialog importDialog = new QueryNameFilterDialog(this, "筛选条件", "", "确定", new QueryNameFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(StockInPlanActivity.this);
                        //刷新时清空数据
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        String customer = UserManage.getInstance(StockInPlanActivity.this).getCustomerName();
                        pageNum = 1;
                        // The filter sends the dialog's customer name, with the SearchView text as
                        // the plan number. The search button below sends that same text as the
                        // customer name.
                        getDatas(customer, searchView.getQuery().toString());
                    }
                });
                importDialog.show();
                break;
            }
            case R.id.search_btn: {
                LoadingUtil.showLoading(StockInPlanActivity.this);
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "");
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
     * 点击后退键时关闭页面
     *
     * @param keyCode 按键码，返回键为4
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing the screen. Returning false without calling
        // super skips the default onKeyUp handling for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        StockInPlanActivity.this.finish();
    }

    /**
     * 数据消息处理
     */
    private MyHandler mHandler;

    /**
     * Processes list results on the main thread. The activity is held through a WeakReference so
     * queued messages do not keep a destroyed screen strongly reachable.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockInPlanActivity> weakReference;

        MyHandler(StockInPlanActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by getDatas on network failure and by onLoadingDataSuccess when parsing
                // yields null.
                case -1: {
                    //数据异常，1、通知信息 2、关闭刷新动画
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 0: {
                    //没有新的数据，1、关闭刷新或加载 2、通知信息
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {
                    //获取到首页数据后，1、通知数据更新 2、关闭刷新动画
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                }
                case 2: {
                    //获取到下一页数据后，1、通知数据更新 2、关闭加载动画
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    //数据获取错误 1、关闭刷新动画或加载动画 2、通知信息
                    LoadingUtil.hideLoading();
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！" + weakReference.get().mBeans.getText(), Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Sent by onLoadingCheckDataSuccess when the plan's state is not 0.
                case 4: {
                    Toast.makeText(weakReference.get(), "该入库计划已入库！", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

    }

    /**
     * 使用服务通信
     */
    private WebSocketService webSocketService;
    /**
     * Connects this screen to WebSocketService. The callback is set when the binding arrives and
     * the reference is dropped on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            // webSocketCallback is declared after this field, but it is read only when the
            // connection arrives after construction, so it is already set by then.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process goes away unexpectedly, not on
            // unbindService. After that the reference would point to a dead service.
            webSocketService = null;
        }
    };

    /**
     * Handles server pushes on the main thread. A PdaConnected message records the PDA id through
     * addSocketId, and a PdaNotice message raises a notification and a toast for module 0 or 1.
     * Other methods and modules are ignored.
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
                        Log.d("StockInActivity", "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d("StockInActivity", "PdaNotice");
                        //0分拣通知/1盘点通知
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockInPlanActivity.this, StockOutPickActivity.class);
                            // Both notice branches use request code 0, but their intents target
                            // different activities. That keeps the two PendingIntents distinct
                            // from each other.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInPlanActivity.this, 0, intent, 0);
                            showNotification(StockInPlanActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockInPlanActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockInPlanActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInPlanActivity.this, 0, intent, 0);
                            showNotification(StockInPlanActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockInPlanActivity.this, "你有新的盘点任务");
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
            // When the socket closes, deleteSocketId runs on the main thread, which undoes the
            // addSocketId made on PdaConnected.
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


    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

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
                ToastUtil.show(StockInPlanActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };
}
