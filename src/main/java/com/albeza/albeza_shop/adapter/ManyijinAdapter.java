/*
 * Binds recharge offers to item_manyijin rows. convert writes nothing, so each row shows only its
 * inflated layout. getRechargeCount checks an offer with the coupon-count API for the current
 * merchant. On success it opens RechargeBuyDialog2 for that offer; otherwise it shows the server's
 * error message as a toast.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 满一金列表适配器
 *
 */
public class ManyijinAdapter extends ABBaseAdapter<Recharge> {
    public ManyijinAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_manyijin;
    }

    /**
     * mContext must be a BaseActivity, because the progress and toast calls cast it.
     */
    private void getRechargeCount(final Recharge recharge) {
        ((BaseActivity)mContext).dismissProgressDialog();
        Map<String, String> param = ApiUtil.getParams();
        // The merchant number comes from the user data saved in SharedPreferences.
        param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The offer id is sent as a string under activityEntityId.
        param.put("activityEntityId", "" + recharge.getId());
        OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ((BaseActivity)mContext).showProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                ((BaseActivity)mContext).dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);

                    // The succeed flag in the response header chooses between opening the purchase
                    // dialog and showing errMsg.
                    if (json.getHeader().getSucceed()) {
                        RechargeBuyDialog2 dialog = new RechargeBuyDialog2
                                (mContext, recharge);
                        dialog.show();
                    } else {
                        ((BaseActivity)mContext).showToast(json.getHeader().getErrMsg());

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void convert(ABViewHolder holder, final Recharge model) {

    }
}
