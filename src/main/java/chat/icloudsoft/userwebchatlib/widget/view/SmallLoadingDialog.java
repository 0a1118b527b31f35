/*
 * A plain dialog whose whole content is a ProgressBar; setCancelable(true) lets the back key
 * dismiss it.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 小的加载中对话框
 */
public class SmallLoadingDialog extends Dialog {
    public SmallLoadingDialog(Context context) {
        super(context);
        setCancelable(true);
        setContentView(new ProgressBar(context));
    }
}
