/*
 * Builds and shows a custom failure dialog sized to the screen. The constructor only captures the
 * default display; builder() must run next, because it inflates the layout and creates the widgets
 * that setTitle, setContent and the listener setters write to. Those setters return this so calls
 * chain before show(). show, dismiss and isShowing check for a missing dialog, while the setters
 * do not.
 */
package com.welvarex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvarex.sdk.R;

public class WelvarexDetectFailDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private Button mBtnNeg;
    private Button mBtnPos;
    private Display mDisplay;

    public WelvarexDetectFailDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public WelvarexDetectFailDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.welvarex_dialog_liveness_detct_fail, null);
        // 获取自定义Dialog布局中的控件
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        mTxtTitle = (TextView) view.findViewById(R.id.dialog_title);
        mTxtContent = (TextView) view.findViewById(R.id.dialog_content);
        mBtnNeg = (Button) view.findViewById(R.id.dialog_cancel);
        mBtnPos = (Button) view.findViewById(R.id.dialog_ok);
        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(view);

        // 调整dialog背景大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (mDisplay.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        // The background layout gets 85 percent of the display width, e.g. 918 pixels on a
        // 1080-pixel display, with height wrapping its content.
        lLayout_bg.setLayoutParams(params);
        // Being cancelable lets the back key close the dialog without either button's listener
        // running.
        mDialog.setCancelable(true);
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public WelvarexDetectFailDialog setContent(String str) {
        // Empty or null text hides the content view rather than showing an empty line.
        if (!TextUtils.isEmpty(str)) {
            mTxtContent.setVisibility(View.VISIBLE);
            mTxtContent.setText(str);
        } else {
            mTxtContent.setVisibility(View.GONE);
        }
        return this;
    }

    public WelvarexDetectFailDialog setNegativeButtonClickListener(View.OnClickListener click) {
        // A null listener is ignored and leaves any earlier one in place; this class does not
        // dismiss the dialog on a click, so a listener must call dismiss if the dialog should
        // close.
        if (click != null) {
            mBtnNeg.setOnClickListener(click);
        }
        return this;
    }

    public WelvarexDetectFailDialog setPositiveButtonClickListener(View.OnClickListener click) {
        if (click != null) {
            mBtnPos.setOnClickListener(click);
        }
        return this;
    }

    public WelvarexDetectFailDialog setTitle(String str) {
        // Unlike setContent, empty text leaves the title's current visibility and text unchanged.
        if (!TextUtils.isEmpty(str)) {
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(str);
        }
        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
