/*
 * Builds a stock allocation request from detail lines and posts it to the server. A product is
 * chosen through ProductActivity or by a barcode scan. Either path fills the product fields and
 * passes the pack and container factors to the three FormatNumTextWatch watchers. The source and
 * destination warehouses come from WarehouseActivity, and tv_ok then stores
 * mAllocateDetailAddStruct into mAllocateAddStructList, appending it or replacing the row given by
 * mEditPos. btn_save serialises mRequest with Gson and sends it over OkHttp, and mHandler posts
 * the parsed response back to the UI thread. WebSocketService stays bound from initView to
 * onDestroy, while the scanner and the wedge receiver are set up in onResume and torn down in
 * onPause.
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
import com.welnotec.wtms.model.entity.AllocateDetailAddStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.ProviderStruct;
import com.welnotec.wtms.model.request.AllocateAddRequest;
import com.welnotec.wtms.model.request.CustomerProductQueryRequest;
import com.welnotec.wtms.model.response.AllocateAddResponse;
import com.welnotec.wtms.model.response.CustomerProductQueryResponse;
import com.welnotec.wtms.model.vm.WebSocketInfoVM;
import com.welnotec.wtms.ui.adapter.AllocateAddAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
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
 * Views below are injected by ButterKnife.bind in onCreate; the unannotated fields hold the line
 * being edited, the request and the scanner and socket state.
 */
