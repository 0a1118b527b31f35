/*
 * Lists the merchant's collection-service products page by page, and lets the user open a
 * product's detail, apply for a service or go to device connection. reqProduct posts the merchant
 * number, the terminal number and currPage. On the first page it replaces the adapter's list, on
 * later pages it appends, and it advances currPage after each successful reply. onStart and
 * pull-down refresh reset paging to page 1, and load-more keeps going until the server reports the
 * last page. onStart also refreshes the stored merchant review status unless it is already "4".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.ServerProductInfo;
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

/**
 * @description: 收款服务
 */
public class CollectionServeActivity extends ABBaseRefreshActivity implements View.OnClickListener {
    private RelativeLayout layout_noLinkDevice;
    private Button btnConfirm;
    private TextView tvKsn, tvConnect;
    private View noServerRl;

    /**
     * Set from each successful product reply; once it is true, onLoadMore shows a tip instead of
     * sending a request.
     */
    boolean lastPage = false;
    /**
     * The next page to request: 1 after onStart or a refresh, then 2, 3 and so on as each
     * successful reply increments it.
     */
    int currPage = 1;
    private List<ContentBean> contentBeans;
    /**
     * Overwritten with the header's error field on every successful product reply.
     */
    String bp_id = "-1";
    /**
     * Sent as terminalNo; onMyRefresh sets it back to an empty string before reloading.
     */
    String ksn = "";
    private Button btnLinKDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_serve;
    }


    @Override
    protected void initView() {
        super.initView();
        layout_noLinkDevice = (RelativeLayout) getViewById(R.id.collection_serve_r2);
        tvKsn = (TextView) getViewById(R.id.collection_serve_machine_number);
        tvConnect = (TextView) getViewById(R.id.collection_serve_connect);
        btnConfirm = (Button) getViewById(R.id.collection_serve_apply_btn);
        btnLinKDevice = (Button) getViewById(R.id.btn_conn_device);
        noServerRl = getViewById(R.id.rl_no_settle);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        btnConfirm.setOnClickListener(this);
        btnLinKDevice.setOnClickListener(this);

        // Mode BOTH turns on pulling from both the top and the bottom of the list.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conn_device://跳转链接设备的页面
                bundle = new Bundle();
                bundle.putString("intent_flag", "connect_into");
                ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, bundle, 100);
                break;

            case R.id.collection_serve_apply_btn://申请
                goActivity(RequestServeActivity.class);
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resets paging so that each time the screen becomes visible the list is rebuilt from page
        // 1.
        currPage = 1;
        reqProduct();
        // 先判断当前的审核状态，如果不为4（通过）就更新，如果为4 就不再请求
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            reqMerStatus();
        }
    }


    private void reqProduct() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("terminalNo", ksn);
        params.put("p", currPage + "");

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_getproduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // checkoutRefreshIsOver runs on both the error path and the response path, so a
                // pull ends the same way whether the request fails or succeeds.
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                checkoutRefreshIsOver();
                ServerProductInfo info = null;
                // Parsing and the header checks sit inside try, so any exception while reading the
                // reply shows the data-error toast instead of crashing.
                try {
                    info = new Gson().fromJson(response, ServerProductInfo.class);
                    if (!info.getHeader().isSucceed()) {
                        showToast(info.getHeader().getErrMsg());
                    } else {
                        contentBeans = info.getBody().getContent();
                        lastPage = info.getBody().isLastPage();
                        boolean firstpage = info.getBody().isFirstPage();
                        bp_id = info.getHeader().getError();
                        // The server's firstPage flag, not currPage, decides whether to replace or
                        // append. With currPage 1 and firstPage true the list is replaced, and a
                        // following page-2 reply with firstPage false is added to it.
                        if (firstpage) {
                            listAdapter.setList(contentBeans);

                        } else {
                            listAdapter.addAll(contentBeans);
                        }
                        // Advances only after a successful header, so a failed request leaves the
                        // same page to be asked for on the next load-more.
                        currPage++;
                        // Visibility follows the latest reply alone: an empty or null content list
                        // hides the list and shows the no-service view.
                        if (contentBeans == null || contentBeans.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            noServerRl.setVisibility(View.VISIBLE);
                        } else {
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            noServerRl.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_getproduct_url);
    }

    private void reqMerStatus() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);
                MerStatusModel info = new Gson().fromJson(response, MerStatusModel.class);
                if (!info.getHeader().getSucceed()) {
                    return;
                }
                // Errors and failed headers are ignored. On success the server status is written
                // into the cached UserData and saved, and onStart checks that saved value next
                // time.
                UserData userData = UserData.getUserDataInSP();
                userData.setMerStatus(info.getBody().getStatus());
                userData.saveUserInfo();
            }
        });
    }

    /**
     * 跟正在服务的产品排序
     *
     * @param contentBeans
     */
    private void sortContent(List<ContentBean> contentBeans, String bp_id) {
        if (null == contentBeans || TextUtils.isEmpty(bp_id)) {
            return;
        }
        int count = contentBeans.size();
        for (int i = 0; i < count; i++) {
            if (bp_id.equals(contentBeans.get(i).getBp_id() + "")) {
                if ("4".equals(contentBeans.get(i).getStatus())) {
                    //把使用中的item放到最前面
                    ContentBean contentBean = contentBeans.get(i);
                    contentBean.setUse_ing(true);
                    contentBeans.remove(i);
                    contentBeans.add(0, contentBean);
                }
                break;
            }
        }
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new CollectServeAdapter(mContext, 0);
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.collection_serve);
    }

    @Override
    public void onMyRefresh() {
        // Refresh starts over from page 1 and clears the terminal number, so this request goes out
        // with an empty terminalNo.
        currPage = 1;
        //每次下拉刷新时 都要刷新当前机具信息
        ksn = "";
        reqProduct();
    }

    @Override
    public void onLoadMore() {
        // No request is made on the last page, so the load-more indicator has to be ended here.
        if (lastPage) {
            showToast(getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
        } else {
            reqProduct();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, which holds every page loaded so far.
        ContentBean bean = (ContentBean) listAdapter.getItem(position);
        //状态为3的不可点击
        if ("3".equals(bean.getStatus())) return;
        //审核中 审核失败 可传bpid
        if ("1".equals(bean.getStatus()) || "2".equals(bean.getStatus())) {
            // Status 1 or 2 opens the detail tagged checking, and status 4 opens it tagged
            // success; any status not handled returns without opening anything.
            bundle = new Bundle();
            bundle.putString("tag", "checking");

        } else if ("3".equals(bean.getStatus())) {
            bundle = new Bundle();
            bundle.putString("tag", "fail");
        } else if ("4".equals(bean.getStatus())) {
            bundle = new Bundle();
            bundle.putString("tag", "success");
        } else {
            return;
        }
        // bp_id is joined with an empty string so the detail screen receives it as text.
        bundle.putString("bpid", bean.getBp_id() + "");
        goActivity(ServeDetailActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the product request, which is posted with its URL as the last argument; the
        // status request is posted without one.
        OkHttpClientManager.cancel(ApiUtil.server_getproduct_url);
    }
}
