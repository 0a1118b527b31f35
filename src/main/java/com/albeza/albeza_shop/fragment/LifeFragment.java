/*
 * Shows the life-services screen: a banner strip above two icon grids, one for finance services
 * and one for city services. initView binds the views and empty lists, then getServiceInfo posts
 * one asynchronous request. Its callback checks the response header and splits the returned
 * services by sys_key into the two lists. It gives each item an icon from the matching resource
 * array by order_no, sorts the lists, hands them to the grid adapters and builds the banner from
 * the same response. A progress dialog covers the request until the callback ends.
 */
package com.albeza.albeza_shop.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.FinanceAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.FinancelGridView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务界面
 */
public class LifeFragment extends BaseFragment {

    private FinancelGridView financelGridView;
    private FinancelGridView lifeGridView;
    private List<FinanceInfo> listFinanceInfos;
    private List<FinanceInfo> listLifeInfos;
    private List<BannerInfo> listBannerInfos;
    private TitleBar titleBar;
    private FinanceAdapter financeAdapter;
    private FinanceAdapter lifeAdapter;
    private SaleAdvAdapter adapter;
    private CustomDisplayView displayView;
    private RelativeLayout rl_banner;

    private String one_yuan_url = "http://m.yyyb.yibao88.com/index.html?publicKey=YOUR_PUBLIC_KEY";
    private String topspeed_url = "http://www.niiwoo.com/h5/project/fast-loan/fast150.html?s=10000";
    private String pingan_url = "https://www.shop-pay.example/pabx_h5/index.html";
    private String creditcard_apply_url = "http://lkwap1.guangguang.net.cn/wybk.php?prov=44&city=3&bankid=105944200000083";

    // 按order_no对应的图标资源
    private static final int[] finResIDs = {R.drawable.life_topspeed_select, R.drawable.life_creditcard_apply_select, R.drawable.life_insurance_select, R.drawable.life_investment_select};
    /**
     * Indexed by order_no - 1, so city items need order_no 1 to 8 and finance items 1 to 4. Any
     * other value throws ArrayIndexOutOfBoundsException, which the callback does not catch.
     */
    private static final int[] lifeResIDs = {R.drawable.life_onehao_select, R.drawable.life_creditcard_select, R.drawable.life_pay_btn_bg_select, R.drawable.life_violation_select,
            R.drawable.life_plane_select, R.drawable.life_plane_select, R.drawable.life_phone_select, R.drawable.life_jd_select};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    protected void initView() {
        // This R comes from another package (albeza_kq_asb), so the title bar id must exist in
        // that resource set.
        titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        titleBar.setShowLeft(View.GONE);
        rl_banner = (RelativeLayout) getViewById(R.id.rl_banner);
        financelGridView = (FinancelGridView) getViewById(R.id.jr_gridview);
        lifeGridView = (FinancelGridView) getViewById(R.id.life_gridview);
        // Two separate adapter instances, so each grid keeps its own list.
        financeAdapter = new FinanceAdapter(mContext);
        lifeAdapter = new FinanceAdapter(mContext);
        financelGridView.setAdapter(financeAdapter);
        lifeGridView.setAdapter(lifeAdapter);
        // Both lists must exist before getServiceInfo runs, because its response callback appends
        // to them.
        listFinanceInfos = new ArrayList<FinanceInfo>();
        listLifeInfos = new ArrayList<FinanceInfo>();
        getServiceInfo();
    }

    /**
     * Each call builds a new adapter and display view and appends the view to rl_banner; here it
     * runs once per successful service response.
     */
    private void initBanner(List<BannerInfo> banners) {
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(banners);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    @Override
    protected void eventOnClick() {
    }

    private void getServiceInfo() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("name", "SERVICE_URL");
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("position", "3");
        showProgressDialog();

        // Every path through the callback below dismisses the progress dialog shown just above.
        OkHttpClientManager.postAsyn(ApiUtil.service_info_url, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LogUtils.d("getServiceInfo  onError : ");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getServiceInfo : response = " + response);
                        JsonHeader jsonHeader;
                        try {
                            jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                            // The header alone decides success. Only after that is the body read,
                            // so a failed response shows its errMsg as a toast and leaves both
                            // grids empty.
                            if (jsonHeader.getHeader().getSucceed()) {
                                // The response is parsed a second time as a JSONObject to pull out
                                // the body arrays. Each array is turned back into a string and
                                // given to Gson with a TypeToken, so the generic list type
                                // survives erasure.
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.getJSONObject("body")
                                        .getJSONArray("services").toString();
                                Type type = new TypeToken<ArrayList<FinanceInfo>>() {
                                }.getType();
                                List<FinanceInfo> infos = new Gson().fromJson(result, type);
                                // For example, an item with sys_key CITY_SERVICE_URL and order_no
                                // 2 gets lifeResIDs[1], the credit-card icon, and goes into
                                // listLifeInfos; items with any other sys_key are dropped.
                                for (FinanceInfo info : infos) {
                                    // 分类：CITY_SERVICE_URL生活服务，FIN_SERVICE_URL金融服务。
                                    if ("CITY_SERVICE_URL".equals(info.getSys_key())) {
                                        // 设置资源ID
                                        info.setResID(lifeResIDs[info.getOrder_no()-1]);
                                        listLifeInfos.add(info);
                                    } else if ("FIN_SERVICE_URL".equals(info.getSys_key())) {
                                        // 设置资源ID
                                        info.setResID(finResIDs[info.getOrder_no()-1]);
                                        listFinanceInfos.add(info);
                                    }
                                }
                                // 降序排序
                                listFinanceInfos = AllUtils.orderByFinanceDESC(listFinanceInfos);
                                financeAdapter.setList(listFinanceInfos);
                                listLifeInfos = AllUtils.orderByFinanceDESC(listLifeInfos);
                                lifeAdapter.setList(listLifeInfos);

                                // 解析banner数据
                                String bannerString = jsonObject.getJSONObject("body").getJSONArray("banners").toString();
                                Type bannerType = new TypeToken<ArrayList<BannerInfo>>() {
                                }.getType();
                                List<BannerInfo> banners = new Gson().fromJson(bannerString, bannerType);
                                initBanner(banners);
                            } else {
                                // 失败
                                dismissProgressDialog();
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                        } catch (JSONException e) {
                            // Only JSONException from the body lookups is caught here; the finally
                            // block still closes the dialog.
                            e.printStackTrace();
                        } finally {
                            // This is the only dismissal on the success path; on the failure
                            // branch it runs a second time after the return.
                            dismissProgressDialog();
                        }
                    }
                }, ApiUtil.get_pub_data);

    }

}
