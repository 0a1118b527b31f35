/*
 * Shows a fixed, non-cancelable message dialog built through its Builder. build() inflates the
 * layout and sets the text at once. show() and dismiss() then only toggle visibility, each
 * skipping the call when the dialog is already in the wanted state.
 */
package com.dalvonor.smartpos.sdk.basic.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvonor.smartpos.sdk.R;

public class WarningDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mMsgTextView;
    private int mMsgResId;

    private WarningDialog(Builder builder) {
        mContext = builder.context;
        mMsgResId = builder.msgResId;

        create();
    }

    private void create() {
        mDialog = new Dialog(mContext, R.style.bill99_custom_dialog_style);
        View v = LayoutInflater.from(mContext).inflate(R.layout.bill99_warning_dialog, null);
        mDialog.setContentView(v);
        mMsgTextView = (TextView) mDialog.findViewById(R.id.bill99_warning_text);
        // A zero id, the Builder default, keeps whatever text the layout itself holds.
        if (mMsgResId != 0) {
            mMsgTextView.setText(mContext.getString(mMsgResId));
        }
        mDialog.setCancelable(false);
    }


    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public void show() {
        // Unlike the timer dialog, no owner Activity is checked before showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public static class Builder {
        private Context context = null;
        private int msgResId = 0;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder message(int msgResId) {
            this.msgResId = msgResId;
            return this;
        }

        public WarningDialog build() {
            return new WarningDialog(this);
        }
    }
}
