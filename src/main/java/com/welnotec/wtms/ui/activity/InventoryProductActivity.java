/*
 * Shows the products of one inventory count and lets the user pick one. The inventory id, mode and
 * type come from the launching intent. Pages are requested over OkHttp and the reply is parsed on
 * the callback thread. The result reaches MyHandler as a message code, and MyHandler updates the
 * shared product list, the refresh and load-more spinners and the empty view on the looper thread.
 * pageNum is shared between refresh, load-more, search and the handler, and the handler rolls it
 * back after a call that returns no data. While the activity is alive it stays bound to
 * WebSocketService, which turns pushed task notices into system notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.model.request.InventoryDetailQueryRequest;
import com.welnotec.wtms.model.response.InventoryDetailQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.InventoryProductAdapter;
import com.welnotec.wtms.ui.dialog.QueryProductFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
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

public class InventoryProductActivity extends BaseActivity {
    static final String TAG = "InventoryProductActivity";
    //当选中一个具体的产品时返回码
    private final int FINISH_PRODUCT = 3;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    public boolean mShowButton = false;

    InventoryProductAdapter adapter;
    int mInventoryMode = 0;
    int mInventoryType = 0;
    /**
     * Backing list shared by reference with the adapter. It is cleared or appended only from the
     * handler and click code, and each change is followed by notifyDataSetChanged; item clicks
     * index straight into it.
     */
    List<InventoryEarlyDetailStruct> productStructs;
    private MyHandler mHandler;
    /**
     * The page sent with the next request. Refresh, search and filter set it to 1, and load-more
     * increments it before sending. The handler reads it to choose a spinner and decrements it
     * when no data arrives. For example, at page 3 a load-more sends 4; an empty reply (code 0)
     * drops it back to 3, so the next pull asks for 4 again.
     */
    private int pageNum;
    String mInventoryId;
    String mInventoryTypeName;

    /**
     * Written on the OkHttp callback thread by each reply; it holds the last parsed response, or
     * null after a parse error.
     */
    InventoryDetailQueryResponse mBeans;

    @Override
    protected int getResouseId() {
        return R.layout.activity_inventory_product;
    }

    @Override
    protected void initView() {
        // The int extras default to 0 when absent, and the id stays null if the caller did not put
        // one.
        mInventoryTypeName = getIntent().getStringExtra("InventoryTypeName");
        mInventoryMode = getIntent().getIntExtra("InventoryMode", 0);
        mInventoryType = getIntent().getIntExtra("InventoryType", 0);
        mInventoryId = getIntent().getStringExtra("InventoryId");
        // Created before the first request because every callback posts to it. A no-argument
        // Handler binds to the looper of the thread that constructs it.
        mHandler = new InventoryProductActivity.MyHandler(this);
        // Paired with unbindService in onDestroy; the connection registers the socket callback
        // once the service is up.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);

        productStructs = new ArrayList<>();
        // The adapter holds the same list instance, so later clear and addAll calls on
        // productStructs show up after notifyDataSetChanged.
        adapter = new InventoryProductAdapter(productStructs, this);
        lvProducts.setAdapter(adapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //把选中的产品直接返回到上一个界面
                InventoryEarlyDetailStruct productStruct = productStructs.get(position);
                // The caller receives the chosen struct under "product" and its list index under
                // "position", with result code 3.
                Intent intent = new Intent();
                intent.putExtra("product", productStruct);
                intent.putExtra("position", position);
                setResult(FINISH_PRODUCT, intent);
                finish();
            }
        });
        // Pull-to-refresh asks for page 1 with empty filters, so the reply (code 1) replaces the
        // whole list and any typed search or model filter is not reapplied.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getInventoryDetailDatas("","","");
        });
        // Load-more bumps the page before the request, so a non-empty reply arrives as code 2 and
        // is appended.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum += 1;
            getInventoryDetailDatas("","","");
        });
        // First load when the screen opens.
        pageNum = 1;
        getInventoryDetailDatas("","","");
        // 设置SearchView 文字大小和提示文本
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称");
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = searchView.findViewById(ivId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Builds the query from the activity's inventory fields, the given filters and the current
     * pageNum, and sends it asynchronously. Callers pass empty strings for unused filters. The
     * reply lands in onLoadingProductDataSuccess on an OkHttp thread.
     */
    private void getInventoryDetailDatas(String productName, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        InventoryDetailQueryRequest request = new InventoryDetailQueryRequest();
        request.setId(mInventoryId);
        request.setInventoryMode(mInventoryMode);
        request.setInventoryType(mInventoryType);
        request.setProductName(productName);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes both in the POST body and as the parameter query value, next to the
        // stored token and the method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=InventoryDetailQuery&&parameter=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            // A network failure is sent to the handler as code -1, which stops both spinners.
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string here. A non-2xx reply also takes this path,
                // and it ends as code -1 only if its body does not parse into a response with a
                // status.
                onLoadingProductDataSuccess(response.body().string());
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread, not the UI thread, so views are never touched here;
     * every outcome is sent to mHandler as a code: -1 for a failed request or an unparseable body,
     * 0 for an empty page, 1 for page one, 2 for a later page and 3 for a non-Ok status.
     */
    protected void onLoadingProductDataSuccess(String response) {
        // The date pattern lets Gson fill date fields of the response from strings like
        // "2020-01-31 08:00:00".
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeans = gson.fromJson(response, InventoryDetailQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        if (mBeans == null || mBeans.getStatus() == null) {
            mHandler.sendEmptyMessage(-1);
        } else {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getInventoryDetailStructList() != null && mBeans.getInventoryDetailStructList().size() > 0) {
                    // The code depends on pageNum when the reply is handled: page 1 gives 1
                    // (replace), any later page gives 2 (append). After two load-mores pageNum is
                    // 3, so the list is appended.
                    mHandler.obtainMessage(pageNum == 1 ? 1 : 2, mBeans.getInventoryDetailStructList()).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(3);
            }
        }
    }

    final Runnable mUpdateProductResults = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * finished activity alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<InventoryProductActivity> weakReference;

        MyHandler(InventoryProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // On a failure both spinners stop and the empty-list layout is shown, whatever
                    // the list already holds.
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Page one replaces the list, so refresh and a new search start clean.
                    weakReference.get().productStructs.clear();
                    weakReference.get().productStructs.addAll((List<InventoryEarlyDetailStruct>) msg.obj);
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                case 2:
                    weakReference.get().productStructs.addAll((List<InventoryEarlyDetailStruct>) msg.obj);
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                case 3:
                    // A non-Ok status stops the spinner that matches the request: refresh for page
                    // 1, load-more for higher pages.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every code. For anything but 1 or 2, a page above 1 is stepped back, so a
            // failed or empty load-more does not skip a page; page 1 is never decremented.
            InventoryProductActivity activity = weakReference.get();
            if (activity != null && msg.what != 1 && msg.what != 2 && activity.pageNum > 1) {
                activity.pageNum--;
            }
        }
    }

    @OnClick({R.id.ll_back, R.id.btn_save, R.id.ll_filter, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                // Returns the same result code as an item pick, but with no "product" or
                // "position" extras.
                Intent intent =new Intent();
                setResult(FINISH_PRODUCT, intent);
                finish();
                break;
            case R.id.ll_filter:
                // The stored model is cleared before the dialog opens. On confirm, whatever model
                // is then stored in UserManage is read back and combined with the typed search
                // text for a fresh page-1 query.
                UserManage.getInstance(this).setProductModel("");
                QueryProductFilterDialog queryProductFilterDialog = new QueryProductFilterDialog(this, "筛选条件", "", "确定",
                        new QueryProductFilterDialog.NoticeOnClick() {
                            @Override
                            public void onclick() {
                                // The list is emptied at once, so old rows are not shown while the
                                // filtered page loads.
                                productStructs.clear();
                                adapter.notifyDataSetChanged();
                                String model = UserManage.getInstance(InventoryProductActivity.this).getProductModel();
                                pageNum = 1;
                                getInventoryDetailDatas(searchView.getQuery().toString(), model, "");
                            }
                        });
                queryProductFilterDialog.show();
                break;
            case R.id.search_btn:
                // The search restarts at page one.
                productStructs.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                getInventoryDetailDatas(searchView.getQuery().toString(), "", "");
                break;
        }
    }

    /**
     * onKeyUp 事件监听
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //返回一个WebSocketService对象
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            //注册回调接口来接收服务端传送过来的参数
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service process goes away unexpectedly.
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // Parsing and the UI work are moved to the main thread because toasts, notifications
            // and socket-id updates touch the activity.
            runOnUiThread(new Runnable() {
                @SuppressLint("LongLogTag")
                @Override
                public void run() {
                    // 第一步：创建Gson实例
                    Gson gson = new Gson();
                    // 第二步：调用gson中的fromJson方法实现解析
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // "PdaConnected" records the device id from the parameter through addSocketId.
                    // "PdaNotice" raises a notification and a toast, and its module chooses the
                    // target: 0 for a picking task, 1 for an inventory task; other modules are
                    // ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        //设备注册成功
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(InventoryProductActivity.this, StockOutPickActivity.class);
                            // Tapping the notification opens the picking screen through request
                            // code 0 with no flags.
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryProductActivity.this, 0, intent, 0);
                            showNotification(InventoryProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(InventoryProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(InventoryProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryProductActivity.this, 0, intent, 0);
                            showNotification(InventoryProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(InventoryProductActivity.this, "你有新的盘点任务");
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
                    // Run on the main thread when the socket closes, so the stored socket id is
                    // removed there.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };
}
