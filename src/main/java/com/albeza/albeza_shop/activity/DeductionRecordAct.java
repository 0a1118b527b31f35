/*
 * Shows the merchant's usage records in a swipe-refresh list, with an empty-state view, loaded
 * page by page from a POST endpoint. A pull-down refresh resets currPage and lastPage and reloads,
 * while a pull-up load calls getUseDeltails for currPage unless lastPage is set. Each response is
 * checked through JsonHeader and then parsed by hand with org.json into UseDetails rows, which
 * replace the list on page 1 or are appended. currPage moves on only after a page succeeds, and
 * tapping a row passes its UseDetails to UseDetailsInfoActivity under the key "tag".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseDetailsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeductionRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private UseDetailsAdapter detailsAdapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }

    TitleBar title_bar;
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
        title_bar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        title_bar.setTiteTextView("抵扣记录");
        listView.setAdapter(detailsAdapter);
    }

    @Override
    protected void eventOnClick() {

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);


        // The first load runs during setup with currPage still 1, so its rows replace the empty
        // list.
        getUseDeltails();
        tv_empty_text.setText("您还没有使用记录");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UseDetails details = (UseDetails) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", details);
        goActivity(UseDetailsInfoActivity.class, bundle);
    }

    /**
     * The next page to request, not the last one shown: it is raised only after a page parses, so
     * load-more does not raise it itself.
     */
    private int currPage = 1;
    /**
     * Set once total_page is no greater than the page just loaded; only onMyRefresh clears it.
     */
    boolean lastPage = false;

    public void onLoadMore() {
        // On the last page, load-more only stops the indicator and shows a toast; no request is
        // sent.
        if(lastPage){
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        getUseDeltails();
    }

    public void onMyRefresh() {
        // Both are reset before the request, so the response lands on page 1 and replaces the list
        // instead of appending to it.
        currPage = 1;
        lastPage = false;
        getUseDeltails();
    }

    @Override
    public void onRefresh() {
        onMyRefresh();
    }

    @Override
    public void onLoad() {
        onLoadMore();
    }


    private void getUseDeltails() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The page is sent as a decimal string, starting at "1".
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_usedetails_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // On a failed request the rows already loaded stay; the empty view appears only if
                // nothing has been loaded yet.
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
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A header reporting failure shows the server's error message and leaves
                    // currPage unchanged, so the next load asks for the same page again.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        List<UseDetails> lists = new ArrayList<UseDetails>();
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // For example, with total_page 3, loading page 3 sets lastPage; a
                        // total_page of 0 also sets it on page 1.
                        int totalPage = body.getInt("total_page");
                        if(totalPage <= currPage){
                            lastPage = true;
                        }
                        // getString and getDouble throw when a key is missing, which drops the
                        // whole page into the catch below; only "type" is read if present.
                        JSONArray jsonArray = body.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            UseDetails details = new UseDetails();
                            details.setCouponNo(object1.getString("couponNo"));
                            details.setCancelVerificationType(object1.getString("cancelVerificationType"));
                            details.setUsedbalance(object1.getDouble("usedbalance"));
                            details.setUsedTime(object1.getString("usedTime"));
                            details.setTid(object1.getString("tid"));
                            if(object1.has("type")) {
                                details.setType(object1.getString("type"));
                            }
                            lists.add(details);
                        }
                        if (currPage == 1) {
                            detailsAdapter.setList(lists);
                        } else {
                            detailsAdapter.addAll(lists);
                        }
                        if (detailsAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                        // Raised only after the rows are added, so the next load-more asks for the
                        // following page.
                        currPage++;
                    }
                } catch (Exception e) {
                    // An empty or malformed response also lands here: Gson yields null for empty
                    // input, so getHeader throws and the shown rows stay as they are.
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

    /**
     * Clears whichever indicator is active, checking refresh first, so each call stops at most one
     * of them.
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
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
    }
}
