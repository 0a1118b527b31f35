// Stand-in for com.whos.swiperefreshandload.view.SwipeRefreshLayout (an old jar-only pull-to-refresh
// and load-more container, not served by any registry). It holds one content view (a list). Pulling
// down at its top refreshes (the support library's SwipeRefreshLayout does the gesture and the
// spinner); pulling up at its end calls the load listener. The mode says which of the two pulls work.
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public enum Mode {
        /** Pull down to refresh and pull up to load. */
        BOTH,
        /** Neither pull works. */
        DISABLED,
        /** Pull down to refresh only. */
        PULL_FROM_START,
        /** Pull up to load only. */
        PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean loadNoFull;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null
                : new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        listener.onRefresh();
                    }
                });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Whether pulling up loads more even when the content does not fill the view. */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    /** The four spinner colours, as colour resource ids. */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    @Override
    public boolean canChildScrollUp() {
        // A pull down only starts a refresh in the modes that allow it.
        return (mode != Mode.BOTH && mode != Mode.PULL_FROM_START) || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY - ev.getY() > touchSlop && canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        if ((mode != Mode.BOTH && mode != Mode.PULL_FROM_END) || onLoadListener == null || loading
                || isRefreshing()) {
            return false;
        }
        View content = content();
        if (content == null || content.canScrollVertically(1)) {
            return false;
        }
        // At the end: a list that does not fill the view cannot scroll either way.
        return loadNoFull || content.canScrollVertically(-1);
    }

    /** The content view: the last child (the spinner is added first, in the constructor). */
    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }
}
