/*
 * Lists the merchant's cashback records page by page in a ListView: pull-to-refresh reloads page 1
 * and pull-up loads the next page. The fields currPage, lastPage and firstPage carry the paging
 * state across calls. The swipe callbacks change currPage, reqManyijinCashbackList posts it, and
 * each response sets the two flags from the server. A response marked as the first page replaces
 * the adapter's list, while any other response appends to it. Tapping a row passes its RecordInfo
 * to ManyijinCashbackDetailActivity under the key "tag".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ManyijinCashbackAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.Map;

/**
 * @ClassName: ManyijinCashbackRecordAct
 * @Description: 满意金返现记录
 */
public class ManyijinCashbackRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    protected SwipeRefreshLayout mSwipeLayout;

    protected ListView listView;
    private ManyijinCashbackAdapter detailsAdapter;
    /**
     * Sent as pageNum; it starts at 1 and is reset to 1 on every refresh.
     */
    private int currPage = 1; // 当前页
    /**
     * Set from each response; once it is true, pull-up stops requesting until a later response
     * reports otherwise.
     */
    boolean lastPage = false;
    /**
     * Decides whether the next successful response replaces the list or appends to it.
     */
    boolean firstPage = false;

    TitleBar title_bar;
    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;
    Button btn_buy;

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    @Override
    protected void initView() {
        detailsAdapter = new ManyijinCashbackAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);

        title_bar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        title_bar.setTiteTextView("返现记录");
        listView.setAdapter(detailsAdapter);
        // The first load runs with currPage 1 as soon as the views and adapter are in place.
        reqManyijinCashbackList();
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        // 设置列表未满时不自动加载
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        tv_empty_text.setText("您还没有满溢金返现记录");
        tv_empty_text.setTextColor(getResColor(R.color.back_color));
        tv_empty_text.setTextSize(18);
        iv_empty_icon.setBackgroundResource(R.mipmap.manyijin_cashback_enpty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is cast to RecordInfo and handed on under "tag", the key the detail
        // screen reads back.
        RecordInfo recordInfo = (RecordInfo) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", recordInfo);
        goActivity(ManyijinCashbackDetailActivity.class, bundle);
    }

    // 上拉获取数据
    public void onLoadMore() {
        if (lastPage) {
            showToast("已获取全部记录");
            // No request is made on this path, so the loading indicator has to be cleared here
            // directly.
            checkoutRefreshIsOver();
        } else {//加载更多
            // The page is raised before the request; a failed request lowers it again, so the
            // next pull-up asks for the same page.
            currPage++;
            reqManyijinCashbackList();
        }
    }

    public void onMyRefresh() {
        // Only page 1 is requested here; whether the list is replaced still depends on the
        // firstPage flag in the response.
        currPage = 1;
        reqManyijinCashbackList();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    // 上拉加载
    @Override
    public void onLoad() {
        onLoadMore();
    }

    private void setNoMoreDataView() {
        // The empty view shows only when the adapter has no rows, so a failed load on a filled
        // list leaves the old rows visible.
        if (detailsAdapter.getCount() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 返现记录
     */
    private void reqManyijinCashbackList() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("pageNum", currPage + "");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.cashReturnedRecords, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // The page never drops below 1, so a failed first load or refresh still asks for
                // page 1 next time.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
                setNoMoreDataView();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Group group = (new Gson()).fromJson(response, Group.class);
                    // Both flags are read before the success check, so a failure response still
                    // updates them; a missing body throws here and goes to the catch block.
                    lastPage = group.getBody().isLastPage();//是否是最后一页
                    firstPage = group.getBody().isFirstPage();//第一页

                    // getSucceed returns a String here; Boolean.parseBoolean is true only for
                    // "true" in any letter case, so null or any other text counts as failure.
                    if (Boolean.parseBoolean(group.getHeader().getSucceed())) {
                        if (firstPage) {
                            detailsAdapter.setList(group.getBody().getContent());
                        } else {
                            detailsAdapter.addAll(group.getBody().getContent());
                        }
                    } else {
                        showToast(group.getHeader().getErrMsg()
                        );
                    }
                    setNoMoreDataView();
                } catch (Exception e) {
                    // A parse failure shows no toast; it only stops the indicator and updates the
                    // empty view.
                    checkoutRefreshIsOver();
                    setNoMoreDataView();
                }
            }
        });
    }

    public void checkoutRefreshIsOver() {
        // Each call clears only one indicator, and the refresh indicator is checked first.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
