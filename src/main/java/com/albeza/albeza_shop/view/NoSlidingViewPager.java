/*
 * ViewPager whose swipe paging can be switched off. When switched off, it neither intercepts nor
 * handles touch, so children and parents still get the events.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的ViewPager
 */
public class NoSlidingViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes normally until setEnbleSliding(false) is called.
     */
    private boolean enableSliding = true;

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnbleSliding(boolean enable) {
        this.enableSliding = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, short-circuiting skips the superclass call entirely, so the pager never
        // starts a drag.
        return enableSliding && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSliding && super.onTouchEvent(ev);
    }
}
