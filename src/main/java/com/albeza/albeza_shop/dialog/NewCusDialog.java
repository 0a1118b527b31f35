/*
 * Provides a centred confirm dialog with title, content, cancel and ok text views that callers
 * fill in through getters. The layout is inflated and its views looked up in the constructor, so
 * callers can set text and attach an ok handler before showing it. onCreate fixes the width at 60%
 * of the screen, disables cancelling and wires only the cancel button.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class NewCusDialog extends Dialog {
    /**
     * DIALOG的主界面View
     */
    protected View _view;
    private Context mContext;
    TextView title, content, cancel, ok;

    public NewCusDialog(Context context) {
        super(context, R.style.dialog_sign_style);
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        _view = mInflater.inflate(R.layout.dialog_center_confirm, null);

        title = _view.findViewById(R.id.title);
        content = _view.findViewById(R.id.content);
        cancel = _view.findViewById(R.id.cancel);
        ok = _view.findViewById(R.id.ok);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);//如果设置false后则无法取消了
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int dw = d.widthPixels;
        int dh = d.heightPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is set; 1080 pixels wide gives 648, and the height stays as the layout
        // and theme decide.
        lp.width = (int) (dw * 0.6f);
        getWindow().setAttributes(lp);

        initEvent();

    }

    /**
     * Only cancel gets a handler here; the ok view has no listener unless the caller adds one
     * through getOk().
     */
    private void initEvent() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The getters return the live views, so text or listeners set on them change the dialog
     * directly.
     */
    public TextView getTitle() {
        return title;
    }

    public TextView getContent() {
        return content;
    }

    public TextView getCancel() {
        return cancel;
    }

    public TextView getOk() {
        return ok;
    }
}
