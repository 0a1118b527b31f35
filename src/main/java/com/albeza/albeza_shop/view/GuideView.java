/*
 * Full-screen dimming overlay that cuts a transparent circle over a target view and can place a
 * hint view beside it. The Builder fills in the fields of one instance. show() reads the target's
 * window position, positions the hint, and adds the overlay to the activity's decor view. onDraw
 * paints the dim layer with the hole, and hide() detaches the overlay and drops its children so it
 * can be shown again.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 新手引导：整屏蒙层，在目标控件处挖出高亮圆，提示布局摆在指定方位
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        LEFT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR
    }

    private View targetView;
    private View customGuideView;
    private int radius;
    /**
     * ARGB color: black with alpha 0xb2 out of 0xff, so the page stays faintly visible under the
     * dim layer.
     */
    private int bgColor = 0xb2000000;
    private Direction direction = Direction.LEFT_BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * Centre of the target in window coordinates, filled in by show() and read by onDraw.
     */
    private final int[] center = new int[2];
    /**
     * Guards show() so the overlay is never added to the decor view twice; hide() clears it.
     */
    private boolean shown;

    /**
     * ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed for the hole to be
     * painted. The empty click listener makes the overlay consume taps.
     */
    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点在蒙层上不穿透到下面的页面
            }
        });
    }

    public void show() {
        // Does nothing if already shown, if no target is set, or if the context is not an
        // Activity, because the decor view is reached through the Activity's window below.
        if (shown || targetView == null || !(getContext() instanceof Activity)) {
            return;
        }
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        // Uses the target's current size and window position, so call show() after the target has
        // been laid out.
        center[0] = loc[0] + targetView.getWidth() / 2;
        center[1] = loc[1] + targetView.getHeight() / 2;
        if (customGuideView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LEFT_BOTTOM：提示在高亮区左下方，右边与高亮区中心对齐
            lp.topMargin = center[1] + radius;
            // The right margin ends the hint at the highlight's centre x. For example, on a 1080
            // px wide screen with the centre at x=900, the margin is 180 and the hint's right edge
            // sits at 900. Clamped so it never goes negative.
            lp.rightMargin = Math.max(0, getResources().getDisplayMetrics().widthPixels - center[0]);
            lp.addRule(ALIGN_PARENT_RIGHT);
            // A view can have only one parent, so the hint is detached from any previous one;
            // otherwise addView would throw.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            addView(customGuideView, lp);
        }
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        // MATCH_PARENT in the decor FrameLayout makes the overlay cover the whole window, above
        // the activity's content.
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shown = true;
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Removing the hint here lets the next show() re-add it without a parent conflict.
        removeAllViews();
        shown = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The dim layer is drawn into an offscreen bitmap so the CLEAR circle erases only the
        // overlay's own pixels. This leaves a transparent hole instead of clearing what is under
        // the view.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);
        temp.drawColor(bgColor);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clear.setColor(Color.TRANSPARENT);
        int[] self = new int[2];
        // Converts the target centre from window coordinates into this view's own coordinates
        // before cutting the circle.
        getLocationInWindow(self);
        temp.drawCircle(center[0] - self[0], center[1] - self[1], radius, clear);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }

    /**
     * Each setter writes straight into the single GuideView created by newInstance; build()
     * returns that same instance.
     */
    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
