/*
 * Android screen that builds a stock-in request from product rows, entered by hand or by barcode
 * scan, and posts it to the server. The user picks a provider, a product and a warehouse in child
 * activities started for result. The user then types a fact quantity, which three text watchers
 * keep in step with the pack and container counts. Pressing OK appends the row to
 * mStockInDetailStructList, or replaces the row being edited; mRequest and the list adapter share
 * that list. A scan runs a product query over HTTP and fills the form from the first match on the
 * main thread. Save serialises mRequest with Gson and closes the screen once the server answers
 * Ok, while a bound WebSocket service delivers notices that raise notifications for other task
 * screens.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.StockBaseBean;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.entity.StockInDetailStruct;
import com.welnotec.wtms.model.request.ProductQueryRequest;
import com.welnotec.wtms.model.request.StockInAddRequest;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.response.StockInAddResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.StockInAddAdapter;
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
 * Most handlers below read and write the shared fields mStockInDetailStruct, mEditPos, mRequest
 * and the three text watchers on the main thread. The HTTP callbacks run off that thread and reach
 * the views only through mHandler.
 */
public class StockInAddActivity extends BaseActivity {

    /**
     * Tag for the scanner log lines written in initScan.
     */
    static final String TAG = "StockInAddActivity";

    //--------------------------------  控件  -------------------------------//
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id. tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.stock_in_add_lv)
    ListView stockInAddLv;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;

    //--------------------------------  实例  -------------------------------//

    List<StockInDetailStruct> mStockInDetailStructList;

    /**
     * The row the form is currently filling. It is replaced by a fresh instance when a product is
     * picked, scanned or reset. When a list row is tapped it is pointed at that list element
     * itself, so later setter calls (reason, quantity, warehouse) change the stored row directly.
     */
    StockInDetailStruct mStockInDetailStruct;

    /**
     * Kept in a field so the dialog's own click handler in backHandler can dismiss it before
     * finishing.
     */
    NoticeDialog mDialog;

    /**
     * Created in initView on the main thread, so runnables posted from OkHttp callbacks run on the
     * main thread and may touch views.
     */
    Handler mHandler;

    /**
     * Last save response. It is written on the HTTP thread in onLoadingDataSuccess and read by
     * mUpdateResults after the post.
     */
    StockInAddResponse mStockInAddResponse;

    /**
     * Holds the same list instance as mStockInDetailStructList (set in initView). A row added or
     * removed through either reference is therefore seen by the other and by mAddAdapter.
     */
    StockInAddRequest mRequest;

    StockInAddAdapter mAddAdapter;

    /**
     * From the "type" extra, default 0. It is sent as the stock-in type, and only the value 4
     * keeps the reason row visible.
     */
    int mStockType;

    int mGlossary;

    /**
     * From the "selectType" extra and forwarded to the product picker under the key "SelectType".
     */
    int mSelectType;

    String mCustomerId;

    /**
     * Id of the provider returned by the provider picker (request code 4). It is copied into each
     * row when OK is pressed and is not cleared by reset.
     */
    String mTargetId;

    List<StockBaseBean> mStockBaseBeans;

    /**
     * Full date-and-time picker, opened on tvDate.
     */
    TimePickerView pvTime;
    /**
     * Date-only picker that writes into tvProductionDate through Helper.getStringDate.
     */
    TimePickerView pvProductionDate;
    /**
     * Date-only picker for the batch field, formatted with Helper.getStringDateNYR.
     */
    TimePickerView pvBatch;

    /**
     * Time in milliseconds of the last accepted scan start, used by startDecode to drop repeated
     * requests.
     */
    private long lastClick;

    ////////////////////////////////////////////////////////////////////////////
    //---------------------------------  扫一扫  ------------------------------//
    ////////////////////////////////////////////////////////////////////////////

    public final static String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    /**
     * Broadcast actions sent by startDecode and stopDecode. onResume builds the receiver filter
     * from the action and category constants above.
     */
    public final static String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public final static String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public final static String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public final static String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public final static String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";

    /**
     * The listener instances are kept so onPause can remove exactly the objects initScan added.
     */
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;
    /**
     * Non-null only between a successful initScan and the next onPause, which releases it and sets
     * it back to null.
     */
    private BarcodeManager mBarcodeManager;
    /**
     * Both are created in every onResume and unregistered and nulled in onPause, so register and
     * unregister stay paired per resume cycle.
     */
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;

    /**
     * Index of the list row loaded into the form, or -1 when the form holds a new row. OK uses it
     * to choose between set and add.
     */
    int mEditPos = -1;
    /**
     * One watcher per quantity field (fact, pack, container). Each is attached only while its own
     * field has focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    /**
     * Divisors used when a tapped row's fact quantity is turned into pack and container counts.
     * They are forced to at least 1 before use.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    private double planQuantity = 1;

    /**
     * Options shown by the reason dropdown. The clicked position indexes this array to get the
     * text.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};

    //--------------------------------  方法  -------------------------------//

    @Override
    protected int getResouseId() {
        // Layout inflated for this screen.
        return R.layout.activity_stock_in_add;
    }



    @Override
    protected void initView() {
        // All three int extras default to 0 when the starting intent does not carry them.
        mStockType = getIntent().getIntExtra("type",0);
        mGlossary = getIntent().getIntExtra("glossary",0);
        mSelectType = getIntent().getIntExtra("selectType",0);
        String title = getIntent().getStringExtra("title");
        // The layout's title is replaced only when a non-empty title extra is given.
        if(!StringUtil.isEmpty(title))
            titletv.setText(title);

        // Record time starts at the current moment. The user can change it through pvTime.
        tvDate.setText(Helper.getStringDatetime(new Date()));
        // BIND_AUTO_CREATE starts WebSocketService if it is not already running. The matching
        // unbindService is in onDestroy.
        bindService(new Intent(StockInAddActivity.this, WebSocketService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        //生产日期、保质期、生产批号
        llBatchEditDisable.setVisibility(View.GONE);
        // Batch entry is editable, while the read-only batch row and the difference row stay
        // hidden.
        llBatch.setVisibility(View.VISIBLE);
        llDiffer.setVisibility(View.GONE);
        //生产批号默认当前时间字符串
        tvBatch.setText(StringUtil.time2strFomat(new Date()));

        //无来源单
        llPlan.setVisibility(View.GONE);

        //产品编码 无扫码
        llCode.setVisibility(View.GONE);

        // All three pickers open on today and are limited to startDate..endDate. Calendar.set uses
        // zero-based months, so 0 is the first month and 11 the last.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013,0,23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029,11,28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            // The View passed here is the one given to show(), so the chosen time is written into
            // whichever TextView opened the picker.
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();

        // setType enables only year, month and day, so the hour, minute and second labels are
        // never shown by this picker.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();

        // Same range and layout as pvProductionDate, but it writes the batch text in its own date
        // format.
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();

        // Must exist before any network call, since both HTTP callbacks post through it.
        mHandler = new Handler();

        mRequest = new StockInAddRequest();

        mStockInDetailStructList = new ArrayList<>();

        mStockBaseBeans = new ArrayList<>();

        // The dropdown shows the reasons array. setActivity gives the custom view this activity,
        // which the dropdown needs before it can open.
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        // The tapped reason is written straight into the current detail row when one exists.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                if (mStockInDetailStruct != null)
                    mStockInDetailStruct.setReason(rs);
            }
        });

        //类型不为4时隐藏原因
        if(mStockType !=4)
            llReason.setVisibility(View.GONE);

        //包装量，容器量默认置空
        packQuantity = 1;
        // The factors start at 1 and both derived fields start empty, so the watchers built next
        // begin with divisors of 1.
        containerQuantity = 1;
        tvBaozhuang.setText("");
        tvRongqi.setText("");

        //数量互换
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        // Each watcher takes the field it listens to first, then the two fields it updates, a mode
        // number and the current factors. The factors are copied as double values here, so later
        // changes reach a watcher only through its setters.
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);

        // The watcher is added on focus gain and removed on focus loss, so only the field being
        // typed into drives the others. Text set from code into an unfocused field, as in the
        // row-tap handler, triggers no conversion.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvShiji != null) {
                    if (hasFocus) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvBaozhuang != null) {
                    if (hasFocus) {
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvRongqi != null) {
                    if (hasFocus) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });

        // The request, the adapter and this activity all share one list. Notifying the adapter
        // after changing mStockInDetailStructList is enough to refresh the view.
        mRequest.setStockInDetailStructList(mStockInDetailStructList);
        mRequest.setStockInType(mStockType);
        mAddAdapter = new StockInAddAdapter(mStockInDetailStructList, this);
        stockInAddLv.setAdapter(mAddAdapter);

        // Keeps the scrollbar visible at all times instead of fading it out.
        stockInAddLv.setVerticalScrollBarEnabled(true);
        stockInAddLv.setScrollbarFadingEnabled(false);

        // A tap loads the stored row back into the form for editing. A later OK then writes the
        // row back at the same index.
        stockInAddLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set first, so OK and long-press deletion know which row the form shows.
                mEditPos = position;
                StockInDetailStruct stockInDetailStruct = mStockInDetailStructList.get(position);
                mStockInDetailStruct = stockInDetailStruct;
                if (stockInDetailStruct != null) {
                    tvName.setText(stockInDetailStruct.getProductName());
                    tvWarehouse.setText(stockInDetailStruct.getWarehouseName());
                    // String.valueOf on a double always keeps a decimal point. For example, a plan
                    // quantity of 5 is shown as "5.0".
                    tvPlan.setText(String.valueOf(stockInDetailStruct.getQuantityPlan()));
                    tvShiji.setText(String.valueOf(stockInDetailStruct.getQuantityFact()));

                    tvShijiUnit.setText(stockInDetailStruct.getProductUnit());
                    tvPlanUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDifferUnit.setText(stockInDetailStruct.getProductUnit());
                    tvDiffer.setText(String.valueOf(stockInDetailStruct.getQuantityDiffer()));

                    tvCode.setText(stockInDetailStruct.getProductCode());
                    tvModel.setText(stockInDetailStruct.getProductModel());

                    tvBatch.setText(stockInDetailStruct.getBatchNumber());

                    // The row's own product factors. A zero divisor is replaced by 1 before the
                    // divisions below, so the pack and container fields then show the fact
                    // quantity itself.
                    packQuantity = stockInDetailStruct.getPackQuantity();
                    containerQuantity = stockInDetailStruct.getContainerQuantity();
                    if (packQuantity == 0)
                        packQuantity = 1;
                    if (containerQuantity == 0)
                        containerQuantity = 1;
                    if(packQuantity != 0) {
                        // Math.floor drops any partial pack. For example, fact 25 with
                        // packQuantity 10 gives floor(2.5) = 2.0, shown as "2.0".
                        String baoz = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    }else {
                        tvBaozhuang.setText("0");
                    }
                    if(containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(stockInDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    }else {
                        tvRongqi.setText("0");
                    }

                    // All three watchers get this row's factors and plan quantity, so whichever
                    // quantity field gains focus next converts with the tapped row's values and
                    // not the previous product's.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);
                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                    textWatch1.setPlanQuantity(stockInDetailStruct.getQuantityPlan());
                    textWatch2.setPlanQuantity(stockInDetailStruct.getQuantityPlan());
                    textWatch3.setPlanQuantity(stockInDetailStruct.getQuantityPlan());
                }
            }
        });


        // A long press asks for confirmation and then deletes the row. Returning true stops the
        // same gesture from also firing the tap handler.
        stockInAddLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new NoticeDialog(StockInAddActivity.this, "确定要删除该记录吗?", "", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // remove shifts every later row down by one index, which is why mEditPos
                        // is adjusted next.
                        mStockInDetailStructList.remove(position);
                        // Deleting the edited row clears the form. Deleting an earlier row moves
                        // the edited index down, so that editing row 3 and deleting row 1 leaves
                        // mEditPos at 2, still the same row.
                        if (mEditPos == position) {
                            productReset();
                        } else if (mEditPos > position) {
                            mEditPos--;
                        }
                        // The count reads mRequest's list, which is the same object just
                        // shortened.
                        tvCount.setText("已选择产品(" + mRequest.getStockInDetailStructList().size() + ")");
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setStockInDetailStructList(mStockInDetailStructList);
                    }
                }).show();

                return true;  //返回真的时候，事件就不会再被继续处理了；   返回假执行处理事件 OnItemClick()
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in initView. It is called after super.onDestroy, once per
        // binding.
        unbindService(serviceConnection);
    }

    /***
     * websocket
     *********/
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is cast to WebSocketService.LocalBinder, which holds only for a service in
        // this process. The service then sends its callbacks to webSocketCallback.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            WebSocketService.LocalBinder localBinder = (WebSocketService.LocalBinder) iBinder;
            webSocketService = localBinder.getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };

    /**
     * The service invokes these callbacks. onMessage and onClosed move their work to the UI thread
     * with runOnUiThread before touching views or dialogs.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {

        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message is parsed as JSON and dispatched on its method name.
                    // "PdaConnected" registers the device id, and "PdaNotice" raises a
                    // notification for module 0 or 1. Other method names or modules are ignored.
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d("StockInAddActivity", "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")){
                        Log.d("StockInAddActivity", "PdaNotice");
                        //显示消息，跳转
                        //module : 0为分拣 1为盘点
                        if(webSocketInfoVM.getParameter().getModule() == 0) {
                            Intent intent = new Intent(StockInAddActivity.this,StockOutPickActivity.class);
                            // Request code 0 and flags 0. The notification tap opens the target
                            // screen through this PendingIntent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInAddActivity.this,0,intent,0);
                            showNotification(StockInAddActivity.this, "ACME-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(StockInAddActivity.this, "你有新的分拣任务");
                        }else if(webSocketInfoVM.getParameter().getModule() == 1){
                            Intent intent = new Intent(StockInAddActivity.this,InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(StockInAddActivity.this,0,intent,0);
                            showNotification(StockInAddActivity.this, "ACME-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(StockInAddActivity.this, "你有新的盘点任务");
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
                    deleteSocketId(); // 退出删除socketid
                }
            });
        }
        @Override
        public void onFailure() {
        }
    };



    /**
     * Scanning is refused until a customer name is filled in. After that, a start broadcast is
     * sent at most once every two seconds.
     */
    private void startDecode() {
        //客户名称
        String custName = tvCustomerName.getText().toString();
        if(StringUtil.isEmpty(custName)) {
            showNoticeDialog("客户名称为空", "请先选择客户再选择产品");
        }else {
            //过滤2秒内的频繁扫描
            if (System.currentTimeMillis() - lastClick <= 2 * 1000) {
                ToastUtil.showLong(this, "请求太频繁");
                return;
            }
            // For example, an accepted start at time t sets lastClick to t. A call at t+1500 ms is
            // refused (1500 ≤ 2000), and one at t+2500 ms is sent and moves lastClick to t+2500.
            lastClick = System.currentTimeMillis();
            Intent myintent = new Intent();
            myintent.setAction(ACTION_START_DECODE);
            sendBroadcast(myintent);
        }
    }

    /**
     * Asks the scan service to stop with a plain broadcast of ACTION_STOP_DECODE.
     */
    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Returns true only when the device model is "m71", the barcode manager reports itself
     * initialized and all four listeners are registered. Any exception along the way yields false,
     * leaving mBarcodeManager untouched.
     */
    private boolean initScan() {
        try {
            // Other device models skip the hardware scanner entirely, and mBarcodeManager stays
            // null.
            if(!getPhoneModel().equals("m71")) {
                return false;
            }
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            // The field is assigned only after initialization succeeds, so onPause never releases
            // a manager that failed to start.
            mBarcodeManager = localBarcodeManager;

            // Each decoded barcode clears the form and looks the code up as a product barcode. The
            // match then fills a new row.
            readListener = new ReadListener() {
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG,"onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG,"BarcodeText" + decodeResult.getText());
                    String rawDataStr = new String(decodeResult.getRawData());
                    Log.e(TAG,"BarcodeTextData" + rawDataStr);   //解析的编码

                    String dStr = decodeResult.getText();
                    // replace removes every newline, not just a trailing one. For example, "ABC\n"
                    // becomes "ABC" before the query.
                    if(decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
                    // productReset sets mEditPos to -1, so a product found by scan becomes a new
                    // row instead of overwriting a tapped one.
                    productReset();
                    queryProduct(dStr);
                }
            };

            startListener = new StartListener() {
                public void onScanStarted() {
                    Log.e(TAG,"onstart   BarcodeID");
                }
            };

            stopListener = new StopListener() {
                public void onScanStopped() {
                    Log.e(TAG,"onstop   BarcodeID");
                }
            };

            timeoutListener = new TimeoutListener() {
                public void onScanTimeout() {
                    Log.e(TAG,"onTimeout   BarcodeID");
                }
            };
            // Registration comes last, so a listener is only ever attached to a manager that
            // passed isInitialized.
            mBarcodeManager.addReadListener(readListener);
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);
            return true;
        } catch (Exception e1) {
            return false;
        }

    }


    /**
     * The scanner is set up and the receiver registered on every resume. The return value of
     * initScan is not checked, so on other devices only the broadcast receiver is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        // Registered on the application context, so the unregister in onPause must use the same
        // context.
        getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * The scanner is stopped and released in this order. Any exception there is swallowed, and the
     * finally block still unregisters the receiver registered in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
        } finally {
            // This runs even when releasing the scanner throws, so the receiver never stays
            // registered past a pause.
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views after
        // super.onCreate.
        ButterKnife.bind(this);

    }

    /**
     * One handler serves every clickable view listed in the annotation and dispatches on the view
     * id.
     */
    @OnClick({R.id.iv_time, R.id.btn_save,R.id.ll_back,
            R.id.tv_production_date, R.id.tv_reset,
            R.id.tv_date,R.id.tv_ok,R.id.tv_customer_name,
            R.id.tv_warehouse,R.id.tv_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_time:
                // Opens the batch picker on tvBatch, so the chosen date replaces the batch text.
                pvBatch.show(tvBatch);
                break;
            case R.id.ll_back:
                new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;
            case R.id.btn_save:
                // Saving needs at least one confirmed row. An empty list only shows a notice and
                // sends nothing.
                if(mStockInDetailStructList.size() == 0) {
                    new NoticeDialog(this, "请选择产品", "", "确定", new NoticeDialog.NoticeOnClick() {
                        @Override
                        public void onclick() {

                        }
                    }).show();
                    return;
                }
                if(StringUtil.isEmpty(tvRemark.getText().toString())) {
                    tvRemark.setText("");
                }
                // The remark text, possibly empty, goes into mRequest before the whole request is
                // serialised and posted.
                mRequest.setRemark(tvRemark.getText().toString());
                postDatas();
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_reset:
                // A fresh row object and a cleared form. mTargetId and the production date field
                // keep their values.
                mStockInDetailStruct = new StockInDetailStruct();
                productReset();
                tvCustomerName.setText("");
                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            case R.id.tv_warehouse:
                // A warehouse can be chosen only after a product. The product id is passed so the
                // picker can match the product, and the answer comes back under request code 2.
                String pName = tvName.getText().toString();
                if(StringUtil.isEmpty(pName)) {
                    showNoticeDialog("产品名称为空", "请先选择产品再选择仓库");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                intent.putExtra("productId",mStockInDetailStruct.getProductId());
                startActivityForResult(intent, 2);
                break;
            // OK checks warehouse, provider and quantity in that order. The first empty one shows
            // a notice and returns without changing the list.
            case R.id.tv_ok:
                //仓库
                String warehouse = tvWarehouse.getText().toString();
                if(StringUtil.isEmpty(warehouse)) {
                    showNoticeDialog("仓库不能为空", "仓库不能为空");
                    return;
                }
                //供应商
                String provider = tvCustomerName.getText().toString();
                if(StringUtil.isEmpty(provider)) {
                    showNoticeDialog("供应商不能为空", "供应商不能为空");
                    return;
                }
                //数量
                String shiji = tvShiji.getText().toString();
                if(StringUtil.isEmpty(shiji)) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                // Thousands separators from the watchers are stripped. For example, "1,250.5"
                // becomes "1250.5" and is parsed as 1250.5.
                if(tvShiji.getText().toString().contains(",")) {
                    String shijiStr = tvShiji.getText().toString().trim().
                            replace(",","");
                    tvShiji.setText(shijiStr);
                }
                // Double.parseDouble throws NumberFormatException on text that is not a number
                // once the commas are gone. Nothing here catches it.
                mStockInDetailStruct.setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().
                        replace(",","")));
                // The provider id comes from mTargetId, not from the customer name text checked
                // above.
                mStockInDetailStruct.setProviderId(mTargetId);
                if(StringUtil.isEmpty(etReason.getText().toString())) {
                    mStockInDetailStruct.setReason("");
                }else {
                    mStockInDetailStruct.setReason(etReason.getText().toString());
                }
                if(StringUtil.isEmpty(tvBatch.getText().toString())) {
                    mStockInDetailStruct.setBatchNumber("");
                }else {
                    mStockInDetailStruct.setBatchNumber(tvBatch.getText().toString());
                }
                // With no production date typed, the row gets a fixed early date parsed from the
                // literal below instead of null.
                if(StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    try {
                        // The pattern matches the literal exactly, so parse succeeds and the catch
                        // block is not reached for this input.
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                                parse("1900-01-01 00:00:00");
                        mStockInDetailStruct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    mStockInDetailStruct.setProductionDate(date);
                }
                // mEditPos is set by a list tap and put back to -1 by productReset or by choosing
                // another product. Without a tap, OK appends a new row; after a tap, it replaces
                // that row.
                if (mEditPos != -1) {
                    mRequest.getStockInDetailStructList().set(mEditPos, mStockInDetailStruct);
                } else {
                    mRequest.getStockInDetailStructList().add(mStockInDetailStruct);
                }
                // After the add or replace, the count and list refresh. The form and provider name
                // are then cleared, so the next row needs a provider chosen again.
                tvCount.setText("已选择产品(" + mRequest.getStockInDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
                productReset();
                tvCustomerName.setText("");
                break;
            case R.id.tv_customer_name:
                // The provider picker is expected to answer with result code 4 and a "provider"
                // extra.
                Intent intent0 = new Intent();
                intent0.setClass(getActivity(), ProviderActivity.class);
                startActivityForResult(intent0, 4);
                break;
            case R.id.tv_name:
                // A new product always starts a new row. Resetting mEditPos here stops a
                // previously tapped row from being overwritten on OK.
                mStockInDetailStruct = new StockInDetailStruct();
                mEditPos = -1;
                Intent intentP = new Intent();
                intentP.setClass(this, ProductActivity.class);
                intentP.putExtra("SelectType",mSelectType);
                startActivityForResult(intentP, 3);
                break;
            default:
                break;
        }
    }


    /*扫完码后重置*/
    private void productReset() {
        // Clears the form and the edit index. It leaves mStockInDetailStruct, the provider name
        // and the production date as they are, and the batch falls back to the current time
        // string.
        mEditPos = -1;
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        // The batch default is the current time formatted by StringUtil.time2strFomat, the same as
        // in initView.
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
        etReason.setText("");
        // The reason row is hidden again for every type except 4.
        if(mStockType !=4)
            llReason.setVisibility(View.GONE);
    }

    /**
     * Looks up a scanned barcode on the server. The reply is parsed on the OkHttp thread and
     * reaches the form through runnables posted to mHandler.
     */
    private void queryProduct(String keyword){
        UserManage mUserManage = UserManage.getInstance(this);
        String tkenId = mUserManage.getTokenId();
        StringUtil.isEmpty(tkenId);
        ProductQueryRequest request = new ProductQueryRequest();
        // Page 0 is requested, and only the first product in the reply is used.
        request.setProductBarcode(keyword);
        request.setPage(0);

        Gson gson = new Gson();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON is sent both as the request body and as the "parameter" value in the query
        // string, together with the token and the method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=ProductQuery&&parameter=" + params;
        // OkHttp calls these callbacks on a background thread. That is why the failure toast is
        // posted to mHandler.
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.showLong(StockInAddActivity.this, "网络连接失败");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, and the parse in
                // onLoadingProductDataSuccess happens there too.
                String text = response.body().string();
                onLoadingProductDataSuccess(text);
            }
        });
    }

    /**
     * The first product is taken on Ok status with a non-empty list. Any other status, a null list
     * or an empty list shows the not-found toast.
     */
    protected void onLoadingProductDataSuccess(final String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CustomerProductQueryResponse beans = gson.fromJson(response, CustomerProductQueryResponse.class);
        //返回单一值
        if (beans.getStatus().equals(ExecuteStatus.Ok) && beans.getProductStructList() != null &&
                beans.getProductStructList().size() > 0) {
            // mScanProductStruct is written here on the HTTP thread and read by
            // mUpdateProductResults on the main thread after the post.
            mScanProductStruct = beans.getProductStructList().get(0);
            mHandler.post(mUpdateProductResults);
        }else {
            mHandler.post(mUpdateProductNoResults);
        }
    }

    /**
     * Last product returned by a barcode query. The field is the hand-off between the parsing
     * thread and mUpdateProductResults.
     */
    ProductStruct mScanProductStruct;
    /**
     * Starts a new row from the scanned product, fills the form labels and pushes the product's
     * factors into all three watchers.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            if (mScanProductStruct != null) {
                // A new row object per scan, so a scanned product never shares state with a row
                // already in the list.
                mStockInDetailStruct = new StockInDetailStruct();
                tvName.setText(mScanProductStruct.getProductName());
                tvModel.setText(mScanProductStruct.getProductModel());
                tvCode.setText(mScanProductStruct.getProductCode());
                tvShijiUnit.setText(mScanProductStruct.getProductUnit());
                tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
                tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());

                mStockInDetailStruct.setProductName(mScanProductStruct.getProductName());
                mStockInDetailStruct.setProductId(mScanProductStruct.getId());
                mStockInDetailStruct.setProductModel(mScanProductStruct.getProductModel());
                mStockInDetailStruct.setProductCode(mScanProductStruct.getProductCode());
                mStockInDetailStruct.setProductUnit(mScanProductStruct.getProductUnit());

                // A zero factor is written back as 1 on the product itself before it is copied.
                // For example, containerQuantity 0 is stored on the row and given to the watchers
                // as 1.
                if(mScanProductStruct.getContainerQuantity() == 0)
                    mScanProductStruct.setContainerQuantity(1);
                if(mScanProductStruct.getPackQuantity() == 0)
                    mScanProductStruct.setPackQuantity(1);
                mStockInDetailStruct.setPackQuantity(mScanProductStruct.getPackQuantity());
                mStockInDetailStruct.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                //包装量，容器量
                textWatch1.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch2.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch3.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch1.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch2.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch3.setPackQuantity(mScanProductStruct.getPackQuantity());
            }
        }
    };

    final Runnable mUpdateProductNoResults = new Runnable() {
        public void run() {
            ToastUtil.showLong(StockInAddActivity.this, "没查到产品");
        }
    };


    /**
     * Sends the whole request, with all confirmed rows, as a StockInAdd call. The answer is parsed
     * off the main thread and shown through mUpdateResults.
     */
    private void postDatas() {

        UserManage mUserManage = UserManage.getInstance(this);
        String tkenId = mUserManage.getTokenId();

        StringUtil.isEmpty(tkenId);

        // Dates are written in the given pattern, and protected fields of the request and its rows
        // are left out. In Gson this modifier list replaces the default exclusion of static and
        // transient fields.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").
                excludeFieldsWithModifiers( Modifier.PROTECTED).create();
        // mRequest already holds the shared row list, so every row confirmed with OK is serialised
        // here.
        String params = gson.toJson(mRequest);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // As in queryProduct, the JSON goes both in the body and in the "parameter" query value.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=StockInAdd&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.showLong(StockInAddActivity.this, "网络连接失败，保存未完成");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread and handed on before any UI work.
                String text = response.body().string();
                onLoadingDataSuccess(text);
            }
        });
    }


    /**
     * Parses on the calling HTTP thread and stores the result in mStockInAddResponse before
     * posting mUpdateResults.
     */
    protected void onLoadingDataSuccess(final String response) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The date pattern matches the one used when sending, so date fields in the reply parse
        // the same way.
        mStockInAddResponse = gson.fromJson(response, StockInAddResponse.class);
        mHandler.post(mUpdateResults);
    }

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            // The result status and text are shown, and the screen then closes only when the status
            // is Ok.
            ToastUtil.show(StockInAddActivity.this, mStockInAddResponse.getStatus().getTypeName() + ":" + mStockInAddResponse.getText());
            if (ExecuteStatus.Ok.equals(mStockInAddResponse.getStatus()))
                finish();
        }
    };

    /**
     * Each request code acts only when its matching result code comes back with non-null data:
     * provider 4/4, warehouse 2/1, product 3/3, and 9/9. Every other combination just returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == 4) {
                if (data != null) {
                    // The provider name goes to the form, and its id is kept in mTargetId for the
                    // next OK.
                    ProviderStruct customer = (ProviderStruct) data.getSerializableExtra("provider");
                    if (customer != null) {
                        tvCustomerName.setText(customer.getProviderName());
                        mTargetId = customer.getId();
                    }
                }
                return;
            } else {
                return;
            }
        }else if (requestCode == 5) {
            if (resultCode == 6) {
                if (data != null) {
                    StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");

                    StockInDetailStruct stockInDetailStruct = new StockInDetailStruct();
                    stockInDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                    stockInDetailStruct.setQuantityFact(stockBaseBean.getQuantityPlan());
                    stockInDetailStruct.setProductUnit(stockBaseBean.getProductUnit());

                    stockInDetailStruct.setProductName(stockBaseBean.getProductName());
                    stockInDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockInDetailStruct.setProductModel(stockBaseBean.getProductModel());
                    stockInDetailStruct.setProductId(stockBaseBean.getProductId());
                    stockInDetailStruct.setProductCode(stockBaseBean.getProductCode());
                    stockInDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                    stockInDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                    stockInDetailStruct.setReason(stockBaseBean.getReason());
                    stockInDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                    stockInDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());
                }
                return;
            } else {
                return;
            }
        }else if (requestCode == 9) {
            // Replaces the edited row with one built from the returned bean, with the fact
            // quantity taken from its plan quantity. mEditPos must be a valid index in both
            // mRequest's list and mStockBaseBeans.
            if (resultCode == 9) {
                if (data != null) {
                    StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");

                    StockInDetailStruct stockInDetailStruct = new StockInDetailStruct();
                    stockInDetailStruct.setWarehouseName(stockBaseBean.getWarehouseName());
                    stockInDetailStruct.setQuantityFact(stockBaseBean.getQuantityPlan());
                    stockInDetailStruct.setProductUnit(stockBaseBean.getProductUnit());

                    stockInDetailStruct.setProductName(stockBaseBean.getProductName());
                    stockInDetailStruct.setProductUnit(stockBaseBean.getProductUnit());
                    stockInDetailStruct.setProductModel(stockBaseBean.getProductModel());
                    stockInDetailStruct.setProductId(stockBaseBean.getProductId());
                    stockInDetailStruct.setProductCode(stockBaseBean.getProductCode());
                    stockInDetailStruct.setWarehouseId(stockBaseBean.getWarehouseId());
                    stockInDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                    stockInDetailStruct.setReason(stockBaseBean.getReason());
                    stockInDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                    stockInDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());

                    // set writes into the shared list, so the adapter shows the new row after
                    // notifyDataSetChanged.
                    mRequest.getStockInDetailStructList().set(mEditPos, stockInDetailStruct);
                    mStockBaseBeans.set(mEditPos, stockBaseBean);

                    tvCount.setText("已选择产品(" + mRequest.getStockInDetailStructList().size() + ")");
                    mAddAdapter.notifyDataSetChanged();
                }
                return;
            } else {
                return;
            }
        }else if (requestCode == 2) {
            // The warehouse id and name are written into the current row at once. The list is
            // updated only later, when OK is pressed.
            if (resultCode == 1) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("id");
                    // For a tapped row, mStockInDetailStruct is the list element itself, so this
                    // changes the stored row immediately.
                    mStockInDetailStruct.setWarehouseId(id);
                    mStockInDetailStruct.setWarehouseName(name);
                    // 仓库名称
                    tvWarehouse.setText(name);
                }
                return;
            }else {
                return;
            }
        }else if (requestCode == 3) {
            // Fills the form and the current row from the chosen product, just as a scan does,
            // including replacing zero factors with 1.
            if (resultCode == 3) {
                if (data != null) {
                    // The product extra is used without a null check. Only the intent itself is
                    // checked above.
                    ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                    tvName.setText(product.getProductName());
                    tvModel.setText(product.getProductModel());
                    tvCode.setText(product.getProductCode());
                    tvShijiUnit.setText(product.getProductUnit());
                    tvRongqiUnit.setText(product.getContainerUnit());
                    tvBaozhuangUnit.setText(product.getPackUnit());

                    mStockInDetailStruct.setProductName(product.getProductName());
                    mStockInDetailStruct.setProductId(product.getId());
                    mStockInDetailStruct.setProductModel(product.getProductModel());
                    mStockInDetailStruct.setProductCode(product.getProductCode());
                    mStockInDetailStruct.setProductUnit(product.getProductUnit());

                    // Same rule as for scans: a zero factor becomes 1 on the product before it is
                    // copied to the row and the watchers.
                    if(product.getContainerQuantity() == 0)
                        product.setContainerQuantity(1);
                    if(product.getPackQuantity() == 0)
                        product.setPackQuantity(1);
                    mStockInDetailStruct.setPackQuantity(product.getPackQuantity());
                    mStockInDetailStruct.setContainerQuantity(product.getContainerQuantity());
                    //包装量，容器量
                    textWatch1.setContainerQuantity(product.getContainerQuantity());
                    textWatch2.setContainerQuantity(product.getContainerQuantity());
                    textWatch3.setContainerQuantity(product.getContainerQuantity());
                    textWatch1.setPackQuantity(product.getPackQuantity());
                    textWatch2.setPackQuantity(product.getPackQuantity());
                    textWatch3.setPackQuantity(product.getPackQuantity());
                }
                return;
            }else {
                return;
            }
        }
    }

    /**
     * The back key opens the confirm dialog instead of closing the screen. Only the dialog's
     * confirm action calls finish.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            // Returning false here leaves the default handling of other keys to the super call
            // below.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 监听返回键,弹出提示框
     */
    public void backHandler() {
        // Confirming dismisses this dialog first and then finishes, so the dialog is closed before
        // its window goes away.
        mDialog = new NoticeDialog(this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                mDialog.dismiss();
                finish();
            }
        });
        mDialog.show();
    }


    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            if (wedgeIntent.getAction().equals(
                    "com.android.decodewedge.decode_action")) {
            }
        }
    }

}
