/*
 * Pages a list of Fragments and only maps positions to fragments. It never adds or removes views
 * itself.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 附件面板的分页：每页是一个已由界面加到 ViewPager 里的 Fragment
 */
public class SessionDetailAttachAdapter extends PagerAdapter {
    private final List<Fragment> mFragments;

    public SessionDetailAttachAdapter(Context context, List<Fragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is matched by the fragment's own view, so a fragment whose view is not yet
        // created matches nothing.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mFragments.get(position);
    }

    /**
     * Left empty so that fragment views stay where they are when the pager drops a page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
