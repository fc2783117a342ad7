/*
 * Lists the products of one inventory plan page by page and hands a chosen product back to the
 * calling screen. initView reads the plan and filter values from the launching intent, binds the
 * WebSocket service and requests page 1. Refresh, load-more, search and the filter dialog all go
 * through getInventoryDetailDatas, which posts an OkHttp request. The response is parsed on the
 * OkHttp thread in onLoadingProductDataSuccess, which passes list changes and a status code to
 * MyHandler; MyHandler updates the adapter, spinners, empty view and toasts. pageNum is shared by
 * all these paths, and MyHandler rolls it back when a later page brings no rows.
 */
package com.welnotec.wtms.ui.activity;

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
import com.welnotec.wtms.ui.adapter.InventoryWareProductAdapter;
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

public class InventoryWareProductActivity extends BaseActivity {


    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    static final String TAG = "InventoryWareProductActivity";

    InventoryWareProductAdapter adapter;
    /**
     * Backing list shared with the adapter; the row positions in it are the positions returned to
     * the caller on item click, so it must stay in step with what the adapter shows.
     */
    List<InventoryEarlyDetailStruct> productStructs;

    public boolean mShowButton = false;
    String mInventoryId;
    String mInventoryTypeName;
    int mInventoryMode = 0; //盘点类型
    int mInventoryType = 0; //盘点方式，0：按仓库盘点；1：按产品盘点
    String mProductName;
    String mProductModel;
    /**
     * Last parsed response, written on the OkHttp thread by onLoadingProductDataSuccess.
     */
    InventoryDetailQueryResponse mBeans;
    /**
     * 1-based page number sent with each request; refresh, search and filter reset it to 1, and
     * load-more raises it by one.
     */
    private int pageNum;

    /**
     * Created in initView, so its messages run on the thread that called initView; it holds the
     * activity only through a weak reference.
     */
    private MyHandler mHandler;

    /**
     * 绑定服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to WebSocketService.LocalBinder; the service instance goes into
            // the inherited webSocketService field and is given this screen's callback, so socket
            // events reach this activity.
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) iBinder;
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };

    /**
     * websocket回调函数
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String s) {
            //接收服务器返回的数据
            runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(s, WebSocketInfoVM.class);
                    // Dispatches on the message method. "PdaConnected" registers the device id
                    // through addSocketId. "PdaNotice" raises a notification and a toast whose
                    // target screen depends on the module: 0 opens StockOutPickActivity and 1
                    // opens InventoryActivity. Other methods and modules are ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(InventoryWareProductActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0 are used for both modules, so the two
                            // PendingIntents differ only by their target activity.
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryWareProductActivity.this, 0, intent, 0);
                            showNotification(InventoryWareProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(InventoryWareProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(InventoryWareProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryWareProductActivity.this, 0, intent, 0);
                            showNotification(InventoryWareProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(InventoryWareProductActivity.this, "你有新的盘点任务");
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
            // 连接中断
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, the same thread addSocketId uses in onMessage.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {

        }
    };


    @Override
    protected int getResouseId() {
        return R.layout.activity_inventory_ware_product;
    }

    @Override
    protected void initView() {

        // All values come from the launching intent. Missing int extras default to 0, which for
        // InventoryType means by-warehouse; missing strings stay null.
        mInventoryTypeName = getIntent().getStringExtra("InventoryTypeName");
        mInventoryMode = getIntent().getIntExtra("InventoryMode", 0);//盘点类型
        mInventoryType = getIntent().getIntExtra("InventoryType", 0);//盘点方式
        mInventoryId = getIntent().getStringExtra("InventoryId");//计划编号
        mProductName = getIntent().getStringExtra("ProductName");
        mProductModel = getIntent().getStringExtra("ProductModel");

        mHandler = new MyHandler(this);

        //启动服务
        Intent bindIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds this same
        // connection.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        productStructs = new ArrayList<>();
        adapter = new InventoryWareProductAdapter(productStructs, this);
        lvProducts.setAdapter(adapter);
        // Tapping a row returns result code 3 with that row's InventoryEarlyDetailStruct and its
        // position, then closes. The position indexes productStructs across all pages loaded so
        // far.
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

        // Pull-to-refresh and load-more query with the product name and model from the launching
        // intent, not the search box text or the filter dialog's model.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getInventoryDetailDatas(mProductName, mProductModel, "");
        });
        swipeFlushView.setOnLoadListener(() -> {
            // pageNum is incremented before the request is sent and is rolled back by the handler
            // on failure or on an empty page, so the next load-more asks for the same page again.
            pageNum++;
            getInventoryDetailDatas(mProductName, mProductModel, "");
        });
        // The first page is requested as soon as the list is set up, before the search view is
        // styled.
        pageNum = 1;
        getInventoryDetailDatas(mProductName, mProductModel, "");


        // The SearchView's inner text field and magnifier icon are looked up by platform resource
        // name, so the hint text can be set to 12sp and the icon aligned left and centred
        // vertically.
        final int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入产品名称");

        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView search_button = (ImageView) searchView.findViewById(searchImgId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        search_button.setLayoutParams(lpimg);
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
     * Builds the query from the plan fields, the given name, model and barcode, and the current
     * pageNum. It serializes the query to JSON and sends it both as the request body and as the
     * parameter value in the URL. The result arrives asynchronously; only network failures are
     * reported from here, as message -1. Every caller passes an empty barcode.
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
        // pageNum is read while the request is built, so a later change does not affect this
        // request.
        request.setPage(pageNum);
        Gson json = new Gson();
        String params = json.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=InventoryDetailQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, message -1 stops both spinners, shows the empty view and,
                // when pageNum is above 1, rolls the page back.
                mHandler.sendEmptyMessage(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp worker thread. Parsing happens here, and the list mutation
                // and UI update are posted to mHandler.
                onLoadingProductDataSuccess(response.body().string());
            }
        });

    }

    /**
     * Turns a response body into one handler message: -1 for unparsable JSON or a null result, 3
     * for a non-Ok status, 0 for an empty or missing list, 1 for rows on page 1 and 2 for rows on
     * a later page. For example, a load-more of page 3 that returns no rows sends 0, and MyHandler
     * sets pageNum back to 2.
     */
    protected void onLoadingProductDataSuccess(String response) {
        // Dates in the response must match "yyyy-MM-dd HH:mm:ss", for example "2020-01-31
        // 08:05:00". Other formats are reported as unparseable.
        Gson json = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeans = json.fromJson(response, InventoryDetailQueryResponse.class);
        } catch (JsonParseException e) {
            mHandler.sendEmptyMessage(-1);
            return;
        }
        if (mBeans == null) {
            mHandler.sendEmptyMessage(-1);
            return;
        }
        if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {

            if (mBeans.getInventoryDetailStructList() != null && mBeans.getInventoryDetailStructList().size() > 0) {
                // firstPage and rows are captured now because the posted runnable runs later on
                // the handler's thread, when pageNum may already have changed.
                final boolean firstPage = pageNum == 1;
                final List<InventoryEarlyDetailStruct> rows = mBeans.getInventoryDetailStructList();
                // The list change is posted before the status message is sent to the same handler,
                // and both are queued with no delay. The rows are therefore in productStructs
                // before notifyDataSetChanged runs in case 1 or 2.
                mHandler.post(() -> {
                    if (firstPage) {
                        productStructs.clear();
                    }
                    productStructs.addAll(rows);
                });
                if (pageNum == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } else {
                // On an empty later page the handler rolls pageNum back, so a further pull-up asks
                // for the same page again.
                mHandler.sendEmptyMessage(0);
            }

        } else {
            // A non-Ok status leaves the list as it is; MyHandler picks a refresh or load failure
            // toast from pageNum.
            mHandler.sendEmptyMessage(3);
        }


    }

