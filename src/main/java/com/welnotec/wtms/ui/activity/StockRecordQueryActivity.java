/*
 * Lists stock records fetched page by page from the server, with pull-to-refresh, load-more, a
 * text search and a filter dialog. Each query goes through getDatas, which posts the request and
 * hands the reply to onLoadingDataSuccess; results and errors reach the views only through
 * MyHandler, which stops the spinners, toggles the empty layout and shows toasts. Filter values
 * are saved in UserManage, so load-more can rebuild the same query that loaded page 1, while
 * refresh and search clear them first. The activity also binds to WebSocketService to turn server
 * pushes into task notifications, and sets up a hardware barcode reader on one device model.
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
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockRecordStruct;
import com.welnotec.wtms.model.request.StockRecordQueryRequest;
import com.welnotec.wtms.model.response.StockRecordQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockRecordQueryAdapter;
import com.welnotec.wtms.ui.dialog.QueryFilterDialog;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StockRecordQueryActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;

    static final String TAG = "StockRecordQuery";

    /**
     * Page requested by the next getDatas call: the first load, refresh, search and filter confirm
     * set it to 1, and load-more increments it. onLoadingDataSuccess and message 3 read it to
     * decide between replacing and appending, or which error toast to show.
     */
    private int pageNum;
    /**
     * Backing list shared with the adapter; the item click handler indexes into it, so it must
     * stay in step with the rows on screen.
     */
    List<StockRecordStruct> mList;
    ProductStruct mScanProductStruct;
    private MyHandler mHandler;
    StockRecordQueryAdapter adapter;
    private long lastClick;

    /* 默认数量查询范围（不限） */
    double mQFrom = -9.999999999999998E13;
    /**
     * Used as the quantity bounds whenever no saved limit exists; the first load, refresh and
     * search always send these two values.
     */
    double mQTo = 9.999999999999998E13;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_record_query;
    }

    @Override
    protected void initView() {
        // Stays visible until one of MyHandler's cases calls hideLoading.
        LoadingUtil.showLoading(this);

        llScan.setVisibility(View.GONE);

        // Created on the UI thread inside initView, so its messages and posted runnables run
        // there; it must exist before the first getDatas call below, because the network callbacks
        // use it.
        mHandler = new MyHandler(this);

        /* 绑定WebSocket服务 */
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        mList = new ArrayList<>();
        // The adapter is built on mList itself, so changing mList and then calling
        // notifyDataSetChanged is enough to update the ListView.
        adapter = new StockRecordQueryAdapter(mList, this);
        lvProducts.setAdapter(adapter);

        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //ListView列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BaseActivity.getActivity(), StockRecordDetailActivity.class);
                // SINGLE_TOP reuses the detail screen if it is already on top instead of stacking
                // a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // position comes from the ListView, which matches mList because the adapter is
                // backed by it.
                intent.putExtra("Detail", mList.get(position));
                startActivity(intent);
            }
        });

        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // If parsing fails, date stays null and null is sent for both date bounds.
            date = sfd.parse("1900-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Copied into a final variable so the refresh lambda can capture it; the same date is used
        // for both the from and to bounds.
        final Date dateFrom = date;
        // Pull-to-refresh always goes back to page 1 with no filters at all. The saved filters and
        // the search text are cleared, so load-more continues the same unfiltered query.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            UserManage.getInstance(this).clearQueryFilters();
            searchView.setQuery("", false);
            getDatas("", "", "", "", -1, mQFrom, mQTo, dateFrom, dateFrom);
        });

        // Load-more reads every saved filter back from UserManage, plus the live search text, so
        // page 2 onward repeats the query that produced page 1. This block mirrors the filter
        // dialog's confirm handler; a change to one must be made in the other.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            String customer = UserManage.getInstance(StockRecordQueryActivity.this).getCustomerName();
            String model = UserManage.getInstance(StockRecordQueryActivity.this).getProductModel();
            String route = UserManage.getInstance(StockRecordQueryActivity.this).getRoute();
            String gather = UserManage.getInstance(StockRecordQueryActivity.this).getGather();
            int iGather;
            // Maps the saved summary text to the request code: "按日汇总" gives 0, "按月汇总" gives 1, and
            // empty text, "不汇总" or any other text gives -1.
            if (StringUtil.isEmpty(gather)) {
                iGather = -1;
            } else if (gather.equals("不汇总")) {
                iGather = -1;
            } else if (gather.equals("按日汇总")) {
                iGather = 0;
            } else if (gather.equals("按月汇总")) {
                iGather = 1;
            } else {
                iGather = -1;
            }

            String sQFrom = UserManage.getInstance(StockRecordQueryActivity.this).getQFrom();
            String sQTo = UserManage.getInstance(StockRecordQueryActivity.this).getQTo();

            double dQFrom;
            if (StringUtil.isEmpty(sQFrom)) {
                dQFrom = mQFrom;
            } else {
                // The saved text is parsed as is; "10" gives 10.0, while text that is not a number
                // makes parseDouble throw NumberFormatException out of this listener.
                dQFrom = Double.parseDouble(sQFrom);
            }

            double dQTo;
            if (StringUtil.isEmpty(sQTo)) {
                dQTo = mQTo;
            } else {
                dQTo = Double.parseDouble(sQTo);
            }

            String sDateFrom = UserManage.getInstance(StockRecordQueryActivity.this).getDateStart();
            String sDateTo = UserManage.getInstance(StockRecordQueryActivity.this).getDateEnd();
            SimpleDateFormat sfd1 = new SimpleDateFormat("yyyy-MM-dd");
            Date dateFrom1 = null;
            Date dateTo = null;
            try {
                // A missing bound becomes 1900-01-01. If the start text fails to parse, the catch
                // skips the end date too, so both stay null.
                if (StringUtil.isEmpty(sDateFrom)) {
                    dateFrom1 = sfd1.parse("1900-01-01");
                } else {
                    dateFrom1 = sfd1.parse(sDateFrom);
                }
                if (StringUtil.isEmpty(sDateTo)) {
                    dateTo = sfd1.parse("1900-01-01");
                } else {
                    dateTo = sfd1.parse(sDateTo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The search text is read from the SearchView at this moment, not from saved state, so
            // edits made since page 1 change later pages.
            getDatas(customer, route, searchView.getQuery().toString(), model, iGather, dQFrom, dQTo, dateFrom1, dateTo);
        });
        pageNum = 1;
        // The first load asks for page 1 with empty text filters, the default quantity bounds and
        // 1900-01-01 for both dates, the same query a pull-to-refresh sends.
        getDatas("", "", "", "", -1, mQFrom, mQTo, dateFrom, dateFrom);

        //设置searchview顶格显示
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);//获取到TextView的控件
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//设置字体的大小
        searchView.setQueryHint("请输入产品名称、编码或条码");//设置searchview的提示文字

        /* 设置搜索框图标位置 */
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER;
        searchButton.setLayoutParams(lpimg);

        removeUnderLine();
    }

    /**
     * 去除searchview自带的下划线
     */
    private void removeUnderLine() {
        // Clearing the background of the internal search_plate view removes the underline; the
        // null check skips this when the view is not found.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call in initView; the connection object must be the same one
        // passed there.
        super.onDestroy();

        /* 解绑WebSocket服务 */
        unbindService(serviceConnection);
    }

    private void startDecode() {
        long nowTime = System.currentTimeMillis();
        long isShort = (nowTime - lastClick);
        if (isShort <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);
    }

    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;

    /**
     * Returns true once a BarcodeManager is ready, and false on any other model than "m71", when
     * the manager does not initialize, or when any exception is thrown. Because onResume calls it
     * each time, the early return keeps the listeners from being added a second time.
     */
    private boolean initScan() {
        try {
            if (getPhoneModel().equals("m71")) {
                if (mBarcodeManager != null) {
                    return true;
                }
                BarcodeManager localBarcodeManager = new BarcodeManager();
                // The new manager is dropped and mBarcodeManager stays null, so the next onResume
                // tries again.
                if (!localBarcodeManager.isInitialized()) {
                    return false;
                }
                mBarcodeManager = localBarcodeManager;
                readListener = new ReadListener() {
                    @Override
                    public void onRead(DecodeResult DecodeResult) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                };
                startListener = new StartListener() {
                    @Override
                    public void onScanStarted() {}
                };
                stopListener = new StopListener() {
                    @Override
                    public void onScanStopped() {}
                };
                timeoutListener = new TimeoutListener() {
                    @Override
                    public void onScanTimeout() {}
                };
                mBarcodeManager.addReadListener(readListener);
                mBarcodeManager.addStartListener(startListener);
                mBarcodeManager.addStopListener(stopListener);
                mBarcodeManager.addTimeoutListener(timeoutListener);

                return true;
            } else {
                return false;
            }
        } catch (Exception e1) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored, so the screen works the same without a scanner.
        initScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {

    }

    StockRecordQueryResponse mBeans;

    /**
     * Builds the request from the arguments plus the current pageNum, serializes it to JSON and
     * sends it both as the request body and inside the URL. The reply is never applied here:
     * onResponse and onFailure only call onLoadingDataSuccess or send a failure message to
     * mHandler.
     */
    private void getDatas(String customerName, String route, String productName, String productModel, int groupByType, double qFrom, double qTo, Date createDateFrom, Date createDateTo) {
        UserManage mUserManage = UserManage.getInstance(this);
        if (StringUtil.isEmpty(mUserManage.getTokenId())) {
            ToastUtil.show(this, "跳转登录");
        }
        StockRecordQueryRequest request = new StockRecordQueryRequest();
        request.setCustomerName(customerName);
        request.setRoute(route);
        request.setProductName(productName);
        request.setProductModel(productModel);
        request.setGroupByType(groupByType);
        request.setQuantityFrom(qFrom);
        request.setQuantityTo(qTo);
        request.setCreateDateFrom(createDateFrom);
        request.setCreateDateTo(createDateTo);
        request.setPage(pageNum);

        // Dates are written as yyyy-MM-dd, so only the calendar day reaches the server; replies
        // use a different pattern in onLoadingDataSuccess.
        String params = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        // The URL carries the session token, the method name StockRecordQuery and the same JSON
        // text as the body.
        String rUrl = mUserManage.getBaseUrl()
                + "/App/HttpServer?tokenId="
                + mUserManage.getTokenId()
                + "&method=StockRecordQuery&&parameter="
                + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is treated like a network failure, message -1, and the body is
                // not read.
                if (!response.isSuccessful()) {
                    mHandler.sendEmptyMessage(-1);
                    return;
                }
                try {
                    // A JsonParseException thrown while decoding in onLoadingDataSuccess becomes
                    // message 3, the parse-failure case.
                    onLoadingDataSuccess(response.body().string());
                } catch (JsonParseException e) {
                    mHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is handled by the failure case, which also resets the refresh
                // and load-more spinners.
                mHandler.sendEmptyMessage(-1);
            }
        });
    }

    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockRecordStructList() != null && mBeans.getStockRecordStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    lvProducts.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvProducts.setVisibility(View.GONE);
                productNullLy.setVisibility(View.VISIBLE);
                ToastUtil.show(StockRecordQueryActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * Reply dates are parsed as yyyy-MM-dd HH:mm:ss, which differs from the request format. The
     * message codes are: 1 for first page data, 2 for a later page, 0 for an empty page, and 3 for
     * a reply that did not parse.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A null result, which Gson returns for an empty body, is handled below as message 3.
        mBeans = gson.fromJson(response, StockRecordQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStockRecordStructList() != null && mBeans.getStockRecordStructList().size() > 0) {

                // Only page 1 replaces the list. Later pages append to it, so a refresh must reset
                // pageNum to 1 before it calls getDatas.
                // mList is the adapter's backing list, so it is changed on the UI thread and the
                // adapter is told about the change at once.
                final List<StockRecordStruct> page = mBeans.getStockRecordStructList();
                // pageNum is read now because the posted runnable runs later on the UI thread,
                // after another refresh or load-more may have changed it.
                final boolean firstPage = pageNum == 1;
                // This runnable is queued on the same handler before the message below, so the
                // list is updated before MyHandler stops the spinner for message 1 or 2.
                mHandler.post(() -> {
                    if (firstPage) {
                        mList.clear();
                    }
                    mList.addAll(page);
                    adapter.notifyDataSetChanged();
                });

                if (pageNum == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } else {
                // Message 0 is also sent for an empty later page; the rows already in mList stay
                // and only the spinners stop.
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Holds the activity weakly so that queued messages do not keep a closed activity in memory;
     * each case reaches its views through weakReference.get().
     */
    static class MyHandler extends Handler {

        private WeakReference<StockRecordQueryActivity> weakReference;

        MyHandler(StockRecordQueryActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Request or HTTP failure: stops both the refresh and the load-more spinner, since
                // the caller could be either, and shows the empty layout.
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);

                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // Empty page: stops both spinners, shows the empty layout and tells the user there
                // is no more data.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);

                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                // First page loaded: only the refresh spinner is stopped, and the list is shown in
                // place of the empty layout.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Later page appended: only the load-more spinner is stopped.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Parse failure: pageNum tells which spinner is running, 1 for refresh and
                // anything above 1 for load-more, and picks the matching toast.
                case 3:
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) { //加载数据
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    LoadingUtil.hideLoading();
                    break;
                case 4:
                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    break;
            }
        }
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent)
        {
            String action = wedgeIntent.getAction();
            action.equals(StockRecordQueryActivity.ACTION_BROADCAST_RECEIVER);
        }
    }

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Tapping the back row closes the screen.
     */
    @OnClick({R.id.ll_back})
    public void onViewClicked() {
        finish();
    }

    @OnClick({R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                // All saved filters are cleared before the dialog opens, so it starts empty and,
                // until confirm runs, load-more sends no filters.
                UserManage.getInstance(StockRecordQueryActivity.this).setCustomerName("");
                UserManage.getInstance(StockRecordQueryActivity.this).setProductModel("");
                UserManage.getInstance(StockRecordQueryActivity.this).setRoute("");
                UserManage.getInstance(StockRecordQueryActivity.this).setGather("");
                UserManage.getInstance(StockRecordQueryActivity.this).setQFrom("");
                UserManage.getInstance(StockRecordQueryActivity.this).setQTo("");
                UserManage.getInstance(StockRecordQueryActivity.this).setDateStart("");
                UserManage.getInstance(StockRecordQueryActivity.this).setDateEnd("");

                new QueryFilterDialog(StockRecordQueryActivity.this, "筛选条件", "", "确定", new QueryFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // On confirm the list is cleared and pageNum reset to 1 before the query
                        // is rebuilt from the values now saved in UserManage.
                        LoadingUtil.showLoading(StockRecordQueryActivity.this);

                        // Clearing at once keeps old rows from showing while the new query loads.
                        mList.clear();
                        adapter.notifyDataSetChanged();

                        pageNum = 1;

                        String customer = UserManage.getInstance(StockRecordQueryActivity.this).getCustomerName();
                        String model = UserManage.getInstance(StockRecordQueryActivity.this).getProductModel();
                        String route = UserManage.getInstance(StockRecordQueryActivity.this).getRoute();

                        String gather = UserManage.getInstance(StockRecordQueryActivity.this).getGather();
                        int iGather;
                        if (StringUtil.isEmpty(gather)) {
                            iGather = -1;
                        } else if (gather.equals("不汇总")) {
                            iGather = -1;
                        } else if (gather.equals("按日汇总")) {
                            iGather = 0;
                        } else if (gather.equals("按月汇总")) {
                            iGather = 1;
                        } else {
                            iGather = -1;
                        }

                        String sQFrom = UserManage.getInstance(StockRecordQueryActivity.this).getQFrom();
                        String sQTo = UserManage.getInstance(StockRecordQueryActivity.this).getQTo();

                        double dQFrom;
                        if (StringUtil.isEmpty(sQFrom)) {
                            dQFrom = mQFrom;
                        } else {
                            dQFrom = Double.parseDouble(sQFrom);
                        }

                        double dQTo;
                        if (StringUtil.isEmpty(sQTo)) {
                            dQTo = mQTo;
                        } else {
                            dQTo = Double.parseDouble(sQTo);
                        }

                        String sDateFrom = UserManage.getInstance(StockRecordQueryActivity.this).getDateStart();
                        String sDateTo = UserManage.getInstance(StockRecordQueryActivity.this).getDateEnd();
                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateFrom = null;
                        Date dateTo = null;
                        try {
                            if (StringUtil.isEmpty(sDateFrom)) {
                                dateFrom = sfd.parse("1900-01-01");
                            } else {
                                dateFrom = sfd.parse(sDateFrom);
                            }
                            if (StringUtil.isEmpty(sDateTo)) {
                                dateTo = sfd.parse("1900-01-01");
                            } else {
                                dateTo = sfd.parse(sDateTo);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        getDatas(customer, route, searchView.getQuery().toString(), model, iGather, dQFrom, dQTo, dateFrom, dateTo);
                    }
                }).show();
                break;
            case R.id.search_btn:

                // The search button sends only the search text. The other filters are sent as
                // empty or unbounded, and the saved ones are cleared so load-more does the same.
                LoadingUtil.showLoading(this);
                // Clearing the saved filters makes load-more after this search send only the
                // search text as well.
                UserManage.getInstance(this).clearQueryFilters();

                mList.clear();
                adapter.notifyDataSetChanged();

                pageNum = 1;

                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sfd.parse("1900-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final Date dateFrom = date;

                // Same empty filters as the first load, but with the current search text as the
                // product name.
                getDatas("", "", searchView.getQuery().toString(), "", -1, mQFrom, mQTo, dateFrom, dateFrom);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the activity; false is returned so the key event is still passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;//注意这个位置要返回false，让事件继续传递
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    /**
     * Links the activity to WebSocketService so pushed messages arrive in webSocketCallback while
     * the activity is bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to WebSocketService.LocalBinder, and the callback is registered
            // only once the service object is at hand.
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Dropping the reference marks the service as gone until the next onServiceConnected.
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onMessage(String text) {
            // Parsing and handling run on the UI thread because the branches show toasts and
            // notifications.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson mGson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = mGson.fromJson(text, WebSocketInfoVM.class);
                    // The message's method field picks the action; any other method is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        // On a connect message, the PDA id from the parameter is stored through
                        // addSocketId.
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if(webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 opens a picking task and module 1 an inventory task; each shows
                        // a notification whose tap opens the matching activity, plus a toast. Any
                        // other module does nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockRecordQueryActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0 are used for both branches.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRecordQueryActivity.this, 0, intent, 0);
                            showNotification(StockRecordQueryActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockRecordQueryActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockRecordQueryActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRecordQueryActivity.this, 0, intent, 0);
                            showNotification(StockRecordQueryActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockRecordQueryActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            // Only writes to standard output; no state changes on open.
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
