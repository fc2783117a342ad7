/*
 * Lets a worker split one purchase-arrival detail into several batch rows, each with its own
 * container code, quantity and production and expiry dates. Batch candidates, plan total and the
 * shared selected-batch list arrive in a sticky EventBus event, while the detail row, product and
 * default dates come from intent extras read in initView. Because the edit branch of the event
 * handler reads the detail row, it relies on initView having run first. Each tap on the confirm
 * view validates the form, posts the row to the server, appends it to the list and updates the
 * picked count kept in UserManage. Save returns a BatchVM through setResult, and back undoes the
 * picked count and batch selections. A hardware scanner driven by broadcasts fills the container
 * code.
 */
package com.welnotec.wtms.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutPickBatchBean;
import com.welnotec.wtms.model.ExecuteStatus;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.entity.PurchaseArrivalDetailStruct;
import com.welnotec.wtms.model.request.PurchaseArrivalDetailUpdateRequest;
import com.welnotec.wtms.model.response.StockOutPickUpdateResponse;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.ui.adapter.BatchAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedPurchaseBatchListAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialogCommon;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.HttpUtil;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 到货确认-多批次选择
 */
public class BatchSelectPurchaseActivity extends BaseActivity {

    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.cvinfo)
    CardView cvinfo;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_production_date)
    LinearLayout llProductionDate;
    @BindView(R.id.ll_expiry_date)
    LinearLayout llExpiryDate;
    @BindView(R.id.tv_selected_count)
    TextView tvSelectedCount;
    @BindView(R.id.tv_plan_count)
    TextView tvPlanCount;
    @BindView(R.id.tv_unselect_count)
    TextView tvUnselectCount;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_kucun)
    TextView tvKucun;
    @BindView(R.id.tv_rongqi)
    EditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_baozhuang)
    EditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_shiji)
    EditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_kucun_unit)
    TextView tvKucunUnit;
    @BindView(R.id.tv_kucun_label)
    TextView tvKucunLabel;
    @BindView(R.id.tv_container_code)
    TextView tvContainerCode;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_expiry_date)
    TextView tvExpiryDate;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_multi_count_info)
    TextView tvMultiCountInfo;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Units per pack, passed to the quantity text watchers. It defaults to 1, and the add branch
     * replaces a zero from the event with 1.
     */
    private double packQuantity = 1;
    /**
     * Units per container, used the same way as packQuantity, with the same default of 1.
     */
    private double containerQuantity = 1;
    /**
     * Picker that writes a year-month-day string into the batch field. It is opened from the time
     * icon.
     */
    TimePickerView pvBatch;
    TimePickerView pvProductionDate;
    TimePickerView pvExpiryDate;
    /**
     * Batch attached to the next confirmed row through setSelectedBatch. It is null once no
     * unselected batch is left.
     */
    BatchNumberStruct mCurrentBatch;
    /**
     * Data from the sticky event: plan total, candidate batches, units, and the selectedBatches
     * list that this screen adds to and removes from.
     */
    BatchVM mBean;
    /**
     * Detail row from the intent. Its id, product fields and warehouse are copied into every row
     * confirmed here.
     */
    PurchaseArrivalDetailStruct mStockOutPickDetailStruct;
    ProductStruct mCurrentProduct;
    String mCurrentProductionDateStr;
    String mCurrentExpiryDateStr;
    /**
     * Read from the "addorEdit" extra. 0 and 1 pick the branch in the event handler and the result
     * code on save (6 or 9).
     */
    int addorEdit = 0;
    /**
     * Batches from the current candidate source whose batch number is not yet in mBean's
     * selectedBatches. It is rebuilt after every change to that list.
     */
    List<BatchNumberStruct> unSelectBatchList;
    ArrayList<BatchNumberStruct> currentWarehouseBatch;
    double mCurrentBatchPlanCount;
    double mCurrentBatchFactPickCount;
    String mCurrentBatchNum;
    /**
     * Rows shown in lvBatches. It starts with the detail's existing multi-batch rows plus the
     * detail itself, and each confirmed row is appended.
     */
    List<PurchaseArrivalDetailStruct> mMutilBatchDatas = new ArrayList<>();
    SelectedPurchaseBatchListAdapter mAdapter;
    StockOutPickUpdateResponse mBeansUpdate;
    BatchVM mBatchVM;
    /**
     * One watcher per quantity field. Each is attached only while its field has focus.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * Registered in onResume and unregistered then nulled in onPause, so it is never registered
     * twice.
     */
    private BroadcastReceiver scanReceiver;

    /**
     * Stops touches on the scan icon from re-triggering the scanner until a result arrives or the
     * screen pauses.
     */
    private boolean isScanning = false;

    /**
     * Broadcast action on which scan results arrive.
     */
    private static final String ACTION_SCAN_DATA = "unitech.scanservice.data";
    /**
     * Broadcast action used to start or stop the scanner, with a boolean "scan" extra.
     */
    private static final String ACTION_SOFTWARE_TRIGGER = "unitech.scanservice.software_scankey";
    /**
     * Fixed reasons offered by the reason dropdown and popups. List positions index straight into
     * this array.
     */
    private String[] reasons = new String[]{"系统错误", "数量不足", "产品损坏"};


    /**
     * Supplies this screen's layout resource.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_batch_select_purchase;
    }

    @Override
    protected void initData() {


    }

    /**
     * Registering here lets EventBus deliver the sticky EventStockOutPickBatchBean even if it was
     * posted before this activity started.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);



    }

    /**
     * Unregisters so the bus no longer holds this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it writes views directly. Only events of type 1 with a
     * non-null bean are used.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBatchBean event) {
        if (event != null && event.getType() == 1) {
            mBean = event.getBaseBean();
            if (mBean != null) {
                // Add mode: preselect the first unselected batch and prefill a suggested quantity.
                if (addorEdit == 0) {
                    tvPlanCount.setText(String.valueOf(mBean.getPlanCountTotal()));
                    unSelectBatchList = new ArrayList<>();
                    // Keeps batches whose number is not in selectedBatches. An empty selection
                    // list keeps them all.
                    for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
                        if (mBean.getSelectedBatches().size() > 0) {
                            if (!mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                unSelectBatchList.add(batchNumberStruct);
                            }
                        } else {
                            unSelectBatchList.add(batchNumberStruct);
                        }
                    }
                    // With no unselected batch, the batch field and mCurrentBatch keep their
                    // earlier values.
                    if (unSelectBatchList.size() > 0) {
                        tvBatch.setText(unSelectBatchList.get(0).getBatchNumber());
                        mCurrentBatch = unSelectBatchList.get(0);
                        tvKucun.setText(String.valueOf(unSelectBatchList.get(0).getInventoryQuantity()));
                    }
                    double pickedCount = 0;
                    // The picked count is stored as a string, and an empty value counts as zero.
                    // Example: stored "30" gives pickedCount 30.0 and shows "30".
                    if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                        pickedCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                        tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
                    } else {
                        tvSelectedCount.setText("0");
                    }


                    // Zero is replaced by 1 so the watchers never use a zero factor.
                    packQuantity = mBean.getPackQuantity();
                    if (packQuantity == 0) {
                        packQuantity = 1;
                    }
                    containerQuantity = mBean.getContainerQuantity();
                    if (containerQuantity == 0) {
                        containerQuantity = 1;
                    }
                    tvKucunUnit.setText(mBean.getProductUnit());
                    tvShijiUnit.setText(mBean.getProductUnit());
                    tvBaozhuangUnit.setText(mBean.getPackUnit());
                    tvRongqiUnit.setText(mBean.getContainerUnit());


                    // Remaining quantity is plan total minus picked. Example: plan 100 and picked
                    // 30 gives 70.0.
                    double unselectCountD = mBean.getPlanCountTotal() - pickedCount;
                    tvUnselectCount.setText(String.valueOf(unselectCountD));
                    // The prefill is the smaller of the per-batch default and the remainder.
                    // Example: default 50 and remaining 70 gives 50.0; default 50 and remaining 20
                    // gives 20.0.
                    double oneBatchPickedCount = Double.parseDouble(UserManage.getInstance(this).getOneBatchPickedCount());
                    if (oneBatchPickedCount > unselectCountD) {
                        tvShiji.setText(String.valueOf(unselectCountD));
                    } else {
                        tvShiji.setText(String.valueOf(oneBatchPickedCount));
                    }
                    // Modes 1, 2 and 3 mark the source field as actual, pack or container
                    // quantity. The other two fields are passed as the ones to update.
                    textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
                    textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
                    textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
                    // A field's watcher is attached only while it has focus, so text set from code
                    // on an unfocused field never fires that field's watcher.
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

                } else if (addorEdit == 1) {
                    tvPlanCount.setText(String.valueOf(mBean.getPlanCountTotal()));
                    unSelectBatchList = new ArrayList<>();
                    for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
                        if (mBean.getSelectedBatches().size() > 0) {
                            if (!mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                unSelectBatchList.add(batchNumberStruct);
                            }
                        } else {
                            unSelectBatchList.add(batchNumberStruct);
                        }
                    }

                    double pickedCount = 0;
                    if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                        pickedCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                        tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
                    } else {
                        tvSelectedCount.setText("0");
                    }

                    // Kept from the event for this edit.
                    mCurrentBatchFactPickCount = mBean.getCurrentBatchFactPickCount();
                    mCurrentBatchNum = mBean.getCurrentBatchNum();
                    // Unlike add mode, zero is not replaced here. The divisions below check for
                    // zero instead.
                    packQuantity = mBean.getPackQuantity();
                    containerQuantity = mBean.getContainerQuantity();
                    // Whole packs are the floor of fact divided by pack size. Example: fact 25 and
                    // pack 12 gives floor(2.08) = 2.0, shown as "2.0".
                    if (packQuantity != 0) {
                        String baoz = String.valueOf(Math.floor(mStockOutPickDetailStruct.getQuantityFact() / packQuantity));
                        tvBaozhuang.setText(baoz);
                    } else {
                        tvBaozhuang.setText("0");
                    }
                    // Whole containers use the same floor division. Example: fact 25 and container
                    // 10 gives 2.0.
                    if (containerQuantity != 0) {
                        String rq = String.valueOf(Math.floor(mStockOutPickDetailStruct.getQuantityFact() / containerQuantity));
                        tvRongqi.setText(rq);
                    } else {
                        tvRongqi.setText("0");
                    }
                    tvKucunUnit.setText(mBean.getProductUnit());
                    tvShijiUnit.setText(mBean.getProductUnit());
                    tvBaozhuangUnit.setText(mBean.getPackUnit());
                    tvRongqiUnit.setText(mBean.getContainerUnit());
                    tvShiji.setText(String.valueOf(mStockOutPickDetailStruct.getQuantityFact()));
                    tvBatch.setText(mStockOutPickDetailStruct.getBatchNumber());
                    // In edit mode the stock field shows the row's planned quantity, not batch
                    // inventory.
                    tvKucun.setText(String.valueOf(mStockOutPickDetailStruct.getQuantityPlan()));
                    etReason.setText(mStockOutPickDetailStruct.getReason());
                    tvUnselectCount.setText(String.valueOf(mBean.getPlanCountTotal() - pickedCount));
                    // The watchers are rebuilt with the edit-mode factors, which may be zero.
                    textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
                    textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
                    textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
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
                }


            }
        }
    }


    @Override
    protected void initView() {


        // The default batch number is a timestamp string, replaced later by a real batch when one
        // is chosen.
        tvBatch.setText(StringUtil.time2strFomat(new Date()));
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 and 11 are the first and last month. All three
        // pickers share these bounds.
        startDate.set(2023, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 28);
        // The picker writes its result into the view passed to show(), which here is the batch
        // field.
        pvBatch = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDateNYR(date));
            }

        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")// 默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Pack and container counts start at "0" until a quantity is set.
        tvBaozhuang.setText("0");
        tvRongqi.setText("0");

        // The detail extra is required: it is dereferenced a few lines below without a null check.
        addorEdit = getIntent().getIntExtra("addorEdit", 0);
        mStockOutPickDetailStruct = (PurchaseArrivalDetailStruct) getIntent().getSerializableExtra("PurchaseArrivalDetailStruct");
        mCurrentProduct = (ProductStruct) getIntent().getSerializableExtra("currentProduct");

        mCurrentProduct = (ProductStruct) getIntent().getSerializableExtra("currentProduct");
        mCurrentProductionDateStr = getIntent().getStringExtra("tvProductionDate");
        mCurrentExpiryDateStr = getIntent().getStringExtra("tvExpiryDate");
        tvWarehouse.setText(mStockOutPickDetailStruct.getWarehouseName());
        // The count starts at 1 because the list begins with the detail row itself.
        tvMultiCountInfo.setText("- -多批次确认信息- -容器码数 " + 1);
        // Choosing a production date also fills the expiry date when the product has a positive
        // shelf life, by adding that many days. Example: shelf life 30 moves expiry 30 days after
        // the chosen date.
        pvProductionDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {
                        Date newData = Helper.getDateAddDay(date, mCurrentProduct.getExpirationDate());
                        tvExpiryDate.setText(Helper.getStringDate(newData));
                    }
                }

            }

        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")// 默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // The reverse of the production picker: the production date becomes the expiry date minus
        // the shelf-life days.
        pvExpiryDate = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDate(date));
                if (mCurrentProduct != null) {
                    if (mCurrentProduct.getExpirationDate() > 0) {
                        Date newData = Helper.getDateMinusDay(date, mCurrentProduct.getExpirationDate());
                        tvProductionDate.setText(Helper.getStringDate(newData));
                    }
                }

            }

        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")// 默认设置为年月日时分秒
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();

        // Dates passed from the caller override the empty defaults.
        if (!StringUtil.isEmpty(mCurrentExpiryDateStr)) {
            tvExpiryDate.setText(mCurrentExpiryDateStr);
        }

        if (!StringUtil.isEmpty(mCurrentProductionDateStr)) {
            tvProductionDate.setText(mCurrentProductionDateStr);
        }

        // The custom drop field shows the reasons, and a selected position is mapped back into the
        // array.
        final ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                Object item = reasons[pos];
                String rs = (String) item;
                etReason.setText(rs);
            }
        });

        // An existing multi-batch list is reused, otherwise a fresh one is made. The detail row is
        // then appended so it shows as the first or last entry.
        if (mStockOutPickDetailStruct.getMutilBatchDatas().size() > 0) {
            mMutilBatchDatas = mStockOutPickDetailStruct.getMutilBatchDatas();
        } else {
            mMutilBatchDatas = new ArrayList<>();
        }
        mMutilBatchDatas.add(mStockOutPickDetailStruct);
        mAdapter = new SelectedPurchaseBatchListAdapter(mMutilBatchDatas, this);
        lvBatches.setAdapter(mAdapter);
        lvBatches.setVerticalScrollBarEnabled(true);
        lvBatches.setScrollbarFadingEnabled(false);
        lvBatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Fills the counters when the event was delivered before this point. It uses the same
        // picked-count handling as the event handler.
        if (mBean != null) {
            tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            tvPlanCount.setText(String.valueOf(mBean.getPlanCountTotal()));
            unSelectBatchList = new ArrayList<>();
            for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
                if (mBean.getSelectedBatches().size() > 0) {
                    if (mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                        unSelectBatchList.add(batchNumberStruct);
                    }
                } else {
                    unSelectBatchList.add(batchNumberStruct);
                }
            }

            // An empty stored count counts as zero.
            double pickedCount = 0.0;
            if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                pickedCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            } else {
                tvSelectedCount.setText("0");
            }
            packQuantity = mBean.getPackQuantity();
            containerQuantity = mBean.getContainerQuantity();
            tvKucunUnit.setText(mBean.getProductUnit());
            tvShijiUnit.setText(mBean.getProductUnit());
            tvBaozhuangUnit.setText(mBean.getPackUnit());
            tvRongqiUnit.setText(mBean.getContainerUnit());

            tvUnselectCount.setText(String.valueOf(mBean.getPlanCountTotal() - pickedCount));


        }

        // Pressing the scan icon starts a hardware scan on ACTION_DOWN. Returning true consumes
        // the touch so no click follows.
        ivScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // 立即触发硬件扫描
                            if (!isScanning) {
                                restartScan();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });

    }


    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Shows a 300 by 300 popup listing the reasons above the reason field, and dims the window
     * while it is open.
     */
    private void showReasonDialog() {
        // 1.利用LayoutInflater获取XML布局文件
        View contentView = LayoutInflater.from(BatchSelectPurchaseActivity.this).inflate(R.layout.pp_batch, null);
        // 2. 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, 300, 300, true);
        // 3. 设置PopupWindow的内容视图
        popupWindow.setContentView(contentView);
        // Lowering the window alpha dims the activity behind the popup. The dismiss listener
        // restores it to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        TextView tvTitle = contentView.findViewById(R.id.text);
        tvTitle.setText("选择原因");
        ListView lvBatch = contentView.findViewById(R.id.lv_batch);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseApplication.getInstance().context, android.R.layout.simple_list_item_1, reasons);
        lvBatch.setAdapter(adapter);
        lvBatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = reasons[position];
                String rs = (String) item;
                etReason.setText(rs);
                popupWindow.dismiss();
            }
        });
        // 4. 设置PopupWindow可获取焦点
        popupWindow.setFocusable(true);

        // 5. 显示PopupWindow（显示在控件上方）
        //以控件的左上角为坐标起始点 先获取指定控件坐标
        int[] location = new int[2];
        etReason.getLocationOnScreen(location);
        // Restores full opacity on any dismissal, including a tap outside the focusable popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Centres the popup over the field and puts it 300 pixels above the field's top. Example:
        // field at x 100 and width 400 gives x 100 + 200 - 150 = 150.
        popupWindow.showAtLocation(etReason, Gravity.NO_GRAVITY, location[0] + (etReason.getWidth() / 2) - 150, location[1] - 300);


    }

    /**
     * Alternative reason chooser: a modal list anchored under the reason field that writes the
     * chosen reason and closes.
     */
    private void showListPopulWindow() {
        String[] list = {"不汇总", "按日汇总", "按月汇总"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(300);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasons));
        listPopupWindow.setAnchorView(etReason);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = reasons[i];
                String rs = (String) item;
                etReason.setText(rs);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * Full-width bottom popup listing unSelectBatchList. Picking a row makes that batch current.
     */
    private void showBatchDialog() {

        // 1.利用LayoutInflater获取XML布局文件
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        // 2. 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 3. 设置PopupWindow的内容视图
        popupWindow.setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        ListView lvBatch = contentView.findViewById(R.id.lv_batch);
        // The adapter gets the same list instance that onItemClick indexes, so positions match.
        BatchAdapter adapter = new BatchAdapter(this, unSelectBatchList);
        lvBatch.setAdapter(adapter);
        lvBatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen batch's number and inventory into the form and fields, and
                // updates mCurrentBatch for the next confirm.
                String rs = unSelectBatchList.get(position).getBatchNumber();
                tvBatch.setText(rs);
                mCurrentBatchPlanCount = unSelectBatchList.get(position).getInventoryQuantity();
                mCurrentBatchNum = unSelectBatchList.get(position).getBatchNumber();
                mCurrentBatch = unSelectBatchList.get(position);
                tvKucun.setText(String.valueOf(mCurrentBatchPlanCount));
                popupWindow.dismiss();

            }
        });
        // 4. 设置PopupWindow可获取焦点
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 5. 显示PopupWindow（显示在屏幕左下方）
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }


    /**
     * Central click handler for the bound views. Each case returns early on a validation failure,
     * so later steps never run with bad input.
     */
    @OnClick({R.id.btn_save, R.id.tv_warehouse, R.id.iv_time, R.id.tv_batch, R.id.tv_expiry_date, R.id.tv_production_date, R.id.ll_back, R.id.tv_ok, R.id.et_reason})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:


                // Back button: undo this session's selections before leaving.
                if (mBean != null) {
                    tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
                    tvPlanCount.setText(String.valueOf(mBean.getPlanCountTotal()));
                    unSelectBatchList = new ArrayList<>();
                    for (PurchaseArrivalDetailStruct batchNumberStruct : mMutilBatchDatas) {
                        // For each listed row whose batch is still marked selected, unmark it and
                        // subtract its quantity from the stored picked count. Example: stored 70
                        // and row fact 40 leaves 30.
                        if (mBean.getSelectedBatches().size() > 0 && mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                            mBean.getSelectedBatches().remove(batchNumberStruct.getBatchNumber());
                            // Parsed without an empty check, so the stored count must hold a
                            // number when a row matches.
                            double pickCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                            pickCount = pickCount - batchNumberStruct.getQuantityFact();
                            UserManage.getInstance(this).setPickCount(String.valueOf(pickCount));
                        }

                    }
                    // Clears the screen's list, the detail's multi-batch list and the bean's
                    // multi-batch data, so nothing from this session stays attached.
                    mMutilBatchDatas.clear();
                    mStockOutPickDetailStruct.getMutilBatchDatas().clear();
                    mBean.getMultiBatchesPickData().clear();

                }
                // Sets the clear-state flag in UserManage before closing.
                UserManage.getInstance(this).setClearState(true);
                finish();

                break;
            case R.id.iv_time:
                pvBatch.show(tvBatch);
                break;
            case R.id.tv_warehouse:
                // Prints the current product id and warehouse name to standard output.
                System.out.println("当前产品" + mStockOutPickDetailStruct.getProductId());
                System.out.println("当前产品" + mStockOutPickDetailStruct.getWarehouseName());
                break;

            case R.id.tv_batch:
                // Without candidate batches, show a notice instead of an empty chooser.
                if (unSelectBatchList == null || unSelectBatchList.size() == 0) {
                    NoticeDialogCommon dialog = new NoticeDialogCommon(this, "批次数据不存在", "请先选择库位获取产品最新批次信息", "", new NoticeDialogCommon.NoticeOnClick() {
                        @Override
                        public void onclick() {

                        }
                    });
                    dialog.show();
                    return;
                }
                showBatchDialog();
                break;

            case R.id.tv_expiry_date:

                pvExpiryDate.show(tvExpiryDate);
                break;

            case R.id.tv_production_date:

                pvProductionDate.show(tvProductionDate);
                break;

            case R.id.tv_ok:


                // Checks in order: batch not the placeholder, container code present, quantity
                // present, remainder not zero, then quantity not above the remainder.
                if (tvBatch.getText().toString().equals("没有可分拣批次")) {
                    showNoticeDialog("批次异常", "批次不能为空");
                    return;
                }
                if (StringUtil.isEmpty(tvContainerCode.getText().toString())) {
                    showNoticeDialog("容器码不能为空", "");
                    return;
                }
                if (StringUtil.isEmpty(tvShiji.getText().toString())) {
                    showNoticeDialog("入库数量异常", "入库数量不能为空");
                    return;
                }

                // Remaining-quantity text must parse as a number; "0.0" means every unit is
                // already assigned.
                Double shengyu = Double.parseDouble(tvUnselectCount.getText().toString());
                if (shengyu.equals(0.0)) {
                    showNoticeDialog("入库任务", "该产品按批次入库已完成");
                    return;
                }

                String currentShijiStr = tvShiji.getText().toString().trim().replace(",", "");
                double currentShijiDou = Double.parseDouble(currentShijiStr);
                // Commas are stripped before parsing. Example: "1,200" becomes 1200, which is
                // above a remainder of 70, so it is rejected.
                if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvUnselectCount.getText().toString())) {
                    showNoticeDialog("入库数量异常", "入库数量不能超过剩余入库数");
                    return;
                }
                // The new row copies identity, product, planned quantity and warehouse from the
                // detail, and takes batch, quantity, container and dates from the form.
                PurchaseArrivalDetailStruct stockOutPickDetailStruct = new PurchaseArrivalDetailStruct();
                stockOutPickDetailStruct.setId(mStockOutPickDetailStruct.getId());
                stockOutPickDetailStruct.setReason("");
                stockOutPickDetailStruct.setBatchNumber(tvBatch.getText().toString());
                BatchNumberStruct selectBatch = mCurrentBatch;
                stockOutPickDetailStruct.setSelectedBatch(selectBatch);
                // Type 1 marks a row confirmed on this screen. Save skips type 0 rows when setting
                // planned quantities.
                stockOutPickDetailStruct.setDetailType(1);

                stockOutPickDetailStruct.setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));
                stockOutPickDetailStruct.setWarehouseId(mStockOutPickDetailStruct.getWarehouseId());
                tvBaozhuang.getText().toString().trim().replace(",", "");
                tvRongqi.getText().toString().trim().replace(",", "");
                stockOutPickDetailStruct.setProductId(mStockOutPickDetailStruct.getProductId());
                stockOutPickDetailStruct.setProductCode(mStockOutPickDetailStruct.getProductCode());
                stockOutPickDetailStruct.setProductModel(mStockOutPickDetailStruct.getProductModel());
                stockOutPickDetailStruct.setProductName(mStockOutPickDetailStruct.getProductName());
                stockOutPickDetailStruct.setProductUnit(mStockOutPickDetailStruct.getProductUnit());
                stockOutPickDetailStruct.setQuantityPlan(mStockOutPickDetailStruct.getQuantityPlan());
                stockOutPickDetailStruct.setContainerCode(tvContainerCode.getText().toString());
                // An empty date field is sent as a fixed sentinel date parsed from the literal,
                // never as null.
                if (StringUtil.isEmpty(tvProductionDate.getText().toString())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        stockOutPickDetailStruct.setProductionDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvProductionDate.getText().toString());
                    stockOutPickDetailStruct.setProductionDate(date);
                }
                if (StringUtil.isEmpty(tvExpiryDate.getText().toString())) {
                    try {
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1900-01-01 00:00:00");
                        stockOutPickDetailStruct.setExpiryDate(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = StringUtil.str2Day(tvExpiryDate.getText().toString());
                    stockOutPickDetailStruct.setExpiryDate(date);
                }

                // Must run before batchReset: the request reads the container code and quantity
                // fields, which batchReset clears.
                getDatas(stockOutPickDetailStruct);
                mMutilBatchDatas.add(stockOutPickDetailStruct);
                mAdapter.notifyDataSetChanged();
                int count = mMutilBatchDatas.size();
                tvMultiCountInfo.setText("- -多批次确认信息- -容器码数 " + count);
                double picked = 0.0;
                if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                    picked = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                }
                // The new picked total is the entered quantity plus the stored count. Example: 40
                // + 30 = 70 is stored, and the remainder becomes plan 100 - 70 = 30.
                double current = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) + picked;
                tvSelectedCount.setText(String.valueOf(current));
                UserManage.getInstance(this).setPickCount(String.valueOf(tvSelectedCount.getText()));
                tvUnselectCount.setText(String.valueOf(Double.parseDouble(tvPlanCount.getText().toString()) - current));
                // Marking the batch selected drops it from the candidate list that batchReset
                // rebuilds.
                mBean.getSelectedBatches().add(tvBatch.getText().toString());
                batchReset();
                break;
            // Save: set each confirmed row's planned quantity, then hand everything back to the
            // caller.
            case R.id.btn_save:
                int index = 0;
                double planTotal = mBean.getPlanCountTotal();

                String pickedStr = UserManage.getInstance(this).getPickedCount();
                double sy = planTotal - (StringUtil.isEmpty(pickedStr) ? 0 : Double.parseDouble(pickedStr));
                double multiBatchPick = 0;

                // index follows the loop position, so get(index) is the same row as
                // batchNumberStruct.
                for (PurchaseArrivalDetailStruct batchNumberStruct : mMutilBatchDatas) {
                    if (mMutilBatchDatas.get(index).getDetailType() == 0) {
                        index++;
                        continue;
                    }
                    // With several rows, every confirmed row except the last gets plan equal to
                    // its fact and adds it to multiBatchPick. The last row takes what is left.
                    if (mMutilBatchDatas.size() > 1) {
                        if (index == mMutilBatchDatas.size() - 1) {

                            // Example: plan 100, default-batch pick 10, and earlier rows 30 and 20
                            // give the last row 100 - 50 - 10 = 40.
                            mMutilBatchDatas.get(index).setQuantityPlan(mBean.getPlanCountTotal() - multiBatchPick - mBean.getDefaultBatchPickCount());

                        } else {
                            mMutilBatchDatas.get(index).setQuantityPlan(batchNumberStruct.getQuantityFact());
                            multiBatchPick += mMutilBatchDatas.get(index).getQuantityFact();
                        }

                    } else {
                        // A single confirmed row just gets its fact as plan.
                        if (index == mMutilBatchDatas.size() - 1) {
                            mMutilBatchDatas.get(index).setQuantityPlan(batchNumberStruct.getQuantityFact());

                        }
                    }

                    planTotal = planTotal - mMutilBatchDatas.get(index).getQuantityPlan();
                    index++;
                }

                // A new BatchVM carries the selections, counters, reason and row list back to the
                // caller.
                BatchVM batchVM = new BatchVM();
                batchVM.setSelectedBatches(mBean.getSelectedBatches());
                batchVM.setPlanCountTotal(mBean.getPlanCountTotal());
                batchVM.setCurrentBatchFactPickCount(mBean.getCurrentBatchFactPickCount());
                batchVM.setCurrentBatchNum(mBean.getCurrentBatchNum());
                batchVM.setCurrentBatchPlanCount(mBean.getCurrentBatchPlanCount());
                batchVM.setDetailType(mBean.getDetailType());
                batchVM.setBatchesPickedCount(mBean.getBatchesPickedCount());
                batchVM.setReason(etReason.getText().toString());
                batchVM.setMultiBatchesPurchasePickData(mMutilBatchDatas);
                batchVM.setBatchNumberStructs(mBean.getBatchNumberStructs());
                // Saves the displayed picked total so the caller sees the same count.
                UserManage.getInstance(this).setPickCount(String.valueOf(tvSelectedCount.getText()));
                Intent intent = new Intent();
                // Result code 9 answers edit mode and 6 answers add mode. Any other value finishes
                // with no result set.
                if (addorEdit == 1) {
                    intent.putExtra("bean", batchVM);
                    setResult(9, intent);

                } else if (addorEdit == 0) {
                    intent.putExtra("bean", batchVM);
                    setResult(6, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Clears the form after a confirm and preselects the next unselected batch.
     */
    private void batchReset() {
        tvKucunUnit.setText("单位");
        // The prefill is the smaller of the per-batch default and the new remainder. Example:
        // default 50 and remainder 30 gives 30.0.
        double oneBatchPickedCount = Double.parseDouble(UserManage.getInstance(this).getOneBatchPickedCount());
        double unselectCountD = Double.parseDouble(tvUnselectCount.getText().toString());
        if (oneBatchPickedCount > unselectCountD) {
            tvShiji.setText(String.valueOf(unselectCountD));
        } else {
            tvShiji.setText(String.valueOf(oneBatchPickedCount));
        }
        tvContainerCode.setText("");
        tvShijiUnit.setText("单位");
        tvBaozhuang.setText("");
        tvBaozhuangUnit.setText("单位");
        tvRongqi.setText("");
        tvRongqiUnit.setText("单位");

        // Rebuilt from mBean's candidates, so a batch just confirmed is excluded.
        unSelectBatchList = new ArrayList<>();
        for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
            if (mBean.getSelectedBatches().size() > 0) {
                if (!mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                    unSelectBatchList.add(batchNumberStruct);
                }
            } else {
                unSelectBatchList.add(batchNumberStruct);
            }
        }
        // With candidates left, the first becomes current.
        if (unSelectBatchList.size() > 0) {
            tvBatch.setText(unSelectBatchList.get(0).getBatchNumber());
            tvKucun.setText(String.valueOf(unSelectBatchList.get(0).getInventoryQuantity()));
            mCurrentBatch = unSelectBatchList.get(0);
        } else {
            // With none left, the batch field goes back to a timestamp and mCurrentBatch to null,
            // so the next row carries no selected batch.
            tvBatch.setText(StringUtil.time2strFomat(new Date()));
            tvKucun.setText("0");
            mCurrentBatch = null;
        }
    }

    /**
     * Only request code 2 with result code 1 changes state. Request codes 1 and 3 return without
     * doing anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != 1) {
                return;
            }
        } else if (requestCode == 2) {
            // Warehouse chooser result. Anything but result code 1 is ignored.
            if (resultCode != 1) {
                return;
            }
            // Stores the chosen warehouse id on the detail, so later rows and requests use it.
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                mStockOutPickDetailStruct.setWarehouseId(id);
                // Batches returned for the chosen warehouse replace mBean's candidates as the
                // source for this list.
                currentWarehouseBatch = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                if (currentWarehouseBatch != null && currentWarehouseBatch.size() > 0) {
                    // The quantity fields are cleared only when the warehouse returned batches. An
                    // empty list leaves the form and the warehouse label unchanged.
                    tvKucunUnit.setText("单位");
                    tvShiji.setText("");
                    tvBaozhuang.setText("");
                    tvRongqi.setText("");

                    unSelectBatchList = new ArrayList<>();
                    for (BatchNumberStruct batchNumberStruct : currentWarehouseBatch) {
                        // Filters out batches already selected, as in the event handler.
                        if (mBean.getSelectedBatches().size() > 0) {
                            if (!mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                unSelectBatchList.add(batchNumberStruct);
                            }
                        } else {
                            unSelectBatchList.add(batchNumberStruct);
                        }
                    }
                    if (unSelectBatchList.size() > 0) {
                        tvBatch.setText(unSelectBatchList.get(0).getBatchNumber());
                        tvKucun.setText(String.valueOf(unSelectBatchList.get(0).getInventoryQuantity()));
                        mCurrentBatch = unSelectBatchList.get(0);
                    } else {
                        // The batch field shows a notice string and mCurrentBatch becomes null.
                        tvBatch.setText("没有可分拣批次");
                        tvKucun.setText("0");
                        mCurrentBatch = null;
                    }
                    tvWarehouse.setText(name);
                }
            }
        } else if (requestCode == 3) {
            if (resultCode != 3) {
                return;
            }

        }

    }

    /**
     * The back key goes through backHandler, which undoes selections and finishes. Returning false
     * lets the event continue down the key-handling chain.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Undoes this session's rows before finishing, the same as the back button but with a local
     * running count.
     */
    public void backHandler() {
        if (mBean != null) {
            tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            tvPlanCount.setText(String.valueOf(mBean.getPlanCountTotal()));
            unSelectBatchList = new ArrayList<>();
            double picked = 0.0;
            if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                picked = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
            }
            for (PurchaseArrivalDetailStruct batchNumberStruct : mMutilBatchDatas) {
                if (mBean.getSelectedBatches().size() > 0 && mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                    mBean.getSelectedBatches().remove(batchNumberStruct.getBatchNumber());
                    // The count is reduced only while it is positive. Example: 30 with rows of 20
                    // and 20 gives 10 after the first row, then -10, since the check comes before
                    // each subtraction.
                    if (picked > 0) {
                        picked = picked - batchNumberStruct.getQuantityFact();
                    }

                }

            }

            // Written back once, after all rows are processed.
            UserManage.getInstance(this).setPickCount(String.valueOf(picked));

            // Clears all three row lists.
            mMutilBatchDatas.clear();
            mStockOutPickDetailStruct.getMutilBatchDatas().clear();
            mBean.getMultiBatchesPickData().clear();
        }
        UserManage.getInstance(this).setClearState(true);
        finish();
    }

    /**
     * Stops any running scan, then starts a new one 80 ms later on the main looper. Both steps are
     * broadcasts to the scanner service.
     */
    private void restartScan() {
        isScanning = true;
        Intent stopIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopIntent.putExtra("scan", false);
        sendBroadcast(stopIntent);

        // The delay puts the start request after the stop request.
        new Handler().postDelayed(() -> {
            Intent startIntent = new Intent(ACTION_SOFTWARE_TRIGGER);
            startIntent.putExtra("scan", true);
            sendBroadcast(startIntent);
        }, 80);
    }

    /**
     * The receiver is registered on every resume because onPause removes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 初始化广播接收器
        registerScanReceiver();
    }

    // 注册扫码广播接收器
    private void registerScanReceiver() {
        // Handles scan results. The "text" extra, or else the "data"/"barcode" extra, fills the
        // container code.
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter registers only this action. The check guards against any other intent
                // reaching the receiver.
                if ("unitech.scanservice.data".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        // Logs every extra under the SCAN_DEBUG tag.
                        for (String key : bundle.keySet()) {
                            Log.d("SCAN_DEBUG", key + " = " + bundle.get(key));
                        }
                    }

                    String text = intent.getStringExtra("text");
                    Log.d("SCAN_DEBUG", "文本text="+text);
                    String type = intent.getStringExtra("type");
                    Log.d("SCAN_DEBUG", "消息type="+type);

                    String barcode = intent.getStringExtra("data");
                    if (barcode == null || barcode.isEmpty()) {
                        barcode = intent.getStringExtra("barcode");
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = barcode;
                    }
                    Log.d("SCAN_DEBUG", "最终条码="+text);
                    // 检查text是否为空
                    if (!TextUtils.isEmpty(text)) {
                        // The scanned text is trimmed before display. An empty result leaves the
                        // field as it was.
                        tvContainerCode.setText(text.trim());
                    }

                    // Clears the flag so the next touch can trigger a scan.
                    isScanning = false;
                }
            }
        };


        // Listens only for scan-data broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCAN_DATA);
        registerReceiver(scanReceiver, filter);
    }

    /**
     * Unregisters the receiver and stops the scanner, so no scans land while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 注销广播接收器
        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
        // An explicit stop request, with the flag cleared so the next resume can trigger a scan
        // again.
        Intent stopScan = new Intent(ACTION_SOFTWARE_TRIGGER);
        stopScan.putExtra("scan", false);
        sendBroadcast(stopScan);
        isScanning = false;
    }

    /**
     * Posts one confirmed row to the server as a PurchaseArrivalDetailUpdate. The reply is handled
     * asynchronously by onLoadingDataSuccess.
     */
    private void getDatas(PurchaseArrivalDetailStruct purchaseArrivalDetailStruct) {

        UserManage mUserManage = UserManage.getInstance(BaseApplication.getInstance().context);
        String tokenId = mUserManage.getTokenId();
        StringUtil.isEmpty(tokenId);
        PurchaseArrivalDetailUpdateRequest request = new PurchaseArrivalDetailUpdateRequest();
        request.setPurchaseArrivalDetailId(purchaseArrivalDetailStruct.getId());
        // mCurrentProduct comes from the "currentProduct" extra and must be non-null here. The
        // reason sent is the product's, not the form's.
        request.setProductId(mCurrentProduct.getId());
        request.setDetailType(1);
        request.setReason(mCurrentProduct.getReason());
        request.setContainerCode(tvContainerCode.getText().toString());
        request.setBatchNumber(purchaseArrivalDetailStruct.getBatchNumber());
        request.setProductionDate(purchaseArrivalDetailStruct.getProductionDate());
        request.setExpiryDate(purchaseArrivalDetailStruct.getExpiryDate());
        request.setQuantityPlan(purchaseArrivalDetailStruct.getQuantityPlan());
        // Quantity is re-read from the form, so this method must run before batchReset clears it.
        request.setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));
        request.setPrice(purchaseArrivalDetailStruct.getPrice());
        request.setTotal(purchaseArrivalDetailStruct.getTotal());
        request.setSort(purchaseArrivalDetailStruct.getSort());

        // Fields declared protected are left out of the JSON, and dates are written in the pattern
        // shown.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithModifiers(Modifier.PROTECTED).create();
        String params = gson.toJson(request);
        RequestBody body = RequestBody.create(LoginActivity.JSON, params);
        // The same JSON goes both in the request body and in the query string, together with the
        // token and method name.
        String rUrl = mUserManage.getBaseUrl() + "/App/HttpServer?tokenId=" + mUserManage.getTokenId() + "&method=PurchaseArrivalDetailUpdate&&parameter=" + params;
        // The callback runs on an OkHttp worker thread.
        HttpUtil.sendOkHttpResponse(rUrl, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.show(BatchSelectPurchaseActivity.this, "网络异常,提交失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string and parsed on the worker thread.
                onLoadingDataSuccess(response.body().string());
            }
        });
    }

    /**
     * Parses the update reply and shows a toast: a fixed message on success, otherwise the
     * server's text.
     */
    protected void onLoadingDataSuccess(String response) {

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            mBeansUpdate = gson.fromJson(response, StockOutPickUpdateResponse.class);
        } catch (JsonParseException e) {
            mBeansUpdate = null;
        }
        if (mBeansUpdate == null) {
            return;
        }

        // Toasts are posted to the UI thread because this runs on the network thread. A reply that
        // cannot be parsed shows nothing.
        if (ExecuteStatus.Ok.equals(mBeansUpdate.getStatus())) {
            runOnUiThread(() -> ToastUtil.show(BatchSelectPurchaseActivity.this, "数据已提交"));
        } else {
            runOnUiThread(() -> ToastUtil.show(BatchSelectPurchaseActivity.this, mBeansUpdate.getText()));
        }


    }


}
