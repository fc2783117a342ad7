/*
 * Collects one product line for a stock document (product, warehouse, batch, planned quantity with
 * its pack and container equivalents, and a reason), then returns it to the caller as a
 * StockBaseBean with result code 6. Intent extras decide which reason list is shown and how the
 * batch is entered, and may supply a product to prefill. The product and warehouse pickers are
 * started for a result. The warehouse result also carries that warehouse's batch list, which fills
 * the batch popup. All picks and the final save write into the shared mStockBaseBean. Three
 * FormatNumTextWatch instances link the planned, pack and container quantity fields.
 */
package com.welnotec.wtms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotec.wtms.base.BaseActivity;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.manage.UserManage;
import com.welnotec.wtms.model.StockBaseBean;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.ArrayList;
import java.util.Date;

//添加产品

public class ProductSelectActivity extends BaseActivity {
    /**
     * Views are bound by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_shiji)
    LinearLayout llShiji;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.cvinfo)
    CardView cvinfo;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_differ)
    TextView tvDiffer;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_shiji)
    EditText tvShiji;
    @BindView(R.id.tv_plan)
    EditText tvPlan;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_rongqi)
    EditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_baozhuang)
    EditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_batch_text_only)
    TextView tvBatchTextOnly;
    @BindView(R.id.ll_batch_text_only)
    LinearLayout llBatchTextOnly;


    /**
     * Read from the "stockType" extra. The warehouse picker is sent mWhStockType under that key,
     * not this value.
     */
    int mStockType = 0;
    /**
     * The result record. Product fields come from the prefill or the product picker, warehouse
     * fields from the warehouse picker, reason from a reason picker, and batch and planned
     * quantity from the save click.
     */
    StockBaseBean mStockBaseBean;
    ProductStruct mScanProductStruct;
    /**
     * When set, its items line up by index with batchNameList, so a position chosen in the batch
     * popup picks the matching struct.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;

    /**
     * Layout used for this screen.
     */
    @Override
    protected int getResouseId() {
        return R.layout.activity_product_select;
    }

    String mCustomerId;
    int mGlossary;
    /**
     * Defaults of 1 handed to the quantity watchers when they are built. The product's real ratios
     * replace them later through the watcher setters.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * 0 means the batch is typed into an editable field prefilled with the date. 1 means it is
     * chosen from the selected warehouse's batches.
     */
    int mWhStockType = 0;


