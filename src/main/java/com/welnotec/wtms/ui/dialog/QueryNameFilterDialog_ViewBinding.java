/*
 * Binds the single customer-name field of QueryNameFilterDialog from the dialog window's decor
 * view and sets it to null on unbind. A missing view or a view of the wrong type fails when
 * binding.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryNameFilterDialog_ViewBinding implements Unbinder {
  private QueryNameFilterDialog target;

  @UiThread
  public QueryNameFilterDialog_ViewBinding(QueryNameFilterDialog target) {
    // The decor view is the lookup root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryNameFilterDialog_ViewBinding(QueryNameFilterDialog target, View source) {
    this.target = target;

    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", EditText.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    QueryNameFilterDialog target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.tvCustomerName = null;

  }
}
