/*
 * Base for list screens that refresh from the top and load more from the bottom. initView finds
 * the swipe layout and the list, asks the subclass for its adapter and binds it. eventOnClick then
 * registers this fragment as the refresh, load and item-click listener, so it needs initView to
 * have run first because it uses the fields initView fills. The layout callbacks forward to the
 * abstract onMyRefresh and onLoadMore, and subclasses call checkoutRefreshIsOver once their data
 * arrives to stop the indicator.
 */
package com.albeza.albeza_shop.fragment;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

/**
 * @Package com.albeza.albeza_shop.fragment
 * @Description: 自定义基础下拉刷新和上拉加载fragment
 */
public abstract class ABBaseRefreshFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected ABBaseAdapter<T> listAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);

        //初始化adapter
        listAdapter = getListAdapter();

        // getListAdapter is called once here, so the subclass must be able to build its adapter at
        // this point; that same instance stays in listAdapter.
        listView.setAdapter(listAdapter);
    }

    /**
     * 返回不同的adapter
     */
    public abstract ABBaseAdapter<T> getListAdapter();


    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // BOTH sets the layout to refresh from the top and load more from the bottom; onRefresh
        // forwards to onMyRefresh.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(true);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onRefresh() {
        onMyRefresh();
    }


    @Override
    public void onLoad() {
        onLoadMore();
    }


    /**
     * 自定义的下拉刷新
     */
    public abstract void onMyRefresh();

    /**
     * 自定加载更多
     */
    public abstract void onLoadMore();


    /**
     * 判断刷新完成
     */
    public void checkoutRefreshIsOver() {

        // Only one indicator is cleared per call: when both flags are set, refreshing is turned
        // off and loading is left on.
        if (mSwipeLayout.isRefreshing()) {

            mSwipeLayout.setRefreshing(false);

        } else if (mSwipeLayout.isLoading()) {

            mSwipeLayout.setLoading(false);

        }
    }

}