public class AllocateAddActivity extends BaseActivity {
    static final String TAG = "StockRefundddActivity";

    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.tv_differ)
    LastInputEditText tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.tv_remark)
    EditText tvRemark;
    @BindView(R.id.tv_sn)
    EditText tvSn;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_back)
    ImageView ivBack;


    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_ok)
            TextView tvOk;
    @BindView(R.id.ll_ok_reset)
            LinearLayout llOkReset;
    @BindView(R.id.tv_count)
            TextView tvCount;
    @BindView(R.id.ll_finish)
            LinearLayout llFinish;
    @BindView(R.id.titletv)
            TextView titletv;
    @BindView(R.id.tv_date)
            TextView tvDate;
    @BindView(R.id.stock_in_add_lv)
            ListView stockInAddLv;
    @BindView(R.id.tv_reset)
            TextView tvReset;
    @BindView(R.id.tv_customer_name)
            TextView tvCustomerName;
    /**
     * Built in initView; each picker writes its chosen date back into whichever TextView is passed
     * to its show call.
     */
    TimePickerView pvTime;
    TimePickerView pvBatch;
    TimePickerView pvProductionDate;


    @BindView(R.id.tv_plan_label)
            TextView tvPlanLabel;

    @BindView(R.id.tv_wh_out)
            TextView tvWhOut;
    @BindView(R.id.ll_warehouse)
            LinearLayout llWarehouse;
    @BindView(R.id.tv_shiji_label)
            TextView tvShijiLabel;
    @BindView(R.id.ll_shiji)
            LinearLayout llShiji;

    @BindView(R.id.tv_wh_in)
            TextView tvWhIn;

    @BindView(R.id.ll_select_label)
            LinearLayout llSelectLabel;



    /**
     * Detail lines shown by mAddAdapter and placed in mRequest; every change here is followed by
     * notifyDataSetChanged so the list view matches.
     */
    List<AllocateDetailAddStruct> mAllocateAddStructList;
    AllocateAddAdapter mAddAdapter;
    @BindView(R.id.tv_stock_type)
    TextView tvStockType;
    private long lastClick;

    /**
     * Read from the "type" and "glossary" intent extras in initView, 0 when the extra is absent.
     */
    int mRefundType;
    int mGlossary;
    /**
     * Taken from the chosen product (request 3) or provider (request 4) and copied into the
     * current line when tv_ok saves it.
     */
    String mCustomerId;
    AllocateAddRequest mRequest;
    AllocateAddResponse mAllocateAddResponse;
    /**
     * The line currently being edited. Warehouse picks and the reason dropdown write into it
     * directly, and tv_ok stores this object itself in the list, so tv_name, tv_reset and a
     * scanned product each create a fresh instance before a new line starts.
     */
    AllocateDetailAddStruct mAllocateDetailAddStruct;
    /**
     * Filled by request codes 5 and 9 at the same positions as the detail list it parallels.
     */
    List<StockBaseBean> mStockBaseBeans;


    @Override
    protected int getResouseId() {
        return R.layout.activity_allocate_add;
    }

    @Override
    protected void initView() {
        // Bound here and unbound in onDestroy; the callback is attached once onServiceConnected
        // delivers the service.
        bindService(new Intent(this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);


        mRefundType = getIntent().getIntExtra("type", 0);
        mGlossary = getIntent().getIntExtra("glossary", 0);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title keeps the title set by the layout.
        if (!StringUtil.isEmpty(title)) {
            titletv.setText(title);
        }



        tvCustomerName.setHint("客户名称");
        // Starts at the current date and time; pvTime can replace it.
        tvDate.setText(Helper.getStringDatetime(new Date()));



        // Only the editable batch row is shown; the disabled batch, difference, plan, code and
        // warehouse rows stay hidden for this screen.
        llBatchEditDisable.setVisibility(View.GONE);
        llBatch.setVisibility(View.VISIBLE);
        llDiffer.setVisibility(View.GONE);
        // Batch defaults to the current date, the same value productReset restores.
        tvBatch.setText(StringUtil.time2strFomat(new Date()));

        llPlan.setVisibility(View.GONE);
        llCode.setVisibility(View.GONE);
        llWarehouse.setVisibility(View.GONE);


        // Calendar months are zero-based, so 0 is January and 11 is December; these bounds and the
        // initial selection are shared by all three pickers.
        final Calendar selectedDate = Calendar.getInstance();
        final Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        final Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // Six columns from year to second; the result is formatted with Helper.getStringDatetime.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // show() must receive a TextView, because the view passed there comes back as v
                // and is cast.
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Date-only picker for tv_production_date; tv_ok later parses its text back with
        // StringUtil.str2time.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


        // Date-only picker for the batch field, opened from iv_time and formatted with
        // Helper.getStringDateNYR.
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


        // The dropdown lists the reasons array; a choice sets the text and the current line's
        // reason, and tv_ok re-reads etReason's text when saving.
        ReasonAdapter adapter = new ReasonAdapter(getActivity(), reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mAllocateDetailAddStruct.setReason(rs);
            }
        });
        // The reason row starts hidden and productReset hides it again.
        llReason.setVisibility(View.GONE);


        // Factors start at 1 so the watchers divide by 1 until a product supplies its own values.
        packQuantity = 1.0;
        containerQuantity = 1.0;

        tvBaozhuang.setText("");
        tvRongqi.setText("");

        // Each watcher gets the field it watches, the other two fields, an index 1 to 3 and the
        // current factors; the factors are later updated through setters when a product or row is
        // chosen.
        textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);

        // Only the focused field has its watcher attached, so text set from code into unfocused
        // fields, as in productReset or a row click, fires no watcher.
        tvShiji.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
            public void onFocusChange(View v, boolean hasFocus) {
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

        // new Handler() uses the Looper of the thread running initView; the network callbacks post
        // through it to update views and show toasts.
        mHandler = new Handler();
        mRequest = new AllocateAddRequest();
        mAllocateAddStructList = new ArrayList<>();
        mStockBaseBeans = new ArrayList<>();
        // The request receives the detail list right away, so tv_ok can add through
        // mRequest.getAllocateDetailStructList().
        mRequest.setAllocateDetailStructList(mAllocateAddStructList);

        mAddAdapter = new AllocateAddAdapter(mAllocateAddStructList, this);
        stockInAddLv.setAdapter(mAddAdapter);
        stockInAddLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembering the row makes the next tv_ok replace this entry instead of
                // appending. productReset, or choosing another product, puts it back to -1.
                mEditPos = position;
                AllocateDetailAddStruct allocateDetailAddStruct = mAllocateAddStructList.get(position);
                // The row object becomes the current line, so warehouse picks made now write into
                // that row even before tv_ok runs.
                mAllocateDetailAddStruct = allocateDetailAddStruct;
                if (allocateDetailAddStruct != null) {
                    // Plan and actual both show the stored quantity; the difference is cleared.
                    tvPlan.setText(String.valueOf(allocateDetailAddStruct.getQuantity()));
                    tvShiji.setText(String.valueOf(allocateDetailAddStruct.getQuantity()));
                    tvDiffer.setText("");
                    tvBatch.setText(allocateDetailAddStruct.getBatchNumber());
                    // The row's own product factors. Both are divisors below, so zero is forced
                    // to 1. The else branches after this can therefore never run while these
                    // guards stay.
                    packQuantity = allocateDetailAddStruct.getPackQuantity();
                    containerQuantity = allocateDetailAddStruct.getContainerQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }

                    if (packQuantity != 0) {
                        // Whole packs round down: quantity 25 with packQuantity 10 gives
                        // floor(2.5), shown as "2.0" because String.valueOf formats a double.
                        String baoz = String.valueOf(Math.floor(allocateDetailAddStruct.getQuantity() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(allocateDetailAddStruct.getQuantity() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }


                    // The watchers switch to this row's factors so further edits convert with the
                    // right ratios.
                    textWatch1.setContainerQuantity(containerQuantity);
                    textWatch2.setContainerQuantity(containerQuantity);
                    textWatch3.setContainerQuantity(containerQuantity);
                    textWatch1.setPackQuantity(packQuantity);
                    textWatch2.setPackQuantity(packQuantity);
                    textWatch3.setPackQuantity(packQuantity);
                }
            }
        });
        stockInAddLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press asks for confirmation before deleting the row.
                new NoticeDialog(AllocateAddActivity.this, "确定要删除该记录吗?", "",
                        "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        // mEditPos is kept in step with the removal: deleting the row being edited
                        // turns the next save into an append, and later rows shift down by one.
                        mAllocateAddStructList.remove(position);
                        if (mEditPos == position) {
                            mEditPos = -1;
                        } else if (mEditPos > position) {
                            mEditPos--;
                        }
                        // The count label is rebuilt from the list size after every add or delete.
                        tvCount.setText("已选择产品(" + mRequest.getAllocateDetailStructList().size() + ")");
                        mAddAdapter.notifyDataSetChanged();
                        mRequest.setAllocateDetailStructList(mAllocateAddStructList);
                    }
                }).show();

                // Returning true consumes the long press, so the item click that loads a row for
                // editing does not also fire.
                return true;
            }
        });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, which is where the content view must already be set.
        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initView.
        unbindService(serviceConnection);
    }


    /**
     * One handler for all ten clickable views, chosen by view id.
     */
    @OnClick({R.id.tv_wh_out, R.id.ll_back, R.id.tv_date, R.id.tv_wh_in, R.id.tv_reset, R.id.tv_name, R.id.tv_ok, R.id.tv_production_date, R.id.iv_time, R.id.btn_save})
    public void onViewClicked(View view) {
        Intent intent;
        Intent intentP;
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving needs at least one detail line; otherwise a notice asks for a product and
                // nothing is sent.
                if (mAllocateAddStructList.size() == 0) {
                    new NoticeDialog(this, "请选择产品", "", "确定",
                            new NoticeDialog.NoticeOnClick() {
                                @Override
                                public void onclick() {
                                }
                            }).show();
                    return;
                }

                if (StringUtil.isEmpty(tvRemark.getText().toString())) {
                    tvRemark.setText("");
                }
                // The remark is always copied into the request, possibly as an empty string.
                mRequest.setRemark(tvRemark.getText().toString());
                // Sending is asynchronous; the screen closes only when the server answers with
                // status Ok.
                postDatas();
                break;
            case R.id.iv_time:
                pvBatch.show(tvBatch);
                break;
            case R.id.ll_back:
                // Leaving asks for confirmation because unsaved lines are discarded.
                new NoticeDialog(this, "确定要返回上级吗?",
                        "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;

            case R.id.tv_date:
                pvTime.show(tvDate);
                break;

            case R.id.tv_name:
                // A fresh line with mEditPos -1 means the product returned under request code 3
                // starts a new line that tv_ok appends.
                mAllocateDetailAddStruct = new AllocateDetailAddStruct();
                mEditPos = -1;
                intentP = new Intent();
                intentP.setClass(this, ProductActivity.class);
                intentP.putExtra("SelectType", 0);
                startActivityForResult(intentP, 3);
                break;

            case R.id.tv_ok:
                // Checks run in order, source warehouse, destination warehouse, then quantity, and
                // each failure shows a notice and returns without changing the list.
                if (StringUtil.isEmpty(tvWhOut.getText().toString())) {
                    showNoticeDialog("友情提醒", "调出仓库不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvWhIn.getText().toString())) {
                    showNoticeDialog("友情提醒", "调入仓库不能为空");
                    return;
                }
                mAllocateDetailAddStruct.setCustomerId(mCustomerId);

                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("数量不能为空", "");
                    return;
                }
                // Grouping commas are stripped before parsing, so "1,250.5" becomes "1250.5" and
                // is written back into the field.
                if (tvShiji.getText().toString().contains(",")) {
                    String shijiStr = tvShiji.getText().toString().trim().replace(",", "");
                    tvShiji.setText(shijiStr);
                }
                mAllocateDetailAddStruct.setQuantity(Double.parseDouble(tvShiji.getText().toString()));


                // Empty reason and batch are stored as empty strings rather than left unset.
                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mAllocateDetailAddStruct.setReason("");
                } else {
                    mAllocateDetailAddStruct.setReason(etReason.getText().toString());
                }
                if (StringUtil.isEmpty(tvBatch.getText().toString())) {
                    mAllocateDetailAddStruct.setBatchNumber("");
                } else {
                    mAllocateDetailAddStruct.setBatchNumber(tvBatch.getText().toString());
                }

                // An empty production date gets the fixed date parsed below; if parsing failed the
                // trace is printed and the date stays unset.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date d = df.parse("1900-01-01 00:00:00");
                        mAllocateDetailAddStruct.setProductionDate(d);
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                } else {
                    // Parses the text pvProductionDate wrote with Helper.getStringDate.
                    Date date = StringUtil.str2time(tvProductionDate.getText().toString());
                    mAllocateDetailAddStruct.setProductionDate(date);
                }

                // mEditPos is -1 for a new line and a list index when a row was picked. A
                // long-press delete keeps mEditPos in step with the list.
                if (mEditPos != -1) {
                    mRequest.getAllocateDetailStructList().set(mEditPos, mAllocateDetailAddStruct);
                } else {
                    mRequest.getAllocateDetailStructList().add(mAllocateDetailAddStruct);
                }

                // The count is refreshed after the add or replace so it matches the list.
                tvCount.setText("已选择产品(" + mRequest.getAllocateDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();

                // Clears the product fields and sets mEditPos back to -1; mAllocateDetailAddStruct
                // still refers to the stored line until a new product or reset replaces it.
                productReset();

                tvCustomerName.setText("");
                break;
            case R.id.tv_production_date:
                pvProductionDate.show(tvProductionDate);
                break;
            case R.id.tv_reset:
                // A fresh line is created before clearing, so later edits don't touch any stored
                // row.
                mAllocateDetailAddStruct = new AllocateDetailAddStruct();
                productReset();
                tvCustomerName.setText("");
                break;
            case R.id.tv_wh_in:

                // A product must be chosen first, because its id is passed to WarehouseActivity;
                // stockType 3 with request 2 picks the destination warehouse.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("友情提醒", "产品名称不能为空");
                    return;
                }
                intent = new Intent();
                intent.setClass(this, WarehouseActivity.class);
                intent.putExtra("productId", mAllocateDetailAddStruct.getProductId());
                intent.putExtra("stockType", 3);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_wh_out:
                // Same product check; stockType 4 with request 1 picks the source warehouse.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("友情提醒", "产品名称不能为空");
                    return;
                }
                 intent = new Intent();
                intent.setClass(this, WarehouseActivity.class);
                intent.putExtra("productId", mAllocateDetailAddStruct.getProductId());
                intent.putExtra("stockType", 4);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Puts the entry form back to its start state: empty product and warehouse fields, default
     * unit labels, today's batch, hidden reason row and mEditPos -1. The customer name, the detail
     * list and mAllocateDetailAddStruct are left alone.
     */
    private void productReset() {
        mEditPos = -1;
        tvName.setText("");
        tvModel.setText("");
        tvCode.setText("");
        tvWarehouse.setText("");
        tvWhIn.setText("");
        tvWhOut.setText("");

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
        tvProductionDate.setText("");
        llReason.setVisibility(View.GONE);
    }


    /**
     * Serialises mRequest with the same date pattern the response parser uses and skips protected
     * fields; the JSON is sent as the body and also appended to the URL as the parameter value.
     */
    private void postDatas() {
        UserManage mUserManage = UserManage.getInstance(this);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(
                Modifier.PROTECTED).create();
        String params = gson.toJson(mRequest);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=AllocateAdd" + "&&parameter=" + params;
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread; the body is read there and
                // onLoadingDataSuccess posts the UI work to mHandler.
                onLoadingDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures reach only a toast, posted to the handler's thread; the lines stay so
                // the user can save again.
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.show(AllocateAddActivity.this, "网络异常,保存失败");
                    }
                });
            }
        });
    }

    /**
     * Reads the response stored just before posting; the toast shows the status type name and
     * server text whether or not the save succeeded.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            if (mAllocateAddResponse.getStatus().equals(ExecuteStatus.Ok)) {
                finish();
            }
            ToastUtil.show(AllocateAddActivity.this, mAllocateAddResponse.getStatus().getTypeName() + ":" + mAllocateAddResponse
                    .getText());
        }
    };

    protected void onLoadingDataSuccess(String response) {
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Parsing happens off the UI thread; only the view work in mUpdateResults is posted.
        mAllocateAddResponse = gson.fromJson(response, AllocateAddResponse.class);
        mHandler.post(mUpdateResults);
    }

    /**
     * Keeps webSocketService set while bound and null after a disconnect, and attaches the
     * callback each time the service connects.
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
     * Socket events may arrive off the main thread, so message and close handling go through
     * runOnUiThread.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WebSocketInfoVM webSocketInfoVM = gson.fromJson(text, WebSocketInfoVM.class);

                    // Method "PdaConnected" passes the PDA id to addSocketId; "PdaNotice" raises a
                    // notification and toast chosen by module, 0 for a picking task and 1 for a
                    // stock-count task, and any other module is ignored.
                    if (webSocketInfoVM.getMethod().equals("PdaConnected")) {
                        Log.d(TAG, "PdaConnected");
                        addSocketId(webSocketInfoVM.getParameter().getPdaId());
                    } else if (webSocketInfoVM.getMethod().equals("PdaNotice")) {
                        Log.d(TAG, "PdaNotice");
                        if (webSocketInfoVM.getParameter().getModule() == 0) {
                            // Tapping the notification opens the picking screen.
                            Intent intent = new Intent(AllocateAddActivity.this, StockOutPickActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(AllocateAddActivity.this, 0, intent, 0);
                            showNotification(AllocateAddActivity.this, "HT-智能仓储", "你有新的分拣任务", pendingIntent);
                            ToastUtil.show(AllocateAddActivity.this, "你有新的分拣任务");
                        } else if (webSocketInfoVM.getParameter().getModule() == 1) {
                            // Tapping the notification opens the stock-count screen.
                            Intent intent = new Intent(AllocateAddActivity.this, InventoryActivity.class);
                            PendingIntent pendingIntent = PendingIntent.getActivity(AllocateAddActivity.this, 0, intent, 0);
                            showNotification(AllocateAddActivity.this, "HT-智能仓储", "你有新的盘点任务", pendingIntent);
                            ToastUtil.show(AllocateAddActivity.this, "你有新的盘点任务");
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

                    // A closed socket makes the activity call deleteSocketId on the UI thread.
                    deleteSocketId();
                }
            });
        }

        @Override
        public void onFailure() {

        }
    };


    /**
     * Each request code accepts one result code and ignores others: 1 and 2 for warehouses with
     * result 1, 3 for a product with 3, 4 for a provider with 4, 5 to append with 6 and 9 to
     * replace with 9.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode != 4) {
                return;
            }
            if (data != null) {
                ProviderStruct customer = (ProviderStruct) data.getSerializableExtra("provider");
                if (customer != null) {
                    tvCustomerName.setText(customer.getProviderName());
                    mCustomerId = customer.getId();

                    // Choosing a provider starts over: a new request, cleared form and empty list,
                    // which is then handed to the new request.
                    mRequest = new AllocateAddRequest();
                    productReset();
                    mAllocateAddStructList.clear();
                    mAddAdapter.notifyDataSetChanged();
                    mRequest.setAllocateDetailStructList(mAllocateAddStructList);
                    tvCount.setText("已选择产品(" + mRequest.getAllocateDetailStructList().size() + ")");
                }
            }
        } else if (requestCode == 5) {
            if (resultCode != 6) {
                return;
            }
            if (data != null) {
                StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");
                // Builds a line from the returned StockBaseBean using its planned quantity,
                // product, batch, reason and factors.
                AllocateDetailAddStruct stockRefundDetailStruct = new AllocateDetailAddStruct();
                stockRefundDetailStruct.setQuantity(stockBaseBean.getQuantityPlan());
                stockRefundDetailStruct.setProductId(stockBaseBean.getProductId());
                stockRefundDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                stockRefundDetailStruct.setReason(stockBaseBean.getReason());
                stockRefundDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                stockRefundDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());

                mRequest.getAllocateDetailStructList().add(stockRefundDetailStruct);
                // The bean is kept at the same index as its detail line.
                mStockBaseBeans.add(stockBaseBean);
                tvCount.setText("已选择产品(" + mRequest.getAllocateDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 9) {
            if (resultCode != 9) {
                return;
            }
            if (data != null) {
                StockBaseBean stockBaseBean = (StockBaseBean) data.getSerializableExtra("stockBaseBean");
                AllocateDetailAddStruct stockRefundDetailStruct = new AllocateDetailAddStruct();
                stockRefundDetailStruct.setQuantity(stockBaseBean.getQuantityPlan());
                stockRefundDetailStruct.setProductId(stockBaseBean.getProductId());
                stockRefundDetailStruct.setBatchNumber(stockBaseBean.getBatchNumber());
                stockRefundDetailStruct.setReason(stockBaseBean.getReason());
                stockRefundDetailStruct.setPackQuantity(stockBaseBean.getPackQuantity());
                stockRefundDetailStruct.setContainerQuantity(stockBaseBean.getContainerQuantity());

                // Replaces the row at mEditPos in both lists, so mEditPos must be a valid index in
                // each; set throws IndexOutOfBoundsException otherwise, including at -1.
                mRequest.getAllocateDetailStructList().set(mEditPos, stockRefundDetailStruct);
                mStockBaseBeans.set(mEditPos, stockBaseBean);
                tvCount.setText("已选择产品(" + mRequest.getAllocateDetailStructList().size() + ")");
                mAddAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 2) {
            // Both warehouse pickers return result code 1. Request 2 selects the destination
            // warehouse, matching stockType 3, and request 1 selects the source warehouse,
            // matching stockType 4 (the dictionary's 调入仓库 and 调出仓库).
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // The destination warehouse id and name go straight into the current line and the
                // field shows the name.
                mAllocateDetailAddStruct.setWarehouseInId(id);
                mAllocateDetailAddStruct.setWarehouseInName(name);
                tvWhIn.setText(name);
            }
        } else if (requestCode == 1) {
            if (resultCode != 1) {
                return;
            }
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // The source warehouse id and name go straight into the current line and the field
                // shows the name.
                mAllocateDetailAddStruct.setWarehouseOutId(id);
                mAllocateDetailAddStruct.setWarehouseOutName(name);
                tvWhOut.setText(name);
            }
        } else if (requestCode == 3) {
            if (resultCode != 3) {
                return;
            }
            if (data != null) {
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                // The product's customer becomes the current customer, copied into the line when
                // tv_ok runs.
                tvCustomerName.setText(product.getCustomerName());
                mCustomerId = product.getCustomerId();

                tvName.setText(product.getProductName());
                tvModel.setText(product.getProductModel());
                tvCode.setText(product.getProductCode());
                tvShijiUnit.setText(product.getProductUnit());
                tvRongqiUnit.setText(product.getContainerUnit());
                tvBaozhuangUnit.setText(product.getPackUnit());

                mAllocateDetailAddStruct.setProductName(product.getProductName());
                mAllocateDetailAddStruct.setProductId(product.getId());
                // Zero factors become 1 before use, since the watchers and row loading divide by
                // them; packQuantity 0 is stored and passed on as 1.
                if (product.getContainerQuantity() == 0) {
                    product.setContainerQuantity(1);
                }
                if (product.getPackQuantity() == 0) {
                    product.setPackQuantity(1);
                }
                mAllocateDetailAddStruct.setPackQuantity(product.getPackQuantity());
                mAllocateDetailAddStruct.setContainerQuantity(product.getContainerQuantity());
                textWatch1.setContainerQuantity(product.getContainerQuantity());
                textWatch2.setContainerQuantity(product.getContainerQuantity());
                textWatch3.setContainerQuantity(product.getContainerQuantity());
                textWatch1.setPackQuantity(product.getPackQuantity());
                textWatch2.setPackQuantity(product.getPackQuantity());
                textWatch3.setPackQuantity(product.getPackQuantity());
            }
        }
    }

    /**
     * -1 while a new line is being entered, otherwise the list index of the row loaded by an item
     * click.
     */
    int mEditPos = -1;
    /**
     * The scanner listeners are kept so onPause can remove the same instances it registered.
     */
    private TimeoutListener timeoutListener;
    private StopListener stopListener;
    private ReadListener readListener;
    private StartListener startListener;
    private BarcodeManager mBarcodeManager;
    Handler mHandler;

    private double packQuantity = 1;
    private double containerQuantity = 1;
    private double planQuantity = 1;

    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * Dropdown options; the position from the dropdown indexes this array.
     */
    private String[] reasons = new String[]{
            "人工失误", "产品破损"
    };

    /**
     * The back key does not reach super.onKeyUp and opens the confirmation dialog instead.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;

        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Kept in a field so the dialog's own click callback can dismiss it before finishing.
     */
    NoticeDialog nd = null;

    public void backHandler() {
        nd = new NoticeDialog(this, "确定要返回上级吗?",
                "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                nd.dismiss();
                AllocateAddActivity.this.finish();
            }
        });
        nd.show();

    }

    /**
     * Intent action, category and extra keys for the decode wedge broadcasts; onResume filters on
     * the action and category.
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    public static final String CATEGORY_BROADCAST_RECEIVER = "com.android.decodewedge.decode_category";

    public static final String ACTION_BROADCAST_RECEIVER = "com.android.decodewedge.decode_action";
    public static final String EXTRA_BARCODE_STRING = "com.android.decode.intentwedge.barcode_string";

    public static final String EXTRA_BARCODE_TYPE = "com.android.decode.intentwedge.barcode_type";


    private BroadcastReceiver receiver = null;

    private IntentFilter filter = null;

    /**
     * Returns true only after a scanner manager is initialised on the matching phone model and all
     * four listeners are registered; any exception returns false and leaves the fields as they
     * were.
     */
    private boolean initScan() {
        try {
            if (!getPhoneModel().equals("m71")) {
                return false;
            }
            BarcodeManager localBarcodeManager = new BarcodeManager();
            if (!localBarcodeManager.isInitialized()) {
                return false;
            }
            this.mBarcodeManager = localBarcodeManager;
            this.readListener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                    Log.e(TAG, "onRead   BarcodeID" + decodeResult.getBarcodeID().toString());
                    Log.e(TAG, "BarcodeText" + decodeResult.getText());
                    String rawData = new String(decodeResult.getRawData());
                    Log.e(TAG, "BarcodeTextData" + rawData);
                    String dStr = decodeResult.getText();
                    // String.replace removes every newline, so "ABC123\n" is queried as "ABC123".
                    if (decodeResult.getText().contains("\n")) {
                        dStr = dStr.replace("\n", "");
                    }
                    // The form is cleared and mEditPos reset before the lookup; the new line
                    // object is created when the query result arrives.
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
            this.mBarcodeManager.addReadListener(this.readListener);
            this.mBarcodeManager.addStartListener(this.startListener);
            this.mBarcodeManager.addStopListener(this.stopListener);
            this.mBarcodeManager.addTimeoutListener(this.timeoutListener);
            return true;
        } catch (Exception e) {
        }
        return false;
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The return value is ignored; without a scanner, mBarcodeManager stays null and onPause
        // skips the release.
        initScan();
        // Each resume creates and registers a new receiver on the application context. It is
        // unregistered again in onPause.
        receiver = new DecodeWedgeIntentReceiver();
        filter = new IntentFilter();
        filter.addAction(ACTION_BROADCAST_RECEIVER);
        filter.addCategory(CATEGORY_BROADCAST_RECEIVER);
        getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Listeners are removed and the manager released before dropping the reference; exceptions
        // here are swallowed so the receiver is still unregistered.
        try {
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
        // Unregisters from the same application context used in onResume, and only when a receiver
        // exists.
        if (receiver != null) {
            getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            filter = null;
        }
    }


    /**
     * Registered in onResume for the wedge action and category.
     */
    public class DecodeWedgeIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent wedgeIntent) {

            wedgeIntent.getAction().equals(ACTION_BROADCAST_RECEIVER);
        }
    }


    /**
     * Looks up the scanned text as a product name, first page only; the response is handled by
     * onLoadingProductDataSuccess on the callback thread.
     */
    private void queryProduct(String keyword) {
        UserManage mUserManage = UserManage.getInstance(this);
        StringUtil.isEmpty(mUserManage.getTokenId());
        CustomerProductQueryRequest request = new CustomerProductQueryRequest();
        request.setProductName(keyword);
        request.setPage(0);
        Gson gson = new Gson();
        String params = gson.toJson(request);

        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId()
                + "&method=CustomerProductQuery" + "&&parameter=" + params;
        HttpUtil.sendOkHttpRequest(rUrl, body, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                onLoadingProductDataSuccess(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ToastUtil.show(AllocateAddActivity.this, "网络异常,查询产品失败");
                    }
                });
            }
        });

    }

    /**
     * Acts only on status Ok with at least one product and takes the first match; otherwise
     * nothing is posted and the form stays cleared.
     */
    protected void onLoadingProductDataSuccess(String response) {
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        final CustomerProductQueryResponse beans = gson.fromJson(response, CustomerProductQueryResponse.class);

        if (beans.getStatus().equals(ExecuteStatus.Ok) && beans.getProductStructList() != null && beans
                .getProductStructList().size() > 0) {
            // Written on the callback thread and read by mUpdateProductResults on the handler's
            // thread.
            mScanProductStruct = beans.getProductStructList().get(0);
            mHandler.post(mUpdateProductResults);
        }
    }

    ProductStruct mScanProductStruct;

    /**
     * Fills the form from the scanned product much as request code 3 does, with a new line object
     * and zero factors raised to 1 before they reach the watchers.
     */
    final Runnable mUpdateProductResults = new Runnable() {
        public void run() {
            if (mScanProductStruct != null) {
                mAllocateDetailAddStruct = new AllocateDetailAddStruct();
                tvName.setText(mScanProductStruct.getProductName());
                tvModel.setText(mScanProductStruct.getProductModel());
                tvCode.setText(mScanProductStruct.getProductCode());
                tvShijiUnit.setText(mScanProductStruct.getProductUnit());
                tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
                tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());

                mAllocateDetailAddStruct.setProductId(mScanProductStruct.getId());
                if (mScanProductStruct.getContainerQuantity() == 0) {
                    mScanProductStruct.setContainerQuantity(1);
                }
                if (mScanProductStruct.getPackQuantity() == 0) {
                    mScanProductStruct.setPackQuantity(1);
                }
                mAllocateDetailAddStruct.setPackQuantity(mScanProductStruct.getPackQuantity());
                mAllocateDetailAddStruct.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch1.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch2.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch3.setContainerQuantity(mScanProductStruct.getContainerQuantity());
                textWatch1.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch2.setPackQuantity(mScanProductStruct.getPackQuantity());
                textWatch3.setPackQuantity(mScanProductStruct.getPackQuantity());
            }
        }
    };
}
