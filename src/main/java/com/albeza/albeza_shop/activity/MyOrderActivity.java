/*
 * Lists the merchant's orders page by page inside the shared refresh-list base. myOrderApi posts
 * the merchant number and currPage. It then replaces the list for the first page or appends to it
 * for later pages, going by the server's firstPage flag. The lastPage flag saved from each
 * response decides whether load-more asks for another page. Pull-to-refresh resets to page 1, and
 * a failed request moves the page number back.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.OrderAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的订单界面
 */
public class MyOrderActivity extends ABBaseRefreshActivity<MyOrder> {

    /**
     * Page number starting at 1, sent as "p"; load-more raises it before the request, and a
     * network error undoes that step.
     */
    private int currPage = 1;//当前页
    /**
     * The server's lastPage text from the latest successful response. Only the exact string "true"
     * stops further loading, and the field is null until the first response.
     */
    private String lastPage;//是否是最后一页

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public ABBaseAdapter<MyOrder> getListAdapter() {
        return new OrderAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public String getTitleString() {
        // Asking for the title also sends the request for currPage, so the list's first load
        // starts here.
        myOrderApi();
        return "我的订单";
    }

    @Override
    public void onMyRefresh() {
        currPage=1;
        myOrderApi();
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is made, but the refresh indicator is still ended so the
        // list does not stay in a loading state.
        if ("true".equals(lastPage)){
            checkoutRefreshIsOver();
            return;
        }
        currPage=currPage+1;
        myOrderApi();
    }

    //获取我的订单
    private void myOrderApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p",currPage+"");
        OkHttpClientManager.postAsyn(ApiUtil.my_order_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                // Example: load-more moved currPage from 2 to 3 and the request failed, so it goes
                // back to 2 and the next load-more tries page 3 again; page 1 is never lowered.
                if (currPage > 1) {
                    currPage = currPage - 1;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("TAG","response = " + response);
                Gson gson = new Gson();
                JsonHeader goodsHeader = gson.fromJson(response, JsonHeader.class);
                // A false succeed flag shows the server's message and leaves both the list and
                // lastPage unchanged.
                if (!goodsHeader.getHeader().getSucceed()) {
                    showToast(goodsHeader.getHeader().getErrMsg());
                    return;
                }
                JSONObject wholeBody = null;
                try {
                    wholeBody = new JSONObject(response);
                    JSONObject body = wholeBody.getJSONObject("body");
                    lastPage = body.getString("lastPage");
                    String firstPage = body.getString("firstPage") ;

                    ArrayList<MyOrder> items = gson.fromJson(body.getJSONArray("content").toString(), new TypeToken<ArrayList<MyOrder>>() {
                    }.getType());
                    // Only the exact string "false" appends; any other firstPage value replaces
                    // the list, which is how a refresh to page 1 clears the old rows.
                    if ("false".equals(firstPage)) {
                        listAdapter.addAll(items);
                    } else {
                        //第一页
                        listAdapter.setList(items);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
