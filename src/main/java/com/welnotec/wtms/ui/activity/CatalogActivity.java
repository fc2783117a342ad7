/*
 * Shows a grid of home buttons passed in by the launching Intent and sends each tap to the
 * matching warehouse screen, often with selectType, type, glossary and title extras. It also binds
 * to WebSocketService and installs a callback that parses each message on the UI thread: it
 * registers or clears a socket id, and for new pick or stocktake tasks it shows a notification and
 * a toast. When the title is "出库管理" or "盘点管理", onResume and incoming notices call getDatas. The
 * reply to that request is parsed, stored in mBubbleReminderQueryResponse and posted to mHandler,
 * whose mUpdateResults rebuilds the grid with badge states. The service binding lasts from
 * initView until onDestroy.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.HomeBtnBean;
import com.welnotec.wtms.model.request.BubbleReminderQueryRequest;
import com.welnotec.wtms.model.response.BubbleReminderQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.HomeGridAdapter;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 首页工具类表界面
 */
public class CatalogActivity extends BaseActivity {
    /**
     * Grid filled first in initView and then rebuilt by mUpdateResults after each successful
     * reminder query.
     */
    @BindView(R.id.gv_home)
    GridView gvHome;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Replaced by a new instance on every refresh rather than updated in place.
     */
    HomeGridAdapter adapter;
    /**
     * The empty list is replaced by the Intent's "list" extra in initView. Both click listeners
     * index into this field, so it must hold the same list the current adapter shows.
     */
    ArrayList<HomeBtnBean> list = new ArrayList<>();

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_catalog;
    }


    @Override
    protected void initView() {
        // A no-argument Handler binds to the Looper of the thread running initView.
        // onLoadingDataSuccess posts mUpdateResults to it from the HTTP callback, so it has to
        // exist before the first getDatas call.
        mHandler = new Handler();

        Intent bindIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected, so no socket messages reach this screen until the callback is
        // installed there.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        // The title is shown in the header and also decides whether the reminder refresh runs; it
        // is compared in onResume and in onMessage.
        mTitle = getIntent().getStringExtra("title");
        titletv.setText(mTitle);
        mEmployeeId = getIntent().getStringExtra("employeeId");
        // Unchecked cast: the caller must put a serializable ArrayList of HomeBtnBean under
        // "list".
        list = (ArrayList<HomeBtnBean>) getIntent().getSerializableExtra("list");
        // Falls back to 0 when the caller sends no "state" extra.
        mStockState = getIntent().getIntExtra("state", 0);
        adapter = new HomeGridAdapter(list);
        gvHome.setAdapter(adapter);

        // Dispatch goes by the tapped button's label, not its position, so the list order can
        // change freely. Labels not matched by any case do nothing.
        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String viewName = list.get(i).getBtnName();
                switch (viewName) {
                    case "采购入库":
                        PurchaseActivity.show(CatalogActivity.this);
                        break;
                    // The three stock-in buttons share StockInAddActivity with selectType 0 and
                    // glossary 13. They differ only in type (1, 3 or 4) and the title passed on.
                    case "产品入库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockInAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 1);
                        intent.putExtra("glossary", 13);
                        intent.putExtra("title", "产品入库");
                        startActivity(intent);
                    }
                    break;
                    case "残次品入库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockInAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 3);
                        intent.putExtra("glossary", 13);
                        intent.putExtra("title", "残次品入库");
                        startActivity(intent);
                    }
                    break;
                    case "其它入库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockInAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 4);
                        intent.putExtra("glossary", 13);
                        intent.putExtra("title", "其它入库");
                        startActivity(intent);
                    }
                    break;
                    case "入库查询":
                        StockInActivity.show(CatalogActivity.this);
                        break;
                    case "分拣任务":
                        StockOutPickActivity.show(CatalogActivity.this);
                        break;
                    case "波次分拣":
                        StockOutPickWaveActivity.show(CatalogActivity.this);
                        break;
                    // Mirror of the stock-in cases for StockOutAddActivity, using glossary 14 with
                    // types 1, 3 and 4.
                    case "产品出库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockOutAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 1);
                        intent.putExtra("glossary", 14);
                        intent.putExtra("title", "产品出库");
                        startActivity(intent);
                    }
                    break;
                    case "残次品出库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockOutAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 3);
                        intent.putExtra("glossary", 14);
                        intent.putExtra("title", "残次品出库");
                        startActivity(intent);
                    }
                    break;
                    case "其它出库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockOutAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 4);
                        intent.putExtra("glossary", 14);
                        intent.putExtra("title", "其它出库");
                        startActivity(intent);
                    }
                    break;
                    case "出库交接":
                        StockOutActivity.show(CatalogActivity.this);
                        break;
                    // Both history-return buttons open StockRefundAddActivity with glossary 15.
                    // Return-in sends selectType 1 and type 2, while return-out sends selectType 0
                    // and type 3.
                    case "历史退货入库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockRefundAddActivity.class);
                        intent.putExtra("selectType", 1);
                        intent.putExtra("type", 2);
                        intent.putExtra("glossary", 15);
                        intent.putExtra("title", "历史退货入库");
                        startActivity(intent);
                    }
                    break;
                    case "历史退货出库": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockRefundAddActivity.class);
                        intent.putExtra("selectType", 0);
                        intent.putExtra("type", 3);
                        intent.putExtra("glossary", 15);
                        intent.putExtra("title", "历史退货出库");
                        startActivity(intent);
                    }
                    break;
                    case "退货查询": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockRefundQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "盘点任务":
                        InventoryActivity.show(CatalogActivity.this);
                        break;
                    case "损溢表": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LiquidateQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "调拨管理":
                        AllocateActivity.show(CatalogActivity.this);
                        break;
                    case "库存信息": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StockJournalQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case "调拨添加": {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AllocateAddActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        });
    }


    /**
     * Nothing is loaded here; the reminder data is fetched in onResume instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind runs only after super.onCreate, and until it does the @BindView fields
        // are null and the @OnClick handler is not wired.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * The on-screen back area finishes the activity, the same way the hardware back key does.
     */
    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        this.finish();
    }

    /**
     * Shared between initView, the socket callback, getDatas and mUpdateResults.
     */
    String mTitle;
    String mEmployeeId;
    Handler mHandler;

    int mStockState;

    /**
     * Written in onLoadingDataSuccess from the HTTP callback and read by mUpdateResults on
     * mHandler's thread. It is posted only after the write, so the runnable sees the new value.
     */
    BubbleReminderQueryResponse mBubbleReminderQueryResponse;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView; each bind needs exactly one unbind with the
        // same connection object.
        unbindService(serviceConnection);
    }

    /**
     * Links the service's lifetime to this screen: it hands the socket callback to the service
     * once bound and drops the reference when the service is lost.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The cast works only because the service returns its LocalBinder from onBind in the
            // same process.
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) iBinder;
            webSocketService = binder.getService();

            // From here on, socket events are delivered to webSocketCallback below.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the service is lost unexpectedly, not on a normal
            // unbindService.
            webSocketService = null;
        }
    };

    /**
     * onMessage and onClosed switch to the UI thread with runOnUiThread before touching views, the
     * adapter or the socket id. onOpen only prints.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        @Override
        public void onMessage(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Gson gson = new Gson();
                    // Every message is parsed with a fresh Gson. Its method field picks the
                    // branch: "PdaConnected" registers the PDA id, "PdaNotice" refreshes and
                    // notifies, and any other method is ignored.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {

                        // Hands the server-assigned PDA id to addSocketId; onClosed later removes
                        // it with deleteSocketId.
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else {
                        if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                            //拣货and盘点
                            if (mTitle.equals("出库管理") || mTitle.equals("盘点管理")) {
                                // A notice may change the pick or stocktake counts, so the badges
                                // are requeried, but only on the two screens that show them.
                                getDatas();
                            }

                            System.out.println("PdaNotice");
                            // Module 0 means a new pick task and module 1 a new stocktake task.
                            // Each shows a notification that opens the matching list screen plus a
                            // toast. Any other module value only triggers the refresh above.
                            if (webSocketInfoVM.getParameter().getModule() == 0) {
                                Intent intent = new Intent(CatalogActivity.this, StockOutPickActivity.class);
                                // Both branches use request code 0, but their Intents target
                                // different activities, so Android keeps them as separate
                                // PendingIntents.
                                PendingIntent pendingIntent = PendingIntent.getActivity(CatalogActivity.this, 0, intent, 0);
                                showNotification(CatalogActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                                ToastUtil.show(CatalogActivity.this, "你有新的分拣任务");

                            } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                                Intent intent = new Intent(CatalogActivity.this, InventoryActivity.class);
                                PendingIntent pendingIntent = PendingIntent.getActivity(CatalogActivity.this, 0, intent, 0);
                                showNotification(CatalogActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                                ToastUtil.show(CatalogActivity.this, "你有新的盘点任务");
                            }
                        }
                    }
                }
            });


        }

        @Override
        public void onFailure() {

        }

        // Runs deleteSocketId on the UI thread when the socket closes, undoing the registration
        // made on "PdaConnected".
        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });

        }
    };

    /**
     * Requeries the badges each time the screen comes back, so tasks finished in a child screen
     * are reflected on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTitle.equals("出库管理") || mTitle.equals("盘点管理")) {
            getDatas();
        }
    }

    /**
     * Runs on mHandler's thread after each reply. It does nothing unless the status equals
     * ExecuteStatus.Ok, so a failed query leaves the grid as it was.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (mBubbleReminderQueryResponse != null && ExecuteStatus.Ok.equals(mBubbleReminderQueryResponse.getStatus())) {
                int inventotyC = mBubbleReminderQueryResponse.getInventoryState();
                int pickState = mBubbleReminderQueryResponse.getPickState();

                // Reloads the button list from the launching Intent before applying the new
                // states, so each refresh starts from the buttons passed in.
                list = (ArrayList<HomeBtnBean>) getIntent().getSerializableExtra("list");


                // Only "分拣任务" takes pickState and only "盘点任务" takes the inventory state. For
                // example, pickState 2 and inventory state 0 put 2 on the pick button and 0 on the
                // stocktake button, and every other bean is left unchanged.
                for (HomeBtnBean bean : list) {
                    if (bean.getBtnName().equals("分拣任务")) {
                        bean.setStockState(pickState);
                    }
                    if (bean.getBtnName().equals("盘点任务")) {
                        bean.setStockState(inventotyC);
                    }
                }
                adapter = new HomeGridAdapter(list);
                gvHome.setAdapter(adapter);

                // This listener replaces the one set in initView. Its table adds "计划入库" and
                // "库存记录", has no case for "采购入库" or "调拨添加", and sends the titles "交接退货" and "历史退货"
                // to the refund screens. After the first successful refresh, taps follow this
                // table.
                gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String viewName = list.get(i).getBtnName();
                        switch (viewName) {
                            case "计划入库":
                                StockInPlanActivity.show(CatalogActivity.this);
                                break;
                            case "产品入库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockInAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 1);
                                intent.putExtra("glossary", 13);
                                intent.putExtra("title", "产品入库");
                                startActivity(intent);
                            }
                            break;
                            case "残次品入库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockInAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 3);
                                intent.putExtra("glossary", 13);
                                intent.putExtra("title", "残次品入库");
                                startActivity(intent);
                            }
                            break;
                            case "其它入库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockInAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 4);
                                intent.putExtra("glossary", 13);
                                intent.putExtra("title", "其它入库");
                                startActivity(intent);
                            }
                            break;
                            case "入库查询":
                                StockInActivity.show(CatalogActivity.this);
                                break;
                            case "分拣任务":
                                StockOutPickActivity.show(CatalogActivity.this);
                                break;
                            case "波次分拣":
                                StockOutPickWaveActivity.show(CatalogActivity.this);
                                break;
                            case "产品出库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockOutAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 1);
                                intent.putExtra("glossary", 14);
                                intent.putExtra("title", "产品出库");
                                startActivity(intent);
                            }
                            break;
                            case "残次品出库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockOutAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 3);
                                intent.putExtra("glossary", 14);
                                intent.putExtra("title", "残次品出库");
                                startActivity(intent);
                            }
                            break;
                            case "其它出库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockOutAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 4);
                                intent.putExtra("glossary", 14);
                                intent.putExtra("title", "其它出库");
                                startActivity(intent);
                            }
                            break;
                            case "出库交接":
                                StockOutActivity.show(CatalogActivity.this);
                                break;
                            case "历史退货入库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockRefundAddActivity.class);
                                intent.putExtra("selectType", 1);
                                intent.putExtra("type", 2);
                                intent.putExtra("glossary", 15);
                                intent.putExtra("title", "交接退货");
                                startActivity(intent);
                            }
                            break;
                            case "历史退货出库": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockRefundAddActivity.class);
                                intent.putExtra("selectType", 0);
                                intent.putExtra("type", 3);
                                intent.putExtra("glossary", 15);
                                intent.putExtra("title", "历史退货");
                                startActivity(intent);
                            }
                            break;
                            case "退货查询": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockRefundQueryActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case "盘点任务":
                                InventoryActivity.show(CatalogActivity.this);
                                break;
                            case "损溢表": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LiquidateQueryActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case "调拨管理":
                                AllocateActivity.show(CatalogActivity.this);
                                break;
                            case "库存信息": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockJournalQueryActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case "库存记录": {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), StockRecordQueryActivity.class);
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                });

            }

        }
    };

    /**
     * Sends the reminder query for the employee id received from the Intent; the reply is handled
     * in onLoadingDataSuccess.
     */
    private void getDatas() {
        //拿到刷新后需要的URL
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        String ID = mUserManage.getTokenId();
        StringUtil.isEmpty(ID);

        //发生请求
        BubbleReminderQueryRequest request = new BubbleReminderQueryRequest();
        request.setEmployeeId(mEmployeeId);
        Gson gson = new Gson();

        String jsonEmployee = gson.toJson(request);
        // The same JSON is sent twice: as the request body using LoginActivity's JSON media type,
        // and as the parameter query value in rUrl.
        RequestBody body = RequestBody.create(LoginActivity.JSON, jsonEmployee);
        // Combines the base URL, the token id, method=BubbleReminderQuery and the raw JSON into
        // one query string.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=BubbleReminderQuery&&parameter=" + jsonEmployee;

        // onResponse may run off the main thread, which is why the result goes to mHandler instead
        // of touching views directly.
        HttpUtil.sendOkHttpResponse(rUrl, body, new okhttp3.Callback() {
            // A network failure is dropped, so the previous badge states stay on screen.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so the string is taken here and
                // passed on.
                final String result = response.body().string();
                onLoadingDataSuccess(result);
            }
        });
    }

    protected void onLoadingDataSuccess(String result) {
        // The date pattern applies to any date fields in the response; the parsed object replaces
        // the previous one before mUpdateResults is posted.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBubbleReminderQueryResponse = gson.fromJson(result, BubbleReminderQueryResponse.class);
        } catch (JsonParseException e) {
            return;
        }
        mHandler.post(mUpdateResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes through backHandler and returns false, reporting the event as
        // unhandled. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Finishing leads to onDestroy, which unbinds the WebSocket service.
     */
    public void backHandler() {
        CatalogActivity.this.finish();
    }
}
