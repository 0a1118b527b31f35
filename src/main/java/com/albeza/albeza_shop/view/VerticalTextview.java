/*
 * TextSwitcher that rotates through a list of single-line notices, sliding each one up and out as
 * the next comes in. A Runnable on the main-thread Handler advances currentId, sets the text and
 * reposts itself after stillTime while running is true. Taps report currentId to an item click
 * listener. Styling fields are read by makeView when the switcher creates its two TextViews.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告竖向轮播：每条停留一段时间后上滑换下一条，点击回报当前条目的下标
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Bound to the main looper so the rotation task can update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> textList = new ArrayList<>();
    /**
     * Milliseconds each notice stays before the next one slides in.
     */
    private long stillTime = 3000;
    /**
     * Size in sp, as TextView.setTextSize(float) interprets it.
     */
    private float textSize = 14;
    private int padding;
    private int textColor = Color.DKGRAY;
    /**
     * -1 means nothing has been shown yet since the last setTextList.
     */
    private int currentId = -1;
    private boolean running;
    private OnItemClickListener itemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Stopping or an empty list ends the chain of reposts.
            if (!running || textList.isEmpty()) {
                return;
            }
            // Wraps to the first item: with three notices, 2 becomes 0, and the first run turns -1
            // into 0.
            currentId = (currentId + 1) % textList.size();
            setText(textList.get(currentId));
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher calls makeView to create its two child TextViews, so the style fields must
        // be set before this or be reapplied later.
        setFactory(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports a tap when a notice is actually showing.
                if (itemClickListener != null && currentId >= 0 && currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextSize(textSize);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        return t;
    }

    /** 设置条目的字号(sp)、内边距(px)和颜色 */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextSize(textSize);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
        }
    }

    public void setAnimTime(long animDuration) {
        // The incoming notice starts one own height below and slides into place, while the
        // outgoing one slides up by its full height.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    public void setTextList(List<String> list) {
        textList.clear();
        // Makes its own copy of the list. Resetting currentId means the next tick shows the first
        // notice, without restarting the rotation.
        textList.addAll(list);
        currentId = -1;
    }

    public void startAutoScroll() {
        if (running) {
            return;
        }
        running = true;
        // Removing any pending task first ensures only one chain runs; post shows the next notice
        // right away instead of after stillTime.
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(scrollTask);
    }

    public boolean isRuning() {
        return running;
    }

    /** 当前显示条目的下标 */
    public int getVarIndexValue() {
        // Returns 0 before the first notice is shown, since currentId is -1 then.
        return Math.max(currentId, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
