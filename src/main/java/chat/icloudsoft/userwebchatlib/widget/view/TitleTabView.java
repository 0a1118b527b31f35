/*
 * A horizontally scrolling strip of title tabs that can drive and follow a ViewPager. setTitles
 * inflates one item per title into the inner LinearLayout, tags each item with its index and keeps
 * it in itemList. A click reads that tag and asks the linked pager to change page. When the pager
 * reports a selected page, onPageSelected highlights the matching item, records the index and
 * forwards the event to an optional outside listener. With hasViewpager(true), clicks also mark
 * the selection themselves.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;

import java.util.ArrayList;
import java.util.List;

public class TitleTabView extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener { 
    /**
     * Outside listener that gets every pager callback after this view handles it, because this
     * view takes the pager's own listener slot.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Tab item views in title order; index i holds the view tagged i. Null until setTitles first
     * runs.
     */
    private List<View> itemList;
    private int current_pos;
    private LinearLayout rootView;
    private OnItemClick onItemClick;
    private ViewPager viewpager;
    /**
     * Last page index reported by onPageSelected; stays 0 until the pager selects a page.
     */
    private int currentItem;
    /**
     * When true, onClick marks the clicked item selected directly instead of waiting for a pager
     * callback.
     */
    private boolean noViewpager;

    public TitleTabView(Context context) {
        super(context);
        init();
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Stretches the content to the scroll view's width so weighted items can share it.
        this.setFillViewport(true);
        LayoutInflater.from(getContext()).inflate(R.layout.title_cotent_layout, this);
        rootView = (LinearLayout) findViewById(R.id.rootview);
    }

    public void setTitles(int array_id) {
        setTitles(getResources().getStringArray(array_id), 0);
    }

    public void setTitles(int array_id, float divCount) {
        setTitles(getResources().getStringArray(array_id), divCount);
    }

    /**
     * Rebuilds all tabs. If divCount > 0, each item gets a fixed width of the view's current width
     * divided by divCount, so titles beyond that count scroll. Otherwise each item gets width 0
     * and weight 1 and the items split the width evenly. Null or empty titles throw
     * NullPointerException.
     */
    public void setTitles(String[] titles, float divCount) {
        if (null == titles || titles.length == 0) {
            throw new NullPointerException("no title");
        }

        rootView.removeAllViews();
        if (null != itemList && itemList.size() > 0) {
            itemList.clear();
        }

        if (null == itemList) {
            itemList = new ArrayList<View>();
        }

        for (int i = 0; i < titles.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.title_tab_item, null);
            // onClick reads this index tag back to choose the page.
            view.setTag(i);
            view.setOnClickListener(this);
            TextView tv = (TextView) view.findViewById(R.id.title_tab_name);
            tv.setText(titles[i]);

            // Adding the item to the LinearLayout first gives it LinearLayout.LayoutParams, which
            // the cast below relies on.
            rootView.addView(view);

            if (null != view.getLayoutParams()) {
                if (divCount > 0) {
                    view.getLayoutParams().width = calItemWidth(divCount);
                }
                else {
                    view.getLayoutParams().width = 0;
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1f;
                }
                // Setting the params again requests a new layout with the changed width.
                view.setLayoutParams(view.getLayoutParams());
            }
            itemList.add(view);
        }
    }

    private int calItemWidth(float divCount) {
        // For example, a width of 720 and a divCount of 2.5 give 288 px. getWidth is 0 before the
        // view has been laid out.
        return (int) (this.getWidth() / divCount);
    }

    public TextView getContentView(View view) {
        return (TextView) view.findViewById(R.id.title_tab_name);
    }

    /**
     * Returns null when position is out of range or no titles are set.
     */
    public TextView getContentView(int position) {
        TextView tv = null;
        if (null != itemList && itemList.size() > 0 && itemList.size() > position) {
            for (int i = 0; i < itemList.size(); i++) {
                tv = getContentView(itemList.get(position));
            }
        }
        return tv;
    }

    public void setItemClick(OnItemClick click) {
        onItemClick = click;
    }
    
    public void hasViewpager(boolean flag) {
        noViewpager = flag;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer index set in setTitles; with no pager linked, no page changes.
        selectItem(((Integer) v.getTag()).intValue());
        if (noViewpager) {
            setSelDivHight(v);
        }
        if (null != onItemClick) {
            onItemClick.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * 跳转到目标页面
     */
    public void selectItem(int pos) {
        selectItem(pos, false);
    }

    /**
     * Does nothing until setViewPager has been called.
     */
    public void selectItem(int pos, boolean smoothScroll) {
        if (null != viewpager) {
            viewpager.setCurrentItem(pos, smoothScroll);
        }
    }

    /**
     * Highlights the item at pos without moving the pager and ignores an out-of-range pos.
     * setTitles must have run first.
     */
    public void setTitleItem(int pos) {
        if (pos < itemList.size() && pos >= 0) {
            setSelDivHight(itemList.get(pos));
        }
    }

    /**
     * 设置选中标题的样式
     */
    private void setSelDivHight(View v) {
        // Clears every item before selecting v, so only one tab shows as selected.
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setSelected(false);
        }
        v.setSelected(true);
    }

    /**
     * Position-based variant used by onPageSelected; a pos outside the list leaves every item
     * unselected.
     */
    private void setSelDivHight(int pos) {
        for (int i = 0; i < itemList.size(); i++) {
            if (i != pos) {
                itemList.get(i).setSelected(false);
            }
            else {
                itemList.get(i).setSelected(true);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        onPageChangeListener = pageChangeListener;
    }

    /**
     * 关联viewpager
     */
    public void setViewPager(ViewPager viewpager) {
        this.viewpager = viewpager;
        // Replaces any listener already on the pager, so callers who want pager events register
        // them through setOnPageChangeListener.
        this.viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != onPageChangeListener) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != onPageChangeListener) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // The highlight follows the pager, so swipes and clicks both update it.
        setSelDivHight(position);
        currentItem = position;
        if (null != onPageChangeListener) {
            onPageChangeListener.onPageSelected(position);
        }

    }

    public interface OnItemClick { // 标题点击事件
        public void onItemClick(View view, int pos);
    }

}
