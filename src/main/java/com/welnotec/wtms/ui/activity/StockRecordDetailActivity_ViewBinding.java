/*
 * Binds the views of a stock record detail screen into fields of its activity, and releases them
 * on unbind. Construction finds each required view by resource id under a root view, casts it to
 * the field's widget type and assigns it. The back row also gets a debounced click handler that
 * calls the activity's onViewClicked. unbind nulls every field set here, detaches that listener,
 * and throws if called a second time.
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

public class StockRecordDetailActivity_ViewBinding implements Unbinder {
  private StockRecordDetailActivity target;

  /**
   * Keeps the back row view so unbind can remove its click listener.
   */
  private View view2131230891;

  @UiThread
  public StockRecordDetailActivity_ViewBinding(StockRecordDetailActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout;
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockRecordDetailActivity_ViewBinding(final StockRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent under source, with a message built from
    // the quoted description, so a layout that drops a view fails here rather than leaving a null
    // field.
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
    // The back row needs both a field and a listener, so it is found once as a plain View, then
    // cast and stored.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    view2131230891 = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not call
    // onViewClicked twice.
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
    StockRecordDetailActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call trips the guard above.
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree.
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

    // Removing the listener releases the anonymous class's hold on target before the stored view
    // is dropped.
    view2131230891.setOnClickListener(null);
    view2131230891 = null;
  }
}