    @Override
    protected void initView() {
        llShiji.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        mCustomerId = getIntent().getStringExtra("customerId");
        mStockType = getIntent().getIntExtra("stockType", 0);
        mGlossary = getIntent().getIntExtra("glossary", 0);
        mScanProductStruct = (ProductStruct) getIntent().getSerializableExtra("product");
        mWhStockType = getIntent().getIntExtra("whStockType", 0);

        // 13 selects the stock-in reasons, 14 stock-out and 15 refund. Any other value keeps the
        // default three-item list. The same choice is repeated in both popup methods.
        if (mGlossary == 13)
            reasons = stockInReasons;
        else if (mGlossary == 14)
            reasons = stockoutReasons;
        else if (mGlossary == 15)
            reasons = refundReasons;

        ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        etReason.setAdapter(adapter);
        etReason.setActivity(this);

        // The clicked position indexes reasons, the array the adapter above was built from.
        // mStockBaseBean is only assigned further down, but it exists before any user click can
        // reach this listener.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                String rs = reasons[pos];
                etReason.setText(rs);
                mStockBaseBean.setReason(rs);
            }
        });

        // Mode 0 shows the editable batch field filled with the current time formatted by
        // StringUtil. Mode 1 shows the read-only text that the batch popup fills. Any other value
        // leaves both rows as the layout defines them.
        if(mWhStockType == 0){
            llBatchTextOnly.setVisibility(View.GONE);
            llBatch.setVisibility(View.VISIBLE);
            tvBatch.setText(StringUtil.time2strFomat(new Date()));
        }
        else if(mWhStockType == 1){
            llBatch.setVisibility(View.GONE);
            llBatchTextOnly.setVisibility(View.VISIBLE);
        }

        mStockBaseBean = new StockBaseBean();
        packQuantity = 1;
        containerQuantity = 1;
        tvBaozhuang.setText("0");
        tvRongqi.setText("0");
        // Each watcher gets its own field first and the other two quantity fields after it. The
        // integer names the source: 1 planned, 2 pack, 3 container.
        textWatch1 = new FormatNumTextWatch(tvPlan, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
        textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvPlan, tvRongqi, 2, packQuantity, containerQuantity);
        textWatch3 = new FormatNumTextWatch(tvRongqi, tvPlan, tvBaozhuang, 3, packQuantity, containerQuantity);

        //赋初值
        if (mScanProductStruct != null) {
            // Prefill from a scanned product. Ratios are passed to the watchers as received. The
            // product picker path below replaces a zero ratio with 1 first.
            tvName.setText(mScanProductStruct.getProductName());
            tvName.setText(mScanProductStruct.getProductName());
            tvModel.setText(mScanProductStruct.getProductModel());
            tvCode.setText(mScanProductStruct.getProductCode());
            tvShijiUnit.setText(mScanProductStruct.getProductUnit());
            tvRongqiUnit.setText(mScanProductStruct.getContainerUnit());
            tvBaozhuangUnit.setText(mScanProductStruct.getPackUnit());

            mStockBaseBean.setProductCode(mScanProductStruct.getProductCode());
            mStockBaseBean.setProductId(mScanProductStruct.getId());
            mStockBaseBean.setContainerQuantity(mScanProductStruct.getContainerQuantity());
            mStockBaseBean.setContainerUnit(mScanProductStruct.getContainerUnit());
            mStockBaseBean.setPackQuantity(mScanProductStruct.getPackQuantity());
            mStockBaseBean.setPackUnit(mScanProductStruct.getPackUnit());
            mStockBaseBean.setProductModel(mScanProductStruct.getProductModel());
            mStockBaseBean.setProductName(mScanProductStruct.getProductName());
            mStockBaseBean.setProductUnit(mScanProductStruct.getProductUnit());

            textWatch1.setContainerQuantity(mScanProductStruct.getContainerQuantity());
            textWatch2.setContainerQuantity(mScanProductStruct.getContainerQuantity());
            textWatch3.setContainerQuantity(mScanProductStruct.getContainerQuantity());

            textWatch1.setPackQuantity(mScanProductStruct.getPackQuantity());
            textWatch2.setPackQuantity(mScanProductStruct.getPackQuantity());
            textWatch3.setPackQuantity(mScanProductStruct.getPackQuantity());
        }

        // A watcher is attached only while its field has focus. Typing in one field therefore
        // fires only that field's watcher, and text written into the other two fields at that time
        // reaches no watcher.
        tvPlan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvPlan != null) {
                    if (hasFocus)
                        tvPlan.addTextChangedListener(textWatch1);
                    else
                        tvPlan.removeTextChangedListener(textWatch1);
                }
            }
        });
        tvBaozhuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (tvBaozhuang != null) {
                    if (hasFocus)
                        tvBaozhuang.addTextChangedListener(textWatch2);
                    else
                        tvBaozhuang.removeTextChangedListener(textWatch2);
                }
            }
        });
        tvRongqi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvRongqi != null) {
                    if (hasFocus)
                        tvRongqi.addTextChangedListener(textWatch3);
                    else
                        tvRongqi.removeTextChangedListener(textWatch3);
                }
            }
        });
    }

    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private String[] batchNameList = {"无"};

    /**
     * Shows a full-width bottom popup listing batchNameList. Picking an item sets the read-only
     * batch text, the bean's batch number and, when a matching struct exists, mInventoryQuantity.
     */
    private void showBatchDialog() {
        // Inflated with the application context rather than this activity.
        final View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_batch_list);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity while the popup is open. The dismiss listener sets alpha back to
        // 1, which also covers dismissal by touching outside.
        lp.alpha = 0.75f;
        getWindow().setAttributes(lp);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(this, batchNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the batch text and bean even for a placeholder entry such as "无批次".
                String rs = batchNameList[position];
                tvBatchTextOnly.setText(rs);
                mStockBaseBean.setBatchNumber(rs);

                // The bound check skips placeholder lists. After a warehouse with no batches,
                // mBatchList is empty while batchNameList still holds one item, so position 0 does
                // not read mBatchList.
                if(mBatchList != null && position < mBatchList.size()){
                    BatchNumberStruct batchNumberStruct = mBatchList.get(position);
                    mInventoryQuantity = batchNumberStruct.getInventoryQuantity();
                    UserManage.getInstance(ProductSelectActivity.this).getHashMapData("batches");
                }


                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Placed at the bottom-left of the window that holds tvBatch.
        popupWindow.showAtLocation(tvBatch, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stock on hand for the batch last picked in the batch popup. It is 0 until a real batch is
     * chosen.
     */
    double mInventoryQuantity;

    /**
     * Reason dropdown anchored under etReason, 300 pixels wide and modal. Picking an item fills
     * the field and the bean's reason, then closes the list.
     */
    private void showListPopulWindow() {
        if (mGlossary == 13)
            reasons = stockInReasons;
        else if (mGlossary == 14)
            reasons = stockoutReasons;
        else if (mGlossary == 15)
            reasons = refundReasons;

        final String[] mSum_cate_list = new String[]{"不汇总", "按日汇总", "按月汇总"};
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(300);
        listPopupWindow.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, reasons));
        listPopupWindow.setAnchorView(etReason);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String rs = reasons[position];
                etReason.setText(rs);
                mStockBaseBean.setReason(rs);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * The list every reason picker currently shows and indexes into. It is replaced by one of the
     * three lists below according to mGlossary.
     */
    private String[] reasons = {"数量不足", "产品破损", "其他"};
    private String[] stockInReasons = {"人工失误", "系统错误", "数量不足", "其他"};
    private String[] stockoutReasons = {"系统错误", "数量不足", "产品损坏"};
    private String[] refundReasons = {"人工失误", "产品破损"};

    /**
     * Reason picker in a 300 by 300 popup reusing the batch layout, with the title set to "选择原因".
     * The window is dimmed to 0.4 until the popup is dismissed.
     */
    private void showReasonDialog() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, 300, 300, true);
        popupWindow.setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        if (mGlossary == 13)
            reasons = stockInReasons;
        else if (mGlossary == 14)
            reasons = stockoutReasons;
        else if (mGlossary == 15)
            reasons = refundReasons;

        // Title view looked up by an id from android.device.R, not from the app's own R.
        TextView tv = (TextView) contentView.findViewById(android.device.R.id.text);
        tv.setText("选择原因");

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseApplication.getInstance().context, android.R.layout.simple_list_item_1, reasons);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String rs = reasons[position];
                etReason.setText(rs);
                mStockBaseBean.setReason(rs);
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);

        int arr[] = new int[2];
        // The anchor's screen position is read here so the popup can be placed in absolute
        // coordinates below.
        etReason.getLocationOnScreen(arr);//获得控件的绝对位置

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Centres the 300-pixel popup on etReason horizontally and places its top 600 pixels above
        // it. For etReason at x 100 and 400 wide, x is 100 + 200 - 150 = 150.
        popupWindow.showAtLocation(etReason, Gravity.NO_GRAVITY, arr[0] + etReason.getWidth() / 2 - 150, arr[1] - 600);
    }


    /**
     * Handles the clickable views by id. Back asks for confirmation, the name starts the product
     * picker, the warehouse row starts the warehouse picker, save validates and returns the bean,
     * and the read-only batch text opens the batch popup. et_reason has no case and does nothing
     * here.
     */
    @OnClick({R.id.ll_back, R.id.tv_name, R.id.tv_warehouse, R.id.btn_save, R.id.tv_batch_text_only,
            R.id.et_reason})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                new NoticeDialog(ProductSelectActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                }).show();
                break;
            // Request code 3 is handled in onActivityResult only when the picker returns result
            // code 3.
            case R.id.tv_name:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), ProductActivity.class);
                intent1.putExtra("CustomerId", mCustomerId);
                startActivityForResult(intent1, 3);
                break;
            case R.id.tv_warehouse:
                // A product is needed first because its id is sent to the warehouse picker.
                if (StringUtil.isEmpty(tvName.getText().toString())) {
                    showNoticeDialog("产品信息为空", "请先选择产品再选择仓库");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                intent.putExtra("productId", mStockBaseBean.getProductId());
                intent.putExtra("customerId", mCustomerId);
                // The batch mode is passed under the "stockType" key.
                intent.putExtra("stockType", mWhStockType);
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_save:
                // Checks run in this order: planned quantity, then warehouse. The first empty one
                // shows a notice and stops the save.
                if (StringUtil.isEmpty(tvPlan.getText().toString())) {
                    showNoticeDialog("产品计划数量为空", "请填写产品数量再提交");
                    return;
                }
                if (StringUtil.isEmpty(tvWarehouse.getText().toString())) {
                    showNoticeDialog("请先选择仓库", "");
                    return;
                }

                // Reason text typed by hand is not copied. The bean's reason comes only from a
                // picker and is blanked here when the field is empty.
                if (StringUtil.isEmpty(etReason.getText().toString())) {
                    mStockBaseBean.setReason("");
                }
                // The batch number is read from whichever batch view the mode shows. For mode 1
                // this repeats what the popup already stored.
                if(mWhStockType == 0) {
                    if (StringUtil.isEmpty(tvBatch.getText().toString())) {
                        mStockBaseBean.setBatchNumber("");
                    } else {
                        mStockBaseBean.setBatchNumber(tvBatch.getText().toString());
                    }
                }else if(mWhStockType == 1){
                    if (StringUtil.isEmpty(tvBatchTextOnly.getText().toString())) {
                        mStockBaseBean.setBatchNumber("");
                    } else {
                        mStockBaseBean.setBatchNumber(tvBatchTextOnly.getText().toString());
                    }
                }
                // Only emptiness is checked above. Thousands commas are stripped; text that still
                // does not parse as a number is reported here and the save stops.
                try {
                    // For example, "1,250.5 " becomes 1250.5.
                    mStockBaseBean.setQuantityPlan(Double.valueOf(tvPlan.getText().toString().trim().replace(",", "")));
                } catch (NumberFormatException e) {
                    showNoticeDialog("产品计划数量无效", "请填写正确的产品数量再提交");
                    return;
                }

                // The caller gets the bean under "stockBaseBean" with result code 6.
                Intent intent3 = new Intent();
                intent3.putExtra("stockBaseBean", mStockBaseBean);
                setResult(6, intent3);
                finish();
                break;
            case R.id.tv_batch_text_only:
                // Only the read-only batch mode has a popup. While batchNameList still holds its
                // initial "无", no warehouse has been chosen, so a notice is shown instead.
                if(mWhStockType != 0){
                    if(batchNameList[0].equals("无")){
                        showNoticeDialog("批次数据不存在", "请先选择仓库获取产品最新批次信息");
                        return;
                    }
                    showBatchDialog();
                }


                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Warehouse picker result. Only result code 1 with data is applied.
        if (requestCode == 2) {//仓库选择
            if (resultCode == 1) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("id");
                    mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");

                    if (mBatchList != null && mBatchList.size() > 0) {
                        batchNameList = null;
                        // Builds names parallel to mBatchList. For batches A and B the list is
                        // ["A", "B"], and picking position 1 later reads mBatchList.get(1).
                        batchNameList = new String[mBatchList.size()];
                        int index = 0;
                        for (BatchNumberStruct batchNumberStruct : mBatchList) {
                            batchNameList[index] = batchNumberStruct.getBatchNumber();
                            index++;
                        }
                    } else {
                        // This replaces the array with a single item. After that, the
                        // "无" check on tv_batch_text_only no longer matches, and the batch dialog
                        // opens with "无批次" as its only item.
                        batchNameList = new String[]{"无批次"};
                    }

                    // Clears any batch chosen for the previous warehouse, since the list above now
                    // belongs to the new warehouse.
                    tvBatchTextOnly.setText("");
                    mStockBaseBean.setBatchNumber("");
                    tvWarehouse.setText(name);
                    mStockBaseBean.setWarehouseId(id);
                    mStockBaseBean.setWarehouseName(name);
                }
            }
        } else if (requestCode == 3) {//产品选择
            // Product picker result. The data must carry a ProductStruct under "product".
            if (resultCode == 3) {
                if (data != null) {
                    ProductStruct struct = (ProductStruct) data.getSerializableExtra("product");
                    tvName.setText(struct.getProductName());
                    tvModel.setText(struct.getProductModel());
                    tvCode.setText(struct.getProductCode());
                    tvPlanUnit.setText(struct.getProductUnit());
                    tvShijiUnit.setText(struct.getProductUnit());
                    tvRongqiUnit.setText(struct.getContainerUnit());
                    tvBaozhuangUnit.setText(struct.getPackUnit());

                    // The bean stores the ratios as received. The zero-to-1 replacement below runs
                    // afterwards, so it changes only what the watchers get. A container quantity
                    // of 0 leaves 0 in the bean and gives 1 to the watchers.
                    mStockBaseBean.setProductCode(struct.getProductCode());
                    mStockBaseBean.setProductId(struct.getId());
                    mStockBaseBean.setContainerQuantity(struct.getContainerQuantity());
                    mStockBaseBean.setContainerUnit(struct.getContainerUnit());
                    mStockBaseBean.setPackQuantity(struct.getPackQuantity());
                    mStockBaseBean.setPackUnit(struct.getPackUnit());
                    mStockBaseBean.setProductModel(struct.getProductModel());
                    mStockBaseBean.setProductName(struct.getProductName());
                    mStockBaseBean.setProductUnit(struct.getProductUnit());

                    if (struct.getContainerQuantity() == 0)
                        struct.setContainerQuantity(1);
                    if (struct.getPackQuantity() == 0)
                        struct.setPackQuantity(1);
                    textWatch1.setContainerQuantity(struct.getContainerQuantity());
                    textWatch2.setContainerQuantity(struct.getContainerQuantity());
                    textWatch3.setContainerQuantity(struct.getContainerQuantity());

                    textWatch1.setPackQuantity(struct.getPackQuantity());
                    textWatch2.setPackQuantity(struct.getPackQuantity());
                    textWatch3.setPackQuantity(struct.getPackQuantity());
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning without calling super for the back key keeps the default handling from closing
        // the screen. Only the dialog's confirm button finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandler();
            return false;
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Shared by the back key. It asks the same question as the back row and finishes only on
     * confirm, dropping anything entered.
     */
    public void backHandler() {
        new NoticeDialog(ProductSelectActivity.this, "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                finish();
            }
        }).show();
    }
}
