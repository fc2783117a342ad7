/*
 * Connects the dialog's lvProducts field to the lv_wave_products view and clears it again on
 * unbind. The one-argument constructor searches the dialog's decor view, so the content view must
 * already be set.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryPickWaveProductDialog_ViewBinding implements Unbinder {
  private QueryPickWaveProductDialog target;

  @UiThread
  public QueryPickWaveProductDialog_ViewBinding(QueryPickWaveProductDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryPickWaveProductDialog_ViewBinding(QueryPickWaveProductDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ListView, and names the field in the message.
    target.lvProducts = Utils.findRequiredViewAsType(source, R.id.lv_wave_products, "field 'lvProducts'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryPickWaveProductDialog target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvProducts = null;
  }
}
