/*
 * Shows a paged list of settlement records grouped under date header rows, and opens a detail
 * screen when a record is tapped. Page 1 is requested by onRefresh, by the first onShow call and
 * by a filter result with request code 107, while a pull from the list end calls onLoad to request
 * the next page. selectSettleRecord flattens the response's body array of date groups into header
 * rows (flag 1) and record rows (flag 2), which either replace or extend the adapter list.
 * selectSettleRecordDetail fetches one record, builds a label-to-value map plus an ordered key
 * list, and passes both in a Bundle to RecordDetailActivity. Pending requests for both URLs are
 * cancelled in onDestroy.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.adapter.DZRecordAdapter;
import com.albeza.albeza_shop.model.AccountDetailInfo;
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 到账记录
 *
 */
public class RecordGetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener{

    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;

    protected DZRecordAdapter listAdapter;
    List<RecordInfo> tradeInfos =  new ArrayList<>();
    /**
     * The start time, end time and payMethod stay null until a request-code-107 result sets them,
     * so the first load sends them as null values.
     */
    private String mStrStartTime;
    private String mStrEndTime;
    private int mPostioin=0;
    /**
     * One-based page number, sent as the "p" parameter.
     */
    private int currPage = 1;
    /**
     * Id of the last tapped record, sent as settleId by the detail request.
     */
    private String tempOrderId = "";
    /**
     * When true, onLoadMore shows a toast and sends no request.
     */
    boolean lastPage=false;
    private String payMethod;
    private TextView allCountTv;
    private TextView purAmountTv;
    /**
     * Last trans_date seen in the most recent list response; the empty string means no earlier
     * group, so page 1's first header is always added.
     */
    private String date="";
    String pressPayMethod;
    String pressSettleMethod;
    List<String> keyData;
    HashMap<String,String> orderInfos;

    @Override
    protected void initView() {
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter=new DZRecordAdapter(mContext);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        // Rows are separated by a 1-pixel divider drawn from a color resource.
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
    }

