/*
 * Lets the user check one detail row of a stock-in and enter what actually arrived. newInstance
 * packs the row index and the stock-in into the arguments; initView reads them back, fills the
 * header and row fields, sets up the reason drop-down and labels the button by whether the row is
 * last. onViewClicked rejects an empty or unparseable quantity and a changed quantity without a
 * reason, and leaves the data untouched in those cases. View binding is made in onCreateView and
 * released in onDestroyView, so the bound fields are valid only between the two.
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
import com.welnotec.wtms.model.entity.StockInDetailQueryStruct;
import com.welnotec.wtms.model.entity.StockInStruct;
import com.welnotec.wtms.ui.activity.StockinDetailActivity;
import com.welnotec.wtms.ui.adapter.ReasonAdapter;
import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.util.StringUtil;
import com.welnotec.wtms.whapplication.R;

import java.math.BigDecimal;

/**
 * One page of StockinDetailActivity's pager: the detail row at "position" of a stock-in. The
 * actual quantity, batch and difference reason are written back into that row and the remark into
 * the stock-in; then StockinDetailActivity.nextQuestion moves on (and saves after the last row).
 */
public class StockInFragment extends BaseFragment {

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
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.et_reason)
    CustomDropEditText etReason;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Kept so onDestroyView can release exactly the bindings made in onCreateView.
     */
    Unbinder unbinder;
    /**
     * The stock-in read back from the arguments in initView; onViewClicked writes the entered
     * values into it.
     */
    private StockInStruct bean;
    /**
     * Index of this page's row in the stock-in's detail list.
     */
    private int mPosition;
    /**
     * The reason choices; the position reported by the drop-down indexes this array.
     */
    private String[] reasons = {"人工失误", "系统错误", "数量不足", "其他"};

    public StockInFragment() {
        // Required empty public constructor
    }

    /**
     * The row index goes in as "position" and the stock-in as "bean"; the fragment edits that
     * same stock-in object.
     */
    public static StockInFragment newInstance(int position, StockInStruct stockInStruct) {
        StockInFragment fragment = new StockInFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("bean", stockInStruct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_stock_in;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding to the view the base class inflated fills the @BindView fields and wires
        // btn_next to onViewClicked.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initView() {
        // A position outside the detail list makes the get below throw.
        mPosition = getArguments().getInt("position");
        bean = (StockInStruct) getArguments().getSerializable("bean");
        StockInDetailQueryStruct detail = bean.getStockInDetailStructList().get(mPosition);

        tvSn.setText(bean.getStockInSn());
        tvDate.setText(StringUtil.time2strWithHour(bean.getStockInDate()));
        etRemark.setText(bean.getRemark());

        tvCustomerName.setText(detail.getCustomerName());
        tvName.setText(detail.getProductName());
        tvCode.setText(detail.getProductCode());
        tvModel.setText(detail.getProductModel());
        tvWarehouse.setText(detail.getWarehouseName());
        tvPlan.setText(String.valueOf(detail.getQuantityPlan()));
        tvPlanUnit.setText(detail.getProductUnit());
        // The actual field starts from the stored actual quantity, so a page built again shows
        // what was last saved into the row.
        tvShiji.setText(String.valueOf(detail.getQuantityFact()));
        tvShijiUnit.setText(detail.getProductUnit());
        tvBatch.setText(detail.getBatchNumber());
        // The 1900-01-01 sentinel means no production date.
        String pDateStr = StringUtil.time2strWithHour(detail.getProductionDate());
        tvProductionDate.setText(pDateStr.startsWith("1900-01-01") ? "" : pDateStr);

        etReason.setAdapter(new ReasonAdapter(getActivity(), reasons));
        etReason.setActivity(getActivity());
        // Picking an entry copies its text into the field; the field stays free to type in.
        etReason.setOnClick(new CustomDropEditText.ItemOnClick() {
            @Override
            public void onclick(int pos) {
                etReason.setText(reasons[pos]);
            }
        });
        etReason.setText(detail.getReason());
        // The reason row starts hidden unless a reason is already stored; onViewClicked reveals it
        // when the quantity differs.
        llReason.setVisibility(StringUtil.isEmpty(detail.getReason()) ? View.GONE : View.VISIBLE);

        // Every row but the last gets the next label and the last gets the save label: with 3
        // rows, positions 0 and 1 read next and position 2 reads save.
        if (mPosition < bean.getStockInDetailStructList().size() - 1) {
            btnNext.setText("下一项");
        } else {
            btnNext.setText("保存");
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
                StockInDetailQueryStruct detail = bean.getStockInDetailStructList().get(mPosition);
                // Trimmed and stripped of commas, so "1,200" parses as 1200.
                String shiji = tvShiji.getText().toString().trim().replace(",", "");
                if (StringUtil.isEmpty(shiji)) {
                    showNoticeDialog("数量不能为空", "请输入实际入库数量");
                    return;
                }
                double quantityFact;
                try {
                    // Anything parseDouble rejects ends here with a notice and nothing written.
                    quantityFact = Double.parseDouble(shiji);
                } catch (NumberFormatException e) {
                    showNoticeDialog("数量异常", "请输入正确的数量");
                    return;
                }
                // A quantity other than the planned one needs a reason.
                String reason = etReason.getText().toString().trim();
                // compareTo ignores scale, so 10.0 against a plan of 10 counts as equal while 10.5
                // differs.
                boolean differs = BigDecimal.valueOf(quantityFact).compareTo(BigDecimal.valueOf(detail.getQuantityPlan())) != 0;
                if (differs && StringUtil.isEmpty(reason)) {
                    llReason.setVisibility(View.VISIBLE);
                    showNoticeDialog("实际数量与计划数量不一致", "请先选择原因再提交");
                    return;
                }
                // Reached only after every check passed, so a rejected press leaves the row as it
                // was.
                detail.setQuantityFact(quantityFact);
                // A matching quantity clears any reason typed earlier.
                detail.setReason(differs ? reason : "");
                detail.setBatchNumber(tvBatch.getText().toString().trim());
                // The remark is stored untrimmed, unlike the batch.
                bean.setRemark(etRemark.getText().toString());
                // Gets the whole stock-in, not only this row.
                StockinDetailActivity.nextQuestion(bean);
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
