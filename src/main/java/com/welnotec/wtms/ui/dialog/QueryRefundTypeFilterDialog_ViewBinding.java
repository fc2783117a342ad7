/*
 * Connects the dialog's tvStockType field to the tv_stock_type view and clears it on unbind. The
 * one-argument form reads views from the dialog's decor view, so it only works after the content
 * view is set.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryRefundTypeFilterDialog_ViewBinding implements Unbinder {
  private QueryRefundTypeFilterDialog target;

  @UiThread
  public QueryRefundTypeFilterDialog_ViewBinding(QueryRefundTypeFilterDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryRefundTypeFilterDialog_ViewBinding(QueryRefundTypeFilterDialog target, View source) {
    this.target = target;

    // Throws if tv_stock_type is missing or is not a TextView, naming the field in the message.
    target.tvStockType = Utils.findRequiredViewAsType(source, R.id.tv_stock_type, "field 'tvStockType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryRefundTypeFilterDialog target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStockType = null;
  }
}
