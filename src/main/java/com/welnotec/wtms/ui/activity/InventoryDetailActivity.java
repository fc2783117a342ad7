/*
 * Lets the user count stock for one stocktake task passed in by intent, then submits every counted
 * row to the server. initView fills the header and a list of detail rows sorted by modify status.
 * A row is loaded into the form by a list tap, a product or warehouse picker result, or a barcode
 * lookup; each of these sets mPosition, the unit labels and the pack and container factors.
 * Confirming writes the counted quantity and a new status back into that row, and saving posts the
 * whole list through getDatas. The task, handler and activity sit in static fields so the static
 * submit path can reach them.
 */
package com.welnotec.wtms.ui.activity;

import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.welnotec.wtms.model.EventInventoryBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.model.request.InventoryDetailQueryRequest;
import com.welnotec.wtms.model.request.InventoryUpdateRequest;
import com.welnotec.wtms.model.response.InventoryDetailQueryResponse;
import com.welnotec.wtms.model.response.InventoryQueryResponse;
import com.welnotec.wtms.model.response.InventoryUpdateResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.InventoryDetailAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.util.WebSocketService;
import com.welnotec.wtms.whapplication.LoginActivity;
import com.welnotec.wtms.whapplication.R;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Three lifecycle pairs must stay matched: EventBus registration in onCreate with unregistration
 * in onDestroy, the WebSocketService binding made in initView with the unbinding in onDestroy, and
 * the scanner listeners added by initScan with their removal in onPause.
 */
