/*
 * Lists coupon records for the stored merchant number, one page at a time, in a swipe list.
 * eventOnClick wires the swipe layout and requests page 1. onRefresh resets to page 1, and onLoad
 * asks for the next page unless lastPage is set. Each reply body holds "effective" and "invalid"
 * arrays. These are parsed field by field into GiveMoney items tagged 0 and 1 and added to
 * RebateAdapter, and a page-1 reply clears the adapter first. The empty-state view is shown
 * whenever the adapter ends with no rows. Tapping a row opens RebateInfoActivity with that item.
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
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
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

/**
 * DESCRIPTION：获取记录
 */

public class GetRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;
    protected ListView listView;
    protected SwipeRefreshLayout mSwipeLayout;
    /**
     * On each successful page it is filled by addEf_List, then addIn_List, then setAllList, in
     * that order.
     */
    private RebateAdapter rebateAdapter;
    /**
     * The page is 1-based. currPage is advanced before the request, and it is rolled back on a
     * network failure.
     */
    private int currPage = 1;
    /**
     * lastPage is set when total_page <= currPage, and it is reset to false on refresh.
     */
    boolean lastPage = false;
    private TitleBar title_bar;

    @Override
    protected void initView() {
        rebateAdapter = new RebateAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);

        listView = (ListView) getViewById(R.id.listView);
        listView.setAdapter(rebateAdapter);
        title_bar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        title_bar.setTiteTextView("获取记录");
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        // The initial page-1 request starts here, after the refresh and load listeners are
        // attached.
        selectCollectionRecord();
        tv_empty_text.setText("您还没有赠送记录，可以参加活动获得");
        iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item travels as a Serializable under "tag", so GiveMoney must implement Serializable
        // for this to compile.
        GiveMoney item = (GiveMoney) parent.getItemAtPosition(position);
        Bundle outState = new Bundle();
        outState.putSerializable("tag",item);
        goActivity(RebateInfoActivity.class,outState);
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
     * Example: at currPage 2 with total_page 3, the reply for page 3 sets lastPage. The next
     * onLoad then only toasts and stops the indicator, without a request.
     */
    public void onLoadMore() {
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
        } else {
            currPage++;
            selectCollectionRecord();
        }
    }

    /**
     * Both fields are reset before the request, so a refresh after reaching the end allows later
     * pages to load again.
     */
    public void onMyRefresh() {
        currPage = 1;
        lastPage = false;
        selectCollectionRecord();
    }

    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        params.put("page", String.valueOf(currPage));
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Example: a failed load of page 3 rolls currPage back to 2, so the next onLoad
                // asks for page 3 again. Page 1 is never decremented, so the value stays at 1 or
                // above.
                checkoutRefreshIsOver();
                if (currPage > 1) {
                    currPage--;
                }
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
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

                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");

                        // Examples: total_page 3 at currPage 3 sets lastPage. total_page 0 at
                        // currPage 1 also sets it, so an empty result allows no further loads.
                        if (jsonObject.getInt("total_page") <= currPage) {
                            lastPage = true;
                        }
                        // Only page 1 clears the adapter, so a refresh replaces the rows and later
                        // pages append to them.
                        if (currPage == 1) {
                            rebateAdapter.clearALL();
                        }

                        List<GiveMoney> effectiveList = new ArrayList<>();
                        List<GiveMoney> invalidList = new ArrayList<>();

                        JSONArray effective = jsonObject.getJSONArray("effective");
                        JSONArray invalid = jsonObject.getJSONArray("invalid");

                        for (int i = 0; i < effective.length(); i++) {
                            JSONObject o = effective.getJSONObject(i);
                            GiveMoney giveMoney = new GiveMoney();
                            // itemType 0 tags items from the effective array; the invalid loop
                            // below uses 1. This lets the adapter tell which array an item came
                            // from.
                            giveMoney.setItemType(0);
                            giveMoney.setCid(o.getInt("cid"));
                            // getInt, getDouble and getString throw when a key is missing. Because
                            // the lists reach the adapter only after both loops, one bad entry
                            // drops the whole page into the catch block.
                            giveMoney.setBalance(o.getDouble("balance"));
                            giveMoney.setCancel_verification_code(o.getString("cancel_verification_code"));
                            giveMoney.setCoupon_code(o.getString("coupon_code"));
                            giveMoney.setCoupon_name(o.getString("coupon_name"));
                            giveMoney.setCreate_time(o.getString("create_time"));
                            giveMoney.setEnd_time(o.getString("end_time"));
                            giveMoney.setStart_time(o.getString("start_time"));
                            giveMoney.setRem(o.getDouble("rem"));
                            giveMoney.setFace_value(o.getDouble("face_value"));
                            effectiveList.add(giveMoney);
                        }

                        for (int i = 0; i < invalid.length(); i++) {
                            JSONObject o = invalid.getJSONObject(i);
                            GiveMoney giveMoney = new GiveMoney();
                            giveMoney.setItemType(1);
                            giveMoney.setCid(o.getInt("cid"));
                            giveMoney.setBalance(o.getDouble("balance"));
                            giveMoney.setCancel_verification_code(o.getString("cancel_verification_code"));
                            giveMoney.setCoupon_code(o.getString("coupon_code"));
                            giveMoney.setCoupon_name(o.getString("coupon_name"));
                            giveMoney.setEnd_time(o.getString("end_time"));
                            giveMoney.setStart_time(o.getString("start_time"));
                            giveMoney.setRem(o.getDouble("rem"));
                            giveMoney.setCreate_time(o.getString("create_time"));
                            giveMoney.setFace_value(o.getDouble("face_value"));
                            invalidList.add(giveMoney);
                        }

                        rebateAdapter.addEf_List(effectiveList);
                        rebateAdapter.addIn_List(invalidList);

                        rebateAdapter.setAllList();
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Also reached when the header or body is missing. The empty-state view is
                    // recomputed from whatever the adapter held before this reply.
                    checkoutRefreshIsOver();
                    e.printStackTrace();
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
        OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview2;
    }


}
