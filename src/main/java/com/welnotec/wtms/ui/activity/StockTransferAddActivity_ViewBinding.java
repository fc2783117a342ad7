/*
 * Wires the views of a StockTransferAddActivity layout to that activity's fields, and routes
 * clicks from thirteen of them to the activity's single onViewClicked method. The constructor
 * looks up each view by resource ID under a root view, checks its type, and stores it in the
 * target. The clickable views are also kept in private fields here. unbind reverses this: it
 * clears every field it set on the target, detaches each click listener, and drops its own
 * references. Binding must run after the layout is in place, and unbind may be called at most once
 * per instance.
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
 * Holds the target activity and the clickable views between binding and unbinding. The target
 * reference also serves as the flag that shows whether unbind has already run.
 */
public class StockTransferAddActivity_ViewBinding implements Unbinder {
  private StockTransferAddActivity target;

  /**
   * Each of these thirteen fields keeps a view that got a click listener, so unbind can still
   * detach that listener after the matching target field has been set to null.
   */
  private View llBackView;
  private View tvCustomerNameView;
  private View tvNameView;
  private View tvWarehouseView;
  private View tvBatchEditDisableView;
  private View tvResetView;
  private View tvOkView;
  private View btnSaveView;
  private View tvWharfView;
  private View tvBatchPickDisableView;
  private View ivMultiBatchView;
  private View tvProductionDateView;
  private View tvExpiryDateView;

