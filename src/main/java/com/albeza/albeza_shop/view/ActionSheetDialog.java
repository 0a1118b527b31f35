/*
 * Builds a full-width dialog anchored to the bottom of the screen, with a vertical list of text
 * rows that ends in a grey cancel row. builder() must run first, because it creates the layout and
 * dialog that every other method uses. addSheetItem then inserts rows above the cancel row, and
 * show() displays the sheet. A click on any row dismisses the dialog.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项单：若干选项加“取消”
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new layout and dialog and replaces the previous ones, so items added
     * before it are dropped.
     */
    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView cancel = item("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, because the platform
        // rejects window features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and MATCH_PARENT width pin the sheet to the bottom edge across the
            // whole screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param colorRes 文字颜色资源
     */
    public ActionSheetDialog addSheetItem(String text, int colorRes, final OnSheetItemClickListener listener) {
        // The index is the child count before insertion, and that count includes the cancel row,
        // so the first item reports 1, the second 2, and so on.
        final int which = content.getChildCount();
        TextView tv = item(text, context.getResources().getColor(colorRes));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                // The dialog closes after the listener runs, and also when no listener was given.
                dialog.dismiss();
            }
        });
        // 选项排在“取消”之前
        content.addView(tv, content.getChildCount() - 1);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Takes a resolved colour value, not a resource id; addSheetItem resolves its resource before
     * calling this.
     */
    private TextView item(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        // 48 dp in pixels, e.g. 96 px at density 2.
        int h = (int) (48 * context.getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        return tv;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
