/*
 * Shows the merchant's 满溢金 acquisition records page by page and opens a detail screen for the
 * tapped record. initView loads page 1. A pull-to-refresh resets currPage and lastPage and
 * reloads, while load-more advances currPage until the server's totalPages marks the last page.
 * Each reply holds an "able" and a "disable" array; these become RecordInfo items of type 0 and 1
 * and are handed to the adapter, which is cleared only when a page-1 reply arrives. Tapping a row
 * stores its uc_id and requests the record's detail, whose fields are passed in a Bundle to
 * ManyijinGetDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ManyijinGetAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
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
 * 类描述: 满意金优惠券
 */
public class ManyijinGetRecordAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    /**
     * checkoutRefreshIsOver stops this layout's refreshing or loading indicator after each list
     * reply or early return.
     */
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    private TitleBar title_bar;
    LinearLayout ll_empty;
    TextView tv_empty_text;
    ImageView iv_empty_icon;
    private ManyijinGetAdapter manyijinGetAdapter;
    /**
     * Written by onItemClick just before reqManyijinDetail reads it, so it always holds the id of
     * the last tapped row.
     */
    private String uc_id;  //满意金记录id

    /**
     * One-based page number, sent as the pageNum parameter; a page-1 reply makes the adapter drop
     * its old rows.
     */
    private int currPage = 1;
    /**
     * Set once the last page has loaded; a refresh clears it together with resetting currPage
     * to 1.
     */
    boolean lastPage = false;
    boolean firstPage = false;
    Button btn_buy;
    RelativeLayout rl_container_parent;

    @Override
    protected void initView() {
        manyijinGetAdapter = new ManyijinGetAdapter(mContext);
        mSwipeLayout = (SwipeRefreshLayout) this.getViewById(R.id.id_swipe_ly);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        tv_empty_text = (TextView) getViewById(R.id.tv_empty_text);
        iv_empty_icon = (ImageView) getViewById(R.id.iv_empty_icon);
        rl_container_parent = (RelativeLayout) getViewById(R.id.rl_container_parent);
        rl_container_parent.setBackgroundResource(R.color.gray_text_color_10);
        listView = (ListView) this.getViewById(R.id.listView);
        listView.setAdapter(manyijinGetAdapter);

        title_bar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        title_bar.setTiteTextView("获取记录");
        // The first page loads without any gesture, so on this first reply checkoutRefreshIsOver
        // finds neither indicator running.
        reqManyijinList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview_manyijingetrecord;
    }

    @Override
    protected void eventOnClick() {
        // onRefresh and onLoad just forward to onMyRefresh and onLoadMore, which share
        // reqManyijinList and the currPage/lastPage state.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
        tv_empty_text.setText("您还没有满溢金获取记录");
        tv_empty_text.setTextColor(getResColor(R.color.back_color));
        tv_empty_text.setTextSize(18);
        iv_empty_icon.setBackgroundResource(R.mipmap.manyijin_enpty);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes getDatas() directly, which only lines up while the ListView has no
        // header views.
        uc_id = manyijinGetAdapter.getDatas().get(i).getUc_id();
        reqManyijinDetail();
    }


    public void onRefresh() {
        onMyRefresh();
    }

    public void onLoad() {
        onLoadMore();
    }

    public void onLoadMore() {
        // No request is sent here, so no callback will stop the loading indicator; it is stopped
        // before returning.
        if (lastPage) {
            showToast("已获取全部记录");
            checkoutRefreshIsOver();
            return;
        }
        // The page is advanced before the reply arrives and is rolled back on a network error, so
        // a failed load-more requests that page again on the next try.
        currPage++;
        reqManyijinList();
    }


    /**
     * The adapter is not cleared here but when the page-1 reply arrives, so the old rows stay on
     * screen during the request and remain if it fails.
     */
    public void onMyRefresh() {
        currPage = 1;
        lastPage = false;
        reqManyijinList();
    }

    /**
     * Called after every reply, success or failure, so a first load that yields nothing or fails
     * shows the empty placeholder.
     */
    private void setNoMoreDataView() {
        if (manyijinGetAdapter.getCount() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    /**
     * At most one indicator is stopped per call, and refreshing is checked before loading.
     */
    public void checkoutRefreshIsOver() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * 满意金获取记录
     */
    private void reqManyijinList() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Sent as a string, e.g. currPage 2 becomes "2".
        params.put("pageNum", "" + currPage);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.spillOverRecords, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undoes the early increment in onLoadMore: a load-more from page 2 to 3 that
                // fails puts currPage back to 2. Page 1 is never lowered.
                if (currPage > 1) {
                    currPage--;
                }
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
                setNoMoreDataView();
                return;
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                Gson mGson = new Gson();
                try {
                    JsonHeader jsonHeader = mGson.fromJson(response, JsonHeader.class);
                    // A server-reported failure shows the header's errMsg and leaves the adapter's
                    // rows unchanged.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        setNoMoreDataView();
                        return;
                    }
                    // The reply is parsed twice: Gson reads the header, and org.json walks the
                    // body's arrays.
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    // With totalPages 3, lastPage is set once the reply for currPage 3 arrives. A
                    // missing totalPages reads as 0, which marks even page 1 as last.
                    if (body.optInt("totalPages") <= currPage) {
                        lastPage = true;
                    }
                    // Clearing only on page 1 makes a refresh replace the list while load-more
                    // appends to it.
                    if (currPage == 1) {
                        manyijinGetAdapter.clearALL();
                    }
                    List<RecordInfo> ef_List = new ArrayList<RecordInfo>();//有效
                    List<RecordInfo> in_List = new ArrayList<RecordInfo>();//失效

                    // getJSONArray throws when a key is absent, and the catch below then adds
                    // nothing from this reply.
                    JSONArray efArray = body.getJSONArray("able");
                    JSONArray inArray = body.getJSONArray("disable");
                    for (int i = 0; i < efArray.length(); i++) {
                        JSONObject obj = efArray.getJSONObject(i);
                        RecordInfo sonInfo = new RecordInfo();
                        sonInfo.setItemType(0);
                        sonInfo.setUc_id(obj.optString("uc_id"));
                        sonInfo.setStatus_enname(obj.optString("status_enname"));
                        sonInfo.setStatus_cnname(obj.optString("status_cnname"));
                        sonInfo.setEnabled(obj.optString("enabled"));
                        sonInfo.setCoupon_name(obj.optString("coupon_name"));
                        sonInfo.setCoupon_explain(obj.optString("coupon_explain"));
                        sonInfo.setStart_time(obj.optString("start_time"));
                        sonInfo.setEnd_time(obj.optString("end_time"));
                        sonInfo.setCash_returned(obj.optString("cash_returned"));
                        sonInfo.setBalance(obj.optString("balance"));
                        sonInfo.setFace_value(obj.optString("face_value"));
                        ef_List.add(sonInfo);
                    }
                    for (int i = 0; i < inArray.length(); i++) {
                        JSONObject obj = inArray.getJSONObject(i);
                        RecordInfo sonInfo = new RecordInfo();
                        // Unlike the able loop, this loop does not copy coupon_explain, so
                        // disabled items keep RecordInfo's own value for it.
                        sonInfo.setItemType(1);
                        sonInfo.setUc_id(obj.optString("uc_id"));
                        sonInfo.setStatus_enname(obj.optString("status_enname"));
                        sonInfo.setStatus_cnname(obj.optString("status_cnname"));
                        sonInfo.setEnabled(obj.optString("enabled"));
                        sonInfo.setCoupon_name(obj.optString("coupon_name"));
                        sonInfo.setStart_time(obj.optString("start_time"));
                        sonInfo.setEnd_time(obj.optString("end_time"));
                        sonInfo.setCash_returned(obj.optString("cash_returned"));
                        sonInfo.setBalance(obj.optString("balance"));
                        sonInfo.setFace_value(obj.optString("face_value"));
                        in_List.add(sonInfo);
                    }
                    // The two lists go to the adapter separately and setAllList runs after both.
                    // setNoMoreDataView then reads the resulting count.
                    manyijinGetAdapter.addEf_List(ef_List);
                    manyijinGetAdapter.addIn_List(in_List);
                    manyijinGetAdapter.setAllList();
                    setNoMoreDataView();
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    setNoMoreDataView();
                }
            }
        });
    }

    /**
     * 满意金获取记录详情
     */
    private void reqManyijinDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The detail is keyed by merchant number plus the uc_id stored in onItemClick.
        params.put("uc_id", uc_id);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.spillOverRecord, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                try {
                    Group jsonHeader = gson.fromJson(response, Group.class);
                    // Here succeed is a String. Boolean.parseBoolean accepts only "true" in any
                    // letter case, and null gives false.
                    String succeed = jsonHeader.getHeader().getSucceed();
                    if (Boolean.parseBoolean(succeed)) {
                        // Seven body fields become string extras under the same key names for
                        // ManyijinGetDetailActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("face_value", jsonHeader.getBody().getFace_value());
                        bundle.putString("balance", jsonHeader.getBody().getBalance());
                        bundle.putString("cash_returned", jsonHeader.getBody().getCash_returned());
                        bundle.putString("coupon_explain", jsonHeader.getBody().getCoupon_explain());
                        bundle.putString("start_time", jsonHeader.getBody().getStart_time());
                        bundle.putString("end_time", jsonHeader.getBody().getEnd_time());
                        bundle.putString("activity_name", jsonHeader.getBody().getActivity_name());
                        goActivity(ManyijinGetDetailActivity.class, bundle);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both endpoints, so callbacks are not meant to reach this activity after it is
        // destroyed.
        OkHttpClientManager.cancel(ApiUtil.spillOverRecords);
        OkHttpClientManager.cancel(ApiUtil.spillOverRecord);
    }
}