  @UiThread
  public StockTransferAddActivity_ViewBinding(StockTransferAddActivity target) {
    // Uses the window's decor view as the search root, so any ID inside the activity's content can
    // be found. The content view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the same bindings work on any view tree that holds these IDs.
   * target is final so the anonymous click listeners below can capture it.
   */
  @UiThread
  public StockTransferAddActivity_ViewBinding(final StockTransferAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the ID is absent, and the quoted
    // description goes into that message. The lookup is kept apart from the cast because the raw
    // view is also needed for the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    // castView throws if the found view is not a LinearLayout, so changing this widget's type in
    // the layout fails at bind time instead of at first use.
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners and re-enables
    // it with a post to the main thread. Two taps in the same frame, even on two different views
    // here, therefore yield a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every clickable view forwards to this same method and passes the clicked view, so the
        // activity must tell them apart, for instance by ID.
        target.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call and attaches no
    // listener. For views bound this way, unbind only has to clear the target field.
    target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.lvjichu = Utils.findRequiredViewAsType(source, R.id.lvjichu, "field 'lvjichu'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    // Same pattern as llBack: the raw view is kept so unbind can detach its listener, while the
    // cast view goes to the target.
    view = Utils.findRequiredView(source, R.id.tv_customer_name, "field 'tvCustomerName' and method 'onViewClicked'");
    target.tvCustomerName = Utils.castView(view, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    tvCustomerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // Despite its prefix, this field is checked as an EditText, as are tvRemark1 and tvBatch. The
    // cast fails if the layout declares a plain TextView for any of them.
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", EditText.class);
    target.tvRemark1 = Utils.findRequiredViewAsType(source, R.id.tv_remark1, "field 'tvRemark1'", EditText.class);
    target.tvStockType = Utils.findRequiredViewAsType(source, R.id.tv_stock_type, "field 'tvStockType'", TextView.class);
    target.cvbase = Utils.findRequiredViewAsType(source, R.id.cvbase, "field 'cvbase'", CardView.class);
    target.lvfenjian = Utils.findRequiredViewAsType(source, R.id.lvfenjian, "field 'lvfenjian'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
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
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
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
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llBatchEditDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_edit_disable, "field 'llBatchEditDisable'", LinearLayout.class);
    target.tvPlanLabel = Utils.findRequiredViewAsType(source, R.id.tv_plan_label, "field 'tvPlanLabel'", TextView.class);
    // LastInputEditText and CustomDropEditText are app view classes. For these casts to pass, the
    // layout must declare exactly these types or a subclass of them.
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
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", CustomDropEditText.class);
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Each lookup is independent, but every one is required. A layout lacking any single ID makes
    // the whole constructor throw, and the target is left with only the fields assigned before
    // that point.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llOkReset = Utils.findRequiredViewAsType(source, R.id.ll_ok_reset, "field 'llOkReset'", LinearLayout.class);
    target.lvBatches = Utils.findRequiredViewAsType(source, R.id.lv_batches, "field 'lvBatches'", ListView.class);
    target.llMultiBatch = Utils.findRequiredViewAsType(source, R.id.ll_multi_batch, "field 'llMultiBatch'", LinearLayout.class);
    target.llSelectLabel = Utils.findRequiredViewAsType(source, R.id.ll_select_label, "field 'llSelectLabel'", LinearLayout.class);
    target.lvProduct = Utils.findRequiredViewAsType(source, R.id.lv_product, "field 'lvProduct'", ListView.class);
    // btnNext is bound as a field only. Unlike btnSave below, it gets no click listener here.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wharf, "field 'tvWharf' and method 'onViewClicked'");
    target.tvWharf = Utils.castView(view, R.id.tv_wharf, "field 'tvWharf'", TextView.class);
    tvWharfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable' and method 'onViewClicked'");
    target.tvBatchPickDisable = Utils.castView(view, R.id.tv_batch_pick_disable, "field 'tvBatchPickDisable'", TextView.class);
    tvBatchPickDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The image view gets the same debounced handler as the text views, so in this case
    // onViewClicked receives an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_multiBatch, "field 'ivMultiBatch' and method 'onViewClicked'");
    target.ivMultiBatch = Utils.castView(view, R.id.iv_multiBatch, "field 'ivMultiBatch'", ImageView.class);
    ivMultiBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llBatchPickDisable = Utils.findRequiredViewAsType(source, R.id.ll_batch_pick_disable, "field 'llBatchPickDisable'", LinearLayout.class);
    target.tvContainerCode = Utils.findRequiredViewAsType(source, R.id.tv_container_code, "field 'tvContainerCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_production_date, "field 'tvProductionDate' and method 'onViewClicked'");
    target.tvProductionDate = Utils.castView(view, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
    tvProductionDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llProductionDate = Utils.findRequiredViewAsType(source, R.id.ll_production_date, "field 'llProductionDate'", LinearLayout.class);
    // Production and expiry dates follow the same split. The clickable TextView gets a listener,
    // while its LinearLayout container is bound without one.
    view = Utils.findRequiredView(source, R.id.tv_expiry_date, "field 'tvExpiryDate' and method 'onViewClicked'");
    target.tvExpiryDate = Utils.castView(view, R.id.tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
    tvExpiryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llExpiryDate = Utils.findRequiredViewAsType(source, R.id.ll_expiry_date, "field 'llExpiryDate'", LinearLayout.class);
    // ivScan, like ivTime, gets no listener from this class.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  /**
   * Because of CallSuper, any subclass that overrides this must call it. Otherwise the target
   * keeps its view references and the listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    StockTransferAddActivity target = this.target;
    // A second call finds target already null and throws, so a double unbind is reported rather
    // than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the instance is marked as released first. From here on,
    // only the local copy is used.
    this.target = null;

    // Nulls every field the constructor assigned, so the views can be collected while the activity
    // object lives on. Any use of these fields in the activity afterwards gives a
    // NullPointerException.
    target.llBack = null;
    target.titletv = null;
    target.llSave = null;
    target.toolbar = null;
    target.lvjichu = null;
    target.tvSn = null;
    target.tvCustomerName = null;
    target.tvDate = null;
    target.tvRemark = null;
    target.tvRemark1 = null;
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
    target.tvReset = null;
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

    // Detaching each listener matters because every anonymous listener captures the activity. A
    // view that outlives this binding would otherwise keep the activity reachable and could still
    // call onViewClicked.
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
    tvResetView.setOnClickListener(null);
    tvResetView = null;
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
    // After this, every reference this instance held is null. It cannot be bound again, so a new
    // view tree needs a new binder.
    tvExpiryDateView.setOnClickListener(null);
    tvExpiryDateView = null;
  }
}
