/*
 * Base for list screens with swipe gestures: initView binds the title bar, swipe layout and
 * ListView from one shared layout and installs the subclass's adapter and title, and eventOnClick
 * wires the swipe and item-click listeners. eventOnClick uses mSwipeLayout and listView, so it
 * relies on initView having run first. Pull-to-refresh and load gestures are forwarded to the
 * abstract onMyRefresh and onLoadMore hooks, and subclasses call checkoutRefreshIsOver when their
 * data arrives to stop the indicator.
 */
package com.albeza.albeza_shop.activity;

import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.view.TitleBar;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

public abstract class ABBaseRefreshActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    TitleBar titleBar;

    protected SwipeRefreshLayout mSwipeLayout;
    protected ABBaseAdapter<T> listAdapter;
    protected ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ab_refresh;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        mSwipeLayout = getViewById(R.id.refreshLayout);
        listView = getViewById(R.id.listView);
        // getListAdapter is called only here, so the adapter it returns is the one kept in
        // listAdapter for the life of the screen.
        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        titleBar.setTitleText(getTitleString());
    }

    @Override
    protected void eventOnClick() {

        mSwipeLayout.setOnRefreshListener(this); //下拉刷新监听
        mSwipeLayout.setOnLoadListener(this);//上拉加载监听
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light); //圆圈的颜色
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);  //上拉加载模式
        mSwipeLayout.setLoadNoFull(false); //设置数据不满一屏时是否可上拉加载
        listView.setOnItemClickListener(this);
    }

    public abstract void onMyRefresh();

    public abstract void onLoadMore();

    public abstract String getTitleString();

    public abstract ABBaseAdapter<T> getListAdapter();

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    /**
     * Clears at most one indicator per call, refreshing first: if both were active, loading stays
     * on until a second call.
     */
    public void checkoutRefreshIsOver(){
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }else if(mSwipeLayout.isLoading()){
            mSwipeLayout.setLoading(false);
        }
    }
}
