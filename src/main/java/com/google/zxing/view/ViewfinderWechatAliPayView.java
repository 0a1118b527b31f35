/*
 * Redraws itself without pause: each onDraw ends by scheduling a redraw of the framing square 20
 * ms later, which moves the scan line. The square comes from CameraManager, so this view and the
 * decoder share one rectangle. Result points arrive from the decode thread and are swapped out
 * under the view's lock on each draw, so each point is shown for one frame. The text setters and
 * drawViewfinder invalidate the whole view.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.google.zxing.ResultPoint;
import com.google.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan overlay of the cashier's code scan: dims the screen outside the framing square, draws
 * its corners and a moving scan line, shows the points where a code is being found, and writes
 * the title and amount above the square and a hint below it.
 */
public final class ViewfinderWechatAliPayView extends View {
    /**
     * Delay between animation frames, about 50 redraws a second.
     */
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Pixels the scan line moves per frame; at a 20 ms delay that is about 300 px a second.
     */
    private static final int LINE_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final int pointColor;
    private final int textColor;
    private final float density;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();
    /**
     * -1 lies above any frame top, so the next draw restarts the line at the top of the square.
     */
    private int laserTop = -1;

    private String strTitle = "";
    private String strMoney = "";
    private String strMsg = "";

    public ViewfinderWechatAliPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        frameColor = getResources().getColor(R.color.viewfinder_frame);
        laserColor = getResources().getColor(R.color.viewfinder_laser);
        pointColor = getResources().getColor(R.color.possible_result_points);
        textColor = getResources().getColor(R.color.viewfinder_text);
        density = getResources().getDisplayMetrics().density;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
        invalidate();
    }

    public void setStrMoney(String strMoney) {
        this.strMoney = strMoney;
        invalidate();
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
        invalidate();
    }

    /** Starts drawing afresh (a new scan round). */
    public void drawViewfinder() {
        laserTop = -1;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Called from the decode thread; this lock pairs with the swap in onDraw.
        synchronized (this) {
            possibleResultPoints.add(point);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until CameraManager.init has run.
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Four rectangles mask everything outside the square: full-width bands above and below it,
        // and side strips at the square's height.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Each corner gets an L of two bars, 20 dp long and 4 dp thick; at density 3 that is 60 by
        // 12 px.
        int corner = (int) (20 * density);
        int thick = (int) (4 * density);
        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Sends the line back to the top once it would reach the bottom corner bars, and on the
        // first draw when laserTop is -1. Example: top 300, bottom 900, density 3 gives thick 12,
        // so at 888 or more the line restarts at 300 and is drawn at 306.
        if (laserTop < frame.top || laserTop >= frame.bottom - thick) {
            laserTop = frame.top;
        }
        laserTop += LINE_STEP;
        paint.setColor(laserColor);
        canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2 * density, paint);

        List<ResultPoint> points;
        // Takes the pending list and installs a fresh one, so drawing does not hold the lock and
        // each point is shown for one frame only.
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<>();
        }
        paint.setColor(pointColor);
        for (ResultPoint point : points) {
            // Points are placed relative to the square's top-left corner, with no scaling between
            // image and screen pixels.
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3 * density, paint);
        }

        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        // The amount's baseline sits 20 dp above the square, the title 32 dp above that, and the
        // hint 32 dp below the square; the amount is 24 sp, the other two 15 sp.
        float moneyBaseline = frame.top - 20 * density;
        canvas.drawText(strMsg, width / 2f, frame.bottom + 32 * density, paint);
        canvas.drawText(strTitle, width / 2f, moneyBaseline - 32 * density, paint);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        canvas.drawText(strMoney, width / 2f, moneyBaseline, paint);

        // Only the square is invalidated for the animation; the mask and texts outside it are
        // redrawn when a setter or drawViewfinder invalidates the whole view.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
