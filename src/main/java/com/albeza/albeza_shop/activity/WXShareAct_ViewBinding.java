/*
 * Connects WXShareAct to its layout. It finds six required TextViews, casts each into the matching
 * field of the activity, and gives each one a debounced click listener. Every listener forwards
 * the clicked view to the activity's single onViewClicked handler, which can tell the buttons
 * apart by that view. Binding happens in the constructor; unbind clears the activity fields and
 * the listeners and may run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;

public class WXShareAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private WXShareAct target;

  private View viewWxpy;

  private View viewPyq;

  private View viewCancel;

  private View viewQqhy;

  private View viewQqkj;

  private View viewXlwb;

  public WXShareAct_ViewBinding(WXShareAct target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // activity view tree.
    this(target, target.getWindow().getDecorView());
  }

  public WXShareAct_ViewBinding(final WXShareAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the tree; the quoted text names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_wxpy, "field 'tvWxpy' and method 'onViewClicked'");
    target.tvWxpy = Utils.castView(view, R.id.tv_wxpy, "field 'tvWxpy'", TextView.class);
    // Kept here so unbind can remove the listener after the activity field has been nulled.
    viewWxpy = view;
    // The debouncing listener drops a click that comes right after another one, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pyq, "field 'tvPyq' and method 'onViewClicked'");
    target.tvPyq = Utils.castView(view, R.id.tv_pyq, "field 'tvPyq'", TextView.class);
    viewPyq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qqhy, "field 'tvQqhy' and method 'onViewClicked'");
    target.tvQqhy = Utils.castView(view, R.id.tv_qqhy, "field 'tvQqhy'", TextView.class);
    viewQqhy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qqkj, "field 'tvQqkj' and method 'onViewClicked'");
    target.tvQqkj = Utils.castView(view, R.id.tv_qqkj, "field 'tvQqkj'", TextView.class);
    viewQqkj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xlwb, "field 'tvXlwb' and method 'onViewClicked'");
    target.tvXlwb = Utils.castView(view, R.id.tv_xlwb, "field 'tvXlwb'", TextView.class);
    viewXlwb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WXShareAct target = this.target;
    // A second unbind fails fast instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWxpy = null;
    target.tvPyq = null;
    target.tvCancel = null;
    target.tvQqhy = null;
    target.tvQqkj = null;
    target.tvXlwb = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer keep it reachable.
    viewWxpy.setOnClickListener(null);
    viewWxpy = null;
    viewPyq.setOnClickListener(null);
    viewPyq = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewQqhy.setOnClickListener(null);
    viewQqhy = null;
    viewQqkj.setOnClickListener(null);
    viewQqkj = null;
    viewXlwb.setOnClickListener(null);
    viewXlwb = null;
  }
}
