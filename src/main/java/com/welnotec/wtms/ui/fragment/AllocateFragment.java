/*
 * Shows and edits one detail line of a stock transfer. The fragment takes the entry at the
 * argument "position" from the AllocateStruct that arrives as a sticky EventBus event, fills the
 * form from it, and writes edits back into that same bean. The three quantity fields tvShiji,
 * tvBaozhuang and tvRongqi are kept in step by FormatNumTextWatch instances, each attached only
 * while its own field has focus. Warehouse, product and customer choices come from activities
 * started for a result, and onActivityResult copies them into the bean and the form; the outbound
 * warehouse result also loads the batch data behind the batch popup and the stock check. The next
 * button stores the quantity and remark in the bean and passes the bean to
 * AllocateDetailActivity.nextQuestion.
 */
package com.welnotec.wtms.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.bigkoo.pickerview.TimePickerView;
import com.welnotec.wtms.base.BaseApplication;
import com.welnotec.wtms.base.BaseFragment;
import com.welnotec.wtms.model.EventAllocateBean;
import com.welnotec.wtms.model.entity.AllocateDetailStruct;
import com.welnotec.wtms.model.entity.AllocateStruct;
import com.welnotec.wtms.model.entity.BatchNumberStruct;
import com.welnotec.wtms.model.entity.CustomerStruct;
import com.welnotec.wtms.model.entity.ProductStruct;
import com.welnotec.wtms.ui.activity.AllocateDetailActivity;
import com.welnotec.wtms.ui.activity.CustomerActivity;
import com.welnotec.wtms.ui.activity.ProductActivity;
import com.welnotec.wtms.ui.activity.WarehouseActivity;
import com.welnotec.wtms.ui.adapter.CustomArrayAdapter;
import com.welnotec.wtms.ui.dialog.NoticeDialog;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.FormatNumTextWatch;
import com.welnotec.wtms.util.Helper;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllocateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllocateFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_plan_label)
    TextView tvPlanLabel;
    @BindView(R.id.tv_plan)
    LastInputEditText tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji_label)
    TextView tvShijiLabel;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_differ)
    TextView tvDiffer;
    @BindView(R.id.tv_differ_unit)
    TextView tvDifferUnit;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_wh_in)
    TextView tvWhIn;
    @BindView(R.id.tv_wh_out)
    TextView tvWhOut;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_baozhuang)
    LastInputEditText tvBaozhuang;
    @BindView(R.id.tv_baozhuang_unit)
    TextView tvBaozhuangUnit;
    @BindView(R.id.tv_rongqi)
    LastInputEditText tvRongqi;
    @BindView(R.id.tv_rongqi_unit)
    TextView tvRongqiUnit;
    @BindView(R.id.tv_batch_edit_disable)
    TextView tvBatchEditDisable;
    @BindView(R.id.ll_plan)
    LinearLayout llPlan;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.ll_differ)
    LinearLayout llDiffer;
    @BindView(R.id.ll_batch)
    LinearLayout llBatch;
    @BindView(R.id.ll_batch_edit_disable)
    LinearLayout llBatchEditDisable;
    @BindView(R.id.ll_warehouse)
    LinearLayout llWarehouse;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    Unbinder unbinder;
    /**
     * Transfer record being edited. Only onEventMainThread assigns it, and every handler below
     * reads or changes it in place. initView dereferences it, so the event must have arrived
     * before that.
     */
    private AllocateStruct bean;
    /**
     * Index into the bean's detail list. Every read and write of the current item goes through it,
     * so it must lie within that list's bounds.
     */
    private int mPosition;
    /**
     * 包装数量
     */
    private double packQuantity = 1;
    /**
     * 容器数量
     */
    private double containerQuantity = 1;
    /**
     * Maps each batch number of the chosen outbound warehouse to its inventory quantity. It stays
     * null until a warehouse is picked and goes back to null when the picked one has no batches.
     * While null, the next button skips the stock check and the batch popup leaves tvPlan alone.
     */
    Map<String, Double> batchDatas;//批号数据记录
    /**
     * Watchers for tvShiji, tvBaozhuang and tvRongqi in that order. They are created in initView
     * only when the detail item is non-null, and a product result later gives them new unit
     * ratios.
     */
    private FormatNumTextWatch textWatch1;
    private FormatNumTextWatch textWatch2;
    private FormatNumTextWatch textWatch3;

    public AllocateFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_allocate;
    }

    /**
     * Batch list from the latest outbound-warehouse result; batchNameList and batchDatas are
     * rebuilt from it.
     */
    ArrayList<BatchNumberStruct> mBatchList = null;
    /**
     * Entries shown in the batch popup. It holds a single placeholder until an outbound warehouse
     * result arrives, then one batch number per BatchNumberStruct, in list order.
     */
    private String[] batchNameList = {"无"};

    @Override
    protected void initView() {
        // Reads back the position that newInstance put into the arguments; getArguments() must be
        // non-null here.
        mPosition = getArguments().getInt("position");
        // These sections, together with llReason below, only ever get GONE in this class, so they
        // stay hidden.
        llWarehouse.setVisibility(View.GONE);
        llDiffer.setVisibility(View.GONE);//应该调拨
        llPlan.setVisibility(View.GONE);
        llBatch.setVisibility(View.GONE);
        // Relies on bean having been set by the sticky event. If the item is null, the form stays
        // blank and no quantity watchers are created.
        AllocateDetailStruct allocateDetailStruct = bean.getAllocateDetailStructList().get(mPosition);

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029, 11, 28);
        // The listener receives the view passed to pvTime.show, which onViewClicked sets to
        // tvDate, so the cast to TextView holds. The picked date is shown and also stored in the
        // bean at once.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView btn = (TextView) v;
                btn.setText(Helper.getStringDatetime(date));
                bean.setAllocateDate(date);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        llReason.setVisibility(View.GONE);
        if (allocateDetailStruct != null) {
            tvName.setText(allocateDetailStruct.getProductName());
            tvCode.setText(allocateDetailStruct.getProductCode());
            tvModel.setText(allocateDetailStruct.getProductModel());
            tvShijiLabel.setText("调拨数量");
            // Quantity is shown through String.valueOf, so a whole amount such as 25 appears as
            // "25.0".
            tvShiji.setText(String.valueOf(allocateDetailStruct.getQuantity()));
            tvSn.setText(bean.getAllocateSn());
            tvWhIn.setText(allocateDetailStruct.getWarehouseInName());
            tvWhOut.setText(allocateDetailStruct.getWarehouseOutName());
            etRemark.setText(bean.getRemark());
            tvBatchEditDisable.setText(allocateDetailStruct.getBatchNumber());
            tvCustomerName.setText(allocateDetailStruct.getCustomerName());
            tvDate.setText(Helper.getStringDatetime(bean.getAllocateDate()));
            tvPlanUnit.setText(allocateDetailStruct.getProductUnit());
            tvShijiUnit.setText(allocateDetailStruct.getProductUnit());
            tvBaozhuangUnit.setText(allocateDetailStruct.getPackUnit());
            tvRongqiUnit.setText(allocateDetailStruct.getContainerUnit());
            // Unit ratios come from the item. A zero ratio is replaced by 1 so that the divisions
            // below, and the ratios handed to the watchers, never use zero.
            packQuantity = allocateDetailStruct.getPackQuantity();
            containerQuantity = allocateDetailStruct.getContainerQuantity();
            if (packQuantity == 0) {
                packQuantity = 1;
            }
            if (containerQuantity == 0) {
                containerQuantity = 1;
            }
            if (packQuantity != 0) {
                // Only whole packs are counted: quantity 25 with packQuantity 10 gives floor(2.5)
                // = 2.0, shown as "2.0".
                String baoz = String.valueOf(Math.floor(allocateDetailStruct.getQuantity() / packQuantity));
                tvBaozhuang.setText(baoz);
            } else {
                tvBaozhuang.setText("0");
            }
            if (containerQuantity != 0) {
                // Containers use the same rounding: quantity 25 with containerQuantity 4 gives
                // floor(6.25) = 6.0.
                String rq = String.valueOf(Math.floor(allocateDetailStruct.getQuantity() / containerQuantity));
                tvRongqi.setText(rq);
            } else {
                tvRongqi.setText("0");
            }
            // Each watcher receives its own field first, then the two fields it pairs with, a
            // distinct int and the current ratios.
            textWatch1 = new FormatNumTextWatch(tvShiji, tvBaozhuang, tvRongqi,1,packQuantity, containerQuantity);
            textWatch2 = new FormatNumTextWatch(tvBaozhuang, tvShiji, tvRongqi,2,packQuantity, containerQuantity);
            textWatch3 = new FormatNumTextWatch(tvRongqi, tvShiji, tvBaozhuang,3,packQuantity, containerQuantity);
            // A watcher is attached only while its field has focus. Text set on the other two
            // fields during that time therefore fires none of their watchers, so an edit never
            // echoes back into the field being typed in. The null check covers focus events that
            // arrive after unbinding has cleared the fields.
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
     * Stores the position, which initView reads back, and puts the struct into the arguments under
     * "bean".
     */
    public static AllocateFragment newInstance(int position, AllocateStruct allocateStruct) {
        AllocateFragment fragment = new AllocateFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("bean", allocateStruct);
        fragment.setArguments(args);
        return fragment;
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
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before registration. A sticky event is delivered during register on
        // the main thread, and its handler touches btnNext.
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Because the subscription is sticky, the last posted EventAllocateBean is delivered even if
     * it was posted before this fragment registered. Only type 1 replaces bean; other types keep
     * the current bean, which must already be set because the check below reads it. With more than
     * one detail item, the button shows the next-item label.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAllocateBean event) {
        if (event.getType() == 1) {
            bean = event.getBaseBean();
        }

        if (bean.getAllocateDetailStructList() != null && bean.getAllocateDetailStructList().size() > 1) {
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
        // Undoes the binding and registration done in onCreateView. Unbinding sets the bound view
        // fields to null, which is why the focus listeners check for null.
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
     * Built once in initView and reused for every tap on tvDate.
     */
    TimePickerView pvTime;

    /**
     * One handler for every clickable view, branching on the view id.
     */
    @OnClick({R.id.btn_next, R.id.iv_back, R.id.tv_date, R.id.tv_wh_in, R.id.tv_wh_out, R.id.tv_customer_name, R.id.tv_name, R.id.tv_batch_edit_disable, R.id.tv_warehouse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The save runs 300 ms after the tap, through a Handler on the thread that handled
                // the click. The field text is read when the save runs, not at the moment of the
                // tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断调拨数量是否超出调出仓库库存数量
                        if (!StringUtil.isEmpty(tvShiji.getText().toString())) {
                            // With a batch shown, that batch's stock caps the quantity. For stock
                            // 50, typing 60 shows the notice and returns before anything is saved
                            // or nextQuestion is called, while 40 is stored. A batch missing from
                            // the map, or no map at all, skips the check.
                            double shiji = Double.parseDouble(tvShiji.getText().toString());
                            if (!StringUtil.isEmpty(tvBatchEditDisable.getText().toString())) {
                                Double kucun = batchDatas == null ? null : batchDatas.get(tvBatchEditDisable.getText().toString());
                                if (kucun != null && shiji > kucun) {
                                    showNoticeDialog("数量异常", "实际调拨数量不能超出调出仓库库存数量，请重新输入");
                                    return;
                                }
                                bean.getAllocateDetailStructList().get(mPosition).setQuantity(shiji);
                            } else {//批号列表为空时，数量为实际数量
                                // The typed quantity is copied into the detail item here. When a
                                // batch is chosen, it is copied once the stock check passes.
                                bean.getAllocateDetailStructList().get(mPosition).setQuantity(Double.parseDouble(tvShiji.getText().toString()));
                            }
                        }
                        // The remark is saved even when the quantity field is empty; in that case
                        // the item keeps its previous quantity.
                        if (StringUtil.isEmpty(etRemark.getText().toString())) {
                            etRemark.setText("");
                        }
                        bean.setRemark(etRemark.getText().toString());
                        AllocateDetailActivity.nextQuestion(bean);
                    }
                }, 300);

                break;
            case R.id.iv_back:
                // Only the dialog's confirm callback finishes the host activity.
                NoticeDialog replyAnswerViewDialog = new NoticeDialog(getActivity(), "确定要返回上级吗?","此操作会丢失已修改数据","确定",new NoticeDialog.NoticeOnClick(){
                    @Override
                    public void onclick() {
                        getActivity().finish();
                    }
                });

                replyAnswerViewDialog.show();

                break;
            case R.id.tv_date:
                pvTime.show(tvDate);
                break;
            case R.id.tv_wh_out:
                // Request code 1 sends the result to the outbound branch of onActivityResult,
                // which also reads the batch list. The current item's product and customer ids go
                // along as extras.
                Intent intentWhOut = new Intent();
                intentWhOut.setClass(getActivity(), WarehouseActivity.class);
                intentWhOut.putExtra("productId", bean.getAllocateDetailStructList().get(mPosition).getProductId());
                intentWhOut.putExtra("customerId", bean.getAllocateDetailStructList().get(mPosition).getCustomerId());
                intentWhOut.putExtra("stockType", 4);//stockType来自-字典表4、调出仓库；3、调入仓库
                startActivityForResult(intentWhOut, 1);
                break;
            case R.id.tv_wh_in:
                // Request code 2 sends the result to the inbound branch of onActivityResult, with
                // the same product and customer extras.
                Intent intentWhIn = new Intent();
                intentWhIn.setClass(getActivity(), WarehouseActivity.class);
                intentWhIn.putExtra("productId", bean.getAllocateDetailStructList().get(mPosition).getProductId());
                intentWhIn.putExtra("customerId", bean.getAllocateDetailStructList().get(mPosition).getCustomerId());
                intentWhIn.putExtra("stockType", 3);//stockType来自-字典表4、调出仓库；3、调入仓库
                startActivityForResult(intentWhIn, 2);
                break;
            case R.id.tv_customer_name:
                // Request code 4 sends the result to the customer branch of onActivityResult; no
                // extras are passed.
                Intent intentCustomer = new Intent();
                intentCustomer.setClass(getActivity(), CustomerActivity.class);
                startActivityForResult(intentCustomer, 4);
                break;
            case R.id.tv_name:
                // Request code 3 sends the result to the product branch. The current customer id
                // goes under the key "CustomerId", capitalised unlike the warehouse extras.
                Intent intentProduct = new Intent();
                intentProduct.setClass(getActivity(), ProductActivity.class);
                intentProduct.putExtra("CustomerId", bean.getAllocateDetailStructList().get(mPosition).getCustomerId());
                startActivityForResult(intentProduct, 3);
                break;
            case R.id.tv_batch_edit_disable:
                showBatchDialog();
                break;
        }
    }

    /**
     * Lists batchNameList in a focusable popup at the bottom left of tvBatchEditDisable. The
     * activity window is dimmed to 0.4 alpha while the popup is open, and the dismiss listener
     * restores full opacity however the popup is closed.
     */
    private void showBatchDialog() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(BaseApplication.getInstance().context).inflate(R.layout.pp_batch, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_batch);
        CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), batchNameList);
        listView.setAdapter(adapter);
        //设置ListView的item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Picking an entry shows its batch number, and when
                                                // batch data exists it shows that batch's stock in
                                                // tvPlan. When batchDatas is null the list holds
                                                // only a placeholder, so only the batch text
                                                // changes.
                                                String rs = batchNameList[position];//获取点击item的值
                                                tvBatchEditDisable.setText(rs);
                                                if (batchDatas != null) {
                                                    tvPlan.setText(String.valueOf(batchDatas.get(rs)));
                                                }
                                                popupWindow.dismiss();
                                            }
                                        }
        );

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(tvBatchEditDisable, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Each request code expects its own result code: 1 for both warehouse pickers, 3 for product
     * and 4 for customer. Any other result code, or null data, leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//调出仓库返回
            if (resultCode != 1) return;
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                mBatchList = (ArrayList<BatchNumberStruct>) data.getSerializableExtra("batchList");
                // The popup entries and the stock map are rebuilt together, so they share order
                // and keys. If a batch number repeats, the list shows it twice but the map keeps
                // the later quantity. An empty or absent list switches to a placeholder entry and
                // clears batchDatas, which turns off the stock check.
                if (mBatchList != null && mBatchList.size() > 0) {
                    batchNameList = null;//清空
                    batchNameList = new String[mBatchList.size()];
                    batchDatas = new HashMap<String, Double>();
                    int index = 0;
                    for (BatchNumberStruct batchNumberStruct : mBatchList) {
                        batchNameList[index] = batchNumberStruct.getBatchNumber();
                        batchDatas.put(batchNumberStruct.getBatchNumber(), batchNumberStruct.getInventoryQuantity());
                        index++;
                    }
                } else {
                    batchNameList = new String[]{"无批次"};
                    batchDatas = null;
                }

                // Only the id is stored on the item; the name goes to the view alone.
                bean.getAllocateDetailStructList().get(mPosition).setWarehouseOutId(id);
                tvWhOut.setText(name);
            }
        } else if (requestCode == 2) {//调入仓库返回
            if (resultCode != 1) return;
            if (data != null) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // The inbound choice sets only the item's inbound id, plus the shown name.
                bean.getAllocateDetailStructList().get(mPosition).setWarehouseInId(id);
                tvWhIn.setText(name);
            }
        } else if (requestCode == 3) {//商品名返回
            if (resultCode != 3) return;
            if (data != null) {
                // Copies the product's name, model, code and units to both the screen and the
                // current item. The product's own id replaces the item's product id.
                ProductStruct product = (ProductStruct) data.getSerializableExtra("product");
                tvName.setText(product.getProductName());
                tvModel.setText(product.getProductModel());
                tvCode.setText(product.getProductCode());
                tvShijiUnit.setText(product.getProductUnit());
                tvRongqiUnit.setText(product.getContainerUnit());
                tvBaozhuangUnit.setText(product.getPackUnit());
                bean.getAllocateDetailStructList().get(mPosition).setProductId(product.getId());
                bean.getAllocateDetailStructList().get(mPosition).setProductName(product.getProductName());
                bean.getAllocateDetailStructList().get(mPosition).setProductModel(product.getProductModel());
                bean.getAllocateDetailStructList().get(mPosition).setProductCode(product.getProductCode());
                bean.getAllocateDetailStructList().get(mPosition).setProductUnit(product.getProductUnit());
                bean.getAllocateDetailStructList().get(mPosition).setPackUnit(product.getPackUnit());
                bean.getAllocateDetailStructList().get(mPosition).setContainerUnit(product.getContainerUnit());
                // Zero ratios become 1 before they reach the watchers, matching initView; this
                // changes the product object itself.
                if (product.getContainerQuantity() == 0) {
                    product.setContainerQuantity(1);
                }
                if (product.getPackQuantity() == 0) {
                    product.setPackQuantity(1);
                }
                // All three watchers get the new ratios. This branch does not rewrite the quantity
                // fields already on screen.
                textWatch1.setContainerQuantity(product.getContainerQuantity());
                textWatch2.setContainerQuantity(product.getContainerQuantity());
                textWatch3.setContainerQuantity(product.getContainerQuantity());
                textWatch1.setPackQuantity(product.getPackQuantity());
                textWatch2.setPackQuantity(product.getPackQuantity());
                textWatch3.setPackQuantity(product.getPackQuantity());


            }
        } else if (requestCode == 4) {//客户返回
            if (resultCode != 4) return;
            if (data != null) {
                CustomerStruct customer = (CustomerStruct) data.getSerializableExtra("customer");
                // A null customer extra is ignored; otherwise both the name and the id go onto the
                // current item.
                if (customer != null) {
                    tvCustomerName.setText(customer.getCustomerName());
                    bean.getAllocateDetailStructList().get(mPosition).setCustomerName(customer.getCustomerName());
                    bean.getAllocateDetailStructList().get(mPosition).setCustomerId(customer.getId());
                }
            }
        }
    }
}
