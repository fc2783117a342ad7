/*
 * Shows a shortfall for a pick. The product, warehouse and planned-quantity fields are filled with
 * fixed text, and the picked quantity comes from the double extra "StockOutDetail".
 */
package com.welnotec.wtms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotec.wtms.whapplication.R;

public class StockOutDetailErrorActivity extends AppCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_product_name)
    EditText tvProductName;
    @BindView(R.id.tv_warehouse)
    EditText tvWarehouse;
    @BindView(R.id.tv_quantity_plan)
    EditText tvQuantityPlan;
    @BindView(R.id.tv_shijishuliang)
    EditText tvShijishuliang;
    @BindView(R.id.tv_reason)
    EditText tvReason;
    @BindView(R.id.tv_model)
    EditText tvModel;
    @BindView(R.id.btn_save)
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_out_detail_error);
        ButterKnife.bind(this);
        //赋值
        tvProductName.setText("RR-4KD1-600（82930）");
        tvWarehouse.setText("总部D仓");
        tvQuantityPlan.setText("100");
        // Defaults to 0 when the extra is missing, as with show(). String.valueOf always prints a
        // fraction part: 40 shows as "40.0".
        double shiji = getIntent().
                getDoubleExtra("StockOutDetail",0);
        tvShijishuliang.setText(String.valueOf(shiji));
    }

    /**
     * The intent has no extra, so the picked-quantity field shows "0.0".
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, StockOutDetailErrorActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
    }
}
