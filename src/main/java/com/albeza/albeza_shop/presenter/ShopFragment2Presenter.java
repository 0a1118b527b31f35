/*
 * Runs the shop screen's network requests and reports each outcome to the one view given at
 * construction. Every request goes through OkHttpClientManager.postAsyn with a callback whose
 * onError and onResponse call back into the view. They usually dismiss its progress dialog first,
 * then pass on raw text, a parsed bean or a message. The merchant-status reply is also written
 * into the stored user data, while setMoudleData builds the module list locally with no request.
 */
package com.albeza.albeza_shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.VipScoreBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopFragment2Presenter implements ShopFragment2Contract.Presenter{
    private static final String TAG = "ShopFragment2Presenter";
    private ShopFragment2Contract.View mView;

    /**
     * The view is held for the presenter's lifetime, and every callback calls it whenever a
     * response arrives.
     */
    public ShopFragment2Presenter(ShopFragment2Contract.View view){
        this.mView = view;
    }

    @Override
    public void reqHomeBannerADV(String URL, Activity mActivity, Map<String, String> params, final int flag) {
        OkHttpClientManager.postAsyn(URL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "response = " + response);
                mView.reqHomeBannerADVSuccessStr(flag, response);
            }
        });
    }

    @Override
    public void getAdvertBannerData(String ad_url, final Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ad_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                mView.showBVMsg(mActivity.getString(R.string.network_err));
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                // Only a parsed bean whose status is true reaches getAdvertBannerDataSuccess; an
                // empty body, a null bean and a parse exception all show the load-error text, and
                // a false status shows the server's own message.
                if (null != response && !TextUtils.isEmpty(response)) {
                    try {

                        AdvertBannerRsBean bannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        if (null != bannerRsBean) {
                            if (bannerRsBean.isStatus()) {
                                mView.getAdvertBannerDataSuccess(bannerRsBean);
                            } else {
                                mView.showBVMsg(bannerRsBean.getMsg());
                            }
                        } else {
                            mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                        }
                    } catch (Exception e) {
                        mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                    }
                } else {
                    mView.showBVMsg(mActivity.getString(R.string.msg_advert_loaderror));
                }
            }
        }, ad_url);
    }

    @Override
    public void reqMerchantStatus(final Context mContext) {
        // Unlike the other requests, the parameters are built here: the common set from ApiUtil
        // plus the merchant number of the stored user.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                mView.reqMerStatusFailed();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);
                Gson gson = new Gson();
                // A parse failure or a missing header or body is reported as a failed request.
                try {
                MerStatusModel model = gson.fromJson(response, MerStatusModel.class);
                // A reply with succeeded false only shows a toast; reqMerStatusFailed is reserved
                // for network errors and exceptions while parsing or reading the model.
                if (!model.getHeader().getSucceed()) {
                    Toast.makeText(mContext, model.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    String bindCreditCard = model.getBody().getBindCreditCard();
                    // The view is told before the status is stored, so code in reqMerStatusSuccess
                    // reading the stored merchant status still sees the previous value.
                    mView.reqMerStatusSuccess(bindCreditCard);
                    UserData u = UserData.getUserDataInSP();
                    u.setMerStatus(model.getBody().getStatus());
                    u.saveUserInfo();
                }
                } catch (Exception e) {
                    mView.reqMerStatusFailed();
                }
            }
        });
    }

    @Override
    public void getAppVipActivity(Activity mActivity, Map<String, String> params) {
        OkHttpClientManager.postAsyn(ApiUtil.memberEntrance, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                try {
                    // Gson returns null for an empty body, which is passed to the view as is; a
                    // malformed body is only printed, and the view gets no call.
                    VipScoreBean bean = new Gson().fromJson(response, VipScoreBean.class);
                    mView.getAppVipActivity(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.memberEntrance);
    }

    @Override
    public void setMoudleData(Activity mActivity, Map<String, String> params) {
        List<ShopInfo> list = new ArrayList<>();
        UserData userData = UserData.getUserDataInSP();
        ShopInfo shopInfo;
        shopInfo = new ShopInfo("收益钱包",R.drawable.item_wallet, false,false);
        shopInfo.setNameCode("profit_bag");
        list.add(shopInfo);
        shopInfo = new ShopInfo("我的结算卡",R.drawable.item_my_settl_card, false,false);
        shopInfo.setNameCode("my_settlecard");
        list.add(shopInfo);
        shopInfo = new ShopInfo("绑定机具",R.drawable.item_bang_dev, false,false);
        shopInfo.setNameCode("bind_terminal");
        list.add(shopInfo);
        // "1".equals tolerates a null status: null or "0" gives the three fixed tiles, "1" adds
        // the fourth.
        if ("1".equals(userData.getSpillOverStatus())){
            //如果该机构开通满溢金服务
            shopInfo = new ShopInfo("满溢金",R.drawable.item_manyijin_service,false,false);
            shopInfo.setNameCode("overflow_money");
            list.add(shopInfo);
        }
        // The list is delivered synchronously on the calling thread, in the fixed order added
        // above.
        mView.setMoudleDataResult(list);
    }


}
