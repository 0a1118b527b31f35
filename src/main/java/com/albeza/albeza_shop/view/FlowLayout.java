/*
 * Arranges children left to right and starts a new row when the next child plus its horizontal
 * margins would pass the available width. onMeasure measures every child, then walks the counted
 * children to find the widest row and the sum of row heights, and uses these as its own size.
 * onLayout repeats the same wrapping walk over all children to place them. Every child must carry
 * MarginLayoutParams, which generateLayoutParams supplies for children inflated from XML.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，超出宽度时换行.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Caps how many children count toward the measured size; zero or a value not below the child
	 * count means every child counts.
	 */
	private int maxSize = 0;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMaxSize() {
		return this.maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Both onMeasure and onLayout cast each child's params to MarginLayoutParams, so XML children
	 * must get this type here.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attr) {
		return new MarginLayoutParams(getContext(), attr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int width = 0;
		int height = 0;
		int x = 0;
		int y = 0;
		int max = 0;
		int cWidth, cHeight;
		
		if (getMaxSize() > 0 && getMaxSize() < getChildCount()) {
			max = getMaxSize();
		} else {
			max = getChildCount();
		}
		// x is the running width of the current row and y its tallest child. A child that doesn't
		// fit closes the row: with a width of 300 and children of 120, 120 and 100, the rows are
		// [120, 120] and [100], so the width is 240.
		for (int i = 0; i < max; i++) {
			View child = getChildAt(i);
			MarginLayoutParams margin = (MarginLayoutParams) child
					.getLayoutParams();
			cWidth = child.getMeasuredWidth() + margin.leftMargin
					+ margin.rightMargin;
			cHeight = child.getMeasuredHeight() + margin.topMargin
					+ margin.bottomMargin;
			if (x + cWidth <= widthSpecSize) {
				x += cWidth;
				y = Math.max(y, cHeight);
			} else {
				width = Math.max(width, x);
				height += y;
				x = cWidth;
				y = cHeight;
			}
			// The wrap branch never closes the last counted row, so it is folded in here; with no
			// children the loop is skipped and both sizes stay 0.
			if (i == max - 1) {
				width = Math.max(width, x);
				height += y;
			}
		}

		// Under EXACTLY the parent's size wins; in any other mode the content size is reported,
		// even when it is larger than an AT_MOST limit.
		width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : width;
		height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
				: height;
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int y = 0;
		int rows = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			int cWidth = child.getMeasuredWidth();
			int cHeight = child.getMeasuredHeight();

			// Wraps against the laid-out width. rows holds the tallest child in the current row,
			// including vertical margins, so the next row starts just below it.
			if (x + cWidth + lp.leftMargin + lp.rightMargin > getWidth()) {
				x = 0;
				y += rows;
				rows = 0;
			}
			// The leading margins offset the child, and the child's bounds span only its measured
			// size.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			int right = x + lp.leftMargin + cWidth;
			int bottom = y + lp.topMargin + cHeight;

			x += (lp.leftMargin + cWidth + lp.rightMargin);
			rows = Math.max(rows, (cHeight + lp.topMargin + lp.bottomMargin));
			child.layout(left, top, right, bottom);

		}

	}
}
