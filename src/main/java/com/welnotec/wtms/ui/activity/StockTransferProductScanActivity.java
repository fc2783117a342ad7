/*
 * Drives a barcode scanning screen for stock-transfer products. Setup binds to WebSocketService,
 * reads the ProductStruct passed under the "Product" extra, and lets a press on the scan button
 * start a software-triggered scan. Scanning is controlled by broadcasts to the scan service's
 * software trigger action, and isScanning stops a new start from overlapping one already under way
 * until its start request is sent or stopSoftScan clears it. MyHandler turns numeric message
 * codes into hiding the loading indicator and showing toasts. onDestroy undoes the scan receiver
 * registration and the service binding made in initView.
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
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalStruct;
import com.welnotec.wtms.model.request.StockTransferScanQueryRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.response.StockStateQueryResponse;
import com.welnotec.wtms.model.response.StockTransferScanQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.PurchaseArrivalProductAdapter;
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

public class StockTransferProductScanActivity extends BaseActivity {

    static final String TAG = "StockTransferProductScanActivity";

    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";

    /**
     * Held statically, so its value is shared by every instance of this activity and outlives any
     * single one.
     */
    static StockOutPickUpdateResponse mBeansUpdate;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @BindView(R.id.product_null_ly)
    LinearLayout productNullLy;

    PurchaseArrivalProductAdapter adapter;

    int mCurrentPostion = 0;

    @BindView(R.id.scanBtn)
    ImageView scanBtn;

    List<ProductStruct> mList;

    private MyHandler mHandler;
    ProductStruct mCurrentProduct;

    PurchaseArrivalStruct mPurchaseArrivalStruct;

    ArrayList<String> mModifyProductList;

    StockTransferScanQueryResponse mBeans;

    /**
     * Barcode sdk core class
     */
    private BarcodeManager mBarcodeManager;
    private StartListener startListener;  //DataLogic START_DECODE  listener mechanisms
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;
    ProductStruct mScanProductStruct;
    boolean isScan = false;

    private BroadcastReceiver scanReceiver;

    private long lastClick;
    private ScanManager mScanManager;
    private Vibrator mVibrator;
    private int pageNum;
    private int soundid;
    private SoundPool soundpool = null;

    /**
     * msg.what
     */
    static class MyHandler extends Handler {
        /**
         * Held weakly so that messages still queued on this handler do not keep a destroyed
         * activity reachable.
         */
        private WeakReference<StockTransferProductScanActivity> weakReference;

        MyHandler(StockTransferProductScanActivity StockTransferProductScanActivity) {
            this.weakReference = new WeakReference<StockTransferProductScanActivity>(StockTransferProductScanActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 to 3 only hide the loading indicator. Codes 0 and -1 also show a "no data"
            // or "failed to get data" toast. Code 4 shows the "list finished, submit" toast and
            // leaves the loading indicator alone. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "没有查到数据！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    LoadingUtil.hideLoading();
                    break;
                case 2:
                    LoadingUtil.hideLoading();
                    break;
                case 3:
                    LoadingUtil.hideLoading();
                    break;
                case -1:
                    LoadingUtil.hideLoading();
                    Toast.makeText(weakReference.get(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(weakReference.get(), "产品清单已做完，请点击完成提交！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_transfer_product_scan;
    }

    @Override
    protected void initView() {
        // Created before the service is bound and before any scan starts, so anything that posts
        // to mHandler later finds it ready.
        mHandler = new MyHandler(this);
        // BIND_AUTO_CREATE starts the service if it is not running. This binding is the one
        // released by unbindService in onDestroy.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Is null when the starting intent carries no "Product" extra.
        mCurrentProduct=(ProductStruct)getIntent().getSerializableExtra("Product");
        scanBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a scan, so a press triggers it at once rather than on
                // release. Moves and releases do nothing here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // The isScanning check ignores presses while a scan is pending. Any
                            // exception from sending the broadcasts is printed and swallowed, so a
                            // press never crashes the screen.
                            if (!isScanning) restartScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning true consumes every touch event on the button, so no click handling on
                // scanBtn receives them.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the service unbound only after the base class has
        // finished its own teardown.
        super.onDestroy();
        unRegisterScanReceiver();
        unbindService(serviceConnection);
    }

    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";



    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";


    /**
     * Sends the trigger with scan=false and clears isScanning, which lets the next button press
     * start a scan again.
     */
    private void stopSoftScan() {
        Intent intent = new Intent(ACTION_SOFTWARE_TRIGGER);
        intent.putExtra("scan", false);
        sendBroadcast(intent);
        isScanning = false;
    }

    /**
     * Set to true by restartScan and cleared once its start request is sent, or by stopSoftScan.
     */
    private boolean isScanning = false;

    private void restartScan() {
        // Set before any broadcast is sent, so a second press during the 80 ms delay below finds
        // the flag already set and does nothing.
        isScanning = true;

        // 1. 先停止扫描
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        // Sending scan=false first puts the scanner in a stopped state before the start request,
        // whatever state it was left in.
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // 2. 短暂延迟后重新启动
        new Handler().postDelayed(() -> {
            // 3. 真正启动扫描
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            // Requests scan=true 80 ms after the stop. The Handler is created on the thread that
            // calls restartScan, which is the UI thread when the button's touch listener calls it.
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
            isScanning = false;
        }, 80);
    }
}
