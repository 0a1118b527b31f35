/*
 * Captures a handwritten signature on a SurfaceView. Touch events add quadratic segments to one
 * shared Path. A render thread, started when the surface is created, redraws that path on white
 * about every 100 ms until the surface is destroyed. A stroke counts only if it moved more than 8
 * dp from its down point on either axis, and isSignature needs three such strokes.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albeza.shop_library.utils.ABPixelUtil;

public class ElectronWriteName extends SurfaceView implements
        android.view.SurfaceHolder.Callback, Runnable {

    Canvas canvas = null;
    Path path = null;
    Paint paint = null;
    /**
     * Counts the strokes that passed the 8 dp threshold; reset sets it back to 0.
     */
    int intNum = 0;
    /**
     * Last touch position, used as the control point of the next quadratic segment.
     */
    float posX = 0;
    float posY = 0;
    /**
     * Set true when the surface is created and false when it is destroyed; the render loop ends
     * after its current frame once it is false.
     */
    boolean isRunning = false;
    SurfaceHolder surfaceHolder = null;
    Context mContext;
    public static final int FLUSH_TIME = 100;
    float dis_x = 0, dis_y = 0, down_x = 0, down_y = 0;

    public ElectronWriteName(Context context) {
        super(context);
        mContext = context;
        init();
    }

    // 初始化各项设置
    private void init() {
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        canvas = new Canvas();
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);
    }

    @Override
    public void run() {

        while (isRunning) {
            long startTime = System.currentTimeMillis();
            synchronized (surfaceHolder) {
                // The canvas is null when the surface is gone; drawing is skipped then.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    onDraw();
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // Yields until more than FLUSH_TIME ms have passed since the frame started, which caps
            // redraws at about 10 per second; a frame that took longer moves straight on to the
            // next one.
            int TimeSpan = (int) (System.currentTimeMillis() - startTime);
            while (TimeSpan <= FLUSH_TIME) {
                TimeSpan = (int) (System.currentTimeMillis() - startTime);
                Thread.yield();
            }
        }
    }

    // 用于重新绘制画面
    private void onDraw() {
        // Clearing to white on every frame means the whole path is redrawn, so path.reset alone
        // erases the drawing on the next frame.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread starts on each surface creation, for example when the screen is shown
        // again.
        isRunning = true;
        Thread th = new Thread(this);
        th.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isRunning = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dis_x = 0;
                dis_y = 0;
                down_x = x;
                down_y = y;
                // posX and posY are set to this point after the switch, so the first move curves
                // from the down point using it as the control point.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(posX, posY, x, y);
                // Keeps the largest distance from the down point reached during the stroke rather
                // than the final offset, so a stroke that goes out and comes back still counts.
                if (Math.abs(x - down_x) > dis_x) dis_x = Math.abs(x - down_x);
                if (Math.abs(y - down_y) > dis_y) dis_y = Math.abs(y - down_y);
                break;
            case MotionEvent.ACTION_UP:
                // 8 dp is converted to pixels for this screen, and either axis exceeding it is
                // enough. For example, a stroke 20 px wide and 2 px tall counts when 8 dp is under
                // 20 px.
                if (dis_x > ABPixelUtil.dp2px(8.0F,mContext) || dis_y > ABPixelUtil.dp2px(8.0F,mContext)) {
                    intNum++;
                }
                break;
        }
        posX = x;
        posY = y;
        return true;
    }

    public boolean isSignature() {
        // True once three strokes have passed the threshold; two long strokes plus any number of
        // taps still give false.
        if (intNum >= 3)
            return true;
        else
            return false;
    }

    // 用户重新写
    public void reset() {
        // Clears the drawing and the counted strokes.
        path.reset();
        intNum = 0;
    }
}
