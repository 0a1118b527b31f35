/*
 * Shows the merchant's payment records as a paged list, grouped under date header rows, and opens
 * a detail screen for a tapped transaction. initView sends the first page request, pull-to-refresh
 * resets to page one, and load-more asks for the page in currPage. A returned filter screen
 * (request 107) replaces the filter fields and reloads, and a returned signature upload (request
 * 100) refreshes. Tapping a transaction row stores its pay method in a field, then fetches the
 * detail. The detail response is turned into an ordered label/value map and passed in a Bundle to
 * RecordDetailActivity.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.SignAgeementAct;
import com.albeza.albeza_shop.adapter.RecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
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
 * 交易记录（收款记录）
 * */
public class RecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener , SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener,RecordAdapter.ICallback {
    private int mPostioin = 0;//当前在列表中的位置
    protected SwipeRefreshLayout mSwipeLayout;
    protected ListView listView;
    protected RecordAdapter listAdapter;

    private String payMethod;//结算方式
    private String transMethod;// 支付方式
    private String payStatus;//结算状态
    //记录开始时间和结束时间
    private String mStrStartTime;
    private String mStrEndTime;

    /**
     * Page number sent as "p" on the next list request. It is reset to 1 for refresh or a new
     * filter, and goes up by one after each page is parsed without error.
     */
    private int currPage = 1;

    List<RecordInfo> tradeInfos = new ArrayList<>();
    private String encPwd;

    boolean lastPage = false;

