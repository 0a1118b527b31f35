package com.albeza.albeza_shop.activity;

import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.InComeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * Like ABBaseRefreshActivity, for a grouped list: pull-down refresh and pull-up load around an
 * ExpandableListView (R.id.listView) inside a SwipeRefreshLayout (R.id.refreshLayout). The
 * subclass sets the adapter on the list itself.
 */
public abstract class BaseExpRefreshActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected InComeAdapter listAdapter;
    protected ExpandableListView listView;

    @Override
    protected void initView() {
        mSwipeLayout = getViewById(R.id.refreshLayout);
        ((com.albeza.shop_library.view.TitleBar) getViewById(R.id.titleBar)).setTitleText(getTitleString());
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH turns on pull-down refresh as well as pull-up load.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }

    /**
     * Called on pull-down. The subclass must call checkoutRefreshIsOver when it finishes, or the
     * spinner stays.
     */
    public abstract void onMyRefresh();

    /**
     * Called on pull-up, with the same duty to call checkoutRefreshIsOver.
     */
    public abstract void onLoadMore();

    public abstract String getTitleString();

    public abstract InComeAdapter getListAdapter();

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /** Call after every refresh or load finishes, so the spinner goes away. */
    public void checkoutRefreshIsOver() {
        // Only one state is cleared per call, refresh first. If both were active, loading stays on
        // until a second call.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }
}
