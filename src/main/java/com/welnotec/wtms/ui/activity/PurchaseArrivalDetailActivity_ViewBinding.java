/*
 * Wires a PurchaseArrivalDetailActivity to its layout through ButterKnife. The constructor looks
 * up each view by resource id, casts it to the type of the matching activity field and stores it
 * there. For twelve of those views it also installs a debouncing click listener that forwards to
 * the activity's onViewClicked. A missing id or a view of the wrong type makes construction throw
 * rather than leave a field null. unbind reverses all of this, nulling every activity field and
 * detaching every listener, and it may run only once per binding.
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
 * Implementing Unbinder lets the holder release every binding with a single unbind call, without
 * knowing which fields or listeners exist.
 */
public class PurchaseArrivalDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It becomes null in unbind, and that null is how a second
   * unbind is detected.
   */
  private PurchaseArrivalDetailActivity target;

  /**
   * Each of these twelve fields holds a view that received a click listener. They are kept
   * separately from the activity's fields because unbind nulls those first and still needs these
   * views afterwards to remove the listeners.
   */
  private View llBackView;
  private View tvCustomerNameView;
  private View tvNameView;
  private View tvWarehouseView;
  private View tvBatchEditDisableView;
  private View tvOkView;
  private View btnSaveView;
  private View tvWharfView;
  private View tvBatchPickDisableView;
  private View ivMultiBatchView;
  private View tvProductionDateView;
  private View tvExpiryDateView;

  /**
   * Binds against the window's decor view, so it must be called after the activity has set its
   * content view. Before that, the ids are absent from the hierarchy and the first required lookup
   * throws.
   */
  @UiThread
  public PurchaseArrivalDetailActivity_ViewBinding(PurchaseArrivalDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Also usable with any root view that contains every listed id. Lookups run in the order shown,
   * so if one view is missing, the fields before it are already set and the exception skips all
   * later fields and listeners.
   */
  @UiThread
  public PurchaseArrivalDetailActivity_ViewBinding(final PurchaseArrivalDetailActivity target, View source) {
    this.target = target;

    // Scratch reference for views that need both a cast and a listener. Each such block reassigns
    // it before use.
    View view;
    // findRequiredView throws IllegalStateException when the id is not found under source, and the
    // message uses this description naming the field and method. A layout without ll_back
    // therefore fails here instead of causing a later NullPointerException.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    // castView checks the found view against the field's class and throws with the field
    // description if it is another type, for example if ll_back were a FrameLayout instead of a
    // LinearLayout.
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread frame, so a quick double tap yields one doClick. The listener captures the final
    // target parameter, which is why unbind also detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listened view forwards to this same onViewClicked with the clicked view as
        // argument, so one activity method serves all twelve.
        target.onViewClicked(p0);
      }
    });
    // Views without a handler use findRequiredViewAsType, which does the lookup and the type check
    // in one step with the same failure behaviour and keeps no extra reference here.
    target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.lvjichu = Utils.findRequiredViewAsType(source, R.id.lvjichu, "field 'lvjichu'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    // Same find, cast, remember and listen sequence as for ll_back. The description names both the
    // field and onViewClicked, so a failure message points at both bindings.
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
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", EditText.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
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
    // The class argument fixes the checked type. The layout must therefore use this
    // LastInputEditText class for tv_plan, and likewise for the other fields declared with it, or
    // the type check throws.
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
    // Likewise, et_reason must be a CustomDropEditText in the layout for this lookup to succeed.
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
    // Both list views are bound only as fields. Any item click handling for them is not set up by
    // this binding.
    target.lvBatches = Utils.findRequiredViewAsType(source, R.id.lv_batches, "field 'lvBatches'", ListView.class);
    target.llMultiBatch = Utils.findRequiredViewAsType(source, R.id.ll_multi_batch, "field 'llMultiBatch'", LinearLayout.class);
    target.llSelectLabel = Utils.findRequiredViewAsType(source, R.id.ll_select_label, "field 'llSelectLabel'", LinearLayout.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'lvProduct'", ListView.class);
    // btnNext gets no listener from this binding, unlike btn_save just below.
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
    target.llBatchPickDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_pick_disable, "field 'llBatchPickDisable'", LinearLayout.class);
    target.tvContainerCode = Utils.findRequiredViewAsType(source, R.id.tv_container_code, "field 'tvContainerCode'", TextView.class);
    // Both date views take clicks, and each is stored in its own field so unbind can later detach
    // its listener.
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
    // Last lookup. If construction reaches the end, all 56 activity fields are set and all twelve
    // listeners are installed.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseArrivalDetailActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a repeated call is rejected even if a later step of this
    // call did not finish.
    this.target = null;

    // Nulling these drops the activity's references to the views. The activity must not use any of
    // these fields after unbind, because they will no longer point at a view.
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
    target.tvContainerCode = null;
    target.tvProductionDate = null;
    target.llProductionDate = null;
    target.tvExpiryDate = null;
    target.llExpiryDate = null;
    target.ivScan = null;

    // Passing null removes the debouncing listener, whose closure holds the activity, so the view
    // no longer keeps the activity reachable.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvCustomerNameView.setOnClickListener(null);
    tvCustomerNameView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvWarehouseView.setOnClickListener(null);
    tvWarehouseView = null;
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
    // The binding now holds neither views nor the activity. The only effect of calling unbind
    // again is the exception at the top.
    tvExpiryDateView = null;
  }
}
