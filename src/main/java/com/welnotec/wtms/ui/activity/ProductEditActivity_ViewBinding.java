/*
 * Binds ProductEditActivity's layout to its fields with Butter Knife. The constructor looks up
 * each view by resource id under a root view and stores it in the matching activity field. For the
 * five clickable views it also installs a listener that forwards to the activity's onViewClicked,
 * and keeps those views in its own fields. unbind later clears the activity fields and detaches
 * those listeners, and it may be called only once per instance.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotec.wtms.ui.view.CustomDropEditText;
import com.welnotec.wtms.whapplication.R;

/**
 * Implements Unbinder so the owner can release every view reference and click listener with one
 * call; each instance serves one activity.
 */
public class ProductEditActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private ProductEditActivity target;

    /**
     * The five clickable views are held here only so unbind can remove their listeners; the other
     * bound views need no cleanup beyond clearing the activity fields.
     */
    private View view2131230872;
    private View view2131231121;
    private View view2131231172;
    private View view2131231090;
    private View view2131230767;

    @UiThread
    public ProductEditActivity_ViewBinding(ProductEditActivity target) {
        // Uses the window's decor view as the search root, so the content layout must already be
        // inflated into the window when this runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductEditActivity_ViewBinding(final ProductEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is absent under source, and
        // castView throws if the view has another type; the description string names the field and
        // click method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131230872 = view;
        // DebouncingOnClickListener drops a click that arrives before an earlier click's re-enable
        // has run, so a quick double tap reaches onViewClicked once. All five listeners call the
        // same method, which must tell the views apart by the View passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titletv = Utils.findRequiredViewAsType(source, R.id.titletv, "field 'titletv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClicked'");
        target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
        view2131231121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_warehouse, "field 'tvWarehouse' and method 'onViewClicked'");
        target.tvWarehouse = Utils.castView(view, R.id.tv_warehouse, "field 'tvWarehouse'", TextView.class);
        view2131231172 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llWarehouse = Utils.findRequiredViewAsType(source, R.id.ll_warehouse, "field 'llWarehouse'", LinearLayout.class);
        // tvBatch, tvPlan, tvShiji, tvBaozhuang and tvRongqi are cast to EditText despite the tv
        // prefix; making any of them a plain TextView in the layout would make this cast throw.
        target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", EditText.class);
        target.llBatch = Utils.findRequiredViewAsType(source, R.id.ll_batch, "field 'llBatch'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_batch_text_only, "field 'tvBatchTextOnly' and method 'onViewClicked'");
        target.tvBatchTextOnly = Utils.castView(view, R.id.tv_batch_text_only, "field 'tvBatchTextOnly'", TextView.class);
        view2131231090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llBatchTextOnly = Utils.findRequiredViewAsType(source, R.id.ll_batch_text_only, "field 'llBatchTextOnly'", LinearLayout.class);
        target.tvPlanLabel = Utils.findRequiredViewAsType(source, R.id.tv_plan_label, "field 'tvPlanLabel'", TextView.class);
        target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tv_plan, "field 'tvPlan'", EditText.class);
        target.tvPlanUnit = Utils.findRequiredViewAsType(source, R.id.tv_plan_unit, "field 'tvPlanUnit'", TextView.class);
        target.llPlan = Utils.findRequiredViewAsType(source, R.id.ll_plan, "field 'llPlan'", LinearLayout.class);
        target.tvShijiLabel = Utils.findRequiredViewAsType(source, R.id.tv_shiji_label, "field 'tvShijiLabel'", TextView.class);
        target.tvShiji = Utils.findRequiredViewAsType(source, R.id.tv_shiji, "field 'tvShiji'", EditText.class);
        target.tvShijiUnit = Utils.findRequiredViewAsType(source, R.id.tv_shiji_unit, "field 'tvShijiUnit'", TextView.class);
        target.llShiji = Utils.findRequiredViewAsType(source, R.id.ll_shiji, "field 'llShiji'", LinearLayout.class);
        target.tvBaozhuang = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang, "field 'tvBaozhuang'", EditText.class);
        target.tvBaozhuangUnit = Utils.findRequiredViewAsType(source, R.id.tv_baozhuang_unit, "field 'tvBaozhuangUnit'", TextView.class);
        target.tvRongqi = Utils.findRequiredViewAsType(source, R.id.tv_rongqi, "field 'tvRongqi'", EditText.class);
        target.tvRongqiUnit = Utils.findRequiredViewAsType(source, R.id.tv_rongqi_unit, "field 'tvRongqiUnit'", TextView.class);
        target.tvDiffer = Utils.findRequiredViewAsType(source, R.id.tv_differ, "field 'tvDiffer'", TextView.class);
        target.tvDifferUnit = Utils.findRequiredViewAsType(source, R.id.tv_differ_unit, "field 'tvDifferUnit'", TextView.class);
        target.llDiffer = Utils.findRequiredViewAsType(source, R.id.ll_differ, "field 'llDiffer'", LinearLayout.class);
        target.cvinfo = Utils.findRequiredViewAsType(source, R.id.cvinfo, "field 'cvinfo'", CardView.class);
        // The layout must declare this view as the app's CustomDropEditText, not a plain EditText,
        // or the cast fails when the activity is bound.
        target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", CustomDropEditText.class);
        target.llReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'llReason'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view2131230767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductEditActivity target = this.target;
        // Copying target to a local and nulling the field before any clearing makes unbind
        // one-shot: a second call finds null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity fields drops its references to the views; any activity code that
        // reads these fields after unbind gets null.
        target.ivBack = null;
        target.titletv = null;
        target.tvName = null;
        target.tvModel = null;
        target.tvCode = null;
        target.tvWarehouse = null;
        target.llWarehouse = null;
        target.tvBatch = null;
        target.llBatch = null;
        target.tvBatchTextOnly = null;
        target.llBatchTextOnly = null;
        target.tvPlanLabel = null;
        target.tvPlan = null;
        target.tvPlanUnit = null;
        target.llPlan = null;
        target.tvShijiLabel = null;
        target.tvShiji = null;
        target.tvShijiUnit = null;
        target.llShiji = null;
        target.tvBaozhuang = null;
        target.tvBaozhuangUnit = null;
        target.tvRongqi = null;
        target.tvRongqiUnit = null;
        target.tvDiffer = null;
        target.tvDifferUnit = null;
        target.llDiffer = null;
        target.cvinfo = null;
        target.etReason = null;
        target.llReason = null;
        target.btnSave = null;

        // Removing listeners stops the anonymous listeners, which capture the activity, from
        // keeping it reachable through the views and from forwarding clicks after unbind.
        view2131230872.setOnClickListener(null);
        view2131230872 = null;
        view2131231121.setOnClickListener(null);
        view2131231121 = null;
        view2131231172.setOnClickListener(null);
        view2131231172 = null;
        view2131231090.setOnClickListener(null);
        view2131231090 = null;
        view2131230767.setOnClickListener(null);
        view2131230767 = null;
    }
}
