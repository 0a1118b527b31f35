/*
 * Binds TicketActivity's receipt views in ButterKnife style. The constructor looks up each
 * required view in the source tree by id and assigns it to the matching field on the activity.
 * unbind nulls the same fields and can run only once.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.albeza.albeza_shop.R;

public class TicketActivity_ViewBinding implements Unbinder {
  private TicketActivity target;

  public TicketActivity_ViewBinding(TicketActivity target) {
    // The window's decor view serves as the lookup root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TicketActivity_ViewBinding(TicketActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name appears in that error.
    target.stv_mer_name = Utils.findRequiredViewAsType(source, R.id.stv_mer_name, "field 'stv_mer_name'", SuperTextView.class);
    target.stv_mer_no = Utils.findRequiredViewAsType(source, R.id.stv_mer_no, "field 'stv_mer_no'", SuperTextView.class);
    target.stv_deviceNo = Utils.findRequiredViewAsType(source, R.id.stv_deviceNo, "field 'stv_deviceNo'", SuperTextView.class);
    target.stv_cardNo = Utils.findRequiredViewAsType(source, R.id.stv_cardNo, "field 'stv_cardNo'", SuperTextView.class);
    target.stv_issuingBank = Utils.findRequiredViewAsType(source, R.id.stv_issuingBank, "field 'stv_issuingBank'", SuperTextView.class);
    target.stv_transType = Utils.findRequiredViewAsType(source, R.id.stv_transType, "field 'stv_transType'", SuperTextView.class);
    target.stv_transNo = Utils.findRequiredViewAsType(source, R.id.stv_transNo, "field 'stv_transNo'", SuperTextView.class);
    target.stv_branchNo = Utils.findRequiredViewAsType(source, R.id.stv_branchNo, "field 'stv_branchNo'", SuperTextView.class);
    target.stv_referNo = Utils.findRequiredViewAsType(source, R.id.stv_referNo, "field 'stv_referNo'", SuperTextView.class);
    target.stv_autoNo = Utils.findRequiredViewAsType(source, R.id.stv_autoNo, "field 'stv_autoNo'", SuperTextView.class);
    target.stv_dateTime = Utils.findRequiredViewAsType(source, R.id.stv_dateTime, "field 'stv_dateTime'", SuperTextView.class);
    target.stv_amount = Utils.findRequiredViewAsType(source, R.id.stv_amount, "field 'stv_amount'", SuperTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.iv_sign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'iv_sign'", ImageView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  public void unbind() {
    TicketActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind fails fast.
    this.target = null;

    // Nulling each field releases the views so the activity holds no references to them after
    // teardown.
    target.stv_mer_name = null;
    target.stv_mer_no = null;
    target.stv_deviceNo = null;
    target.stv_cardNo = null;
    target.stv_issuingBank = null;
    target.stv_transType = null;
    target.stv_transNo = null;
    target.stv_branchNo = null;
    target.stv_referNo = null;
    target.stv_autoNo = null;
    target.stv_dateTime = null;
    target.stv_amount = null;
    target.scrollView = null;
    target.btn_save = null;
    target.iv_sign = null;
    target.iv_left = null;
    target.iv_right = null;
  }
}
