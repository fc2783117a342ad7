/*
 * Lets the user split one stock-out pick detail across several inventory batches. It takes its
 * batch data from a sticky EventStockOutPickBatchBean whose BatchVM lists every batch and which
 * ones are already selected, and it offers only the unselected batches for the next pick. The pick
 * quantity can be typed in product, pack or container units, and three FormatNumTextWatch watchers
 * keep those fields in step. Each confirmed entry goes into mMutilBatchDatas and updates the
 * running picked total, which UserManage stores as a string shared beyond this screen. Save
 * returns a new BatchVM in the result intent, while back or ll_back undoes this screen's entries;
 * every handler that touches mBean needs the event to have arrived first.
 */
package com.welnotec.wtms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.EventStockOutPickBatchBean;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.StockOutPickDetailStruct;
import com.welnotec.wtms.model.vm.BatchVM;
import com.welnotec.wtms.ui.adapter.BatchAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.adapter.SelectedBatchListAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialogCommon;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatchSelectActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.cvinfo)
    CardView cvinfo;
    @BindView(R.id.tv_baozhuang)
    EditText tvBaozhuang;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_kucun_label)
    TextView tvKucunLabel;
    @BindView(R.id.tv_kucun)
    TextView tvKucun;
    @BindView(R.id.tv_kucun_unit)
    TextView tvKucunUnit;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_shiji)
    EditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    EditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;

    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.tv_plan_count)
    TextView tvPlanCount;
    @BindView(R.id.tv_selected_count)
    TextView tvSelectedCount;
    @BindView(R.id.tv_unselect_count)
    TextView tvUnselectCount;
    @BindView(R.id.ll_ok_reset)
    LinearLayout llOkReset;
    @BindView(R.id.ll_multi_batch)
    LinearLayout llMultiBatch;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.lv_batches)
    ListView lvBatches;
    /**
     * One watcher per quantity field. Each is built only once the batch event arrives, and it is
     * attached only while its own field has focus. Because of that, the values it writes into the
     * other two fields never trigger their watchers in turn.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * These are the number of product units in one pack and in one container. Edit mode divides
     * the fact quantity by them to fill the pack and container fields, and both are passed to
     * every watcher. They default to 1.0 until the event supplies values.
     */
    private double packQuantity = 1.0;
    private double containerQuantity = 1.0;

    /**
     * Read from the launching intent: 0 means adding and 1 means editing. It picks the branch in
     * onEventMainThread and the result code on save (6 or 9).
     */
    int addorEdit = 0;
    /**
     * Entries confirmed on this screen. When the incoming detail already had multi-batch data,
     * this is that same list object, not a copy, so additions and clears also reach the detail.
     */
    List<StockOutPickDetailStruct> mMutilBatchDatas = new ArrayList<>();
    SelectedBatchListAdapter mAdapter;
    /**
     * Comes from the sticky event and stays null until the event arrives. The add, save and reset
     * paths dereference it without a check.
     */
    BatchVM mBean;
    StockOutPickDetailStruct mStockOutPickDetailStruct;
    /**
     * Batches whose batch number is not yet in mBean's selected batches. It is rebuilt after every
     * change and is the source for the batch picker popup.
     */
    List<BatchNumberStruct> unSelectBatchList;
    /**
     * The current-batch fields are filled from the bean in edit mode or from a picker row. The
     * save and confirm paths read mCurrentBatch and the text fields instead of these numbers.
     */
    double mCurrentBatchFactPickCount;
    double mCurrentBatchPlanCount;
    String mCurrentBatchNum;
    BatchNumberStruct mCurrentBatch;
    BatchVM mBatchVM;

    /**
     * Fixed reason strings shared by the drop-down adapter and both reason popups. A clicked
     * position indexes straight into this array.
     */
    private String[] reasons = new String[]{"系统错误", "数量不足", "产品损坏"};

    @Override
    protected int getResouseId() {
        return R.layout.activity_batch_select;
    }

    @Override
    protected void initView() {
        // Pack and container start at "0" so neither field is empty before any event or user
        // input.
        tvBaozhuang.setText("0");
        tvRongqi.setText("0");
        addorEdit = getIntent().getIntExtra("addorEdit", 0);
        // The detail must be in the intent: its multi-batch list is dereferenced straight away,
        // and its product and warehouse ids are copied into every new entry.
        mStockOutPickDetailStruct = (StockOutPickDetailStruct) getIntent().getSerializableExtra("StockOutPickDetailStruct");

        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
            }
        });
        // Reusing the detail's non-empty list shows earlier entries again and makes new ones land
        // in that same list.
        if (mStockOutPickDetailStruct.getMutilBatchDatas().size() > 0) {
            mMutilBatchDatas = mStockOutPickDetailStruct.getMutilBatchDatas();
        } else {
            mMutilBatchDatas = new ArrayList<>();
        }
        mAdapter = new SelectedBatchListAdapter(mMutilBatchDatas, this);
        lvBatches.setAdapter(mAdapter);
        lvBatches.setVerticalScrollBarEnabled(true);
        lvBatches.setScrollbarFadingEnabled(false);
        lvBatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Runs only if mBean is already set when initView executes; otherwise the labels are
        // filled by onEventMainThread. The unselected count is the plan total minus the stored
        // picked count, so plan 100 and stored "30" show "70.0".
        if (mBean != null) {
            tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            tvPlanCount.setText(String.valueOf((mBean.getPlanCountTotal())));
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
            double pickedCount = 0;
            // An empty stored count means nothing has been picked yet. Any non-empty value must
            // parse as a double, or parseDouble throws NumberFormatException.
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
            tvUnselectCount.setText(String.valueOf((mBean.getPlanCountTotal() - pickedCount)));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is sticky, so registering here delivers the last posted
        // EventStockOutPickBatchBean at once, and later posts also arrive on the main thread.
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStockOutPickBatchBean event) {
        // Only type 1 events carrying a non-null BatchVM are handled; anything else leaves the
        // screen as it is.
        if (event == null || event.getType() != 1) return;
        mBean = event.getBaseBean();
        if (mBean == null) return;
        if (addorEdit == 0)//添加
        {
            // Add mode lists the unselected batches and preselects the first. For example, batches
            // A, B and C with B already selected give [A, C], and A is shown with its inventory
            // quantity as stock. An empty list leaves the batch and stock labels untouched.
            tvPlanCount.setText(String.valueOf((mBean.getPlanCountTotal())));
            unSelectBatchList = new ArrayList<>();
            for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
                // If no batch has been selected yet, every batch counts as unselected.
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
                // mCurrentBatch must match the shown batch, since tv_ok stores it on the new
                // entry.
                mCurrentBatch = unSelectBatchList.get(0);
                tvKucun.setText(String.valueOf(unSelectBatchList.get(0).getInventoryQuantity()));
            }
            double pickedCount = 0;
            if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                pickedCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            } else {
                tvSelectedCount.setText("0");
            }
            // A zero factor from the bean becomes 1.0, so the watchers treat pack and container as
            // equal to one product unit.
            packQuantity = mBean.getPackQuantity();
            if (packQuantity == 0) {
                packQuantity = 1.0;
            }
            containerQuantity = mBean.getContainerQuantity();
            if (containerQuantity == 0) {
                containerQuantity = 1.0;
            }
            tvKucunUnit.setText(mBean.getProductUnit());
            tvShijiUnit.setText(mBean.getProductUnit());
            tvBaozhuangUnit.setText(mBean.getPackUnit());//包装单位
            tvRongqiUnit.setText(mBean.getContainerUnit());//容器单位
            tvUnselectCount.setText(String.valueOf((mBean.getPlanCountTotal() - pickedCount)));

            // Each watcher gets the field it watches, the two fields it updates, a mode number 1
            // to 3 that identifies the source unit, and both factors.
            textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
            textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
            textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
            // Adding on focus gain and removing on loss means only the field being edited reacts
            // to text changes. The null check covers callbacks that arrive after the views are
            // gone.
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
        } else if (addorEdit == 1)//修改
        {
            // Edit mode uses the same batch filter but does not preselect a batch. Instead it
            // fills the fields from the existing detail.
            tvPlanCount.setText(String.valueOf((mBean.getPlanCountTotal())));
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
            // Kept from the bean for the batch being edited; the save path rebuilds these values
            // from mBean rather than from these fields.
            mCurrentBatchFactPickCount = mBean.getCurrentBatchFactPickCount();
            mCurrentBatchNum = mBean.getCurrentBatchNum();
            packQuantity = mBean.getPackQuantity();
            containerQuantity = mBean.getContainerQuantity();
            // The pack count is the whole number of packs in the fact quantity. For example, fact
            // 25 with 10 per pack gives floor(2.5), shown as "2.0". A zero factor shows "0"
            // instead of dividing.
            if (packQuantity != 0) {
                String baoz = String.valueOf(Math.floor(mStockOutPickDetailStruct.getQuantityFact() / packQuantity));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }
            if (containerQuantity != 0) {
                String rq = String.valueOf(Math.floor(mStockOutPickDetailStruct.getQuantityFact() / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            tvKucunUnit.setText(mBean.getProductUnit());
            tvShijiUnit.setText(mBean.getProductUnit());
            tvBaozhuangUnit.setText(mBean.getPackUnit());//包装单位
            tvRongqiUnit.setText(mBean.getContainerUnit());//容器单位
            // These texts are set before any watcher exists, and watchers attach only on focus, so
            // filling the fields here triggers no conversion.
            tvShiji.setText(String.valueOf(mStockOutPickDetailStruct.getQuantityFact()));
            tvBatch.setText(mStockOutPickDetailStruct.getBatchNumber());
            for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
                if (mStockOutPickDetailStruct.getBatchNumber() != null && mStockOutPickDetailStruct.getBatchNumber().equals(batchNumberStruct.getBatchNumber())) {
                    mCurrentBatch = batchNumberStruct;
                }
            }
            // The stock label shows the detail's planned quantity, and tv_ok rejects any pick
            // larger than this label.
            tvKucun.setText(String.valueOf(mStockOutPickDetailStruct.getQuantityPlan()));
            etReason.setText(mStockOutPickDetailStruct.getReason());
            tvUnselectCount.setText(String.valueOf((mBean.getPlanCountTotal() - pickedCount)));

            // Same watcher and focus wiring as in add mode, now built with the bean's factors as
            // received, without the zero-to-1.0 substitution.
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

    /**
     * Shows the reasons in a 300 by 300 focusable popup above the reason field and dims the window
     * until the popup is dismissed. Picking a row writes that reason into etReason.
     */
    private void showReasonDialog() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, 300, 300, true);
        popupWindow.setContentView(contentView);
        // 控制背景暗淡效果
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        TextView textView = (TextView) contentView.findViewById(android.device.R.id.text);
        textView.setText("选择原因");

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(BaseApplication.getInstance().context, android.R.layout.simple_list_item_1, reasons);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rs = reasons[position];
                etReason.setText(rs);
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        // getLocationOnScreen fills this array with the field's absolute x and y.
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        etReason.getLocationOnScreen(location);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // x centres the popup on the field by subtracting half the popup width: a field at x 100
        // that is 400 wide gives 100 + 200 - 150 = 150. y puts the popup's 300 px height just
        // above the field.
        popupWindow.showAtLocation(etReason, Gravity.NO_GRAVITY, location[0] + etReason.getWidth() / 2 - 150, location[1] - 300);
    }

    /**
     * An alternative reason picker: a modal ListPopupWindow 300 px wide, anchored below etReason
     * and listing the same reasons array.
     */
    private void showListPopulWindow() {
        String list[] = new String[]{"不汇总", "按日汇总", "按月汇总"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(300);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasons));
        listPopupWindow.setAnchorView(etReason);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String rs = reasons[i];
                etReason.setText(rs);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * Lists unSelectBatchList in a full-width popup at the bottom of the screen, with the same
     * window dimming and restore as the reason popup.
     */
    private void showBatchDialog() {
        final View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        // 控制背景暗淡效果
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        BatchAdapter adapter = new BatchAdapter(this, unSelectBatchList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes unSelectBatchList, the list the adapter was built
                // from. The chosen batch becomes the current batch, and its inventory quantity
                // becomes the stock limit shown in tvKucun.
                String rs = unSelectBatchList.get(position).getBatchNumber();
                tvBatch.setText(rs);
                mCurrentBatchPlanCount = unSelectBatchList.get(position).getInventoryQuantity();
                mCurrentBatchNum = unSelectBatchList.get(position).getBatchNumber();
                mCurrentBatch = unSelectBatchList.get(position);
                tvKucun.setText(String.valueOf(mCurrentBatchPlanCount));
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * A single click handler for the bound views, dispatched on the view id.
     */
    @OnClick({R.id.ll_back, R.id.tv_batch, R.id.et_reason, R.id.btn_save, R.id.tv_ok,
            R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Undoes this screen's work before leaving. Each confirmed entry whose batch is
                // still selected is unselected, and its fact quantity is subtracted from the
                // stored picked count. For example, stored "50" with entries of 20 and 10 becomes
                // "20.0". The stored count is parsed here, so it must hold a number whenever such
                // an entry exists.
                if (mBean != null) {
                    tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
                    tvPlanCount.setText(String.valueOf((mBean.getPlanCountTotal())));
                    unSelectBatchList = new ArrayList<>();
                    for (StockOutPickDetailStruct batchNumberStruct : mMutilBatchDatas) {
                        if (mBean.getSelectedBatches().size() > 0) {
                            if (mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                                mBean.getSelectedBatches().remove(batchNumberStruct.getBatchNumber());
                                double pickCount = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                                pickCount = pickCount - batchNumberStruct.getQuantityFact();
                                UserManage.getInstance(this).setPickCount(String.valueOf(pickCount));
                            }
                        }
                    }
                    // mMutilBatchDatas may be the detail's own list. Clearing all three holders
                    // leaves no multi-batch data behind for whatever reads the detail or the bean
                    // next.
                    mMutilBatchDatas.clear();
                    mStockOutPickDetailStruct.getMutilBatchDatas().clear();
                    mBean.getMultiBatchesPickData().clear();
                }
                UserManage.getInstance(this).setClearState(true);
                finish();
                break;
            case R.id.tv_reset:
                batchReset();
                break;
            case R.id.tv_batch:
                // With no unselected batches, a notice is shown in place of an empty picker.
                if (unSelectBatchList == null || unSelectBatchList.size() == 0) {
                    final NoticeDialogCommon noticeDialogCommon = new NoticeDialogCommon(this, "批次数据不存在", "请先选择仓库获取产品最新批次信息", "", new NoticeDialogCommon.NoticeOnClick() {
                        @Override
                        public void onclick() {

                        }
                    });
                    noticeDialogCommon.show();
                } else {
                    showBatchDialog();
                }
                break;
            case R.id.tv_ok:
                // The placeholder prompt text counts as no batch. The checks that follow run in
                // order: quantity present, something still left to pick, quantity not above the
                // stock label, and quantity not above the remaining count.
                if (!StringUtil.isEmpty(tvBatch.getText().toString()) && !tvBatch.getText().toString().equals("点击选择批次") && !tvBatch.getText().toString().equals("没有可分拣批次")) {
                    if (StringUtil.isEmpty(tvShiji.getText().toString())) {//拣选数量
                        showNoticeDialog("拣选数量异常", "拣选数量不能为空");
                        return;
                    }
                    Double shengyu = Double.parseDouble(tvUnselectCount.getText().toString());
                    if (shengyu.equals(0.0)) {//拣选剩余数量为0时
                        showNoticeDialog("分拣任务", "该产品按批次分拣已完成");
                        return;
                    }
                    //当前拣选数量大于该批的库存数时
                    String currentShijiStr = tvShiji.getText().toString().trim().replace(",", "");
                    if (Double.parseDouble(currentShijiStr) > Double.parseDouble(tvKucun.getText().toString())) {
                        showNoticeDialog("拣选数量异常", "拣选数量不能超过库存数");
                        return;
                    }

                    Double shijiNum = Double.parseDouble(currentShijiStr);
                    //拣选数量超过剩余拣选数的时候
                    if (Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) > Double.parseDouble(tvUnselectCount.getText().toString())) {
                        showNoticeDialog("拣选数量异常", "拣选数量不能超过剩余拣选数");
                        return;
                    }

                    // The new entry copies product, warehouse and pick-batch ids from the parent
                    // detail. It takes the batch number and fact quantity from the form, gets
                    // detail type 1, and leaves id and reason empty.
                    StockOutPickDetailStruct stockOutPickDetailStruct = new StockOutPickDetailStruct();
                    stockOutPickDetailStruct.setId("");
                    stockOutPickDetailStruct.setReason("");
                    stockOutPickDetailStruct.setBatchNumber(tvBatch.getText().toString());
                    stockOutPickDetailStruct.setSelectedBatch(mCurrentBatch);
                    stockOutPickDetailStruct.setDetailType(1);
                    stockOutPickDetailStruct.setQuantityFact(Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")));
                    stockOutPickDetailStruct.setWarehouseId(mStockOutPickDetailStruct.getWarehouseId());
                    String packStr = tvBaozhuang.getText().toString().trim().replace(",", "");
                    String containerStr = tvRongqi.getText().toString().trim().replace(",", "");
                    stockOutPickDetailStruct.setProductId(mStockOutPickDetailStruct.getProductId());
                    stockOutPickDetailStruct.setProductCode(mStockOutPickDetailStruct.getProductCode());
                    stockOutPickDetailStruct.setProductModel(mStockOutPickDetailStruct.getProductModel());
                    stockOutPickDetailStruct.setProductName(mStockOutPickDetailStruct.getProductName());
                    stockOutPickDetailStruct.setProductUnit(mStockOutPickDetailStruct.getProductUnit());
                    stockOutPickDetailStruct.setQuantityPlanCount(mStockOutPickDetailStruct.getQuantityPlanCount());
                    stockOutPickDetailStruct.setStockOutPickBatchDetailId(mStockOutPickDetailStruct.getStockOutPickBatchDetailId());
                    stockOutPickDetailStruct.setStockOutPickBatchId(mStockOutPickDetailStruct.getStockOutPickBatchId());
                    stockOutPickDetailStruct.setProductionDate(mStockOutPickDetailStruct.getProductionDate());
                    mMutilBatchDatas.add(stockOutPickDetailStruct);
                    mAdapter.notifyDataSetChanged();
                    //当前累计拣选数量
                    double picked = 0;
                    if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                        picked = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
                    }
                    double current = Double.parseDouble(tvShiji.getText().toString().trim().replace(",", "")) + picked;
                    tvSelectedCount.setText(String.valueOf(current));
                    UserManage.getInstance(this).setPickCount(String.valueOf(tvSelectedCount.getText()));
                    tvUnselectCount.setText(String.valueOf(Double.parseDouble(tvPlanCount.getText().toString()) - current));
                    // Marking the batch as selected makes batchReset leave it out and preselect
                    // the next free batch.
                    mBean.getSelectedBatches().add(tvBatch.getText().toString());
                    batchReset();
                } else {
                    showNoticeDialog("批次异常", "批次不能为空");
                    return;
                }
                break;
            case R.id.btn_save:
                if (mBean == null) {
                    break;
                }
                //处理列表中的计划数值
                int index = 0;
                String pickedStr = UserManage.getInstance(this).getPickedCount();
                double planTotal = mBean.getPlanCountTotal() - (StringUtil.isEmpty(pickedStr) ? 0 : Double.parseDouble(pickedStr));
                double multiBatchPick = 0;
                for (StockOutPickDetailStruct batchNumberStruct : mMutilBatchDatas) {
                    if (mMutilBatchDatas.size() > 1) {
                        if (index == mMutilBatchDatas.size() - 1) {//Last one
                            mMutilBatchDatas.get(index).setQuantityPlan(mBean.getPlanCountTotal() - multiBatchPick - mBean.getDefaultBatchPickCount());
                        } else {
                            mMutilBatchDatas.get(index).setQuantityPlan(batchNumberStruct.getQuantityFact());
                            multiBatchPick = multiBatchPick + mMutilBatchDatas.get(index).getQuantityFact();
                        }
                    } else {
                        if (index == mMutilBatchDatas.size() - 1) {
                            mMutilBatchDatas.get(index).setQuantityPlan(batchNumberStruct.getQuantityFact());
                        }
                    }
                    planTotal = planTotal - mMutilBatchDatas.get(index).getQuantityPlan();//Rest Plan
                    index++;
                }

                // The returned BatchVM is a new object. It copies the bean's selection and counts,
                // adds the typed reason and this screen's entry list, and goes back under the key
                // "bean" with result code 9 for edit or 6 for add.
                BatchVM batchVM = new BatchVM();
                batchVM.setSelectedBatches(mBean.getSelectedBatches());
                batchVM.setPlanCountTotal(mBean.getPlanCountTotal());
                batchVM.setCurrentBatchFactPickCount(mBean.getCurrentBatchFactPickCount());
                batchVM.setCurrentBatchNum(mBean.getCurrentBatchNum());
                batchVM.setCurrentBatchPlanCount(mBean.getCurrentBatchPlanCount());
                batchVM.setDetailType(mBean.getDetailType());
                batchVM.setBatchesPickedCount(mBean.getBatchesPickedCount());
                batchVM.setReason(etReason.getText().toString());
                batchVM.setMultiBatchesPickData(mMutilBatchDatas);
                batchVM.setBatchNumberStructs(mBean.getBatchNumberStructs());
                // The selected-count label is written back to UserManage, so whatever reads the
                // stored count next sees this screen's confirmed picks.
                UserManage.getInstance(this).setPickCount(String.valueOf(tvSelectedCount.getText()));
                Intent intent = new Intent();
                if (addorEdit == 1) {
                    intent.putExtra("bean", batchVM);
                    BatchSelectActivity.this.setResult(9, intent);
                } else if (addorEdit == 0) {
                    intent.putExtra("bean", batchVM);
                    BatchSelectActivity.this.setResult(6, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Clears the three quantity fields and resets the unit labels to the placeholder text. It then
     * rebuilds the unselected batches and preselects the first one. When none are left, it shows
     * the no-batch text, sets stock to 0 and clears mCurrentBatch. Clearing unfocused fields
     * triggers no watcher, because watchers are attached only to the focused field.
     */
    private void batchReset() {
        tvKucunUnit.setText("单位");
        tvShiji.setText("");
        tvShijiUnit.setText("单位");
        tvBaozhuang.setText("");
        tvBaozhuangUnit.setText("单位");
        tvRongqi.setText("");
        tvRongqiUnit.setText("单位");
        unSelectBatchList = new ArrayList<>();
        // mBean is dereferenced here, so a reset needs the batch event to have been delivered.
        for (BatchNumberStruct batchNumberStruct : mBean.getBatchNumberStructs()) {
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
            tvBatch.setText("没有可分拣批次");
            tvKucun.setText("0");
            mCurrentBatch = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:

                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case 1:

                        break;
                }
                break;
            case 3:
                switch (resultCode) {
                    case 3:

                        break;
                }
                break;
            case 4:

                break;
        }
    }

    /**
     * The back key is handled on key-up by backHandler and reported as unhandled. All other keys
     * go to the default handling.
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
     * Does the same undo as the ll_back click, but reads the stored count once and treats an empty
     * value as 0. It subtracts each matching entry only while the total is still positive and
     * writes the result back once, so stored "50" with entries 20 and 10 ends as "20.0" and an
     * empty stored count ends as "0.0".
     */
    public void backHandler() {
        if (mBean != null) {
            tvSelectedCount.setText(UserManage.getInstance(this).getPickedCount());
            tvPlanCount.setText(String.valueOf((mBean.getPlanCountTotal())));
            unSelectBatchList = new ArrayList<>();
            double picked = 0;
            if (!StringUtil.isEmpty(UserManage.getInstance(this).getPickedCount())) {
                picked = Double.parseDouble(UserManage.getInstance(this).getPickedCount());
            }
            for (StockOutPickDetailStruct batchNumberStruct : mMutilBatchDatas) {
                if (mBean.getSelectedBatches().size() > 0) {
                    if (mBean.getSelectedBatches().contains(batchNumberStruct.getBatchNumber())) {
                        mBean.getSelectedBatches().remove(batchNumberStruct.getBatchNumber());
                        if (picked > 0) {
                            picked = picked - batchNumberStruct.getQuantityFact();
                        }

                    }
                }
            }

            UserManage.getInstance(this).setPickCount(String.valueOf(picked));
            mMutilBatchDatas.clear();
            mStockOutPickDetailStruct.getMutilBatchDatas().clear();
            mBean.getMultiBatchesPickData().clear();
        }
        UserManage.getInstance(this).setClearState(true);
        finish();
    }


}
