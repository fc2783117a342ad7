/*
 * Shows a pull-to-refresh list of inventory-count tasks and lets a task open only after a server
 * state check. initView builds the adapter over mList, wires the refresh and load-more gestures,
 * binds WebSocketService and makes the first InventoryEarlyQuery request, which onResume repeats
 * on later resumes. onLoadingDataSuccess parses each reply, changes mList on the main thread, then
 * posts a code to MyHandler, whose switch stops swipe indicators, toggles the empty layout and
 * shows toasts. Tapping a task sends StockStateQuery; state 0 opens InventoryDetailActivity with
 * that item. WebSocket notices raise notifications for new picking or counting tasks.
 */
package com.welnotec.wtms.ui.activity;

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
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.request.InventoryQueryRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.InventoryQueryResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.InventoryAdapter;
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
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 
 * @ClassName:InventoryActivity
 * @Description: 盘点列表
 */
public class InventoryActivity extends BaseActivity {
    /**
     * Log tag for the socket messages logged in webSocketCallback.
     */
    static final String TAG = "InventoryActivity";
    /**
     * 盘点查询结果
     */
    InventoryQueryResponse mBeans;

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.activity_inventory_listview)
    ListView mListView;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.inventory_null_ly)
    LinearLayout inventoryNullLy;

    InventoryAdapter mAdapter;
    /**
     * Position of the last tapped task that had details; onLoadingCheckDataSuccess reads mList at
     * this index, so it must be set before checkStatus is called.
     */
    int mCurrentPostion = 0;

    /**
     * Backing list of the adapter; each successful query appends the whole parsed response as one
     * element, and a page-1 reply clears it first. After initView it is only changed inside
     * runOnUiThread.
     */
    private List<InventoryQueryResponse> mList;

    //页码
    private int pageNum;
    /**
     * Created in initView with Handler's no-argument constructor, so its messages run on the
     * thread that called initView.
     */
    private MyHandler mHandler;
    /**
     * Set at the end of every onResume; until then onResume does not reload.
     */
    private boolean mResumedOnce;

    /**静态内部类,不会内存泄漏*/
    static class MyHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity reachable; each case
         * calls get() and uses the result directly.
         */
        private WeakReference<InventoryActivity> weakReference;

        MyHandler(InventoryActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: -1 reply parsed to null, 0 no usable rows, 1 page-1 success, 2 later-page
            // success, 3 request failure, 4 task already ended.
            switch (msg.what) {
                case -1:
                    //获取数据失败
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().inventoryNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(),"获取数据失败！",Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    //没有更多数据
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    // The empty layout hides only when a later page found nothing but the list
                    // already has rows: pageNum 3 with items gives GONE, while pageNum 1 always
                    // gives VISIBLE, even if rows from an earlier load remain.
                    weakReference.get().inventoryNullLy.setVisibility(weakReference.get().pageNum > 1 && !weakReference.get().mList.isEmpty() ? View.GONE : View.VISIBLE);
                    Toast.makeText(weakReference.get(),"没有更多的数据！",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //刷新成功
                    weakReference.get().mAdapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().inventoryNullLy.setVisibility(View.GONE);
                    // Only the refresh-success path hides the loading indicator.
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    weakReference.get().mAdapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().inventoryNullLy.setVisibility(View.GONE);
                    break;
                case 3:
                    //刷新或加载失败
                    if(weakReference.get().pageNum==1){
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(),"刷新失败！",Toast.LENGTH_SHORT).show();
                    }else if(weakReference.get().pageNum>1){
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(),"加载失败！",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    Toast.makeText(weakReference.get(),"该盘点任务已结束，无法修改！",Toast.LENGTH_SHORT).show();
                    break;
                default:break;
            }
        }
    }

    /**
     * 显示跳过来
     * @param activity
     */
    public static void show(Context activity){
        // Starts the screen from any Context with a plain explicit intent and no extra flags.
        Intent intent = new Intent(activity, InventoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_inventory;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The list is created before the adapter and later changed in place, so the adapter is
        // handed this same object and each change is followed by notifyDataSetChanged.
        mList = new ArrayList<>();

        // Must exist before getDatas runs, because every reply path posts to it.
        mHandler = new MyHandler(this);

        //绑定webSocketService
        Intent service = new Intent(InventoryActivity.this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService is
        // in onDestroy.
        bindService(service, serviceConnection, BIND_AUTO_CREATE);

        mAdapter = new InventoryAdapter(mList,InventoryActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tasks with a null or empty detail list stop here with a toast, so no state
                // request is sent and mCurrentPostion keeps its earlier value.
                if(mList.get(position).getInventoryEarlyDetailStructList()==null || mList.get(position).getInventoryEarlyDetailStructList().size() == 0){
                    ToastUtil.show(InventoryActivity.this,"该盘点任务没有详情");
                    return;
                }
                mCurrentPostion = position;
                checkStatus(mList.get(position).getId());
            }
        });

        swipeFlushView.setOnFlushListener(() -> {
            // Resetting to page 1 makes the next successful reply clear mList before adding.
            pageNum = 1;
            getDatas();
        });
        swipeFlushView.setOnLoadListener(()->{
            // pageNum is bumped before the request; when the reply arrives its value decides
            // whether mList is cleared and whether code 1 or 2 is sent.
            pageNum++;
            getDatas();
        });

        // First load; onResume skips its first call so this is not repeated.
        pageNum = 1;
        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after initView's first load as well, so the first resume is skipped and
        // later resumes reload from the first page.
        if (mResumedOnce) {
            pageNum = 1;
            getDatas();
        }
        mResumedOnce = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView.
        unbindService(serviceConnection);
    }

    /**
     * 服务连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder to be WebSocketService.LocalBinder, so the service must
            // hand out that local binder.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();

            // Registering the callback here means socket events reach this activity only after the
            // connection is made.
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * websocket回调接口
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            InventoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs inside the UI runnable, so the JSON is read on the main thread.
                    Gson gson=new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // Only the methods PdaConnected and PdaNotice are handled; any other method
                    // value does nothing.
                    if(webSocketInfoVM.getMethod().equals("PdaConnected")){
                        Log.d(TAG, "PdaConnected");
                        //添加sessionId
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    }else if(webSocketInfoVM.getMethod().equals("PdaNotice")){
                        Log.d(TAG, "PdaNotice");
                        // Module 0 points the notification at StockOutPickActivity, module 1 at
                        // this screen; other module values raise nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            //分拣单
                            Intent intent = new Intent(InventoryActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryActivity.this, 0, intent, 0);
                            showNotification(InventoryActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(InventoryActivity.this,"你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            //盘点
                            Intent intent = new Intent(InventoryActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(InventoryActivity.this, 0, intent, 0);
                            showNotification(InventoryActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);

                            ToastUtil.show(InventoryActivity.this,"你有新的盘点任务");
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
        public void onFailure() {

        }

        @Override
        public void onClosed() {
            InventoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // deleteSocketId is called on the main thread when the socket closes.
                    deleteSocketId();
                }
            });
        }
    };

    /**
     * 刷新列表显示
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getInventoryEarlyDetailStructList() != null && mBeans.getInventoryEarlyDetailStructList().size() > 0) {
                    inventoryNullLy.setVisibility(View.GONE);
                } else {
                    inventoryNullLy.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.GONE);
                inventoryNullLy.setVisibility(View.VISIBLE);
                ToastUtil.show(InventoryActivity.this, mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
            }
            LoadingUtil.hideLoading();
        }
    };

    /**
     * 获取数据
     */
    private void getDatas() {
        // The current user's token and base URL come from the UserManage singleton.
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        InventoryQueryRequest inventoryQueryRequest = new InventoryQueryRequest();

        Gson gson = new Gson();
        // The request is serialized once with Gson, then sent both as the JSON body and as the
        // parameter value in the URL query.
        String params = gson.toJson(inventoryQueryRequest);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=InventoryEarlyQuery&&parameter="+params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string is handed straight to onLoadingDataSuccess on the callback's
                // thread.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure posts code 3, which stops whichever indicator matches the
                // current pageNum.
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    protected void onLoadingDataSuccess(String response) {
        // Dates in the reply are parsed with the yyyy-MM-dd HH:mm:ss pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, InventoryQueryResponse.class);
        // The reply is wrapped in a one-element list, so each reply becomes a single row of mList.
        List<InventoryQueryResponse> queryResponses = new ArrayList<>();
        queryResponses.add(mBeans);
        // Gson returns null for an empty body, which ends as code -1.
        if (mBeans != null) {
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (mBeans.getInventoryEarlyDetailStructList() != null && mBeans.getInventoryEarlyDetailStructList().size() > 0) {
                    // pageNum is copied first because a new gesture can change the field before
                    // the runnable runs.
                    final int page = pageNum;
                    runOnUiThread(() -> {
                        if(page==1){
                            mList.clear();
                        }
                        mList.addAll(queryResponses);
                        mAdapter.notifyDataSetChanged();
                        if (page == 1) {
                            // The list is changed and the adapter notified on the main thread.
                            // What 1 (refresh) and 2 (load more) mean only matters for which
                            // swipe indicator gets stopped.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                } else {
                    // An Ok reply without details and a reply with any other status both post code
                    // 0.
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }
        } else {
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * 检查盘点单
     * @param id
     */
    private void checkStatus(String id) {
        UserManage mUserManage = UserManage.getInstance(this);

        StockStateQueryRequest request = new StockStateQueryRequest();
        // The query carries dataType 6 and the tapped task's id.
        request.setDataType(6);
        request.setId(id);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=StockStateQuery&&parameter="+params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is handled on the callback's thread; only the failure toast is
                // switched to the main thread.
                onLoadingCheckDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(InventoryActivity.this, "获取数据失败！"));
            }
        });
    }

    /**
     * 判断是否能修改
     * @param response
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        // A null parse result ends here with no message to the user.
        if (stockStateQueryResponse == null) {
            return;
        }
        // State 0 opens the detail screen; any other state posts code 4 so the ended-task toast
        // shows.
        if(stockStateQueryResponse.getState() == 0){
            Intent intent = new Intent();
            intent.setClass(getActivity(), InventoryDetailActivity.class);
            // SINGLE_TOP reuses the detail screen if it is already on top instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The item is read at the position saved on tap, so a reload that changes mList
            // between tap and reply changes which item is sent.
            intent.putExtra("InventoryDetail",mList.get(mCurrentPostion));
            startActivity(intent);
        }else{
            mHandler.sendEmptyMessage(4);
        }
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key finishes through backHandler and returns false afterwards.
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 物理返回键处理
     */
    public void backHandler(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the @BindView fields and the @OnClick handler from the activity's views; those
        // fields are null until this runs.
        ButterKnife.bind(this);
    }
}
