/*
 * Shows a fixed detection-timeout alert whose single close button notifies the registered
 * DialogCloseListener.
 */
package com.dormenix.livebodylibrary.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dormenix.livebodylibrary.R;

/**
 * 检测超时提示；关闭按钮交给 DialogCloseListener 处理
 */
public class TimeoutDialog extends DialogFragment {

    public interface DialogCloseListener {
        void onClose();
    }

    private DialogCloseListener closeListener;

    public void setOnCloseListener(DialogCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is not cancelable, so back presses and outside taps do nothing and the close
        // button is the only way out. The AlertDialog dismisses itself after that click.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_detect_timeout)
                .setMessage(R.string.dormenix_timeout_message)
                .setPositiveButton(R.string.dormenix_timeout_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the click only dismisses the dialog.
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                    }
                })
                .create();
    }
}
