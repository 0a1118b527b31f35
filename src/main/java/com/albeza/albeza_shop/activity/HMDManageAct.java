/*
 * Shows the merchant's latest replies on risk orders as a list and opens a follow-up screen for
 * the tapped row. initView loads the list only when the "text" extra matches the merchant number
 * in the stored user data, and closes the screen otherwise. reqFeedbackMessage posts the stored
 * merchant number, token and authCode to the newest-answer endpoint. Its callback replaces the
 * adapter's list and switches the empty-state image on or off. onStart reloads when the received
 * bundle carries tag "1".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HMDManageAdapter;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class HMDManageAct extends ABBaseRefreshActivity {
    /**
     * Answers from the last successful response; onItemClick reads rows from it by position, so it
     * must stay the same list the adapter was given.
     */
    private List<NewestanswerBean.BodyBean.AnswersBean> content;
    private ImageView iv_nothing;
    private int currPage = 1;
    boolean lastPage = false;
    String TAG = "HMDManageAct";
    String merchantNo;//商户
    String tag = "0";// 为"1"时在onStart中重新请求

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdmanage;
    }

    @Override
    public String getTitleString() {
        return "回复资料管理";
    }

    @Override
    protected void initView() {
        super.initView();
        iv_nothing = (ImageView) getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
        // A missing "text" extra becomes "0", so it only passes the check if the stored merchant
        // number is also "0"; any mismatch finishes the screen before a request is sent.
        merchantNo = bundle.getString("text", "0");
        if (TextUtils.equals(merchantNo, UserData.getUserDataInSP().getMerchantNo())) {
            reqFeedbackMessage();
        } else {
            finish();
        }
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Swipe gestures are turned off, but the load listener is still registered so onLoadMore
        // remains wired to the base class.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mSwipeLayout.setOnLoadListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tag is read from the received bundle on every start, so each return to this screen
        // requests again whenever that bundle carried "1".
        tag = bundle.getString("tag", "0");
        if (TextUtils.equals("1", tag)) {
            reqFeedbackMessage();
        }
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new HMDManageAdapter(mContext);
    }

    @Override
    public void onMyRefresh() {
        // A refresh goes back to the first page before requesting again.
        currPage = 1;
        reqFeedbackMessage();
    }

    @Override
    public void onLoadMore() {
        // When lastPage is set, the user gets a toast and the refresh indicator is stopped without
        // sending a request.
        if (lastPage) {
            showToast("已经是最后一页了");
            checkoutRefreshIsOver();
            return;
        } else {
            currPage++;
            reqFeedbackMessage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a separate bundle for the next screen, so the one received at start-up, which
        // onStart reads later, keeps its "tag".
        Bundle bundle = new Bundle();
        bundle.putString("riskOrderNo", content.get(position).getOrderNo());// 风险单号
        bundle.putString("origOrderNo", content.get(position).getOrigOrderNo());// 申请订单号
        bundle.putString("merStatus", content.get(position).getMerStatus());// 用于区分是继续提交，还是查看结果
        bundle.putString("riskStatus", content.get(position).getRiskStatus());// 后台的状态
        // A merStatus of "0" opens the feedback form with replyAgain "0" and the risk handling
        // message; every other value, including null, opens the read-only detail screen.
        if (TextUtils.equals("0", content.get(position).getMerStatus())) {
            bundle.putString("replyAgain", "0");
            bundle.putString("riskDealMsg", content.get(position).getRiskDealMsg());
            ScreenSwitch.switchActivity(mContext, HMDFeedbackAct.class, bundle, -1);
        } else {
            ScreenSwitch.switchActivity(mContext, HMDDetailAct.class, bundle, -1);
        }
    }

    private void reqFeedbackMessage() {
        // Both callbacks dismiss this dialog, so it does not outlive a failed or successful
        // request.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("token", UserData.getUserDataInSP().getToken());
        params.put("authCode", UserData.getUserDataInSP().getAuthCode());
        OkHttpClientManager.postAsyn(ApiUtil.newestanswer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "Exception = " + e.toString());
                dismissProgressDialog();
                iv_nothing.setVisibility(View.VISIBLE);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                Log.i(TAG, response.toString());
                try {
                    NewestanswerBean bean = gson.fromJson(response, NewestanswerBean.class);
                    // A null bean or header throws inside the try and ends in the catch; a false
                    // succeed flag shows the server's error message with the empty-state image.
                    if (bean.getHeader().getSucceed()) {
                        if (bean.getBody() == null) {
                            iv_nothing.setVisibility(View.VISIBLE);
                            return;
                        }
                        content = bean.getBody().getAnswers();
                        // The image shows for a null or empty list and hides when there is at
                        // least one row.
                        if (content == null || content.size() == 0) {
                            iv_nothing.setVisibility(View.VISIBLE);
                        } else {
                            iv_nothing.setVisibility(View.GONE);
                        }
                        // The list goes to the adapter even when null or empty, so the rows
                        // reflect this response rather than an earlier one.
                        listAdapter.setList(content);
                    } else {
                        iv_nothing.setVisibility(View.VISIBLE);
                        showToast(bean.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    iv_nothing.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }
}
