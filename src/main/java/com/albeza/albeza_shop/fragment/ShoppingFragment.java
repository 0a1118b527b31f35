/*
 * Shows a grid of shops and a banner, both filled from one server call, and gates loading and item
 * taps on the merchant status saved in shared preferences. initView binds the views, and
 * eventOnClick wires the listeners and then calls initGirdView. initGirdView creates the grid
 * adapter, checks the status and calls shopShowApi, which fills that adapter and builds the
 * banner. Only status "4" lets a grid tap open a shop page. Any other status shows a dialog
 * instead.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.SearchDetailActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.TradeShopAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商品列表
 */
public class ShoppingFragment extends BaseFragment {

    private TitleBar titleBar;
    private EditText tv_search;
    private GridView shopGridView;
    private RelativeLayout rl_banner;
    /**
     * merchantNo is read in initView and again in initGirdView, and the grid tap uses the stored
     * value. merStatus is re-read on every tap.
     */
    private String merchantNo, merStatus;
    private TradeShopAdapter tradeShopAdapter;

    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;
    private RelativeLayout rl_lookFor;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.fragment_shopping;
    }

    @Override
    protected void initView() {
        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        titleBar = getViewById(R.id.title_bar);
        tv_search = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_search);
        // Turning off both focus modes means a tap reaches the click listener that opens the
        // search screen, instead of focusing the field.
        tv_search.setFocusable(false);//防止自动获取焦点
        tv_search.setFocusableInTouchMode(false);
        shopGridView = (GridView) getViewById(com.albeza.albeza_shop.R.id.shopping_gv);
        rl_banner = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.shopping_rl_banner);
        rl_lookFor = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.rl_look_for);
    }

    private void initGirdView() {
        tradeShopAdapter =  new TradeShopAdapter(mContext);
        shopGridView.setAdapter(tradeShopAdapter);

        merchantNo = UserData.getUserDataInSP().getMerchantNo();
        merStatus = UserData.getUserDataInSP().getMerStatus();
        if (!"4".equals(merStatus)) {
            // With no merchant number, the dialog is shown and the method returns, so shopShowApi
            // never runs and the grid stays empty.
            if (TextUtils.isEmpty(merchantNo)) {
                AllUtils.showDialog(getActivity());
                return;
            }
            // A merchant number with a status other than "4" still shows the exam dialog, but the
            // shop list is loaded anyway.
            AllUtils.showExamDialog(mContext, merStatus);
        }
        shopShowApi();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(MessageActivity.class);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(SearchDetailActivity.class);
            }
        });
        shopGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status is re-read on each tap, so a status saved after loading takes effect
                // without reloading the fragment.
                merStatus = UserData.getUserDataInSP().getMerStatus();
                if (!"4".equals(merStatus)) {
                    if (TextUtils.isEmpty(merchantNo)) {
                        AllUtils.showDialog(getActivity());
                    } else {
                        AllUtils.showExamDialog(mContext, merStatus);
                    }
                    return;
                }
                // The position indexes the adapter's data list, which shopShowApi fills.
                TradeShop tradeShop = (TradeShop) tradeShopAdapter.getDatas().get(position);
                Bundle bundle = new Bundle();
                // The id is joined to an empty string to turn it into the String the Bundle needs.
                bundle.putString("id", "" + tradeShop.getId());
                bundle.putString("phone", tradeShop.getPhone());
                bundle.putString("name", tradeShop.getShopkeeper());
                bundle.putString("address", tradeShop.getShop_address());
                goActivity(ShopIndexActivity.class, bundle);
            }
        });

        // The grid adapter is only created here, after the listeners are set. The item listener
        // reads tradeShopAdapter only when tapped, by which point it exists.
        initGirdView();

        // Returning true consumes every touch on this layout, so none reach the views beneath it.
        rl_lookFor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void shopShowApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.shop_show_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "shopShowApi : response = " + response);

                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                // A failed header shows the server's message and stops before the body is parsed.
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);

                    // getJSONArray throws JSONException if "shoplist" is missing. That skips the
                    // rest of the try block, so the banner is not built either.
                    ArrayList<TradeShop> shopList = gson.fromJson(json.getJSONArray("shoplist").toString(),
                            new TypeToken<ArrayList<TradeShop>>() {
                            }.getType());
                    // addAll adds to the adapter created in initGirdView, which starts empty.
                    tradeShopAdapter.addAll(shopList);

                    List<BannerInfo> bannerList = gson.fromJson(json.getJSONArray("bannerList").toString(),
                            new TypeToken<ArrayList<BannerInfo>>() {
                            }.getType());
                    initBanner(bannerList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Each call creates a new adapter and display view and adds the view to rl_banner. Two calls
     * would leave two banner views.
     */
    private void initBanner(List<BannerInfo> bannerDatas) {
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(bannerDatas);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

}
