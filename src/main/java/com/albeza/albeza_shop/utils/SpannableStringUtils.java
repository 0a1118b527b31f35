/*
 * Wraps SpanUtils in a builder that starts with a first piece. setForegroundColor styles the
 * current piece, append begins the next one, and create returns the joined text.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * 分段设置样式的文字：getBuilder(context, 第一段)起头，每段的样式只作用于该段，append开新的一段
 */
public class SpannableStringUtils {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(text);
    }

    /** The pieces are put together by SpanUtils. */
    public static class Builder {
        private final SpanUtils pieces = new SpanUtils();

        private Builder(CharSequence text) {
            // Opening the first piece here lets setForegroundColor apply before any append.
            pieces.append(text);
        }

        public Builder setForegroundColor(int color) {
            pieces.setForegroundColor(color);
            return this;
        }

        public Builder append(CharSequence next) {
            pieces.append(next);
            return this;
        }

        public SpannableStringBuilder create() {
            return pieces.create();
        }
    }
}
