package com.umeng.socialize.view.a.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 带文字的环形进棒条
 */
public final class b extends View {
	
	/**
	 * 进棒条是正方形
	 */
	private int a;
	
	/**
	 * 是否显示文字，显示时需要增加元素宽高
	 */
	private boolean q;
	/**
	 * 用于绘制所有元素使用
	 */
	private java.util.List<com.umeng.socialize.view.a.a.b> i;
	
	/**
	 * 每个元素的颜色，通过透明度过度
	 */
	private int[] j;
	
	/**
	 * 当前进度
	 */
	private int l;
	
	/**
	 * 元素的总个数
	 */
	private int c;
	private RectF e;
	private float d;
	
	private String m;
	
	/**
	 * 内容区宽度，用于排列元素与居中文字
	 */
	private int b;
	
	private int o;
	
	private int n;

	private Paint f;

	private Paint g;

	private Paint h;

	private int p;

	/**
	 * @param size
	 *            总尺寸，宽高一样
	 * @param bgColor
	 *            背景颜色
	 * @param bgAlpha
	 *            背景透明度
	 * @param cornerRadius
	 *            背景圆角度
	 * @param segmentWidth
	 *            元素宽度
	 * @param segmentCount
	 *            元素个数
	 * @param segmentOuter
	 *            元素外切比率
	 * @param segmentInner
	 *            元素内切比率
	 * @param segmentColorS
	 *            元素起始颜色
	 * @param segmentColorE
	 *            元素结束颜色
	 * @param segmentAlpha
	 *            元素透明度
	 * @param label
	 *            文本
	 * @param labelSize
	 *            文本大小
	 * @param labelColor
	 *            文本颜色
	 * @param labelAlphat
	 *            文本透明度
	 * @param padding
	 *            文本与元素的物理距离 
	 * @param showLabel
	 *            给了文字内容但是此处为false也不显示文字与padding
	 */
	public b(Context context, int size, int bgColor,
			float bgAlpha, float cornerRadius, int segmentWidth,
			int segmentCount, float segmentAlpha, float segmentOuter,
			float segmentInner, int segmentColorS, int segmentColorE,
			String label, float labelSize, int labelColor, float labelAlphat,
			int padding ,boolean showLabel) {
		super(context);
		this.p = padding;
		a(size, bgColor, bgAlpha, cornerRadius, segmentWidth,
				segmentCount, segmentAlpha, segmentOuter, segmentInner,
				segmentColorS, segmentColorE, label, labelSize, labelColor,
				labelAlphat ,showLabel);
	}

	private void a(int size, int bgColor, float bgAlpha,
			float cornerRadius, int segmentWidth, int segmentCount,
			float segmentAlpha, float segmentOuter, float segmentInner,
			int segmentColorS, int segmentColorE, String label,
			float labelSize, int labelColor, float labelAlphat, boolean showLabel) {
		// Text is shown only when the label is non-empty and showLabel is true.
		this.q = (label!=null && label.length() != 0 && showLabel);
		
		this.a = size;
		this.c = segmentCount;
		this.d = cornerRadius;

		// 背景
		f = new Paint();
		f.setAntiAlias(true);
		f.setColor(bgColor);
		f.setAlpha((int) (255f * bgAlpha));

		// 画线
		g = new Paint();
		g.setAntiAlias(true);
		g.setStrokeWidth(segmentWidth);
		g.setStrokeCap(Paint.Cap.ROUND);

		// 文本
		if (label != null && label.length() != 0) {
			this.m = label;
			h = new Paint();
			h.setAntiAlias(true);
			h.setColor(labelColor);
			h.setAlpha((int) (255f * labelAlphat));
			h.setTextSize(labelSize);
			
			Rect bounds = new Rect();
			h.getTextBounds(label, 0, label.length(), bounds);
			this.n = bounds.bottom - bounds.top;
			this.o = bounds.right - bounds.left;
		}else{
			// Without a label, padding is dropped, so no extra space is reserved.
			this.p = 0;
		}

		// With text shown, the area grows to a square. For example, size 100, text height 20 and
		// padding 10 give 130 by 130. Otherwise the width stays at size and only the height grows.
		if(q){
			//补齐文本大小到尺寸中
			this.e = new RectF(0, 0, size + n + p, size + n + p);
			this.b = size + n + p ;
		}else{
			this.e = new RectF(0, 0, size, size +  n + p);
			this.b = size ;
		}

		com.umeng.socialize.view.a.a.a_2 generator = new com.umeng.socialize.view.a.a.a_2(
				segmentCount);
		// Segments are laid out across the content width b, so they stay centred when the text
		// widens the view.
		this.i = generator.a(size,
				(int) (size * segmentOuter), (int) (size * segmentInner),
				segmentCount, b);
		
		
		// One colour per segment, blended from the start colour to the end colour with a shared
		// alpha.
		this.j = generator.a(segmentColorS, segmentColorE, segmentCount,(int)(255f * segmentAlpha));
		
	}

	public void a(int progress) {
		this.l = progress;
		this.k.sendEmptyMessage(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(q){
			// This must match the sizes of e in a(...), or the background would be clipped or
			// leave gaps.
			setMeasuredDimension(a + n + p, a + n + p);
		}else{
			setMeasuredDimension(a, a + n + p);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawRoundRect(this.e, d, d, f);

		for (int index = 0; index < c; index++) {

			com.umeng.socialize.view.a.a.b segment = this.i.get(index);
			// Shifting the colour index by the progress makes the pattern rotate. For example,
			// with 12 segments and progress 3, segment 10 uses colour 1.
			int pos = (l + index) % c;
			g.setColor(this.j[pos]);
			canvas.drawLine(segment.a(), segment.b(), segment.c(), segment.d(), g);
		}
		
		if(q){
			// The text is centred horizontally in the content width, with its baseline at y =
			// size, just below the ring.
			canvas.drawText(m, b/2 - o/2,a,h);
		}
	}

	/**
	 * Progress updates reach onDraw through this handler.
	 */
	private Handler k = new a_2(this);

	private static class a_2 extends Handler {
		WeakReference<b> a;

		public a_2(b view) {
			a = new WeakReference<b>(view);
		}

		public void handleMessage(android.os.Message msg) {

			b view = a.get();
			if (view != null) {
				view.invalidate();
			}
		};
	}

}
