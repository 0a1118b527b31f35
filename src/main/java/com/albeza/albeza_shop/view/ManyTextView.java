/*
 * TextView with its vertical scroll bar turned on, so content scrolled by a movement method shows
 * its position.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文字显示控件（内容超出时由调用方设置的ScrollingMovementMethod滚动）
 */
public class ManyTextView extends TextView {

    public ManyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(true);
    }
}
