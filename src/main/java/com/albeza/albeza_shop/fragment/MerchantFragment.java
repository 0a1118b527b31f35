/*
 * Lists the merchants under the current user's merchant number in an expandable list with two
 * fixed groups, keyed "CREATE" and "CHECK_IN", filled page by page from the merchant list API.
 * initView builds the two group headers, reads the level filter from the arguments and requests
 * page one; pull-to-refresh goes back to page one, pull-up loads the next page until tatalPages is
 * reached, and a result with request code 108 replaces all filters and starts over. getMerListApi
 * is the single request path: the page number and loadMore flag set by the callers decide whether
 * its response replaces or extends the per-group lists in data. Each response recounts the group
 * titles and expands every group.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MerListAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户Fragment
 */
public class MerchantFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    /**
     * Exactly two header entries once built, index 0 for CREATE and index 1 for CHECK_IN; the
     * title code in getMerListApi relies on this order.
     */
    private List<SuperMerInfo>  groupList;
    private MerListAdapter      adapter;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ExpandableListView listView;

    private List<SuperMerInfo> checkList;
    private List<SuperMerInfo> createList;

    private String mStrStartTime = "";
    private String mStrEndTime   = "";
    private String level         = "";
    private String mobilephone =  "";
    private String merStatus   = "";
    /**
     * One-based page sent to the server; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int pageNum = 1;
    /**
     * True only while a load-more request is in flight; it tells the response to append rather
     * than replace.
     */
    private boolean loadMore = false;
    /**
     * Total page count from the last successful response; zero until then, so onLoad refuses to
     * page before any data arrives.
     */
    private int tatalPages;
    /**
     * Group key to merchant list, handed to the adapter and appended to on load-more.
     */
    private Map<String,List<SuperMerInfo>> data = new HashMap<>();

    @Override
    protected void initView() {
        groupList  = new ArrayList<>();
        checkList  = new ArrayList<>();
        createList = new ArrayList<>();

        mSwipeLayout 		= (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView 			= (ExpandableListView) getViewById(R.id.listView);
        adapter             = new MerListAdapter(mContext);
        listView.setAdapter(adapter);
        // 去掉ListView自带的indicator图标
        listView.setGroupIndicator(null);
        // Arguments must carry a "level" entry; getArguments returning null would throw here.
        level = getArguments().getString("level");
        SuperMerInfo createInfo = new SuperMerInfo();
        createInfo.setMerStatus("CREATE");
        SuperMerInfo checkInInfo = new SuperMerInfo();
        checkInInfo.setMerStatus("CHECK_IN");

        groupList.add(createInfo);
        groupList.add(checkInInfo);
        getMerListApi();
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setLoadNoFull(false);
    }


    /**
     * Sends every current filter, with empty strings for filters not yet set, plus the page
     * number.
     */
    public void getMerListApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("mobilephone", mobilephone);
        map.put("timeBegin", mStrStartTime);
        map.put("timeEnd", mStrEndTime);
        map.put("level", level); // 商户等级
        map.put("pageNum", pageNum + "");
        map.put("merStatus", merStatus);

        OkHttpClientManager.postAsyn(ApiUtil.get_merchant_list, map,
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Undoes the page increment from onLoad so the next pull-up asks for the same page
                // again.
                if (loadMore) {
                    loadMore = false;
                    pageNum--;
                }
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("getMerListApi : response = " + response);
                JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                // Only the header is mapped by Gson; the body is read with org.json so the two
                // lists can be converted separately.
                if (json.getHeader().getSucceed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataOb = jsonObject.getJSONObject("body");
                        JSONObject datas = dataOb.getJSONObject("data");
                        tatalPages = datas.getInt("tatalPages");

                        String createStr = datas.getJSONArray("createlist").toString();
                        Type createType = new TypeToken<ArrayList<SuperMerInfo>>() {}.getType();
                        createList = new Gson().fromJson(createStr, createType);

                        String checkInStr = datas.getJSONArray("checkInList").toString();
                        Type checkInType = new TypeToken<ArrayList<SuperMerInfo>>() {}.getType();
                        checkList = new Gson().fromJson(checkInStr, checkInType);


                        if (loadMore) {
                            // Appending assumes an earlier first-page response already put both
                            // keys; otherwise data.get returns null and this throws.
                            data.get("CHECK_IN").addAll(checkList);
                            data.get("CREATE").addAll(createList);
                            adapter.notifyDataSetChanged();
                            loadMore = false;
                        } else {
                            data.put("CHECK_IN",checkList);
                            data.put("CREATE",createList);
                            // A fresh first page replaces both lists and hands the adapter the
                            // groups and map again.
                            adapter.setGroupList(groupList);
                            adapter.setData(data);
                        }
                        // Titles show the total gathered so far, e.g. 20 merchants from page one
                        // plus 5 from page two gives "25家 审核通过" on group 0.
                        groupList.get(0).setTitle(data.get("CREATE").size() + "家" + " " + "审核通过");
                        groupList.get(1).setTitle(data.get("CHECK_IN").size() + "家" + " " + "待完善资料");
                        // Expands every group after each response so the merchants are visible
                        // without a tap.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(json.getHeader().getErrMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data may be null on cancel, so it is only read for the log when present.
        LogUtils.d(getClass().getName() + "--onActivityResult" + (data == null ? null : data.getStringExtra("startDate")));
        // Reading the filters below needs a non-null data, which the RESULT_OK check is relied on
        // to give.
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            adapter.removeAll();
            groupList.clear();
            this.data.clear();
            pageNum =1;
            level 		= data.getStringExtra("level");
            merStatus   = data.getStringExtra("status");
            mobilephone = data.getStringExtra("mobilephone");

            // The start and end dates arrive as strings and are reformatted by
            // TimeUtil.longToYMDStr before being sent.
            mStrStartTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            mStrEndTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            // groupList was just cleared, so this branch always runs here and rebuilds the two
            // headers in CREATE, CHECK_IN order.
            if (groupList == null || groupList.size() == 0) {
                groupList = new ArrayList<>();
                checkList = new ArrayList<>();
                createList = new ArrayList<>();

                SuperMerInfo createInfo = new SuperMerInfo();
                createInfo.setMerStatus("CREATE");
                SuperMerInfo checkInInfo = new SuperMerInfo();
                checkInInfo.setMerStatus("CHECK_IN");

                groupList.add(createInfo);
                groupList.add(checkInInfo);
            }
            getMerListApi();
        }
    }



    @Override
    public void onRefresh() {
        // Going back to page one makes the next response replace the lists rather than append.
        pageNum = 1;
        getMerListApi();
        // Stops the pull indicator right away instead of waiting for the response, which stops it
        // again.
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoad() {
        // With pageNum 2 and tatalPages 3 the request asks for page 3; the next pull-up finds 3 <
        // 3 false and shows the last-page message instead.
        if(pageNum < tatalPages){
            loadMore = true;
            pageNum++;
            getMerListApi();
        }else {
            loadMore = false;
            showToast(mContext.getResources().getString(R.string.last_page_tips));
        }
        checkoutRefreshIsOver();
    }

    public void checkoutRefreshIsOver() {
        // Stops only one indicator: refreshing takes priority over loading.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("merFragment = "+level );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_explistview;
    }

}
