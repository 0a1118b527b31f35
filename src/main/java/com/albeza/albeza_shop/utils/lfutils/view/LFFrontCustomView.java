package com.albeza.albeza_shop.utils.lfutils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Overlay of the ID card front scan: dims the screen outside the camera frame and shows the
 * portrait guide icon at its place inside the frame.
 */
public class LFFrontCustomView extends View {
    /**
     * Values above 0 override the view's own size for the mask; 0 uses getWidth and getHeight.
     */
    public int screenWidth;
    public int screenHeight;

    private final Paint maskPaint = new Paint();
    private final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Rect apertureRect = new Rect();
    private Bitmap icon;
    private int iconLeft;
    private int iconTop;

    public LFFrontCustomView(Context context) {
        super(context);
        // Alpha 0x99 is 153/255, about 60% black.
        maskPaint.setColor(Color.parseColor("#99000000"));
    }

    public void setCameraApertureRect(Rect rect) {
        // Copied, so later changes to the caller's rect do not move the mask.
        apertureRect = new Rect(rect);
        invalidate();
    }

    /** The guide icon with its top left corner at (left, top). */
    public void refreshIcon(Bitmap icon, int left, int top) {
        this.icon = icon;
        this.iconLeft = left;
        this.iconTop = top;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = screenWidth > 0 ? screenWidth : getWidth();
        int height = screenHeight > 0 ? screenHeight : getHeight();
        // Four non-overlapping bands (above, below, left and right) dim the screen evenly and
        // leave the camera frame clear.
        canvas.drawRect(0, 0, width, apertureRect.top, maskPaint);
        canvas.drawRect(0, apertureRect.bottom, width, height, maskPaint);
        canvas.drawRect(0, apertureRect.top, apertureRect.left, apertureRect.bottom, maskPaint);
        canvas.drawRect(apertureRect.right, apertureRect.top, width, apertureRect.bottom, maskPaint);
        // A recycled bitmap is skipped, because drawing it would throw.
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, iconLeft, iconTop, iconPaint);
        }
    }
}
