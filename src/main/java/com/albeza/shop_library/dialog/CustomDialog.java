package com.albeza.shop_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * The app's alert dialog: a title, a message (or a view of the caller's) and up to two buttons.
 * A button first closes the dialog and then runs the caller's listener, so an empty listener
 * just closes it. The setters return the dialog so that calls can be chained.
 */
public class CustomDialog extends Dialog {

    private final TextView titleTv;
    private final LinearLayout messageGroup;
    private final TextView messageTv;
    private final Button negativeBtn;
    private final Button positiveBtn;
    private final View buttonLine;

    public CustomDialog(Context context) {
        this(context, R.style.shoplib_custom_dialog);
    }

    /** themeResId 0 takes the library's dialog style. */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId == 0 ? R.style.shoplib_custom_dialog : themeResId);
        // setContentView has to come first; before it the findViewById lookups below return null.
        setContentView(R.layout.shoplib_dialog_custom);
        titleTv = (TextView) findViewById(R.id.tv_dialog_title);
        messageGroup = (LinearLayout) findViewById(R.id.ll_dialog_message);
        messageTv = (TextView) findViewById(R.id.tv_dialog_message);
        negativeBtn = (Button) findViewById(R.id.btn_dialog_negative);
        positiveBtn = (Button) findViewById(R.id.btn_dialog_positive);
        buttonLine = findViewById(R.id.view_dialog_btn_line);
    }

    /** An empty title hides the title row. */
    public CustomDialog setTitles(String title) {
        titleTv.setText(title);
        // TextUtils.isEmpty counts null as empty, so both null and "" hide the title row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setTitles(String title, int gravity) {
        // Gravity is set before the text, so it applies to whatever title follows.
        titleTv.setGravity(gravity);
        return setTitles(title);
    }

    /** The message may carry clickable spans. */
    public CustomDialog setMessage(CharSequence message) {
        messageTv.setText(message);
        // Without LinkMovementMethod, clickable spans in the message do not respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public CustomDialog setMessage(int gravity, CharSequence message) {
        setMsgGravity(gravity);
        return setMessage(message);
    }

    /** textColor is a color value, not a resource id. */
    public CustomDialog setMessage(CharSequence message, int textColor) {
        messageTv.setTextColor(textColor);
        return setMessage(message);
    }

    public CustomDialog setMsgGravity(int gravity) {
        messageTv.setGravity(gravity);
        return this;
    }

    /** The area that holds the message, or the caller's view after setView. */
    public LinearLayout getMessageGroup() {
        return messageGroup;
    }

    /** Shows view instead of the message text. */
    public CustomDialog setView(View view) {
        // This replaces whatever the group held. A second call leaves only the last view.
        messageGroup.removeAllViews();
        messageGroup.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveBtn, text, listener);
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeBtn, text, listener);
        return this;
    }

    /** A single button across the whole width. */
    public CustomDialog setOneButton(String text, View.OnClickListener listener) {
        // The negative button is hidden before binding, so the divider check in bindButton sees
        // one button and hides the line.
        negativeBtn.setVisibility(View.GONE);
        bindButton(positiveBtn, text, listener);
        return this;
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so the listener may open
                // another dialog. A null listener only closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The divider shows only between two visible buttons. It is recomputed on every bind, so
        // the order of the setters does not matter.
        boolean both = negativeBtn.getVisibility() == View.VISIBLE
                && positiveBtn.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
