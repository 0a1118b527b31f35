/*
 * Defines the view and presenter contract for a shop screen. The Presenter issues banner,
 * advertising, merchant-status and VIP-activity requests and builds the module list, and the View
 * receives each outcome, with progress and message helpers inherited from BaseView.
 */
package com.albeza.albeza_shop.presenter;

import android.app.Activity;
import android.content.Context;

import com.albeza.albeza_shop.activity.BaseView;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.VipScoreBean;

import java.util.List;
import java.util.Map;

public interface ShopFragment2Contract {
    interface View extends BaseView{

        /**
         * Two results for the banner request, raw text or a parsed ADVInfo; the flag is handed
         * back unchanged so one view can tell apart calls made with different flags.
         */
        void reqHomeBannerADVSuccessStr(int flag, String result);

        void reqHomeBannerADVSuccess(int flag, ADVInfo result);

        void setMoudleDataResult(List<ShopInfo> result);

        void getAdvertBannerDataSuccess(AdvertBannerRsBean bannerRsBean);

        void reqMerStatusFailed();

        void reqMerStatusSuccess(String bindCreditCard);

        void getAppVipActivity(VipScoreBean bean);
    }

    interface Presenter{

        void reqHomeBannerADV(String URL, Activity mActivity, Map<String, String> params, int flag);

        void getAdvertBannerData(String ad_url, Activity mActivity, Map<String, String> params);

        void reqMerchantStatus(Context mContext);

        void getAppVipActivity(Activity mActivity, Map<String, String> params);

        void setMoudleData(Activity mActivity, Map<String, String> params);
    }
}
