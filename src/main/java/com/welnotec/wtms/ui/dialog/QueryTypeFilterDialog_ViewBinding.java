/*
 * Looks up the dialog's stock-type text view, stores it in the dialog's field, and nulls that
 * field again on unbind. The binder holds the dialog only between those two calls.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryTypeFilterDialog_ViewBinding implements Unbinder {
  private QueryTypeFilterDialog target;

  @UiThread
  public QueryTypeFilterDialog_ViewBinding(QueryTypeFilterDialog target) {
    // Uses the window's decor view as the root for lookups, so the dialog's content has to be set
    // before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryTypeFilterDialog_ViewBinding(QueryTypeFilterDialog target, View source) {
    this.target = target;

    // Throws if the id is not found under source or the view is not a TextView.
    target.tvStockType = Utils.findRequiredViewAsType(source, R.id.tv_stock_type, "field 'tvStockType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryTypeFilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStockType = null;
  }
}
