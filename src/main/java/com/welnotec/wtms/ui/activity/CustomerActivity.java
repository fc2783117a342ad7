/*
 * Shows a paged, searchable list of customers and hands the tapped one back to the calling
 * activity as result code 4 with the extra "customer". getDatas sends a CustomerQuery request for
 * the current pageNum and search text. onLoadingDataSuccess parses the reply on the UI thread,
 * merges it into customerStructs, and sends a code to MyHandler. MyHandler stops the refresh or
 * load-more spinner, toggles the empty view, rolls pageNum back on failure and hides the loading
 * dialog. Pull-to-refresh, load-more, the search button and the first load in initView all go
 * through pageNum and getDatas. Like the other screens, the activity stays bound to
 * WebSocketService for pushed task notices.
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
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.request.CustomerQueryRequest;
import com.welnotec.wtms.model.response.CustomerQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.CustomerAdapter;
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

public class CustomerActivity extends BaseActivity {
    static final String TAG = "CustomerActivity";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.iv_searchdo)
    ImageView ivSearchdo;
    @BindView(R.id.lv_customer)
    ListView lvCustomer;

    /**
     * This list backs the adapter, so row positions index it directly. It is cleared for page 1 or
     * a new search and appended to for later pages.
     */
    List<CustomerStruct> customerStructs;
    CustomerAdapter adapter;
    /**
     * Holds the last parsed reply, or null when the body was not valid JSON.
     */
    CustomerQueryResponse mBeans;

    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;

    /**
     * This is the 1-based page of the request in flight. Load-more increments it before sending,
     * and MyHandler decrements it when that request fails, so the next pull-up asks for the same
     * page again.
     */
    private int pageNum;
    private MyHandler mHandler;
    private long lastClick;
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;
    private StartListener startListener;
    private StopListener stopListener;
    ProductStruct mScanProductStruct;

    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";

    @Override
    protected int getResouseId() {
        return R.layout.activity_customer;
    }

    @Override
    protected void initView() {
        llFilter.setVisibility(View.GONE);
        llScan.setVisibility(View.GONE);

        // The dialog shown here is hidden by MyHandler when the request finishes; every message
        // code it handles calls hideLoading.
        LoadingUtil.showLoading(this);
        // Must exist before getDatas runs, because both HTTP callbacks send their results to it.
        mHandler = new MyHandler(this);
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);

        customerStructs = new ArrayList<>();
        adapter = new CustomerAdapter(customerStructs, this);
        lvCustomer.setAdapter(adapter);

        // The position indexes customerStructs, which only stays correct while the list and the
        // adapter change together.
        lvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("customer", customerStructs.get(position));
                setResult(4, intent);
                finish();
            }
        });

        // A refresh restarts at page 1 with the current search text, so a successful reply
        // replaces the list instead of appending to it.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas(searchView.getQuery().toString());
        });

        // For example, once page 1 is shown, pulling up sets pageNum to 2 and requests page 2. If
        // that fails with code -1 or 3, MyHandler sets pageNum back to 1.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas(searchView.getQuery().toString());
        });

        pageNum = 1;
        // The first load has an empty name filter and starts at page 1.
        getDatas("");

        // 获取到这个SearchView里面的文本框
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入客户");

        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = searchView.findViewById(ivId);

        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adding the two gravity values works like OR here because the flags share no bits.
        lpimg.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);

        // 去除提示文字下面的下划线
        removeUnderLine();
    }

    private void removeUnderLine() {
        // The plate's background is made transparent to hide the underline. The null check skips
        // this when the id is not found.
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void getDatas(String customerName) {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        CustomerQueryRequest request = new CustomerQueryRequest();
        request.setCustomerName(customerName);
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The JSON is sent both as the POST body and, concatenated as is, in the query string next
        // to the token id and the method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=CustomerQuery&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {//回调
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is treated like a network failure, as code -1.
                if (!response.isSuccessful()) {
                    mHandler.sendEmptyMessage(-1);
                    return;
                }
                // The body is read on the callback thread. Only the parsing and list changes move
                // to the UI thread.
                final String body = response.body().string();
                runOnUiThread(() -> onLoadingDataSuccess(body));
            }
        });
    }

    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        try {
            mBeans = gson.fromJson(response, CustomerQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }

        // The outcome maps to message codes. A null reply gives -1. A status other than Ok gives
        // 3. Ok with a null or empty list gives 0. Ok with rows gives 1 on page 1 and 2 on later
        // pages.
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getCustomerStructList() != null && mBeans.getCustomerStructList().size() > 0) {
                    // Clearing only for page 1 makes a refresh replace the rows. For example, with
                    // 20 rows shown, a page-2 reply of 20 rows gives 40.
                    if (pageNum == 1) {
                        customerStructs.clear();
                    }
                    customerStructs.addAll(mBeans.getCustomerStructList());
                    adapter.notifyDataSetChanged();

                    if (pageNum == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }

                } else {
                    mHandler.sendEmptyMessage(0);
                }
            } else {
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

                if (mBeans.getCustomerStructList() != null && mBeans.getCustomerStructList().size() > 0) {
                    productNullLy.setVisibility(View.GONE);
                } else {
                    productNullLy.setVisibility(View.VISIBLE);
                }

            }

            LoadingUtil.hideLoading();
        }
    };

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it
     * reachable. Each case reads the activity's views and pageNum through that reference.
     */
    static class MyHandler extends Handler {
        private WeakReference<CustomerActivity> weakReference;

        MyHandler(CustomerActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The request or its parsing failed. Both spinners stop, the empty view shows, any
                // load-more increment is undone, and a failure toast appears.
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    if (weakReference.get().pageNum > 1) {
                        weakReference.get().pageNum--;
                    }
                    LoadingUtil.hideLoading();

                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // The reply had no rows. The empty view only appears on page 1, so rows from
                // earlier pages stay visible. pageNum is not decremented in this case.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    }
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                // The first page was refreshed successfully, so only the refresh spinner stops and
                // the list is shown.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);

                    LoadingUtil.hideLoading();
                    break;
                // A later page was appended, so only the load-more spinner stops.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);

                    LoadingUtil.hideLoading();
                    break;
                // The server answered with a status other than Ok. On page 1 only the refresh
                // spinner stops. On later pages the increment is undone and the load-more spinner
                // stops. The empty view is left as it was.
                case 3:
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().pageNum--;
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    LoadingUtil.hideLoading();
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindService(serviceConnection);
    }

    @OnClick({R.id.ll_back, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_btn:
                // Search clears the shown rows at once and restarts from page 1 with the current
                // query.
                LoadingUtil.showLoading(this);
                customerStructs.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getDatas(searchView.getQuery().toString());
                break;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the bound service and registers this screen's callback so pushed messages
            // reach it.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // On the UI thread, PdaConnected records the pda id. PdaNotice with module 0 or 1
            // raises the picking or inventory notice and a toast. Other messages are ignored.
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
                            Intent intent = new Intent(CustomerActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0 are passed to PendingIntent.getActivity.
                            PendingIntent pendingIntent = PendingIntent.getActivity(CustomerActivity.this, 0, intent, 0);

                            showNotification(CustomerActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(CustomerActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(CustomerActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(CustomerActivity.this, 0, intent, 0);

                            showNotification(CustomerActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(CustomerActivity.this, "你有新的盘点任务");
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
                    // When the socket closes, the stored socket id is cleared on the UI thread.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen on key-up through backHandler and returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            backHandler();

            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    //返回按钮事件
    public void backHandler() {
        finish();
    }

}
