/*
 * Connects WebX5AgreementAct's title bar, web view and next button to their views and sends clicks
 * on the button to onViewClicked. unbind clears all of it and may run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.view.TitleBar;

/**
 * Binds the three views of WebX5AgreementAct and routes a click on btn_next to onViewClicked.
 */
public class WebX5AgreementAct_ViewBinding implements Unbinder {
  private WebX5AgreementAct target;

  private View btnNextClick;

  public WebX5AgreementAct_ViewBinding(WebX5AgreementAct target) {
    // Searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebX5AgreementAct_ViewBinding(final WebX5AgreementAct target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, com.albeza.albeza_kq_asb.R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.x5webView, "field 'mWebView'", X5WebView.class);
    // Throws, with the quoted description, if the id is not in the layout. The view is kept in
    // btnNextClick so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClick = view;
    // Debouncing drops rapid repeat taps, so onViewClicked does not fire twice for one double-tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WebX5AgreementAct target = this.target;
    // target is set to null right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mWebView = null;
    target.btnNext = null;

    btnNextClick.setOnClickListener(null);
    btnNextClick = null;
  }
}
