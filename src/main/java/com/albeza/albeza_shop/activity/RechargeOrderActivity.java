/*
 * Confirms the purchase of one recharge offer and pays for it through a connected card-swipe
 * device. initView fills the offer fields from the Recharge passed under tag and, if a device is
 * already connected, stores its ksn in sn. Paying runs two requests in order: shopOrderApi creates
 * the order and copies its fields into the shared bundle, then billNoApi fetches a bill number,
 * adds it and hands the whole bundle to SwipeHintActivity before closing this screen. Without a
 * connected device, both the device row and the pay button open ConnectDeviceActivity, whose
 * result supplies sn.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.OkHttpClientManager.ResultCallback;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderActivity extends BaseActivity {
    TextView tv_state;
    private PayMangerUtil payMangerUtil;
    /**
     * Device serial sent with the order; set in initView or from the ConnectDeviceActivity result,
     * and shown in tv_state.
     */
    private String sn;
    Recharge mRecharge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_order;
    }

    @Override
    protected void initView() {
        mRecharge = (Recharge) bundle.getSerializable("tag");

        tv_state = getViewById(R.id.tv_state);

        setText(R.id.tv_wpmc, mRecharge.getCoupon_name());
        // Face value and amount to pay both show coupon_amount, formatted through
        // MathUtil.twoNumber.
        setText(R.id.tv_cjdj, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));  //面值
        setText(R.id.tv_total, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));  //实际支付
        setText(R.id.tv_wpsm, "得" + mRecharge.getCount_recharge() + "再送" + mRecharge.getGift_recharge() + "分");
        setText(R.id.tv_bz, "积分券有效期" + mRecharge.getEffective_days() + "天从购买当天算起");

        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        if (payMangerUtil.isDeviceConnectedUtil()) {
            sn = payMangerUtil.getPayManger().getKsn();
            tv_state.setText(sn);
        }

    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.layout_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                // Request code 10001 is the one onActivityResult matches to read the device
                // serial.
                goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
            }
        });

        getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetched again on each tap so the connection check reflects the current device
                // state rather than the one seen in initView.
                payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                if (payMangerUtil.isDeviceConnectedUtil()) {
                    //已连接刷卡设备
                    shopOrderApi();  //刷卡
                } else {
                    //未连接刷卡设备
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag", "connect_swipe");
                    goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data for request 10001 updates sn, whatever resultCode is; null
        // data leaves the old serial in place.
        if (data != null) {
            if (requestCode == 10001) {
                sn = data.getStringExtra("_ksn");
                tv_state.setText(sn);
            }
        }
    }

    /**
     * Posts merchant number, coupon amount, device serial and offer id; the progress dialog opened
     * here stays up on success and is dismissed by billNoApi.
     */
    private void shopOrderApi() {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", mRecharge.getCoupon_amount() + "");  //交易金额
        params.put("sn", sn);  //设备编号
        params.put("activityEntityId", mRecharge.getId() + "");

        // Unlike the other requests, this callback receives a ShopOrderModel rather than a raw
        // string, so the header and body are read through its getters.
        OkHttpClientManager.postAsyn(ApiUtil.czf_order_url, params, new ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                try {
                    JsonHeader.HeaderEntity header = response.getHeader();
                    if (header.getSucceed()) {
                        // 操作成功
                        ShopOrderModel.BodyEntity body = response.getBody();

                        // The order fields go into the inherited bundle rather than a new one,
                        // because billNoApi later adds to the same bundle and passes it on.
                        bundle.putString("amount", body.getAmount());
                        bundle.putString("transAmount", body.getAmount());
                        bundle.putString("accountName", body.getAccountName());
                        bundle.putString("merchantName", body.getMerchantNo());
                        bundle.putString("orderId", body.getOrderId());
                        bundle.putString("czfOrderId", body.getCzfOrderId());
                        bundle.putString("mobile", body.getMobile());
                        bundle.putString("activityEntityId", mRecharge.getId() + "");

                        // The bill number is requested only once the order request has succeeded.
                        billNoApi();
                    } else {
                        // 操作失败
                        showToast(header.getErrMsg());
                        dismissProgressDialog();
                        return;
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }


            }
        });
    }

    /**
     * Asks for a bill number for the merchant and the stored user phone; the orderId in the
     * response body becomes billno.
     */
    private void billNoApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());

        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // 操作成功
                        JSONObject obj = new JSONObject(response);
                        JSONObject bodyObj = obj.getJSONObject("body");
                        String orderId = bodyObj.getString("orderId");
                        // An empty orderId stops the flow with a toast; the dialog is already
                        // dismissed and the user stays on this screen.
                        if (TextUtils.isEmpty(orderId)) {
                            showToast("获取数据异常");
                            return;
                        }
                        bundle.putString("billno", orderId);
                        bundle.putString("receive_flag", "receive");
                        bundle.putString("intent_flag", "flag_recharge_returns");
                        // deviceName is read from the pay manager at this moment, not from sn.
                        bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                        bundle.putString("receiveType", "1");

                        // finish follows so that going back from the swipe screen does not return
                        // to this order page.
                        goActivity(SwipeHintActivity.class, bundle);
                        finish();
                    } else {
                        // 操作失败
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
