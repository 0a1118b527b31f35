/*
 * Callback for a two-button dialog; each method receives the dialog that raised it.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.app.Dialog;

/**
 * 对话框按钮回调；content 是输入框的内容（没有输入框时为 null）
 */
public interface DialogEventCallBack {
    void eventOk(Dialog dialog, String content);

    void eventCancel(Dialog dialog);
}