    @Override
    protected void eventOnClick() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The swipe layout reports the pull from the list end through onLoad, which this fragment
        // uses for the next page.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // The loading indicator must be cleared here, because no request will run to clear it.
        if(lastPage){
            showToast("暂无数据");
            checkoutRefreshIsOver();
            return;
        }
        // currPage is raised before the request and is lowered again on error.
        currPage++;
        selectSettleRecord();
    }

    /**
     * 刷新
     */
    public void onMyRefresh() {
        // Refresh always restarts at page 1, so the response replaces the adapter list instead of
        // appending to it.
        currPage= 1;
        selectSettleRecord();
    }

    //查看刷新或加载更多是否结束，来判断全局的刷新标记是否结束
    public void checkoutRefreshIsOver() {
        // Only one indicator is cleared per call, and a running refresh takes precedence over a
        // load.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of view type 1 open nothing; every other row is cast to AccountInfo.
        if (listAdapter.getItemViewType(position)==1)return;
        AccountInfo info= (AccountInfo) parent.getItemAtPosition(position);
        pressPayMethod=info.getPay_method();
        // The numeric id is turned into a string because request parameters are strings.
        tempOrderId=info.getId()+"";
        selectSettleRecordDetail();
    }

    /**
     * 获取到账记录数据
     */
    private void selectSettleRecord() {
        // The dialog is dismissed in both onError and onResponse.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleType", payMethod);
        params.put("startTime", mStrStartTime);
        params.put("endTime", mStrEndTime);
        params.put("p", currPage+"");
        // The last argument tags the request with its URL so that onDestroy can cancel it.
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettle_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError (Request request, Exception e){
                if (currPage > 1) currPage--;
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response){
                Log.d("dz", " onResponse = " + response);
                dismissProgressDialog();
                // The indicator is cleared before parsing, so it also ends when the server reports
                // failure.
                checkoutRefreshIsOver();
                try {
                    Gson gson=new Gson();
                    // Gson reads only the header for the success flag, and the body is then walked
                    // with org.json.
                    JsonHeader headers = new Gson().fromJson(response, JsonHeader.class);
                    if (headers.getHeader().getSucceed()) {
                        List<AccountInfo> listInfos = new ArrayList<>();
                        JSONObject oj=new JSONObject(response);
                        JSONArray listCount=oj.getJSONArray("body");
                        // Clearing date on page 1 stops a header from being dropped just because
                        // it matches the previous filter's last date.
                        if (currPage==1) date="";
                        // Example: body [{trans_date:A, listCount:[r1,r2]}, {trans_date:B,
                        // listCount:[r3]}] gives rows A, r1, r2, B, r3; if the next page starts
                        // with group B, its header is skipped and its records continue under the
                        // existing B header.
                        for (int i=0;i<listCount.length();i++){
                            JSONObject temp=listCount.getJSONObject(i);
                            AccountInfo accountInfoTitle=new AccountInfo();
                            accountInfoTitle.setFlag(1);
                            accountInfoTitle.setTrans_date(temp.getString("trans_date"));
                            // The header row carries the group's own money total, not a sum of its
                            // records.
                            accountInfoTitle.setMoney(temp.getDouble("money"));
                            // 与上一页最后一个日期相同时不再重复添加日期标题
                            if (i==0 && date.equals(accountInfoTitle.getTrans_date())){

                            }else {
                                listInfos.add(accountInfoTitle);
                            }
                            // Remembered across responses; the next page compares its first group
                            // against this value. It is reset when page 1 is loaded.
                            date=temp.getString("trans_date");
                            JSONArray list=temp.getJSONArray("listCount");
                            for (int j=0;j<list.length();j++){
                                JSONObject listTemp=list.getJSONObject(j);
                                // Each record is re-serialized and parsed by Gson into
                                // AccountInfo, then marked as a record row.
                                AccountInfo info=gson.fromJson(listTemp.toString(),AccountInfo.class);
                                info.setFlag(2);
                                listInfos.add(info);
                            }
                        }
                        // Page 1 replaces the list; later pages append, so the cross-page date
                        // check keeps headers unique at the seam.
                        if (currPage==1){
                            listAdapter.setList(listInfos);
                        }else {
                            listAdapter.addAll(listInfos);
                        }
                    } else {
                        // On a server-side failure nothing is added and currPage keeps its raised
                        // value.
                        showToast(headers.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing body or trans_date, lands here and leaves
                    // the adapter unchanged.
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettle_url);
    }

    /**
     * 获取到账详情数据
     */
    private void selectSettleRecordDetail(){
        // The detail request uses tempOrderId, which onItemClick sets just before calling this.
        Map<String,String> params= ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleId",tempOrderId);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.selectQuerySettledDetail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("selectSettleRecordDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader headers = new Gson().fromJson(response, JsonHeader.class);
                    if (headers.getHeader().getSucceed()) {
                        AccountDetailInfo bodys = new Gson().fromJson(response, AccountDetailInfo.class);

                        // HashMap keeps no order, so keyData carries the display order and the map
                        // supplies the values by label.
                        HashMap<String, String> infoDatas=new HashMap<>();
                        List<String> keyData=new ArrayList<>();
                        // The settlement card number is masked with stars before display.
                        infoDatas.put("结算卡号",CardTools.hideCardNumWithStar(bodys.getBody().getIn_acc_no()));
                        infoDatas.put("发卡机构",bodys.getBody().getBank_name());
                        infoDatas.put("结算订单",bodys.getBody().getOrder_no());
                        // create_time is formatted as year-month-day hour:minute.
                        infoDatas.put("到账时间",TimeUtil.longToString(bodys.getBody().getCreate_time(),"yyyy-MM-dd HH:mm"));
                        infoDatas.put("结算方式",bodys.getBody().getSettle_type_n());
                        infoDatas.put("结算状态",bodys.getBody().getSettle_status());

                        keyData.add("结算卡号");
                        keyData.add("发卡机构");
                        keyData.add("结算订单");
                        keyData.add("到账时间");
                        keyData.add("结算方式");
                        keyData.add("结算状态");

                        // Settle types "1" and "2" append the same four rows; any other type shows
                        // only the six rows above.
                        if ("1".equals(bodys.getBody().getSettle_type())){
                            infoDatas.put("支付方式",bodys.getBody().getPay_method_n());
                            infoDatas.put("出款金额", MathUtil.twoNumber(bodys.getBody().getAmount()));
                            infoDatas.put("到账手续费",MathUtil.twoNumber(bodys.getBody().getActual_fee()));
                            infoDatas.put("实际到账", MathUtil.twoNumber(bodys.getBody().getOut_amount()));
                            keyData.add("支付方式");
                            keyData.add("出款金额");
                            keyData.add("到账手续费");
                            keyData.add("实际到账");
                        }else if ("2".equals(bodys.getBody().getSettle_type())){
                            infoDatas.put("支付方式",bodys.getBody().getPay_method_n());
                            infoDatas.put("出款金额", MathUtil.twoNumber(bodys.getBody().getAmount()));
                            infoDatas.put("到账手续费",MathUtil.twoNumber(bodys.getBody().getActual_fee()));
                            infoDatas.put("实际到账", MathUtil.twoNumber(bodys.getBody().getOut_amount()));
                            keyData.add("支付方式");
                            keyData.add("出款金额");
                            keyData.add("到账手续费");
                            keyData.add("实际到账");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title","到账详情");
                        bundle.putString("settle_type",bodys.getBody().getSettle_type());
                        // The money shown is out_amount, the same value as the actual arrival row.
                        bundle.putString("money",MathUtil.twoNumber(bodys.getBody().getOut_amount()));
                        bundle.putString("merchant_fee",MathUtil.twoNumber(bodys.getBody().getFee_amount()));
                        bundle.putString("verification_fee",MathUtil.twoNumber(bodys.getBody().getVerification_fee()));
                        // An empty settle_fee falls back to fee_amount, so the detail screen
                        // always receives a value.
                        if(TextUtils.isEmpty(bodys.getBody().getSettle_fee())){
                            bundle.putString("settle_fee",MathUtil.twoNumber(bodys.getBody().getFee_amount()));
                        } else {
                            bundle.putString("settle_fee",MathUtil.twoNumber(bodys.getBody().getSettle_fee()));
                        }
                        bundle.putSerializable("datas",infoDatas);
                        // The cast is needed because putSerializable takes a Serializable; the
                        // list built here is an ArrayList.
                        bundle.putSerializable("keyDatas", (Serializable) keyData);
                        goActivity(RecordDetailActivity.class, bundle);
                    } else {
                        showToast(headers.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectQuerySettledDetail_url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 107 delivers the filter: dz_type becomes the settlement type and
                // startDate/endDate the range; the adapter is cleared first so stale rows are not
                // shown while page 1 loads.
                case 107:
                    listAdapter.removeAll();
                    currPage = 1;
                    payMethod = data.getStringExtra("dz_type");
                    LogUtils.d(getClass().getName()+"--onActivityResult"+data.getStringExtra("startDate"));
                    mStrStartTime = data.getStringExtra("startDate");
                    mStrEndTime = data.getStringExtra("endDate");
                    selectSettleRecord();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoad() {
        // The swipe layout's load callback is routed to the paging logic.
        onLoadMore();
    }

    @Override
    public void onRefresh() {
        // The swipe layout's refresh callback is routed to the page-1 reload.
        onMyRefresh();
    }

    /**
     * onShow loads data only on its first call; later calls keep the current list.
     */
    boolean isFirst=true;
    public void onShow(){
        if (isFirst){
            selectSettleRecord();
        }
        isFirst=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both URLs were used as request tags, so cancelling by URL stops any callback that would
        // touch this fragment after it is destroyed.
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }
}
