/*
 * Shows and edits one line of an inventory count, picked by a position index in a shared
 * InventoryQueryResponse that arrives through a sticky EventBus event. The fragment registers for
 * that event in onCreateView, and initView then fills the screen from the list entry at that
 * position, so bean must be set before initView runs. Three linked quantity fields (counted units,
 * packs, containers) are kept in step by FormatNumTextWatch watchers, each attached only while its
 * own field has focus. Picking a warehouse or a product in another activity updates both the
 * screen and the shared entry. The next button writes the counted quantity back, then passes the
 * whole response to InventoryDetailActivity.nextQuestion.
 */
package com.welnotec.wtms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import butterknife.Unbinder;

import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.base.BaseFragment;
import com.welnotec.wtms.model.EventInventoryBean;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.InventoryEarlyDetailStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.model.response.InventoryQueryResponse;
import com.welnotec.wtms.ui.activity.InventoryDetailActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Index into bean's detail list, read from the "position" argument; every lookup of the
     * current entry in this class goes through it.
     */
    private int mPosition;
    /**
     * Set only in onEventMainThread; the entry edits made here change this same object, which is
     * later handed on to nextQuestion.
     */
    private InventoryQueryResponse bean;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;

    /**
     * Comes from ButterKnife.bind in onCreateView and is released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_inventory;
    }

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_differ)
    TextView tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;

    /**
     * Watcher 1 reacts to the counted field, watcher 2 to the pack field and watcher 3 to the
     * container field, each updating the other two.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;
    /**
     * Units per pack and per container, default 1; initView replaces a 0 from the entry with 1, so
     * the divisions that follow never divide by zero.
     */
    private double packQuantity = 1;
    private double containerQuantity = 1;
    /**
     * Maps batch number to the stock quantity of the chosen warehouse; it stays null until a
     * warehouse with batches is picked and is reset to null when the warehouse has none.
     */
    Map<String, Double> batchDatas;
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * Entries shown by the batch popup; this one-entry placeholder is replaced in onActivityResult
     * when a warehouse is chosen.
     */
    private String[] batchNameList = {"无"};

    @Override
    protected void initView() {
        // getArguments() must be non-null here; newInstance always stores "position".
        mPosition = getArguments().getInt("position");

        llBatch.setVisibility(View.GONE);
        llBatchEditDisable.setVisibility(View.GONE);
        llPlan.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);
        llReason.setVisibility(View.GONE);
        // Needs bean already set by the sticky event and mPosition within the list; the cast
        // assumes the list holds InventoryEarlyDetailStruct entries.
        InventoryEarlyDetailStruct inventoryDetailStruct = (InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition);
        if (inventoryDetailStruct != null) {
            tvName.setText(inventoryDetailStruct.getProductName());
            tvModel.setText(inventoryDetailStruct.getProductModel());

            tvPlanLabel.setText("库存数量");
            tvShijiLabel.setText("盘点数量");
            tvPlan.setText(String.valueOf(inventoryDetailStruct.getRecordQuantity()));
            tvShiji.setText(String.valueOf(inventoryDetailStruct.getPhysicalQuantity()));
            tvCustomerName.setText(inventoryDetailStruct.getCustomerName());
            tvSn.setText(bean.getInventorySn());
            tvPlanUnit.setText(inventoryDetailStruct.getProductUnit());
            tvShijiUnit.setText(inventoryDetailStruct.getProductUnit());
            tvBaozhuangUnit.setText(inventoryDetailStruct.getPackUnit());
            tvRongqiUnit.setText(inventoryDetailStruct.getContainerUnit());
            tvWarehouse.setText(inventoryDetailStruct.getWarehouseName());
            packQuantity = inventoryDetailStruct.getPackQuantity();
            containerQuantity = inventoryDetailStruct.getContainerQuantity();
            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }
            if (packQuantity != 0) {
                // Worked example: a record quantity of 25 with 10 per pack gives ceil(2.5) = 3.0,
                // shown as "3.0", because String.valueOf of a double keeps the decimal part.
                String baoz = String.valueOf(Math.ceil(inventoryDetailStruct.getRecordQuantity() / packQuantity));
                tvBaozhuang.setText(baoz);

            } else {
                tvBaozhuang.setText("0");
            }
            if (containerQuantity != 0) {
                // Same rounding up as for packs: 25 units with 12 per container gives
                // ceil(2.083...) = 3.0.
                String rq = String.valueOf(Math.ceil(inventoryDetailStruct.getRecordQuantity() / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }

            // Each watcher gets its source field first, then the two fields it writes, a mode
            // number and the current sizes. The sizes are passed as values, so a product change
            // must push new sizes through the watcher setters, as onActivityResult does.
            textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi, 1, packQuantity, containerQuantity);
            textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi, 2, packQuantity, containerQuantity);
            textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang, 3, packQuantity, containerQuantity);
            // A watcher is attached only while its field has focus, so text the other watchers
            // write into this field does not fire its own watcher and feed back. The null check
            // covers focus events that arrive after ButterKnife's unbind has cleared the view
            // fields.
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

        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void addOnClick() {


    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param p
     * @param allocateStruct
     * @return A new instance of fragment InventoryFragment.
     */
    public static InventoryFragment newInstance(int p, InventoryQueryResponse allocateStruct) {
        // Stores the index under "position" and the response under "bean"; initView reads only
        // "position", and bean itself is set from the event.
        InventoryFragment fragment = new InventoryFragment();
        Bundle args = new Bundle();
        args.putInt("position", p);
        args.putSerializable("bean", allocateStruct);
        fragment.setArguments(args);
        return fragment;
    }

    public InventoryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binding happens before EventBus registration because a sticky event is delivered during
        // register and its handler touches btnNext.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        return rootView;
    }


    /**
     * Being sticky, it receives the last posted EventInventoryBean even when it was posted before
     * this fragment registered. Only type 1 replaces bean; for any other type bean must already
     * hold a response, or the list lookup below cannot run.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventInventoryBean event) {


        if (event.getType() == 1) {
            bean = event.getBaseBean();
        }

        // The button label changes only when the list has more than one entry; otherwise the
        // layout's own text stays.
        if (bean.getInventoryEarlyDetailStructList() != null && bean.getInventoryEarlyDetailStructList().size() > 1) {
            btnNext.setText("下一项");
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which the focus listeners check for null;
        // unregistering stops later events from reaching a fragment without views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Request code 3 opens the product picker and 2 the warehouse picker; onActivityResult matches
     * on these same codes.
     */
    @OnClick({R.id.tv_batch, R.id.tv_name, R.id.tv_warehouse, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_name:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), ProductActivity.class);
                // The product picker receives the current entry's customer id.
                intent3.putExtra("CustomerId", ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).getCustomerId());

                startActivityForResult(intent3, 3);

                break;
            case R.id.tv_batch:

                showBatchDialog();
                break;
            case R.id.tv_warehouse:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WarehouseActivity.class);
                // The warehouse picker receives the current entry's product and customer ids.
                intent.putExtra("productId", ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).getProductId());
                intent.putExtra("customerId", ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).getCustomerId());
                intent.putExtra("stockType", 0);

                startActivityForResult(intent, 2);
                break;
            case R.id.btn_next:

                // The check and hand-off run 300 ms later on a Handler tied to the calling
                // thread's looper, so they read the field texts as they stand at that moment.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // An empty counted field leaves the stored physical quantity unchanged and
                        // still moves on; non-numeric text makes Double.parseDouble throw
                        // NumberFormatException.
                        if (!StringUtil.isEmpty(tvShiji.getText().toString())) {

                            double shiji = Double.parseDouble(tvShiji.getText().toString());
                            if (!StringUtil.isEmpty(tvBatch.getText().toString())) {
                                // Example: batch "B1" holding 40 with a count of 45 shows the
                                // notice and stops without advancing. A batch missing from the
                                // map, or no map at all, skips the stock check.
                                Double kucun = batchDatas == null ? null : batchDatas.get(tvBatch.getText().toString());

                                if (kucun != null && shiji > kucun) {
                                    showNoticeDialog("数量异常", "实际数量不能超出仓库库存数量，请重新输入");
                                    return;
                                }
                            }
                            ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setPhysicalQuantity(Double.parseDouble(tvShiji.getText().toString()));
                        }


                        if (StringUtil.isEmpty(etRemark.getText().toString())) {
                            etRemark.setText("");
                        }
                        // Passes the whole response on, including the warehouse and product
                        // changes onActivityResult wrote into the current entry.
                        InventoryDetailActivity.nextQuestion(bean);
                    }
                }, 300);


                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // Confirming finishes the host activity, so any edits not yet passed to nextQuestion are
        // dropped.
        new NoticeDialog(getActivity(), "确定要返回上级吗?", "此操作会丢失已修改数据", "确定", new NoticeDialog.NoticeOnClick() {
            @Override
            public void onclick() {
                getActivity().finish();
            }
        }).show();
    }

    /**
     * Lists batchNameList in a focusable popup and dims the activity window to alpha 0.4 while it
     * is open; the dismiss listener restores alpha to 1.
     */
    private void showBatchDialog() {

        // Inflates with the application context taken from BaseApplication rather than the
        // activity.
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        //背景变暗
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        ListView listView = contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), batchNameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen name goes into tvBatch and its stock into tvPlan. When batchDatas is
                // null, as it is with the placeholder entries, tvPlan is left unchanged.
                String rs = batchNameList[position];
                tvBatch.setText(rs);
                if (batchDatas != null)
                    tvPlan.setText(String.valueOf(batchDatas.get(rs)));
                popupWindow.dismiss();

            }
        });

        popupWindow.setFocusable(true);
        //关闭时恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // Anchored at the bottom-left of the window that contains tvBatch, with no offset.
        popupWindow.showAtLocation(tvBatch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the warehouse picker is handled; other result codes change
        // nothing.
        if (requestCode == 2) {
            switch (resultCode) {
                case 1:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        String id = data.getStringExtra("id");
                        // Raw cast of the serializable extra; its elements are used as
                        // BatchNumberStruct in the loop below.
                        mBatchList = (ArrayList) data.getSerializableExtra("batchList");
                        if (mBatchList != null && mBatchList.size() > 0) {
                            batchNameList = null;
                            // Names and stock are filled from the same loop, so name i belongs to
                            // the i-th batch. Example: batches A (10) and B (5) give names [A, B]
                            // and the map {A=10, B=5}. With a duplicated batch number the list
                            // holds both names, but the map keeps only the later quantity.
                            batchNameList = new String[mBatchList.size()];
                            batchDatas = new HashMap<String, Double>();
                            int index = 0;
                            for (BatchNumberStruct batchNumberStruct : mBatchList) {
                                batchNameList[index] = batchNumberStruct.getBatchNumber();
                                batchDatas.put(batchNumberStruct.getBatchNumber(), batchNumberStruct.getInventoryQuantity());
                                index++;
                            }
                        } else {
                            // With no batches, the picker offers only "无批次" and no stock map
                            // is kept.
                            batchNameList = new String[]{"无批次"};
                            batchDatas = null;
                        }
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setWarehouseId(id);
                        tvWarehouse.setText(name);
                    }
                    break;
            }
        } else if (requestCode == 3) {
            switch (resultCode) {
                case 3:
                    if (data != null) {
                        // The result is expected to carry a "product" extra; it is dereferenced
                        // without a null check.
                        ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                        tvName.setText(product.getProductName());
                        tvModel.setText(product.getProductModel());
                        tvCode.setText(product.getProductCode());
                        tvShijiUnit.setText(product.getProductUnit());
                        tvRongqiUnit.setText(product.getContainerUnit());
                        tvBaozhuangUnit.setText(product.getPackUnit());

                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setProductId(product.getId());
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setProductName(product.getProductName());
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setProductModel(product.getProductModel());
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setProductUnit(product.getProductUnit());
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setPackUnit(product.getPackUnit());
                        ((InventoryEarlyDetailStruct) bean.getInventoryEarlyDetailStructList().get(mPosition)).setContainerUnit(product.getContainerUnit());
                        // Zero sizes are set to 1 on the product object itself before they reach
                        // the watchers, so the watchers never get a zero divisor.
                        if (product.getContainerQuantity() == 0) {
                            product.setContainerQuantity(1.0);
                        }
                        if (product.getPackQuantity() == 0) {
                            product.setPackQuantity(1.0);
                        }

                        // All three watchers get the new sizes, because each one converts between
                        // units, packs and containers.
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
