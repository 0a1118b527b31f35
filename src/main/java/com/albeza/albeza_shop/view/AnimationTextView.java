/*
 * Counts the displayed text from 0 up to a target over one second with a ValueAnimator, and
 * formats every frame with two decimals.
 */
package com.albeza.albeza_shop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 金额滚动显示：从0增长到目标值，保留两位小数
 */
public class AnimationTextView extends TextView {

    private static final long DURATION = 1000;

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAnimation(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated float is shown with two decimals, e.g. 12.5 shows as 12.50; a
                // negative target counts down from 0.
                setText(String.format("%.2f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
