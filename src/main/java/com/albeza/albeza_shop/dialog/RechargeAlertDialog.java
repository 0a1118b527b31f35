/*
 * Shows a fixed recharge alert from its own layout, with a close icon as the only control. The
 * view is inflated in the constructor, and onCreate sets the content, turns off back-key and
 * outside-touch cancelling and widens the window, so the icon is the only way to dismiss it.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;

public class RechargeAlertDialog extends Dialog {
    /**
     * DIALOG的主界面View
     */
    protected View _view;
    ImageView ivCancel;

    public RechargeAlertDialog(Context context) {
        super(context, R.style.dialog_sign_style);
        LayoutInflater mInflater = LayoutInflater.from(context);
        _view = mInflater.inflate(R.layout.dialog_recharge_alert, null);
        ivCancel = _view.findViewById(R.id.dialogcancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);//如果设置false后则无法取消了
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int dw = d.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is set: 80% of the display, for example 864 pixels on a 1080-pixel-wide
        // screen. The height comes from the layout.
        lp.width = (int) (dw * 0.8f);
        getWindow().setAttributes(lp);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
