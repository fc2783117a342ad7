/*
 * Shows the warehouse structure for one product, stock-out pick batch and stock type as a tree,
 * with the values read from the launching intent. initView creates the tree adapter over the
 * shared mLinkedList and starts the HTTP WarehouseQuery call. The response is turned into Whouse
 * nodes under one added root node, sorted by NodeHelper.sortNodesW, and appended to that list on
 * the main thread before the adapter is notified. For the activity's lifetime it is also bound to
 * WebSocketService, whose PdaConnected and PdaNotice messages register a socket id or raise a
 * notification and toast.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.WarehouseStruct;
import com.welnotec.wtms.model.request.WarehouseQueryRequest;
import com.welnotec.wtms.model.response.WarehouseQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.view.myTreeView.NodeHelper;
import com.welnotec.wtms.ui.view.myTreeView.NodeTreeAdapter;
import com.welnotec.wtms.ui.view.myTreeView.Whouse;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WarehouseActivity extends BaseActivity {
    final static String TAG ="WarehouseActivity";
    Handler mHandler;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.layout_title_bar_back_iv)
    ImageView layoutTitleBarBackIv;
    @BindView(R.id.layout_title_bar_title_tv)
    TextView tvTitle;
    @BindView(R.id.wh_list)
    ListView whList;
    /**
     * Comes from the "stockType" extra, defaulting to 0 when absent, and is passed both to the
     * adapter and to the query request.
     */
    int mStockType =0 ;
    /**
     * The same list object is handed to NodeTreeAdapter in initView, so nodes appended here appear
     * once notifyDataSetChanged runs; assigning a new list to this field would not reach the
     * adapter.
     */
    private LinkedList<Whouse> mLinkedList = new LinkedList<Whouse>();
    String mProductId;
    String mCustomerId;
    String mStockOutPickBatchId;
    String mTitle;
    private NodeTreeAdapter mAdapter;




    @Override
    protected int getResouseId() {
        return R.layout.activity_warehouse;
    }

    @Override
    protected void initView() {
        // Missing string extras leave these fields null; the null values are then set on the
        // request as they are.
        mProductId = getIntent().getStringExtra("productId");
        mCustomerId = getIntent().getStringExtra("customerId");
        mStockOutPickBatchId = getIntent().getStringExtra("stockOutPickBatchId");
        mStockType = getIntent().getIntExtra("stockType",0);
        mTitle = getIntent().getStringExtra("title");

        // The layout's own title text stays unless a non-empty title was passed in.
        if(!StringUtil.isEmpty(mTitle))
        {
            tvTitle.setText(mTitle);
        }
        // The no-argument Handler binds to the looper of the thread running initView, and
        // mUpdateResults is posted to it.
        mHandler = new Handler();

        Intent bindIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding is released by unbindService
        // in onDestroy.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        // The stock type is given to the adapter before it is attached to the ListView.
        mAdapter = new NodeTreeAdapter(this, whList, mLinkedList);
        mAdapter.setStockType(mStockType);
        whList.setAdapter(mAdapter);

        // The loading dialog is shown here and hidden in mUpdateResults on an Ok response, or in
        // onFailure when the call fails; a non-Ok status leaves it showing.
        getDatas();


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * On connect, keeps the service in the webSocketService field, which this class does not
     * declare, and registers this activity's callback with it; on disconnect the field is cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * 通知回调
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // The JSON is parsed on the main thread. "PdaConnected" records the sent pdaId;
        // "PdaNotice" with module 0 points the notification at StockOutPickActivity and module 1
        // at InventoryActivity; any other method or module is ignored.
        @Override
        public void onMessage(final String text) {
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
                            Intent notificationIntent = new Intent(WarehouseActivity.this, StockOutPickActivity.class);
                            PendingIntent pintent = PendingIntent.getActivity(WarehouseActivity.this, 0,
                                    notificationIntent, 0);
                            showNotification(WarehouseActivity.this, "HT-智能仓储", "你有新的分拣任务", pintent);
                            ToastUtil.show(WarehouseActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent notificationIntent = new Intent(WarehouseActivity.this, InventoryActivity.class);
                            PendingIntent pintent = PendingIntent.getActivity(WarehouseActivity.this, 0,
                                    notificationIntent, 0);
                            showNotification(WarehouseActivity.this, "HT-智能仓储", "你有新的盘点任务", pintent);
                            ToastUtil.show(WarehouseActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, like the message handling above.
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

    private void getDatas() {
        LoadingUtil.showLoading(WarehouseActivity.this);
        UserManage mUserManage = UserManage.getInstance(this);
        String tokenId = mUserManage.getTokenId();
        if (StringUtil.isEmpty(tokenId)) {

        }

        WarehouseQueryRequest request = new WarehouseQueryRequest();

        request.setStockOutPickBatchId(mStockOutPickBatchId);
        request.setProductId(mProductId);
        request.setStockType(mStockType);
        Gson gson = new Gson();
        // The same JSON text is sent twice: as the request body and as the parameter value in the
        // URL.
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        // Built by plain string concatenation from the stored base URL, the current token, the
        // method name WarehouseQuery and the JSON parameters.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=WarehouseQuery&&parameter=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp worker thread, so onLoadingDataSuccess is posted to the
                // UI thread, where the adapter's list may be changed.
                final String responseData = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadingDataSuccess(responseData);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.hideLoading();
                        ToastUtil.show(WarehouseActivity.this, "网络请求失败");
                    }
                });
            }
        });

    }

    /**
     * Only a non-null response whose status is ExecuteStatus.Ok changes the list; any other
     * response leaves both the list and the loading dialog as they are.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


        WarehouseQueryResponse beans = gson.fromJson(response, WarehouseQueryResponse.class);

        if (beans != null && beans.getStatus().equals(ExecuteStatus.Ok)) {

            List<WarehouseStruct> warehouseStructs = beans.getWarehouseStructList();
            List<Whouse> data = new ArrayList<>();


                // The root node has id "1" and parent "0", so every warehouse with an empty
                // parentId is attached under it. Example: structs A (parentId "") and B (parentId
                // "A") become nodes (A, parent "1") and (B, parent "A").
                Whouse whouse0 = new Whouse("1", "0", "所有仓库");
                data.add(whouse0);

                for (WarehouseStruct warehouseStruct : warehouseStructs) {
                    String pid = "1";
                    if (!StringUtil.isEmpty(warehouseStruct.getParentId())) {
                        pid = warehouseStruct.getParentId();
                    }
                    String id = warehouseStruct.getId();
                    String name = warehouseStruct.getWarehouseName();
                    Whouse whouse = new Whouse(id, pid, name);
                    // Selection state and batch number list are copied onto the node for the
                    // adapter to read.
                    whouse.setSelectState(warehouseStruct.getSelectState());
                    whouse.setBatchNumberStructList(warehouseStruct.getBatchNumberStructList());
                    data.add(whouse);
                }

            // The sorted nodes are added after whatever the list already holds; nothing is cleared
            // first.
            mLinkedList.addAll(NodeHelper.sortNodesW(data));


            // Posted to run after the list change.
            mHandler.post(mUpdateResults);
        }

    }

    /**
     * 请求更新显示的View。
     */
    final Runnable mUpdateResults = new Runnable() {
        // Runs on the mHandler looper: the adapter redraws from mLinkedList, then the loading
        // dialog opened in getDatas is hidden.
        public void run() {
            mAdapter.notifyDataSetChanged();

            LoadingUtil.hideLoading();


        }
    };

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();

    }

    /**
     * On the back key the activity finishes and false is returned; every other key goes to the
     * superclass.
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




}
