/*
 * Binds the views of a stock-out batch-picking screen to fields of
 * StockOutPickBatchDetailActivity, using ButterKnife's Unbinder contract. The constructor looks up
 * each required view under a root, casts it to the field's declared type and assigns it to the
 * activity. Thirteen of those views also get a click listener, and every listener forwards to the
 * activity's single onViewClicked(View). Calling unbind() once after the views are no longer
 * needed nulls all the activity fields, detaches those listeners and makes any later unbind() call
 * throw.
 */
package com.welnotec.wtms.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.ui.view.LastInputEditText;
import com.welnotec.wtms.whapplication.R;

/**
 * Holds exactly one activity at a time. Construction binds it and unbind() releases it, so a
 * single instance cannot be rebound after it has been cleared.
 */
public class StockOutPickBatchDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). Its null state is the only marker unbind() uses to
   * detect a second call.
   */
  private StockOutPickBatchDetailActivity target;

  /**
   * Each View field below keeps a reference to a view that received a click listener, so unbind()
   * can remove that listener later. Views with no listener keep no field here.
   */
  private View llBackView;
  private View tvCustomerNameView;
  private View tvNameView;
  private View tvWarehouseView;
  private View ivTimeView;
  private View tvBatchEditDisableView;
  private View tvOkView;
  private View btnSaveView;
  private View tvWharfView;
  private View tvBatchPickDisableView;
  private View ivMultiBatchView;
  private View tvProductionDateView;
  private View tvExpiryDateView;

  /**
   * Uses the window's decor view as the search root, so every lookup covers the whole activity
   * window. The content layout must already be set, or the first required lookup fails.
   */
  @UiThread
  public StockOutPickBatchDetailActivity_ViewBinding(StockOutPickBatchDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an arbitrary root view. Every id looked up below must exist under source with a
   * compatible type, or construction throws before the remaining fields are assigned.
   */
  @UiThread
  public StockOutPickBatchDetailActivity_ViewBinding(final StockOutPickBatchDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view, because that view is needed for both the cast and the
    // listener.
    View view;
    // findRequiredView throws when the id is not under source. The description string names the
    // field and the method so the error message points at both.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    // castView checks the found view against LinearLayout and throws on a mismatch instead of
    // failing later at use.
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    // Stored before the listener is attached so that unbind() can reach this exact view even after
    // target.llBack has been nulled.
    llBackView = view;
    // The debouncing listener drops a rapid repeat tap, so one quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged. Because of that, the one handler receives
        // every clickable source in this class and can tell them apart.
        target.onViewClicked(p0);
      }
    });
    // Non-clickable views use findRequiredViewAsType, which combines the lookup and the cast in
    // one call and keeps no reference in this class.
    target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
    // Only assigned. No listener is attached here, so clicks on ll_save do not reach onViewClicked
    // through this binding.
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.lvjichu = Utils.findRequiredViewAsType(source, R.id.lvjichu, "field 'lvjichu'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    // Same pattern as ll_back: look up, cast, keep the view, then route clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_customer_name, "field 'tvCustomerName' and method 'onViewClicked'");
    target.tvCustomerName = Utils.castView(view, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    tvCustomerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // Cast to EditText, so the layout element with this id must be an EditText or a subclass of
    // it, even though the field prefix suggests a TextView.
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", EditText.class);
    target.tvStockType = Utils.findRequiredViewAsType(source, R.id.tv_stock_type, "field 'tvStockType'", TextView.class);
    target.cvbase = Utils.findRequiredViewAsType(source, R.id.cvbase, "field 'cvbase'", CardView.class);
    target.lvfenjian = Utils.findRequiredViewAsType(source, R.id.lvfenjian, "field 'lvfenjian'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_warehouse, "field 'tvWarehouse' and method 'onViewClicked'");
    target.tvWarehouse = Utils.castView(view, R.id.tv_warehouse, "field 'tvWarehouse'", TextView.class);
    tvWarehouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llWarehouse = Utils.findRequiredViewAsType(source, R.id.ll_warehouse, "field 'llWarehouse'", LinearLayout.class);
    // tv_batch must also be an EditText. The cast fails if the layout uses a plain TextView.
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", EditText.class);
    // ImageView click targets are wired the same way as the text views. The listener is attached
    // to the view itself, not to its enclosing row.
    view = Utils.findRequiredView(source, R.id.iv_time, "field 'ivTime' and method 'onViewClicked'");
    target.ivTime = Utils.castView(view, R.id.iv_time, "field 'ivTime'", ImageView.class);
    ivTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBatch = Utils.findRequiredViewAsType(source, R.id.ll_batch, "field 'llBatch'", LinearLayout.class);
    // The view is clickable and sits next to ll_batch_edit_disable, which is bound below without a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_batch_edit_disable, "field 'tvBatchEditDisable' and method 'onViewClicked'");
    target.tvBatchEditDisable = Utils.castView(view, R.id.tv_batch_edit_disable, "field 'tvBatchEditDisable'", TextView.class);
    tvBatchEditDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBatchEditDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_edit_disable, "field 'llBatchEditDisable'", LinearLayout.class);
    target.tvPlanLabel = Utils.findRequiredViewAsType(source, R.id.tv_plan_label, "field 'tvPlanLabel'", TextView.class);
    // Several quantity fields from here on are the project's LastInputEditText, so the cast
    // requires that exact class or a subclass of it.
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", LastInputEditText.class);
    target.tvPlanUnit = Utils.findRequiredViewAsType(source, R.id.tv_plan_unit, "field 'tvPlanUnit'", TextView.class);
    target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
    target.tvShiji = Utils.findRequiredViewAsType(source, R.id.tv_shiji, "field 'tvShiji'", LastInputEditText.class);
    target.tvShijiUnit = Utils.findRequiredViewAsType(source, R.id.tv_shiji_unit, "field 'tvShijiUnit'", TextView.class);
    target.tvDiffer = Utils.findRequiredViewAsType(source, R.id.tv_differ, "field 'tvDiffer'", LastInputEditText.class);
    target.tvDifferUnit = Utils.findRequiredViewAsType(source, R.id.tv_differ_unit, "field 'tvDifferUnit'", TextView.class);
    target.llDiffer = Utils.findRequiredViewAsType(source, R.id.ll_differ, "field 'llDiffer'", LinearLayout.class);
    target.tvBaozhuang = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang, "field 'tvBaozhuang'", LastInputEditText.class);
    target.tvBaozhuangUnit = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang_unit, "field 'tvBaozhuangUnit'", TextView.class);
    target.tvRongqi = Utils.findRequiredViewAsType(source, R.id.tv_rongqi, "field 'tvRongqi'", LastInputEditText.class);
    target.tvRongqiUnit = Utils.findRequiredViewAsType(source, R.id.tv_rongqi_unit, "field 'tvRongqiUnit'", TextView.class);
    // Requires the project's CustomDropEditText. A plain EditText in the layout makes this cast
    // throw.
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", CustomDropEditText.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    // tv_ok is one of the clickable sources. ll_ok_reset, bound next, receives no listener.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOkReset = Utils.findRequiredViewAsType(source, R.id.ll_ok_reset, "field 'llOkReset'", LinearLayout.class);
    // Both ListView fields are only assigned here. Adapters and item clicks are not set up by this
    // class.
    target.lvBatches = Utils.findRequiredViewAsType(source, R.id.lv_batches, "field 'lvBatches'", ListView.class);
    target.llMultiBatch = Utils.findRequiredViewAsType(source, R.id.ll_multi_batch, "field 'llMultiBatch'", LinearLayout.class);
    target.llSelectLabel = Utils.findRequiredViewAsType(source, R.id.ll_select_label, "field 'llSelectLabel'", LinearLayout.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'lvProduct'", ListView.class);
    // btnNext is bound as a Button without a listener, unlike btnSave below, which routes its
    // clicks to onViewClicked.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    // The save button's clicks go through the same debounced handler as every other clickable
    // view.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wharf, "field 'tvWharf' and method 'onViewClicked'");
    target.tvWharf = Utils.castView(view, R.id.tv_wharf, "field 'tvWharf'", TextView.class);
    tvWharfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_batch_pick_disable pairs with ll_batch_pick_disable, which is bound later without a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable' and method 'onViewClicked'");
    target.tvBatchPickDisable = Utils.castView(view, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable'", TextView.class);
    tvBatchPickDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The resource id uses mixed case, so the layout id must match iv_multiBatch exactly.
    view = Utils.findRequiredView(source, R.id.iv_multiBatch, "field 'ivMultiBatch' and method 'onViewClicked'");
    target.ivMultiBatch = Utils.castView(view, R.id.iv_multiBatch, "field 'ivMultiBatch'", ImageView.class);
    ivMultiBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBatchPickDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_pick_disable, "field 'llBatchPickDisable'", LinearLayout.class);
    target.tvCurrentQuantity = Utils.findRequiredViewAsType(source, R.id.tv_current_quantity, "field 'tvCurrentQuantity'", TextView.class);
    target.tvCurrentQuantityUnit = Utils.findRequiredViewAsType(source, R.id.tv_current_quantity_unit, "field 'tvCurrentQuantityUnit'", TextView.class);
    target.llContainerCode = Utils.findRequiredViewAsType(source, R.id.ll_container_code, "field 'llContainerCode'", LinearLayout.class);
    target.llCurrentQuantity = Utils.findRequiredViewAsType(source, R.id.ll_current_quantity, "field 'llCurrentQuantity'", LinearLayout.class);
    // Both date text views are clickable, while their enclosing rows are only assigned.
    view = Utils.findRequiredView(source, R.id.tv_production_date, "field 'tvProductionDate' and method 'onViewClicked'");
    target.tvProductionDate = Utils.castView(view, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
    tvProductionDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llProductionDate = Utils.findRequiredViewAsType(source, R.id.ll_production_date, "field 'llProductionDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_expiry_date, "field 'tvExpiryDate' and method 'onViewClicked'");
    target.tvExpiryDate = Utils.castView(view, R.id.tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
    tvExpiryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The final four lookups have no listeners, so nothing for them needs cleanup beyond nulling
    // the fields.
    target.llExpiryDate = Utils.findRequiredViewAsType(source, R.id.ll_expiry_date, "field 'llExpiryDate'", LinearLayout.class);
    target.tvWarehouseCode = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_code, "field 'tvWarehouseCode'", TextView.class);
    target.tvContainerCode = Utils.findRequiredViewAsType(source, R.id.tv_container_code, "field 'tvContainerCode'", TextView.class);
    // ivScan is assigned without a click listener in this class.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  /**
   * Subclasses that override this method must call super, or the activity fields and listeners
   * stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is set to null.
    StockOutPickBatchDetailActivity target = this.target;
    // A second call finds target already null and throws, so unbind() must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a call that fails partway still counts as unbound and cannot be repeated.
    this.target = null;

    // Nulling every activity field drops its references to views. After this, any access to these
    // fields in the activity sees null.
    target.llBack = null;
    target.titletv = null;
    target.llSave = null;
    target.toolbar = null;
    target.lvjichu = null;
    target.tvSn = null;
    target.tvCustomerName = null;
    target.tvDate = null;
    target.tvRemark = null;
    target.tvStockType = null;
    target.cvbase = null;
    target.lvfenjian = null;
    target.tvName = null;
    target.tvModel = null;
    target.tvCode = null;
    target.llCode = null;
    target.tvWarehouse = null;
    target.llWarehouse = null;
    target.tvBatch = null;
    target.ivTime = null;
    target.llBatch = null;
    target.tvBatchEditDisable = null;
    target.llBatchEditDisable = null;
    target.tvPlanLabel = null;
    target.tvPlan = null;
    target.tvPlanUnit = null;
    target.llPlan = null;
    target.tvShiji = null;
    target.tvShijiUnit = null;
    target.tvDiffer = null;
    target.tvDifferUnit = null;
    target.llDiffer = null;
    target.tvBaozhuang = null;
    target.tvBaozhuangUnit = null;
    target.tvRongqi = null;
    target.tvRongqiUnit = null;
    target.etReason = null;
    target.llReason = null;
    target.tvOk = null;
    target.llOkReset = null;
    target.lvBatches = null;
    target.llMultiBatch = null;
    target.llSelectLabel = null;
    target.lvProduct = null;
    target.btnNext = null;
    target.btnSave = null;
    target.tvWharf = null;
    target.tvBatchPickDisable = null;
    target.ivMultiBatch = null;
    target.llBatchPickDisable = null;
    target.tvCurrentQuantity = null;
    target.tvCurrentQuantityUnit = null;
    target.llContainerCode = null;
    target.llCurrentQuantity = null;
    target.tvProductionDate = null;
    target.llProductionDate = null;
    target.tvExpiryDate = null;
    target.llExpiryDate = null;
    target.tvWarehouseCode = null;
    target.tvContainerCode = null;
    target.ivScan = null;

    // Each listener is an inner class that captured target, so replacing it with null removes the
    // view's path back to the activity. The thirteen removals match the thirteen views stored in
    // the constructor.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvCustomerNameView.setOnClickListener(null);
    tvCustomerNameView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvWarehouseView.setOnClickListener(null);
    tvWarehouseView = null;
    ivTimeView.setOnClickListener(null);
    ivTimeView = null;
    tvBatchEditDisableView.setOnClickListener(null);
    tvBatchEditDisableView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    tvWharfView.setOnClickListener(null);
    tvWharfView = null;
    tvBatchPickDisableView.setOnClickListener(null);
    tvBatchPickDisableView = null;
    ivMultiBatchView.setOnClickListener(null);
    ivMultiBatchView = null;
    tvProductionDateView.setOnClickListener(null);
    tvProductionDateView = null;
    tvExpiryDateView.setOnClickListener(null);
    // The last stored view is released, which leaves this binder holding no views and no activity.
    tvExpiryDateView = null;
  }
}
