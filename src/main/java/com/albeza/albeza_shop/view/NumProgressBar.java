/*
 * Horizontal progress bar that, after the normal bar is drawn, writes the integer percentage just
 * left of the filled edge. The text stays inside the bar's width.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，在进度末端写出百分数
 */
public class NumProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumProgressBar(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style attribute makes the bar
        // horizontal without a style in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math truncates: progress 45 of max 200 gives 4500/200 = 22, shown as "22%".
        // Using Math.max avoids dividing by zero when max is 0.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // x is the filled edge, capped so the text fits. At 400 px wide with 30 px text, 50% gives
        // min(200, 370) = 200 and 100% gives 370.
        float x = Math.min(getWidth() * getProgress() / (float) Math.max(getMax(), 1), getWidth() - bounds.width());
        float y = getHeight() / 2f - bounds.centerY();
        // The text ends at x, and its left edge never goes below 0.
        canvas.drawText(text, Math.max(x - bounds.width(), 0), y, textPaint);
    }
}
