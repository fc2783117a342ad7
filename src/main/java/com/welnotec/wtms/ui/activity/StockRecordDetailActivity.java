/*
 * Shows a read-only detail view of one stock record, which the previous screen passes in the
 * Detail extra. The record's customer, category, route, product, batch, counts and modified date
 * fill labelled text fields. While the screen is open it stays bound to WebSocketService and
 * reacts to PDA messages: it records the PDA id on connect and raises notifications for new
 * picking or inventory tasks. The back row and the hardware back key both simply finish the
 * activity.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.model.entity.StockRecordStruct;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.R;

public class StockRecordDetailActivity extends BaseActivity{

    final static String TAG = "StockRecordDetailActivity";
    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_catalog_label)
    TextView tvCatalogLabel;
    @BindView(R.id.tv_catalog)
    TextView tvCatalog;
    @BindView(R.id.base_info)
    LinearLayout baseInfo;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.tv_stockInCount)
    TextView tvStockInCount;
    @BindView(R.id.tv_stockInCount_unit)
    TextView tvStockInCountUnit;
    @BindView(R.id.tv_quantityFact)
    TextView tvQuantityFact;
    @BindView(R.id.tv_quantityFact_unit)
    TextView tvQuantityFactUnit;
    @BindView(R.id.tv_physicalQuantity_unit)
    TextView tvPhysicalQuantityUnit;
    @BindView(R.id.tv_physicalQuantity)
    TextView tvPhysicalQuantity;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_cumstomer)
    TextView tvCumstomer;
    @BindView(R.id.tv_stockType)
    TextView tvStockType;
    @BindView(R.id.tv_stockOutCount)
    TextView tvStockOutCount;
    @BindView(R.id.tv_stockOutCount_unit)
    TextView tvStockOutCountUnit;
    @BindView(R.id.tv_modifiedDate)
    TextView tvModifiedDate;

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_record_detail;
    }

    @Override
    protected void initView() {
        //start WebSocket服务，绑定服务
        Intent bindIntent = new Intent(this, WebSocketService.class);
        // The binding lasts until onDestroy releases it. Once the service is connected,
        // serviceConnection registers webSocketCallback.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        // The Detail extra must be present and must be a StockRecordStruct, because every field
        // below is read from it.
        StockRecordStruct stockRecordStruct= (StockRecordStruct) getIntent().getSerializableExtra("Detail");
        tvCumstomer.setText(stockRecordStruct.getCustomerName());
        tvCatalog.setText(stockRecordStruct.getCategoryName());
        // The warehouse field displays the record's route string.
        tvWarehouse.setText(stockRecordStruct.getRoute());
        tvProductName.setText(stockRecordStruct.getProductName());
        tvModel.setText(stockRecordStruct.getProductModel());
        // Stock type 0 is shown as stock-in and 1 as stock-out. Any other value leaves the text
        // from the layout in place.
        if(stockRecordStruct.getStockType()==0){
            tvStockType.setText("入库");
        }else  if(stockRecordStruct.getStockType()==1){
            tvStockType.setText("出库");
        }
        tvBatch.setText(stockRecordStruct.getBatchNumber());
        // The stock-in, stock-out and actual quantity counts are each shown as a number followed
        // by the same product unit.
        tvStockInCount.setText(String.valueOf(stockRecordStruct.getStockInCount()));
        tvStockInCountUnit.setText(stockRecordStruct.getProductUnit());
        tvStockOutCount.setText(String.valueOf(stockRecordStruct.getStockOutCount()));
        tvStockOutCountUnit.setText(stockRecordStruct.getProductUnit());
        tvQuantityFact.setText(String.valueOf(stockRecordStruct.getQuantityFact()));
        tvQuantityFactUnit.setText(stockRecordStruct.getProductUnit());
        // The modified date is turned into display text by Helper.getStringDatetime.
        tvModifiedDate.setText(Helper.getStringDatetime(stockRecordStruct.getModifiedDate()));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * The back key finishes the activity and returns false rather than passing to the default
     * handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//如果返回键按下
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    public void backHandler() {
        finish();
    }

    /*
    * 绑定WebSocket服务的连接，以及WebSocket消息通知activity的回调
    * **/
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接成功和断开连接后被调用
            webSocketService = ((WebSocketService.LocalBinder) service).getService();
            // Registers this activity's callback so that messages from WebSocketService reach this
            // screen.
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection to the service drops.
            webSocketService = null;
        }
    };
    /**
     * Each callback posts its work with runOnUiThread so that toasts, notifications and socket-id
     * bookkeeping run on the main thread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // PdaConnected stores the PDA id through addSocketId. PdaNotice with module 0
                    // opens a picking-task notification and module 1 an inventory-task one, each
                    // with a toast. Other methods and modules are ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            //0.更新分拣数据
                            Intent intent = new Intent(StockRecordDetailActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRecordDetailActivity.this, 0, intent, 0);
                            showNotification(StockRecordDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockRecordDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            //1.更新盘点数据
                            Intent intent = new Intent(StockRecordDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRecordDetailActivity.this, 0, intent, 0);
                            showNotification(StockRecordDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockRecordDetailActivity.this, "你有新的盘点任务");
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
            // When the socket closes, the stored socket id is removed on the main thread.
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
}
