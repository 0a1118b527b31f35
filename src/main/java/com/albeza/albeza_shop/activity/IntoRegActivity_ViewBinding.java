/*
 * Finds three views of IntoRegActivity by id within a source view and stores them in the
 * activity's fields, failing if one is absent, then nulls those fields on unbind. The one-argument
 * constructor searches the window's decor view, so the activity's content layout must already be
 * set.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class IntoRegActivity_ViewBinding implements Unbinder {
  private IntoRegActivity target;

  public IntoRegActivity_ViewBinding(IntoRegActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntoRegActivity_ViewBinding(IntoRegActivity target, View source) {
    this.target = target;

    target.cbXy = Utils.findRequiredViewAsType(source, R.id.cb_xy, "field 'cbXy'", CheckedTextView.class);
    target.tvXieyiUser = Utils.findRequiredViewAsType(source, R.id.tv_xieyi_user, "field 'tvXieyiUser'", TextView.class);
    target.llUserAggrement = Utils.findRequiredViewAsType(source, R.id.ll_user_aggrement, "field 'llUserAggrement'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntoRegActivity target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbXy = null;
    target.tvXieyiUser = null;
    target.llUserAggrement = null;
  }
}
