/*
 * Shows one liquidation record passed in by the caller: its header fields in text views and its
 * detail rows in a list. initView reads the serializable "Detail" extra and fills the views. It
 * also binds the WebSocket service, so device registration and picking and inventory notifications
 * are handled on this screen too; onDestroy unbinds it.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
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
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.model.entity.LiquidateStruct;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.LiquidateDetailAdapter;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.R;

public class LiquidateDetailActivity extends BaseActivity {
   @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_inventorySn)
    TextView tvInventorySn;
    @BindView(R.id.tv_repeatInventorySn)
    TextView tvRepeatInventorySn;
    @BindView(R.id.tv_inventorySn_label)
    TextView tvInventorySnLabel;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_inventoryType)
    TextView tvInventoryType;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_quantity)
    TextView tvQuantity;
    @BindView(R.id.tv_inventoryDate)
    TextView tvInventoryDate;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.liquidateDetail_list)
    ListView liquidateDetailList;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    /**
     * Wraps the detail list taken from the record in the launching intent.
     */
    LiquidateDetailAdapter mAdapter;
    static final String TAG = "LiquidateDetailActivity";

    @Override
    protected int getResouseId() {


        return R.layout.activity_liquidate_detail;
    }

    @Override
    protected void initView() {
        //启动服务
        Intent bindIntent = new Intent(this, WebSocketService.class);
        // Service connection callbacks are delivered later on the main thread, so
        // webSocketCallback is already assigned when the service connects.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);

        // The record under key "Detail" is used without a null check, so the caller must supply
        // it.
        LiquidateStruct liquidateStruct= (LiquidateStruct) getIntent().getSerializableExtra("Detail");
        tvSn.setText(liquidateStruct.getLiquidateSn());
        tvInventorySn.setText(liquidateStruct.getInventorySn());
        tvRepeatInventorySn.setText(liquidateStruct.getRepeatInventorySn());
        // Inventory type 1 is shown as by-product and 0 as by-warehouse; any other value leaves
        // the label as the layout set it.
        if(liquidateStruct.getInventoryType() == 1){
            tvInventoryType.setText("按产品盘点");
        }else if (liquidateStruct.getInventoryType() == 0){
            tvInventoryType.setText("按仓库盘点");
        }
        tvQuantity.setText(String.valueOf(liquidateStruct.getQuantity()));
        // The inventory date is turned into display text by StringUtil.time2str, and the numeric
        // fields by String.valueOf.
        tvInventoryDate.setText(StringUtil.time2str(liquidateStruct.getInventoryDate()));
        tvTotal.setText(String.valueOf(liquidateStruct.getTotal()));
        mAdapter=new LiquidateDetailAdapter(liquidateStruct.getLiquidateDetailStructList(),this);
        liquidateDetailList.setAdapter(mAdapter);
        // Turning off scrollbar fading and enabling the vertical scrollbar keeps the bar visible,
        // showing that the detail list scrolls.
        liquidateDetailList.setScrollbarFadingEnabled(false);
        liquidateDetailList.setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind injects the @BindView fields and the @OnClick handler for ll_back into
        // this activity.
        ButterKnife.bind(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection bound in initView.
        unbindService(serviceConnection);
    }
    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }
    //手机键盘监听事件
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen on release and returns false, reporting the key-up as
        // not handled.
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
     * 绑定服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) iBinder;
            // Stores the service in the inherited webSocketService field and registers this
            // screen's callback so socket events reach it.
            webSocketService = binder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };
    /**
     * websocket回调函数
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String s) {
            //接收服务器返回的数据
            runOnUiThread(new Runnable() {
                @Override

                public void run() {
                    // Parses the message with Gson. "PdaConnected" passes the device id to
                    // addSocketId. "PdaNotice" with module 0 or 1 posts a notification and toast
                    // leading to StockOutPickActivity or InventoryActivity. Anything else is
                    // ignored.
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM= gson.fromJson(s,WebSocketInfoVM.class);
                    if(webSocketInfoVM.getMethod().equals("PdaConnected")){
                        Log.d(TAG,"PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    }else if (webSocketInfoVM.getMethod().equals("PdaNotice")){
                        Log.d(TAG,"PdaNotice");
                        if(webSocketInfoVM.getParameter().getModule()==0){
                            Intent intent = new Intent(LiquidateDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(LiquidateDetailActivity.this, 0, intent, 0);
                            showNotification(LiquidateDetailActivity.this,"HT-智能仓储","你有新的分拣任务",pendingIntent);
                            ToastUtil.show(LiquidateDetailActivity.this,"你有新的分拣任务");
                        }else if (webSocketInfoVM.getParameter().getModule()==1){
                            Intent intent = new Intent(LiquidateDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(LiquidateDetailActivity.this, 0, intent, 0);
                            showNotification(LiquidateDetailActivity.this,"HT-智能仓储","你有新的盘点任务",pendingIntent);
                            ToastUtil.show(LiquidateDetailActivity.this,"你有新的盘点任务");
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
            // 连接中断
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the connection closes, the stored socket id is removed on the UI
                    // thread.
                    deleteSocketId();
                }
            });

        }

        @Override
        public void onFailure() {

        }
    };
}
