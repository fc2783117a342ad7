/*
 * Lets the user confirm one row of a stock-in plan. newInstance packs the row index and the plan
 * into the arguments; initView reads them back, shows header and row, fills the reason drop-down
 * and labels the button by whether the row is last. On the button, onViewClicked rejects an empty
 * or unparseable quantity, and a changed quantity without a reason, before writing anything. The
 * pager is reached through the parent of the page's root view, so advancing works only while the
 * page sits directly in a NoPreloadViewPager. Bindings made in onCreateView are released in
 * onDestroyView.
 */
package com.welnotec.wtms.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welnotec.wtms.base.BaseFragment;
import com.welnotec.wtms.model.entity.StockInPlanDetailStruct;
import com.welnotec.wtms.model.entity.StockInPlanStruct;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.ui.view.NoPreloadViewPager;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.util.ToastUtil;
import com.welnotec.wtms.whapplication.R;

import java.math.BigDecimal;

/**
 * One page of StockInPlanDetailActivity's pager: the plan row at "position". The received
 * quantity, batch and difference reason are written into that row, which is then marked done (1
 * when it matches the plan, 0 when it differs), and the pager moves to the next row.
 */
public class StockInPlanFragment extends BaseFragment {

    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_warehouse)
    TextView tvWarehouse;
    @BindView(R.id.tv_plan)
    TextView tvPlan;
    @BindView(R.id.tv_plan_unit)
    TextView tvPlanUnit;
    @BindView(R.id.tv_shiji)
    LastInputEditText tvShiji;
    @BindView(R.id.tv_shiji_unit)
    TextView tvShijiUnit;
    @BindView(R.id.tv_batch)
    EditText tvBatch;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;
    /**
     * The plan read from the arguments in initView; onViewClicked writes the confirmed values into
     * its row.
     */
    private StockInPlanStruct bean;
    /**
     * Index of this page's row in the plan's detail list.
     */
    private int mPosition;
    /**
     * The reason choices; the drop-down's reported position indexes this array.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};

    public StockInPlanFragment() {
        // Required empty public constructor
    }

    /**
     * The row index goes in as "position" and the plan as "bean"; the fragment edits that same
     * plan object.
     */
    public static StockInPlanFragment newInstance(int position, StockInPlanStruct stockInPlanStruct) {
        StockInPlanFragment fragment = new StockInPlanFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("bean", stockInPlanStruct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_stock_in_plan;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding fills the @BindView fields and wires btn_next to onViewClicked.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initView() {
        // A position outside the detail list makes the get below throw.
        mPosition = getArguments().getInt("position");
        bean = (StockInPlanStruct) getArguments().getSerializable("bean");
        StockInPlanDetailStruct detail = bean.getStockInPlanDetailStructList().get(mPosition);

        tvSn.setText(bean.getStockInPlanSn());
        tvDate.setText(StringUtil.time2strWithHour(bean.getStockInPlanDate()));
        // The customer comes from the plan header here, not from the row.
        tvCustomerName.setText(bean.getCustomerName());

        tvName.setText(detail.getProductName());
        tvCode.setText(detail.getProductCode());
        tvModel.setText(detail.getProductModel());
        tvWarehouse.setText(detail.getWarehouseName());
        tvPlan.setText(String.valueOf(detail.getQuantityPlan()));
        tvPlanUnit.setText(detail.getProductUnit());
        // The received field starts from the row's stored quantity, so a rebuilt page shows the
        // last confirmed value.
        tvShiji.setText(String.valueOf(detail.getQuantity()));
        tvShijiUnit.setText(detail.getProductUnit());
        tvBatch.setText(detail.getBatchNumber());

        etReason.setAdapter(new ReasonAdapter(getActivity(), reasons));
        etReason.setActivity(getActivity());
        // Picking an entry copies its text into the field; typing stays possible.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                etReason.setText(reasons[pos]);
            }
        });
        etReason.setText(detail.getReason());
        // Hidden unless a reason is stored; onViewClicked shows it when the quantity differs.
        llReason.setVisibility(StringUtil.isEmpty(detail.getReason()) ? View.GONE : View.VISIBLE);

        // Every row but the last reads next and the last reads confirm: with 4 rows, position 3
        // reads confirm.
        if (mPosition < bean.getStockInPlanDetailStructList().size() - 1) {
            btnNext.setText("下一项");
        } else {
            btnNext.setText("确定");
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void addOnClick() {
    }

    @OnClick({R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                StockInPlanDetailStruct detail = bean.getStockInPlanDetailStructList().get(mPosition);
                // Commas are removed before parsing, so "2,500" becomes 2500.
                String shiji = tvShiji.getText().toString().trim().replace(",", "");
                if (StringUtil.isEmpty(shiji)) {
                    showNoticeDialog("数量不能为空", "请输入实际入库数量");
                    return;
                }
                double quantity;
                try {
                    // Text parseDouble rejects stops here with a notice and nothing written.
                    quantity = Double.parseDouble(shiji);
                } catch (NumberFormatException e) {
                    showNoticeDialog("数量异常", "请输入正确的数量");
                    return;
                }
                String reason = etReason.getText().toString().trim();
                // compareTo ignores scale, so 8.0 and a plan of 8 are equal.
                boolean differs = BigDecimal.valueOf(quantity).compareTo(BigDecimal.valueOf(detail.getQuantityPlan())) != 0;
                if (differs && StringUtil.isEmpty(reason)) {
                    llReason.setVisibility(View.VISIBLE);
                    showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                    return;
                }
                // Written only after every check passed, so a rejected press changes nothing.
                detail.setQuantity(quantity);
                // A matching quantity clears any earlier reason.
                detail.setReason(differs ? reason : "");
                detail.setBatchNumber(tvBatch.getText().toString().trim());
                // With a plan of 10, entering 10 stores 1 and an empty reason; entering 8 with a
                // reason stores 0 and keeps it.
                detail.setModifyStatus(differs ? 0 : 1);

                // The page sits in the host's pager; the next row follows, the last one stays.
                View parent = (View) rootView.getParent();
                // With 3 rows, confirming position 1 moves the pager to 2; on position 2, or
                // outside such a pager, a toast confirms the product instead.
                if (parent instanceof NoPreloadViewPager
                        && mPosition < bean.getStockInPlanDetailStructList().size() - 1) {
                    ((NoPreloadViewPager) parent).setCurrentItem(mPosition + 1);
                } else {
                    ToastUtil.show(getActivity(), "已确认：" + detail.getProductName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view is gone.
        unbinder.unbind();
    }
}
