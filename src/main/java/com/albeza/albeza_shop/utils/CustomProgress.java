/*
 * Provides a centred progress dialog with an animated spinner and an optional message, built from
 * a layout and a style. The static show() method creates, configures, displays and returns the
 * dialog in one call. The spinner animation starts from the window focus callback, and
 * setMessage() can change the text after the dialog has been shown.
 */
package com.albeza.albeza_shop.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on both focus gain and focus loss, and start() is called each time. The layout
        // must contain spinnerImageView with an AnimationDrawable background, otherwise the cast
        // or the call fails.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message changes nothing, so the previous text and visibility stay. The
        // view is made visible here because show() may have hidden it when it was first given no
        // message.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      OnCancelListener listener) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_custom);
        // With no initial message the view is set to GONE so it takes no space. A later call to
        // setMessage() makes it visible again.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        // Gravity is written straight into the live attributes object, and setAttributes() then
        // applies it together with the light 0.2 dim behind the dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
