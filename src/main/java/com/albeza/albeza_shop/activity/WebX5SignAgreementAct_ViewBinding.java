/*
 * Connects WebX5SignAgreementAct's view fields to views found by ID in a source view, and later
 * detaches them. Each lookup fails if the ID is missing or the view has the wrong type. unbind
 * nulls every field and may only be called once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.view.TitleBar;

public class WebX5SignAgreementAct_ViewBinding implements Unbinder {
  private WebX5SignAgreementAct target;

  public WebX5SignAgreementAct_ViewBinding(WebX5SignAgreementAct target) {
    // Without an explicit source, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebX5SignAgreementAct_ViewBinding(WebX5SignAgreementAct target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.x5webView, "field 'mWebView'", X5WebView.class);
    target.ivewSign = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.ivew_sign, "field 'ivewSign'", ImageView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.txt_date, "field 'txtDate'", TextView.class);
    target.layoutSignimage = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.layout_signimage, "field 'layoutSignimage'", LinearLayout.class);
    target.svWebx = Utils.findRequiredViewAsType(source, com.albeza.albeza_shop.R.id.sv_webx, "field 'svWebx'", ScrollView.class);
  }

  @Override
  public void unbind() {
    WebX5SignAgreementAct target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    target.titleBar = null;
    target.mWebView = null;
    target.ivewSign = null;
    target.txtDate = null;
    target.layoutSignimage = null;
    target.svWebx = null;
  }
}
