/*
 * Shows a paged, searchable list of products and hands the tapped product back to the caller with
 * result code 3. Every query goes through getDatas, which builds a ProductQueryRequest from the
 * intent extras, the search terms and pageNum, and posts it with OkHttp. onLoadingDataSuccess then
 * merges the parsed page into productStructs on the UI thread. It also sends MyHandler a numeric
 * code, and the handler settles the refresh and load spinners, the empty-state layout and the
 * toasts. The search button, the filter dialog, pull-to-refresh, load-more and barcode broadcasts
 * all feed getDatas, and they share pageNum, which the failure paths roll back. Scanning is wired
 * up only when getPhoneModel() returns "DT40", and a bound WebSocketService pushes task notices
 * that become system notifications.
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
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.response.ProductQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ProductAdapter;
import com.welnotec.wtms.ui.dialog.QueryProductFilterDialog;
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

public class ProductActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    /**
     * The same list instance is handed to the adapter in initView, so changing it and then calling
     * notifyDataSetChanged is how rows are refreshed.
     */
    List<ProductStruct> productStructs;
    ProductAdapter adapter;
    ProductStruct mScanProductStruct;
    /**
     * Passed to both the adapter and each request; the values 3, 4 and 5 also turn on dropping
     * products whose ids appear in mModifyProductList.
     */
    int mSelectType;
    String mPurchaseArrivalId;
    /**
     * These defaults are replaced in initView by getStringExtra, which yields null when the caller
     * did not supply the extra.
     */
    String mStockInPlanId = "";
    String mStockOutPickBatchId = "";
    String mStockOutPickWaveId = "";
    String mStockOutPickOrderId = "";
    String customerId;
    /**
     * When true, initView makes llFinish visible; otherwise it keeps the visibility set in the
     * layout.
     */
    public boolean mShowButton = false;
    /**
     * Product ids supplied by the caller; for select types 3 to 5, results with these ids are
     * skipped.
     */
    List<String> mModifyProductList;

    /**
     * The last search terms; load-more reuses them, while pull-to-refresh resets them to empty
     * strings through getDatas("", "", "").
     */
    String mProductName, mProductModel, mProductBarcode;
    /**
     * Fallback broadcast action registered when the scanner reports no configured action of its
     * own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * One-based page index. A value of 1 means the response replaces the list, while higher values
     * append to it.
     */
    private int pageNum;
    /**
     * Last parsed response, kept so the handler flow and mUpdateResults can read its status.
     */
    ProductQueryResponse mBeans;
    private ScanManager mScanManager;
    private Vibrator mVibrator;
    private MyHandler mHandler;
    static final String TAG = "ProductActivity";
    private BarcodeManager mBarcodeManager;

    /**
     * Time in milliseconds of the last accepted startDecode, used for its 2000 ms throttle.
     */
    private  long lastClick;

    /**
     * scan barcode
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    private BroadcastReceiver receiver = null;
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;
    private IntentFilter filter = null;

    /**
     * Set when a decode starts or a barcode arrives; handler code 1 clears the search text and
     * resets the flag.
     */
    boolean isScan = false;
    private SoundPool soundpool = null;          //声音池
    /**
     * Sound id returned by SoundPool.load and played once for each received barcode.
     */
    private int soundid;

    /**
     * Initialize the scan module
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

        // The pool allows only one stream at a time, and the beep played by mScanReceiver is
        // loaded from /etc/Scan_new.ogg.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }


    @Override
    protected int getResouseId() {
        return R.layout.activity_product;
    }

    @Override
    protected void initView() {

        customerId = getIntent().getStringExtra("CustomerId");

        mShowButton = getIntent().getBooleanExtra("showButton", false);
        mSelectType = getIntent().getIntExtra("SelectType", 0);
        mPurchaseArrivalId = getIntent().getStringExtra("PurchaseArrivalId");

        mStockOutPickBatchId = getIntent().getStringExtra("StockOutPickBatchId");
        mStockOutPickWaveId = getIntent().getStringExtra("StockOutPickWaveId");
        mStockOutPickOrderId = getIntent().getStringExtra("StockOutPickOrderId");
        mModifyProductList = getIntent().getStringArrayListExtra("modifyProductList");
        if (mShowButton) {
            llFinish.setVisibility(View.VISIBLE);
        }

        // Created before the first getDatas call, because the HTTP callbacks post their result
        // codes to it.
        mHandler = new MyHandler(this);

        //connect webSocket
        Intent intent = new Intent(this, WebSocketService.class);
        // Binding is asynchronous: the web socket callback is registered only in
        // onServiceConnected, and onDestroy unbinds.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        productStructs = new ArrayList();
        adapter = new ProductAdapter(productStructs, this);
        adapter.setSelectType(mSelectType);

        lvProducts.setAdapter(adapter);
        // A tap returns the product at that index together with the index itself under result code
        // 3, then closes this screen.
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("product", productStructs.get(i));
                intent.putExtra("position", i);

                setResult(3, intent);
                finish();
            }
        });

        // Pull-to-refresh goes back to page 1 and also drops any search name, model or barcode.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas("", "","");
        });
        // Load-more increments pageNum before asking. For example, a pull-up on page 2 requests
        // page 3, and if that request fails, handler code 3 or -1 moves pageNum back to 2 so the
        // next pull-up retries page 3.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas(mProductName, mProductModel, mProductBarcode);
        });

        //初次加载，添加默认获取数据
        pageNum = 1;
        getDatas("", "","");

        // Pressing starts a decode and releasing stops it. Returning true consumes the touch so
        // the release event still reaches this listener. On other models, a press only shows a
        // toast saying scanner setup failed.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (getPhoneModel().equals("DT40")) {
                                startDecode();
                            } else
                                ToastUtil.showLong(ProductActivity.this, "扫码设备初始化失败");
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
                }
                return true;
            }
        });

        //search view

        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        searchView.setQueryHint("请输入产品名称");

        // The magnifier icon gets wrap-content parameters so it sits at the left, vertically
        // centred.
        final int ivId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_mag_icon", null, null);

        ImageView searchButton = searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        searchButton.setLayoutParams(lpimg);

        removeUnderLine();
    }

    /**
     * Makes the search plate's background transparent; the null check skips this when the
     * framework id resolves to no view.
     */
    private void removeUnderLine() {
        final int ivId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);

        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Stores the terms, builds the request from the activity's ids plus pageNum, and serialises it
     * once. The same JSON goes both into the request body and into the URL's parameter value.
     */
    private void getDatas(String name, String model, String barcode) {
        // Kept for load-more, which asks the next page of the same search.
        mProductName = name;
        mProductModel = model;
        mProductBarcode = barcode;
        UserManage mUserManage = UserManage.getInstance(this);
        ProductQueryRequest request = new ProductQueryRequest();
        request.setSelectType(mSelectType);
        request.setCustomerId(customerId);
        request.setStockOutPickBatchId(mStockOutPickBatchId);
        request.setStockInId(mPurchaseArrivalId);
        request.setStockOutPickWaveId(mStockOutPickWaveId);
        request.setStockOutPickOrderId(mStockOutPickOrderId);
        request.setProductName(name);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        // The body uses the media type defined on LoginActivity.
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);


        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=ProductQuery&&parameter=" + params;

        // The response body is read off the UI thread, then onLoadingDataSuccess runs on the UI
        // thread so the adapter's list is only changed there.
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure uses the same code as a non-Ok status, so the handler stops
                // the right spinner and rolls back pageNum past page 1.
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread. Only parsing and list changes move
                // to the UI thread.
                final String result = response.body().string();
                runOnUiThread(() -> {
                    onLoadingDataSuccess(result);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * 读取数据完成
     */
    protected void onLoadingDataSuccess(String response) {
        // Date fields in the response are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeans = gson.fromJson(response, ProductQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        // A null here covers both a JSON parse error and a body Gson maps to null, and both report
        // code -1.
        if (mBeans == null) {
            mHandler.sendEmptyMessage(-1);
        } else {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if ((mBeans.getProductStructList() != null) && (mBeans.getProductStructList().size() > 0)) {

                    //当页面为1时，需要清空数据
                    if (pageNum == 1) {
                        productStructs.clear();
                    }
                    // 选择类型为3、4、5时，排除已修改的产品
                    if (mSelectType == 3 || mSelectType == 4 || mSelectType == 5) {
                        List<ProductStruct> res = new ArrayList<>();
                        // When no modified ids were passed, the page is added unchanged.
                        if (null!=mModifyProductList && mModifyProductList.size()>0){
                            for (ProductStruct productStruct : mBeans.getProductStructList()) {
                                String productId = productStruct.getId();
                                if (!mModifyProductList.contains(productId)){
                                    res.add(productStruct);
                                }
                            }
                            productStructs.addAll(res);
                            // Code 4 is sent when filtering removed every product, and execution
                            // still falls through to send code 1 or 2. On page 1 the handler
                            // therefore shows the "no unsorted products" toast and then the empty
                            // layout for an empty list.
                            if (res.size()==0){
                                mHandler.sendEmptyMessage(4);
                            }
                        }else {
                            productStructs.addAll(mBeans.getProductStructList());
                        }
                    } else {
                        productStructs.addAll(mBeans.getProductStructList());
                    }

                    // The code tells the handler which indicator to stop: 1 ends the refresh, 2
                    // ends the load-more.
                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    // A successful but empty page stops both indicators and shows the empty
                    // layout.
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(3);
            }
        }
    }


    /**
     * ButterKnife routes clicks on the three bound views here.
     */
    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                //clear model value
                UserManage.getInstance(this).setProductModel("");
                new QueryProductFilterDialog(this, "筛选条件", "", "确定", new QueryProductFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        productStructs.clear();
                        adapter.notifyDataSetChanged();
                        pageNum = 1;

                        String model = UserManage.getInstance(ProductActivity.this).getProductModel();

                        // A filter query keeps the current search text as the name and clears the
                        // barcode.
                        getDatas(searchView.getQuery().toString(), model,"");

                    }
                }).show();
                break;
            case R.id.search_btn:
                // A new search empties the list at once and restarts at page 1, using the name
                // only.
                productStructs.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString(), "","");
                break;
        }
    }


    /******************************************************************
     *******************************************************************
     *******************************************************************
     ****************************Handler******************************
     *******************************************************************
     *******************************************************************
     *******************************************************************/


    static class MyHandler extends Handler {
        /*
          弱引用持有Activity对象
         */
        private WeakReference<ProductActivity> weakReference;

        //通过构造注入 Activity
        MyHandler(ProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }


        //获取网络数据时，返回的消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下拉刷新成功
                    // After a scan-driven page-1 result, the search text is cleared without
                    // submitting, so the barcode query does not linger in the box.
                    if (weakReference.get().isScan) {
                        weakReference.get().searchView.setQuery("",false);
                        weakReference.get().isScan = false;
                    }
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    // Whether the empty layout shows depends on the list after the merge, not on
                    // the response.
                    weakReference.get().productNullLy.setVisibility(weakReference.get().productStructs.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case 2://上拉加载成功
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                case 0://数据为空
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                case 3://刷新失败
                    // pageNum shows which request failed. Page 1 means the refresh spinner stops.
                    // A higher page means the load spinner stops and the page is stepped back, so
                    // the next pull-up asks for it again.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        weakReference.get().pageNum--;
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4://过滤后产品为空
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "没有未分拣产品！", Toast.LENGTH_SHORT).show();
                    break;
                case -1://获取数据失败
                    // A parse failure rolls back only pages beyond 1 and then stops both spinners.
                    if (weakReference.get().pageNum > 1) {
                        weakReference.get().pageNum--;
                    }
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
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
     * Presses within 2000 ms of the last accepted one are rejected with a toast. For example,
     * presses at 0 ms, 1500 ms and 2100 ms are accepted, rejected and accepted. The decoder is
     * stopped, the UI thread waits 100 ms, and decoding then restarts.
     */
    private void startDecode() {
        //防止频繁触发
        if ((System.currentTimeMillis() - lastClick)<=2000){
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

    private void stopDecode() {
        mScanManager.stopDecode();

    }

    /**
     * Reads the raw barcode bytes and their length from the broadcast extras, beeps, and runs a
     * page-1 query by barcode alone.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the query sent below as scan-driven. The handler clears the flag once its
            // page-1 result is shown.
            isScan = true;
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            // Only the first barcodelen bytes are decoded, using the platform default charset. A
            // length of 0 gives an empty barcode term.
            String barcodeStr = new String(barcode, 0, barcodelen);
            Log.i("debug", "----codetype--" + temp);
            Log.i("debug", "----barcode0--" + barcodeStr);
            // Queries by barcode from the first page, so the matches replace the list.
            pageNum = 1;
            getDatas("", "",barcodeStr);

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the ScanManager and SoundPool are created only once.
        initScan();
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();

            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            // A registration is made on each resume, and onPause removes it under the same DT40
            // check, so the two stay paired.
            registerReceiver(mScanReceiver, filter);
        }
    }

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
     * Refreshes the rows from mBeans, toggles the empty layout only when the status is Ok, and
     * always hides the loading indicator.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if ((mBeans.getProductStructList() != null) && (mBeans.getProductStructList().size() > 0)){
                    productNullLy.setVisibility(View.GONE);
                }else {
                    productNullLy.setVisibility(View.VISIBLE);
                }
            }
            LoadingUtil.hideLoading();
        }
    };


    ///////////////////////// web socket


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };


    /**
     * Messages are parsed on the UI thread. PdaConnected records the given PDA id with
     * addSocketId. PdaNotice with module 0 posts a picking-task notification that opens
     * StockOutPickActivity, and module 1 posts an inventory-task notification that opens
     * InventoryActivity. Other methods and modules are ignored.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = data;
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d("ProductActivity", "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d("ProductActivity", "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(ProductActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ProductActivity.this, 0, intent, 0);
                            showNotification(ProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(ProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(ProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ProductActivity.this, 0, intent, 0);
                            showNotification(ProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(ProductActivity.this, "你有新的盘点任务");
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
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }
}
