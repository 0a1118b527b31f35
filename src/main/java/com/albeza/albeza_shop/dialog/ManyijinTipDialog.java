/*
 * Shows a titled dialog whose body is a CommonWebView loading a URL. Views are inflated in the
 * constructor, so setTitle and setMsg work before show() triggers onCreate. onCreate sizes the
 * window and turns off back-key and outside-touch cancelling, leaving the close icon as the only
 * way out.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.CommonWebView;

public class ManyijinTipDialog extends Dialog {
    /**
     * DIALOG的主界面View
     */
    protected View _view;
    ImageView iv_close;
    CommonWebView tv_content;
    TextView txttitle;

    public ManyijinTipDialog(Context context) {
        super(context, R.style.dialog_sign_style);
        LayoutInflater mInflater = LayoutInflater.from(context);
        _view = mInflater.inflate(R.layout.dialog_manyijin_tip, null);
        // Looked up at construction time so the setters can reach them before the dialog is shown.
        iv_close = _view.findViewById(R.id.iv_close);
        txttitle = _view.findViewById(R.id.txt_title);
        tv_content = _view.findViewById(R.id.content);
        tv_content.setVerticalScrollBarEnabled(false);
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
        // Window size is a fraction of the display: on a 1080×1920 screen the dialog is 864×1344
        // pixels.
        lp.width = (int) (dw * 0.8f);
        lp.height = (int) (dh * 0.7f);
        getWindow().setAttributes(lp);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setTitle(String title) {
        // An empty or null title hides the title bar and gives the web view its own background
        // drawable.
        if(TextUtils.isEmpty(title)){
            txttitle.setVisibility(View.GONE);
            tv_content.setBackgroundResource(R.drawable.while_shape_bg);
        }else{
            txttitle.setVisibility(View.VISIBLE);
            txttitle.setText(title);
        }
    }

    public void setMsg(String msg){
        // The argument is passed to loadUrl, so it is loaded as an address rather than shown as
        // text.
        tv_content.loadUrl(msg);
    }
}
