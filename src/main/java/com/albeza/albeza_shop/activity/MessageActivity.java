/*
 * Shows the merchant's messages as a paged list with pull-to-refresh and load-more. merMessageApi
 * posts the one-based page counter currPage. On success it replaces the list when the server marks
 * the page as first and appends otherwise, and it records whether the page was the last. It shows
 * the empty image when a page has no content or a request fails. Each successful response also
 * saves the server's total message count in preferences, under a key built from the user's phone.
 * It then sends a local broadcast to hide the unread marker.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.MessageAdapter;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

public class MessageActivity extends ABBaseRefreshActivity {

    /**
     * One-based page number sent as p. A refresh resets it to 1.
     */
    private int currPage = 1;
    /**
     * Taken from the latest successful response. While it is true, load-more only shows a toast.
     */
    boolean lastPage= false;

    private List<MerMessage.Content> content;
    String TAG = "MessageActivity";

    private ImageView iv_nothing;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        super.initView();
        iv_nothing = (ImageView) getViewById(R.id.iv_nothing);
        iv_nothing.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        mSwipeLayout.setOnLoadListener(this);
    }

    @Override
    public ABBaseAdapter<MerMessage.Content> getListAdapter() {
        return new MessageAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public String getTitleString() {
        // Fetching the first page starts here, each time the title is requested.
        merMessageApi();
        return  getString(R.string.mer_message);
    }

    @Override
    public void onMyRefresh() {
        // The list is not cleared here. The firstPage flag in the response makes the adapter
        // replace its contents.
        currPage = 1;
        merMessageApi();

    }

    @Override
    public void onLoadMore() {
        if(lastPage){
            showToast("已经是最后一页了");
            checkoutRefreshIsOver();
            return;
        }
        // If the request fails, currPage is rolled back in onError, so the next load-more retries
        // that page.
        currPage ++;
        merMessageApi();
    }


    private void merMessageApi(){
        showProgressDialog();
        Map<String,String> map = ApiUtil.getParams();
        map.put("merNo",UserData.getUserDataInSP().getMerchantNo());
        map.put("p",currPage+"");

        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "Exception = " + e.toString());
                        dismissProgressDialog();
                        // onError stops the swipe indicator and rolls back the page counter.
                        checkoutRefreshIsOver();
                        if (currPage > 1) {
                            currPage--;
                        }
                        iv_nothing.setVisibility(View.VISIBLE);
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        LogUtils.d("merMessageApi : response = "+response);


                        Gson gson = new Gson();
                        Log.i(TAG, response.toString());
                        try {
                            MerMessage message = gson.fromJson(response, MerMessage.class);
                            if (!message.getHeader().getSucceed()) {
                                iv_nothing.setVisibility(View.VISIBLE);
                                showToast(message.getHeader().getErrMsg());
                                return;
                            }
                            // A successful header with no body shows the empty image and leaves
                            // both the list and lastPage as they were.
                            if (message.getBody() == null) {
                                iv_nothing.setVisibility(View.VISIBLE);
                                return;
                            }
                            content = message.getBody().getContent();
                            int totalElements = message.getBody().getTotalElements();

                            //将总的信息记录进行更新
                            PreferenceUtils.saveParam("key_totalelenments" + UserData.getUserDataInSP().getPhone(),totalElements);

                            //给首页发送广播，隐藏主页的信息icon中的小红点
                            Intent hide_red_intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                            // Receivers tell this broadcast apart by its action string and by the
                            // tag extra no_red.
                            hide_red_intent.putExtra("tag","no_red");
                            LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(hide_red_intent);
                            if (content != null && content.size() != 0) {
                                iv_nothing.setVisibility(View.GONE);
                            } else {
                                iv_nothing.setVisibility(View.VISIBLE);
                            }
                            // Replace or append follows the server's firstPage flag rather than
                            // currPage, so a refresh to page 1 replaces the messages already
                            // shown.
                            boolean firstPage = message.getBody().getFirstPage();
                            lastPage = message.getBody().getLastPage();

                            if (firstPage) {
                                listAdapter.setList(content);
                            } else {
                                listAdapter.addAll(content);
                            }


                        }catch (Exception e){
                            // Any failure while parsing the response, or while reading its header
                            // or body, shows the empty image and a generic data error.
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
        // Requests still pending under the message URL are cancelled when the screen is destroyed.
        OkHttpClientManager.cancel(ApiUtil.mer_message_url);
    }


}
