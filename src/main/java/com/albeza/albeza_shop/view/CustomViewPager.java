/*
 * Sizes a ViewPager to its tallest attached child. Each child is measured with an unspecified
 * height, the largest result becomes an exact height spec, and the listener hears that height on
 * every measure pass.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随当前页内容而定的ViewPager，测得高度后通知监听者
 */
public class CustomViewPager extends ViewPager {

    private IGetViewHeightListener heightListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIGetViewHeight(IGetViewHeightListener listener) {
        this.heightListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height instead of being
            // clamped by the parent.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, or only zero-height ones, the original spec is kept and the listener
        // is not called.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            if (heightListener != null) {
                heightListener.getViewHeight(height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IGetViewHeightListener {
        void getViewHeight(int height);
    }
}
