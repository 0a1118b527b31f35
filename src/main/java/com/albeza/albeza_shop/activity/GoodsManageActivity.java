/*
 * Shows the merchant's goods list with pull-to-refresh and load-more. It relies on the inherited
 * listAdapter, swipe callbacks and checkoutRefreshIsOver of ABBaseRefreshActivity. initView calls
 * the base setup before requesting page 1. Each reply body carries firstPage, lastPage and a
 * content array, which Gson parses into GoodsManage objects. A first page replaces the adapter's
 * list and later pages are appended. Taps on items do nothing.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsManageAdapter;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManageActivity extends ABBaseRefreshActivity<GoodsManage> {
    private int currPage = 1;
    /**
     * Taken from the server's lastPage flag. onMyRefresh does not reset it, but the next
     * successful reply overwrites it.
     */
    private boolean lastPage = false;

    @Override
    public ABBaseAdapter<GoodsManage> getListAdapter() {
        return new GoodsManageAdapter(mContext);
    }

    @Override
    protected void initView() {
        // The base class setup runs before shopListApi, so the first request starts after it.
        super.initView();
        shopListApi();
    }

    @Override
    public String getTitleString() {
        return "商品管理";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMyRefresh() {
        currPage = 1;
        shopListApi();
    }

    @Override
    public void onLoadMore() {
        // At the last page only the indicator is stopped; no request and no toast follow.
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            shopListApi();
        }
    }

    private void shopListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Sent as "p", starting at 1.
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.shop_list_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error, currPage is rolled back and the swipe indicator is cleared here.
                if (currPage > 1) {
                    currPage--;
                }
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                LogUtils.d("TAG", "shopListApi : response = " + response);
                Gson gson = new Gson();
                // The header is parsed first; a malformed or empty reply only shows a toast.
                JsonHeader jsonHeader;
                try {
                    jsonHeader = gson.fromJson(response, JsonHeader.class);
                } catch (JsonSyntaxException e) {
                    jsonHeader = null;
                }
                if (jsonHeader == null || jsonHeader.getHeader() == null) {
                    showToast(getString(R.string.network_err));
                    return;
                }
                if (jsonHeader.getHeader().getSucceed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        boolean firstPage = jsonObject.getBoolean("firstPage");
                        lastPage = jsonObject.getBoolean("lastPage");

                        ArrayList<GoodsManage> goodsArray = gson.fromJson(jsonObject.getJSONArray("content").toString(), new TypeToken<ArrayList<GoodsManage>>() {
                        }.getType());
                        // The server's firstPage flag decides replace versus append, not currPage.
                        // For example, a refresh sends p=1, the reply says firstPage true, and
                        // setList replaces the rows.
                        if (firstPage) {
                            listAdapter.setList(goodsArray);
                        } else {
                            listAdapter.addAll(goodsArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(jsonHeader.getHeader().getErrMsg());
                }


            }
        });
    }


}
