package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置收款金额的对话框：输入金额，确定/取消交给调用方
 */
public class WechatMoneyDialog extends Dialog {

    private final String defaultPrice;
    private EditText priceEt;
    private ClickListenerInterface clickListener;

    public WechatMoneyDialog(Context context, String price) {
        super(context);
        this.defaultPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("设置金额");
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        priceEt = new EditText(context);
        priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEt.setHint("请输入金额");
        priceEt.setText(defaultPrice);
        root.addView(priceEt);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                }
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doConfirm();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface listener) {
        this.clickListener = listener;
    }

    public String getDealPrice() {
        return priceEt == null ? "" : priceEt.getText().toString().trim();
    }

    public void clearDeaPrice() {
        if (priceEt != null) {
            priceEt.setText("");
        }
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }
}
