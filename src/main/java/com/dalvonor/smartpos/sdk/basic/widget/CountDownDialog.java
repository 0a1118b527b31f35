package com.dalvonor.smartpos.sdk.basic.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import com.dalvonor.smartpos.sdk.R;

/**
 * A message with one confirm button that counts down and presses itself when the time is up,
 * so a result dialog never holds the flow.
 */
public class CountDownDialog {
    private static final int SECONDS = 5;

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private DialogInterface.OnClickListener positive;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positive = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Dialog create() {
            final String sure = context.getString(R.string.bill99_dialog_sure);
            final CountDownTimer[] timer = new CountDownTimer[1];
            builder.setPositiveButton(sure + "(" + SECONDS + ")", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    timer[0].cancel();
                    if (positive != null) {
                        positive.onClick(dialog, which);
                    }
                }
            });
            final AlertDialog dialog = builder.create();
            timer[0] = new CountDownTimer(SECONDS * 1000L, 1000L) {
                @Override
                public void onTick(long left) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null) {
                        button.setText(sure + "(" + (left + 999) / 1000 + ")");
                    }
                }

                @Override
                public void onFinish() {
                    if (dialog.isShowing()) {
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.performClick();
                        }
                    }
                }
            };
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    timer[0].start();
                }
            });
            return dialog;
        }
    }
}
