/*
 * Shows the product lines of one stock-out order as a paged list that the user can refresh,
 * extend, search and filter, and hands the tapped line back to the caller. The order comes from
 * the StockOutId extra. getStockOutDetailDatas sends the order id, product name, model, barcode
 * and current pageNum to the server's StockOutDetailQuery method. onLoadingProductDataSuccess
 * parses the reply, replaces or extends productStructs, and sends MyHandler a code that updates
 * the adapter, the swipe indicators and the empty view. pageNum is shared state: refresh and
 * search set it to 1, load-more increments it, and reply handling reads it to choose between
 * replacing and appending. The activity also stays bound to WebSocketService and turns PDA
 * messages into notifications.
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
import com.welnotec.wtms.model.entity.StockOutDetailQueryStruct;
import com.welnotec.wtms.model.request.StockOutDetailQueryRequest;
import com.welnotec.wtms.model.response.StockOutDetailQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockOutProductAdapter;
import com.welnotec.wtms.ui.dialog.QueryProductFilterDialog;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StockOutProductActivity extends BaseActivity {

    final static String TAG = "StockOutProductActivity";
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.lv_products)
    ListView lvProducts;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    /**
     * Page number (starting at 1) of the next request. It is set to 1 before a fresh query and
     * incremented before each load-more, and it is read again when the reply arrives to decide
     * whether to clear or append.
     */
    private int pageNum;
    /** Product model of the current query; empty means no model filter. */
    private String mModel = "";
    private MyHandler mHandler;
    StockOutProductAdapter adapter;
    public boolean mShowButton=false;
    /**
     * Backing list of the adapter. The same instance is cleared and refilled, never replaced, so
     * notifyDataSetChanged on the adapter sees every change.
     */
    List<StockOutDetailQueryStruct> productStructs;
    String mStockOutId;
    /**
     * Last parsed query response, or null if the reply parsed to nothing.
     */
    StockOutDetailQueryResponse mBeans =null;
    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_product_activity;
    }

    @Override
    protected void initView() {
        // Sent as the id of every detail query; null if the caller supplied no extra.
        mStockOutId =getIntent().getStringExtra("StockOutId");
        mHandler=new MyHandler(this);

        //start WebSocket服务，绑定服务
        Intent bindIntent = new Intent(this, WebSocketService.class);
        // The binding lasts until onDestroy releases it. Once the service is connected,
        // serviceConnection registers webSocketCallback.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        productStructs=new ArrayList<>();
        adapter= new StockOutProductAdapter(productStructs,this);
        lvProducts.setAdapter(adapter);
        // Returns the tapped line and its index to the caller with result code 3, then closes. The
        // product extra is the struct at that position in productStructs.
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.putExtra("product",productStructs.get(position));
                    intent.putExtra("position",position);
                    setResult(3,intent);
                    finish();
            }
        });
        // Pull-to-refresh reloads page 1 with no name, model or barcode filter, so the request
        // omits any text typed in the search box.
        swipeFlushView.setOnFlushListener(()-> {
            pageNum = 1;
            mModel = "";
            getStockOutDetailDatas("","","");
        });
        // Load-more asks for the following page using the current search text and model. For
        // example, after page 1 pageNum becomes 2 and the reply is appended.
        swipeFlushView.setOnLoadListener(()->{
            pageNum = pageNum + 1;
            getStockOutDetailDatas(searchView.getQuery().toString(), mModel, "");
        });
        pageNum = 1;
        getStockOutDetailDatas("","","");

        //设置searchView的字体大小
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        //设置searchview的hint
        searchView.setQueryHint("请输入产品名称");

        //改变searchview中搜索图标的位置
        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(searchImgId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity= Gravity.CENTER_VERTICAL|Gravity.LEFT;
        searchButton.setLayoutParams(lpimg);
    }


    @Override
    protected void initData() {

    }

    @OnClick({R.id.ll_back, R.id.ll_filter, R.id.search_btn, R.id.btn_save, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_btn:
                // A new search empties the visible list at once and restarts from page 1 with the
                // typed name.
                productStructs.clear();
                adapter.notifyDataSetChanged();
                pageNum=1;
                mModel="";
                getStockOutDetailDatas(searchView.getQuery().toString(),"","");
                break;
            case R.id.ll_filter:
                // Clears the stored product model before the dialog opens. The dialog's confirm
                // callback then reads the model stored in the meantime and queries with it plus
                // the current search text, starting again from page 1.
                UserManage userManage=UserManage.getInstance(this);
                userManage.setProductModel("");
                new QueryProductFilterDialog(this, "筛选条件", "", "确定", new QueryProductFilterDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        productStructs.clear();
                        adapter.notifyDataSetChanged();
                        UserManage userManage=UserManage.getInstance(com.welnotec.wtms.ui.activity.StockOutProductActivity.this);
                        String model=userManage.getProductModel();
                        mModel = model;
                        pageNum = 1;
                        getStockOutDetailDatas(searchView.getQuery().toString(), model, "");
                    }
                }).show();
                break;

            // Closes with result code 3 and no product extra, unlike an item tap.
            case R.id.btn_save:
                Intent intent=new Intent();
                setResult(3,intent);
                finish();
                break;

        }
    }

    /**
     * The back key is consumed here: the activity finishes and false is returned instead of
     * running the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//如果返回键按下
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    public void backHandler() {
        finish();
    }

    /**
     * Builds one StockOutDetailQuery call. The same JSON goes into the POST body and also,
     * unencoded, into the parameter argument of the URL, along with the stored base URL and token
     * id. An empty string means no filter on that field.
     */
    private void getStockOutDetailDatas(String productName, String model,String barcode) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockOutDetailQueryRequest request=new StockOutDetailQueryRequest();
        request.setId(mStockOutId);
        request.setProductName(productName);
        request.setProductBarcode(barcode);
        request.setProductModel(model);
        request.setPage(pageNum);
        Gson gson=new Gson();
        String params=gson.toJson(request);
        RequestBody requestBody = RequestBody.create(com.welnotec.wtms.whapplication.LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutDetailQuery" + "&&parameter=" + params;
        // A failed call is reported through mHandler. A received response's body is read and
        // passed on the main thread to onLoadingProductDataSuccess, which reports to the UI
        // through mHandler instead of touching views directly.
        HttpUtil.sendOkHttpRequest(rUrl, requestBody, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                runOnUiThread(() -> onLoadingProductDataSuccess(responseData));
            }

        });
    }

    /**
     * Maps a raw reply to a handler code: -1 if it parses to null, 3 if the status is not Ok, 0 if
     * the list is null or empty, otherwise 1 for page 1 (list replaced) or 2 for later pages (list
     * appended). Example: page 1 with 20 rows clears productStructs, adds 20 and sends 1. Page 2
     * with zero rows leaves the list untouched and sends 0.
     */
    protected void onLoadingProductDataSuccess(String response) {
        // Date fields in the reply are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeans = gson.fromJson(response, StockOutDetailQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        if (mBeans == null) {
            mHandler.sendEmptyMessage(-1);
        } else if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            if (mBeans.getStockOutDetailQueryStructList() != null && mBeans.getStockOutDetailQueryStructList().size() > 0) {
                if (pageNum == 1) {
                    productStructs.clear();
                }
                productStructs.addAll(mBeans.getStockOutDetailQueryStructList());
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
    }


    /**
     * Applies the result codes on the handler's thread. Because it holds the activity only through
     * a WeakReference, a pending message does not keep the activity alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockOutProductActivity> weakReference;

        MyHandler(StockOutProductActivity pActivity) {
            weakReference = new WeakReference<StockOutProductActivity>(pActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                // Parse failure: stops both indicators, shows the empty-list view and toasts a
                // failure.
                case -1:
                    if (weakReference.get().pageNum > 1) {
                        weakReference.get().pageNum--;
                    }
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // Empty page: stops both indicators and toasts that there is no more data, leaving
                // the list and the empty view unchanged.
                case 0:
                    if (weakReference.get().pageNum > 1) {
                        weakReference.get().pageNum--;
                    }
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                // Server status not Ok or network failure: the page that was requested decides
                // which indicator to stop and which toast to show.
                case 3:
                    // 第一页为刷新，之后的页为加载更多
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                        weakReference.get().pageNum--;
                    }
                    break;
            }
        }
    }

    /*
 * 绑定WebSocket服务的连接，以及WebSocket消息通知activity的回调
 * **/
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接成功和断开连接后被调用
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            // Registers this activity's callback so that messages from WebSocketService reach this
            // screen.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection to the service drops.
            webSocketService = null;
        }
    };
    /**
     * Work is posted with runOnUiThread so that toasts, notifications and socket-id updates happen
     * on the main thread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // PdaConnected records the PDA id through addSocketId. PdaNotice with module 0
                    // or 1 shows a toast and a notification that opens the picking or inventory
                    // screen. Any other method or module is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            //0.更新分拣数据
                            Intent intent = new Intent(StockOutProductActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutProductActivity.this, 0, intent, 0);
                            showNotification(StockOutProductActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutProductActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            //1.更新盘点数据
                            Intent intent = new Intent(StockOutProductActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutProductActivity.this, 0, intent, 0);
                            showNotification(StockOutProductActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutProductActivity.this, "你有新的盘点任务");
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
            // When the socket closes, the stored socket id is removed on the main thread.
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
        // Releases the binding made in initView.
        unbindService(serviceConnection);
    }
}
