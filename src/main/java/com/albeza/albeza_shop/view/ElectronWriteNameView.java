/*
 * A signature pad with two layers: finished strokes are painted into an offscreen bitmap when the
 * finger lifts, and the stroke in progress stays in a Path drawn over that bitmap in onDraw. Every
 * down and move event raises intNum, which isSignOk compares with MIN_POINTS. cleanSignStatus
 * resets both the counter and the bitmap.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * 电子签名板：手指书写留下笔迹；intNum记下笔画的点数，点数足够才算签好
 */
public class ElectronWriteNameView extends View {

    /** 笔迹至少这么多个点才算有效签名 */
    private static final int MIN_POINTS = 20;

    public int intNum = 0;

    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int backgroundColor = Color.WHITE;
    private float lastX, lastY;
    private MoreActionListener moreActionListener;

    public ElectronWriteNameView(Context context, int width, int height) {
        super(context);
        // The buffer keeps the size passed in, at least 1x1, because createBitmap rejects zero
        // dimensions.
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(backgroundColor);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // 6 dp wide, e.g. 18 px at density 3; round caps and joins keep the lines smooth.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDrawBackgroundColor(int color) {
        this.backgroundColor = color;
        // drawColor paints over the whole buffer, so an opaque colour also covers strokes already
        // drawn.
        bitmapCanvas.drawColor(color);
        invalidate();
    }

    public void setMoreActionListener(MoreActionListener listener) {
        this.moreActionListener = listener;
    }

    /** 清除笔迹 */
    public void cleanSignStatus() {
        intNum = 0;
        path.reset();
        bitmapCanvas.drawColor(backgroundColor);
        invalidate();
    }

    public boolean isSignOk() {
        return intNum >= MIN_POINTS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // A tap counts as one point; a down plus 19 moves reaches the 20 needed.
                intNum++;
                if (moreActionListener != null) {
                    moreActionListener.downCallBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves through the previous point to the midpoint between it and the current
                // one, which smooths the line.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                intNum++;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Commits the stroke into the bitmap, then clears the path so the stroke is not
                // drawn twice.
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }

    public interface MoreActionListener {
        void downCallBack();
    }
}
