package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * 标签栏：每个标题一格，下方横线跟随ViewPager滑动；点标题切页
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    /**
     * The selected color is used for the underline and the current tab's text; the normal color is
     * used for the other tabs.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#56B9F0");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Paint linePaint = new Paint();
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;
    /**
     * Fractional page position from the ViewPager (1.5 means halfway between pages 1 and 2); it
     * places the underline.
     */
    private float offset;

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds the tabs from scratch. Each tab has an equal share of the width and switches the
     * pager to its index when tapped, if a pager is attached.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tv.setGravity(Gravity.CENTER);
            tv.setText(titles[i]);
            tv.setTextColor(COLOR_NORMAL);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, lp);
        }
    }

    /**
     * Registers a listener that moves the underline and recolours the tabs, forwarding all three
     * callbacks to pageChangeListener if one is set. It then jumps to position and draws its state
     * right away, without waiting for a pager callback.
     */
    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position plus positionOffset lets the underline slide smoothly between tabs
                // during a swipe.
                offset = position + positionOffset;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        pager.setCurrentItem(position);
        offset = position;
        highlight(position);
    }

    /**
     * Colors each tab by index. The cast works because setTitles adds only TextViews.
     */
    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no titles there is no tab width, so no underline is drawn.
        if (titles.length == 0) {
            return;
        }
        // With width 900 and three titles each tab is 300 wide. Offset 1.5 draws the line from 450
        // to 750.
        float tabWidth = getWidth() / (float) titles.length;
        // Raising the line by half its stroke keeps the thick line fully inside the bottom edge.
        float y = getHeight() - linePaint.getStrokeWidth() / 2;
        canvas.drawLine(offset * tabWidth, y, (offset + 1) * tabWidth, y, linePaint);
    }

    public interface PageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
