/*
 * Dialog for entering an amount on top of ReviseDialog: it opens with the given price in the
 * inherited price field, and cancelling runs the parent's cancel handling and then closes the
 * dialog.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * 设置收款金额的对话框：输入金额，确定/取消交给调用方（对话框同 ReviseDialog，无原价一行）
 */
public class WechatMoneyDialog extends ReviseDialog {

    private final String defaultPrice;

    public WechatMoneyDialog(Context context, String price) {
        super(context, "设置金额", null);
        this.defaultPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because Android accepts window features only before any
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        priceEt.setHint("请输入金额");
        // priceEt can be used only after super.onCreate has run; a null price leaves the field
        // empty.
        priceEt.setText(defaultPrice);
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        dismiss();
    }

    public void clearDeaPrice() {
        if (priceEt != null) {
            priceEt.setText("");
        }
    }
}
