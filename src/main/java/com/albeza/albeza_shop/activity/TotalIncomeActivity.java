/*
 * Shows paged profit detail records grouped by month in an expandable list, along with the
 * withdrawable balance. getSuperPushProfit posts the current filters and page number, and its
 * callback appends records to groupList and map, keyed by year and month, and then expands every
 * group. Pull-to-refresh clears the filters and data and reloads page 1. Load-more raises pageNum
 * unless the server last sent nextPage "0". The filter screen opened from the title bar returns
 * through onActivityResult, which resets paging and reloads. groupList, map and the adapter hold
 * data across pages and are cleared together before page 1 is fetched again.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.InComeAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SuperProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * @description：历史收益明细
 */

public class TotalIncomeActivity extends BaseExpRefreshActivity implements View.OnClickListener {

    /**
     * Month group names in the order they were first seen; each one is a key into map.
     */
    private List<String> groupList = new ArrayList<>();
    /**
     * Maps a month group name to its records; a name is in groupList exactly when it has an entry
     * here.
     */
    private Map<String, List<SuperProfitInfo>> map = new HashMap<>();
    /**
     * Points at the group list that the response callback is currently appending to.
     */
    List<SuperProfitInfo> mList;

    private String startTime = "";
    private String endTime = "";
    private String level = "";
    private String mobile = ""; // 手机号
    private String balance; // 可以提现金额
    private int pageNum = 1; // 当前页，初始为第1页
    /**
     * Null until the first response arrives, so load-more proceeds until the server sends "0".
     */
    private String nextPage; // 是否有下一页，1：有，0：无
    private TextView balanceTv;
    private TitleBar titleBar;
    Intent intent = null;
    private Button button;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_total_income;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = getViewById(R.id.titleBar);
        balanceTv = getViewById(R.id.tv_income_balance);
        listView = getViewById(R.id.listView);
        button = getViewById(R.id.btn_income_tx);

        listAdapter = getListAdapter();
        listView.setAdapter(listAdapter);
        // Hides the default expand/collapse arrow on group rows.
        listView.setGroupIndicator(null);

        // The first page is requested with empty filters as soon as the views are set up.
        getSuperPushProfit();
    }

    @Override
    public InComeAdapter getListAdapter() {
        return new InComeAdapter(mContext);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MerAndTradeQuery.class);
                intent.putExtra("tag", "profit");
                // Request code 110 reaches the else branch of onActivityResult, which reads the
                // returned filter extras.
                startActivityForResult(intent, 110);
            }
        });

        // BOTH enables pull-down refresh as well as pull-up load-more.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        button.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onMyRefresh() {
        mobile = "";
        startTime = "";
        endTime = "";
        level = "";
        pageNum = 1;
        groupList.clear();
        map.clear();
        // The adapter is emptied too, so groups from the earlier query do not stay on screen while
        // page 1 loads.
        listAdapter.removeAll();
        getSuperPushProfit();
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoadMore() {
        // The refresh indicator is stopped even when no further page is requested.
        checkoutRefreshIsOver();
        if ("0".equals(nextPage)) {
            showToast(mContext.getResources().getString(R.string.last_page_tips));
            return;
        }
        // The page number is raised before the request is sent. A failed request rolls it back.
        pageNum += 1;
        getSuperPushProfit();
    }

    @Override
    public void onClick(View view) {

    }

    public void getSuperPushProfit() {// 历史收益明细
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", mobile);
        // Sent as a string; load-more asks for page 2 after page 1, and so on.
        params.put("pageNum", pageNum + "");
        params.put("level", level);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        OkHttpClientManager.postAsyn(ApiUtil.super_push_profit_details, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // 收益明细请求失败
                dismissProgressDialog();
                // Undoes the increment made in onLoadMore. Example: loading page 2 fails, so
                // pageNum returns to 1; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                System.out.println("SuperPushProfit : onResponse = " + response);
                LogUtils.d("SuperPushProfit : onResponse = " + response);
                // 收益明细请求成功
                dismissProgressDialog();
                checkoutRefreshIsOver(); // 判断刷新或加载完没有
                JsonHeader jsonHeader;
                try {
                    // Only the header is parsed first; malformed JSON becomes null and is reported
                    // as a data error.
                    jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                } catch (JsonParseException e) {
                    jsonHeader = null;
                }

                // 明细接口返回失败
                if (jsonHeader == null || jsonHeader.getHeader() == null) {
                    showToast(getResources().getString(R.string.exception_getdata));
                    return;
                }
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }

                // Body fields are read with org.json; a missing key throws JSONException, which is
                // caught below, but balance may already have been shown by then.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    balance = body.getString("balance");
                    balanceTv.setText(balance);
                    nextPage = body.getString("nextPage");
                    // The data array is serialised again and parsed by Gson into a typed
                    // SuperProfitInfo list.
                    String string = body.getJSONArray("data").toString();
                    Type type = new TypeToken<ArrayList<SuperProfitInfo>>() {
                    }.getType();
                    List<SuperProfitInfo> transferList = new Gson().fromJson(string, type);
                    if (transferList != null && transferList.size() > 0) {
                        for (int i = 0; i < transferList.size(); i++) {
                            SuperProfitInfo transfer = transferList.get(i);
                            String date = TimeUtil.dateStrToString(transfer.getTransDate(), "yyyy年MM月dd日"); // 交易时间
                            // The date is formatted as year年month月day日 and cut just after 月, so
                            // the group key keeps only the year and month.
                            String group = date.substring(0, date.indexOf("月") + 1);
                            // A record joins its existing month group, or a new group is created
                            // and recorded in both groupList and map.
                            if (groupList.contains(group)) {
                                mList = map.get(group);
                                // dateStr holds the full time to the minute for the row, while the
                                // group key holds only the month.
                                transfer.setDateStr(TimeUtil.dateStrToString(transfer.getTransDate(), "yyyy-MM-dd HH:mm"));
                                mList.add(transfer);
                            } else {
                                // 组名
                                groupList.add(group);
                                mList = new ArrayList<>();
                                transfer.setDateStr(TimeUtil.dateStrToString(transfer.getTransDate(), "yyyy-MM-dd HH:mm"));
                                mList.add(transfer);
                                map.put(group, mList);
                            }
                        }
                        // The adapter receives the whole accumulated list and map each time, not
                        // just the new page.
                        listAdapter.setGroupList(groupList);
                        listAdapter.setData(map);
                    }
                    // Every group is expanded after each response, including groups from earlier
                    // pages.
                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public String getTitleString() {
        return "收益明细";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the filters and the list unchanged.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 109 clears every filter; any other code reads the filters from the returned extras.
        if (requestCode == 109) { // 清除所有
            startTime = "";
            endTime = "";
            level = "";
            mobile = "";
        } else {
            startTime = data.getStringExtra("startDate");
            // Each returned time is converted by TimeUtil.longToYMDStr before it is sent as
            // beginTime or endTime.
            startTime = TimeUtil.longToYMDStr(startTime);
            endTime = data.getStringExtra("endDate");
            endTime = TimeUtil.longToYMDStr(endTime);
            level = data.getStringExtra("level");
            mobile = data.getStringExtra("mobilephone");
        }
        // 重置数据并刷新
        pageNum = 1;
        groupList.clear();
        map.clear();
        listAdapter.removeAll();
        getSuperPushProfit();
    }
}
