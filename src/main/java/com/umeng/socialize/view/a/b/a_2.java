/*
 * Shows one bitmap from a list of frames in a square view. Calling a(index) chooses the frame and
 * posts a message to a Handler that invalidates the view, so onDraw repaints with that frame. The
 * Handler holds the view only through a weak reference.
 */
package com.umeng.socialize.view.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 帧动画效果，在当前View中所做的限制：
 * 
 * 1. 宽高是等长的
 */
public class a_2 extends View {


	/**
	 * 宽高是等长的
	 */
	private int size ;
	
	private List<Bitmap> frames;
	private RectF bounds;
	private int frameIndex = 0;
	/**
	 * @param size
	 *            宽高等值
	 * @param frames
	 *            帧图片
	 */
	public a_2(Context context, int size, List<Bitmap> frames) {
		super(context);
		this.size = size;
		this.bounds = new RectF(0, 0, size, size);
		this.frames = frames;
	}


	/**
	 * index must lie in 0..frames.size()-1 when the next draw runs, because onDraw reads
	 * frames.get(index) and nothing here checks it.
	 */
	public void a(int index ) {
		this.frameIndex = index; 
		this.handler.sendEmptyMessage(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored, so the view always measures size by size.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("23232","draw");
		
		// The frame is scaled into the square bounds, whatever the bitmap's own size.
		canvas.drawBitmap(frames.get(this.frameIndex), null, bounds, null);
	}
	
	/**
	 * Repaints go through this Handler rather than a direct invalidate() call.
	 */
	private Handler handler = new a_3(this);

	private static class a_3 extends Handler {
		/**
		 * The weak reference lets the view be collected while a message is still queued. A message
		 * that arrives after that does nothing.
		 */
		WeakReference<a_2> viewRef;

		public a_3(a_2 view) {
			viewRef = new WeakReference<a_2>(view);
		}

		public void handleMessage(Message msg) {
			a_2 view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		};
	}
}