    /**
     * Applies the outcome codes from the request path to the screen through a weak reference to
     * the activity. It then keeps pageNum for codes 1 and 2 and lowers it by one for every other
     * code while it is above 1.
     */
    static class MyHandler extends Handler {

        private WeakReference<InventoryWareProductActivity> weakReference;

        MyHandler(InventoryWareProductActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //未能获取到数据
                case -1:
                    //取消刷新
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);

                    // The empty-state view is shown even when rows from earlier pages are still in
                    // the list.
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                //没有更多的数据
                case 0:
                    //取消刷新
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);

                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                //获取到了数据
                case 1:
                    // Page 1 arrived, so only the refresh spinner is stopped and the empty view is
                    // hidden.
                    weakReference.get().adapter.notifyDataSetChanged();

                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);

                    break;
                //获取到了更多的数据
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();

                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                case 3://失败了
                    // pageNum 1 means the failed request was a refresh; above 1 it was a
                    // load-more. pageNum never drops below 1, because the rollback below only runs
                    // above 1.
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
            // Example: load-more moves pageNum from 2 to 3, and the server replies with a non-Ok
            // status. Case 3 stops the load spinner, then pageNum returns to 2 so the next pull-up
            // asks for page 3 again.
            InventoryWareProductActivity activity = weakReference.get();
            if (activity != null && msg.what != 1 && msg.what != 2 && activity.pageNum > 1) {
                activity.pageNum--;
            }
        }
    }

    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
        }
    };

    @OnClick({R.id.ll_scan, R.id.ll_back, R.id.ll_filter, R.id.btn_save, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The stored product model is cleared before the dialog opens, so the model read
                // on confirm is whatever UserManage holds at that moment, empty unless something
                // sets it while the dialog is open.
                UserManage.getInstance(InventoryWareProductActivity.this).setProductModel("");
                //弹窗
                QueryProductFilterDialog mCustomDialog = new QueryProductFilterDialog(this, "筛选条件", "", "确定", new QueryProductFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // pageNum is reset here and in the search branch, so these queries start
                        // at the first page.
                        pageNum = 1;
                        // The list is emptied and the adapter notified before the request goes
                        // out, so old rows vanish at once; new rows arrive later through
                        // MyHandler.
                        productStructs.clear();
                        adapter.notifyDataSetChanged();
                        String model = UserManage.getInstance(InventoryWareProductActivity.this).getProductModel();
                        getInventoryDetailDatas( searchView.getQuery().toString(), model, "");
                    }
                });
                mCustomDialog.show();
                break;
            case R.id.search_btn:
                pageNum = 1;
                productStructs.clear();
                adapter.notifyDataSetChanged();
                // Search uses the box text as the product name with an empty model, so a model
                // chosen in the filter dialog is not applied here.
                getInventoryDetailDatas(searchView.getQuery().toString(), "", "");
                break;
            case R.id.btn_save:
                Intent intent1 = new Intent();
                // Save returns result code 3 with an intent that carries no product, unlike a row
                // tap.
                setResult(3, intent1);
                finish();
                break;
        }
    }

    //手机键盘监听事件
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen on release and returns false, reporting the key-up as
        // not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }
}
