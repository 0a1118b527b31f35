/*
 * EditText that reports each user edit as key events to a listener: deleted positions from
 * beforeTextChanged and inserted characters from onTextChanged. The caller uses these events to
 * keep its own record of the input. Text put in through setText is not reported, because a flag
 * silences the watcher for the length of that call.
 */
package com.albeza.albeza_shop.view.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 安全输入框：把用户的每次按键（输入的字符、删除的位置）报给OnSecuKeyEventListener，
 * 调用方据此另行记录真实输入；程序用setText填入的内容不报
 */
public class SecurityEditText extends EditText {

    private OnSecuKeyEventListener secuKeyEventListener;
    private boolean settingText;

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (settingText || secuKeyEventListener == null) {
                    return;
                }
                // 删除：从后往前逐个报出被删字符的位置（位置为删除前光标所在处）
                for (int i = start + count; i > start + Math.min(count, after); i--) {
                    secuKeyEventListener.onDeleteClick(KeyEvent.KEYCODE_DEL, i);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (settingText || secuKeyEventListener == null) {
                    return;
                }
                // Only characters beyond the replaced span are reported. Typing one character at
                // index 4 (before 0, count 1) reports s.charAt(4). Replacing one character with
                // three reports the last two.
                for (int i = start + Math.min(before, count); i < start + count; i++) {
                    char c = s.charAt(i);
                    secuKeyEventListener.onKeyRelValue(c, c);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        settingText = true;
        try {
            super.setText(text, type);
        } finally {
            settingText = false;
        }
    }

    /** 限制最大输入长度 */
    public void setFilter(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnSecuKeyEventListener(OnSecuKeyEventListener listener) {
        this.secuKeyEventListener = listener;
    }

    public interface OnSecuKeyEventListener {
        void onKeyRelValue(int primaryCode, char mchar);

        void onDeleteClick(int primaryCode, int mStartPos);
    }
}
