/*
 * Lists the reply history for one order, named by the origOrderNo extra of the bundle this screen
 * received. initView hides the empty-state image and sends the first request. reqMoreMessage posts
 * that order number with the stored merchant number, token and authCode to the history-answer
 * endpoint. The callback hands the answers to the adapter, and tapping a row does nothing.
 */
package com.albeza.albeza_shop.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.HMDMoreMsgAdapter;
import com.albeza.albeza_shop.model.HistoryanswerBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class HMDMoreRecordAct extends ABBaseRefreshActivity {
    /**
     * Holds the answers from the last successful response; each response replaces it as a whole.
     */
    private List<HistoryanswerBean.BodyBean.AnswersBean> content;
    private ImageView iv_nothing;
    private int currPage = 1;
    boolean lastPage = false;
    String TAG = "HMDManageAct";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdmoredetail_;
    }

    @Override
    public String getTitleString() {
        return "更多回复记录";
    }

    @Override
    protected void initView() {
        super.initView();
        iv_nothing = (ImageView) getViewById(R.id.iv_nothing);
        // Hidden at first; every branch of the response callback decides whether to show it.
        iv_nothing.setVisibility(View.GONE);
        reqMoreMessage();
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // Swipe gestures are turned off, while the load listener stays registered for the base
        // class.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
        mSwipeLayout.setOnLoadListener(this);
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new HMDMoreMsgAdapter(mContext);
    }

    @Override
    public void onMyRefresh() {
        // A refresh returns to the first page and requests the history again.
        currPage = 1;
        reqMoreMessage();
    }

    @Override
    public void onLoadMore() {
        // With lastPage set, only the refresh indicator is stopped and no request is made.
        if (lastPage) {
            checkoutRefreshIsOver();
            return;
        } else {
            currPage++;
            reqMoreMessage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void reqMoreMessage() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // A missing extra puts a null value into the parameter map, and the request is still sent.
        params.put("origOrderNo", bundle.getString("origOrderNo"));
        params.put("token", UserData.getUserDataInSP().getToken());
        params.put("authCode", UserData.getUserDataInSP().getAuthCode());
        OkHttpClientManager.postAsyn(ApiUtil.historyanswer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network failures show the empty-state image and a toast; the refresh indicator
                // is not stopped on this path.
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
                // A null bean or header throws here and is handled by the catch, which shows the
                // empty-state image and a generic error toast.
                try {
                    HistoryanswerBean bean = gson.fromJson(response, HistoryanswerBean.class);
                    // A false succeed flag shows the server's error message; a success with a null
                    // body shows the image and leaves the adapter's rows unchanged.
                    if (bean.getHeader().getSucceed()) {
                        if (bean.getBody() == null) {
                            iv_nothing.setVisibility(View.VISIBLE);
                            return;
                        }
                        content = bean.getBody().getAnswers();
                        // The image shows for a null or empty list and hides when at least one
                        // answer came back.
                        if (content == null || content.size() == 0) {
                            iv_nothing.setVisibility(View.VISIBLE);
                        } else {
                            iv_nothing.setVisibility(View.GONE);
                        }
                        // Null and empty lists are passed on as well, so the adapter never keeps
                        // rows from an earlier response.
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

}
