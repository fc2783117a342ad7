/*
 * Builds one stock-out order on a handheld scanner screen and posts it to the server. A product
 * comes from ProductActivity or from a hardware barcode scan, and the user must pick a customer
 * first. A warehouse pick returns the product's batches, and the user chooses one of them. The
 * quantity can be typed as units, packs or containers, and three FormatNumTextWatch instances keep
 * the three fields in step. tv_ok adds mStockOutDetailStruct to the request's detail list, or
 * replaces the row at mEditPos. btn_save serialises mRequest with Gson and sends it through
 * HttpUtil; OkHttp callbacks parse responses off the UI thread and post Runnables to mHandler for
 * view updates.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.StockBaseBean;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.StockOutDetailAddStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.StockOutAddRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockOutAddResponse;
import com.welnotec.wtms.model.vm.StockOutSelectedBatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockOutAddAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * State is shared between UI handlers and OkHttp callbacks. A callback stores its parsed result in
 * a field and then posts a Runnable to mHandler, so views are only touched on the thread that
 * created mHandler in initView.
 */
public class StockOutAddActivity extends BaseActivity {
    /**
     * Tag for the Log calls in the scanner listeners and the WebSocket callback.
     */
    static final String TAG = "StockOutddActivity";

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.stock_in_add_lv)
    ListView stockInAddLv;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_sn)
    EditText tvSn;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;

    /**
     * onResume creates the receiver and filter, and onPause clears both. A null receiver means
     * nothing is registered, so onPause unregisters at most once per resume.
     */
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * 广播接收的Intent 使用者通过此ACTION向广播接收器传递接收方式参数
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    /**
     * Sent by stopDecode. Both decode actions go out as plain broadcasts with no extras, so the
     * component listening for them does the actual start or stop.
     */
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * 广播发送的Intent Action
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    /**
     * onResume puts this category in the receiver's filter alongside ACTION_BROADCAST_RECEIVER.
     */
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    /**
     * 广播发送的Intent携带的数据
     */
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    /**
     * The four listeners are kept in fields so that onPause can remove the same instances initScan
     * added.
     */
    private StartListener startListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private TimeoutListener timeoutListener;
    /**
     * Index of the list row being edited, or -1 when the form describes a new row. tv_ok uses it
     * to choose between set and add. Deleting a row shifts it: with row 3 under edit, deleting row
     * 1 makes it 2.
     */
    int mEditPos = -1;
    /**
     * 调用Reading APIs的管理类
     */
    private BarcodeManager mBarcodeManager;

    /**
     * Asks for a scan by broadcast, but only after a customer is chosen, and at most once per 2000
     * ms. Example: lastClick = 10000 and now = 11500 gives 1500 <= 2000, so the call is rejected.
     * lastClick stays 10000, so the next call is accepted once now exceeds 12000. Because
     * lastClick starts at 0, the first call always passes the throttle.
     */
    private void startDecode() {
        if (StringUtil.isEmpty(tvCustomerName.getText().toString())) {
            showNoticeDialog("客户名称为空", "请先选择客户再选择产品");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastClick <= 2000) {
            ToastUtil.showLong(this, "请求太频繁");
            return;
        }
        // The click time is recorded only for accepted calls, so repeated rejected taps do not
        // push the next allowed time further out.
        lastClick = now;
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);
    }

    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Creates a BarcodeManager and registers the four listeners only when getPhoneModel returns
     * the one model string checked here. It returns false for any other model or when setup
     * throws. onPause releases the manager, so each resume builds a fresh one.
     */
    private boolean initScan() {
        try {
            boolean isM71 = getPhoneModel().equals("m71");
            if (!isM71) {
                return false;
            }
            BarcodeManager localbarcodeManager = new BarcodeManager();
            localbarcodeManager.isInitialized();
            if (localbarcodeManager == null) {
                return false;
            }
            mBarcodeManager = localbarcodeManager;
            // A decoded barcode is used as a product lookup key.
            readListener = new ReadListener() {

                @Override
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    // The raw bytes are turned into a String with the platform default charset and
                    // are only logged. The lookup uses getText instead.
                    String bardecodeData = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + bardecodeData);
                    // Newlines are stripped so a scanner suffix does not become part of the key:
                    // "ABC123\n" becomes "ABC123".
                    String dStr = decodeResult.getText();
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
                    // Clearing the form first removes the previous product's fields. It also sets
                    // mEditPos to -1, so a scanned product always becomes a new row.
                    productReset();
                    queryProduct(dStr);
                }
            };
            // The start, stop and timeout listeners only log. Only onRead changes state.
            startListener = new StartListener() {
                @Override
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };
            stopListener = new StopListener() {
                @Override
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }
            };
            timeoutListener = new TimeoutListener() {
                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");
                }
            };

            // These listeners are removed in onPause with the same instances before release.
            mBarcodeManager.addReadListener(readListener);
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);
        } catch (Exception e1) {
            return false;
        }
        return true;
    }


    /**
     * Paired with onPause. The scanner and the wedge receiver exist only while the screen is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        // A new receiver and filter are created on each resume, because onPause nulls both after
        // unregistering.
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        // The receiver is registered on the application context; onPause unregisters it from the
        // same context.
        getApplicationContext().registerReceiver(receiver, filter);

    }

    /**
     * Tears down in reverse order of onResume: the scanner first, then the receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from the scanner library is only printed, so the receiver below is still
        // unregistered.
        try {
            if (mBarcodeManager != null) {
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                mBarcodeManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }

    /**
     * 广播接收器
     */
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    /**
     * Posted through mHandler when the product lookup returns a non-Ok status or an empty list.
     */
    final Runnable mUpdateProductNoResults = new Runnable() {
        public void run() {
            ToastUtil.showLong(StockOutAddActivity.this, "没查到产品");
        }
    };


    /**
     * Looks up a product by barcode, asking for page 0 of the results. The same JSON is sent as
     * the request body and is also appended to the URL as the parameter value, next to the token
     * and method name. Success and failure both come back on an OkHttp thread.
     */
    private void queryProduct(String keyword) {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());

        ProductQueryRequest request = new ProductQueryRequest();

        request.setProductBarcode(keyword);
        request.setPage(0);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // body().string() reads the whole body into memory and can only be called once per
                // response. An IOException here propagates back to OkHttp.
                onLoadingProductDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is posted to mHandler because onFailure does not run on the UI
                // thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.showLong(StockOutAddActivity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Written by onLoadingProductDataSuccess on the network thread, then read by
     * mUpdateProductResults after the handler post.
     */
    ProductStruct mScanProductStruct;
    /**
     * Parses the lookup result with date fields in "yyyy-MM-dd HH:mm:ss" form. Only the first
     * match is kept: a response listing three products keeps element 0.
     */
    protected void onLoadingProductDataSuccess(String response) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse beans = gson.fromJson(response, CustomerProductQueryResponse.class);

        // All three conditions must hold. An Ok status with a null or empty list is treated the
        // same as a failure.
        if (beans.getStatus().equals(ExecuteStatus.Ok) && beans.getProductStructList() != null && beans.getProductStructList().size() > 0) {
            mScanProductStruct = beans.getProductStructList().get(0);
            mHandler.post(mUpdateProductResults);
        } else {
            mHandler.post(mUpdateProductNoResults);
        }
    }

    /**
     * Applies a scanned product to the form. It starts a new detail struct rather than reusing the
     * current one, makes the product current for tv_ok's lower-limit check, and copies name, id,
     * model and unit into the row. The customer is not set here, so tv_ok still needs a customer
     * chosen separately.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            if (mScanProductStruct != null) {
                mStockOutDetailStruct = new StockOutDetailAddStruct();
                mCurrentProduct = mScanProductStruct;
                tvName.setText(mScanProductStruct.getProductName());

                tvModel.setText(mScanProductStruct.getProductModel());
                tvCode.setText(mScanProductStruct.getProductCode());

                tvShijiUnit.setText(mScanProductStruct.getProductUnit());
                tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
                tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());

                mStockOutDetailStruct.setProductName(mScanProductStruct.getProductName());
                mStockOutDetailStruct.setProductId(mScanProductStruct.getId());
                mStockOutDetailStruct.setProductModel(mScanProductStruct.getProductModel());
                mStockOutDetailStruct.setProductUnit(mScanProductStruct.getProductUnit());

                // A factor of 0 becomes 1 before it reaches the row and the watchers. For example,
                // pack 0 and container 12 are stored as pack 1 and container 12.
                if (mScanProductStruct.getContainerQuantity() == 0) {
                    mScanProductStruct.setContainerQuantity(1);
                }

                if (mScanProductStruct.getPackQuantity() == 0) {
                    mScanProductStruct.setPackQuantity(1);
                }
                mStockOutDetailStruct.setPackQuantity(mScanProductStruct.getPackQuantity());
                mStockOutDetailStruct.setContainerQuantity(mScanProductStruct.getContainerQuantity());

                // The watchers convert between units, packs and containers with these factors, so
                // they must match the product now in the form.
                textWatch1.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch2.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch3.setContainerQuantity(mScanProductStruct.getContainerQuantity());

                textWatch1.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch2.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch3.setPackQuantity(mScanProductStruct.getPackQuantity());
            }
        }
    };

    /**
     * Comes from the "type" intent extra and becomes the request's stock-out type. The reason row
     * is shown only when it is 4.
     */
    int mStockType;
    int mGlossary;
    /**
     * Forwarded to ProductActivity as the "SelectType" extra.
     */
    int mSelectType;

    /**
     * Conversion factors used when an existing row is opened for editing. The list-click handler
     * takes them from the row and forces them to be at least 1.
     */
    private double packQuantity = 1.0;
    /**
     * Kept together with packQuantity. It is set to 1 in initView and overwritten by each list
     * click.
     */
    private double containerQuantity = 1.0;
    private double planQuantity = 1.0;
    /**
     * Set to the inventory quantity of the batch chosen in the batch popup.
     */
    double mInventoryQuantity;

    /**
     * The choices in the reason drop-down. The drop-down reports a position, which indexes this
     * array.
     */
    private String[] reasons = {"系统错误", "数量不足", "产品损坏"};
    /**
     * The batches WarehouseActivity returned for the current product and warehouse. It is the
     * source for the batch popup and for the name and count arrays.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * One entry of product id and batch number per tv_ok press, including presses that replace an
     * edited row. Deleting a row removes one matching entry. showBatchDialog hides batches listed
     * here for the same product.
     */
    List<StockOutSelectedBatchVM> selectedBatch;

    /**
     * The row being built or edited. tv_name, tv_reset and a scan replace it with a new object. A
     * list click points it at an existing row, so later edits write straight into that row.
     */
    StockOutDetailAddStruct mStockOutDetailStruct;
    /**
     * The batch tv_ok checks the quantity against and attaches to the row. It comes from the first
     * warehouse batch, a popup choice or a clicked row, and is null when the warehouse returned no
     * batches.
     */
    BatchNumberStruct mDefaultBatchStruct;

    /**
     * Filled alongside the detail list by the request-code 5 and 9 results, and indexed by the
     * same mEditPos on replace.
     */
    List<StockBaseBean> mStockBaseBeans;
    /**
     * The same list object is given to mRequest and to mAddAdapter. Additions go through
     * mRequest's getter, while the delete handler removes from this field directly.
     */
    List<StockOutDetailAddStruct> mStockOutDetailStructList;
    /**
     * Three watchers, one per quantity field. Each has its own field as source, the other two as
     * targets, and a mode number of 1, 2 or 3 for units, packs or containers.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * The product from ProductActivity or a scan. tv_ok compares its record quantity, less the
     * entered amount, against its lower quantity.
     */
    ProductStruct mCurrentProduct;
    /**
     * Bound in initView and unbound in onDestroy. On connect it registers webSocketCallback with
     * the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;

        }
    };

    /**
     * Messages are parsed on the UI thread. PdaConnected passes the PDA id to addSocketId.
     * PdaNotice with module 0 posts a notification that opens StockOutPickActivity, and module 1
     * opens InventoryActivity. Any other method or module is ignored.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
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
                            Intent intent = new Intent(StockOutAddActivity.this, StockOutPickActivity.class);
                            // The PendingIntent wraps an explicit intent for the target screen. It
                            // is handed to showNotification, so tapping the notification opens
                            // that screen.
                            PendingIntent pi = PendingIntent.getActivity(StockOutAddActivity.this, 0, intent, 0);
                            showNotification(StockOutAddActivity.this, "HT-智能仓储", "你有新的分拣任务", pi);
                            ToastUtil.show(StockOutAddActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockOutAddActivity.this, InventoryActivity.class);
                            PendingIntent pi = PendingIntent.getActivity(StockOutAddActivity.this, 0, intent, 0);
                            showNotification(StockOutAddActivity.this, "HT-智能仓储", "你有新的盘点任务", pi);
                            ToastUtil.show(StockOutAddActivity.this, "你有新的盘点任务");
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

        // Runs deleteSocketId on the UI thread, just as onMessage does its work there.
        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteSocketId();
                }
            });
        }
    };

    /**
     * Parallel arrays shown in the batch popup, kept index-aligned with each other. A single "无"
     * entry means no batch data, and the batch click handler refuses to open the popup then. A
     * list-row click sets this array to null, which also blocks the popup until a warehouse is
     * picked again.
     */
    private String[] batchNameList = {"无"};
    private String[] batchCountList = {"0"};
    /**
     * Created in initView. Every network callback posts its UI work through it.
     */
    Handler mHandler;

    /**
     * Shows the save result. The screen closes only on an Ok status, but the status name and
     * server text are toasted either way.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mStockOutAddResponse.getStatus().equals(ExecuteStatus.Ok)) {
                finish();
            }

            ToastUtil.show(StockOutAddActivity.this, mStockOutAddResponse.getStatus().getTypeName() + ":" + mStockOutAddResponse.getText());
        }
    };

    /**
     * Layout resource for this screen.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_out_add;
    }

    /**
     * pvTime writes a full date-time into tv_date, and pvProductionDate writes a date only into
     * tv_production_date. Each picker receives the view passed to show() as v and casts it to
     * TextView.
     */
    TimePickerView pvTime;
    TimePickerView pvProductionDate;

    /**
     * Collects the stock-out type, the detail rows and the remark. postDatas serialises it as a
     * whole.
     */
    StockOutAddRequest mRequest;
    StockOutAddResponse mStockOutAddResponse;

    StockOutAddAdapter mAddAdapter;

    /**
     * Empty. All setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * Time of the last accepted scan request in epoch milliseconds. startDecode uses it for the
     * 2000 ms throttle.
     */
    private long lastClick;

    /**
     * Sets up the screen in order. It binds the WebSocket service, reads the intent extras, and
     * sets the initial visibility: the batch is shown read-only, while plan, difference and code
     * are hidden. It then builds both pickers, the reason drop-down and the three quantity
     * watchers, creates the handler, request and list, and wires the list's click and long-click
     * handlers.
     */
    @Override
    protected void initView() {
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
        mStockType = getIntent().getIntExtra("type", 0);
        mGlossary = getIntent().getIntExtra("glossary", 0);
        mSelectType = getIntent().getIntExtra("selectType",0);
        String title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            titletv.setText(title);
        }

        tvCustomerName.setHint("");

        // The order date starts as the current time and can be changed through pvTime.
        tvDate.setText(Helper.getStringDatetime(new Date()));

        // Batches can only be chosen from the popup via the read-only view. The editable batch
        // row, plan, difference and code rows stay hidden.
        llBatchEditDisable.setVisibility(View.VISIBLE);
        llBatch.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        llPlan.setVisibility(View.GONE);
        llCode.setVisibility(View.GONE);

        selectedBatch = new ArrayList<>();

        // Both pickers open on the current time and are limited to the same fixed start and end
        // range.
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);

        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Same as pvTime, but the type flags keep only year, month and day, and the chosen value
        // is formatted with getStringDate.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        // A chosen reason goes into the field text and into the current row, and tv_ok reads the
        // field text again when saving.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mStockOutDetailStruct.setReason(rs);
            }
        });

        if (mStockType != 4) {
            llReason.setVisibility(View.GONE);
        }

        // The watchers are built with factors of 1. A product or row selection later replaces
        // these through the watchers' setters.
        packQuantity = 1;
        containerQuantity = 1;

        tvBaozhuang.setText("");
        tvRongqi.setText("");

        // Each pair of targets is ordered so every field updates the other two. Shiji drives
        // baozhuang and rongqi, baozhuang drives shiji and rongqi, and rongqi drives shiji and
        // baozhuang.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1,
                packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2,
                packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3,
                packQuantity, containerQuantity);

        /* 输入框监听焦点，焦点在该框则该框去触发监听事件，其他框则不触发监听事件 */
        //实际数量
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Adding the watcher on focus and removing it on blur means programmatic setText
            // calls, like those in the list click handler, only run the watcher of the focused
            // field.
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvShiji != null) {
                    if (b) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        //失去焦点
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        //包装数量
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b) {
                        tvBaozhuang.addTextChangedListener(textWatch2);

                    } else {
                        //失去焦点
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });
        //容器数量
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvRongqi != null) {
                    if (b) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        //失去焦点
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });

        // mHandler must exist before any network call or scan can post to it. The request gets its
        // type and the shared list before the adapter is attached.
        mHandler = new Handler();
        mRequest = new StockOutAddRequest();
        mStockOutDetailStructList = new ArrayList<>();
        mStockBaseBeans = new ArrayList<>();
        mRequest.setStockOutType(mStockType);
        mRequest.setStockOutDetailStructList(mStockOutDetailStructList);

        mAddAdapter = new StockOutAddAdapter(mStockOutDetailStructList, this);
        stockInAddLv.setAdapter(mAddAdapter);
        // Loads a row into the form for editing. It remembers the row position, points
        // mStockOutDetailStruct at the row object and shows its stored quantities. It then
        // recomputes packs and containers with floor division and hands the row's factors and plan
        // to the watchers.
        stockInAddLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditPos = position;

                // Nulling the name array makes the batch click handler show its no-data notice
                // until the warehouse is chosen again for this row.
                batchNameList = null;

                StockOutDetailAddStruct stockOutDetailStruct = mStockOutDetailStructList.get(position);
                mStockOutDetailStruct = stockOutDetailStruct;
                if (stockOutDetailStruct != null) {
                    tvName.setText(stockOutDetailStruct.getProductName());
                    tvWarehouse.setText(stockOutDetailStruct.getWarehouseName());
                    tvPlan.setText(String.valueOf(stockOutDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(stockOutDetailStruct.getQuantityFact()));
                    tvDiffer.setText(String.valueOf(stockOutDetailStruct.getQuantityDiffer()));

                    tvModel.setText(stockOutDetailStruct.getProductModel());

                    mDefaultBatchStruct = stockOutDetailStruct.getBatchNumberStruct();
                    // Uses the same "number||quantity" format as the warehouse result, which tv_ok
                    // splits back apart.
                    tvBatchEditDisable.setText(stockOutDetailStruct.getBatchNumberStruct().getBatchNumber()+"||"+stockOutDetailStruct.getBatchNumberStruct().getInventoryQuantity());

                    // The row's own product factors, forced to at least 1 before dividing, so the
                    // else branches below do not run with these values.
                    packQuantity = stockOutDetailStruct.getPackQuantity();
                    containerQuantity = stockOutDetailStruct.getContainerQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }

                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }

                    if (packQuantity != 0) {
                        // Example: a fact quantity of 25 with a pack factor of 10 gives floor(2.5)
                        // = 2.0, shown as "2.0" because String.valueOf prints a double.
                        String baoz = String.valueOf(Math.floor(stockOutDetailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }

                    if (containerQuantity != 0) {
                        // With a container factor stored as 0 and forced to 1, a fact quantity of
                        // 25 shows as "25.0".
                        String rq = String.valueOf(Math.floor(stockOutDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }

                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);

                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);

                    // The watchers receive the row's planned quantity as well as its factors.
                    textWatch1.setPlanQuantity(stockOutDetailStruct.getQuantityPlan());
                    textWatch2.setPlanQuantity(stockOutDetailStruct.getQuantityPlan());
                    textWatch3.setPlanQuantity(stockOutDetailStruct.getQuantityPlan());

                }
            }
        });

        // Asks for confirmation, then deletes the row and keeps mEditPos pointing at the same row.
        // Returning true consumes the long press, so the item click handler does not also fire.
        stockInAddLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new NoticeDialog(StockOutAddActivity.this, "确定要删除该记录吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        StockOutDetailAddStruct removed = mStockOutDetailStructList.remove(position);
                        // Example: with row 4 under edit, deleting row 4 resets mEditPos to -1,
                        // and deleting row 2 moves it to 3. Deleting a later row leaves it
                        // unchanged.
                        if (mEditPos == position) {
                            mEditPos = -1;
                        } else if (mEditPos > position) {
                            mEditPos--;
                        }
                        // Removes only the first entry matching both product id and batch number,
                        // so that batch appears again in this product's popup.
                        if (removed != null && removed.getBatchNumberStruct() != null) {
                            String removedBatch = removed.getBatchNumberStruct().getBatchNumber();
                            for (int i = 0; i < selectedBatch.size(); i++) {
                                StockOutSelectedBatchVM vm = selectedBatch.get(i);
                                if (vm.getProductId() != null && vm.getProductId().equals(removed.getProductId())
                                        && vm.getBatchNum() != null && vm.getBatchNum().equals(removedBatch)) {
                                    selectedBatch.remove(i);
                                    break;
                                }
                            }
                        }
                        // The count is read after the removal, so it shows the new size.
                        tvCount.setText("已选择产品(" + mRequest.getStockOutDetailStructList().size() + ")");
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setStockOutDetailStructList(mStockOutDetailStructList);
                    }
                }).show();
                return true;
            }
        });
    }

    /**
     * Undoes the bindService call made in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    /**
     * Shows a popup of batches from mBatchList that the current product has not already used, with
     * each batch's inventory count. The window is dimmed to 0.75 alpha until the popup is
     * dismissed. If every batch is already used, the arrays are left unchanged and the popup shows
     * their previous contents.
     */
    private void showBatchDialog() {
        // The layout is inflated with the application context held by BaseApplication, with no
        // parent view.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout llOutside = (LinearLayout) contentView.findViewById(R.id.ll_batch_list);

        /* 设置背景颜色变暗 */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.75f;
        getWindow().setAttributes(lp);

        List<String> unSelectedBatchs = new ArrayList<>();
        List<String> unSelectedBatchCount = new ArrayList<>();

        List<String> cProductSelectedBatchs = new ArrayList<>();

        // Collects this product's used batch numbers. Example: mBatchList holds A, B and C, and
        // selectedBatch holds product P with batch B; when the current row is product P, B is
        // collected and only A and C are offered.
        for (StockOutSelectedBatchVM stockOutSelectedBatchVM : selectedBatch) {
            if (mStockOutDetailStruct != null) {
                tvName.getText().toString();
                String id = mStockOutDetailStruct.getProductId();
                if (!StringUtil.isEmpty(id)) {
                    if (stockOutSelectedBatchVM.getProductId().equals(id)) {
                        for (BatchNumberStruct batchNumberStruct : mBatchList) {
                            if (batchNumberStruct.getBatchNumber().equals(stockOutSelectedBatchVM.getBatchNum())) {
                                cProductSelectedBatchs.add(batchNumberStruct.getBatchNumber());
                            }
                        }
                    }
                }
            }
        }

        for (BatchNumberStruct batchNumberStruct : mBatchList) {
            if (cProductSelectedBatchs.contains(batchNumberStruct.getBatchNumber())) {
                continue;
            }
            unSelectedBatchs.add(batchNumberStruct.getBatchNumber());
            unSelectedBatchCount.add(String.valueOf(batchNumberStruct.getInventoryQuantity()));
        }

        // Copies the filtered lists into fresh arrays at the same indices, keeping each name next
        // to its count.
        if (unSelectedBatchs.size() > 0) {
            String[] batchNameListTemp = new String[unSelectedBatchs.size()];
            String[] batchCountListTemp = new String[unSelectedBatchCount.size()];

            int index = 0;
            for (String batchName : unSelectedBatchs) {
                batchNameListTemp[index] = batchName;
                index++;
            }

            index = 0;
            for (String batchCount : unSelectedBatchCount) {
                batchCountListTemp[index] = batchCount;
                index++;
            }

            batchNameList = batchNameListTemp;
            batchCountList = batchCountListTemp;
        }

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        // The adapter shows each batch name with the count at the same index.
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, batchNameList,batchCountList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rs = batchNameList[position];
                // The display text is name, then "||", then count: batch "A" with count "50.0"
                // shows "A||50.0".
                tvBatchEditDisable.setText(rs+"||"+batchCountList[position]);
                // A list entry is split on "||" only when the name itself contains it.
                String[] strings = rs.split("\\|\\|");
                if(strings.length > 1){
                    mDefaultBatchStruct.setBatchNumber(strings[0]);
                    mStockOutDetailStruct.setBatchNumber(strings[0]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[1]));
                }

                // The list may leave used batches out, so the chosen batch is found by its number;
                // it becomes the batch tv_ok checks the quantity against.
                if (mBatchList != null) {
                    // Compares each batch number with the plain list entry. If there are
                    // duplicates, the last match wins. If nothing matches, mDefaultBatchStruct and
                    // mInventoryQuantity keep their previous values.
                    for (BatchNumberStruct batchNumberStruct : mBatchList) {
                        if (batchNumberStruct.getBatchNumber().equals(rs)) {
                            mDefaultBatchStruct = batchNumberStruct;
                            mInventoryQuantity = batchNumberStruct.getInventoryQuantity();
                        }
                    }
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        // Restores full window alpha, undoing the dimming applied before the popup was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        // Placed at the bottom-left of the window that holds tvBatch.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * ButterKnife routes taps on all the listed views here, and the switch picks the action by
     * view id.
     */
    @OnClick({R.id.ll_back, R.id.tv_production_date, R.id.tv_date, R.id.tv_warehouse, R.id.tv_name,
            R.id.tv_reset, R.id.btn_save, R.id.tv_ok, R.id.ll_finish,R.id.tv_batch_edit_disable})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Leaving discards the unsaved rows, because nothing here stores them.
                new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;

            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;

            case R.id.tv_date:
                pvTime.show(tvDate);
                break;

            // Needs a product first, because the product id is passed to WarehouseActivity.
            // Request code 2 is handled in onActivityResult only when the result code is 1.
            case R.id.tv_warehouse:
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("产品名称为空", "请先选择产品再选择仓库");
                    return;
                }

                Intent intent;
                intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                intent.putExtra("productId", mStockOutDetailStruct.getProductId());
                intent.putExtra("stockType",1);
                startActivityForResult(intent, 2);


                break;
            // Starts a fresh row and leaves edit mode before ProductActivity opens, so the result
            // for request code 3 fills a new struct.
            case R.id.tv_name:// 选择产品

                mStockOutDetailStruct = new StockOutDetailAddStruct();
                mEditPos = -1;
                Intent intentP;
                intentP = new Intent();
                intentP.setClass(this, ProductActivity.class);
                intentP.putExtra("SelectType", mSelectType);
                startActivityForResult(intentP, 3);

                break;
            // Drops the current row object and clears the product fields and the customer name.
            // Rows already in the list stay.
            case R.id.tv_reset:
                mStockOutDetailStruct = new StockOutDetailAddStruct();
                productReset();
                tvCustomerName.setText("");
                break;
            // An empty list only shows a notice. Otherwise the remark is copied into the request
            // and the whole order is posted.
            case R.id.btn_save:
                if (mStockOutDetailStructList.size() == 0) {
                    new NoticeDialog(this, "请选择产品", "", "确定", new NoticeDialog.NoticeOnClick() {
                        @Override
                        public void onclick() {

                        }
                    }).show();
                    return;
                }

                if (StringUtil.isEmpty(tvRemark.getText().toString())) {
                    tvRemark.setText("");
                }

                mRequest.setRemark(tvRemark.getText().toString());

                postDatas();

                break;
            case R.id.tv_batch_edit_disable:
                // Opens the popup only when batch data exists. The name array is null after a list
                // click and holds the single "无" marker when the warehouse has no batches.
                if (batchNameList == null || batchNameList[0].equals("无")) {
                    showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                    break;
                }
                showBatchDialog();
                break;
            // Validates in order: warehouse, customer, quantity present, batch present, then
            // quantity no more than the batch inventory. The batch number and customer are written
            // to the row before the quantity checks, so a failed check can leave them already set.
            // Text that is still not a number once commas are removed makes parseDouble throw
            // NumberFormatException, which is not caught here.
            case R.id.tv_ok:
                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }

                if (StringUtil.isEmpty(tvCustomerName.getText().toString())) {
                    showNoticeDialog("客户名称为空", "请先选择客户再选择产品");
                    return;
                }

                if (StringUtil.isEmpty(tvBatchEditDisable.getText().toString())) {
                    mStockOutDetailStruct.setBatchNumber("");
                } else {
                    String batch = tvBatchEditDisable.getText().toString();
                    // Example: "B12||50.0" stores batch number "B12". Text without "||" is stored
                    // whole.
                    if (batch.contains("||")) {
                        String[] batchStrs = batch.split("\\|\\|");
                        mStockOutDetailStruct.setBatchNumber(batchStrs[(0)]);
                    } else {
                        mStockOutDetailStruct.setBatchNumber(tvBatchEditDisable.getText().toString());
                    }
                    mStockOutDetailStruct.setBatchNumberStruct(mDefaultBatchStruct);
                }

                mStockOutDetailStruct.setCustomerId(mTargetId);

                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }

                // Commas are removed first, so "1,250.5" parses to 1250.5.
                String shijiStr = tvShiji.getText().toString().trim().replace(",", "");

                double shiji = Double.parseDouble(shijiStr);

                if (mDefaultBatchStruct == null) {
                    showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                    return;
                }
                // Equality is allowed. An entry of 50 against an inventory of 50 passes, while
                // 50.5 is refused.
                if (shiji > mDefaultBatchStruct.getInventoryQuantity()) {
                    ToastUtil.showLong(this, "填写数量必须小于该批次的库存数量");
                    return;
                }
                mStockOutDetailStruct.setQuantityFact(shiji);

                // This is a warning only. With a record quantity of 100, an entry of 95 and a
                // lower limit of 10, 5 < 10 turns the fields red and shows a toast, but the row is
                // still added. productReset at the end of this branch sets the colours back.
                if (mCurrentProduct.getRecordQuantity() - shiji < mCurrentProduct.getLowerQuantity()) {
                    tvShiji.setTextColor(getResources().getColor(R.color.red));
                    tvBaozhuang.setTextColor(getResources().getColor(R.color.red));
                    tvRongqi.setTextColor(getResources().getColor(R.color.red));
                    ToastUtil.showLong(this, "库存低于可出库的下限库存");
                }

                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mStockOutDetailStruct.setReason("");
                } else {
                    mStockOutDetailStruct.setReason(etReason.getText().toString());
                }

                // An empty production date becomes a fixed date parsed from the literal. Otherwise
                // the field text goes through StringUtil.str2time.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        mStockOutDetailStruct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    mStockOutDetailStruct.setProductionDate(date);
                }
                // With mEditPos set by a list click, this replaces that row. With -1, it appends.
                if(mEditPos != -1){
                    mRequest.getStockOutDetailStructList().set(mEditPos, mStockOutDetailStruct);
                }else{
                    mRequest.getStockOutDetailStructList().add(mStockOutDetailStruct);
                }

                tvCount.setText("已选择产品(" + mRequest.getStockOutDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
                // Records the product and batch pair so later popups for the same product leave
                // this batch out. The batch number comes from mDefaultBatchStruct, not from the
                // text field.
                StockOutSelectedBatchVM stockOutSelectedBatchVM = new StockOutSelectedBatchVM();
                stockOutSelectedBatchVM.setBatchNum(mDefaultBatchStruct.getBatchNumber());
                stockOutSelectedBatchVM.setProductId(mStockOutDetailStruct.getProductId());
                stockOutSelectedBatchVM.setProductName(tvName.getText().toString());
                selectedBatch.add(stockOutSelectedBatchVM);

                // Clearing the customer means the next product needs a customer again, since both
                // startDecode and this branch check for one.
                productReset();
                tvCustomerName.setText("");
                break;
        }
    }

    /**
     * Clears the product, warehouse, batch text, quantities, unit labels, reason and production
     * date, and puts mEditPos back to -1. It leaves the customer, remark, order date,
     * mDefaultBatchStruct, the batch arrays and mStockOutDetailStruct untouched.
     */
    private void productReset() {
        mEditPos = -1;
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        tvBatchEditDisable.setText("");
        tvPlan.setText("");
        tvPlanUnit.setText("单位");
        tvShiji.setText("");
        tvShijiUnit.setText("单位");
        tvDiffer.setText("");
        tvDifferUnit.setText("单位");
        tvBaozhuang.setText("");
        tvBaozhuangUnit.setText("单位");
        tvRongqi.setText("");
        tvRongqiUnit.setText("单位");
        etReason.setText("");
        tvProductionDate.setText("");
        if (mStockType != 4) {
            llReason.setVisibility(View.GONE);
        }

        // Undoes the red colouring that tv_ok applies for the lower-limit warning.
        tvShiji.setTextColor(getResources().getColor(R.color.black666666));
        tvBaozhuang.setTextColor(getResources().getColor(R.color.black666666));
        tvRongqi.setTextColor(getResources().getColor(R.color.black666666));
    }

    /**
     * The customer id, taken from the customer picker (request 4) or the chosen product (request
     * 3). tv_ok copies it into each row.
     */
    String mTargetId;

    /**
     * Posts the whole order as JSON with dates in "yyyy-MM-dd HH:mm:ss" form, in the body and
     * again as the URL parameter. The response is handled in onLoadingDataSuccess.
     */
    private void postDatas() {
        UserManage mUserManage = UserManage.getInstance(this);

        // Protected fields of the request and its rows are left out of the JSON. This setting
        // replaces Gson's default exclusion of transient and static fields, so those are no longer
        // skipped.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(mRequest);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockOutAdd&&parameter=" + params;

        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.show(StockOutAddActivity.this, "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Runs on the OkHttp thread. It stores the parsed response in a field and lets mUpdateResults
     * act on it through mHandler.
     */
    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        mStockOutAddResponse = gson.fromJson(response, StockOutAddResponse.class);

        mHandler.post(mUpdateResults);
    }

    /**
     * Each request code accepts only its own result code. Customer is 4/4, added row is 5/6,
     * replaced row is 9/9, product is 3/3, and warehouse with batches is 2/1; any other pairing is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode != 4) {
                return;
            }

            if (data != null) {
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                if (customer != null) {
                    tvCustomerName.setText(customer.getCustomerName());
                    mTargetId = customer.getId();
                }
            }
        } else if (requestCode == 5) {
            if (resultCode != 6) {// 对方传回的值
                return;
            }
            if (data != null) {

                // Rows built from a StockBaseBean carry warehouse, plan, product, batch number,
                // reason and factors. They have no batch struct, customer or fact quantity.
                StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");

                StockOutDetailAddStruct stockOutDetailStruct = new StockOutDetailAddStruct();

                stockOutDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                stockOutDetailStruct.setQuantityPlan(stockBaseBean.getQuantityPlan());
                stockOutDetailStruct.setProductName(stockBaseBean.getProductName());
                stockOutDetailStruct.setProductId(stockBaseBean.getProductId());
                stockOutDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                stockOutDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                stockOutDetailStruct.setReason(stockBaseBean.getReason());
                stockOutDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                stockOutDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());
                mRequest.getStockOutDetailStructList().add(stockOutDetailStruct);
                mStockBaseBeans.add(stockBaseBean);
                tvCount.setText("已选择产品(" + mRequest.getStockOutDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 9) {
            if (resultCode != 9) {// 对方传回的值
                return;
            }
            if (data != null) {

                StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");

                StockOutDetailAddStruct stockOutDetailStruct = new StockOutDetailAddStruct();

                stockOutDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                stockOutDetailStruct.setQuantityPlan(stockBaseBean.getQuantityPlan());
                stockOutDetailStruct.setProductName(stockBaseBean.getProductName());
                stockOutDetailStruct.setProductId(stockBaseBean.getProductId());
                stockOutDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                stockOutDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                stockOutDetailStruct.setReason(stockBaseBean.getReason());
                stockOutDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                stockOutDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());
                // Both set calls need mEditPos to be a valid index in both lists. With -1, or an
                // index past the end of mStockBaseBeans, set throws IndexOutOfBoundsException.
                mRequest.getStockOutDetailStructList().set(mEditPos,stockOutDetailStruct);

                mStockBaseBeans.set(mEditPos, stockBaseBean);

                tvCount.setText("已选择产品(" + mRequest.getStockOutDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3) {
            if (resultCode != 3) {// 对方传回的值
                return;
            }
            if (data != null) {
                // The customer is taken from the product. The batch and warehouse fields are
                // cleared because they belonged to the previous product. Product details are
                // written into the fresh struct that the tv_name click created.
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                mCurrentProduct = product;

                tvCustomerName.setText(product.getCustomerName());
                mTargetId = product.getCustomerId();

                tvBatchEditDisable.setText("");
                tvWarehouse.setText("");

                tvName.setText(product.getProductName());
                tvModel.setText(product.getProductModel());
                tvCode.setText(product.getProductCode());

                tvShijiUnit.setText(product.getProductUnit());
                tvRongqiUnit.setText(product.getContainerUnit());
                tvBaozhuangUnit.setText(product.getPackUnit());

                mStockOutDetailStruct.setProductName(product.getProductName());
                mStockOutDetailStruct.setProductId(product.getId());
                mStockOutDetailStruct.setProductModel(product.getProductModel());
                mStockOutDetailStruct.setProductUnit(product.getProductUnit());

                // As with a scan, factors of 0 are stored as 1 in the row and the watchers.
                if (product.getContainerQuantity() == 0) {
                    product.setContainerQuantity(1);
                }

                if (product.getPackQuantity() == 0) {
                    product.setPackQuantity(1);
                }
                mStockOutDetailStruct.setPackQuantity(product.getPackQuantity());
                mStockOutDetailStruct.setContainerQuantity(product.getContainerQuantity());

                textWatch1.setContainerQuantity(product.getContainerQuantity());
                textWatch2.setContainerQuantity(product.getContainerQuantity());
                textWatch3.setContainerQuantity(product.getContainerQuantity());

                textWatch1.setPackQuantity(product.getPackQuantity());
                textWatch2.setPackQuantity(product.getPackQuantity());
                textWatch3.setPackQuantity(product.getPackQuantity());
            }
        } else if (requestCode == 2) {
            if (resultCode != 1) {// 对方传回的值
                return;
            }
            if (data != null) {
                // 获得传回的值
                String name = data.getStringExtra("name");
                // The selected warehouse's name and id, followed by its batch list for the current
                // product.
                String id = data.getStringExtra("id");
                mBatchList = (ArrayList) data.getSerializableExtra("batchList");
                if (mBatchList != null && mBatchList.size() > 0) {
                    // The first batch becomes the default. Example: batches A (50) and B (20) show
                    // "A||50.0", with name array {"A","B"} and count array {"50.0","20.0"}.
                    mDefaultBatchStruct = mBatchList.get(0);
                    tvBatchEditDisable.setText(mDefaultBatchStruct.getBatchNumber()+"||"+mDefaultBatchStruct.getInventoryQuantity());

                    int index = 0;
                    batchNameList = null;
                    batchNameList = new String[mBatchList.size()];
                    batchCountList = new String[mBatchList.size()];

                    for (BatchNumberStruct batchNumberStruct : mBatchList) {
                        batchNameList[index] = batchNumberStruct.getBatchNumber();
                        batchCountList[index] = String.valueOf(batchNumberStruct.getInventoryQuantity());
                        index++;
                    }
                } else {
                    // With no batches, the name and count arrays go back to the "无" marker and
                    // the default batch is cleared.
                    mDefaultBatchStruct = null;
                    // The batch text is cleared along with the default batch, so tv_ok's
                    // batch-presence check will fail until a warehouse with batches is chosen.
                    tvBatchEditDisable.setText("");
                    batchNameList = new String[]{"无"};
                    batchCountList = new String[]{"0"};
                }

                // Warehouse name and id go into the current row, which may be a list row if one
                // was clicked.
                tvWarehouse.setText(name);
                mStockOutDetailStruct.setWarehouseId(id);
                mStockOutDetailStruct.setWarehouseName(name);
            }
        }
    }

    /**
     * For BACK, the confirm dialog is shown and super is not called, so Activity's default key-up
     * handling does not close the screen. Only the dialog's confirm button finishes it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Kept in a field so the dialog's own click callback can dismiss it before finishing.
     */
    NoticeDialog nd = null;

    /**
     * Same confirm-and-finish dialog as the ll_back click. The dialog is dismissed first so it is
     * not left attached to a finishing activity.
     */
    public void backHandler() {
        nd = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                nd.dismiss();
                finish();
            }
        });
        nd.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and connects onViewClicked to this activity's views.
        ButterKnife.bind(this);

    }
}
