/*
 * Binds the nine form fields of QueryFilterDialog to their views by id and sets them to null again
 * on unbind. ButterKnife.bind(dialog) reaches the one-argument constructor, which searches the
 * dialog window's decor view, so the dialog's content view must be set first. Each lookup is
 * required: a missing id or a view of another type fails at bind time instead of leaving a null
 * field.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryFilterDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private QueryFilterDialog target;

  @UiThread
  public QueryFilterDialog_ViewBinding(QueryFilterDialog target) {
    // Uses the window's decor view as the root, so views are found anywhere in the dialog's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryFilterDialog_ViewBinding(QueryFilterDialog target, View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the view is missing or of the
    // wrong type.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", EditText.class);
    target.tvProductModel = Utils.findRequiredViewAsType(source, R.id.tv_product_model, "field 'tvProductModel'", EditText.class);
    target.tvRoute = Utils.findRequiredViewAsType(source, R.id.tv_route, "field 'tvRoute'", EditText.class);
    target.tvGather = Utils.findRequiredViewAsType(source, R.id.tv_gather, "field 'tvGather'", EditText.class);
    target.tvQuantityFrom = Utils.findRequiredViewAsType(source, R.id.tv_quantity_from, "field 'tvQuantityFrom'", EditText.class);
    target.tvTvQuantityTo = Utils.findRequiredViewAsType(source, R.id.tv_tv_quantity_to, "field 'tvTvQuantityTo'", EditText.class);
    target.tvDateFrom = Utils.findRequiredViewAsType(source, R.id.tv_date_from, "field 'tvDateFrom'", TextView.class);
    target.tvDateTo = Utils.findRequiredViewAsType(source, R.id.tv_date_to, "field 'tvDateTo'", TextView.class);
    target.tvStockState = Utils.findRequiredViewAsType(source, R.id.tv_stockState, "field 'tvStockState'", EditText.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    QueryFilterDialog target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // After this, any use of these fields by the dialog throws NullPointerException.
    target.tvCustomerName = null;
    target.tvProductModel = null;
    target.tvRoute = null;
    target.tvGather = null;
    target.tvQuantityFrom = null;
    target.tvTvQuantityTo = null;
    target.tvDateFrom = null;
    target.tvDateTo = null;
    target.tvStockState = null;

  }
}
