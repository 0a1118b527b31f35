/*
 * Horizontally scrolling AdapterView that creates one child per adapter item and lays them out
 * left to right, shifted by a clamped scroll offset. A GestureDetector turns drags into scrollBy
 * calls and taps into performItemClick. Adapter data changes rebuild every child through a
 * registered observer. onLayout records the total content width, which scrollBy uses as its limit.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：条目从左到右排开，可左右拖动；点条目回调OnItemClickListener，setSelection把条目滚到可见处
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left, kept between 0 and contentWidth minus the view width.
     */
    private int scrollOffset;
    /**
     * Sum of all child widths, recomputed in every onLayout.
     */
    private int contentWidth;
    private int selection = -1;
    private final GestureDetector gestureDetector;

    /**
     * Any data change or invalidation throws away all children and recreates them from the
     * adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture, so
                // it can recognise scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x. Dragging the finger left gives
                // a positive value, which raises the offset and moves the children left.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index doubles as the adapter position because rebuild adds
                        // exactly one child per item, in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so its changes no longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        rebuild();
    }

    private void rebuild() {
        // Every item gets a fresh view (convertView is null) with no recycling. The layout request
        // is made once at the end rather than for each addition.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without layout params wrap their width and take the list's height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    @Override
    public void setSelection(int position) {
        selection = position;
        View child = getSelectedView();
        // The position is stored even when there is no such child or no width yet, but scrolling
        // happens only once laid out.
        if (child == null || getWidth() == 0) {
            return;
        }
        // 把条目滚到中间
        int target = child.getLeft() + scrollOffset + child.getWidth() / 2 - getWidth() / 2;
        // child.getLeft() already includes the current shift, so adding scrollOffset gives the
        // content x. For a child at content x 500, 100 wide, in a 400 wide list: target =
        // 500+50-200 = 350, and the offset becomes 350, clamped by scrollBy.
        scrollBy(target - scrollOffset);
    }

    private void scrollBy(int dx) {
        // For contentWidth 1000 and width 400, the offset may range from 0 to 600. Content
        // narrower than the view gives max 0 and no scrolling.
        int max = Math.max(0, contentWidth - getWidth());
        scrollOffset = Math.max(0, Math.min(max, scrollOffset + dx));
        // Children move only in onLayout, so a layout pass is requested rather than a redraw.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children may be at most as tall as the list.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is used exactly; WRAP_CONTENT and MATCH_PARENT (both negative
            // values) let the child choose its own width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = -scrollOffset;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred vertically within the list's height.
            int y = (height - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        // x ends at the content's right edge minus the offset, so adding the offset back gives the
        // total content width.
        contentWidth = x + scrollOffset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive every event through super, while the detector also sees the full
        // stream for drags and taps.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }
}
