/*
 * Dialog built in code that shows a title, an optional current price, a decimal number field and
 * cancel and confirm buttons. Both buttons only forward to a ClickListenerInterface; the dialog
 * does not close itself. The caller reads the entered value with getDealPrice, typically inside
 * doConfirm.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 修改价格对话框：显示标题和原价，输入新价，确定/取消交给调用方
 */
public class ReviseDialog extends Dialog {

    private final String title;
    private final String price;
    /**
     * Created in onCreate, so it is null until the dialog has been shown once.
     */
    protected EditText priceEt;
    /**
     * Optional; with no listener set, both buttons do nothing.
     */
    private ClickListenerInterface clickListener;

    public ReviseDialog(Context context, String title, String price) {
        super(context);
        this.title = title;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; with density 2.0 the padding is 32 px on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        // A null price leaves out the price line entirely.
        if (price != null) {
            TextView priceTv = new TextView(context);
            priceTv.setText(price);
            root.addView(priceTv);
        }
        priceEt = new EditText(context);
        // Numeric keyboard with a decimal point; a minus sign is not enabled.
        priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEt.setHint("请输入新的价格");
        root.addView(priceEt);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        // Zero width with weight 1 gives each button half the row.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides whether to dismiss.
                if (clickListener != null) {
                    clickListener.doConfirm();
                }
            }
        });
    }

    /**
     * Protected so a subclass can change what cancel does; by default it only notifies the
     * listener.
     */
    protected void onCancelClick() {
        if (clickListener != null) {
            clickListener.doCancel();
        }
    }

    public void setClicklistener(ClickListenerInterface listener) {
        this.clickListener = listener;
    }

    /**
     * Returns an empty string before onCreate has run. Otherwise it returns the trimmed input
     * without checking that it is a valid number.
     */
    public String getDealPrice() {
        return priceEt == null ? "" : priceEt.getText().toString().trim();
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }
}