    HashMap<String, String> orderInfos;
    List<String> keyData; // 键值对中的sort
    /**
     * Pay method of the last tapped row. It is set in onItemClick before the detail request, and
     * the detail callback reads it to choose which rows to show.
     */
    String pressPayMethod;// 列表的pay_method
    String pressSettleMethod;// 列表的pay_method结算方式
    private TextView purAmountTv; // 消费总金额
    private TextView allCountTv;
    /**
     * trans_date of the last day group parsed, kept across pages so a day split over two pages
     * gets only one header row.
     */
    private String date = "";
    /**
     * Sent as isZJX on every list request. It starts as "2" and is replaced by the filter screen's
     * ZJX_QUERY_FLAG_KEY result.
     */
    private String isZjxQueryTypeValue="2";

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_fragment_listview;
    }

    @Override
    protected void initView() {
        // The views must be bound and the adapter set before selectCollectionRecord runs, because
        // its callbacks use both mSwipeLayout and listAdapter.
        mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
        listView = (ListView) getViewById(R.id.listView);
        listAdapter = new RecordAdapter(mContext);
        listAdapter.setCallback(this);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(R.color.gray_text_color_3));
        // Loads page 1 at once. The filter fields are still unset here, so the payMethod,
        // settlementMethod, settleSatatus, sDate and eDate params carry no value.
        selectCollectionRecord();
    }

    @Override
    protected void eventOnClick() {
        // One layout serves both gestures: onRefresh restarts at page 1 and onLoad adds the next
        // page.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
        //设置刷新圆圈颜色
        mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeLayout.setLoadNoFull(false);
        //设置点击事件
        listView.setOnItemClickListener(this);
    }


    /**
     * Requests the page in currPage only while lastPage is false. Otherwise it shows a toast and
     * stops the spinner, since no request will come back to stop it.
     */
    public void onLoadMore() {
        if (lastPage) {
            showToast("暂无数据");
            checkoutRefreshIsOver();
            return;
        } else {
            selectCollectionRecord();
        }
    }

    public void onMyRefresh() {
        // Going back to page 1 makes the callback replace the adapter contents with setList
        // instead of appending.
        currPage = 1;
        selectCollectionRecord();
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
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from the adapter. A row marked isDetail "false" ignores the tap, and header
        // rows (flag 1) do nothing because only flag 2 rows start a detail request.
        RecordInfo info=(RecordInfo) parent.getItemAtPosition(position);
        if (TextUtils.equals("false",info.getIsDetail())) {
            return;
        } else {
            if (2 == info.getFlag()) {
                // These must be stored before the detail request: the async callback reads
                // pressPayMethod to build the rows for this transaction type.
                pressPayMethod = info.getPay_method();
                pressSettleMethod = info.getSettlement_method();

                String orderNo = "";
                // The acquirer order number wins when present. The plain order_no is used only
                // when acq_order_no is empty or null.
                if (TextUtils.isEmpty(info.getAcq_order_no())) {
                    orderNo = info.getOrder_no();
                } else {
                    orderNo = info.getAcq_order_no();
                }
                if (!TextUtils.isEmpty(orderNo)) {
                    selectCollectionRecordDetail(orderNo);
                } else {
                    showToast("网络异常，请稍后重试!");
                }
            }
        }
    }


    /**
     * 收款记录
     */
    private void selectCollectionRecord() {
        // The request carries the merchant number from saved user data, the current filter fields,
        // the page number and the ZJX query type. The URL is also passed as the request tag so
        // onDestroy can cancel it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("payMethod", transMethod); // 支付方式
        params.put("settlementMethod", payMethod); //结算方式
        params.put("settleSatatus", payStatus); //结算状态
        params.put("sDate", mStrStartTime);
        params.put("eDate", mStrEndTime);
        params.put("p", currPage + "");
        params.put("isZJX", isZjxQueryTypeValue);
        LogUtils.d("params= " + new Gson().toJson(params));

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the page counter is left as is, so the next load-more asks
                // for the same page again.
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectCollectionRecord : onResponse = " + response);
                // The dialog and the swipe indicator are stopped before parsing, so they stop
                // whether parsing succeeds, the header reports failure, or an exception is thrown.
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    JsonHeader bean = new Gson().fromJson(response, JsonHeader.class);
                    // A header with succeed false shows the server message and leaves the list and
                    // currPage unchanged.
                    if (!bean.getHeader().getSucceed()) {
                        showToast(bean.getHeader().getErrMsg());
                        return;
                    }
                    List<RecordInfo> list = new ArrayList<RecordInfo>();
                    // The body is read again with org.json because it is an array of day groups.
                    // Each group has trans_date, t0Money, t1Money and a listCount array of
                    // transactions.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("body");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bodyJsonObject = jsonArray.getJSONObject(i);
                        RecordInfo b = new RecordInfo();
                        // Flag 1 marks a date header row holding the day's totals. Flag 2 below
                        // marks the transaction rows that follow it.
                        b.setFlag(1);
                        b.setTrans_date(bodyJsonObject.getString("trans_date"));
                        try {
                            // getString throws when the key is missing, so a day without t0Money
                            // or t1Money shows "0" instead of failing the whole page.
                            b.setT0Money(bodyJsonObject.getString("t0Money"));
                        } catch (Exception e) {
                            b.setT0Money("0");
                        }
                        try {
                            b.setT1Money(bodyJsonObject.getString("t1Money"));
                        } catch (Exception e) {
                            b.setT1Money("0");
                        }
                        // 与上一页最后日期相同的日期头不再重复添加
                        if (i == 0 && currPage != 1 && date.equals(b.getTrans_date())) {

                        } else {
                            list.add(b);
                        }
                        // Updated for every group, so after the loop it holds the last day of this
                        // page for the check on the next page.
                        date = bodyJsonObject.getString("trans_date");
                        JSONArray listCountArray = bodyJsonObject.getJSONArray("listCount");
                        for (int j = 0; j < listCountArray.length(); j++) {
                            b = new RecordInfo();
                            b.setFlag(2);
                            // These fields are read with getString and have no fallback, so a
                            // transaction missing any of them throws. Control then goes to the
                            // outer catch and the whole page is dropped.
                            b.setId(listCountArray.getJSONObject(j).getString("id"));
                            b.setOrder_no(listCountArray.getJSONObject(j).getString("order_no"));
                            b.setTrans_time(listCountArray.getJSONObject(j).getString("trans_time"));
                            b.setTrans_amount(listCountArray.getJSONObject(j).getString("trans_amount"));
                            b.setPay_method(listCountArray.getJSONObject(j).getString("pay_method"));
                            b.setSettlement_method(listCountArray.getJSONObject(j).getString("settlement_method"));
                            b.setSettle_status(listCountArray.getJSONObject(j).getString("settle_status"));
                            b.setSettle_status_n(listCountArray.getJSONObject(j).getString("settle_status_n"));
                            // isDetail, remark and acq_order_no are optional, and each is set only
                            // when the key exists. isZJX falls back to "0" when it is absent.
                            if (listCountArray.getJSONObject(j).has("isDetail"))
                                b.setIsDetail(listCountArray.getJSONObject(j).getString("isDetail"));
                            try {
                                b.setIsZJX(listCountArray.getJSONObject(j).getString("isZJX"));
                            } catch (Exception e) {
                                b.setIsZJX("0");
                            }
                            if (listCountArray.getJSONObject(j).has("remark")) {
                                b.setRemark(listCountArray.getJSONObject(j).getString("remark"));
                            }
                            b.setSmallSign(listCountArray.getJSONObject(j).getString("smallSign"));


                            if (listCountArray.getJSONObject(j).has("acq_order_no")) {
                                b.setAcq_order_no(listCountArray.getJSONObject(j).getString("acq_order_no"));
                            }

                            list.add(b);
                        }
                    }
                    // Page 1 replaces whatever the adapter held. Later pages are appended in
                    // server order after the existing rows.
                    if (currPage == 1) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                    // The counter moves on only after the page is fully parsed, so a failed parse
                    // makes load-more retry the same page.
                    currPage++;
                } catch (Exception e) {
                    checkoutRefreshIsOver();
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.collection_record_url);
    }

    /**
     * 收款记录详情
     */
    private void selectCollectionRecordDetail(String orderNo) {
        // The request is tagged with selectCollectionRecordDetail_url, the same tag onDestroy
        // cancels, even though it is posted to collection_record_detail_url.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                checkoutRefreshIsOver();
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("selectCollectionRecordDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    final JsonHeader bean = new Gson().fromJson(response, JsonHeader.class);
                    if (!bean.getHeader().getSucceed()) {
                        showToast(bean.getHeader().getErrMsg());
                        return;
                    }
                    // The same response is parsed twice: first as JsonHeader to check succeed,
                    // then as RecordDetailInfo for the body fields.
                    final RecordDetailInfo mRecordDetailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
                    // A HashMap has no order, so keyData carries the labels in display order
                    // alongside it. Every put must be matched by an add, or a row is lost or shows
                    // an empty value.
                    final HashMap<String, String> second = new HashMap<String, String>();
                    final List<String> keyData = new ArrayList<>();
                    //通用键值对
                    {
                        second.put("商户名称", mRecordDetailInfo.getBody().getMerchant_name());
                        second.put("商户编号", mRecordDetailInfo.getBody().getMerchant_no());
                        second.put("终端编号", mRecordDetailInfo.getBody().getDevice_sn());
                        keyData.add("商户名称");
                        keyData.add("商户编号");
                        keyData.add("终端编号");
                    }
                    // The rows depend on the tapped row's pay method: "1" adds card and acquirer
                    // reference rows, while "2", "3" and "5" add confirmation code and order rows.
                    // "4" adds a masked card number and order rows. Any other value gets only the
                    // common rows.
                    if ("1".equals(pressPayMethod)) {
                        second.put("银行卡号", CardTools.hideCardNumWithStar(mRecordDetailInfo.getBody().getAccount_no()));
                        second.put("发卡机构", mRecordDetailInfo.getBody().getBank_name());
                        second.put("交易类型", mRecordDetailInfo.getBody().getTrans_type_n());
                        second.put("交易流水号", mRecordDetailInfo.getBody().getAcq_serial_no());
                        second.put("批次号", mRecordDetailInfo.getBody().getAcq_batch_no());
                        second.put("参考号", mRecordDetailInfo.getBody().getAcq_reference_no());
                        second.put("授权号", mRecordDetailInfo.getBody().getAcq_auth_no());

                        keyData.add("银行卡号");
                        keyData.add("发卡机构");
                        keyData.add("交易类型");
                        keyData.add("交易流水号");
                        keyData.add("批次号");
                        keyData.add("参考号");
                        keyData.add("授权号");
                    } else if ("3".equals(pressPayMethod) || "2".equals(pressPayMethod) || "5".equals(pressPayMethod)) {
                        second.put("确认码", mRecordDetailInfo.getBody().getNonce_str());
                        second.put("订单号", mRecordDetailInfo.getBody().getOrder_no());
                        second.put("订单状态", mRecordDetailInfo.getBody().getTrans_status_n());
                        keyData.add("确认码");
                        keyData.add("订单号");
                        keyData.add("订单状态");
                    } else if ("4".equals(pressPayMethod)) {
                        second.put("卡号", CardTools.hideCardNumWithStar(mRecordDetailInfo.getBody().getAccount_no()));
                        second.put("订单号", mRecordDetailInfo.getBody().getOrder_no());
                        second.put("订单状态", mRecordDetailInfo.getBody().getTrans_status_n());
                        keyData.add("卡号");
                        keyData.add("订单号");
                        keyData.add("订单状态");
                    }
                    //通用键值对
                    {
                        // The trans_time value is formatted as minutes, for example 2 PM on a
                        // given day becomes "yyyy-MM-dd 14:00". The settlement method is prefixed
                        // with "T", so "1" is shown as "T1".
                        second.put("交易时间", TimeUtil.longToString(mRecordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                        second.put("结算方式", "T" + mRecordDetailInfo.getBody().getSettlement_method());
                        second.put("结算状态", mRecordDetailInfo.getBody().getSettle_status_n());
                        second.put("收款服务", mRecordDetailInfo.getBody().getBp_name());

                        keyData.add("交易时间");
                        keyData.add("结算方式");
                        keyData.add("结算状态");
                        keyData.add("收款服务");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("title", "交易详情");
                    bundle.putString("pay_method", pressPayMethod);
                    bundle.putString("settlement_method", mRecordDetailInfo.getBody().getSettlement_method());
                    bundle.putString("status", "");
                    // The amounts and fees are turned into text with + "", so a number such as
                    // 12.5 is passed as "12.5". Only merchant_fee is formatted through
                    // MathUtil.twoNumber.
                    bundle.putString("money", mRecordDetailInfo.getBody().getTrans_amount() + "");
                    bundle.putSerializable("datas", second);
                    bundle.putSerializable("keyDatas", (Serializable) keyData);
                    bundle.putSerializable("sign_img", mRecordDetailInfo.getBody().getSign_img());
                    bundle.putString("merchant_fee", MathUtil.twoNumber(mRecordDetailInfo.getBody().getMerchant_fee()));
                    bundle.putString("actual_fee", mRecordDetailInfo.getBody().getActual_fee() + "");
                    bundle.putString("deduction_fee", mRecordDetailInfo.getBody().getDeduction_fee() + "");

                    //商户费率 商户抵扣费率 商户实际费率
                    bundle.putString("merchant_price", mRecordDetailInfo.getBody().getMerchant_price());
                    bundle.putString("deduction_mer_fee", mRecordDetailInfo.getBody().getDeduction_mer_fee());
                    bundle.putString("mer_actual_fee", mRecordDetailInfo.getBody().getMer_actual_fee());

                    bundle.putString("acq_merchant_name", mRecordDetailInfo.getBody().getAcq_merchant_name());
                    bundle.putString("acq_merchant_no", mRecordDetailInfo.getBody().getAcq_merchant_no());
                    bundle.putString("acq_terminal_no", mRecordDetailInfo.getBody().getAcq_terminal_no());
                    //ZJX订单标志
                    bundle.putString("ZJX_ORDER_DETAIL_FLAG", mRecordDetailInfo.getBody().getIsZJX());
                    //订单号标志
                    bundle.putString("ZJX_ORDER_NO_FLAG", mRecordDetailInfo.getBody().getOrder_no());
                    //ZJX保险类型  bx_type
                    bundle.putString("zjxOrder_bxType_Key", mRecordDetailInfo.getBody().getBx_type());
                    //ZJX n_prm字段
                    bundle.putString("zjxOrder_nPrmKey", mRecordDetailInfo.getBody().getN_prm());

                    //订单类型
                    bundle.putString("order_type", mRecordDetailInfo.getBody().getOrder_type());
                    // The whole parsed detail is also passed, so the next screen can read fields
                    // that have no key of their own in the bundle.
                    bundle.putSerializable("key_RecordDetailInfo",mRecordDetailInfo);

                    goActivity(RecordDetailActivity.class, bundle);

                } catch (Exception e) {
                    // Any missing field or parse error stops the navigation and shows the data
                    // error toast instead.
                    checkoutRefreshIsOver();
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK. Cancelled results leave the list and filters
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("--onActivityResult:" + requestCode);
        /**
         * resultCode ===-1 是成功
         */
        if (resultCode == -1) {
            if (requestCode == 107) {// 进行筛选回来后
                // Clearing the adapter and resetting the page comes first, so the reload starts a
                // fresh list under the new filters. If an extra is missing, getStringExtra returns
                // null and that filter is sent with no value.
                listAdapter.removeAll();
                currPage = 1;
                payMethod = data.getStringExtra("payment_type");
                transMethod = data.getStringExtra("trans_type");
                payStatus = data.getStringExtra("payment_status");
                LogUtils.d(getClass().getName() + "--onActivityResult" + data.getStringExtra("startDate"));
                mStrStartTime = data.getStringExtra("startDate");
                mStrEndTime = data.getStringExtra("endDate");
                // This overrides the default "2". A result without ZJX_QUERY_FLAG_KEY sets the
                // field to null.
                isZjxQueryTypeValue = data.getStringExtra("ZJX_QUERY_FLAG_KEY");
                selectCollectionRecord();

            } else if (requestCode == 100) {//上传小微签名成功后刷新列表
                // Request 100 comes from clickCallback's signature screen. Reloading page 1 picks
                // up the row's new state after the upload.
                onMyRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels by the same tags given to postAsyn for the list and detail requests, so their
        // callbacks should not reach the views of a destroyed fragment.
        OkHttpClientManager.cancel(ApiUtil.collection_record_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
    }

    /**
     * 检测刷新状态，如果为true就取消
     */
    public void checkoutRefreshIsOver() {
        // At most one indicator is stopped per call: the refresh spinner first, otherwise the
        // load-more footer.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoading()) {
            mSwipeLayout.setLoading(false);
        }
    }

    @Override
    public void clickCallback(RecordInfo bean) {
        // Reassigns the inherited bundle field. It passes a key_flag and the row's order number to
        // SignAgeementAct, and request code 100 makes onActivityResult refresh the list when the
        // screen returns RESULT_OK.
        bundle = new Bundle();
        bundle.putString("key_flag", "UploadSmallSign");
        bundle.putString("orderNo", bean.getOrder_no());
        Intent mIntent = new Intent(mContext, SignAgeementAct.class);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 100);
    }
}
