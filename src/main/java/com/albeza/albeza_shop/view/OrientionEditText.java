/*
 * EditText whose text starts at the top-left corner instead of the vertical centre, with a
 * vertical scroll bar shown for long input.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 多行输入框：文字从左上角开始，可在内部滚动
 */
public class OrientionEditText extends EditText {

    public OrientionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        setVerticalScrollBarEnabled(true);
    }
}
