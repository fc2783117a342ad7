/*
 * Connects StockOutDetailActivity's annotated fields to views in its layout, and routes clicks on
 * the save button to onViewClicked. Every view is looked up as required and cast to its field
 * type. unbind clears all fields and the click listener once, and a second unbind throws.
 */
package com.welnotec.wtms.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.whapplication.R;

public class StockOutDetailActivity_ViewBinding implements Unbinder {
  private StockOutDetailActivity target;

  /**
   * Kept so that unbind can remove the click listener from the save button.
   */
  private View view2131230767;

  @UiThread
  public StockOutDetailActivity_ViewBinding(StockOutDetailActivity target) {
    // With no source view given, lookups run against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockOutDetailActivity_ViewBinding(final StockOutDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", EditText.class);
    target.tvProductCode = Utils.findRequiredViewAsType(source, R.id.tv_product_code, "field 'tvProductCode'", EditText.class);
    target.tvProductModel = Utils.findRequiredViewAsType(source, R.id.tv_product_model, "field 'tvProductModel'", EditText.class);
    target.tvProductUnit = Utils.findRequiredViewAsType(source, R.id.tv_product_unit, "field 'tvProductUnit'", EditText.class);
    target.tvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tvWarehouse'", EditText.class);
    target.tvQuantityPlanTotal = Utils.findRequiredViewAsType(source, R.id.tv_quantity_plan_total, "field 'tvQuantityPlanTotal'", EditText.class);
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", TextView.class);
    target.tvQuantityPlan = Utils.findRequiredViewAsType(source, R.id.tv_quantity_plan, "field 'tvQuantityPlan'", TextView.class);
    target.tvShiji = Utils.findRequiredViewAsType(source, R.id.tv_shiji, "field 'tvShiji'", LastInputEditText.class);
    target.tvBaozhuang = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang, "field 'tvBaozhuang'", LastInputEditText.class);
    target.tvRongqi = Utils.findRequiredViewAsType(source, R.id.tv_rongqi, "field 'tvRongqi'", LastInputEditText.class);
    // The save button is fetched as a plain View, so it can both be cast into btnSave and receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131230767 = view;
    // ButterKnife's debouncing listener drops further clicks posted in the same frame, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StockOutDetailActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvProductName = null;
    target.tvProductCode = null;
    target.tvProductModel = null;
    target.tvProductUnit = null;
    target.tvWarehouse = null;
    target.tvQuantityPlanTotal = null;
    target.tvBatch = null;
    target.tvQuantityPlan = null;
    target.tvShiji = null;
    target.tvBaozhuang = null;
    target.tvRongqi = null;
    target.btnSave = null;

    view2131230767.setOnClickListener(null);
    view2131230767 = null;
  }
}