public class InventoryDetailActivity extends BaseActivity {

    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.cvbase)
    CardView cvbase;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @BindView(R.id.tv_sn)
    TextView tvSn;

    @BindView(R.id.tv_stock_type)
    TextView tvStockType;

    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;

    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;

    @BindView(R.id.ll_select_label)
    LinearLayout llSelectLabel;

    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;

    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;

    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;

    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;

    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;

    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;

    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;


    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_remark)
    EditText tvRemark;

    @BindView(R.id.lv_product)
    ListView lvProduct;
    @BindView(R.id.lvfenjian)
    LinearLayout lvfenjian;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.lvjichu)
    LinearLayout lvjichu;
    private int position = 0;
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * Units of product per pack and per container for the loaded row. Every loader swaps a 0 for 1
     * before dividing, so neither stays at 0. Both start at 1, so the watchers built in initView
     * divide by 1 until a row is loaded.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * Sent as the page of the detail query in getDetailDatas. Nothing in this class changes it, so
     * every lookup from here asks for page 0.
     */
    int pageNum = 0;

    /**
     * viewPager and baseBean are static and read only by nextQuestion, where the size of baseBean
     * decides when the last page has been reached.
     */
    public static NoPreloadViewPager viewPager;
    public static List<InventoryEarlyDetailStruct> baseBean = new ArrayList<InventoryEarlyDetailStruct>();
    static final String TAG = "InventoryDetailActivity";

    /**
     * Action, category and extra keys of the decode-wedge broadcast; onResume builds its filter
     * from the action and the category.
     */
    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";
    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";
    private BroadcastReceiver receiver = null;
    private IntentFilter filter = null;
    private BarcodeManager mBarcodeManager;
    private ReadListener readListener;
    private StartListener startListener;
    private StopListener stopListener;
    private TimeoutListener timeoutListener;

    /**
     * The task being counted. It is static so getDatas and nextQuestion can read it. initView
     * replaces it from the intent extra, and nextQuestion may replace it before submitting. All
     * row edits are made in place in its detail list.
     */
    static InventoryQueryResponse inventoryQueryBean;

    /**
     * Broadcast actions that startDecode and stopDecode send to start and stop the scanner.
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * mBeans carries the update response from the network thread to mUpdateResults. mHandler and
     * activity are set in initView, so they refer to the most recently created instance.
     */
    static InventoryUpdateResponse mBeans;
    static Handler mHandler;
    static Activity activity;
    InventoryDetailAdapter mAdapter;
    /**
     * Index into the task's detail list of the row now loaded in the form. A list tap, a picker
     * result or a scan sets it, and tv_ok uses it to write the count back.
     */
    private int mPosition;
    /**
     * Time of the last accepted startDecode call, used for its two second throttle. It starts at
     * 0, so the first call always passes.
     */
    private long lastClick;
    /**
     * First row returned by the last barcode lookup, handed from the network thread to
     * mUpdateProductHasResults.
     */
    InventoryEarlyDetailStruct mScanInventoryDetailStruct;
    /**
     * One watcher per quantity field, built with modes 1, 2 and 3. Each is attached only while its
     * own field has focus, so setText calls the loaders make on an unfocused field never reach
     * that field's watcher.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    @Override
    protected int getResouseId() {
        return R.layout.activity_inventory_detail;
    }

    @Override
    protected void initView() {
        // Created before any request is sent, because onLoadingDataSuccess and
        // onLoadingProductDataSuccess post their results through it from OkHttp's callback thread.
        mHandler = new Handler();
        activity = this;
        //前往连接websocket的service
        Intent intentService = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. serviceConnection then wires
        // the socket callback, and onDestroy unbinds it.
        bindService(intentService, serviceConnection, BIND_AUTO_CREATE);

        // The caller must put an InventoryQueryResponse under InventoryDetail, because every
        // method below reads the task from this static field.
        inventoryQueryBean = (InventoryQueryResponse) getIntent().getSerializableExtra("InventoryDetail");
        //0.客户盘点，1.产品盘点，其余为仓库盘点
        if (inventoryQueryBean.getInventoryType() == 0) {
            titletv.setText("客户盘点");
            tvWarehouse.setHint("");
        } else if (inventoryQueryBean.getInventoryType() == 1) {
            titletv.setText("产品盘点");
            tvName.setHint("");
            // For a product stocktake the product is fixed by the task. Name and model therefore
            // come from the header, and productReset leaves them in place for this type.
            tvName.setText(inventoryQueryBean.getProductName());
            tvModel.setText(inventoryQueryBean.getProductModel());
        } else {
            titletv.setText("仓库盘点");
            tvWarehouse.setHint("");
        }
        tvSn.setText(inventoryQueryBean.getInventorySn());
        // Each watcher gets its own field first and the other two after it, plus a mode number and
        // the current factors. The factors passed here are the initial 1s; the setters refresh
        // them whenever a row is loaded.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
        // Adding the watcher on focus gain and removing it on focus loss keeps only the field
        // being typed into live. The null check guards against a focus callback arriving after the
        // view field has been cleared.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvShiji != null) {
                    if (b) {
                        tvShiji.addTextChangedListener(textWatch1);
                    } else {
                        tvShiji.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b) {
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });

        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvRongqi != null) {
                    if (hasFocus) {
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });

        // Both batch rows start hidden in every mode, though showBatchDialog can still fill
        // tvBatch.
        llBatch.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        // For inventory way 0 the record quantity row is shown but cannot be edited; for any other
        // way it is hidden.
        if (inventoryQueryBean.getInventoryWay() == 0) {
            llPlan.setVisibility(View.VISIBLE);
            tvPlan.setEnabled(false);
        } else {
            llPlan.setVisibility(View.GONE);
        }
        llDiffer.setVisibility(View.GONE);
        llReason.setVisibility(View.GONE);

        //给数据排一下序
        sortInfo();
        // tv_ok later re-sorts the list reached through the same getter and calls
        // notifyDataSetChanged on this adapter to redraw it.
        mAdapter = new InventoryDetailAdapter(inventoryQueryBean.getInventoryEarlyDetailStructList(), InventoryDetailActivity.this);
        lvProduct.setAdapter(mAdapter);
        // Taps load a row only when the task type is neither 1 nor 2. For those two types the form
        // is filled by the pickers or the scanner.
        lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inventoryQueryBean.getInventoryType() != 1 && inventoryQueryBean.getInventoryType() != 2) {
                    InventoryEarlyDetailStruct inventoryDetailStruct = inventoryQueryBean.getInventoryEarlyDetailStructList().get(position);
                    mPosition = position;
                    if (inventoryDetailStruct != null) {
                        tvName.setText(inventoryDetailStruct.getProductName());
                        tvModel.setText(inventoryDetailStruct.getProductModel());
                        tvPlanLabel.setText("库存数量");
                        tvShijiLabel.setText("盘点数量");
                        tvPlan.setText(String.valueOf(inventoryDetailStruct.getRecordQuantity()));
                        tvShiji.setText(String.valueOf(inventoryDetailStruct.getPhysicalQuantity()));
                        tvCustomerName.setText(inventoryDetailStruct.getCustomerName());
                        tvPlanUnit.setText(inventoryDetailStruct.getProductUnit());
                        tvShijiUnit.setText(inventoryDetailStruct.getProductUnit());
                        tvBaozhuangUnit.setText(inventoryDetailStruct.getPackUnit());
                        tvRongqiUnit.setText(inventoryDetailStruct.getContainerUnit());
                        tvWarehouse.setText(inventoryDetailStruct.getWarehouseName());
                        // Zero factors become 1, so the divisions below and in the watchers never
                        // divide by zero. A row with no pack size therefore shows the counted
                        // quantity itself as its pack count.
                        packQuantity = inventoryDetailStruct.getPackQuantity();
                        containerQuantity = inventoryDetailStruct.getContainerQuantity();
                        if (packQuantity == 0) {
                            packQuantity = 1;
                        }
                        if (containerQuantity == 0) {
                            containerQuantity = 1;
                        }
                        // Pack and container counts round up. For example, 25 units at 10 per pack
                        // gives ceil(2.5) = 3, which is shown as 3.0 because Math.ceil returns a
                        // double.
                        if (packQuantity != 0) {
                            //包装数
                            String baoz = String.valueOf(Math.ceil(inventoryDetailStruct.getPhysicalQuantity() / packQuantity));
                            tvBaozhuang.setText(baoz);
                        } else {
                            tvBaozhuang.setText("0");
                        }
                        if (containerQuantity != 0) {
                            //容器数
                            String rq = String.valueOf(Math.ceil(inventoryDetailStruct.getPhysicalQuantity() / containerQuantity));
                            tvRongqi.setText(rq);
                        } else {
                            tvRongqi.setText("0");
                        }
                        // The watchers received the factors as primitive doubles, so they hold
                        // their own copies. Without these updates they would keep converting with
                        // the previous row's values.
                        textWatch1.setContainerQuantity(containerQuantity);
                        textWatch2.setContainerQuantity(containerQuantity);
                        textWatch3.setContainerQuantity(containerQuantity);
                        textWatch1.setPackQuantity(packQuantity);
                        textWatch2.setPackQuantity(packQuantity);
                        textWatch3.setPackQuantity(packQuantity);

                    }
                }
            }
        });
    }


    /**
     * Because the subscription is sticky, an EventInventoryBean posted before this activity
     * registered in onCreate is still delivered, on the main thread, when registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventInventoryBean event) {
        if (event != null) {
            event.getType();
        }
    }

    /**
     * Advances the static pager. When the current page is the last entry of baseBean, the given
     * task first replaces inventoryQueryBean and is submitted. Example: with 3 entries and page 2
     * showing, the task is sent and the pager is then asked for page 3.
     */
    public static void nextQuestion(InventoryQueryResponse allocateStruct) {
        if (viewPager.getCurrentItem() <= baseBean.size()) {
            if (viewPager.getCurrentItem() == baseBean.size() - 1) {
                inventoryQueryBean = allocateStruct;
                getDatas();
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, and paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls undo work done at creation: the EventBus registration and the service binding
        // made in initView. Leaving either in place would keep this destroyed activity referenced.
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Opens this screen with a plain intent that carries no InventoryDetail extra.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, InventoryDetailActivity.class);
        context.startActivity(intent);

    }

    /**
     * Submits the whole task: id, mode, type, remark and every detail row with its counted
     * quantity and status. The JSON goes both in the request body and in the parameter query
     * argument, with the token and method name in the URL. The reply arrives on OkHttp's thread
     * and is handed to onLoadingDataSuccess. A failed call shows a message through mUpdateResults.
     */
    private static void getDatas() {
        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        InventoryUpdateRequest inventoryQueryRequest = new InventoryUpdateRequest();
        inventoryQueryRequest.setId(inventoryQueryBean.getId());
        inventoryQueryRequest.setInventoryMode(inventoryQueryBean.getInventoryMode());
        inventoryQueryRequest.setInventoryType(inventoryQueryBean.getInventoryType());
        inventoryQueryRequest.setRemark(inventoryQueryBean.getRemark());
        inventoryQueryRequest.setInventoryDetailStructList(inventoryQueryBean.getInventoryEarlyDetailStructList());
        // This Gson skips every field declared protected, so such fields of the request and its
        // rows stay out of the JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(inventoryQueryRequest);
        String content = params;
        RequestBody body = RequestBody.create(LoginActivity.JSON, content);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=InventoryUpdate&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mBeans = null;
                mHandler.post(mUpdateResults);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole reply into memory and can be called only once
                // per response.
                final String responseText = response.body().string();
                onLoadingDataSuccess(responseText);
            }
        });
    }

    /**
     * Runs on the network thread. It parses the reply using the server's date pattern, stores it
     * in the static mBeans, and posts mUpdateResults so the toast and finish run on mHandler's
     * thread.
     */
    protected static void onLoadingDataSuccess(String response) {
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mBeans = gson.fromJson(response, InventoryUpdateResponse.class);
        mHandler.post(mUpdateResults);
    }

    /**
     * Finishes the screen when the status is Ok. Whenever a reply was parsed it toasts the status
     * type name and the server text joined by a colon, in the form typeName:text.
     */
    static final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mBeans == null) {
                ToastUtil.show(BaseActivity.getActivity(), "提交失败");
                return;
            }
            if (mBeans.getStatus().equals(ExecuteStatus.Ok)) {
                if (activity != null) {
                    activity.finish();
                }
            }
            ToastUtil.show(BaseActivity.getActivity(), mBeans.getStatus().getTypeName() + ":" + mBeans.getText());
        }
    };

    @OnClick({R.id.tv_batch, R.id.tv_name, R.id.tv_reset, R.id.tv_ok, R.id.tv_warehouse, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Saving is refused while any row still has modify status -1. In this class only tv_ok
            // sets the status, changing it to 0 or 1.
            case R.id.btn_save:
                for (InventoryEarlyDetailStruct inventoryDetailStruct : inventoryQueryBean.getInventoryEarlyDetailStructList()) {
                    if (inventoryDetailStruct.getModifyStatus() == -1) {
                        ToastUtil.showLong(this, "产品未盘点完成");
                        return;
                    }
                }
                // The remark is read 300 ms after the tap and stored on the task before getDatas
                // sends it. An empty remark is first set to the empty string in the field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (StringUtil.isEmpty(tvRemark.getText().toString())) {
                            tvRemark.setText("");
                        }
                        inventoryQueryBean.setRemark(tvRemark.getText().toString());
                        getDatas();
                    }
                }, 300);
                break;
            case R.id.tv_batch:
                showBatchDialog();
                break;
            case R.id.tv_ok:
                // Confirming needs a loaded product, and an empty name field is taken as the sign
                // that none is loaded.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("友情提醒", "产品名称不能为空");
                    return;
                }
                // Commas are removed before parsing, so 1,250 becomes 1250. Text that is still not
                // a number after that makes parseDouble throw NumberFormatException.
                if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                    String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                    double shiji = Double.parseDouble(shijiStr);
                    double kucun = inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).getRecordQuantity();
                    // The count and the record quantity are compared as BigDecimal values built
                    // from the doubles. Equal values give status 1 and different ones give 0; for
                    // example, record 100 and count 98 give status 0.
                    BigDecimal data1 = new BigDecimal(shiji);
                    BigDecimal data2 = new BigDecimal(kucun);
                    // The field is rewritten without commas so that the stored value and the field
                    // text agree.
                    if(tvShiji.getText().toString().contains(",")){
                        String shijiStr1 = tvShiji.getText().toString().trim().replace(",", "");
                        tvShiji.setText(shijiStr1);
                    }
                    // The parsed count is stored on the row at mPosition before its status is
                    // decided.
                    inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setPhysicalQuantity(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));
                    if (data1.compareTo(data2) != 0) {
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setModifyStatus(0);
                    } else {
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setModifyStatus(1);
                    }
                    inventoryQueryBean.getInventoryEarlyDetailStructList().set(mPosition, inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition));
                    InventoryEarlyDetailStruct confirmedStruct = inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition);
                    //给数据排一下序
                    sortInfo();
                    mPosition = inventoryQueryBean.getInventoryEarlyDetailStructList().indexOf(confirmedStruct);
                    // After the re-sort the adapter redraws, and productReset clears the form for
                    // the next row.
                    mAdapter.notifyDataSetChanged();
                    productReset();
                } else {
                    ToastUtil.showLong(this, "盘点数不能为空");
                    return;
                }
                break;
            case R.id.tv_reset:
                productReset();
                break;
            case R.id.tv_name:
                // The product picker applies only to task types other than 0 and 1. Its result
                // comes back to onActivityResult with request code 3.
                if (inventoryQueryBean.getInventoryType() == 1 || inventoryQueryBean.getInventoryType() == 0) {
                    return;
                }
                Intent intent0 = new Intent();
                intent0.setClass(InventoryDetailActivity.this, InventoryProductActivity.class);
                intent0.putExtra("InventoryId", inventoryQueryBean.getId());
                intent0.putExtra("InventoryMode", inventoryQueryBean.getInventoryMode());
                intent0.putExtra("InventoryType", inventoryQueryBean.getInventoryType());
                intent0.putExtra("InventoryTypeName", "仓库盘点");
                startActivityForResult(intent0, 3);
                break;
            case R.id.tv_warehouse:
                // The warehouse picker applies only to types other than 0 and 2, and it is passed
                // the task's fixed product name and model. Its result comes back with request code
                // 2.
                if (inventoryQueryBean.getInventoryType() == 2 || inventoryQueryBean.getInventoryType() == 0) {
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(InventoryDetailActivity.this, InventoryWareProductActivity.class);
                intent1.putExtra("InventoryId", inventoryQueryBean.getId());
                intent1.putExtra("InventoryMode", inventoryQueryBean.getInventoryMode());
                intent1.putExtra("InventoryType", inventoryQueryBean.getInventoryType());
                intent1.putExtra("InventoryTypeName", "产品盘点");
                intent1.putExtra("ProductName", inventoryQueryBean.getProductName());
                intent1.putExtra("ProductModel", inventoryQueryBean.getProductModel());
                startActivityForResult(intent1, 2);
                break;
        }
    }

    /**
     * Sorts rows in place by modify status, ascending, so status -1 comes first, then 0, then 1.
     * Collections.sort is stable, so rows with equal status keep their relative order.
     */
    private void sortInfo() {
        Comparator<InventoryEarlyDetailStruct> itemComparator = new Comparator<InventoryEarlyDetailStruct>() {
            @Override
            public int compare(InventoryEarlyDetailStruct info1, InventoryEarlyDetailStruct info2) {
                return info1.getModifyStatus().compareTo(info2.getModifyStatus());
            }
        };
        Collections.sort(inventoryQueryBean.getInventoryEarlyDetailStructList(), itemComparator);
    }

    /**
     * Clears the form back to its placeholders. For types 0 and 2 the product fields are cleared
     * too, while for type 1 the fixed product from the header stays. The batch field is refilled
     * with the current time as formatted by StringUtil, and the reason row is hidden.
     */
    private void productReset() {
        if (inventoryQueryBean.getInventoryType() == 2 || inventoryQueryBean.getInventoryType() == 0) {
            tvName.setText("");
            tvModel.setText("");
            tvCode.setText("");
        }
        tvCustomerName.setText("");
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
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        new NoticeDialog(InventoryDetailActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        }).show();
    }


    /**
     * Entries offered by showBatchDialog; the list holds a single entry.
     */
    private String[] batchNameList = {"无"};

    /**
     * Shows a popup list of batch names at the bottom left of the window and dims the window to 40
     * percent opacity while it is open. The dismiss listener restores full opacity however the
     * popup closes.
     */
    private void showBatchDialog() {
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        //setting WindowManager alpha
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        //layout
        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), batchNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String rs = batchNameList[i];
                tvBatch.setText(rs);
                if (batchDatas != null) {
                    tvPlan.setText(String.valueOf(batchDatas.get(rs)));
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);

        //when popup window disappear, alpha will back
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(tvBatch, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Map from a batch name to the quantity shown in tvPlan. While it is null, choosing a batch
     * leaves tvPlan unchanged.
     */
    Map<String, Double> batchDatas;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            switch (resultCode) {
                // 成功回调做的事情
                case 3: {
                    if (data != null && data.getSerializableExtra("product") != null) {
                        InventoryEarlyDetailStruct product = (InventoryEarlyDetailStruct) data.getSerializableExtra("product");
                        tvName.setText(product.getProductName());
                        tvModel.setText(product.getProductModel());
                        tvWarehouse.setText(product.getWarehouseName());
                        tvPlanLabel.setText("库存数量");
                        tvShijiLabel.setText("盘点数量");
                        tvCustomerName.setText(product.getCustomerName());
                        tvPlanUnit.setText(product.getProductUnit());
                        tvShijiUnit.setText(product.getProductUnit());
                        tvRongqiUnit.setText(product.getContainerUnit());
                        tvBaozhuangUnit.setText(product.getPackUnit());
                        tvPlan.setText(String.valueOf(product.getRecordQuantity()));
                        tvShiji.setText(String.valueOf(product.getPhysicalQuantity()));
                        // Rows are matched on warehouse id and customer id. With several matches
                        // the last one wins; with none, mPosition keeps its previous value.
                        for (int i = 0; i < inventoryQueryBean.getInventoryEarlyDetailStructList().size(); i++) {
                            InventoryEarlyDetailStruct detailStruct = inventoryQueryBean.getInventoryEarlyDetailStructList().get(i);
                            if (detailStruct.getWarehouseId().equals(product.getWarehouseId()) && detailStruct.getCustomerId().equals(product.getCustomerId())) {
                                mPosition = i;
                            }
                        }
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setWarehouseId(product.getWarehouseId());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductName(product.getProductName());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setPackUnit(product.getPackUnit());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setContainerUnit(product.getContainerUnit());
                        // Uses the same zero-to-1 rule and rounding as a list tap. For example, 7
                        // units with 0 per container becomes 7 / 1, shown as 7.0 containers.
                        packQuantity = product.getPackQuantity();
                        containerQuantity = product.getContainerQuantity();
                        if (packQuantity == 0) {
                            packQuantity = 1;
                        }
                        if (containerQuantity == 0) {
                            containerQuantity = 1;
                        }


                        if (packQuantity != 0) {
                            String baoz = String.valueOf(Math.ceil((double) (product.getPhysicalQuantity() / packQuantity)));
                            tvBaozhuang.setText(baoz);
                        } else {
                            tvBaozhuang.setText("0");
                        }

                        if (containerQuantity != 0) {
                            String rq = String.valueOf(Math.ceil((double) (product.getPhysicalQuantity() / containerQuantity)));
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
                    }
                    break;
                }

                default:
                    break;
            }
        } else if (requestCode == 3) {
            switch (resultCode) {
                // 成功回调做的事情
                case 3: {
                    if (data != null && data.getSerializableExtra("product") != null) {
                        InventoryEarlyDetailStruct product = (InventoryEarlyDetailStruct) data.getSerializableExtra("product");
                        tvName.setText(product.getProductName());
                        tvModel.setText(product.getProductModel());
                        tvWarehouse.setText(product.getWarehouseName());
                        tvPlanLabel.setText("库存数量");
                        tvShijiLabel.setText("盘点数量");
                        tvCustomerName.setText(product.getCustomerName());
                        tvPlanUnit.setText(product.getProductUnit());
                        tvShijiUnit.setText(product.getProductUnit());
                        tvRongqiUnit.setText(product.getContainerUnit());
                        tvBaozhuangUnit.setText(product.getPackUnit());
                        tvPlan.setText(String.valueOf(product.getRecordQuantity()));
                        tvShiji.setText(String.valueOf(product.getPhysicalQuantity()));
                        // Here rows are matched on product id alone, and the last match wins.
                        for (int i = 0; i < inventoryQueryBean.getInventoryEarlyDetailStructList().size(); i++) {
                            InventoryEarlyDetailStruct detailStruct = inventoryQueryBean.getInventoryEarlyDetailStructList().get(i);
                            if (detailStruct.getProductId().equals(product.getProductId())) {
                                mPosition = i;
                            }
                        }
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setWarehouseId(product.getWarehouseId());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductName(product.getProductName());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setPackUnit(product.getPackUnit());
                        inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setContainerUnit(product.getContainerUnit());
                        packQuantity = product.getPackQuantity();
                        containerQuantity = product.getContainerQuantity();
                        if (packQuantity == 0) {
                            packQuantity = 1;
                        }
                        if (containerQuantity == 0) {
                            containerQuantity = 1;
                        }


                        if (packQuantity != 0) {
                            String baoz = String.valueOf(Math.ceil((double) (product.getPhysicalQuantity() / packQuantity)));
                            tvBaozhuang.setText(baoz);
                        } else {
                            tvBaozhuang.setText("0");
                        }

                        if (containerQuantity != 0) {
                            String rq = String.valueOf(Math.ceil((double) (product.getPhysicalQuantity() / containerQuantity)));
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
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Not calling super for the back key keeps Activity from finishing on its own, so the
        // screen closes only through the dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void backHandler() {
        new NoticeDialog(InventoryDetailActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        }).show();
    }

    /**
     * Looks up detail rows of this task by name, model or barcode, on page pageNum. The reply is
     * handled on OkHttp's thread by onLoadingProductDataSuccess. The scanner calls this with only
     * a barcode and passes an empty name and model.
     */
    private void getDetailDatas(String productName, String model, String barcode) {
        UserManage mUserManage = UserManage.getInstance(InventoryDetailActivity.this);
        InventoryDetailQueryRequest request = new InventoryDetailQueryRequest();
        request.setId(inventoryQueryBean.getId());
        request.setInventoryMode(inventoryQueryBean.getInventoryMode());
        request.setInventoryType(inventoryQueryBean.getInventoryType());
        request.setProductName(productName);//产品名称
        request.setProductBarcode(barcode);//条形码
        request.setProductModel(model);//产品型号
        request.setPage(pageNum);
        Gson gson = new Gson();
        String params = gson.toJson(request);
        String content = params;
        RequestBody body = RequestBody.create(LoginActivity.JSON, content);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=InventoryDetailQuery&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLong(InventoryDetailActivity.this, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                onLoadingProductDataSuccess(responseText);
            }
        });
    }

    /**
     * Routes the reply. A null parse, a status other than Ok, or a null or empty list all post
     * mUpdateProductResults. Otherwise only the first returned row is kept, and
     * mUpdateProductHasResults fills the form from it.
     */
    protected void onLoadingProductDataSuccess(String response) {
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        InventoryDetailQueryResponse inventoryDetailQueryResponse = gson.fromJson(response, InventoryDetailQueryResponse.class);
        if (inventoryDetailQueryResponse == null) {
            mHandler.post(mUpdateProductResults);
        } else if (inventoryDetailQueryResponse.getStatus().equals(ExecuteStatus.Ok)) {
            if(inventoryDetailQueryResponse.getInventoryDetailStructList() != null && inventoryDetailQueryResponse.getInventoryDetailStructList().size() > 0){
                mScanInventoryDetailStruct = inventoryDetailQueryResponse.getInventoryDetailStructList().get(0);
                mHandler.post(mUpdateProductHasResults);
            } else {
                mHandler.post(mUpdateProductResults);
            }
        }
        else {
            mHandler.post(mUpdateProductResults);
        }
    }

    /**
     * Clears the form and tells the user no product was found. It runs through mHandler, on that
     * handler's thread.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            productReset();
            ToastUtil.showLong(InventoryDetailActivity.this, "没查到产品");
        }
    };

    /**
     * Fills the form from the scanned row, then selects the task row with the same product id, the
     * last match winning. It copies the names, units and warehouse id into that row, as the picker
     * results do.
     */
    final Runnable mUpdateProductHasResults = new Runnable() {
        public void run() {
            tvName.setText(mScanInventoryDetailStruct.getProductName());
            tvModel.setText(mScanInventoryDetailStruct.getProductModel());
            tvWarehouse.setText(mScanInventoryDetailStruct.getWarehouseName());
            tvPlanLabel.setText("库存数量");
            tvShijiLabel.setText("盘点数量");
            tvCustomerName.setText(mScanInventoryDetailStruct.getCustomerName());
            tvPlanUnit.setText(mScanInventoryDetailStruct.getProductUnit());
            tvShijiUnit.setText(mScanInventoryDetailStruct.getProductUnit());
            tvRongqiUnit.setText(mScanInventoryDetailStruct.getContainerUnit());
            tvBaozhuangUnit.setText(mScanInventoryDetailStruct.getPackUnit());
            tvPlan.setText(String.valueOf(mScanInventoryDetailStruct.getRecordQuantity()));
            tvShiji.setText(String.valueOf(mScanInventoryDetailStruct.getPhysicalQuantity()));
            for (int i = 0; i < inventoryQueryBean.getInventoryEarlyDetailStructList().size(); i++) {
                InventoryEarlyDetailStruct detailStruct = inventoryQueryBean.getInventoryEarlyDetailStructList().get(i);
                if (detailStruct.getProductId().equals(mScanInventoryDetailStruct.getProductId())) {
                    mPosition = i;
                }
            }
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setWarehouseId(mScanInventoryDetailStruct.getWarehouseId());
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductName(mScanInventoryDetailStruct.getProductName());
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductModel(mScanInventoryDetailStruct.getProductModel());
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setProductUnit(mScanInventoryDetailStruct.getProductUnit());
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setPackUnit(mScanInventoryDetailStruct.getPackUnit());
            inventoryQueryBean.getInventoryEarlyDetailStructList().get(mPosition).setContainerUnit(mScanInventoryDetailStruct.getContainerUnit());
            // Zero factors become 1 before the divisions, as in the other loaders.
            packQuantity = mScanInventoryDetailStruct.getPackQuantity();
            containerQuantity = mScanInventoryDetailStruct.getContainerQuantity();
            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }


            if (packQuantity != 0) {
                String baoz = String.valueOf(Math.ceil((double) (mScanInventoryDetailStruct.getPhysicalQuantity() / packQuantity)));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }

            if (containerQuantity != 0) {
                String rq = String.valueOf(Math.ceil((double) (mScanInventoryDetailStruct.getPhysicalQuantity() / containerQuantity)));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            // Refreshes the watchers' own copies of the factors for the scanned product.
            textWatch1.setContainerQuantity(containerQuantity);
            textWatch2.setContainerQuantity(containerQuantity);
            textWatch3.setContainerQuantity(containerQuantity);
            textWatch1.setPackQuantity(packQuantity);
            textWatch2.setPackQuantity(packQuantity);
            textWatch3.setPackQuantity(packQuantity);
        }
    };

    /**
     * Sends the start broadcast at most once per 2000 ms. A call 1500 ms after the last accepted
     * one is refused with a toast, while one at 2100 ms goes through and resets lastClick. The
     * boundary counts as too soon, so a call at exactly 2000 ms is refused.
     */
    private void startDecode() {
        if (System.currentTimeMillis() - lastClick <= 2000) {
            ToastUtil.showLong(InventoryDetailActivity.this, "请求太频繁");
            return;
        }
        lastClick = System.currentTimeMillis();
        Intent myintent = new Intent();
        myintent.setAction(ACTION_START_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Broadcasts the stop action with no throttle.
     */
    private void stopDecode() {
        Intent myintent = new Intent();
        myintent.setAction(ACTION_STOP_DECODE);
        sendBroadcast(myintent);
    }

    /**
     * Attaches a BarcodeManager only on a device whose model reads m71 and only for task types
     * other than 1. Otherwise it returns false without creating a manager. Any exception while
     * creating the manager or adding listeners also yields false.
     */
    private boolean initScan() {
        boolean ret = true;
        try {
            if (!getPhoneModel().equals("m71")) {
                return false;
            }
            if (inventoryQueryBean.getInventoryType() == 1) {
                return false;
            }
            BarcodeManager barcodeManager = new BarcodeManager();


            barcodeManager.isInitialized();
            if (barcodeManager == null) return false;
            mBarcodeManager = barcodeManager;
            // Creates the callback for the read
            readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    String str = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + str);
                    String dStr = decodeResult.getText();
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }

                    InventoryDetailActivity.this.getDetailDatas("", "", dStr);
                }

            };


            // The start, stop and timeout listeners only write log entries.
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

            // Attach listeners
            mBarcodeManager.addReadListener(readListener);
            // All four listeners are added to mBarcodeManager, and onPause removes the same four
            // before releasing it.
            mBarcodeManager.addStartListener(startListener);
            mBarcodeManager.addStopListener(stopListener);
            mBarcodeManager.addTimeoutListener(timeoutListener);

        } catch (Exception e1) {
            ret = false;
        }

        return ret;
    }

    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wedgeIntent) {
            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initScan();
        // A new wedge receiver and filter, for the action and category declared above, are built
        // on every resume.
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops decoding, removes the listeners added in initScan, and releases the manager,
            // giving up the scanner while the screen is in the background.
            if (mBarcodeManager != null) {
                mBarcodeManager.stopDecode();
                mBarcodeManager.removeReadListener(readListener);
                mBarcodeManager.removeStartListener(startListener);
                mBarcodeManager.removeStopListener(stopListener);
                mBarcodeManager.removeTimeoutListener(timeoutListener);
                mBarcodeManager.release();
                // Clearing the field makes the null check above skip the next pause until initScan
                // sets a new manager. If any step throws, the receiver and filter are cleared
                // instead.
                mBarcodeManager = null;
            }

        } catch (Exception e) {
            receiver = null;
            filter = null;
        }
    }

    /**
     * On connect it keeps the service and registers webSocketCallback; when the connection is
     * lost, the reference is cleared.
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
     * Message and close handling run through runOnUiThread, so the toasts, notifications and
     * socket id updates happen on the UI thread whatever thread the service calls from.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Each message is JSON naming a method. PdaConnected stores the pda id through
                    // addSocketId. PdaNotice shows a notification and a toast whose target depends
                    // on the module: 0 opens StockOutPickActivity, 1 opens InventoryActivity, and
                    // any other module does nothing.
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);
                    Intent intent;
                    PendingIntent pendingIntent;
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            intent = new Intent(InventoryDetailActivity.this, StockOutPickActivity.class);
                            pendingIntent = PendingIntent.getActivity(InventoryDetailActivity.this, 0, intent, 0);
                            InventoryDetailActivity.this.showNotification(InventoryDetailActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(InventoryDetailActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            intent = new Intent(InventoryDetailActivity.this, InventoryActivity.class);
                            pendingIntent = PendingIntent.getActivity(InventoryDetailActivity.this, 0, intent, 0);
                            InventoryDetailActivity.this.showNotification(InventoryDetailActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(InventoryDetailActivity.this, "你有新的盘点任务");
                        }
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            // Only prints to standard output.
            System.out.println("连接成功");
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the socket closes, the stored socket id is removed.
                    deleteSocketId();
                }
            });
        }

    };

}
