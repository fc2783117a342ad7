/*
 * Shows a paged, pull-to-refresh list of stock-out pick orders fetched from the server, and sends
 * a tapped order to the matching detail screen. Each network call builds a JSON request, sends it
 * through HttpUtil and handles the reply on an OkHttp callback thread. Results reach the UI
 * through MyHandler message codes or runOnUiThread, and mList is the list the adapter draws.
 * Tapping an order first queries its state; depending on pick type and state, the screen opens a
 * detail screen, offers a claim dialog whose confirmation posts a claim request, or shows a tip.
 * While the activity exists it stays bound to WebSocketService and turns pushed notices into
 * system notifications.
 */
package com.welnotec.wtms.ui.activity;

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
import android.text.TextUtils;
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
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.StockOutPickQueryStruct;
import com.welnotec.wtms.model.request.StockOutPickAddRequest;
import com.welnotec.wtms.model.request.StockOutPickQueryRequest;
import com.welnotec.wtms.model.request.StockOutPickUpdateRequest;
import com.welnotec.wtms.model.request.StockStateQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickAddResponse;
import com.welnotec.wtms.model.response.StockOutPickQueryResponse;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.StockOutPickAdapter;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StockOutPickActivity extends BaseActivity {
    static final String TAG = "StockOutPickActivity";
    /**
     * Last parsed list-query response. It is static so the static mUpdateResults1 and nextQuestion
     * can read it, and each page load overwrites it from the network thread.
     */
    static StockOutPickQueryResponse mBeans;
    /**
     * Rows the adapter draws, changed only on the UI thread: cleared on page 1 and appended to on
     * later pages. Item positions index into it.
     */
    private List<StockOutPickQueryStruct> mList;
    public static NoPreloadViewPager viewPager;
    StockOutPickAdapter adapter;
    private MyHandler mHandler;
    /**
     * Page sent with the next list query. Refresh and onResume reset it to 1, and each load-more
     * raises it by one.
     */
    private int pageNum;
    static StockOutPickUpdateResponse mBeansUpdate;
    /**
     * The instance last set up through initView. onDestroy clears it only if it still points at
     * that same instance, so an older instance going away does not drop a newer one.
     */
    static Activity activity;
    static Handler mHandlerUpdate;
    /**
     * Index into mList of the order being opened or claimed. A tap sets it, and the state reply
     * sets it again.
     */
    int mCurrentPostion = 0;
    /**
     * Pick type, 1 or 2, of the order waiting on the claim dialog. It is read when the user
     * confirms.
     */
    int mPickType = 0;
    /**
     * Text shown by handler message 4. An empty value shows no toast.
     */
    String mTipsInfo = "";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.stockout_listview)
    ListView stockoutListview;
    @BindView(R.id.stock_out_null_ly)
    LinearLayout stockOutPickNullLy;
    /**
     * Posted by onLoadingDataSuccess1. It checks mBeans, the list-query response, and toasts its
     * status type and text when that status is not Ok. Whatever the status, it then finishes the
     * activity held in the static field, if any.
     */
    static final Runnable mUpdateResults1 = new Runnable() {
        public void run() {

            if (!mBeans.getStatus().equals(ExecuteStatus.Ok)){
                ToastUtil.show(getActivity(), mBeans.getStatus().getTypeName() + ":" + mBeans.getText());

            }

            if (activity != null) {
                activity.finish();
            }
        }
    };
    /**
     * Redraws the list and shows the empty-state layout when the last response carried a null row
     * list; an empty list does not count. It touches views, so it must run on the UI thread.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
            if (mBeans.getStockOutPickStructList() == null) {
                stockOutPickNullLy.setVisibility(View.VISIBLE);
            }
            LoadingUtil.hideLoading();
        }
    };
    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_pick;
    }
    @Override
    protected void initView() {
        // The loading indicator stays up until a handler message or mUpdateResults hides it.
        LoadingUtil.showLoading(this);
        // Built here on the UI thread so its messages are handled there. It holds the activity
        // only weakly.
        mHandler = new MyHandler(this);
        // The binding lasts for the activity's lifetime; onDestroy unbinds the same connection.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        activity = this;
        mList = new ArrayList<>();
        // The adapter shares mList, so each change to mList must be followed by
        // notifyDataSetChanged on the UI thread.
        adapter = new StockOutPickAdapter(mList, this);
        stockoutListview.setAdapter(adapter);

        stockoutListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Remembered because the state check answers asynchronously. The answer finds the
                // order again by id; a later claim acts on this index into mList, which may point
                // at a different order if the list is reloaded in between.
                mCurrentPostion = position;

                StockOutPickQueryStruct stockOutPickQueryStruct = mList.get(position);
                if (stockOutPickQueryStruct != null) {
                    // Maps pick type to the data type of the state query: 0 gives 2, 1 gives 3, 2
                    // gives 9, and any other value keeps the default 2.
                    int dataType = 2;
                    if (stockOutPickQueryStruct.getPickType() == 0) {
                        dataType = 2;
                    } else if (stockOutPickQueryStruct.getPickType() == 1) {
                        dataType = 3;
                    } else if (stockOutPickQueryStruct.getPickType() == 2) {
                        dataType = 9;
                    }
                    checkStatus(mList.get(position).getId(), dataType);


                }
            }
        });

        // Pull-down refresh restarts at page 1, which onLoadingDataSuccess takes as the cue to
        // replace the list.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas("", "");
        });
        // Load-more asks for the next page, whose rows are appended. After a refresh pageNum is 1,
        // so the first load-more asks for page 2.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas("", "");
        });
        pageNum = 1;
        getDatas("", "");
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection); // 解绑服务
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Each caller in this class passes empty filters, so the query is unfiltered. The reply is
     * parsed on the OkHttp callback thread. A network failure becomes handler message 3, which
     * picks its toast by pageNum.
     */
    private void getDatas(String customername, String sn) {
        UserManage mUserManage = UserManage.getInstance(this);
        String tokenId = mUserManage.getTokenId();
        StringUtil.isEmpty(tokenId);

        StockOutPickQueryRequest request = new StockOutPickQueryRequest();
        request.setPage(pageNum);
        request.setCustomerName(customername);
        request.setStockOutPickSn(sn);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        // The same JSON goes into the URL unencoded and also into the request body.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickQuery&&parameter=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                onLoadingDataSuccess(res);
            }
        });
    }
    /**
     * This updates mList on the UI thread and then signals the UI through mHandler. Message 1
     * means rows were added. Message 0 covers a non-Ok status, an empty or null list, and an
     * unparsable body. On page 1 the list is cleared before new rows are added, so an empty
     * refresh leaves the list empty.
     */
    protected void onLoadingDataSuccess(String response) {
        // Dates in the response are parsed with this pattern. Malformed JSON throws
        // JsonParseException, whose subclass covers Gson's syntax errors, and it is caught below.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            // mBeans is static and is written here off the UI thread.
            mBeans = gson.fromJson(response, StockOutPickQueryResponse.class);
        } catch (JsonParseException e) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        if (mBeans!=null){
          if (!ExecuteStatus.Ok.equals(mBeans.getStatus())){
              mHandler.sendEmptyMessage(0);
          }else{
              // Captured before posting, so the UI-thread block uses this reply's rows even if
              // another reply replaces mBeans first.
              final List<StockOutPickQueryStruct> rows = mBeans.getStockOutPickStructList();
              runOnUiThread(() -> {
                  // pageNum is read when this block runs, not when the request was sent.
                  if (pageNum == 1) {
                      mList.clear();
                      adapter.notifyDataSetChanged();
                  }
                  if (rows != null && rows.size() > 0) {
                      mList.addAll(rows);
                      mHandler.sendEmptyMessage(1);
                  } else {
                      mHandler.sendEmptyMessage(0);
                  }
              });
          }
        }else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * This asks the server for the order's current state before opening it. The reply is handled
     * in onLoadingCheckDataSuccess, on the UI thread.
     */
    private void checkStatus(String id, int dataType) {
        UserManage mUserManage = UserManage.getInstance(this);
        StockStateQueryRequest request = new StockStateQueryRequest();
        request.setDataType(dataType);
        request.setId(id);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockStateQuery&&parameter=" + params;

        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Written on the network thread before message 4 reads it on the UI thread.
                mTipsInfo = "获取数据失败！";
                mHandler.sendEmptyMessage(4);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // The id captured at tap time is looked up again because mList may have been
                // reloaded while the query was out.
                runOnUiThread(() -> {
                    int index = indexOfId(id);
                    // If the order is no longer listed, the reply is dropped without a toast and
                    // without hiding the loading indicator.
                    if (index < 0) {
                        return;
                    }
                    mCurrentPostion = index;
                    onLoadingCheckDataSuccess(res);
                });
            }
        });
    }
    /**
     * Linear scan that returns the index of the first row whose id equals the given one, or -1.
     * TextUtils.equals treats two nulls as equal.
     */
    private int indexOfId(String id) {
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(id, mList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the UI thread via checkStatus. State 3 blocks opening. Any other state opens pick
     * type 0 straight to its batch detail, while types 1 and 2 open the wave detail at state 1 or
     * offer a claim at state 0. Other states and pick types do nothing. Gson returns null for an
     * empty body, which is handled first.
     */
    protected void onLoadingCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockStateQueryResponse stockStateQueryResponse = gson.fromJson(response, StockStateQueryResponse.class);
        if (stockStateQueryResponse == null) {
            mTipsInfo = "获取数据失败！";
            mHandler.sendEmptyMessage(4);
            return;
        }
        // For state 3, mTipsInfo is not set here, so message 4 shows whatever text it already
        // holds, or nothing while it is empty.
        if (stockStateQueryResponse.getState() != 3) {

            // checkStatus has just reset mCurrentPostion from the id, so this is the tapped order.
            StockOutPickQueryStruct stockOutPickQueryStruct = mList.get(mCurrentPostion);
            if (stockOutPickQueryStruct.getPickType() == 0) {
                Intent intent = new Intent();
                intent.setClass(this, StockOutPickDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Type 0 rows travel under the key StockOutPickBatchStruct, types 1 and 2 under
                // StockOutPickWaveStruct.
                intent.putExtra("StockOutPickBatchStruct", mList.get(mCurrentPostion));
                startActivity(intent);
            } else if (stockOutPickQueryStruct.getPickType() == 1) {
                if (stockStateQueryResponse.getState() == 0) {
                    // 抢单提醒
                    mPickType = 1;
                    // The dialog is requested through the handler.
                    mHandler.sendEmptyMessage(5);


                } else if (stockStateQueryResponse.getState() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, StockOutPickWaveDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("StockOutPickWaveStruct", mList.get(mCurrentPostion));
                    startActivity(intent);
                }
            } else if (stockOutPickQueryStruct.getPickType() == 2) {
                if (stockStateQueryResponse.getState() == 0) {
                    // 抢单提醒
                    mPickType = 2;
                    mHandler.sendEmptyMessage(5);

                } else if (stockStateQueryResponse.getState() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, StockOutPickWaveDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("StockOutPickWaveStruct", mList.get(mCurrentPostion));
                    startActivity(intent);
                }
            }
        } else {
            mHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Claims the order by sending StockOutPickAdd with its id and pick type. Only the dialog in
     * handler message 5 calls it. The reply is handled on the OkHttp callback thread, not the UI
     * thread.
     */
    private void checkOrderStatus(String id, int pickType) {
            UserManage mUserManage = UserManage.getInstance(this);

            StockOutPickAddRequest request = new StockOutPickAddRequest();
            request.setId(id);
            request.setPickType(pickType);
            Gson gson = new Gson();
            String params = gson.toJson(request);
            RequestBody body = RequestBody.create(LoginActivity.JSON, params);

            String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickAdd&&parameter=" + params;

            HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Message 4 shows this as the tip for a claim that failed at the network
                    // level.
                    mTipsInfo = "网络异常，抢单失败！";
                    mHandler.sendEmptyMessage(4);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    onLoadingOrderCheckDataSuccess(res);
                }
            });

    }
    /**
     * A claim that returns Ok opens the wave detail for the row at mCurrentPostion. Otherwise the
     * server's text becomes the message 4 tip. startActivity is called here from the callback
     * thread.
     */
    protected void onLoadingOrderCheckDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        StockOutPickAddResponse stockStateQueryResponse = gson.fromJson(response, StockOutPickAddResponse.class);
        if (stockStateQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            Intent intent = new Intent();
            intent.setClass(this, StockOutPickWaveDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("StockOutPickWaveStruct", mList.get(mCurrentPostion));
            startActivity(intent);
        } else {
            mTipsInfo = stockStateQueryResponse.getText();
            mHandler.sendEmptyMessage(4);
        }
    }
    /**
     * Moves the static viewPager forward one page while its current item is at most the number of
     * rows in mBeans. For 3 rows, current items 0 through 3 each advance by one.
     */
    public static void nextQuestion() {
        if (viewPager.getCurrentItem() <= mBeans.getStockOutPickStructList().size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Sends an empty StockOutPickUpdate request. The method is static and has no activity, so it
     * gets UserManage from the application context. A failure is ignored, and a reply goes to
     * onLoadingDataSuccess1.
     */
    private static void getDatasUpdate() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        String tokenId = mUserManage.getTokenId();
        StringUtil.isEmpty(tokenId);
        StockOutPickUpdateRequest request = new StockOutPickUpdateRequest();
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutPickUpdate&&parameter=" + params;

        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                onLoadingDataSuccess1(res);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after initView on first start too, so the first page is requested twice. The
        // second request restarts at page 1, so the list is replaced instead of appended to.
        pageNum = 1;
        getDatas("", "");
    }

    /**
     * Runs on the network thread, so it stores the parsed reply in the static mBeansUpdate and
     * leaves the UI follow-up to mUpdateResults1, posted through mHandlerUpdate.
     */
    protected static void onLoadingDataSuccess1(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        mHandlerUpdate.post(mUpdateResults1);
    }

    /**
     * Callers should pass an activity context, since no FLAG_ACTIVITY_NEW_TASK is added to the
     * intent.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockOutPickActivity.class);
        context.startActivity(intent);
    }

    /**
     * Turns the codes sent from network callbacks into UI work on the main thread. Codes: 0 no
     * data or unusable reply, 1 rows added, 2 load finished, 3 network failure, -1 load error with
     * empty state, 4 show mTipsInfo, 5 claim dialog.
     */
    static class MyHandler extends Handler {
        private WeakReference<StockOutPickActivity> weakReference;

        MyHandler(StockOutPickActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops both spinners and toasts that there is no more data. The empty-state
                // layout is left as it is.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                // Rows were added, so the list is redrawn and the empty-state layout is hidden.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutPickNullLy.setVisibility(View.GONE);
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    LoadingUtil.hideLoading();
                    weakReference.get().stockOutPickNullLy.setVisibility(View.GONE);
                    break;
                // pageNum tells which spinner was running: 1 means refresh, above 1 means
                // load-more. A failed page 3, for example, stops the load spinner and toasts a
                // load failure.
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
                // Unlike code 0, this also shows the empty-state layout.
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().stockOutPickNullLy.setVisibility(View.VISIBLE);
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // Shared tip display for state, claim and network failures. The sender must set
                // mTipsInfo before sending this code.
                case 4: {
                    LoadingUtil.hideLoading();
                    if (!StringUtil.isEmpty(weakReference.get().mTipsInfo)) {
                        Toast.makeText(weakReference.get(), weakReference.get().mTipsInfo, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 5: {

                    // Confirming claims the order at mCurrentPostion with mPickType. Both are read
                    // when the button is pressed, not when the dialog opened.
                    NoticeDialog noticeDialog = new NoticeDialog(weakReference.get(), "是否要抢单?", "抢单提醒", "确定", new NoticeDialog.NoticeOnClick() {
                        @Override
                        public void onclick() {
                            weakReference.get().checkOrderStatus(weakReference.get().mList.get(weakReference.get().
                                    mCurrentPostion).getId(), weakReference.get().mPickType);
                        }
                    });

                    noticeDialog.show();
                }
                break;

                default:
                    break;
            }
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
    // 连接的回调
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // 获取服务对象
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();

            // Registers this screen's callback so pushed messages reach onMessage below.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // 失去服务对象
            webSocketService = null;
        }
    };

    /**
     * Finishes through backHandler when the back key is released; other keys get the default
     * handling. Returning false does not undo the finish.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {//当keyCode为KeyEvent.KEYCODE_BACK时，为点击返回按钮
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
     * Each handler here that touches the activity moves its work onto the UI thread with
     * runOnUiThread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        // 连接失败回调
        @Override
        public void onFailure() {

        }

        // 连接成功回调
        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // 接收消息回调
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The text must be JSON for a WebSocketInfoVM. Methods other than PdaConnected
                    // and PdaNotice are ignored.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());//上传socket连接id
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        // Module 0 announces a pick task and opens this screen from the
                        // notification. Module 1 announces an inventory task and opens
                        // InventoryActivity. Other modules do nothing.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockOutPickActivity.this, StockOutPickActivity.class);
                            // Both notices use request code 0 and no flags. Their intents name
                            // different activities, so the two PendingIntents stay distinct.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickActivity.this, 0, intent, 0);
                            showNotification(StockOutPickActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockOutPickActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockOutPickActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockOutPickActivity.this, 0, intent, 0);
                            showNotification(StockOutPickActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockOutPickActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        // 关闭回调
        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Counterpart of addSocketId for PdaConnected: it removes the registered
                    // socket id once the connection closes.
                    deleteSocketId();
                }
            });
        }
    };
}
