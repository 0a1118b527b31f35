/*
 * Wheel picker drawn on a canvas: the item at index selected sits in the middle row, and the
 * others stack above and below it. Vertical drags accumulate in dragOffset, and each time it
 * passes half a row, selected moves to the neighbouring item. On release the offset snaps to zero
 * and endSelect reports the final item.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，拖动中回调selecting，停下后对齐到最近一项并回调endSelect
 */
public class ScrollerNumberPicker extends View {

    /** 可见行数（奇数，中间一行为选中项） */
    private static final int SHOW_COUNT = 5;

    /**
     * Holds its own copy of the list passed to setData.
     */
    private final List<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Index of the centred item; 0 when the list is empty.
     */
    private int selected;
    /**
     * Vertical shift of all rows during a drag. It stays within plus or minus half a row after
     * each move and returns to 0 on release.
     */
    private float dragOffset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // New data always restarts at the first item.
        selected = 0;
        dragOffset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indexes are ignored and leave the current selection unchanged.
        if (index >= 0 && index < data.size()) {
            selected = index;
            dragOffset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        // Returns an empty string when there is no data.
        return selected >= 0 && selected < data.size() ? data.get(selected) : "";
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private float itemHeight() {
        // Before layout the height is 0, so two text heights are used as the row height.
        return getHeight() > 0 ? getHeight() / (float) SHOW_COUNT : textPaint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // The two lines bracket the middle row that holds the selected item.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        for (int i = 0; i < data.size(); i++) {
            // Row i is offset by whole rows from the centre. With height 500 (row 100) and
            // selected 3, item 5 sits at 250 + 200 + dragOffset.
            float y = centerY + (i - selected) * h + dragOffset;
            // Rows more than one row outside the view are skipped.
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            textPaint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // Shifting by half of (descent + ascent) centres the glyphs on y instead of putting
            // the baseline there.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // With no data, touches are not consumed, so the selection code below never indexes an
            // empty list.
            return false;
        }
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换到相邻一项
                while (dragOffset > h / 2 && selected > 0) {
                    selected--;
                    dragOffset -= h;
                }
                while (dragOffset < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    dragOffset += h;
                }
                // At either end of the list, the offset is held to half a row so the wheel cannot
                // be dragged past it.
                dragOffset = Math.max(-h / 2, Math.min(h / 2, dragOffset));
                if (onSelectListener != null) {
                    onSelectListener.selecting(selected, data.get(selected));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the wheel back onto the current item; no fling or animation is done.
                dragOffset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
