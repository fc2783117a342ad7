/*
 * Shows the user's stock-out pick waves as a list fetched from the server, and lets the user claim
 * an open wave or open a claimed one. getDatas sends the query and onLoadingDataSuccess parses the
 * reply. The rows are handed to MyHandler, which replaces the list contents and then stops the
 * refresh or load-more indicator according to a message code. A row in state 0 asks for
 * confirmation first: checkOrderStatus sends a state update, and only an Ok reply opens the detail
 * screen. A row in state 1 opens the detail screen at once. While the screen is alive it stays
 * bound to WebSocketService, whose pushed messages become notifications and toasts.
 */
package com.welnotec.wtms.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.StockOutPickWaveStruct;
import com.welnotec.wtms.model.request.StockOutPickUpdateRequest;
import com.welnotec.wtms.model.request.StockOutPickWaveQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickWaveStateUpdateRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockOutPickWaveQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickWaveStateUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockOutPickWaveAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StockOutPickWaveActivity extends BaseActivity {

    static final String TAG = "StockOutPickWaveActivity";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.stockout_listview)
    ListView stockoutListview;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.stock_out_null_ly)
    LinearLayout stockOutPickNullLy;
    StockOutPickWaveAdapter adapter;
    /**
     * Created in initView, so its messages and posted runnables run on that thread's queue. Every
     * list change and indicator update that follows a query reply goes through it, in the order it
     * was queued.
     */
    private MyHandler mHandler;
    private List<StockOutPickWaveStruct> mList;
    /**
     * Set to 1 by the first load, by pull-to-refresh and by onResume, and raised by one on each
     * load-more. The query never sends it. It only chooses which indicator a reply or a failure
     * stops, and which failure toast is shown.
     */
    private int pageNum;
    /**
     * Holds the last parsed query reply. Being static, it is shared by all instances of this
     * screen and overwritten by each reply.
     */
    static StockOutPickWaveQueryResponse mBeans;
    public static NoPreloadViewPager viewPager;
    /**
     * Set on each row tap and read again when the claim reply arrives. The reply handler then
     * takes the row at this index from whatever mList holds at that moment.
     */
    int mCurrentPostion = 0;
    /**
     * Filled only from a failed claim reply's text. Handler message 4 toasts it when it is not
     * empty.
     */
    String mTipsInfo = "";

    /**
     * Set to the instance created last in initView. onDestroy clears it only if it still points at
     * that same instance.
     */
    static Activity activity;
    static StockOutPickUpdateResponse mBeansUpdate;
    static Handler mHandlerUpdate;
    final static Runnable mUpdateResults1 = new Runnable() {
        public void run() {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {

            } else {
                ToastUtil.show(getActivity(), mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            activity.finish();
        }
    };

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_pick_wave;
    }

    @Override
    protected void initView() {
        // This indicator is hidden by whichever handler message, 0 to 4, the first reply or
        // failure produces.
        LoadingUtil.showLoading(StockOutPickWaveActivity.this);
        mHandler = new MyHandler(StockOutPickWaveActivity.this);
        // Binding registers webSocketCallback once the service connects, in serviceConnection.
        // onDestroy undoes it with unbindService.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
        activity = this;

        mList = new ArrayList<>();
        adapter = new StockOutPickWaveAdapter(mList, this);
        stockoutListview.setAdapter(adapter);
        // The position is stored before any network call because the claim reply reads the row
        // back through mCurrentPostion. Rows in a state other than 0 or 1 ignore the tap.
        stockoutListview.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            {
                mCurrentPostion = position;
                // State 0 means the wave can still be claimed, so confirming the dialog sends the
                // claim with the row's id. State 1 goes straight to the detail screen with no
                // server round trip.
                if (mList.get(position).getState() == 0) {
                    NoticeDialog dialog = new NoticeDialog(StockOutPickWaveActivity.this, "是否要抢单?", "抢单提醒", "确定",
                            () -> {
                                checkOrderStatus(mList.get(position).getId());
                            });
                    dialog.show();
                } else if (mList.get(position).getState() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(StockOutPickWaveActivity.this, StockOutPickWaveDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("StockOutPickWaveStruct", (Serializable) mList.get(mCurrentPostion));
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh resets to page 1, so the reply is reported with message 1 and the
        // refresh spinner stops.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas();
        });
        // Load-more raises the page, e.g. from 1 to 2, so the reply is reported with message 2 and
        // the load-more spinner stops. The rows are still replaced, not appended.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas();
        });

        pageNum = 1;
        getDatas();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Sends an empty query request. A reply body goes to onLoadingDataSuccess, and a transport
     * failure becomes handler message 3.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());

        StockOutPickWaveQueryRequest stockOutPickWaveQueryRequest = new StockOutPickWaveQueryRequest();
        Gson gson = new Gson();
        String params = gson.toJson(stockOutPickWaveQueryRequest);

        // The same JSON travels twice, once as the request body and once as the parameter value in
        // the URL, together with the stored token and the method name.
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockOutPickWaveQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }
        });

    }

    //处理网络返回的数据
    protected void onLoadingDataSuccess(String response) {
        // Reaches one of three outcomes. A non-empty Ok list replaces the rows. An Ok reply with
        // no rows clears the list. A missing or non-Ok reply leaves the rows as they were. The
        // last two end in message 0.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Gson returns null for an empty body, and that case is caught by the null check below.
        mBeans = gson.fromJson(response, StockOutPickWaveQueryResponse.class);
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getStockOutPickWaveStructList() != null && mBeans.getStockOutPickWaveStructList().size() > 0) {
                    // The query sends no page, so every reply is the whole list and replaces the
                    // rows shown.
                    final List<StockOutPickWaveStruct> rows = mBeans.getStockOutPickWaveStructList();
                    // pageNum is read when the reply arrives, not when the request was sent. A
                    // refresh started during a load-more therefore decides the code for both
                    // replies.
                    final boolean refresh = pageNum == 1;
                    // The list change is posted before the message is sent, so it runs first on
                    // the same queue. The adapter and the empty-view check in the handler then see
                    // the new rows.
                    mHandler.post(() -> {
                        mList.clear();
                        mList.addAll(rows);
                        adapter.notifyDataSetChanged();
                    });
                    mHandler.sendEmptyMessage(refresh ? 1 : 2);
                } else {
                    // Clearing is posted ahead of message 0, so that message finds the list empty
                    // and shows the empty layout.
                    mHandler.post(() -> {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    });
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                // A non-Ok status keeps the current rows. Message 0 shows the empty layout only if
                // the list was already empty.
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    private void checkStatus(String id) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(3);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockStateQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingCheckDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse.getState() == 1) {
            Intent intent = new Intent();
            intent.setClass(StockOutPickWaveActivity.this, StockOutPickDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("StockOutPickQueryResponse", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    //订单是否可揽收
    private void checkOrderStatus(String id) {
        // Claims the wave with the given id through the StockOutPickWaveStateUpdate method. The
        // reply goes to onLoadingOrderCheckDataSuccess.
        UserManage mUserManage = UserManage.getInstance(this);
        StockOutPickWaveStateUpdateRequest request = new StockOutPickWaveStateUpdateRequest();
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockOutPickWaveStateUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingOrderCheckDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    protected void onLoadingOrderCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockOutPickWaveStateUpdateResponse stockStateQueryResponse = gson.fromJson(response, StockOutPickWaveStateUpdateResponse.class);
        // Only an Ok status opens the detail screen. It passes the row at mCurrentPostion under
        // the same extra key as a direct tap on a claimed row.
        if (stockStateQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            Intent intent = new Intent();
            intent.setClass(StockOutPickWaveActivity.this, StockOutPickWaveDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("StockOutPickWaveStruct", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            // The server's text is stored before message 4 is sent, because the handler reads it
            // from the field and not from the message.
            mTipsInfo = stockStateQueryResponse.getText();
            mHandler.sendEmptyMessage(4);
        }
    }

    //提交后跳转下一题
    public static void nextQuestion() {
        if (viewPager.getCurrentItem() <= mBeans.getStockOutPickWaveStructList().size()) {
            viewPager.getCurrentItem();
            mBeans.getStockOutPickWaveStructList().size();
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    //提交
    private static void getDatasUpdate() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        StringUtil.isEmpty(mUserManage.getTokenId());

        StockOutPickUpdateRequest request = new StockOutPickUpdateRequest();
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockOutPickUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingDataSuccess1(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }

    //刷新界面
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, starting again from page 1 so
        // the rows shown are replaced rather than appended.
        pageNum = 1;
        getDatas();
    }

    protected static void onLoadingDataSuccess1(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        mHandlerUpdate.post(mUpdateResults1);
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, StockOutPickWaveActivity.class);
        context.startActivity(intent);
    }

    /**
     * Back is handled on key-up by finishing this screen. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //监听后退事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        finish();
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler of this class to their views.
        ButterKnife.bind(this);
    }

    /**
     * Holds the screen only through a weak reference, so queued messages do not keep a finished
     * activity alive. Each code maps to one reply outcome from the network calls above.
     */
    static class MyHandler extends Handler {

        private WeakReference<StockOutPickWaveActivity> weakReference;


        MyHandler(StockOutPickWaveActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Once the activity has been collected, pending messages are dropped without touching
            // any view.
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                // Sent when there is no data or the status is bad. It stops both spinners because
                // the caller does not track which gesture started the load, and it hides the empty
                // layout only when rows remain.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutPickNullLy.setVisibility(weakReference.get().mList.isEmpty() ? View.VISIBLE : View.GONE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();

                    break;
                // Sent after a page-1 load has replaced the rows, so only the refresh spinner is
                // stopped.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().stockOutPickNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                // Sent after a load-more reply, so only the load-more spinner is stopped.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    LoadingUtil.hideLoading();
                    weakReference.get().stockOutPickNullLy.setVisibility(View.GONE);
                    break;

                // Sent on transport failure. pageNum picks the message. For example, a failed
                // pull-to-refresh (pageNum 1) shows the refresh failure, while a failed second
                // load-more (pageNum 3) shows the load failure. A pageNum below 1 toasts nothing.
                case 3:
                    LoadingUtil.hideLoading();
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Shows the stored tip only when it has text, so an empty tip still hides the
                // loading indicator but stays silent.
                case 4:
                    LoadingUtil.hideLoading();
                    if (!StringUtil.isEmpty(weakReference.get().mTipsInfo)) {
                        Toast.makeText(weakReference.get(), weakReference.get().mTipsInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutPickNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * webSocketService is not declared in this class. It is filled here once the local binder
     * connects and set back to null if the service drops.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
            // Registering the callback is what routes pushed messages to this screen's
            // webSocketCallback.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            webSocketService = null;
        }
    };

    /**
     * Receives pushes from the bound WebSocketService. Message and close events hop onto the UI
     * thread before touching views, toasts or the socket id.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onMessage(final String text) {
            // The text is parsed on the UI thread as a JSON object whose method field selects the
            // handling. Methods other than the two below are ignored.
            runOnUiThread(new Runnable() {
                @SuppressLint("LongLogTag")
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // On a connection notice, the PDA id from the parameter is handed to
                    // addSocketId.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 announces a new picking task and opens StockOutPickActivity.
                        // Module 1 announces a new inventory task and opens InventoryActivity. Any
                        // other module value does nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockOutPickWaveActivity.this, StockOutPickActivity.class);
                            // Both notifications use request code 0 and no flags for their
                            // PendingIntent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickWaveActivity.this, 0, intent, 0);
                            showNotification(StockOutPickWaveActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutPickWaveActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockOutPickWaveActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickWaveActivity.this, 0, intent, 0);
                            showNotification(StockOutPickWaveActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutPickWaveActivity.this, "你有新的盘点任务");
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

            // When the socket closes, deleteSocketId runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }
    };

    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStockOutPickWaveStructList() == null) {
                stockOutPickNullLy.setVisibility(View.VISIBLE);
            }
            LoadingUtil.hideLoading();
        }
    };
}
