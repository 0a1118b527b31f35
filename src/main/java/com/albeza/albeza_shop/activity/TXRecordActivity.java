/*
 * Lists the wallet withdrawal records with pull-down refresh and pull-up paging. pageNum and
 * totalPages are shared by the refresh and load handlers and by txRecordApi. A refresh resets to
 * page 1, a load moves on one page unless the last known page is reached, and the reply either
 * replaces the adapter list (page 1) or appends to it. Both failure paths step pageNum back, so
 * the next load retries the same page.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TXRecordAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 提现记录 of the wallet (settle/selectSettleInfo), page by page.
 */
public class TXRecordActivity extends ABBaseRefreshActivity<TXInfo> {

    /** 1-based; a refresh puts it back to 1 */
    private int pageNum = 1;
    /**
     * Taken from the last reply's totalPages, with a default of 1, so before any reply a load
     * stops at page 1.
     */
    private int totalPages = 1;

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // The first page is requested here, after super.eventOnClick has run.
        txRecordApi();
    }

    @Override
    public ABBaseAdapter<TXInfo> getListAdapter() {
        return new TXRecordAdapter(mContext, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public String getTitleString() {
        return getString(R.string.tixian_record);
    }

    @Override
    public void onMyRefresh() {
        pageNum = 1;
        txRecordApi();
    }

    @Override
    public void onLoadMore() {
        // With pageNum 3 and totalPages 3 no request is sent; the spinner is stopped here because
        // no reply will stop it.
        if (pageNum >= totalPages) {
            showToast(getString(R.string.last_page_tips));
            checkoutRefreshIsOver();
            return;
        }
        pageNum++;
        txRecordApi();
    }

    private void txRecordApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("p", String.valueOf(pageNum));
        OkHttpClientManager.postAsyn(ApiUtil.tx_record_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // Undoes the increment made by onLoadMore, so a failed load of page 4 leaves
                // pageNum at 3; page 1 is never decremented.
                if (pageNum > 1) pageNum--;
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // The spinner is stopped before parsing, so it also goes away when the reply
                // cannot be read.
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);
                    if (!json.getHeader().getSucceed()) {
                        if (pageNum > 1) pageNum--;
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    totalPages = body.optInt("totalPages", 1);
                    List<TXInfo> list = gson.fromJson(body.getJSONArray("content").toString(), new TypeToken<List<TXInfo>>() {
                    }.getType());
                    // Page 1 replaces the list, which is how a refresh clears older rows; later
                    // pages append.
                    if (pageNum == 1) {
                        listAdapter.setList(list);
                    } else {
                        listAdapter.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
