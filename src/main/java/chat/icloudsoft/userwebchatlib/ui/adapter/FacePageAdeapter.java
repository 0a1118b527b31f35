/*
 * Pages a fixed list of prepared views through a JazzyViewPager. Each view is added to the pager
 * when its page is instantiated and removed when the page is destroyed. The view itself serves as
 * the page key.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的分页，每页一个表情 GridView
 */
public class FacePageAdeapter extends PagerAdapter {
    private final List<View> mViews;
    private final JazzyViewPager mViewPager;

    public FacePageAdeapter(List<View> views, JazzyViewPager viewPager) {
        mViews = views;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view goes into the pager given at construction. That pager is the container argument
        // when this adapter is set on it.
        mViewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mViewPager.removeView((View) object);
    }
}
