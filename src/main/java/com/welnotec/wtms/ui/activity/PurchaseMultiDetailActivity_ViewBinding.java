/*
 * Connects the views of the multi-detail purchase screen to the fields of a
 * PurchaseMultiDetailActivity and routes clicks on thirteen of those views to its onViewClicked
 * method. The constructor finds each view by resource id under a root view, checks its type, and
 * stores it in a field of the activity. It keeps its own reference to each clickable view so
 * unbind can later remove the listeners. The call order is: construct after the activity's layout
 * is in place, then call unbind once. After unbind, the activity's view fields are null and the
 * clickable views hold no listener.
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
 * Holds the activity as target until unbind clears it, so a non-null target means the bindings are
 * still live.
 */
public class PurchaseMultiDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, which uses this null to detect a
   * second unbind call.
   */
  private PurchaseMultiDetailActivity target;

  /**
   * This and the other twelve private View fields hold only the views that got a click listener,
   * so unbind can call setOnClickListener(null) on exactly those views without going back through
   * the activity's fields.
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
   * Binds against the activity's whole window by taking its decor view as the search root, so
   * every bound id must be findable under that window.
   */
  @UiThread
  public PurchaseMultiDetailActivity_ViewBinding(PurchaseMultiDetailActivity target) {
    // Calling getWindow().getDecorView() this early means the content view must already be set, or
    // the lookups below will not find the ids.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view so the same binding can search a view other than the decor view;
   * target is final so the anonymous listeners below can call it.
   */
  @UiThread
  public PurchaseMultiDetailActivity_ViewBinding(final PurchaseMultiDetailActivity target,
                                                 View source) {
    this.target = target;

    // Reused as scratch for each clickable view between its lookup, its cast and its listener
    // registration.
    View view;
    // findRequiredView throws if the id is absent under source. The description string is only
    // used in that error message, so a missing ll_back reports "field 'llBack' and method
    // 'onViewClicked'".
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    // castView checks the found view against LinearLayout and fails with the field name if the
    // layout declares a different widget type for this id.
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // A DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still being handled. This stops a fast double tap from calling onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each clickable view forwards to the same onViewClicked, passing the clicked view, so
        // that method has to tell the sources apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and type-checked in one call and are not kept in
    // a private field, because unbind has no listener to remove from them.
    target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.lvjichu = Utils.findRequiredViewAsType(source, R.id.lvjichu, "field 'lvjichu'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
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
    // The cast is to EditText even though the field name starts with tv. Changing this id's widget
    // in the layout to a plain TextView would make the binding fail.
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
    // As with tvRemark, the batch field is bound as an EditText, so the layout must declare an
    // EditText or a subclass of it for tv_batch.
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", EditText.class);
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
    // The plan, actual, difference, packaging and container quantity fields use the project's
    // LastInputEditText. The layout must use that class or a subclass for these ids, not a plain
    // EditText.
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
    // The reason field uses the project's CustomDropEditText and has the same rule: any other
    // widget type at et_reason makes castView throw.
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", CustomDropEditText.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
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
    // Both list views are only bound here. Their adapters and item clicks are set up elsewhere, so
    // no listener is attached to them.
    target.lvBatches = Utils.findRequiredViewAsType(source, R.id.lv_batches, "field 'lvBatches'", ListView.class);
    target.llMultiBatch = Utils.findRequiredViewAsType(source, R.id.ll_multi_batch, "field 'llMultiBatch'", LinearLayout.class);
    target.llSelectLabel = Utils.findRequiredViewAsType(source, R.id.ll_select_label, "field 'llSelectLabel'", LinearLayout.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'lvProduct'", ListView.class);
    // btnNext is bound without a click handler, unlike btnSave just below, so unbind has nothing
    // to clear for it.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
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
    view = Utils.findRequiredView(source, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable' and method 'onViewClicked'");
    target.tvBatchPickDisable = Utils.castView(view, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable'", TextView.class);
    tvBatchPickDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_multiBatch, "field 'ivMultiBatch' and method 'onViewClicked'");
    target.ivMultiBatch = Utils.castView(view, R.id.iv_multiBatch, "field 'ivMultiBatch'", ImageView.class);
    ivMultiBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookups run in this order, so the first missing or mistyped id ends the constructor.
    // Fields after that point stay unassigned, and no listeners are set on the clickable views
    // that come after it.
    target.llBatchPickDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_pick_disable, "field 'llBatchPickDisable'", LinearLayout.class);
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
    target.llExpiryDate = Utils.findRequiredViewAsType(source, R.id.ll_expiry_date, "field 'llExpiryDate'", LinearLayout.class);
    target.tvWarehouseCode = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_code, "field 'tvWarehouseCode'", TextView.class);
    target.tvContainerCode = Utils.findRequiredViewAsType(source, R.id.tv_container_code, "field 'tvContainerCode'", TextView.class);
    // This is the last lookup. Any view added to the activity must be added both here and in
    // unbind, or unbind will leave it referenced.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseMultiDetailActivity target = this.target;
    // A second unbind finds target already null and throws. Callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views are released, so even if a later step fails, a repeat
    // call still reports the bindings as cleared.
    this.target = null;

    // Every view field assigned in the constructor is nulled here, including the non-clickable
    // ones, so the activity holds no view references after unbind.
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
    target.tvProductionDate = null;
    target.llProductionDate = null;
    target.tvExpiryDate = null;
    target.llExpiryDate = null;
    target.tvWarehouseCode = null;
    target.tvContainerCode = null;
    target.ivScan = null;

    // Removing each listener drops the anonymous listener that captured target. This call has to
    // come before nulling the stored view, which is the only remaining reference to it here.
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
    // After this point every private view field is null, so the thirteen views no longer reach
    // this binding or the activity through a click listener.
    tvExpiryDateView = null;
  }
}
