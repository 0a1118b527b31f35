/*
 * Shows a fixed tip layout in a dialog 80% of the screen wide that ignores back presses and
 * outside touches, so its close icon is the dialog's own way to dismiss it.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;

public class RechargeTipDialog extends Dialog {
    protected View _view;
    ImageView iv_close;


    public RechargeTipDialog(Context context) {
        super(context, R.style.dialog_sign_style);
        // Inflated at construction so iv_close exists before onCreate attaches the view as
        // content.
        this._view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_tip, null);
        iv_close = (ImageView) _view.findViewById(R.id.iv_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        // With both cancel paths off, the iv_close listener below is what dismisses the dialog
        // from within it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        //窗口宽度为屏幕宽度的80%
        WindowManager.LayoutParams params = getWindow().getAttributes();//获取此窗口的当前布局参数
        // Truncated to int: a 720 px wide screen gives 576.
        params.width=(int)(0.8F*screenWidth);
        getWindow().setAttributes(params);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
