/*
 * Binds the two serial fields of QueryLiquidateFilterDialog from the dialog window's decor view
 * and sets them to null on unbind. A missing view or a view of the wrong type fails at bind time.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryLiquidateFilterDialog_ViewBinding implements Unbinder {
  private QueryLiquidateFilterDialog target;

  @UiThread
  public QueryLiquidateFilterDialog_ViewBinding(QueryLiquidateFilterDialog target) {
    // The decor view is the lookup root, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryLiquidateFilterDialog_ViewBinding(QueryLiquidateFilterDialog target, View source) {
    this.target = target;

    target.tvInventorySn = Utils.findRequiredViewAsType(source, R.id.tv_inventorySn, "field 'tvInventorySn'", EditText.class);
    target.tvRepeatInventorySn = Utils.findRequiredViewAsType(source, R.id.tv_repeatInventorySn, "field 'tvRepeatInventorySn'", EditText.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    QueryLiquidateFilterDialog target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInventorySn = null;
    target.tvRepeatInventorySn = null;

  }
}
