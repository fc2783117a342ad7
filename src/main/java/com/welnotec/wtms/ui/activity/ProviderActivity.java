/*
 * Lets the user pick a provider from a paged, name-filtered list fetched over HTTP, and reacts to
 * WebSocket pushes while the screen is open. getDatas sends the request for the current pageNum,
 * onLoadingDataSuccess turns the reply into a coded Message, and MyHandler applies that message to
 * the shared list, the adapter and the empty view. A load-more raises pageNum before asking, and
 * the handler lowers it again when that page fails or is empty, so the same page is asked for next
 * time. The service bound in initView is unbound in onDestroy, and its callback raises task
 * notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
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
import com.welnotec.wtms.manage.ConstantManage;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.request.ProviderQueryRequest;
import com.welnotec.wtms.model.response.ProviderQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ProviderAdapter;
import com.welnotec.wtms.ui.view.SwipeFlushView;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.LoadingUtil;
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

/**
 * Provider picker. Lists the providers page by page (ProviderQuery), filtered by the name typed in
 * the search bar; a tap returns the provider to the caller with result code 4 and the extra
 * "provider" (ProviderStruct). Leaving with back returns no result.
 */
public class ProviderActivity extends BaseActivity {
    static final String TAG = "ProviderActivity";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.lv_provider)
    ListView lvProvider;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    /**
     * Rows on screen, in server order; given to the adapter once in initView, then changed only by
     * MyHandler and the search button, each change followed by notifyDataSetChanged.
     */
    List<ProviderStruct> providerStructs;
    ProviderAdapter adapter;

    /**
     * The 1-based page of the latest request; refresh and search set it to 1, and load-more raises
     * it by one before asking.
     */
    private int pageNum;
    /**
     * The name the list is filtered by; refresh and load-more keep it, a new search replaces it.
     */
    private String providerName = "";
    /**
     * Built in initView before the first request, because every HTTP reply is posted through it.
     */
    private MyHandler mHandler;

    @Override
    protected int getResouseId() {
        return R.layout.activity_provider;
    }

    @Override
    protected void initView() {
        // Hidden again by MyHandler when the first reply of any code arrives.
        LoadingUtil.showLoading(this);
        mHandler = new MyHandler(this);
        // Paired with unbindService in onDestroy; once bound, the connection below gives
        // webSocketCallback to the service.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);

        // Must exist before getDatas, since the handler reads and changes it when the reply comes.
        providerStructs = new ArrayList<>();
        adapter = new ProviderAdapter(providerStructs, this);
        lvProvider.setAdapter(adapter);

        lvProvider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The loading footer is not a provider row.
                if (position >= providerStructs.size()) {
                    return;
                }
                Intent intent = new Intent();
                // The provider object itself is the extra, so ProviderStruct has to be a type an
                // Intent can carry.
                intent.putExtra("provider", providerStructs.get(position));
                setResult(4, intent);
                finish();
            }
        });

        // Refresh starts over at page 1; rows already shown remain until a page-1 reply replaces
        // them (code 1) or clears them (code 0).
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas();
        });

        // Example: pages 1 to 3 are shown and pageNum is 3; this makes it 4, a failed or empty
        // reply puts it back to 3, and the next pull asks for page 4 again.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas();
        });

        // First load with no filter, as providerName starts empty.
        pageNum = 1;
        getDatas();

        // 获取到这个SearchView里面的文本框
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入供应商名称");

        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // The magnifier icon inside the SearchView, looked up the same way.
        ImageView searchButton = searchView.findViewById(ivId);

        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LEFT and CENTER_VERTICAL have no bits in common, so adding them equals OR-ing them: the
        // icon sits at the left, centred vertically.
        lpimg.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);

        // 去除提示文字下面的下划线
        removeUnderLine();
    }

    /**
     * Makes the internal search_plate view's background transparent to hide the line under the
     * query; nothing changes if that id finds no view.
     */
    private void removeUnderLine() {
        int ivId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View viewById = searchView.findViewById(ivId);
        if (viewById != null) {
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Asks for page pageNum of the providers matching providerName. The answer reaches the views
     * through mHandler, tagged with the page it was asked for.
     */
    private void getDatas() {
        UserManage mUserManage = UserManage.getInstance(this);
        // Held in a final local so the reply carries the page it answers, even if pageNum moves on
        // before the reply arrives.
        final int page = pageNum;
        ProviderQueryRequest request = new ProviderQueryRequest();
        request.setProviderName(providerName);
        request.setPage(page);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // ConstantManage.PROVIDER_QUERY is appended between the token and the JSON; the same JSON
        // is also sent as the request body.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + ConstantManage.PROVIDER_QUERY + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new okhttp3.Callback() {//回调
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure uses the same code -1 as a reply that cannot be read.
                mHandler.sendMessage(mHandler.obtainMessage(-1, page, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the body text is passed on; onLoadingDataSuccess decides the message code.
                onLoadingDataSuccess(response.body().string(), page);
            }
        });
    }

    /**
     * Message codes: -1 the answer could not be read, 0 no rows on this page, 1 rows for this page
     * (obj), 3 the server refused (obj = its status and text). arg1 is the page.
     */
    protected void onLoadingDataSuccess(String response, int page) {
        // Dates are parsed in this pattern; nothing here touches the views, which only MyHandler
        // updates.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        ProviderQueryResponse mBeans;
        // Malformed JSON is caught and ends, like a missing reply, as code -1.
        try {
            mBeans = gson.fromJson(response, ProviderQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }

        // Without a status the reply cannot be judged, so it counts as unreadable.
        if (mBeans == null || mBeans.getStatus() == null) {
            mHandler.sendMessage(mHandler.obtainMessage(-1, page, 0));
        } else if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            // Status Ok with a null list or with an empty list both become code 0.
            if (mBeans.getProviderStructList() != null && mBeans.getProviderStructList().size() > 0) {
                mHandler.sendMessage(mHandler.obtainMessage(1, page, 0, mBeans.getProviderStructList()));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(0, page, 0));
            }
        } else {
            // Any other status becomes code 3, with the status type name and the server text
            // joined by a colon as obj.
            mHandler.sendMessage(mHandler.obtainMessage(3, page, 0,
                    mBeans.getStatus().getTypeName() + ":" + mBeans.getText()));
        }
    }

    /**
     * Handles messages on the looper of the thread that built it; the weak reference lets a closed
     * screen be freed while a reply is still pending.
     */
    static class MyHandler extends Handler {
        private WeakReference<ProviderActivity> weakReference;

        MyHandler(ProviderActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProviderActivity activity = weakReference.get();
            // A reply that arrives once the screen is gone or finishing is ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            int page = msg.arg1;
            // Whatever the code, each reply stops both swipe spinners and hides the loading
            // overlay.
            activity.swipeFlushView.setFlushing(false);
            activity.swipeFlushView.setLoading(false);
            LoadingUtil.hideLoading();

            switch (msg.what) {
                case -1:
                    // A page that failed is asked for again by the next load-more.
                    if (page > 1) {
                        activity.pageNum = page - 1;
                    }
                    // The empty view shows only when the list is empty, so a failed load-more
                    // leaves the rows already loaded.
                    activity.productNullLy.setVisibility(activity.providerStructs.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // An empty first page removes rows from an earlier filter and shows the empty
                    // view.
                    if (page <= 1) {
                        activity.providerStructs.clear();
                        activity.adapter.notifyDataSetChanged();
                        activity.productNullLy.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "没有查到数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty later page means there is nothing more; pageNum steps back so a
                        // later load-more retries it. Example: an empty page 2 leaves pageNum at
                        // 1.
                        activity.pageNum = page - 1;
                        Toast.makeText(activity, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // A first page replaces the rows; any later page is added after them.
                    if (page <= 1) {
                        activity.providerStructs.clear();
                    }
                    activity.providerStructs.addAll((List<ProviderStruct>) msg.obj);
                    activity.adapter.notifyDataSetChanged();
                    activity.productNullLy.setVisibility(View.GONE);
                    break;
                case 3:
                    // A refusal on a later page steps pageNum back as code -1 does; on page 1 the
                    // shown rows stay and only the toast wording changes.
                    if (page > 1) {
                        activity.pageNum = page - 1;
                        Toast.makeText(activity, "加载失败！" + msg.obj, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "刷新失败！" + msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    activity.productNullLy.setVisibility(activity.providerStructs.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in initView.
        unbindService(serviceConnection);
    }

    @OnClick({R.id.ll_back, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_btn:
                LoadingUtil.showLoading(this);
                // A new search clears the rows right away, stores the trimmed query as the filter
                // and starts again from page 1.
                providerStructs.clear();
                adapter.notifyDataSetChanged();
                providerName = searchView.getQuery().toString().trim();
                pageNum = 1;
                getDatas();
                break;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's LocalBinder to get the service object;
            // webSocketService is inherited state.
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the connection to the service is lost, dropping the reference.
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            // Handling moves to the UI thread because it shows toasts and notifications.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // PdaConnected records the PDA id through addSocketId; PdaNotice with module 0
                    // announces a picking task and with module 1 a counting task, each with a
                    // notification that opens the matching screen; anything else is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");

                        addSocketId(webSocketInfoVM.getParameter().getPdaId());

                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");

                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(ProviderActivity.this, StockOutPickActivity.class);
                            // A tap on the notification opens StockOutPickActivity; request code
                            // and flags are 0.
                            PendingIntent pendingIntent = PendingIntent.getActivity(ProviderActivity.this, 0, intent, 0);

                            showNotification(ProviderActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);

                            ToastUtil.show(ProviderActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(ProviderActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ProviderActivity.this, 0, intent, 0);

                            showNotification(ProviderActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(ProviderActivity.this, "你有新的盘点任务");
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
                    // deleteSocketId is inherited and runs on the UI thread, like message
                    // handling.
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
        // Back acts on key release: the screen closes without setResult, and false is returned
        // rather than handing the key to the superclass.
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
