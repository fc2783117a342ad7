/*
 * Edits one stock line item, a StockBaseBean passed in by the caller, and returns it with result
 * code 9. initView reads the intent extras, picks the reason list and the batch mode, and fills
 * the product fields and the plan, pack and container quantities. Three FormatNumTextWatch
 * instances link the plan, pack and container fields, and each is attached only while its own
 * field has focus. Product and warehouse are chosen in other activities (request codes 3 and 2),
 * and onActivityResult copies their replies into the bean and the screen; a warehouse reply also
 * supplies the batch names that the batch popup lists. Saving checks the required fields, writes
 * the batch and plan quantity into the bean and finishes.
 */
package com.welnotec.wtms.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.model.StockBaseBean;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.ShadowDrawable;
import com.welnotec.wtms.util.SizeUtils;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.ArrayList;
import java.util.Date;

/**产品编辑页
 */
public class ProductEditActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.cvinfo)
    CardView cvinfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_plan)
    EditText tvPlan;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.tv_shiji)
    EditText tvShiji;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.tv_differ)
    TextView tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_batch_text_only)
    LinearLayout llBatchTextOnly;
    @BindView(R.id.tv_rongqi)
    EditText tvRongqi;
    @BindView(R.id.tv_baozhuang)
    EditText tvBaozhuang;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_batch_text_only)
    TextView tvBatchTextOnly;
    /**
     * Divisors for the derived pack and container counts. initView resets both to 1 before any use
     * and then takes the bean's values when they are non-zero, so the initial 4 and 60 never reach
     * a division.
     */
    private double packQuantity = 4, containerQuantity = 60;
    String mCustomerId;
    /**
     * Batches of the chosen warehouse, in the same order as batchNameList, so one popup position
     * indexes both; null until a warehouse reply arrives.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    //单据类型
    int mStockType = 0;
    //报表分类Id(13、14、15 分别对应不同的原因数据源)
    int mGlossary;
    //仓库流水库存类别 1:出必有进,0:盘点余
    int mWhStockType = 0;
    /**
     * Default reason list, kept when glossary is not 13, 14 or 15. Whichever array ends up here is
     * both shown by the adapter and indexed by the picker callback.
     */
    private String[] reasons = {"数量不足", "产品破损", "其他"};
    private String[] stockInReasons = {"人工失误", "系统错误", "数量不足", "其他"};
    private String[] stockoutReasons = {"系统错误", "数量不足", "产品损坏"};
    private String[] refundReasons = {"人工失误", "产品破损"};
    /**
     * Names shown in the batch popup; until a warehouse reply replaces it, this holds only the
     * single placeholder entry.
     */
    private String[] batchNameList = {"无"};
    StockBaseBean mStockBaseBean;
    /**
     * Inventory quantity of the batch last picked in the popup, read from mBatchList at the same
     * position.
     */
    double mInventoryQuantity;
    /**
     * One watcher per quantity field, with modes 1 for plan, 2 for pack and 3 for container. Each
     * is given its own field first, the other two fields after it, and the current pack and
     * container factors.
     */
    private FormatNumTextWatch textWatch1, textWatch2, textWatch3;

    @Override
    protected int getResouseId() {
        return R.layout.activity_product_edit;
    }

    @Override
    protected void initView() {
        // The actual-quantity and difference rows stay hidden on this screen.
        llShiji.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        // Int extras default to 0 when absent, and a whStockType of 0 selects the stock-count
        // batch mode below.
        mCustomerId = getIntent().getStringExtra("customerId");
        mStockType = getIntent().getIntExtra("stockType", 0);
        mGlossary = getIntent().getIntExtra("glossary", 0);
        mWhStockType = getIntent().getIntExtra("whStockType", 0);
        // The bean is edited in place and sent back on save; the reason picker, save, batch popup
        // and result handlers all write to it.
        mStockBaseBean = (StockBaseBean) getIntent().getSerializableExtra("stockBaseBean");
        //确定出库入库的原因数据源
        if (mGlossary == 13) {
            reasons=stockInReasons;
        } else if (mGlossary == 14) {
            reasons=stockoutReasons;
        } else if (mGlossary == 15) {
            reasons=refundReasons;
        }
        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(ProductEditActivity.this);
        // The picker stores the tapped reason's text straight into the bean, so save only has to
        // clear the bean's reason when the field is empty.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mStockBaseBean.setReason(rs);
            }
        });

        // Mode 0 shows an editable batch prefilled with the current time as text, and mode 1 shows
        // a read-only batch picked from the warehouse's list. Any other value changes neither row.
        if (mWhStockType == 0) {
            //显示盘点余的批次输入框
            llBatchTextOnly.setVisibility(View.GONE);
            llBatch.setVisibility(View.VISIBLE);
            tvBatch.setText(StringUtil.time2strFomat(new Date()));
        } else if (mWhStockType == 1) {
            //显示出必有进批次选择框
            llBatch.setVisibility(View.GONE);
            llBatchTextOnly.setVisibility(View.VISIBLE);
        }

        packQuantity = 1;
        containerQuantity = 1;
        // Built with factors of 1 so they work even without a bean; the blocks below replace the
        // factors when the bean has non-zero ones.
        textWatch1 = new FormatNumTextWatch(tvPlan, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvPlan, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvPlan, tvBaozhuang, 3, packQuantity, containerQuantity);
        if (mStockBaseBean != null) {
            tvName.setText(mStockBaseBean.getProductName());
            tvName.setText(mStockBaseBean.getProductName());
            tvModel.setText(mStockBaseBean.getProductModel());
            tvCode.setText(mStockBaseBean.getProductCode());
            //单位
            tvPlanUnit.setText(mStockBaseBean.getProductUnit());
            tvShijiUnit.setText(mStockBaseBean.getProductUnit());
            tvRongqiUnit.setText(mStockBaseBean.getContainerUnit());
            tvBaozhuangUnit.setText(mStockBaseBean.getPackUnit());
            tvWarehouse.setText(mStockBaseBean.getWarehouseName());
            tvPlan.setText(String.valueOf(mStockBaseBean.getQuantityPlan()));
            if (mWhStockType == 0) {
                //显示盘点余的批次输入框
                llBatchTextOnly.setVisibility(View.GONE);
                llBatch.setVisibility(View.VISIBLE);
                // The bean's batch number overwrites the timestamp default set above.
                tvBatch.setText(mStockBaseBean.getBatchNumber());
            } else if (mWhStockType == 1) {
                //显示出必有进批次选择框
                llBatch.setVisibility(View.GONE);
                llBatchTextOnly.setVisibility(View.VISIBLE);
                tvBatchTextOnly.setText(mStockBaseBean.getBatchNumber());
            }
            // A zero factor from the bean is skipped, so the divisions below never divide by zero
            // and fall back to 1.
            if(mStockBaseBean.getContainerQuantity()!=0){
                containerQuantity = mStockBaseBean.getContainerQuantity();
                textWatch1.setContainerQuantity(mStockBaseBean.getContainerQuantity());
                textWatch2.setContainerQuantity(mStockBaseBean.getContainerQuantity());
                textWatch3.setContainerQuantity(mStockBaseBean.getContainerQuantity());
            }
            if(mStockBaseBean.getPackQuantity()!=0){
                packQuantity = mStockBaseBean.getPackQuantity();
                textWatch1.setPackQuantity(mStockBaseBean.getPackQuantity());
                textWatch2.setPackQuantity(mStockBaseBean.getPackQuantity());
                textWatch3.setPackQuantity(mStockBaseBean.getPackQuantity());
            }

            // Whole packs and containers in the planned quantity, rounded down and shown as
            // doubles. For example, a plan of 130 with pack 4 gives floor(32.5) and shows "32.0",
            // and with container 60 it shows "2.0".
            String baoz=String.valueOf(Math.floor(mStockBaseBean.getQuantityPlan()/packQuantity));
            tvBaozhuang.setText(baoz);
            String rq=String.valueOf(Math.floor(mStockBaseBean.getQuantityPlan()/containerQuantity));
            tvRongqi.setText(rq);
        }
        // A watcher is attached only while its field has focus, so it reacts to the user's typing
        // in that field and not to text that code or another watcher writes into it.
        tvPlan.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvPlan != null) {
                    if (b) {   //获得焦点
                        tvPlan.addTextChangedListener(textWatch1);
                    } else {   //失去焦点
                        tvPlan.removeTextChangedListener(textWatch1);
                    }
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (tvBaozhuang != null) {
                    if (b) {   //获得焦点
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    } else {   //失去焦点
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                    }
                }
            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvRongqi != null) {
                    if (hasFocus) {    //获得焦点
                        tvRongqi.addTextChangedListener(textWatch3);
                    } else {   //失去焦点
                        tvRongqi.removeTextChangedListener(textWatch3);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then ButterKnife fills every @BindView field and wires
        // onViewClicked to the listed ids.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_save, R.id.tv_name, R.id.tv_warehouse, R.id.tv_batch_text_only})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Leaving asks for confirmation first. Finishing without setResult reports
            // RESULT_CANCELED, so the caller receives no edited bean.
            case R.id.iv_back:
                //返回上级页面
                new NoticeDialog(getActivity(), "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;
            case R.id.btn_save:
                //保存
                if (StringUtil.isEmpty(tvPlan.getText().toString())) {
                    showNoticeDialog("产品数量为空", "请填写产品数量再提交");
                    return;
                }
                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("请先选择仓库", "");
                    return;
                }
                // A non-empty reason is already in the bean from the picker, so only the empty
                // case needs writing here.
                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mStockBaseBean.setReason("");
                }
                // The batch is read from whichever batch row the mode showed; an empty field
                // stores an empty string.
                if (mWhStockType == 0) {
                    if (StringUtil.isEmpty(tvBatch.getText().toString())) {
                        mStockBaseBean.setBatchNumber("");
                    } else {
                        mStockBaseBean.setBatchNumber(tvBatch.getText().toString());
                    }
                } else if (mWhStockType == 1) {
                    if (StringUtil.isEmpty(tvBatchTextOnly.getText().toString())) {
                        mStockBaseBean.setBatchNumber("");
                    } else {
                        mStockBaseBean.setBatchNumber(tvBatchTextOnly.getText().toString());
                    }
                }
                // Only emptiness is checked above. Thousands commas are stripped; text that still
                // does not parse as a number is reported here and the save stops.
                try {
                    mStockBaseBean.setQuantityPlan(Double.valueOf(tvPlan.getText().toString().trim().replace(",", "")));
                } catch (NumberFormatException e) {
                    showNoticeDialog("产品计划数量无效", "请填写正确的产品数量再提交");
                    return;
                }
                // Result code 9 carries the edited bean back under the same extra key it arrived
                // with.
                Intent intent = new Intent();
                intent.putExtra("stockBaseBean", mStockBaseBean);
                setResult(9, intent);
                finish();
                break;
            case R.id.tv_name:
                //选择产品
                Intent intent0 = new Intent();
                intent0.setClass(getActivity(), ProductActivity.class);
                intent0.putExtra("CustomerId", mCustomerId);
                startActivityForResult(intent0, 3);
                break;
            case R.id.tv_warehouse:
                //选择仓库
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("产品信息为空", "请先选择产品再选择仓库");
                    return;
                }
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), WarehouseActivity.class);
                intent1.putExtra("productId", mStockBaseBean.getProductId());
                intent1.putExtra("customerId", mCustomerId);
                //流水仓库流水类型(1:出必有进,0:盘点余)
                intent1.putExtra("stockType", mWhStockType);
                // Request code 2; a reply with result code 1 brings the warehouse name, its id and
                // its batch list.
                startActivityForResult(intent1, 2);
                break;
            // Taps act only when the mode is not 0, since only the other modes show this
            // picked-batch row.
            case R.id.tv_batch_text_only:
                //选择批次号
                if (mWhStockType != 0) {
                    // "无" is the initial placeholder, so batch selection stays blocked until a
                    // warehouse reply with batches has replaced the list.
                    if (batchNameList[0].equals("无")) {
                        showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                    } else {
                        //选择批次弹出框
                        showBatchDialog();
                    }

                }
                break;
        }
    }

    /**
     * 弹出选择批次窗口
     */
    private void showBatchDialog() {
        // The popup content is inflated with the application context held by BaseApplication; the
        // window spans the full width and wraps its height.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_batch_list);
        ShadowDrawable.setShadowDrawable(layout
                , Color.parseColor("#ffffff")
                , SizeUtils.dp2px(8)
                , R.color.default_shadow_color
                , SizeUtils.dp2px(10)
                , 0, 0);
        // The activity window is dimmed to 0.15 alpha while the popup is open, and the dismiss
        // listener restores 1.0 however the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.15f;
        getWindow().setAttributes(lp);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, batchNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name goes to both the label and the bean. The inventory quantity is
                // read only when mBatchList has an entry at that position.
                String rs = batchNameList[position];
                tvBatchTextOnly.setText(rs);
                mStockBaseBean.setBatchNumber(rs);
                if (mBatchList != null && position < mBatchList.size()) {
                    BatchNumberStruct batchNumberStruct = mBatchList.get(position);
                    mInventoryQuantity = batchNumberStruct.getInventoryQuantity();
                }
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
        // tvBatch only lends its window for placement, so the popup appears at the bottom-left of
        // the screen even while that row is hidden.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 has no handling for any result.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    break;
            }
        } else if (requestCode == 2) {
            switch (resultCode) {
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        // Batch names are rebuilt in list order so that each popup position
                        // matches the same entry in mBatchList; an empty or missing list restores
                        // the placeholder entry.
                        mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                        if (mBatchList != null && mBatchList.size() > 0) {
                            //构造数据源,刷新数据
                            batchNameList = null;
                            batchNameList = new String[mBatchList.size()];
                            int index = 0;
                            for (BatchNumberStruct batchNumberStruct : mBatchList) {
                                batchNameList[index] = batchNumberStruct.getBatchNumber();
                                index++;
                            }
                        } else {
                            batchNameList = new String[]{"无"};
                        }
                        // Any batch picked earlier belonged to the previous warehouse, so it is
                        // cleared from both the label and the bean.
                        tvBatchTextOnly.setText("");
                        mStockBaseBean.setBatchNumber("");
                        tvWarehouse.setText(name);
                        mStockBaseBean.setWarehouseId(id);
                        mStockBaseBean.setWarehouseName(name);
                    }
                    break;
            }
        } else if (requestCode == 3) {
            switch (resultCode) {
                case 3:
                    //选择产品
                    if (data != null) {
                        // The new product's fields go to both the screen and the bean, and its
                        // pack and container factors go to all three watchers.
                        ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                        tvName.setText(product.getProductName());
                        tvModel.setText(product.getProductModel());
                        tvCode.setText(product.getProductCode());
                        tvPlanUnit.setText(product.getProductUnit());
                        tvShijiUnit.setText(product.getProductUnit());
                        tvRongqiUnit.setText(product.getContainerUnit());
                        tvBaozhuangUnit.setText(product.getPackUnit());
                        mStockBaseBean.setProductCode(product.getProductCode());
                        mStockBaseBean.setProductId(product.getId());
                        mStockBaseBean.setContainerQuantity(product.getContainerQuantity());
                        mStockBaseBean.setContainerUnit(product.getContainerUnit());
                        mStockBaseBean.setPackQuantity(product.getPackQuantity());
                        mStockBaseBean.setPackUnit(product.getPackUnit());
                        mStockBaseBean.setProductModel(product.getProductModel());
                        mStockBaseBean.setProductName(product.getProductName());
                        mStockBaseBean.setProductUnit(product.getProductUnit());
                        textWatch1.setContainerQuantity(product.getContainerQuantity());
                        textWatch2.setContainerQuantity(product.getContainerQuantity());
                        textWatch3.setContainerQuantity(product.getContainerQuantity());
                        textWatch1.setPackQuantity(product.getPackQuantity());
                        textWatch2.setPackQuantity(product.getPackQuantity());
                        textWatch3.setPackQuantity(product.getPackQuantity());
                    }
                    break;
            }
        }
    }
}
