/*
 * Binds the views of BatchSelectPurchaseActivity with Butter Knife: the constructor looks up each
 * view id in the given root, casts it to the field's declared type and stores it on the activity.
 * Nine of those views also get a click listener that forwards to the activity's single
 * onViewClicked(View), and they are kept in fields here so that unbind can detach their listeners
 * after clearing every bound field on the activity. Construct it only after the layout is in
 * place, and call unbind exactly once.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.whapplication.R;

public class BatchSelectPurchaseActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  private BatchSelectPurchaseActivity target;

  /**
   * References to the views that received listeners, kept only so unbind can remove those
   * listeners.
   */
  private View viewTvBatch;
  private View viewEtReason;
  private View viewBtnSave;
  private View viewLlBack;
  private View viewTvOk;
  private View viewIvTime;
  private View viewTvWarehouse;
  private View viewTvProductionDate;
  private View viewTvExpiryDate;

  @UiThread
  public BatchSelectPurchaseActivity_ViewBinding(BatchSelectPurchaseActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content is
    // reachable; if this runs before the content view is set, the lookups fail and the constructor
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatchSelectPurchaseActivity_ViewBinding(final BatchSelectPurchaseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException if the id is absent or the view is
    // not of the given class; the quoted description only feeds that error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvPlanCount = Utils.findRequiredViewAsType(source, R.id.tv_plan_count, "field 'tvPlanCount'", TextView.class);
    target.tvSelectedCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'tvSelectedCount'", TextView.class);
    target.tvUnselectCount = Utils.findRequiredViewAsType(source, R.id.tv_unselect_count, "field 'tvUnselectCount'", TextView.class);
    // Clickable views are fetched once as plain Views and then cast, so the same object is both
    // stored on the activity and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_batch, "field 'tvBatch' and method 'onViewClicked'");
    target.tvBatch = Utils.castView(view, R.id.tv_batch, "field 'tvBatch'", EditText.class);
    viewTvBatch = view;
    // Butter Knife's debouncing listener ignores a click while an earlier click from any such
    // listener is still being handled, re-enabling clicks on the next main-thread pass, so a fast
    // double tap on save triggers only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onViewClicked, so the activity must tell the sources
        // apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.llBatch = Utils.findRequiredViewAsType(source, R.id.ll_batch, "field 'llBatch'", LinearLayout.class);
    // tvShiji, tvBaozhuang and tvRongqi are bound as EditText despite their prefix; changing them
    // to a plain TextView in the layout would make this cast fail at bind time.
    target.tvShiji = Utils.findRequiredViewAsType(source, R.id.tv_shiji, "field 'tvShiji'", EditText.class);
    target.tvShijiUnit = Utils.findRequiredViewAsType(source, R.id.tv_shiji_unit, "field 'tvShijiUnit'", TextView.class);
    target.tvBaozhuang = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang, "field 'tvBaozhuang'", EditText.class);
    target.tvBaozhuangUnit = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang_unit, "field 'tvBaozhuangUnit'", TextView.class);
    target.tvRongqi = Utils.findRequiredViewAsType(source, R.id.tv_rongqi, "field 'tvRongqi'", EditText.class);
    target.tvRongqiUnit = Utils.findRequiredViewAsType(source, R.id.tv_rongqi_unit, "field 'tvRongqiUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_reason, "field 'etReason' and method 'onViewClicked'");
    // etReason must be a CustomDropEditText in the layout, or the cast throws.
    target.etReason = Utils.castView(view, R.id.et_reason, "field 'etReason'", CustomDropEditText.class);
    viewEtReason = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvKucunLabel = Utils.findRequiredViewAsType(source, R.id.tv_kucun_label, "field 'tvKucunLabel'", TextView.class);
    target.tvKucun = Utils.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tvKucun'", TextView.class);
    target.tvKucunUnit = Utils.findRequiredViewAsType(source, R.id.tv_kucun_unit, "field 'tvKucunUnit'", TextView.class);
    target.cvinfo = Utils.findRequiredViewAsType(source, R.id.cvinfo, "field 'cvinfo'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvBatches = Utils.findRequiredViewAsType(source, R.id.lv_batches, "field 'lvBatches'", ListView.class);
    target.llMultiBatch = Utils.findRequiredViewAsType(source, R.id.ll_multi_batch, "field 'llMultiBatch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOkReset = Utils.findRequiredViewAsType(source, R.id.ll_ok_reset, "field 'llOkReset'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_time, "field 'ivTime' and method 'onViewClicked'");
    target.ivTime = Utils.castView(view, R.id.iv_time, "field 'ivTime'", ImageView.class);
    viewIvTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_warehouse, "field 'tvWarehouse' and method 'onViewClicked'");
    target.tvWarehouse = Utils.castView(view, R.id.tv_warehouse, "field 'tvWarehouse'", TextView.class);
    viewTvWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_production_date, "field 'tvProductionDate' and method 'onViewClicked'");
    target.tvProductionDate = Utils.castView(view, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
    viewTvProductionDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llProductionDate = Utils.findRequiredViewAsType(source, R.id.ll_production_date, "field 'llProductionDate'", LinearLayout.class);
    // The production and expiry date labels are clickable and bound separately from their
    // enclosing llProductionDate and llExpiryDate rows, which only receive a field.
    view = Utils.findRequiredView(source, R.id.tv_expiry_date, "field 'tvExpiryDate' and method 'onViewClicked'");
    target.tvExpiryDate = Utils.castView(view, R.id.tv_expiry_date, "field 'tvExpiryDate'", TextView.class);
    viewTvExpiryDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llExpiryDate = Utils.findRequiredViewAsType(source, R.id.ll_expiry_date, "field 'llExpiryDate'", LinearLayout.class);
    target.tvContainerCode = Utils.findRequiredViewAsType(source, R.id.tv_container_code, "field 'tvContainerCode'", TextView.class);
    target.tvMultiCountInfo = Utils.findRequiredViewAsType(source, R.id.tv_multi_count_info, "field 'tvMultiCountInfo'", TextView.class);
    // ivScan and ivBack are bound without listeners, so any click handling for them must be set up
    // by the activity itself.
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchSelectPurchaseActivity target = this.target;
    // Calling unbind twice throws here instead of failing later on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the view tree; activity code
    // touching these fields after unbind will hit a NullPointerException.
    target.ivBack = null;
    target.tvPlanCount = null;
    target.tvSelectedCount = null;
    target.tvUnselectCount = null;
    target.tvBatch = null;
    target.llBatch = null;
    target.tvShiji = null;
    target.tvShijiUnit = null;
    target.tvBaozhuang = null;
    target.tvBaozhuangUnit = null;
    target.tvRongqi = null;
    target.tvRongqiUnit = null;
    target.etReason = null;
    target.llReason = null;
    target.btnSave = null;
    target.tvKucunLabel = null;
    target.tvKucun = null;
    target.tvKucunUnit = null;
    target.cvinfo = null;
    target.llBack = null;
    target.lvBatches = null;
    target.llMultiBatch = null;
    target.tvOk = null;
    target.llOkReset = null;
    target.ivTime = null;
    target.tvWarehouse = null;
    target.tvProductionDate = null;
    target.llProductionDate = null;
    target.tvExpiryDate = null;
    target.llExpiryDate = null;
    target.tvContainerCode = null;
    target.tvMultiCountInfo = null;
    target.ivScan = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable through their click listeners.
    viewTvBatch.setOnClickListener(null);
    viewTvBatch = null;
    viewEtReason.setOnClickListener(null);
    viewEtReason = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewIvTime.setOnClickListener(null);
    viewIvTime = null;
    viewTvWarehouse.setOnClickListener(null);
    viewTvWarehouse = null;
    viewTvProductionDate.setOnClickListener(null);
    viewTvProductionDate = null;
    viewTvExpiryDate.setOnClickListener(null);
    viewTvExpiryDate = null;
  }
}
