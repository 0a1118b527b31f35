/*
 * Pages through the merchant's purchased coupons from get_getCoupons in a pull-to-load list and
 * opens a detail screen for a tapped coupon. currPage and lastPage carry the paging state:
 * onMyRefresh resets them to the first page, onLoadMore moves one page ahead unless the last page
 * is known, and selectCollectionRecord posts the current page. Each response holds two arrays,
 * disCoupons marked with item type 1 and avaiCoupons left as parsed, which are both handed to the
 * adapter. Network and server failures roll currPage back so the same page is asked for again.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CouponsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeBuyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    LinearLayout ll_empty;
    CouponsAdapter rebateAdapter;
    /**
     * 1-based page sent as the page parameter; raised before a load request and lowered again when
     * that request fails.
     */
    private int currPage = 1;
    /**
     * Set once total_page is not above currPage; only a refresh clears it again.
     */
    boolean lastPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_buy;
    }

    @Override
    protected void initView() {
        rebateAdapter = new CouponsAdapter(mContext);

        ll_empty = getViewById(R.id.ll_empty);

        mSwipeLayout = (SwipeRefreshLayout) this.getViewById(R.id.id_swipe_ly);
        listView = (ListView) this.getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        listView.setOnItemClickListener(this);
    }



    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android
                .R.color.holo_orange_light, android.R.color.holo_red_light);  //下拉加载的圆圈的颜色值
        // Loading is started by pulling at the end of the list, which calls onLoad and so
        // onLoadMore.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);  //是否允许上拉加载
        mSwipeLayout.setLoadNoFull(false);  //内容不满一页时是否可以上拉加载更多
        selectCollectionRecord();  //加载第一页数据
    }


    /**
     * Sends merchantNo and the current page; both the progress dialog and the swipe layout's
     * spinner are cleared at the start of each callback.
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();

        OkHttpClientManager.postAsyn(ApiUtil.get_getCoupons, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Example: a failed load of page 3 sets currPage back to 2, so the next onLoadMore
                // asks for page 3 again; page 1 is never lowered.
                if (currPage > 1) {
                    currPage -= 1;
                }

                if (rebateAdapter.getCount() == 0) {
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
                    if (jsonHeader.getHeader().getSucceed()) {
                        // 操作成功
                        JSONObject jsonObject = new JSONObject(response);
                        // body must be an object holding both the disCoupons and the avaiCoupons
                        // arrays; a missing one throws into the catch.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("body");

                        Type type = new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType();
                        JSONArray jsonArray = jsonObject1.getJSONArray("disCoupons");
                        String bodyJson = jsonArray.toString();

                        ArrayList<CouponsMoney> dis_list = gson.fromJson(bodyJson, type);

                        Type type1 = new TypeToken<ArrayList<CouponsMoney>>() {
                        }.getType();

                        JSONArray jsonArray1 = jsonObject1.getJSONArray("avaiCoupons");
                        String bodyJson1 = jsonArray1.toString();

                        ArrayList<CouponsMoney> ef_list = gson.fromJson(bodyJson1, type1);

                        // Item type 1 tags the disCoupons entries so the adapter can tell them
                        // apart from avaiCoupons entries, which keep the type they were parsed
                        // with.
                        for (CouponsMoney couponsMoney : dis_list) {
                            couponsMoney.setItemType(1);
                        }

                        // Only the first page clears the adapter, so a refresh replaces the rows
                        // while later pages add to them.
                        if (currPage == 1) {
                            rebateAdapter.clearALL();
                        }

                        rebateAdapter.addEf_List(ef_list);
                        rebateAdapter.addIn_List(dis_list);
                        rebateAdapter.setAllList();

                        // Example: with total_page 3 the response to page 3 sets lastPage, and the
                        // next onLoadMore only shows a toast; a total_page of 0 also marks the
                        // first page as the last.
                        if (jsonObject1.getInt("total_page") <= currPage) {
                            lastPage = true;
                        }

                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    } else {
                        // 操作失败
                        showToast(jsonHeader.getHeader().getErrMsg());

                        // On a server failure the page counter raised by onLoadMore is rolled
                        // back, so the next pull asks for the same page again.
                        if (currPage > 1) {
                            currPage -= 1;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // On a parse error currPage keeps its raised value; only the spinner and the
                    // empty view are updated.
                    checkoutRefreshIsOver();
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Stops whichever indicator is running, checking refresh first; when neither is running this
     * does nothing.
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
        OkHttpClientManager.cancel(ApiUtil.get_getCoupons);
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
     * When lastPage is set it stops the load spinner at once with a toast instead of sending a
     * request.
     */
    public void onLoadMore() {
        if (lastPage) {

            showToast("已获取全部记录");
            checkoutRefreshIsOver();

        } else {
            currPage += 1;
            selectCollectionRecord();
        }
    }

    /**
     * Both paging fields are reset before the request so the response takes the first-page branch
     * and clears the old rows.
     */
    public void onMyRefresh() {
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is cast to CouponsMoney, which must be Serializable for putSerializable, and
        // passed under the key tag that RechargeBuyInfoActivity reads.
        CouponsMoney couponsMoney = (CouponsMoney) adapterView.getItemAtPosition(i);

        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", couponsMoney);
        goActivity(RechargeBuyInfoActivity.class, bundle);
    }
}
