/*
 * Reads a list of allocations from the server, shows it page by page, and opens one for editing.
 * getDatas sends an AllocateQuery request. Its callback passes the raw answer to
 * onLoadingDataSuccess, which turns it into a coded Message for MyHandler. MyHandler then updates
 * mList, the adapter, pageNum and the empty placeholder on the main thread. Scans go through
 * mScanReceiver into the same getDatas call with scan set, and end in openDetail instead of in the
 * list. A bound WebSocketService reports new tasks as notifications.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.device.ScanManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.welnotec.wtms.model.EventAllocateBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.model.request.AllocateQueryRequest;
import com.welnotec.wtms.model.response.AllocateQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.AllocateAdapter;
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
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 调拨管理: the allocations, page by page (AllocateQuery), searchable by allocation number. A tap
 * opens the allocation in AllocateDetailActivity (extra "Allocate"). On the DT40 a scanned
 * allocation number opens that allocation directly. The list is read again whenever the screen
 * comes back, so changes saved in the detail screen show.
 */
public class AllocateActivity extends BaseActivity {
    /**
     * Tag for the Log calls in the WebSocket callback.
     */
    static final String TAG = "AllocateActivity";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.search_bar_layout)
    LinearLayout searchBarLayout;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_btn)
    Button searchBtn;
    @BindView(R.id.swipeFlushView)
    SwipeFlushView swipeFlushView;
    @BindView(R.id.lv_allocate)
    ListView lvAllocate;
    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    /**
     * Decode action registered when the scanner reports no action of its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    List<AllocateStruct> mList;
    AllocateAdapter adapter;
    /**
     * Last page asked for. The load-more listener bumps it before the answer arrives, and
     * MyHandler steps it back when that page fails or is empty.
     */
    private int pageNum;
    /**
     * The allocation number the list is filtered by; refresh and load-more keep it.
     */
    private String allocateSn = "";
    /**
     * Created on the main thread in initView, so its messages are handled there and may touch
     * views.
     */
    private MyHandler mHandler;

    /**
     * Null on any device other than the DT40. The model check before each use guards this.
     */
    private ScanManager mScanManager;
    private SoundPool soundpool = null;
    private int soundid;
    /**
     * Time of the last accepted scan press in milliseconds. It starts at 0, so the first press
     * always passes.
     */
    private long lastClick;
    /**
     * Tracks whether onResume registered mScanReceiver. onPause unregisters only then, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * Starts this screen from any Context.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, AllocateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_allocate;
    }

    @Override
    protected void initData() {

    }

    /**
     * The scanner and its sound exist only on the DT40; every other use checks the model first.
     */
    private void initScan() {
        // On other models the method returns here, so mScanManager and soundpool stay null.
        if (!getPhoneModel().equals("DT40")) {
            return;
        }
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        // One stream at a time. The id returned by load is what mScanReceiver passes to play.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    @Override
    protected void initView() {
        titletv.setText("调拨管理");
        mHandler = new MyHandler(this);
        initScan();
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);

        mList = new ArrayList<>();
        adapter = new AllocateAdapter(mList, this);
        lvAllocate.setAdapter(adapter);
        lvAllocate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer is not an allocation.
                if (position >= mList.size()) {
                    return;
                }
                openDetail(mList.get(position));
            }
        });

        // A pull-down refresh reloads page 1 with the current filter, and MyHandler's page-1
        // branch replaces the rows.
        swipeFlushView.setOnFlushListener(() -> {
            pageNum = 1;
            getDatas(allocateSn, pageNum, false);
        });
        // Advances the page before asking. If that page fails or comes back empty, the handler
        // steps pageNum back so the next pull retries it.
        swipeFlushView.setOnLoadListener(() -> {
            pageNum++;
            getDatas(allocateSn, pageNum, false);
        });

        // Holding the scan button decodes, releasing it stops.
        llScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (getPhoneModel().equals("DT40")) {
                            startDecode();
                        } else {
                            ToastUtil.showLong(AllocateActivity.this, "扫码设备初始化失败");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (getPhoneModel().equals("DT40")) {
                            // Stopping decode on release matches the press-and-hold use of the
                            // button. The model check keeps this off the null mScanManager.
                            mScanManager.stopDecode();
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event makes the view receive the ACTION_UP that follows
                // ACTION_DOWN.
                return true;
            }
        });

        // Finds the SearchView's own text field and magnifier icon by their framework id names, to
        // shrink the text to 12sp and left-align the icon.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView) searchView.findViewById(searchTextId);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchView.setQueryHint("请输入调拨单号搜索");
        int searchIconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(searchIconId);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpimg.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(lpimg);
        removeUnderLine();
    }

    /**
     * Clears the background of the SearchView's internal plate to hide its underline. The null
     * check covers a platform where that id finds no view.
     */
    private void removeUnderLine() {
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plateView = searchView.findViewById(plateId);
        if (plateView != null) {
            plateView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Presses within 2000 ms of the last accepted one are refused.
     */
    private void startDecode() {
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms is accepted, one at 11500 ms is refused, and one at 12001
        // ms is accepted. A refused press does not move lastClick.
        if (now - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        lastClick = now;
        // Stopping first ends any decode still running, so the press starts a fresh one.
        mScanManager.stopDecode();
        mScanManager.startDecode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only on the DT40, where initScan created mScanManager.
        if (getPhoneModel().equals("DT40")) {
            IntentFilter filter = new IntentFilter();
            // The wedge action the scanner is set to, else the default decode action.
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // Only the first returned value is used, and an empty or null one falls back to
            // SCAN_ACTION.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
            receiverRegistered = true;
        }
        // Each return reloads page 1 with the kept filter. Any rows from later pages are dropped,
        // because the page-1 answer clears mList.
        LoadingUtil.showLoading(this);
        pageNum = 1;
        getDatas(allocateSn, pageNum, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            // Decoding stops before the receiver goes, so the scanner is not left running while
            // the screen is paused.
            mScanManager.stopDecode();
            unregisterReceiver(mScanReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView.
        unbindService(serviceConnection);
        // soundpool exists only on the DT40.
        if (soundpool != null) {
            soundpool.release();
        }
    }

    /**
     * A scanned allocation number is looked up and, when found, opened at once.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sound plays before the checks, so an empty read still beeps.
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            if (barcode == null || barcodelen <= 0) {
                return;
            }
            // Math.min keeps the read inside the array if the "length" extra exceeds it. The bytes
            // are decoded with the platform charset and trimmed.
            String barcodeStr = new String(barcode, 0, Math.min(barcodelen, barcode.length)).trim();
            LoadingUtil.showLoading(AllocateActivity.this);
            // A scan neither changes allocateSn nor pageNum, so the list's filter and paging stay
            // as they were.
            getDatas(barcodeStr, 1, true);
        }
    };

    /**
     * Asks for one page of the allocations whose number contains sn. A scan asks for the first
     * page and opens the first match instead of filling the list.
     */
    private void getDatas(String sn, final int page, final boolean scan) {
        // The JSON request goes both into the URL's parameter value and into the body, beside the
        // token and the AllocateQuery method name.
        UserManage mUserManage = UserManage.getInstance(this);
        AllocateQueryRequest request = new AllocateQueryRequest();
        request.setAllocateSn(sn);
        request.setPage(page);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=AllocateQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure takes the same -1 path as an unreadable answer, carrying the
                // page and scan flag so the handler can undo paging.
                mHandler.sendMessage(mHandler.obtainMessage(-1, page, scan ? 1 : 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs in the HTTP callback, so it only parses and posts to mHandler and
                // never touches views directly.
                onLoadingDataSuccess(response.body().string(), page, scan);
            }
        });
    }

    /**
     * Message codes: -1 the answer could not be read, 0 nothing on this page, 1 rows for this page
     * (obj), 3 the server refused (obj = its status and text), 4 the scanned allocation (obj).
     * arg1 is the page, arg2 is 1 for a scan.
     */
    protected void onLoadingDataSuccess(String response, int page, boolean scan) {
        // Date strings in this pattern are read into the reply's Date fields. Any other format
        // throws JsonParseException, which is handled like an unreadable reply.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        AllocateQueryResponse mBeans;
        try {
            mBeans = gson.fromJson(response, AllocateQueryResponse.class);
        } catch (JsonParseException e) {
            mBeans = null;
        }
        int scanFlag = scan ? 1 : 0;
        // Gson returns null for an empty body. A reply without "Status" leaves it null. Both cases
        // are reported as unreadable (-1).
        if (mBeans == null || mBeans.getStatus() == null) {
            mHandler.sendMessage(mHandler.obtainMessage(-1, page, scanFlag));
        } else if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
            List<AllocateStruct> list = mBeans.getAllocateStructList();
            if (list == null || list.size() == 0) {
                mHandler.sendMessage(mHandler.obtainMessage(0, page, scanFlag));
            } else if (scan) {
                // For a scan only the first returned row is used, even when several allocation
                // numbers contain the scanned text.
                mHandler.sendMessage(mHandler.obtainMessage(4, page, scanFlag, list.get(0)));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, page, scanFlag, list));
            }
        } else {
            // A refusal carries the status type name and the server text joined by a colon, for
            // the handler to show.
            mHandler.sendMessage(mHandler.obtainMessage(3, page, scanFlag,
                    mBeans.getStatus().getTypeName() + ":" + mBeans.getText()));
        }
    }

    /**
     * Opens the allocation for editing; one without lines has nothing to edit and is not opened.
     */
    private void openDetail(AllocateStruct allocate) {
        // An allocation whose line list is null or empty stops here with a toast, whether it came
        // from a tap or a scan.
        if (allocate.getAllocateDetailStructList() == null || allocate.getAllocateDetailStructList().size() == 0) {
            ToastUtil.show(this, "该调拨单没有调拨明细");
            return;
        }
        // Posted sticky, so the detail screen receives the allocation even when it subscribes
        // after this call. The same object also goes in the "Allocate" extra.
        EventBus.getDefault().postSticky(new EventAllocateBean(allocate, 1));
        Intent intent = new Intent();
        intent.setClass(AllocateActivity.this, AllocateDetailActivity.class);
        // If the detail screen is already on top, it is reused instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Allocate", allocate);
        startActivity(intent);
    }

    /**
     * Runs each coded message from onLoadingDataSuccess on the main thread. It holds the activity
     * weakly, so a pending message does not keep a closed screen alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<AllocateActivity> weakReference;

        MyHandler(AllocateActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllocateActivity activity = weakReference.get();
            // A screen that was collected or is finishing drops the answer unread.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            int page = msg.arg1;
            boolean scan = msg.arg2 == 1;
            // Both spinners and the loading dialog are cleared for every code, whichever action
            // started the request.
            activity.swipeFlushView.setFlushing(false);
            activity.swipeFlushView.setLoading(false);
            LoadingUtil.hideLoading();
            switch (msg.what) {
                case -1:
                    // A failed load-more returns pageNum to the last page that loaded. Example:
                    // pageNum 4 failing becomes 3. Scans and page 1 leave it unchanged.
                    if (!scan && page > 1) {
                        activity.pageNum = page - 1;
                    }
                    // The placeholder shows only if no rows remain from earlier pages.
                    activity.productNullLy.setVisibility(activity.mList.isEmpty() ? View.VISIBLE : View.GONE);
                    Toast.makeText(activity, "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    if (scan) {
                        Toast.makeText(activity, "没有查到该调拨单！", Toast.LENGTH_SHORT).show();
                    } else if (page <= 1) {
                        activity.mList.clear();
                        activity.adapter.notifyDataSetChanged();
                        activity.productNullLy.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "没有查到数据！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: pageNum 5 returning nothing goes back to 4, so the next pull
                        // asks for page 5 again.
                        activity.pageNum = page - 1;
                        Toast.makeText(activity, "没有更多的数据！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Page 1 replaces the rows and later pages append, keeping the list in page
                    // order.
                    if (page <= 1) {
                        activity.mList.clear();
                    }
                    activity.mList.addAll((List<AllocateStruct>) msg.obj);
                    activity.adapter.notifyDataSetChanged();
                    activity.productNullLy.setVisibility(View.GONE);
                    break;
                case 3:
                    if (!scan && page > 1) {
                        activity.pageNum = page - 1;
                    }
                    activity.productNullLy.setVisibility(activity.mList.isEmpty() ? View.VISIBLE : View.GONE);
                    ToastUtil.show(activity, String.valueOf(msg.obj));
                    break;
                case 4:
                    // A scan opens the match without touching mList.
                    activity.openDetail((AllocateStruct) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.ll_back, R.id.search_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.search_btn:
                // A new search starts again from page 1 with the typed number.
                LoadingUtil.showLoading(this);
                mList.clear();
                adapter.notifyDataSetChanged();
                // The typed number becomes the kept filter, so later refreshes, load-mores and
                // returns to the screen all use it.
                allocateSn = searchView.getQuery().toString().trim();
                pageNum = 1;
                getDatas(allocateSn, pageNum, false);
                break;
            default:
                break;
        }
    }

    /**
     * Bound in initView and unbound in onDestroy. Once connected, the service sends its events to
     * webSocketCallback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // Parses each message on the UI thread. PdaConnected registers the given id, and PdaNotice
        // with module 0 or 1 raises a notification and toast that open the pick or inventory
        // screen. Other methods and modules are ignored.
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
                            Intent intent = new Intent(AllocateActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(AllocateActivity.this, 0, intent, 0);
                            showNotification(AllocateActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(AllocateActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(AllocateActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(AllocateActivity.this, 0, intent, 0);
                            showNotification(AllocateActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(AllocateActivity.this, "你有新的盘点任务");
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
                    // The record goes on the UI thread, like the registration made on
                    // PdaConnected.
                    deleteSocketId();
                }
            });
        }

        // Connection failures are ignored here.
        @Override
        public void onFailure() {
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release through backHandler. Returning false reports the event as
        // not consumed.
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
