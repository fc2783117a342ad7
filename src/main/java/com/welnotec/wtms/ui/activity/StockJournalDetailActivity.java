/*
 * Shows one stock journal record, passed in the launching Intent, and keeps a WebSocketService
 * bound so pushed PDA messages can raise task notifications while the screen is open. initView
 * binds the service, reads the record and fills the views. A stock state of "0" from UserManage
 * selects the catalog, warehouse, expiry, production-date and batch layout; any other value
 * selects the out-stock quantity layout. The service connection installs the socket callback,
 * which moves each event onto the UI thread. The back key resets the stock state to "0" before
 * finishing; onDestroy unbinds the service.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.entity.StockJournalStruct;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.R;

public class StockJournalDetailActivity extends BaseActivity {

    @BindView(R.id.question_back)
    ImageView questionBack;
    @BindView(R.id.tv_cumstomer)
    TextView tvCumstomer;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_catalog_label)
    TextView tvCatalogLabel;
    @BindView(R.id.tv_catalog)
    TextView tvCatalog;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_stockType)
    TextView tvStockType;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.tv_modifiedDate)
    TextView tvModifiedDate;
    @BindView(R.id.base_info)
    LinearLayout baseInfo;
    @BindView(R.id.tv_stockInCount)
    TextView tvStockInCount;
    @BindView(R.id.tv_stockInCount_unit)
    TextView tvStockInCountUnit;
    @BindView(R.id.tv_stockOutCount)
    TextView tvStockOutCount;
    @BindView(R.id.tv_stockOutCount_unit)
    TextView tvStockOutCountUnit;
    @BindView(R.id.tv_quantityFact)
    TextView tvQuantityFact;
    @BindView(R.id.tv_quantityFact_unit)
    TextView tvQuantityFactUnit;
    @BindView(R.id.tv_physicalQuantity)
    TextView tvPhysicalQuantity;
    @BindView(R.id.tv_physicalQuantity_unit)
    TextView tvPhysicalQuantityUnit;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_outStock)
    LinearLayout llOutStock;
    @BindView(R.id.ll_catalog)
    LinearLayout llCatalog;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_expiration_state)
    LinearLayout llExpirationState;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_expiration_state)
    TextView tvExpirationState;

    static final String TAG = "StockJournalDetailActivity";

    /**
     * Filled when bindService completes and cleared on disconnect. onServiceDisconnected runs only
     * if the service's process dies, not on unbindService, so the field can still refer to the
     * service after onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 得到服务对象 并调用方法
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            // The cast works only when the binder is WebSocketService's LocalBinder; any other
            // IBinder throws ClassCastException here.
            webSocketService = binder.getService();
            // webSocket回调
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    /**
     * Each handler that touches the UI posts its work through runOnUiThread, so it runs on the
     * main thread whichever thread reports the event.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onOpen() {
            System.out.println("连接成功");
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

        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Gson gson = new Gson();
                    // A new Gson is built per message. The result is used without a null check, so
                    // a null method or parameter throws inside the posted Runnable.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    // Method names are matched exactly and are case-sensitive. Any other method is
                    // ignored. WebSocketService drops a message that is not JSON or lacks a method
                    // or parameter before it gets here.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    }else if (webSocketInfoVM.getMethod().equals("PdaNotice")){
                        Log.d(TAG, "PdaNotice");
                        // Module 0 opens a picking task and module 1 an inventory task; any other
                        // module value is ignored.
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockJournalDetailActivity.this, StockOutPickActivity.class);
                            // Request code 0 and flags 0, with an Intent for the same component,
                            // let Android hand back the matching PendingIntent already held rather
                            // than create a distinct one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockJournalDetailActivity.this, 0, intent, 0);
                            showNotification(StockJournalDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockJournalDetailActivity.this, "你有新的分拣任务");
                        } else if(webSocketInfoVM.getParameter().getModule() == 1){
                            Intent intent = new Intent(StockJournalDetailActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockJournalDetailActivity.this, 0, intent, 0);
                            showNotification(StockJournalDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockJournalDetailActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }
    };

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_journal_detail;
    }

    @Override
    protected void initView() {
        //开启服务
        Intent startIntent = new Intent(this, WebSocketService.class);
        bindService(startIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);


        // Precondition: the caller puts a StockJournalStruct under "Detail"; if it is missing the
        // cast yields null and the next line throws NullPointerException.
        StockJournalStruct stockJournalStruct = (StockJournalStruct) getIntent().getSerializableExtra("Detail");
        getIntent().getDoubleExtra("OutQuantityCount", 0);

        tvCumstomer.setText(stockJournalStruct.getCustomerName());
        // Read once per initView, so a later change to the stored state does not re-layout this
        // screen. A null state throws at the equals call below.
        String stockState = UserManage.getInstance(this).getStockState();

        tvProductName.setText(stockJournalStruct.getProductName());
        tvModel.setText(stockJournalStruct.getProductModel());
        tvQuantityFact.setText(String.valueOf(stockJournalStruct.getQuantityFact()));
        tvQuantityFactUnit.setText(stockJournalStruct.getProductUnit());


        tvModifiedDate.setText(Helper.getStringDatetime(stockJournalStruct.getModifiedDate()));
        // Only the exact string "0" takes this branch; every other value, including an empty
        // string, takes the else branch.
        if (stockState.equals("0")) {
            tvCatalog.setText(stockJournalStruct.getCategoryName());
            tvWarehouse.setText(stockJournalStruct.getRoute());
            llCatalog.setVisibility(View.VISIBLE);
            llExpirationState.setVisibility(View.VISIBLE);
            llProductionDate.setVisibility(View.VISIBLE);
            tvExpirationState.setText(stockJournalStruct.getExpirationState());
            // A production date formatted as "1900-01-01 00:00:00" is shown as blank, so that
            // value stands for no date recorded.
            String pDateStr = StringUtil.time2str(stockJournalStruct.getProductionDate());
            if(pDateStr.equals("1900-01-01 00:00:00")){
                tvProductionDate.setText("");
            }else {
                tvProductionDate.setText(pDateStr);
            }
            // Inside this branch the in, out and physical count texts and the stock type text are
            // hidden one by one, while their rows keep their layout visibility.
            tvStockType.setVisibility(View.GONE);
            tvBatch.setText(stockJournalStruct.getBatchNumber());
            tvStockInCount.setVisibility(View.GONE);
            tvStockInCountUnit.setVisibility(View.GONE);
            tvStockOutCount.setVisibility(View.GONE);
            tvStockOutCountUnit.setVisibility(View.GONE);
            tvPhysicalQuantity.setVisibility(View.GONE);
            tvPhysicalQuantityUnit.setVisibility(View.GONE);
        } else {
            // Catalog, expiry and production-date rows are not touched here, so they keep whatever
            // visibility the layout gives them.
            llWarehouse.setVisibility(View.GONE);
            llOutStock.setVisibility(View.VISIBLE);
            // The physical quantity text shows the record's out quantity in this branch, with the
            // same product unit as the actual quantity.
            tvPhysicalQuantity.setText(String.valueOf(stockJournalStruct.getOutQuantity()));
            tvPhysicalQuantityUnit.setText(stockJournalStruct.getProductUnit());
        }
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        // Unlike the back key, this button finishes without resetting the stored stock state.
        this.finish();
    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            // backHandler has already finished the activity. Returning false reports the key as
            // unhandled, so later handling of the event does not depend on it being consumed.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 返回事件处理
     */
    public void backHandler() {
        // Reset so the next detail screen opened defaults to the "0" layout unless the state is
        // set again.
        UserManage.getInstance(this).setStockState("0");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View fields are null until this binding runs after super.onCreate returns; any code that
        // reads them earlier sees null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in initView; after this, socket events are no longer
        // delivered through this connection.
        unbindService(serviceConnection);
    }
}
