/*
 * Shows the current merchant's usage records as a paged list that loads more when pulled up,
 * fetched by POST with the merchant number and a page counter. The first page is requested once
 * the listeners are wired. Pulling up asks for the next page until the server's total page count
 * is reached, and a refresh resets the counter to the first page. Each good response replaces the
 * rows on page 1 or appends them otherwise, then advances the counter. Tapping a row opens a
 * detail screen for that record.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.UseDetailsInfoActivity;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseDetailsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    private UseDetailsAdapter detailsAdapter;
    /**
     * Page number to request next, not the page on screen; it only advances after a page is
     * parsed, so a failed request asks for the same page again.
     */
    private int currPage = 1;//第一页
    /**
     * Set once the server's total_page is at or below the page just fetched; only onMyRefresh
     * clears it.
     */
    boolean lastPage = false;//是否是最后一页

    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;

    @Override
    protected void initView() {
        detailsAdapter = new UseDetailsAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        listView.setAdapter(detailsAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);

        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);//底部上拉加载更多
        mSwipeLayout.setLoadNoFull(false);
        //非充满屏幕的时候是否可以上拉加载
        listView.setOnItemClickListener(this);
        // The request is asynchronous, so the empty-state text and icon set below are in place
        // before any response can show the panel.
        getUseDeltails();
        tv_empty_text.setText("您还没有使用记录");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    /**
     * 加载
     */
    public void onLoadMore() {
        // No request is made here, so the load indicator must be stopped explicitly or it would
        // keep spinning.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        getUseDeltails();
    }

    /**
     * 刷新
     */
    public void onMyRefresh() {
        // Resetting to page 1 also makes the response handler replace the adapter's rows instead
        // of appending to them.
        currPage = 1;
        lastPage = false;
        getUseDeltails();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UseDetails item = (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // The detail screen receives the record as a Serializable under the key "tag".
        bundle.putSerializable("tag", item);
        goActivity(UseDetailsInfoActivity.class, bundle);

    }

    /**
     * Clears at most one indicator per call, checking refresh before load.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels calls made to the usage-details URL when the fragment is destroyed.
        OkHttpClientManager.cancel(ApiUtil.get_usedetails_url);
    }

    private void getUseDeltails() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // On a network error the empty panel depends only on whether earlier pages are
                // already in the adapter.
                if (detailsAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                    // On a server-side failure the counter, the rows and the empty panel are left
                    // unchanged.
                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }

                    List<UseDetails> list = new ArrayList<UseDetails>();
                    // The same response is parsed twice: Gson for the header check, org.json for
                    // the body fields.
                    JSONObject bodyJson = new JSONObject(response).getJSONObject("body");
                    // Example: total_page 3 and currPage 3 sets lastPage, so the next pull-up only
                    // shows a toast; total_page 0 on page 1 also counts as the last page.
                    if (bodyJson.getInt("total_page") <= currPage) {
                        lastPage = true;
                    }
                    JSONArray details = bodyJson.getJSONArray("details");
                    for (int i = 0; i < details.length(); i++) {
                        JSONObject o = details.getJSONObject(i);
                        UseDetails useDetails = new UseDetails();
                        useDetails.setCouponNo(o.getString("couponNo"));
                        useDetails.setCancelVerificationType(o.getString("cancelVerificationType"));
                        useDetails.setUsedbalance(o.getDouble("usedbalance"));
                        useDetails.setUsedTime(o.getString("usedTime"));
                        useDetails.setTid(o.getString("tid"));
                        // Only "type" is optional; if any other field is missing, a JSONException
                        // jumps to the catch block and the whole page is dropped.
                        if (o.has("type")) {
                            useDetails.setType(o.getString("type"));
                        }
                        list.add(useDetails);
                    }
                    if (currPage == 1) {
                        detailsAdapter.setList(list);
                    } else {
                        detailsAdapter.addAll(list);
                    }

                    if (detailsAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                    // Incremented after the adapter update, so a later response is appended
                    // instead of replacing the first page.
                    currPage++;

                } catch (Exception e) {
                    // The progress dialog was already dismissed at the top of onResponse, so only
                    // the indicators and the empty panel are settled here.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    if (detailsAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }

            }
        });
    }
}
