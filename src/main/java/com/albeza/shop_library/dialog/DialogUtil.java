/*
 * Each factory builds a new CustomDialog, fills in the title and message, binds the buttons and
 * returns the dialog. CustomDialog closes itself before it calls a button's listener, so none of
 * the listeners passed here needs to dismiss it. The shortest confirm overload takes its button
 * labels from the library's string resources. The progress dialog binds no buttons.
 */
package com.albeza.shop_library.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * Ready-made CustomDialogs. The one- and two-button dialogs are shown at once; the progress
 * dialog is shown by its caller.
 */
public class DialogUtil {

    /** Cancel and confirm buttons; confirm runs the listener. */
    public static CustomDialog getDoubleCustomDialog(Context context, String title, String message,
                                                     View.OnClickListener positiveListener) {
        // The left button gets the cancel label and no listener, and the right button gets the
        // confirm label.
        return getDoubleCustomDialog(context, title, message, context.getString(R.string.shoplib_dialog_cancel),
                context.getString(R.string.shoplib_dialog_confirm), positiveListener);
    }

    /** The right button runs the listener, the left one only closes the dialog. */
    public static CustomDialog getDoubleCustomDialog(Context context, String title, String message,
                                                     String leftText, String rightText,
                                                     View.OnClickListener positiveListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(title);
        dialog.setMessage(message);
        // A null listener still closes the dialog on click, because CustomDialog's button handler
        // dismisses before checking the listener.
        dialog.setNegativeButton(leftText, null);
        dialog.setPositiveButton(rightText, positiveListener);
        // The dialog is shown before it is returned, so the caller gets a visible dialog it can
        // dismiss later or keep.
        dialog.show();
        return dialog;
    }

    /** Title and button texts as string resources, with a listener for each button. */
    public static CustomDialog getDoubleCustomDialog(Context context, int titleRes, CharSequence message,
                                                     int leftTextRes, int rightTextRes,
                                                     View.OnClickListener leftListener,
                                                     View.OnClickListener rightListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(context.getString(titleRes));
        dialog.setMessage(message);
        // Either listener may be null; both buttons close the dialog either way.
        dialog.setNegativeButton(context.getString(leftTextRes), leftListener);
        dialog.setPositiveButton(context.getString(rightTextRes), rightListener);
        dialog.show();
        return dialog;
    }

    public static CustomDialog getSingleOneCustomDialog(Context context, String title, String message,
                                                        String buttonText, View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(title);
        dialog.setMessage(message);
        // setOneButton hides the negative button, so only the positive button remains and the
        // divider line stays hidden.
        dialog.setOneButton(buttonText, listener);
        dialog.show();
        return dialog;
    }

    public static CustomDialog getHorizontalProgressDialog(Context context) {
        return getHorizontalProgressDialog(context, null);
    }

    /** A dialog with a running horizontal progress bar and the text below it, no buttons. */
    public static CustomDialog getHorizontalProgressDialog(Context context, String text) {
        CustomDialog dialog = new CustomDialog(context);
        // A null title hides the title row, leaving only the progress content.
        dialog.setTitles(null);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Indeterminate, so the bar animates without a value and there is no progress to update.
        bar.setIndeterminate(true);
        content.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A null text adds no label, but an empty string still adds an empty TextView.
        if (text != null) {
            TextView textView = new TextView(context);
            textView.setText(text);
            content.addView(textView);
        }
        // setView clears the message area, so this content replaces the message text; with no
        // button bound, closing the dialog is left to the caller.
        dialog.setView(content);
        return dialog;
    }
}
