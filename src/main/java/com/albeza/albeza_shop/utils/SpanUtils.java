/*
 * Holds one pending piece of text and its style. Each append or create flushes that piece into a
 * shared builder and attaches its color, size and extra spans over exactly the characters it
 * added. It then clears the style so it does not carry over to the next piece. create returns the
 * builder field itself, so later appends change the text already returned.
 */
package com.albeza.albeza_shop.utils;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: append(text) starts a piece, and the set* calls after it
 * style that piece (the agreement texts of the privacy dialogs).
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text;
    private Integer foregroundColor;
    /**
     * -1 means no size was set; flush adds a size span only for values of 0 or more.
     */
    private int fontSizePx = -1;
    private Object[] spans;

    public SpanUtils append(CharSequence text) {
        flush();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        return this;
    }

    /** Text size of the piece, in sp when isSp, else in pixels. */
    public SpanUtils setFontSize(int size, boolean isSp) {
        // 14 sp at a scaledDensity of 2.75 is 38.5, and the + 0.5 before truncation rounds it to
        // 39 pixels.
        fontSizePx = isSp ? (int) (size * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f) : size;
        return this;
    }

    public SpanUtils setSpans(Object... spans) {
        this.spans = spans;
        return this;
    }

    public SpannableStringBuilder create() {
        flush();
        return builder;
    }

    private void flush() {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (foregroundColor != null) {
            // Exclusive-exclusive spans do not grow over text appended right after the piece.
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSizePx >= 0) {
            builder.setSpan(new AbsoluteSizeSpan(fontSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spans != null) {
            for (Object span : spans) {
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text = null;
        foregroundColor = null;
        fontSizePx = -1;
        spans = null;
    }
}
