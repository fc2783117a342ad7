/*
 * Shows a paged list of stock journal records from the server, with a search box, a filter dialog,
 * pull-to-refresh and load-more. Filter values live in the UserManage singleton. Each query path
 * reads them and calls getDatas, which posts a StockJournalQueryRequest through OkHttp.
 * onLoadingDataSuccess parses the reply on the callback thread, queues the row update on the UI
 * thread, and sends a result code to MyHandler, which updates the swipe view, empty-state layout,
 * count text and loading overlay. The shared pageNum decides whether rows replace or extend mList.
 * While alive, the activity stays bound to WebSocketService and turns pushed task messages into
 * notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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

import com.bigkoo.pickerview.TimePickerView;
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
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockJournalStruct;
import com.welnotec.wtms.model.request.StockJournalQueryRequest;
import com.welnotec.wtms.model.response.StockJournalQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockJournalQueryAdapter;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 进出场记录页面
 */
public class StockJournalQueryActivity extends BaseActivity {
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.question_back)
    ImageView questionBack;

    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;


    private long lastClick;

    /**
     * 1-based page number sent with every request. A successful reply while it is 1 replaces
     * mList; a reply at any larger value appends to it.
     */
    private int pageNum;//获取数据相应当前页数
    /**
     * Receives result codes from the OkHttp callback thread, so all view changes run on the main
     * looper.
     */
    private StockJournalQueryActivity.MyHandler mHandler;
    /**
     * Backing list shared with the adapter. After creation it is changed only on the UI thread,
     * and the item click listener indexes it by list position.
     */
    List<StockJournalStruct> mList;
    StockJournalQueryAdapter adapter;
    /**
     * Last parsed reply, written on the OkHttp thread. MyHandler's count text and the item click
     * read its totals, so they show the most recent reply whichever page it was.
     */
    StockJournalQueryResponse mBeans;


    ProductStruct mScanProductStruct;
    //默认的数量查询区间
    double mQFrom = -9.999999999999998E13;
    double mQTo = 9.999999999999998E13;
    /**
     * Parsed 1900-01-01 date, set in initView; it stays null if that parse fails.
     */
    Date mDefaultDate;

    //扫码
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    /**
     * Intent action, category and extra keys for decoded-barcode broadcasts and for starting or
     * stopping decoding.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    static final String TAG = "StockJournalQuery";

    //start scan
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    //stop scan
    public static final String ACTION_STOP_DECODE  = "com.belnozo.decode.action.STOP_DECODE";

    private BarcodeManager mBarcodeManager;
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;

    private BroadcastReceiver receiver = null;
    private IntentFilter     filter   = null;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_journal_query;
    }

    @Override
    protected void initView() {
        //在布局视图弹出载入视图
        LoadingUtil.showLoading(this);
        //初始化
        llScan.setVisibility(View.GONE);

        // Created before the first getDatas call, because the network callbacks post to it.
        mHandler = new StockJournalQueryActivity.MyHandler(this);
        //开启连接
        Intent intent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if needed. onDestroy undoes this binding with
        // unbindService.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        mList = new ArrayList<>();
        adapter = new StockJournalQueryAdapter(mList, this);
        // The empty-state layout stays visible until a first page succeeds (code 1 hides it).
        productNullLy.setVisibility(View.VISIBLE);
        lvProducts.setAdapter(adapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(StockJournalQueryActivity.this, StockJournalDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Sends the clicked row together with OutQuantityCount from the latest reply.
                // mBeans is non-null here, because rows are only added after a reply has been
                // parsed.
                intent.putExtra("Detail", mList.get(position));
                intent.putExtra("OutQuantityCount",mBeans.getOutQuantityCount());
                startActivity(intent);
            }
        });

        //init date
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        // If parsing fails, date and finalDate stay null, and both the refresh and the initial
        // load send null dates.
        try {
            date = sfd.parse("1900-01-01");
            mDefaultDate = date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Date finalDate = date;
        // Pull-to-refresh drops every filter. It sets stock state "0", clears stored filters and
        // the search text (without submitting), then asks for page 1 with default bounds and
        // dates.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            UserManage.getInstance(this).setStockState("0");
            UserManage.getInstance(this).clearQueryFilters();
            searchView.setQuery("", false);
            getDatas("", "", "", "", mQFrom, mQTo, finalDate, finalDate, 0);
        });
        // Load-more increments pageNum first, then rebuilds the query from the stored filters and
        // the current search text. For example, after a filtered page 1, pulling up asks for page
        // 2 with the same filters.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            String customerName = UserManage.getInstance(this).getCustomerName();
            String route = UserManage.getInstance(this).getRoute();
            String productName = UserManage.getInstance(this).getProductModel();
            UserManage.getInstance(this).getGather();
            String qFrom = UserManage.getInstance(this).getQFrom();
            String qTo = UserManage.getInstance(this).getQTo();
            double from;
            // An empty stored bound falls back to the default. Otherwise the text must be numeric,
            // or Double.parseDouble throws NumberFormatException.
            if (StringUtil.isEmpty(qFrom)) {
                from = mQFrom;
            } else {
                from = Double.parseDouble(qFrom);
            }
            double to;
            if (StringUtil.isEmpty(qTo)) {
                to = mQTo;
            } else {
                to = Double.parseDouble(qTo);
            }

            String dateFrom = UserManage.getInstance(this).getDateStart();
            String dateTo = UserManage.getInstance(this).getDateEnd();
            SimpleDateFormat sfd2 = new SimpleDateFormat("yyyy-MM-dd");
            Date dateFrom2 = null;
            Date dateTo2 = null;
            try {
                // Empty stored dates become 1900-01-01. A ParseException leaves any date not yet
                // parsed as null.
                if(StringUtil.isEmpty(dateFrom)){
                    dateFrom2 = sfd2.parse("1900-01-01");
                }else {
                    dateFrom2 = sfd2.parse(dateFrom);
                }

                if(StringUtil.isEmpty(dateTo)){
                    dateTo2 = sfd2.parse("1900-01-01");
                }else {
                    dateTo2 = sfd2.parse(dateTo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int stockState;
            // Only "0" maps to 0; every other stored state becomes 1. The stored value must be
            // non-null for equals to be called.
            if (UserManage.getInstance(this).getStockState().equals("0")) {
                stockState = 0;
            } else {
                stockState = 1;
            }
            getDatas(customerName, route, searchView.getQuery().toString(), productName, from, to, dateFrom2, dateTo2, stockState);
        });
        //初始化
        pageNum = 1;

        //load data
        UserManage.getInstance(this).setStockState("0");
        // date is the same value captured by the refresh listener as finalDate.
        getDatas("", "", "", "", mQFrom, mQTo, date, date, 0);

        //创建的开始时间与结束的时间区间b不设置就默认为现在的范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        // 时间选择器
        pvTimeStart = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The view passed to the picker must be a TextView. It receives the chosen day as
                // yyyy-MM-dd text from getTimes.
                TextView btn = (TextView) v;
                btn.setText(getTimes(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, false, false})//分别对应年月日时分秒，默认全部显示
                .setLabel("年", "月", "日", "时", "", "")
                //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Looks up the platform's own search text field by resource name, to shrink its text to
        // 12sp.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称、编码或条码");


        //对搜索按钮的标宽高进行设置
        int search_img_id = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon",
                null, null);
        // Lays the magnifier icon out at wrap-content size, pinned left and centred vertically.
        ImageView search_icon = (ImageView) searchView.findViewById(search_img_id);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        search_icon.setLayoutParams(lpimg);
        //修改搜索框原来有的2条底线为没有底线变为平面效果
        removeUnderLine();
    }


    //底线没有后，效果看起来如果超级扁平化了的搜索框
    private void removeUnderLine() {
        // Makes the platform search plate background transparent. The null check leaves the view
        // unchanged when the plate is not found.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Builds the request from the arguments plus the current pageNum field, so callers must set
     * pageNum first. Dates are serialized as yyyy-MM-dd, so 1900-01-01 goes out as "1900-01-01".
     * The same JSON string is sent as the POST body and appended to the URL after tokenId and
     * method.
     */
    private void getDatas(String customerName, String route, String productName, String productModel, double qFrom, double qTo, Date dateFrom, Date dateTo, int stockState) {
        UserManage mUserManage = UserManage.getInstance(this);//获取用户信息
        StockJournalQueryRequest request = new StockJournalQueryRequest();
        request.setCustomerName(customerName);
        request.setRoute(route);
        request.setProductName(productName);
        request.setProductModel(productModel);
        request.setQuantityFrom(qFrom);
        request.setQuantityTo(qTo);
        request.setCreateDateFrom(dateFrom);
        request.setCreateDateTo(dateTo);
        request.setStockState(stockState);
        request.setPage(pageNum);
        String parametersString = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().toJson(request);
        RequestBody requestBody = RequestBody.create(LoginActivity.JSON, parametersString);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() +
                "&method=StockJournalQuery" + "&&parameter=" + parametersString;
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new Callback() {
            // A network failure sends -1, which resets the loading view and the swipe state.
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is not read on this path, so the response is closed to release its
                    // connection.
                    response.close();
                    mHandler.sendEmptyMessage(-1);
                    return;
                }
                try {
                    // string() reads the whole body. Only a JsonParseException is turned into code
                    // -1; an IOException here propagates out of onResponse.
                    onLoadingDataSuccess(response.body().string());
                } catch (JsonParseException e) {
                    mHandler.sendEmptyMessage(-1);
                }

            }
        });
    }

    /**
     * Called from the OkHttp callback thread, not the UI thread. So this method parses, posts the
     * mList update to the UI thread, then sends a code to mHandler for the view work: 1 = first
     * page loaded, 2 = later page loaded, 0 = Ok but no rows, 3 = status other than Ok, -1 = a null
     * parse result.
     */
    protected void onLoadingDataSuccess(String response) {

        // Reply dates include a time part, unlike the date-only format used for the request.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, StockJournalQueryResponse.class);


        if (mBeans != null) {
            // getStatus must return non-null for this comparison.
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockJournalStructList() != null && mBeans.getStockJournalStructList().size() > 0) {

                    // The page flag and the rows are captured now, because pageNum and mBeans can
                    // change before the Runnable runs. The Runnable is queued on the main thread
                    // before the handler message, so the rows are already in mList when MyHandler
                    // handles code 1 or 2.
                    final boolean firstPage = pageNum == 1;
                    final List<StockJournalStruct> rows = mBeans.getStockJournalStructList();
                    runOnUiThread(() -> {
                        if (firstPage) {
                            mList.clear();
                        }
                        mList.addAll(rows);
                        adapter.notifyDataSetChanged();
                    });

                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                } else {
                    // Sent for a null or empty row list on any page. mList is left as it was, so a
                    // refresh that returns no rows keeps the old rows.
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(3);
            }

        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    TimePickerView pvTimeStart;

    private String getTimes(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.ll_filter, R.id.search_btn, R.id.iv_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                //查询
                LoadingUtil.showLoading(this);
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
                try {
                    UserManage.getInstance(this).setStockState("0");
                    UserManage.getInstance(this).clearQueryFilters();
                    getDatas("", "", searchView.getQuery().toString(), "", mQFrom, mQTo, date, date, 0);
                } catch (Exception e) {
                    Log.e("库存", e.getStackTrace().toString());
                }
                break;
            // Stored filters are reset before the dialog opens. Its callback then reads whatever
            // the dialog has stored in UserManage.
            case R.id.ll_filter:
                UserManage.getInstance(this).setCustomerName("");
                UserManage.getInstance(this).setProductModel("");
                UserManage.getInstance(this).setRoute("");
                UserManage.getInstance(this).setGather("");
                UserManage.getInstance(this).setQFrom("");
                UserManage.getInstance(this).setQTo("");
                UserManage.getInstance(this).setDateStart("");
                UserManage.getInstance(this).setDateEnd("");
                UserManage.getInstance(this).setStockState("0");
                QueryFilterDialog mQueryFilterDialog = new QueryFilterDialog(this, "筛选条件", "", "确定", true, new QueryFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        LoadingUtil.showLoading(StockJournalQueryActivity.this);
                        // A new filter starts again from the first page.
                        pageNum = 1;
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        String customerName = UserManage.getInstance(StockJournalQueryActivity.this).getCustomerName();
                        // The stored product model is passed as getDatas's productModel argument;
                        // the search box text goes in as productName.
                        String productName = UserManage.getInstance(StockJournalQueryActivity.this).getProductModel();
                        String route = UserManage.getInstance(StockJournalQueryActivity.this).getRoute();
                        UserManage.getInstance(StockJournalQueryActivity.this).getGather();
                        String qFrom = UserManage.getInstance(StockJournalQueryActivity.this).getQFrom();
                        String qTo = UserManage.getInstance(StockJournalQueryActivity.this).getQTo();
                        double from;
                        if (StringUtil.isEmpty(qFrom)) {
                            from = mQFrom;
                        } else {
                            from = Double.parseDouble(qFrom);
                        }
                        double to;
                        if (StringUtil.isEmpty(qTo)) {
                            to = mQTo;
                        } else {
                            to = Double.parseDouble(qTo);
                        }

                        String dateStart = UserManage.getInstance(StockJournalQueryActivity.this).getDateStart();
                        String dateEnd = UserManage.getInstance(StockJournalQueryActivity.this).getDateEnd();

                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                        Date date2 = null;
                        Date date3 = null;
                        try {
                            //当开始和结束日期到为空时，默认初始化
                            if (StringUtil.isEmpty(dateStart)) {
                                date2 = sfd.parse("1900-01-01");
                            } else {
                                date2 = sfd.parse(dateStart);
                            }

                            if (StringUtil.isEmpty(dateEnd)) {
                                date3 = sfd.parse("1900-01-01");
                            } else {
                                date3 = sfd.parse(dateEnd);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        int stockState;
                        if (UserManage.getInstance(StockJournalQueryActivity.this).getStockState().equals("0")) {
                            stockState = 0;
                        } else {
                            stockState = 1;
                        }
                        getDatas(customerName, route, searchView.getQuery().toString(), productName, from, to, date2, date3, stockState);
                    }
                });
                mQueryFilterDialog.show();
                break;
        }

    }

    /**
     * 处理网络请求返回结果
     */

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockJournalStructList() != null && mBeans.getStockJournalStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    lvProducts.setVisibility(View.GONE);
                    productNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                lvProducts.setVisibility(View.GONE);
                productNullLy.setVisibility(View.VISIBLE);
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * The WeakReference avoids holding the activity from queued messages. Messages are handled on
     * the main looper, because the handler is created in initView.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockJournalQueryActivity> weakReference;

        MyHandler(StockJournalQueryActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // Code -1 (failed call, bad HTTP status or parse failure) stops both swipe
                    // indicators and shows the empty-state layout.
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // Code 0 (Ok with no rows) stops both swipe indicators and shows the "no more
                    // data" toast, on the first page or any later one.
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    // State "0" shows the total only. Any other state also shows the
                    // outbound-available count, giving text like "  库存总数:120  可出库库存:80".
                    if (UserManage.getInstance(weakReference.get()).getStockState().equals("0")) {
                        weakReference.get().tvCount.setText("  库存总数:" + String.valueOf(weakReference.get().mBeans.getQuantityCount()));
                    } else {
                        weakReference.get().tvCount.setText("  库存总数:" + String.valueOf(weakReference.get().mBeans.getQuantityCount()) + "  可出库库存:" + String.valueOf(weakReference.get().mBeans.getOutQuantityCount()));
                    }

                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    //加载更多成功
                    weakReference.get().adapter.notifyDataSetChanged();
                    // Only the load-more indicator is stopped here, because code 2 follows a page
                    // greater than 1.
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 3:
                    // pageNum 1 means a search, refresh or filter query failed; a larger value
                    // means load-more failed. pageNum never drops below 1, so one branch always
                    // runs.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        LoadingUtil.hideLoading();
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (weakReference.get().pageNum > 1) {
                            weakReference.get().swipeFlushView.setLoading(false);
                            LoadingUtil.hideLoading();
                            Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4:
                    weakReference.get().adapter.notifyDataSetChanged();
                    LoadingUtil.hideLoading();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 监听键盘上返回按钮的点击事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and returning false skips the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 返回键和左上角返回按钮对应事件
     */
    public void backHandler() {
        finish();

    }

    /**
     * Stores the bound service and registers this activity's callback; the reference is cleared
     * when the service disconnects.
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

    private WebSocketService.WebSocketCallback webSocketCallback=new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // Parsing and dispatch run on the UI thread. The text must parse to a WebSocketInfoVM
            // with a non-null method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" passes the device id from the message to addSocketId.
                    if(webSocketInfoVM.getMethod().equals("PdaConnected")){
                        Log.d(TAG,"PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    }else if(webSocketInfoVM.getMethod().equals("PdaNotice")){
                        Log.d(TAG,"PdaNotice");
                        //分拣任务等通知
                        if(webSocketInfoVM.getParameter().getModule()==0){
                            Intent intentNotificatio = new Intent(StockJournalQueryActivity.this, StockOutPickActivity.class);
                            PendingIntent p = PendingIntent.getActivity(StockJournalQueryActivity.this, 0, intentNotificatio, 0);
                            showNotification(StockJournalQueryActivity.this,"HT-智能仓储","你有新的分拣任务",p);
                            ToastUtil.show(StockJournalQueryActivity.this,"你有新的分拣任务");
                        }else if(webSocketInfoVM.getParameter().getModule()==1){
                            Intent  intentNotificatio= new Intent(StockJournalQueryActivity.this, InventoryActivity.class);
                            PendingIntent p = PendingIntent.getActivity(StockJournalQueryActivity.this, 0, intentNotificatio, 0);
                            showNotification(StockJournalQueryActivity.this,"HT-智能仓储","你有新的盘点任务",p);
                            ToastUtil.show(StockJournalQueryActivity.this,"你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onClosed() {
            // deleteSocketId runs on the UI thread when the socket closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });

        }
    };

}
