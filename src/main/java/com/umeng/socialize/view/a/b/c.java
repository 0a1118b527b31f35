/*
 * Draws a square progress view: a rounded background, a ring outline and a pie wedge that grows
 * clockwise from the top as sweep increases. The constructor computes the bounds and paints once
 * from size and the ratios. a(sweep) stores the angle and posts a Handler message that invalidates
 * the view, so onDraw repaints with the new wedge.
 */
package com.umeng.socialize.view.a.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 环形扇面进度条
 */
public final class c extends View {
	
	/**
	 * @param context
	 * @param size
	 *            视图从直径
	 * @param backgroundColor
	 *            最外侧背景色
	 * @param backgrundAlpha
	 *            最外侧背景色透明度
	 * @param cornerRadius
	 *            最外侧背景色圆角度
	 * @param innerRatio
	 *            里侧圆环外切半径
	 * @param ringRatio
	 *            里环宽度
	 * @param ringWidth
	 *            里环线段宽度
	 * @param ringColor
	 *            里环颜色
	 * @param ringAlpha
	 *            里环透明色
	 * @param arcColor
	 *            进度颜色
	 * @param arcAlpha
	 *            进度透明度
	 */
	public c(Context context, int size, int backgroundColor,
			float backgrundAlpha, float cornerRadius, float innerRatio,
			float ringRatio, int ringWidth, int ringColor, float ringAlpha,
			int arcColor, float arcAlpha) {
		super(context);
		this.size = size;
		this.cornerRadius = cornerRadius;
		this.innerRatio = innerRatio;
		
		this.backgroundBounds = new RectF(0, 0, size , size);
		
		// outer is the total inset, split in half on each side. For example, size 200 with
		// innerRatio 0.2 and ringRatio 0.1 gives 60, so arcBounds runs from 30 to 170.
		float outer = (innerRatio + ringRatio) * size;
		this.arcBounds = new RectF(outer/2, outer/2, size - outer/2 , size  -outer/2);
		
		//背景色
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAlpha((int)(255f * backgrundAlpha));
		
		
		//环形
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(ringWidth);
		ringPaint.setColor(ringColor);
		ringPaint.setAlpha((int)(255f * ringAlpha));
		// Stroke style leaves the circle as an outline only. arcPaint keeps the default fill, so
		// the wedge is solid.
		ringPaint.setStyle(Paint.Style.STROKE);
		
		// 扇面
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(arcColor);
		arcPaint.setAlpha((int)(255f * arcAlpha));
		
	}


	private int size;
	private float cornerRadius;
	private RectF backgroundBounds;
	private Paint backgroundPaint;
	private Paint ringPaint;
	private Paint arcPaint;
	private float innerRatio;
	private RectF arcBounds;
	private float sweep;

	/**
	 * sweep is in degrees, counted clockwise from the top, so 90 fills a quarter and 360 the whole
	 * disc.
	 */
	public void a(float sweep) {
		this.sweep = sweep;
		this.handler.sendEmptyMessage(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layers are drawn in order: the background, then a circle of radius (1 - innerRatio)
		// * size / 2 around the centre, then the wedge from -90 degrees inside arcBounds. With the
		// example above, the ring radius is 80 and the wedge radius is 70.
		canvas.drawRoundRect(this.backgroundBounds, cornerRadius, cornerRadius, backgroundPaint);
		//绘制环形
		canvas.drawCircle(size / 2, size / 2, (1 - innerRatio) * size / 2, ringPaint);
		
		Log.d("23232", "--" + sweep);
		
		// 绘制扇面
		canvas.drawArc(arcBounds, -90, sweep, true, arcPaint);
	}

	/**
	 * Repaints go through this Handler, which holds the view only weakly so a queued message does
	 * not keep it alive.
	 */
	private Handler handler = new a_2(this);

	private static class a_2 extends Handler {
		WeakReference<c> viewRef;

		public a_2(c view) {
			viewRef = new WeakReference<c>(view);
		}

		public void handleMessage(android.os.Message msg) {

			c view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		};
	}
}
