/*
 * Shows the merchant's withdrawal records as a paged list, with pull-to-refresh, load-more and a
 * filter screen. Every load goes through txRecordApi. It posts the shared fields pageNum, status,
 * beginTime and endTime. It then replaces the adapter's list when pageNum is 0, or appends to it
 * otherwise. A refresh clears the filters and restarts at page 0, and a result from the filter
 * screen sets the filters and also restarts at page 0. Load-more increments pageNum unless the
 * last nextPage from the server was "0".
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerTXRecordActivity extends ABBaseRefreshActivity<TXInfo> {

    /**
     * Zero-based page index sent as pageNum. While it is 0, the response replaces the list instead
     * of being appended to it.
     */
    private int pageNum = 0;
    //交易开始时间
    private String beginTime = "";
    //交易结束时间
    private String endTime = "";
    //交易状态：0待审核
    private String status = "";

    // 首次为“”，再次刷新时为0。“0”代表最后一页了。
    private String nextPage = "";

    @Override
    protected void initView() {
        super.initView();
        // The right title button gets the filter label here while its visibility is set to
        // View.GONE. Its click handler is attached in eventOnClick.
        titleBar.setShowRight(View.GONE);
        titleBar.setRightText(mContext.getResources().getString(R.string.filter));
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, MerAndTradeQuery.class);
                mIntent.putExtra("tag", "withdrawals");
                // Request code 107 is not checked in onActivityResult. Any RESULT_OK return is
                // read as a filter result, with the extras level, startDate and endDate.
                startActivityForResult(mIntent, 107);
            }
        });
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // The first page is loaded once the listeners are set, with empty filters and pageNum 0.
        txRecordApi();
    }

    @Override
    public ABBaseAdapter<TXInfo> getListAdapter() {
        return new TXRecordAdapter(mContext, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

    }

    @Override
    public String getTitleString() {
        return getString(R.string.tixian_record);
    }

    @Override
    public void onMyRefresh() {
        // A refresh drops any filter chosen on the filter screen as well as going back to page 0,
        // so the list shows all records again.
        pageNum = 0;
        beginTime = "";
        endTime = "";
        status = "";
        listAdapter.removeAll();
        txRecordApi();
        checkoutRefreshIsOver();
    }

    @Override
    public void onLoadMore() {
        // nextPage holds the value from the latest successful response. Before the first response
        // it is the empty string, so load-more is allowed.
        if("0".equals(nextPage)){
            showToast(mContext.getResources().getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
        }else{
            // Example: after pages 0 and 1 are shown, this sends pageNum 2. If that request fails,
            // onError turns it back to 1, so the next load-more asks for page 2 again.
            pageNum++;
            txRecordApi();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            listAdapter.removeAll();
            status = data.getStringExtra("level");//0:待审核,1.:已审核 2：未通过,3：处理中,4：已转帐
            // The dates come back as strings and are turned into year-month-day text by TimeUtil
            // before being sent as beginTime and endTime.
            beginTime = TimeUtil.longToYMDStr(data.getStringExtra("startDate"));
            endTime = TimeUtil.longToYMDStr(data.getStringExtra("endDate"));
            pageNum = 0;
            // The list was already emptied above. The filtered first page replaces it
            // through setList, because pageNum is 0.
            txRecordApi();
        }
    }

    /**
     * Posts the current filters and page number. The onError path stops the swipe
     * indicator and rolls back the pageNum increment made in onLoadMore.
     */
    private void txRecordApi(){
        showProgressDialog();
        Map<String,String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("status",status);
        map.put("beginTime",beginTime);
        map.put("endTime",endTime);
        map.put("pageNum",pageNum+"");
        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals_record, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        if (pageNum > 0) {
                            pageNum--;
                        }
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        LogUtils.d("txRecordApi : response = "+response);

                        try{
                            Gson gson = new Gson();
                            JsonHeader json = gson.fromJson(response, JsonHeader.class);
                            // A header with succeed false leaves the list as it was and only shows
                            // the server's message.
                            if(!json.getHeader().getSucceed()){
                                showToast(json.getHeader().getErrMsg());
                                return;
                            }


                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject subObject = jsonObject.getJSONObject("body");
                            //nextPage 值为 “” 代表第一页，“0” 代表最后一页-不可点加载
                            nextPage = subObject.getString("nextPage");
                            // nextPage is assigned before cashDetail is read. So when cashDetail
                            // is missing, the catch below shows the data error but nextPage keeps
                            // the new value.
                            JSONArray subArray = subObject.getJSONArray("cashDetail");

                            List<TXInfo> txInfoList = null;
                            Type type = new TypeToken<List<TXInfo>>(){}.getType();

                            txInfoList = gson.fromJson(subArray.toString(),type);

                            // The list is replaced only when pageNum is 0. Later pages
                            // are appended.
                            if (pageNum == 0) {
                                listAdapter.setList(txInfoList);
                            } else {
                                listAdapter.addAll(txInfoList);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                });
    }
}
