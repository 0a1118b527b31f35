/*
 * Draws a square spinner: a rounded background, segmentCount stroked line segments whose colours
 * rotate with progress, and an optional text label. init builds the paints, measures the label,
 * sizes the background and asks com.umeng.socialize.view.a.a.a_2 for the segment geometry and the
 * colour table. Calling a(progress) stores the step and posts a Handler message that invalidates
 * the view. onDraw then shifts each segment's colour index by progress, so successive steps make
 * the colours move along the segments.
 */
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
	private int size;
	
	/**
	 * 是否显示文字，显示时需要增加元素宽高
	 */
	private boolean showLabel;
	/**
	 * 用于绘制所有元素使用
	 */
	private java.util.List<com.umeng.socialize.view.a.a.b> segments;
	
	/**
	 * 每个元素的颜色，通过透明度过度
	 */
	private int[] segmentColors;
	
	/**
	 * 当前进度
	 */
	private int progress;
	
	/**
	 * 元素的总个数
	 */
	private int segmentCount;
	/**
	 * The rounded background area. It is taller than size whenever label text and padding are
	 * present.
	 */
	private RectF backgroundBounds;
	private float cornerRadius;
	
	private String label;
	
	/**
	 * 内容区宽度，用于排列元素与居中文字
	 */
	private int contentWidth;
	
	/**
	 * Measured in init from the label's tight text bounds. This and labelHeight stay 0 when there
	 * is no text.
	 */
	private int labelWidth;
	
	private int labelHeight;

	private Paint backgroundPaint;

	private Paint segmentPaint;

	private Paint labelPaint;

	private int padding;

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
		// padding is stored before init because init sets it to 0 when there is no label text.
		this.padding = padding;
		init(size, bgColor, bgAlpha, cornerRadius, segmentWidth,
				segmentCount, segmentAlpha, segmentOuter, segmentInner,
				segmentColorS, segmentColorE, label, labelSize, labelColor,
				labelAlphat ,showLabel);
	}

	private void init(int size, int bgColor, float bgAlpha,
			float cornerRadius, int segmentWidth, int segmentCount,
			float segmentAlpha, float segmentOuter, float segmentInner,
			int segmentColorS, int segmentColorE, String label,
			float labelSize, int labelColor, float labelAlphat, boolean showLabel) {
		// The label is shown only when the text is non-empty and showLabel is true. Non-empty text
		// still sets labelHeight even when showLabel is false.
		this.showLabel = (label!=null && label.length() != 0 && showLabel);
		
		this.size = size;
		this.segmentCount = segmentCount;
		this.cornerRadius = cornerRadius;

		// 背景
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(bgColor);
		// Alpha fractions from 0 to 1 map to 0..255; for example, 0.5 gives (int) 127.5 = 127.
		backgroundPaint.setAlpha((int) (255f * bgAlpha));

		// 画线
		segmentPaint = new Paint();
		segmentPaint.setAntiAlias(true);
		segmentPaint.setStrokeWidth(segmentWidth);
		// Round caps give each segment a half-circle end as wide as the stroke.
		segmentPaint.setStrokeCap(Paint.Cap.ROUND);

		// 文本
		if (label != null && label.length() != 0) {
			this.label = label;
			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setColor(labelColor);
			labelPaint.setAlpha((int) (255f * labelAlphat));
			labelPaint.setTextSize(labelSize);
			
			Rect bounds = new Rect();
			labelPaint.getTextBounds(label, 0, label.length(), bounds);
			// Width and height come from the glyph bounds of this exact text, not from font
			// metrics.
			this.labelHeight = bounds.bottom - bounds.top;
			this.labelWidth = bounds.right - bounds.left;
		}else{
			// With no text, labelHeight is 0 and padding becomes 0, so neither the background nor
			// the measured size adds space.
			this.padding = 0;
		}

		if(this.showLabel){
			//补齐文本大小到尺寸中
			this.backgroundBounds = new RectF(0, 0, size + labelHeight + padding, size + labelHeight + padding);
			// Example: size 100, labelHeight 20 and padding 10 give a 130 by 130 background and a
			// contentWidth of 130.
			this.contentWidth = size + labelHeight + padding ;
		}else{
			// Text given but showLabel false: the width stays size while the height still adds
			// labelHeight and padding, so the same example gives 100 by 130.
			this.backgroundBounds = new RectF(0, 0, size, size +  labelHeight + padding);
			this.contentWidth = size ;
		}

		// The outer and inner extents passed below are size times the ratios, truncated to int;
		// size 100 with segmentOuter 0.45 gives 45.
		com.umeng.socialize.view.a.a.a_2 generator = new com.umeng.socialize.view.a.a.a_2(
				segmentCount);
		// Segments are laid out across the content width, so they stay centred when the text
		// widens the view.
		this.segments = generator.a(size,
				(int) (size * segmentOuter), (int) (size * segmentInner),
				segmentCount, contentWidth);
		
		
		// Builds the colour table from the start colour, end colour, segmentCount and a 0..255
		// alpha. onDraw indexes it with values 0..segmentCount-1.
		this.segmentColors = generator.a(segmentColorS, segmentColorE, segmentCount,(int)(255f * segmentAlpha));
		
	}

	/**
	 * progress is used only as (progress + index) % segmentCount, so values that differ by
	 * segmentCount draw the same.
	 */
	public void a(int progress) {
		this.progress = progress;
		this.handler.sendEmptyMessage(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(showLabel){
			// This must match the sizes of backgroundBounds in init(...), or the background would be
			// clipped or leave gaps.
			setMeasuredDimension(size + labelHeight + padding, size + labelHeight + padding);
		}else{
			setMeasuredDimension(size, size + labelHeight + padding);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The background is drawn first so the segments and text paint over it.
		canvas.drawRoundRect(this.backgroundBounds, cornerRadius, cornerRadius, backgroundPaint);

		for (int index = 0; index < segmentCount; index++) {

			com.umeng.socialize.view.a.a.b segment = this.segments.get(index);
			// With 8 segments and progress 3, segment 0 takes colour 3 and segment 5 takes colour
			// 0. Each step up moves every colour to the previous segment.
			int pos = (progress + index) % segmentCount;
			segmentPaint.setColor(this.segmentColors[pos]);
			canvas.drawLine(segment.a(), segment.b(), segment.c(), segment.d(), segmentPaint);
		}
		
		if(showLabel){
			// The text is centred in contentWidth with its baseline at y = size, using integer
			// division; contentWidth 130 and labelWidth 41 give x = 65 - 20 = 45.
			canvas.drawText(label, contentWidth/2 - labelWidth/2,size,labelPaint);
		}
	}

	/**
	 * Repaints go through this Handler, which keeps the view only weakly so a pending message does
	 * not hold it.
	 */
	private Handler handler = new a_2(this);

	private static class a_2 extends Handler {
		WeakReference<b> viewRef;

		public a_2(b view) {
			viewRef = new WeakReference<b>(view);
		}

		public void handleMessage(android.os.Message msg) {

			// If the view has already been collected, the message is dropped.
			b view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		};
	}

}
