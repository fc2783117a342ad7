/*
 * Connects the detail activity's annotated fields to the views of its layout and wires the back
 * row's click. The constructor looks up each id under a root view, checks its type, and assigns it
 * to the matching activity field. The back row is also stored locally so its listener can be
 * removed later. unbind nulls every field and that listener, and throws if called a second time.
 */
package com.welnotec.wtms.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class StockJournalDetailActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: non-null between construction and unbind, null afterwards.
   */
  private StockJournalDetailActivity target;

  /**
   * Kept apart from target.llBack so unbind can detach the listener even after the activity's
   * fields are cleared.
   */
  private View llBackView;

  @UiThread
  public StockJournalDetailActivity_ViewBinding(StockJournalDetailActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockJournalDetailActivity_ViewBinding(final StockJournalDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is absent under source or
    // the view is not of the requested type, so a layout change that drops an id fails at bind
    // time.
    target.questionBack = Utils.findRequiredViewAsType(source, R.id.question_back, "field 'questionBack'", ImageView.class);
    target.tvCumstomer = Utils.findRequiredViewAsType(source, R.id.tv_cumstomer, "field 'tvCumstomer'", TextView.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.tvCatalogLabel = Utils.findRequiredViewAsType(source, R.id.tv_catalog_label, "field 'tvCatalogLabel'", TextView.class);
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tvWarehouse'", TextView.class);
    target.llWarehouse = Utils.findRequiredViewAsType(source, R.id.ll_warehouse, "field 'llWarehouse'", LinearLayout.class);
    target.tvStockType = Utils.findRequiredViewAsType(source, R.id.tv_stockType, "field 'tvStockType'", TextView.class);
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", TextView.class);
    target.tvModifiedDate = Utils.findRequiredViewAsType(source, R.id.tv_modifiedDate, "field 'tvModifiedDate'", TextView.class);
    target.baseInfo = Utils.findRequiredViewAsType(source, R.id.base_info, "field 'baseInfo'", LinearLayout.class);
    target.tvStockInCount = Utils.findRequiredViewAsType(source, R.id.tv_stockInCount, "field 'tvStockInCount'", TextView.class);
    target.tvStockInCountUnit = Utils.findRequiredViewAsType(source, R.id.tv_stockInCount_unit, "field 'tvStockInCountUnit'", TextView.class);
    target.tvStockOutCount = Utils.findRequiredViewAsType(source, R.id.tv_stockOutCount, "field 'tvStockOutCount'", TextView.class);
    target.tvStockOutCountUnit = Utils.findRequiredViewAsType(source, R.id.tv_stockOutCount_unit, "field 'tvStockOutCountUnit'", TextView.class);
    target.tvQuantityFact = Utils.findRequiredViewAsType(source, R.id.tv_quantityFact, "field 'tvQuantityFact'", TextView.class);
    target.tvQuantityFactUnit = Utils.findRequiredViewAsType(source, R.id.tv_quantityFact_unit, "field 'tvQuantityFactUnit'", TextView.class);
    target.tvPhysicalQuantity = Utils.findRequiredViewAsType(source, R.id.tv_physicalQuantity, "field 'tvPhysicalQuantity'", TextView.class);
    target.tvPhysicalQuantityUnit = Utils.findRequiredViewAsType(source, R.id.tv_physicalQuantity_unit, "field 'tvPhysicalQuantityUnit'", TextView.class);
    // Looked up and cast in two steps because this one view serves both a field and a click
    // method; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops clicks that follow too quickly after one already accepted, so
    // a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llOutStock = Utils.findRequiredViewAsType(source, R.id.ll_outStock, "field 'llOutStock'", LinearLayout.class);
    target.llCatalog = Utils.findRequiredViewAsType(source, R.id.ll_catalog, "field 'llCatalog'", LinearLayout.class);
    target.llProductionDate = Utils.findRequiredViewAsType(source, R.id.ll_production_date, "field 'llProductionDate'", LinearLayout.class);
    target.llExpirationState = Utils.findRequiredViewAsType(source, R.id.ll_expiration_state, "field 'llExpirationState'", LinearLayout.class);
    target.tvProductionDate = Utils.findRequiredViewAsType(source, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
    target.tvExpirationState = Utils.findRequiredViewAsType(source, R.id.tv_expiration_state, "field 'tvExpirationState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockJournalDetailActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.questionBack = null;
    target.tvCumstomer = null;
    target.llPlan = null;
    target.tvCatalogLabel = null;
    target.tvCatalog = null;
    target.tvProductName = null;
    target.tvModel = null;
    target.tvCode = null;
    target.tvWarehouse = null;
    target.llWarehouse = null;
    target.tvStockType = null;
    target.tvBatch = null;
    target.tvModifiedDate = null;
    target.baseInfo = null;
    target.tvStockInCount = null;
    target.tvStockInCountUnit = null;
    target.tvStockOutCount = null;
    target.tvStockOutCountUnit = null;
    target.tvQuantityFact = null;
    target.tvQuantityFactUnit = null;
    target.tvPhysicalQuantity = null;
    target.tvPhysicalQuantityUnit = null;
    target.llBack = null;
    target.llOutStock = null;
    target.llCatalog = null;
    target.llProductionDate = null;
    target.llExpirationState = null;
    target.tvProductionDate = null;
    target.tvExpirationState = null;

    // The listener holds a reference to the activity through target, so removing it lets the back
    // row stop referring to the activity.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
