/*
 * Draws camera-style focus feedback on a transparent SurfaceView stacked above the other views.
 * drawDown stores the touch point and draws an enlarged square. drawUp starts a thread that
 * shrinks that square over five 100 ms frames and clears it about five seconds later.
 * drawFocusReault stops the animation and redraws the square in green or red. Each frame locks the
 * holder's canvas, wipes it with a CLEAR xfermode and posts it, and the drawing methods
 * synchronize on the view so that callers and the animation thread take turns on the canvas.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FocusView extends SurfaceView implements SurfaceHolder.Callback {
	protected SurfaceHolder sh;
	private Paint paint = new Paint();
	private Bitmap bitmap;
	private Paint linePaint;
	/**
	 * Number of shrink frames; it also divides both the width step and the stroke step.
	 */
	private int effectTime = 5;
	/**
	 * The square starts at this multiple of rectWidth and shrinks toward rectWidth.
	 */
	private float parseZoom = 1.5f;
	private PointF center = new PointF();
	/**
	 * Read by the animation loop before each frame and set by every stop path.
	 */
	private boolean interrupt = false;
	private Thread effectThread;
	private Context context;
	float fontHeight = 15; // 字符串的高度
	float fontTextSize = 26;
	float RATIO = 1.0f;
	private boolean canvasIsClear = false;
	private Paint textPaint ;

	public FocusView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores the context, registers the holder callback and sets up the
	 * paints that the drawing methods use.
	 */
	public FocusView(Context context, AttributeSet attri) {
		super(context, attri);
		this.context = context;
		// Scales the default 26 to the screen before textPaint is created, so that paint gets the
		// scaled size.
		fontTextSize = calcTextSize();
		// Converts 30 dp to pixels with rounding: a density of 2.0 gives 60.5, which becomes 60.
		rectWidth = (int) (30 * context.getResources().getDisplayMetrics().density  + 0.5f) ;
		// 获得SurfaceView的SurfaceHolder
		sh = this.getHolder();
		sh.addCallback(this);
		// 设置surfaceview透明
		sh.setFormat(PixelFormat.TRANSPARENT);
		// Together with the transparent format, this keeps cleared pixels see-through over the
		// views behind.
		this.setZOrderOnTop(true);
		paint.setColor(0x00000000);
		linePaint = new Paint();
		linePaint.setStrokeWidth(4);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.WHITE);
		linePaint.clearShadowLayer();
		paint.setAntiAlias(true);
		
		//for textPaint
		textPaint = new Paint();
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(fontTextSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		FontMetrics fm = textPaint.getFontMetrics();
		fontHeight = (fm.bottom - fm.top);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Half the side of the focus square, in pixels.
	 */
	private float rectWidth;

	public void setRectWidth(int rectDpiWidth) {
		rectWidth = (int) (rectDpiWidth * context.getResources()
				.getDisplayMetrics().density  + 0.5f) ;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBitmap(int res) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), res);
	}

	public void setCenter(PointF pf) {
		center = pf;
	}

	/**
	 * Works on a canvas the caller has already locked; the caller posts it.
	 */
	synchronized void clear(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT);
		Paint xfermodePaint = new Paint();
		xfermodePaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		canvas.drawPaint(xfermodePaint);
	}

	/**
	 * Locks, clears and posts a frame of its own, so a blank surface is shown before the next
	 * draw.
	 */
	synchronized void clearDraw() {
		Canvas canvas = sh.lockCanvas();
		if (canvas == null) {
			return;
		}
		Paint xfermodePaint = new Paint();
		xfermodePaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		canvas.drawPaint(xfermodePaint);
		xfermodePaint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC));
		canvas.drawColor(Color.TRANSPARENT);
		sh.unlockCanvasAndPost(canvas);
	}

	public void drawZoomRect(float zoomLevel) {
		synchronized (this) {
			clearDraw();
			// zoomLevel counts tenths above 1x: a value of 5 gives 1.5 and the label "1.5x".
			double d = zoomLevel / 10d;
			d++;

			PointF pf = new PointF(getWidth() / 2, getHeight() / 2);
			Canvas canvas = sh.lockCanvas();
			// This canvas is null-checked here, as in the other draw paths.
			if (canvas == null) {
				return;
			}
			clear(canvas);

			linePaint.setColor(Color.WHITE);
			String s = d + "x";
			textPaint.measureText(s);
			// The text starts at the horizontal middle, with its baseline one sixth of the way
			// down.
			canvas.drawText(s, pf.x, getHeight() / 6, textPaint);

			sh.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 矩形
	 * 
	 * @param x
	 * @param y
	 * @param width
	 */
	synchronized private void drawLine(float x, float y, float width,
			float stoke, int color) {
		Canvas canvas = sh.lockCanvas();
		if (canvas == null) {
			return;
		}
		clear(canvas);
		// x and y are the center: a bitmap is drawn centered there; otherwise a square with a
		// half-side of width is drawn.
		if (bitmap != null) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y
					- bitmap.getHeight() / 2, paint);
		} else {
			linePaint.setColor(color);
			linePaint.setStrokeWidth(stoke);
			canvas.drawRect(x - width, y - width, x + width, y + width,
					linePaint);
		}
		sh.unlockCanvasAndPost(canvas);
	}

	private float stepWidth = 0;

	private float startWidth;

	synchronized private void drawLine(float x, float y, float width) {
		drawLine(x, y, width, 4, Color.WHITE);
	}

	synchronized public void drawFocusReault(boolean result) {
		// Raising interrupt stops the animation loop at its next frame check. A center at or near
		// the origin means drawDown has not stored a point, so nothing is drawn.
		if (effectThread != null) {
			interrupt = true;
			Thread.interrupted();
			effectThread = null;
		}
		clearDraw();
		if (center.x <= 1 || center.y < 1)
			return;
		drawLine(center.x, center.y, rectWidth, 4, result ? Color.GREEN
				: Color.RED);
	}

	synchronized public void interruptMouseUp() {
		if (effectThread != null) {
			interrupt = true;
			Thread.interrupted();
			effectThread = null;
		}
		clearDraw();
	}

	synchronized public void drawDown(float x, float y) {
		clearDraw();
		center = new PointF(x, y);  
		drawLine(x, y, rectWidth * parseZoom);
	}

	synchronized public void drawUp(PointF pf) {
		clearDraw();
		pf = new PointF(pf.x, pf.y);
		// With a rectWidth of 60, startWidth is 90 and stepWidth is 6, so the frames use
		// half-sides of 90, 84, 78, 72 and 66.
		startWidth = rectWidth * parseZoom;
		stepWidth = (startWidth - rectWidth) / effectTime;
		// A running animation is told to stop and given 100 ms before the flag is reset for the
		// new thread.
		if (effectThread != null) {
			interrupt = true;
			Thread.interrupted();
			effectThread = null;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		interrupt = false;
		effectThread = new Thread(drawRect);
		effectThread.start();
	}
	private Runnable drawRect = new Runnable() {
		@Override
		public void run() {
			// The stroke drops by 1/effectTime each frame: 4, 3.8, 3.6, 3.4, 3.2.
			float step = (float) 1 / effectTime;
			for (int i = 0; i < effectTime; i++) {
				if (interrupt)
					break;
				clearDraw();
				drawLine(center.x, center.y, startWidth - stepWidth * i, 4f
						- i * step, Color.WHITE); // 对焦中框颜色
				sleep(100);
			}
			// Holds the last frame for about five seconds; interrupt is not checked here, so the
			// final clear still runs.
			for (int i = 5; i > 0; i--) {
				sleep(1000);
			}
			clearDraw();
		}
	};
	
	/**
	 * Scales against a 480×800 reference using the smaller ratio: 720×1280 gives min(1.5, 1.6) =
	 * 1.5, so 26 becomes 39.
	 */
	private int calcTextSize() {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		float rateWidth = (float) metric.widthPixels / 480;
		float rateHeight = (float) metric.heightPixels / 800;
		float rate = Math.min(rateWidth, rateHeight);
		return Math.round(fontTextSize * rate);
	}
	
	/**
	 * Logs an interruption and returns, so the calling loop goes on.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
