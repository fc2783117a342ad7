/*
 * Builds and submits a stock refund order. The type extra picks the flow: type 2 returns from a
 * customer and type 3 returns to a supplier. The user picks the party and then products, through
 * other activities or a barcode scan. The form is filled with warehouse, batch, quantities, reason
 * and production date, and 确定 adds each line to a list the request also holds.
 * mStockRefundDetailStruct is the line being edited, and mEditPos decides whether 确定 replaces a
 * line or appends one. Save serializes the request to the server, and type 2 first asks for a
 * driver in DriverActivity. A bound WebSocketService pushes task notices while the screen is open.
 */
package com.welnotec.wtms.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.entity.RefundDriverStruct;
import com.welnotec.wtms.model.entity.StockRefundDetailAddStruct;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.request.StockRefundAddRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockRefundAddResponse;
import com.welnotec.wtms.model.vm.StockOutSelectedBatchVM;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockRefundAddAdapter;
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
 * Most form state lives in fields, because results from the picker activities, the scanner and the
 * network arrive in separate callbacks and must meet in one StockRefundDetailAddStruct.
 */
public class StockRefundAddActivity extends BaseActivity {
    /**
     * Tag for every Log call in this screen.
     */
    static final String TAG = "StockRefundddActivity";

    @Override
    protected int getResouseId() {
        return R.layout.activity_stock_refund_add;
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_customer_name_label)
    TextView tvCustomerNameLabel;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    /**
     * Editable batch field used by type 2. It starts as the current time formatted by
     * StringUtil.time2strFomat, and productReset restores that default.
     */
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    /**
     * The plan quantity is hidden; the editing code copies a line's quantity into it but never
     * reads it back.
     */
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    /**
     * Actual quantity. On 确定 this text, with commas removed, becomes the line's quantity.
     */
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    /**
     * The difference row is hidden in initView and only ever cleared.
     */
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    /**
     * Pack count and container count. They are linked to tvShiji by the three FormatNumTextWatch
     * instances, using the current product's pack and container sizes.
     */
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_sn)
    EditText tvSn;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;

    /**
     * Full date-and-time picker used for the order date; it writes into whichever TextView is
     * passed to show().
     */
    TimePickerView pvTime;
    /**
     * Date-only picker for the production date; its text is parsed back with StringUtil.str2time
     * on 确定.
     */
    TimePickerView pvProductionDate;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.stock_in_add_lv)
    ListView stockInAddLv;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    /**
     * Read-only batch field that type 3 shows instead of llBatch. It holds
     * "batchNumber||inventory", and tapping it opens the batch popup.
     */
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;

    /**
     * Registered in onResume and unregistered in onPause; null means nothing is registered, which
     * guards against a second unregister.
     */
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * The first two constants build the IntentFilter for the wedge receiver. ACTION_START_DECODE
     * and ACTION_STOP_DECODE are the broadcasts startDecode and stopDecode send.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";

    /**
     * Refund flow from the "type" extra, default 0. The code branches on 2 (customer) and 3
     * (supplier); for any other value, save only copies remark and date and sends nothing.
     */
    int mRefundType;
    int mGlossary;
    /**
     * Forwarded unchanged to ProductActivity as "SelectType".
     */
    int mSelectType;
    /**
     * Index in mRefundDetailStructList of the line loaded for editing, or -1 when the form holds a
     * new line. 确定 replaces at this index or appends, and request code 9 replaces here too.
     */
    int mEditPos = -1;
    String mTargetId;
    /**
     * Inventory of the batch last chosen in the batch popup.
     */
    double mInventoryQuantity;
    /**
     * Beans from request codes 5 and 9, kept at the same indexes as the detail lines they
     * produced.
     */
    List<StockBaseBean> mStockBaseBeans;
    Handler mHandler;
    /**
     * Holds the party id, date, remark, stock type, driver id and the detail list. It is recreated
     * whenever a new customer or supplier is picked.
     */
    StockRefundAddRequest mRequest;
    StockRefundAddResponse mStockRefundAddResponse;
    /**
     * Batch that 确定 checks the type 3 quantity against. It is set to the first batch of a
     * warehouse result or to the batch picked in the popup, and set to null when the warehouse has
     * no batches, which blocks 确定.
     */
    BatchNumberStruct mDefaultBatchStruct;
    /**
     * First product from the last scan query, read by mUpdateProductResults on the main thread.
     */
    ProductStruct mScanProductStruct;
    /**
     * Line currently being built or edited. Picking a product, reset and a scan result create a
     * new one. A list click points it at the listed object itself, so changes made before 确定 alter
     * that line in place.
     */
    StockRefundDetailAddStruct mStockRefundDetailStruct;
    /**
     * The same list object is shown by mAddAdapter and set on mRequest, so adding, removing or
     * clearing it updates both. Only notifyDataSetChanged is needed to refresh the view.
     */
    List<StockRefundDetailAddStruct> mRefundDetailStructList;
    StockRefundAddAdapter mAddAdapter;
    private BarcodeManager mBarcodeManager;

    /**
     * Units per pack and per container. They start at 1, and any zero size is forced to 1 before
     * use, so divisions by them stay defined.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    private double planQuantity = 1;

    /**
     * Choices for the reason drop-down; a pick writes the text into the field and into the current
     * line.
     */
    private String[] reasons = {"人工失误", "产品破损"};
    /**
     * 扫码
     */
    private ReadListener readListener;
    /**
     * Kept as fields so onPause can remove exactly the listener objects initScan registered.
     */
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;

    /**
     * Each watcher watches one of the three quantity fields and writes the other two. It is
     * attached only while its field has focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * Created only for type 3. The batch popup skips batches recorded here for the current
     * product. That popup opens only from the read-only batch field, which only type 3 shows.
     */
    List<StockOutSelectedBatchVM> selectedBatch;
    /**
     * Batches returned by the warehouse picker for type 3. They are the source of batchNameList,
     * of the popup rows and of mDefaultBatchStruct.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * Takes the service from its LocalBinder and installs webSocketCallback, so pushed messages
     * reach this screen. The reference is cleared when the service disconnects.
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

    /**
     * Every handler that updates the UI goes through runOnUiThread, because it changes views,
     * shows notifications or makes socket-id calls.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each message is JSON for WebSocketInfoVM. "PdaConnected" registers the
                    // pushed PDA id, and "PdaNotice" shows a notification and a toast: module 0
                    // opens StockOutPickActivity and module 1 opens InventoryActivity. Other
                    // methods and modules are ignored.
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if(webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if(webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if(webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockRefundAddActivity.this,StockOutPickActivity.class);
                            // The PendingIntent uses request code 0 and no flags, so tapping the
                            // notification starts the pick screen.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundAddActivity.this, 0,
                                    intent, 0);
                            showNotification(StockRefundAddActivity.this,"HT-智能仓储","你有新的分拣任务",pendingIntent);
                            ToastUtil.show(StockRefundAddActivity.this,"你有新的分拣任务");
                        } else if(webSocketInfoVM.getParameter().getModule() == 1) {
                            Intent intent = new Intent(StockRefundAddActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockRefundAddActivity.this, 0,
                                    intent, 0);
                            showNotification(StockRefundAddActivity.this,"HT-智能仓储","你有新的盘点任务",pendingIntent);
                            ToastUtil.show(StockRefundAddActivity.this,"你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            System.out.println("连接成功");
        }

        // The socket id is deleted on the UI thread once the connection closes.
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
    protected void initView() {
        // Bound with BIND_AUTO_CREATE so the service starts if needed; onDestroy unbinds the same
        // connection.
        Intent webSocketIntent = new Intent(this, WebSocketService.class);
        bindService(webSocketIntent, serviceConnection, BIND_AUTO_CREATE);

        // All three extras default to 0 when absent.
        mRefundType = getIntent().getIntExtra("type", 0);
        mGlossary = getIntent().getIntExtra("glossary", 0);
        mSelectType = getIntent().getIntExtra("selectType", 0);

        // The layout's own title stays unless a non-empty "title" extra is passed.
        String title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            titletv.setText(title);
        }

        // Save parses this text back into the refund date, so it must stay in the
        // Helper.getStringDatetime format.
        tvDate.setText(Helper.getStringDatetime(new Date()));
        // By default the editable batch row is shown. Type 3 swaps in the read-only batch row,
        // relabels the party as a supplier and creates selectedBatch.
        llBatchEditDisable.setVisibility(View.GONE);
        llBatch.setVisibility(View.VISIBLE);
        if (mRefundType == 3) {
            tvCustomerNameLabel.setText("供应商");
            tvCustomerName.setHint("供应商名称");
            llBatchEditDisable.setVisibility(View.VISIBLE);
            llBatch.setVisibility(View.GONE);
            selectedBatch = new ArrayList<>();
        }

        llDiffer.setVisibility(View.GONE);
        tvBatch.setText(StringUtil.time2strFomat(new Date()));
        llPlan.setVisibility(View.GONE);
        llCode.setVisibility(View.GONE);

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so set(2013, 0, 23) is 23 January 2013 and set(2029, 11,
        // 28) is 28 December 2029. Both pickers are limited to that range.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The callback receives the view given to show(), here tvDate, cast back to a
                // TextView to write the picked date and time.
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        //时间选择器
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Same pattern as pvTime but written with Helper.getStringDate; the type array
                // below shows year, month and day only.
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


        // The reason drop-down. A tap copies the chosen text into the field and into the current
        // line, and 确定 copies the field text again.
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);

        etReason.setAdapter(adapter);
        etReason.setActivity(StockRefundAddActivity.this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mStockRefundDetailStruct.setReason(rs);
            }
        });
        // The reason row starts hidden and productReset hides it again.
        llReason.setVisibility(View.GONE);
        packQuantity = 1;
        containerQuantity = 1;

        tvBaozhuang.setText("");
        tvRongqi.setText("");

        // Each watcher gets its own field first, then the other two, a mode number and the current
        // pack and container sizes. The sizes are updated later through the setters, whenever a
        // product or list line is loaded.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2,packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3,packQuantity, containerQuantity);


        // A watcher is attached only while its field has focus. Text it writes into the other two
        // fields, and setText calls elsewhere, then do not fire those fields' watchers in turn.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(tvShiji!=null){
                    if(hasFocus){
                        tvShiji.addTextChangedListener(textWatch1);
                    }else{
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });

        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(tvBaozhuang!=null){
                    if(hasFocus){
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    }else{
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });

        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(tvRongqi!=null){
                    if(hasFocus){
                        tvRongqi.addTextChangedListener(textWatch3);
                    }else{
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });

        // The Handler belongs to the main looper; network callbacks post their results through it.
        mHandler = new Handler();
        mRequest = new StockRefundAddRequest();
        mRefundDetailStructList = new ArrayList<>();
        mStockBaseBeans = new ArrayList<>();
        // Provisional refund date. Save overwrites it from tvDate.
        mRequest.setRefundDate(new Date());
        mRequest.setStockRefundDetailStructList(mRefundDetailStructList);
        mAddAdapter = new StockRefundAddAdapter(mRefundDetailStructList, this);
        stockInAddLv.setAdapter(mAddAdapter);

        // Tapping a line loads it into the form. mEditPos makes the next 确定 replace that line
        // instead of appending.
        stockInAddLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditPos = position;
                StockRefundDetailAddStruct stockRefundDetailStruct = mRefundDetailStructList.get(position);
                mStockRefundDetailStruct = stockRefundDetailStruct;
                if (stockRefundDetailStruct != null) {
                    tvName.setText(stockRefundDetailStruct.getProductName());
                    tvWarehouse.setText(stockRefundDetailStruct.getWarehouseName());
                    // Plan and actual both show the saved quantity.
                    tvPlan.setText(String.valueOf(stockRefundDetailStruct.getQuantity()));
                    tvShiji.setText(String.valueOf(stockRefundDetailStruct.getQuantity()));

                    tvShijiUnit.setText(stockRefundDetailStruct.getProductUnit());
                    tvPlanUnit.setText(stockRefundDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockRefundDetailStruct.getProductUnit());
                    tvDiffer.setText("");
                    tvCode.setText(stockRefundDetailStruct.getProductCode());
                    tvModel.setText(stockRefundDetailStruct.getProductModel());
                    tvBatch.setText(stockRefundDetailStruct.getBatchNumber());
                    tvBatchEditDisable.setText(stockRefundDetailStruct.getBatchNumber()); // what 确定 takes for type 3

                    // The line's own product sizes. Zero sizes are forced to 1 before dividing, so
                    // the else branches below never run. For example, quantity 25 with pack size 10
                    // shows "2.0", because floor returns a double.
                    packQuantity = stockRefundDetailStruct.getPackQuantity();
                    containerQuantity = stockRefundDetailStruct.getContainerQuantity();
                    if(packQuantity == 0){
                        packQuantity = 1;
                    }
                    if(containerQuantity == 0){
                        containerQuantity = 1;
                    }

                    if(packQuantity != 0) {
                        String baoz = String.valueOf(Math.floor(stockRefundDetailStruct.getQuantity() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    if(containerQuantity != 0){
                        String rq = String.valueOf(Math.floor(stockRefundDetailStruct.getQuantity() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }

                    // The watchers take the loaded line's sizes, so the next edit converts with
                    // that product's sizes.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);

                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                }

            }
        });

        // A long press asks for confirmation and then deletes the line. mEditPos is kept pointing
        // at the same line: editing index 3 and deleting index 1 moves it to 2, and deleting the
        // edited line sets it to -1, so the next 确定 appends.
        stockInAddLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                NoticeDialog dialog = new NoticeDialog(StockRefundAddActivity.this, "确定要删除该记录吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        mRefundDetailStructList.remove(position);
                        if (mEditPos == position) {
                            mEditPos = -1;
                        } else if (mEditPos > position) {
                            mEditPos--;
                        }
                        // The count is read through mRequest, which holds the same list that was
                        // just changed.
                        tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setStockRefundDetailStructList(mRefundDetailStructList);
                    }
                });
                dialog.show();

                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initView, so the service connection is released with the
        // screen.
        unbindService(serviceConnection);
    }

    /**
     * 开始扫描
     */
    private void startDecode() {
        // Scanning needs a party first. A second start within 2000 ms is refused. For example,
        // with starts at 1000 ms and 2500 ms the gap is 1500 ≤ 2000, so the second is rejected,
        // and lastClick stays 1000 because it is updated only on success.
        if (StringUtil.isEmpty(tvCustomerName.getText().toString())) {
            showNoticeDialog("客户名称为空", "请先选择客户再选择产品");
            return;
        }
        if(System.currentTimeMillis() - lastClick <= 2000){
            ToastUtil.showLong(this,"请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Starts at 0, so the first start always passes the throttle.
     */
    private long lastClick = 0;

    /**
     * 结束扫描
     */
    private void stopDecode() {
        // Asks the decode service to stop scanning by broadcast.
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * 初始化扫码
     */
    private boolean initScan() {
        // Returns false unless getPhoneModel() is exactly "m71" and a BarcodeManager initializes.
        // Any exception while setting up also returns false, and in those cases no listeners are
        // registered.
        try {
            if (!getPhoneModel().equals("m71")) {
                return false;
            }
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            this.mBarcodeManager = localBarcodeManager;

            // Each decoded barcode clears the form and is sent as a product keyword query.
            this.readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {

                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    String str = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + str);
                    String dStr = decodeResult.getText();
                    // Line breaks are stripped before querying: "ABC123\n" becomes "ABC123".
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }

                    productReset();
                    queryProduct(dStr);

                }
            };
            this.startListener = new StartListener() {
                @Override
                public void onScanStarted() {
                    Log.e(TAG, "onstart   BarcodeID");
                }
            };
            this.stopListener = new StopListener() {
                @Override
                public void onScanStopped() {
                    Log.e(TAG, "onstop   BarcodeID");
                }
            };
            this.timeoutListener = new TimeoutListener() {
                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "onTimeout   BarcodeID");
                }
            };
            // Registered here and removed one by one in onPause before the manager is released.
            mBarcodeManager.addReadListener(this.readListener);
            mBarcodeManager.addStartListener(this.startListener);
            mBarcodeManager.addStopListener(this.stopListener);
            mBarcodeManager.addTimeoutListener(this.timeoutListener);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // initScan runs on every resume because onPause releases the manager and sets it to null.
        // The receiver is registered on the application context, and onPause unregisters it on the
        // same context.
        super.onResume();
        initScan();
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Decoding is stopped and the listeners removed before release. The field is then set
            // to null so the next onResume builds a fresh manager. Exceptions are swallowed so the
            // receiver below is still unregistered.
            if (this.mBarcodeManager != null) {
                this.mBarcodeManager.stopDecode();
                this.mBarcodeManager.removeReadListener(this.readListener);
                this.mBarcodeManager.removeStartListener(this.startListener);
                this.mBarcodeManager.removeStopListener(this.stopListener);
                this.mBarcodeManager.removeTimeoutListener(this.timeoutListener);
                this.mBarcodeManager.release();
                this.mBarcodeManager = null;
            }
        } catch (Exception e) {
        }
        // The null check keeps a second onPause from unregistering twice, which would throw
        // IllegalArgumentException.
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }

    final Runnable mUpdateProductResults = new Runnable() {
        @Override
        public void run() {
            // Starts a new line from the scanned product. Zero sizes are forced to 1 and pushed to
            // the watchers. No warehouse is set, so 确定 still needs one to be picked.
            if (mScanProductStruct != null) {
                mStockRefundDetailStruct = new StockRefundDetailAddStruct();
                tvName.setText(mScanProductStruct.getProductName());
                tvModel.setText(mScanProductStruct.getProductModel());
                tvCode.setText(mScanProductStruct.getProductCode());
                tvShijiUnit.setText(mScanProductStruct.getProductUnit());
                tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
                tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());

                mStockRefundDetailStruct.setProductName(mScanProductStruct.getProductName());
                mStockRefundDetailStruct.setProductId(mScanProductStruct.getId());
                mStockRefundDetailStruct.setProductModel(mScanProductStruct.getProductModel());
                mStockRefundDetailStruct.setProductCode(mScanProductStruct.getProductCode());
                mStockRefundDetailStruct.setProductUnit(mScanProductStruct.getProductUnit());

                if(mScanProductStruct.getContainerQuantity() == 0){
                    mScanProductStruct.setContainerQuantity(1);
                }

                if(mScanProductStruct.getPackQuantity() == 0){
                    mScanProductStruct.setPackQuantity(1);
                }
                mStockRefundDetailStruct.setPackQuantity(mScanProductStruct.getPackQuantity());
                mStockRefundDetailStruct.setContainerQuantity(mScanProductStruct.getContainerQuantity());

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
     * 扫描查询产品
     *
     * @param keyword barcode
     */
    private void queryProduct(String keyword) {
        // Type 3 queries by supplier id and any other type by customer id; with no id, only a
        // toast is shown and nothing is sent.
        UserManage mUserManage = UserManage.getInstance(this);
        String tokenId = mUserManage.getTokenId();

        String partyId = mRefundType == 3 ? mRequest.getProviderId() : mRequest.getCustomerId();
        if (StringUtil.isEmpty(partyId)) {
            ToastUtil.showLong(this, "请先选择客户");
            return;
        }

        // The scan text is sent as the product name on page 0. The same JSON goes both in the body
        // and in the URL's parameter value.
        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setCustomerId(partyId);
        request.setProductName(keyword);
        request.setPage(0);

        String params = "";
        Gson gson = new Gson();
        params = gson.toJson(request).toString();
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + tokenId + "&method=CustomerProductQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string and handed on. onLoadingProductDataSuccess touches
                // no views and reaches them only through mHandler.
                onLoadingProductDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 扫码查询产品返回
     *
     * @param response
     */
    protected void onLoadingProductDataSuccess(String response) {
        // Dates are read as "yyyy-MM-dd HH:mm:ss". Only an Ok status with at least one product has
        // an effect, and then the first product is used. Any other response is ignored.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        CustomerProductQueryResponse beans = gson.fromJson(response, CustomerProductQueryResponse.class);
        if (beans.getStatus().equals(ExecuteStatus.Ok)) {
            if (beans.getProductStructList() != null && beans.getProductStructList().size() > 0) {
                mScanProductStruct = beans.getProductStructList().get(0);
                mHandler.post(mUpdateProductResults);
            }
        }
    }

    /**
     * Empty BaseActivity hook; all setup runs in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * 批次
     */
    private String[] batchNameList = {"无"};
    /**
     * Inventory counts in the same order as batchNameList; only showBatchDialog replaces them.
     */
    private String[] batchCountList = {"0"};

    /**
     * 保存
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
            // On Ok the screen closes. In every case a toast shows the status name and the server
            // text.
            if (mStockRefundAddResponse.getStatus().equals(ExecuteStatus.Ok)) {
                finish();
            }
            ToastUtil.show(StockRefundAddActivity.this, mStockRefundAddResponse.getStatus().getTypeName() + ":" + mStockRefundAddResponse.getText());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every @BindView field and the @OnClick handler to this layout.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * All clicks on the form go through this one handler, keyed by view id.
     */
    @OnClick({R.id.ll_back, R.id.btn_save, R.id.tv_date, R.id.tv_customer_name,R.id.tv_name,
            R.id.tv_warehouse, R.id.tv_ok, R.id.tv_reset, R.id.tv_batch_edit_disable,R.id.tv_production_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving needs at least one line.
                if (mRefundDetailStructList.size() == 0) {
                    NoticeDialog dialog = new NoticeDialog(this, "请选择产品", "", "确定", new NoticeDialog.NoticeOnClick() {
                        @Override
                        public void onclick() {

                        }
                    });
                    dialog.show();
                    return;
                }

                if (StringUtil.isEmpty(tvRemark.getText().toString())) {
                    tvRemark.setText("");
                }
                // Remark and date are copied from the form only at save time.
                mRequest.setRemark(tvRemark.getText().toString());
                mRequest.setRefundDate(StringUtil.str2time(tvDate.getText().toString()));
                // Type 2 sends stock type 0 and first opens the driver picker with request code 6;
                // the post happens when the driver comes back. Type 3 sends stock type 1 and posts
                // at once.
                if(mRefundType == 2){
                    mRequest.setStockType(0);

                    Intent intentWharf = new Intent();
                    intentWharf.setClass(getActivity(), DriverActivity.class);
                    startActivityForResult(intentWharf, 6);
                } else if(mRefundType == 3) {
                    //从供应商退货不需要司机信息
                    mRequest.setStockType(1);
                    postDatas();
                }
                break;
            case R.id.ll_back:
                //返回上级
                NoticeDialog dialog = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                });
                dialog.show();
                break;
            // Both pickers use request code 4. onActivityResult tells them apart by the "customer"
            // or "provider" extra.
            case R.id.tv_customer_name:
                //选择客户或者供应商
                if(mRefundType == 2){
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), CustomerActivity.class);
                    startActivityForResult(intent0, 4);
                } else if (mRefundType == 3) {
                    Intent intent0 = new Intent();
                    intent0.setClass(getActivity(), ProviderActivity.class);
                    startActivityForResult(intent0, 4);
                }
                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            case R.id.tv_name:
                //选择产品
                if(mRefundType == 2) {
                    if (StringUtil.isEmpty(tvCustomerName.getText().toString())) {
                        showNoticeDialog("客户名称为空", "请先选择客户再选择产品");
                        return;
                    }
                } else if (mRefundType == 3){
                    if (StringUtil.isEmpty(tvCustomerName.getText().toString())) {
                        showNoticeDialog("供应商名称为空", "请先选择供应商再选择产品");
                        return;
                    }
                }
                // A fresh line with mEditPos -1, so the picked product starts a new line rather
                // than editing a listed one.
                mStockRefundDetailStruct = new StockRefundDetailAddStruct();
                mEditPos = -1;
                Intent intentP = new Intent();
                intentP.setClass(this, ProductActivity.class);
                    intentP.putExtra("SelectType", mSelectType);
                // For both types the party id is sent under the key "CustomerId".
                if(mRefundType == 2) {
                    intentP.putExtra("CustomerId", mRequest.getCustomerId());
                } else if(mRefundType == 3) {
                    intentP.putExtra("CustomerId", mRequest.getProviderId());
                }
                startActivityForResult(intentP, 3);

                break;
            case R.id.tv_warehouse:
                //选择仓库
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("产品名称为空", "请先选择产品再选择仓库");
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                intent1.putExtra("productId", mStockRefundDetailStruct.getProductId());

                // stockType 0 or 1 matches the stock type that save sends for type 2 or 3.
                if(mRefundType == 2) {
                    intent1.putExtra("stockType", 0);
                } else if(mRefundType == 3) {
                    intent1.putExtra("stockType", 1);
                }
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_ok:
                // 确定 checks in order: warehouse, quantity, commas, and for type 3 the batch limit.
                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }

                if(StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空","");
                    return;
                }

                // Thousands separators are stripped so parseDouble accepts the text: "1,250.5"
                // becomes "1250.5".
                if (tvShiji.getText().toString().contains(",")) {
                    String shijiStr = tvShiji.getText().toString().trim();
                    shijiStr = shijiStr.replace(",", "");
                    tvShiji.setText(shijiStr);
                }

                // Type 3 needs a batch, and a quantity above its inventory is refused. Equal
                // passes: with inventory 40, entering 40 is accepted and 40.5 is not.
                if(mRefundType == 3) {//从供应商退货需要控制数量不能超过库存
                    if (mDefaultBatchStruct == null) {
                        showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                        return;
                    }
                    double shiji = Double.parseDouble(tvShiji.getText().toString());
                    if(shiji > mDefaultBatchStruct.getInventoryQuantity()) {
                        ToastUtil.showLong(this,"填写数量必须小于该批次的库存数量");
                        return;
                    }
                }

                mStockRefundDetailStruct.setQuantity(Double.parseDouble(tvShiji.getText().toString()));

                if(StringUtil.isEmpty(etReason.getText().toString())){
                    mStockRefundDetailStruct.setReason("");
                } else {
                    mStockRefundDetailStruct.setReason(etReason.getText().toString());
                }

                // The stored batch is the text before the first "||", so the display form
                // "B01||40.0" saves as "B01". Text without "||" is saved whole, and empty text
                // saves "".
                if(mRefundType == 2) {
                    if (StringUtil.isEmpty(tvBatch.getText().toString())) {
                        mStockRefundDetailStruct.setBatchNumber("");
                    } else {
                        String batch = tvBatch.getText().toString();
                        if (batch.contains("||")) {
                            String[] batchStrs = batch.split("\\|\\|");
                            mStockRefundDetailStruct.setBatchNumber(batchStrs[0]);
                        } else {
                            mStockRefundDetailStruct.setBatchNumber(tvBatch.getText().toString());
                        }
                    }
                } else if(mRefundType == 3){
                    if (StringUtil.isEmpty(tvBatchEditDisable.getText().toString())) {
                        mStockRefundDetailStruct.setBatchNumber("");
                    } else {
                        String batch = tvBatchEditDisable.getText().toString();
                        if (batch.contains("||")) {
                            String[] batchStrs = batch.split("\\|\\|");
                            mStockRefundDetailStruct.setBatchNumber(batchStrs[0]);
                        } else {
                            mStockRefundDetailStruct.setBatchNumber(tvBatchEditDisable.getText().toString());
                        }
                    }
                }

                // With no production date the line gets the fixed value 1900-01-01 00:00:00;
                // otherwise the picked text is parsed with StringUtil.str2time.
                if(StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    Date d = null;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        d = sdf.parse("1900-01-01 00:00:00");
                        mStockRefundDetailStruct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    mStockRefundDetailStruct.setProductionDate(date);
                }

                // Replaces the edited line or appends a new one. productReset then clears the form
                // but keeps the same struct; picking a product, reset and a scan create a new one.
                if (mEditPos != -1) {
                    mRequest.getStockRefundDetailStructList().set(mEditPos, mStockRefundDetailStruct);
                } else {
                    mRequest.getStockRefundDetailStructList().add(mStockRefundDetailStruct);
                }
                tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
                productReset();
                break;
            case R.id.tv_reset:
                //重置
                mStockRefundDetailStruct = new StockRefundDetailAddStruct();
                productReset();
                break;
            case R.id.tv_batch_edit_disable:
                // The popup opens only once batchNameList holds names from a warehouse result.
                if (batchNameList != null && !batchNameList[0].equals("无")) {
                    showBatchDialog();
                } else {
                    showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                }

                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all product fields and sets mEditPos to -1, so the next 确定 appends. The party, the
     * line list and mStockRefundDetailStruct are left as they are.
     */
    private void productReset() {
        mEditPos = -1;
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        tvBatch.setText(StringUtil.time2strFomat(new Date()));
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
        llReason.setVisibility(View.GONE);
        tvProductionDate.setText("");
        tvBatchEditDisable.setText("");
    }

    /**
     * 批次信息
     */
    private void showBatchDialog() {
        // Dims the window to alpha 0.75 and restores 1 on dismiss. The popup lists the batches of
        // mBatchList that selectedBatch does not record for the current product id.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context)
                .inflate(R.layout.pp_batch, null);
        //1.创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_batch_list);

        //2.获取Window的属性,然后修改其透明度,再设置回去
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.75f;
        getWindow().setAttributes(lp);

        List<String> unSelectedBatchs = new ArrayList<>();
        List<String> unSelectedBatchCount = new ArrayList<>();
        List<String> cProductSelectedBatchs = new ArrayList<>();
        // Collects the batch numbers already recorded for this product that also exist in
        // mBatchList.
        for (StockOutSelectedBatchVM stockOutSelectedBatchVM : selectedBatch) {
            if(mStockRefundDetailStruct != null) {
                String name = tvName.getText().toString();
                String id = mStockRefundDetailStruct.getProductId();
                if(!StringUtil.isEmpty(id)) {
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
        //遍历当前仓库产品的batch
        for (BatchNumberStruct batchNumberStruct : mBatchList) {
            if (cProductSelectedBatchs.contains(batchNumberStruct.getBatchNumber())) {
                continue;
            }
            unSelectedBatchs.add(batchNumberStruct.getBatchNumber());
            unSelectedBatchCount.add(String.valueOf(batchNumberStruct.getInventoryQuantity()));
        }
        // The arrays are replaced only when at least one batch remains; otherwise the popup shows
        // the previous arrays.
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

        CustomArrayAdapter adapter = new CustomArrayAdapter(this, batchNameList, batchCountList);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field gets "name||count", which 确定 splits back to the name.
                String rs = batchNameList[position];
                tvBatchEditDisable.setText(rs + "||" + batchCountList[position]);
                // A list entry is split on "||" only when the name itself contains it.
                String[] strings = rs.split("\\|\\|");
                if (strings.length > 1) {
                    mDefaultBatchStruct.setBatchNumber(strings[0]);
                    mDefaultBatchStruct.setInventoryQuantity(Double.parseDouble(strings[1]));
                }

                // The list may leave used batches out, so the chosen batch is found by its number;
                // it becomes the batch tv_ok checks the quantity against.
                if(mBatchList != null) {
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
        //3.设置PopupWindow的属性
        //设置焦点
        popupWindow.setFocusable(true);
        //设置消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored to tvBatch's window at bottom-left with no offset.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    private void postDatas() {
        UserManage mUserManage = UserManage.getInstance(this);
        String tokenId = mUserManage.getTokenId();

        String params = "";
        // Dates are written as "yyyy-MM-dd HH:mm:ss". Only protected fields are left out, because
        // passing a modifier list replaces Gson's default skipping of static and transient fields.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .excludeFieldsWithModifiers(Modifier.PROTECTED)
                .create();
        params = gson.toJson(mRequest).toString();
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + tokenId + "&method=StockRefundAdd&&parameter=" + params;
        // The body goes to onLoadingDataSuccess. On a network failure a toast is posted to the
        // main thread, and the screen stays open.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(StockRefundAddActivity.this, "网络异常，保存失败");
                    }
                });
            }
        });
    }

    protected void onLoadingDataSuccess(String response) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // The parsed response is stored in a field, because the posted mUpdateResults reads it
        // later.
        mStockRefundAddResponse = gson.fromJson(response, StockRefundAddResponse.class);
        mHandler.post(mUpdateResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 4 party, 5 append a bean line, 9 replace at mEditPos, 2 warehouse, 3
        // product, 6 driver. Each also expects a specific result code.
        if (requestCode == 4) {
            if (resultCode == 4) {
                if (data != null) {
                    // A new customer starts a new request, dropping any earlier party, remark,
                    // stock type and driver. The shared list is cleared and attached again. The
                    // refund date is left unset here until save copies it from tvDate.
                    CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                    if (customer != null) {
                        tvCustomerName.setText(customer.getCustomerName());
                        mRequest = new StockRefundAddRequest();
                        mRequest.setCustomerId(customer.getId());
                        productReset();
                        mRefundDetailStructList.clear();
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setStockRefundDetailStructList(mRefundDetailStructList);
                        tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                    }
                    // The same reset for a supplier, keeping its id as the provider id.
                    ProviderStruct providerStruct = (ProviderStruct) data.getSerializableExtra("provider");
                    if (providerStruct != null) {
                        tvCustomerName.setText(providerStruct.getProviderName());
                        mRequest = new StockRefundAddRequest();
                        mRequest.setProviderId(providerStruct.getId());
                        productReset();
                        mRefundDetailStructList.clear();
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setStockRefundDetailStructList(mRefundDetailStructList);
                        tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                    }
                }
            }
        } else if(requestCode == 5) {
            if (resultCode == 6) {
                if (data != null) {
                    StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");
                    //构造 StockRefundDetailAddStruct
                    StockRefundDetailAddStruct stockRefundDetailStruct = new StockRefundDetailAddStruct();
                    stockRefundDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                    stockRefundDetailStruct.setQuantity(stockBaseBean.getQuantityPlan());
                    stockRefundDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockRefundDetailStruct.setProductName(stockBaseBean.getProductName());
                    stockRefundDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockRefundDetailStruct.setProductModel(stockBaseBean.getProductModel());
                    stockRefundDetailStruct.setProductId(stockBaseBean.getProductId());
                    stockRefundDetailStruct.setProductCode(stockBaseBean.getProductCode());
                    stockRefundDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                    stockRefundDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                    stockRefundDetailStruct.setReason(stockBaseBean.getReason());
                    stockRefundDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                    stockRefundDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());
                    mRequest.getStockRefundDetailStructList().add(stockRefundDetailStruct);
                    mStockBaseBeans.add(stockBaseBean);


                    tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                    mAddAdapter.notifyDataSetChanged();

                }
            }
        } else if(requestCode == 9) {
            if (resultCode == 9) {
                if (data != null) {
                    StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");
                    //构造 StockRefundDetailAddStruct
                    StockRefundDetailAddStruct stockRefundDetailStruct = new StockRefundDetailAddStruct();
                    stockRefundDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                    stockRefundDetailStruct.setQuantity(stockBaseBean.getQuantityPlan());
                    stockRefundDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockRefundDetailStruct.setProductName(stockBaseBean.getProductName());
                    stockRefundDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockRefundDetailStruct.setProductModel(stockBaseBean.getProductModel());
                    stockRefundDetailStruct.setProductId(stockBaseBean.getProductId());
                    stockRefundDetailStruct.setProductCode(stockBaseBean.getProductCode());
                    stockRefundDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                    stockRefundDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                    stockRefundDetailStruct.setReason(stockBaseBean.getReason());
                    stockRefundDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                    stockRefundDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());
                    mRequest.getStockRefundDetailStructList().set(mEditPos,stockRefundDetailStruct);
                    mStockBaseBeans.set(mEditPos,stockBaseBean);


                    tvCount.setText("已选择产品(" + mRequest.getStockRefundDetailStructList().size() + ")");
                    mAddAdapter.notifyDataSetChanged();

                }
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("id");

                    // For type 3 the warehouse result also brings the product's batches. The first
                    // batch becomes the default, and its "number||inventory" fills the read-only
                    // field. With no batches the default is cleared, which blocks 确定.
                    if(mRefundType == 3) {
                        mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                        if(mBatchList != null && mBatchList.size() > 0) {
                            mDefaultBatchStruct = mBatchList.get(0);
                            tvBatchEditDisable.setText(mDefaultBatchStruct.getBatchNumber() + "||" + mDefaultBatchStruct.getInventoryQuantity());

                            batchNameList = null;
                            batchNameList = new String[mBatchList.size()];
                            int index = 0;
                            for (BatchNumberStruct batchNumberStruct : mBatchList) {
                                batchNameList[index] = batchNumberStruct.getBatchNumber();
                                index++;
                            }
                        } else {
                            // An empty result replaces the array with the single item "无批次".
                            mDefaultBatchStruct = null;
                            batchNameList = new String[]{"无批次"};
                        }
                    }

                    // The chosen warehouse goes into the current line as well as onto the screen.
                    mStockRefundDetailStruct.setWarehouseId(id);
                    mStockRefundDetailStruct.setWarehouseName(name);
                    tvWarehouse.setText(name);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == 3) {
                if (data != null) {
                    // Fills the form from the picked product. Type 2 prefills the warehouse from
                    // the product's route, and other types must pick one.
                    ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                    tvName.setText(product.getProductName());
                    tvModel.setText(product.getProductModel());
                    tvCode.setText(product.getProductCode());
                    tvShijiUnit.setText(product.getProductUnit());
                    tvRongqiUnit.setText(product.getContainerUnit());
                    tvBaozhuangUnit.setText(product.getPackUnit());
                    tvWarehouse.setText("");
                    //客户退货时使用产品的仓库
                    if(mRefundType == 2){
                        tvWarehouse.setText(product.getRoute());
                        tvBatch.setText("");
                    } else {
                        tvBatchEditDisable.setText("");
                    }

                    mStockRefundDetailStruct.setProductName(product.getProductName());
                    mStockRefundDetailStruct.setProductId(product.getId());
                    mStockRefundDetailStruct.setProductModel(product.getProductModel());
                    mStockRefundDetailStruct.setProductCode(product.getProductCode());
                    mStockRefundDetailStruct.setProductUnit(product.getProductUnit());

                    // A missing warehouse id is stored as "" so the line always has a string.
                    if (product.getWarehouseId() == null) {
                        product.setWarehouseId("");
                    }
                    mStockRefundDetailStruct.setWarehouseId(product.getWarehouseId());
                    mStockRefundDetailStruct.setWarehouseName(product.getRoute());

                    // Zero sizes become 1 before they reach the line and the watchers.
                    if(product.getContainerQuantity() == 0){
                        product.setContainerQuantity(1);
                    }

                    if(product.getPackQuantity() == 0){
                        product.setPackQuantity(1);
                    }
                    mStockRefundDetailStruct.setPackQuantity(product.getPackQuantity());
                    mStockRefundDetailStruct.setContainerQuantity(product.getContainerQuantity());


                    textWatch1.setContainerQuantity(product.getContainerQuantity());
                    textWatch2.setContainerQuantity(product.getContainerQuantity());
                    textWatch3.setContainerQuantity(product.getContainerQuantity());

                    textWatch1.setPackQuantity(product.getPackQuantity());
                    textWatch2.setPackQuantity(product.getPackQuantity());
                    textWatch3.setPackQuantity(product.getPackQuantity());
                }
            }
        } else if (requestCode == 6) {
            if(resultCode == 6){
                if(data != null){
                    // The driver name is saved through UserManage and its id set on the request.
                    // The type 2 save, stopped in onViewClicked, is then posted.
                    RefundDriverStruct driver = (RefundDriverStruct)data.getSerializableExtra("driver");
                    //保存所选司机
                    UserManage.getInstance(this).setDriver(driver.getDriverName());
                    mRequest.setDriverId(driver.getId());
                    postDatas();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of reaching super.onKeyUp, whose default would close
        // the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        // Same confirmation as the ll_back button; the screen finishes only after 确定.
        NoticeDialog dialog = new NoticeDialog(StockRefundAddActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        });
        dialog.show();
    }
}
