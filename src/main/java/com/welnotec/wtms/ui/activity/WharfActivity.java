/*
 * Shows a paged list of wharfs fetched by the HTTP WharfQuery call and returns the tapped wharf's
 * id and name to the caller. pageNum is the shared state: initial load and pull-to-refresh set it
 * to 1, load-more increments it, and getDatas sends it with the request. onLoadingDataSuccess runs
 * on the main thread, clears wharfStructList only for page 1, appends the new items, and reports
 * the result to MyHandler as message code -1, 0, 1, 2 or 3. MyHandler uses that code to notify the
 * adapter, stop the refresh or load indicator, toggle the empty view and show a toast. The
 * activity is also bound to WebSocketService, whose messages become socket-id updates or task
 * notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.WharfStruct;
import com.welnotec.wtms.model.request.WharfQueryRequest;
import com.welnotec.wtms.model.response.WharfQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.WharfAdapter;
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
import okhttp3.RequestBody;
import okhttp3.Response;

public class WharfActivity extends BaseActivity {
    final static String TAG = "WharfActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.diver)
    View diver;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.auto_search)
    AutoCompleteTextView autoSearch;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;
    @BindView(R.id.lv_wharf)
    ListView lvWharf;
    @BindView(R.id.question_timer)
    LinearLayout questionTimer;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;

    /**
     * One-based page index: 1 means first load or refresh, larger values mean load-more.
     */
    private int pageNum;

    /**
     * Same list instance as the adapter's; it is changed in place on the main thread and then the
     * adapter is notified.
     */
    List<WharfStruct> wharfStructList;

    /**
     * Created in initView before the first getDatas call, so every result and failure path has a
     * handler to post to.
     */
    private MyHandler mHandler;

    /**
     * Last parsed response, set to null when the JSON cannot be parsed.
     */
    WharfQueryResponse mBeans;

    WharfAdapter adapter;

    @Override
    protected int getResouseId() {
        return R.layout.activity_wharf;
    }

    @Override
    protected void initView() {
        mHandler = new MyHandler(this);


        Intent bindIntent = new Intent(this, WebSocketService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        wharfStructList = new ArrayList<>();
        adapter = new WharfAdapter(wharfStructList, this);
        lvWharf.setAdapter(adapter);

        lvWharf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The tapped wharf goes back as its "id" and "name" with result code 1, as the
                // callers read a place chosen for request 4; btn_save's code 5 they ignore.
                intent.putExtra("id", wharfStructList.get(position).getId());
                intent.putExtra("name", wharfStructList.get(position).getWharfName());
                setResult(1, intent);
                finish();
            }
        });

        // Setting pageNum to 1 makes onLoadingDataSuccess clear the list, so a refresh replaces
        // the rows instead of adding to them.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas();
        });
        // pageNum is incremented before the request, so onLoadingDataSuccess and MyHandler see the
        // new page number.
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

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // On connect, keeps the service in the webSocketService field, which this class does
            // not declare, and registers this activity's callback; on disconnect the field is
            // cleared.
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

        // Parsed on the main thread: "PdaConnected" records the pdaId; "PdaNotice" module 0
        // targets StockOutPickActivity and module 1 InventoryActivity; anything else is ignored.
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
                            Intent notificationIntent = new Intent(WharfActivity.this, StockOutPickActivity.class);
                            PendingIntent pintent = PendingIntent.getActivity(WharfActivity.this, 0,
                                    notificationIntent, 0);
                            showNotification(WharfActivity.this, "HT-智能仓储", "你有新的分拣任务", pintent);
                            ToastUtil.show(WharfActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent notificationIntent = new Intent(WharfActivity.this, InventoryActivity.class);
                            PendingIntent pintent = PendingIntent.getActivity(WharfActivity.this, 0,
                                    notificationIntent, 0);
                            showNotification(WharfActivity.this, "HT-智能仓储", "你有新的盘点任务", pintent);
                            ToastUtil.show(WharfActivity.this, "你有新的盘点任务");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(this);

        // The request carries only pageNum, so each request asks for that page of the wharfs.
        WharfQueryRequest request = new WharfQueryRequest();
        request.setPage(pageNum);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);

        // The JSON is sent both as the body and as the URL's parameter value, next to the stored
        // token and the WharfQuery method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=WharfQuery&&parameter=" + params;

        HttpUtil.sendOkHttpResponse(rUrl, body, new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                // Called on the OkHttp worker thread; the result is handed to the main thread,
                // where wharfStructList is changed and the adapter is told of it through mHandler.
                runOnUiThread(() -> onLoadingDataSuccess(responseData));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The -1 message is posted from the OkHttp worker thread and handled on
                // MyHandler's looper, where the views are touched.
                mHandler.sendEmptyMessage(-1);
            }
        });

    }

    /**
     * Maps the response to a MyHandler code: unparseable -> -1; Ok with items -> 1 on page 1, 2 on
     * later pages; Ok with no items -> 0; other status -> 3. Example: page 1 returning 20 wharfs
     * clears the list, adds 20 and sends 1; page 3 returning none sends 0 and leaves the list as
     * it was.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // A JsonParseException is caught and treated like a null result, and Gson also returns
        // null for empty input; both paths send -1.
        try {
            mBeans = gson.fromJson(response, WharfQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        if (mBeans == null) {
            mHandler.sendEmptyMessage(-1);
        } else if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            if (mBeans.getWharfStructList() != null && mBeans.getWharfStructList().size() > 0) {

                // Clearing only on page 1 lets refresh replace the rows while load-more pages are
                // appended after the existing ones.
                if (pageNum == 1) {
                    wharfStructList.clear();
                }
                wharfStructList.addAll(mBeans.getWharfStructList());

                if (pageNum == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } else {
                mHandler.sendEmptyMessage(0);
            }

        } else {
            // A status other than Ok sends 3 and leaves the list unchanged; MyHandler then uses
            // pageNum to decide which indicator to stop.
            mHandler.sendEmptyMessage(3);
        }
    }


    /**
     * ll_scan is matched by no case below, so clicks on it do nothing.
     */
    @OnClick({R.id.btn_save, R.id.ll_back, R.id.search_btn, R.id.ll_filter, R.id.ll_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                Intent intent = new Intent();
                // Result code 5 with an empty intent, which no caller reads: leaving without a
                // wharf.
                setResult(5, intent);
                finish();
                break;
            case R.id.ll_filter:
                break;
            case R.id.search_btn:
                break;
        }
    }

    /**
     * On the back key the activity finishes and false is returned; other keys go to the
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


    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep the activity strongly reachable. Each case reads the activity with weakReference.get()
     * and updates its views from the message code.
     */
    static class MyHandler extends Handler {
        private WeakReference<WharfActivity> weakReference;

        MyHandler(WharfActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: both indicators are stopped, since either a refresh or a load may have
                // been running, and the empty layout is shown.
                case -1:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.VISIBLE);
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                // No items: both indicators stop; the list and the empty layout keep their current
                // state.
                case 0:
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().swipeFlushView.setLoading(false);
                    Toast.makeText(weakReference.get(), "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    break;
                // First page loaded: the adapter redraws, the refresh indicator stops and the
                // empty layout is hidden.
                case 1:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setFlushing(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                // Later page loaded: the same update as code 1, except that the load-more
                // indicator is stopped.
                case 2:
                    weakReference.get().adapter.notifyDataSetChanged();
                    weakReference.get().swipeFlushView.setLoading(false);
                    weakReference.get().productNullLy.setVisibility(View.GONE);
                    break;
                // Reads pageNum when the message is handled: 1 stops the refresh indicator,
                // anything above 1 stops the load indicator, each with its own toast.
                case 3:
                    if (weakReference.get().pageNum == 1) {
                        weakReference.get().swipeFlushView.setFlushing(false);
                        Toast.makeText(weakReference.get(), "刷新失败！", Toast.LENGTH_SHORT).show();
                    } else if (weakReference.get().pageNum > 1) {
                        weakReference.get().swipeFlushView.setLoading(false);
                        Toast.makeText(weakReference.get(), "加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }
    }
}
