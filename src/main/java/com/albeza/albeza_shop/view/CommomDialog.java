/*
 * Builds a confirm/cancel dialog through chained setters that only store values and apply them
 * when the dialog is created. On first show, onCreate does one of two things. It installs an
 * inflated custom view and hands it to the view callback, or it inflates the default layout and
 * copies the stored title, message, button texts, colours and visibilities into it. Button taps go
 * through onClick, which forwards to the listener and then dismisses. Values are applied only in
 * onCreate, so setters called after the first show do not change what is shown.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * 自定义Dialog
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    /**
     * Used to inflate a custom layout in setView; every constructor sets it before any setter can
     * run.
     */
    private Context mContext;
    private String title;
    private String content;
    private OnCommomDialogListener listener;
    private String positiveName;
    private String negativeName;
    private TextView titleTxt;//标题
    private TextView submitTxt;//确认按钮
    private TextView cancelTxt;//取消按钮
    private TextView contentTxt;//内容
    private int gravity = -1;//内容的对齐方式，-1 表示不设置
    private LinearLayout subBgLL;//按钮的背景
    private View customView = null;//自定义view
    private ContentViewListener viewListener;

    /**
     * Zero means unset for all three colours, so a colour whose int value is 0 is never applied
     * and the layout's own colour stays.
     */
    private int subBgColor = 0;
    private int positiveColor = 0;
    private int negativeColro = 0;
    private boolean positiveVisible=true;//默认可见
    private boolean negativeVisible=true;//默认可见
    private boolean titleVisible=true;//默认可见
    private View verticalLine;//分隔线

    public CommomDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Static entry point for chained setup, e.g. with(ctx).setTitle(t).setMessage(m).show(); it
     * behaves like the one-argument constructor.
     */
    public static CommomDialog with(Context context) {
        return new CommomDialog(context);
    }

    public CommomDialog(Context context, String content) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, String content, OnCommomDialogListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Overloads Dialog.setTitle for String arguments. The text is only stored and reaches the
     * screen through initView, so it has no effect when a custom view is used.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setMessage(String content) {
        this.content = content;
        return this;
    }

    /**
     * Takes Gravity flags for the message TextView; -1 means the layout's own gravity is left
     * untouched.
     */
    public CommomDialog setMessageGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CommomDialog setSubBg(int subBgColor) {
        this.subBgColor = subBgColor;
        return this;
    }

    public CommomDialog setPositiveColor(int positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public CommomDialog setNegativeColro(int negativeColro) {
        this.negativeColro = negativeColro;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }
    /**
     *标题的可见性
     */
    public CommomDialog setTitleVisible(boolean isTitleVisible){
        this.titleVisible=isTitleVisible;
        return this;
    }
    /**
     *积极按钮的可见性
     */
    public CommomDialog setPositiveVisible(boolean isPositiveVisible){
        this.positiveVisible=isPositiveVisible;
        return this;
    }
    /**
     *消极按钮的可见性
     */
    public CommomDialog setNegativeVisible(boolean isNegativeVisible){
        this.negativeVisible=isNegativeVisible;
        return this;
    }

    public CommomDialog setOnCommomDialogListener(OnCommomDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 自定义布局文件
     */
    public CommomDialog setView(int layoutResID) {
        // Inflates right away with no parent, so the root's layout params from the XML are not
        // kept. The view is installed later in onCreate and replaces the default layout, which
        // makes every text, colour and visibility setter irrelevant.
        customView = LayoutInflater.from(mContext).inflate(layoutResID, null);
        return this;
    }

    public CommomDialog setViewListener(ContentViewListener viewListener) {
        this.viewListener = viewListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the buttons or the back key dismiss the dialog; a tap outside its window does
        // nothing.
        setCanceledOnTouchOutside(false);
        if (null != customView) {
            setContentView(customView);
            // The callback runs after setContentView, so it can find and wire child views of the
            // custom layout. onClick is only registered on the default layout's buttons, so any
            // click handling for a custom view must be set up here.
            if (viewListener != null) {
                viewListener.onView(customView);
            }
        } else {
            setContentView(R.layout.dialog_commom);
            initView();
        }
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        verticalLine=findViewById(R.id.vertical_line_view);//分隔线
        subBgLL = (LinearLayout) findViewById(R.id.ll_layout_btn_bg);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        if (!titleVisible){
            titleTxt.setVisibility(View.GONE);
        }
        // One shared divider sits between the two buttons, so hiding either button hides it too.
        if (!positiveVisible){
            verticalLine.setVisibility(View.GONE);
            submitTxt.setVisibility(View.GONE);
        }
        if (!negativeVisible){
            verticalLine.setVisibility(View.GONE);
            cancelTxt.setVisibility(View.GONE);
        }

        if (gravity != -1) {
            contentTxt.setGravity(gravity);
        }

        if (subBgColor != 0) {
            subBgLL.setBackgroundColor(subBgColor);
        }

        if (positiveColor != 0) {
            submitTxt.setTextColor(positiveColor);
        }

        if (negativeColro != 0) {
            cancelTxt.setTextColor(negativeColro);
        }

        // Null or empty strings keep whatever text the default layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the default layout's submit and cancel views are registered. In both branches the
        // listener runs before dismiss, so it is called while the dialog is still showing.
        int id = v.getId();
        switch (id) {
            case R.id.submit:
                if (listener != null) {
                    listener.onPositiveClick(v);
                }
                dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onNegativeClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * 取消与确定按钮的回调
     */
    public interface OnCommomDialogListener {
        /**
         * Receives the tapped view; the dialog is dismissed right after either callback returns,
         * and also when no listener is set.
         */
        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }

    /**
     * 自定义布局回调
     */
    public interface ContentViewListener {

        void onView(View view);
    }
}
