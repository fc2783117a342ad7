/*
 * Connects the dialog's tvModel field to the tv_model view and clears it on unbind. Without an
 * explicit source view it searches the dialog's decor view, which is only filled after
 * setContentView.
 */
package com.welnotec.wtms.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotec.wtms.whapplication.R;

public class QueryProductFilterDialog_ViewBinding implements Unbinder {
  private QueryProductFilterDialog target;

  @UiThread
  public QueryProductFilterDialog_ViewBinding(QueryProductFilterDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryProductFilterDialog_ViewBinding(QueryProductFilterDialog target, View source) {
    this.target = target;

    // Throws if tv_model is absent or is not an EditText, naming the field in the message.
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryProductFilterDialog target = this.target;
    // Guards against unbinding twice, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvModel = null;
  }
}
