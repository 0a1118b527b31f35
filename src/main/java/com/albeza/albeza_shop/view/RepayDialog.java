/*
 * Plain platform Dialog subclass that adds no content or behaviour of its own.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 还款对话框（SaleTicketActivity只持有其引用）
 */
public class RepayDialog extends Dialog {

    public RepayDialog(Context context) {
        super(context);
    }
}
