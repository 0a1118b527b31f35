/*
 * Takes a card password from a grid entry view, turns it into ciphertext and submits a card swipe
 * payment. If that succeeds, it uploads a signature image and opens TradeDetailActivity. When the
 * grid is full, onMaxLength picks one of three routes. It fetches the RSA key first if none is
 * cached, lets the payment device compute the ciphertext with the answer arriving in listener, or
 * encrypts locally with RSA. Every route ends in swipeCardApi. The activity's bundle is shared
 * state throughout: its extras feed the requests, and results are written back into it before it
 * is handed to TradeDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RandomUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPwdActivity extends BaseActivity {

    private TitleBar titleBar;
    private CustomDialog mCustomDialog;
    /**
     * The retry budget for the signature upload, shared by both failure branches. The counter
     * steps 3, 2, 1, 0 with a retry dialog each time. The fourth failure finds 0 and goes straight
     * to the trade detail screen.
     */
    private int uploadTime = 3;
    private GridPasswordView gridPasswordView;
    private String pwd;
    private String encPwd;
    /**
     * Card data from the previous screen. The device listener merges its fields into this map, and
     * swipeCardApi copies every entry into the request last, so these keys overwrite request
     * parameters with the same name.
     */
    private Map<String, String> cardInfo;
    private String orderId;
    /**
     * The parsed billno, sent unchanged as billNo.
     */
    private long orderIdKeyBefore;
    /**
     * Used only as the last part of the hmac input, never sent on its own.
     */
    private long orderIdKeyAfter;
    private String signPicPath = "";
    private PayManger payManger;

    /**
     * Receives the payment device's answer to getMacPin. On swiper_ok, obj is a map whose cardPwd
     * holds the ciphertext; the map is merged into cardInfo before submitting. Any other code
     * treats obj as a message string, closes the screen and unregisters this listener.
     */
    UINotifyListener listener = new UINotifyListener() {
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what);
            if (what == SwipeConfig.swiper_ok) {
                Map<String, String> encMap = (Map<String, String>) obj;
                encPwd = encMap.get("cardPwd");
                cardInfo.put("cardPwd", encPwd);
                cardInfo.putAll(encMap);
                swipeCardApi();
            } else {
                showToast((String) obj);
                finish();
                payManger.removeUINotifyListener(listener);
            }
        }
    };

    @Override
    protected void initView() {
        this.titleBar = (TitleBar) this.getViewById(R.id.title_bar);
        gridPasswordView = (GridPasswordView) getViewById(com.albeza.albeza_shop.R.id.pswView);
        gridPasswordView.setPasswordVisibility(false);
        // billno must be a decimal number string. A null or non-numeric value makes Long.parseLong
        // throw here.
        cardInfo = (Map<String, String>) this.bundle.getSerializable("cardinfo");
        orderId = bundle.getString("orderId");
        orderIdKeyBefore = Long.parseLong(bundle.getString("billno"));
        // Example: billno "1000" gives orderIdKeyBefore 1000 and orderIdKeyAfter 20182818.
        orderIdKeyAfter = orderIdKeyBefore + 20181818;

        LogUtils.d("计算之后的orderIdKey=" + orderIdKeyAfter);

        this.setCancelable(false);
    }

    @Override
    protected void eventOnClick() {

        // PayManger is fetched from the application only once per activity. The listener is
        // registered on it each time eventOnClick runs and removed in onDestroy.
        if (payManger == null) {
            payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        }
        payManger.addUINotifyListener(listener);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onChanged(String pwd) {
                LogUtils.d("onChanged");
            }

            // Called when the grid is full. The raw password is kept in the field because
            // getPubDataApi encrypts it later, after its request returns.
            public void onMaxLength(String pwd) {

                LogUtils.d("onMaxLength");
                InputPwdActivity.this.pwd = pwd;
                try {
                    // With no cached RSA key, the key is fetched first. getPubDataApi then
                    // encrypts the password and calls swipeCardApi itself.
                    if (TextUtils.isEmpty(EncRSA.getRSAKey())) {
                        getPubDataApi();
                    } else {

                        // YS通道：由设备计算密码密文
                        if ("YS".equals(UserData.getUserDataInSP().getKeyChannel())) {

                            showProgressDialog();

                            // Builds a fresh map, so cardInfo is left unchanged until the device
                            // answers through listener with the ciphertext and its own fields.
                            Map<String, String> map = new HashMap<String, String>();

                            map.putAll(cardInfo);
                            map.put("cardPwd", pwd);
                            map.put("tempMoney", bundle.getString("amount"));
                            payManger.getMacPin(map);
                        } else { // 其他通道：RSA加密密码

                            // Local route: encrypts and submits at once. An encryption failure
                            // lands in the catch below, which shows a toast and calls
                            // AllUtils.finishActivity.
                            encPwd = EncRSA.EncPass(InputPwdActivity.this.pwd);
                            showProgressDialog();
                            swipeCardApi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("加密出错");
                    AllUtils.finishActivity();
                }
            }
        });
    }

    private void swipeCardApi() {
        Map<String, String> map = ApiUtil.getParams();
        // superGather takes precedence. The acquirer merchant fields are sent only when
        // superGather is absent.
        if (bundle.containsKey("superGather")) {
            map.put("superGather", "superGather");
        } else if (bundle.containsKey("acqMerchantType")) {
            map.put("acqMerchantType", bundle.getString("acqMerchantType"));
            map.put("acqMerchantNo", bundle.getString("acqMerchantNo"));
        }
        map.put("orderNo", bundle.getString("orderId"));
        map.put("fastGetMoney", bundle.getString("receiveType"));
        map.put("settleId", bundle.getString("bankId"));
        map.put("tradeId", "merGather");
        map.put("amount", bundle.getString("amount"));
        // encPwd must already be set by one of the three routes in onMaxLength.
        map.put("cardPwd", encPwd);
        map.put("billNo", orderIdKeyBefore + "");
        // trackMsg defaults to an empty string, so a missing track never puts "null" into the hmac
        // or transMac input.
        String trackMsg = "";
        if (cardInfo.get("trackMsg") != null) {
            trackMsg = cardInfo.get("trackMsg");
        }
        map.put("trackMsg", trackMsg);

        // The hmac is MD5 of the phone, the amount, trackMsg and orderIdKeyAfter joined as text.
        // Example: amount "10.00", empty trackMsg and key 20182818 hash phone + "10.00" +
        // "20182818".
        String beforeHmac = (UserData.getUserDataInSP().getPhone() + bundle.getString("amount")) + trackMsg + orderIdKeyAfter;
        LogUtils.d("hmac md5前");
        String afterHmac = Md5.encode(beforeHmac);
        LogUtils.d("hmac md5后=" + afterHmac);

        map.put("hmac", afterHmac);

        // The fields come from cardInfo, so a missing divNo or transTime is joined as the text
        // "null".
        String md = cardInfo.get("divNo") + trackMsg + encPwd + bundle.getString("amount") + cardInfo.get("transTime");
        LogUtils.d("md之前数据");
        md = Md5.encode(md);
        LogUtils.d("md之后数据：" + md);
        map.put("transMac", md);
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The sequence number is a yyyyMMddHHmmss timestamp followed by the output of
        // RandomUtils.getRandomNumbers(4).
        map.put("mbsSeqNo", TimeUtil.getCurrentTime("yyyyMMddHHmmss") + RandomUtils.getRandomNumbers(4));
        map.put("loginMobile", UserData.getUserDataInSP().getPhone());
        map.put("transSource", "SUPER_K");
        map.put("act", "hlf");
        // Copied last, so device-supplied values such as cardPwd or trackMsg replace the ones set
        // above.
        for (Map.Entry<String, String> e : cardInfo.entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        LogUtils.d("TAG", "fastGetMoney = " + map.get("fastGetMoney"));


        String requestUrl = ApiUtil.swipe_card_url;

        //充值回馈或者商户资助红包时，指向新的接口
        if (TextUtils.equals("flag_recharge_returns", bundle.getString("intent_flag"))
                || TextUtils.equals("flag_encourage_gold_returns", bundle.getString("intent_flag"))) {

            requestUrl = ApiUtil.czf_payment_url;
            map.put("czfOrderNo", bundle.getString("czfOrderId"));
            map.put("activityEntityId", bundle.getString("activityEntityId"));
        }

        // isZJX is sent only to the default swipe endpoint, with "0" when the extra is absent.
        if (ApiUtil.swipe_card_url.equals(requestUrl)) {

            map.put("isZJX",bundle.getString("ZJX_BUY_INSURANCE_KEY","0"));
        }


        // The trailing argument is ApiUtil.swipe_card_url even when requestUrl is the czf
        // endpoint.
        OkHttpClientManager.postAsyn(requestUrl, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络异常");
                AllUtils.finishActivity();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    SwipeTradeModel userInfo = gson.fromJson(response, SwipeTradeModel.class);
                    JsonHeader.HeaderEntity header = userInfo.getHeader();
                    // The server refused the trade: its message and a failed status go to
                    // TradeDetailActivity, and this screen closes.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        bundle.putString("trade_msg", header.getErrMsg());
                        bundle.putString("trade_status", "failed");
                        goActivity(TradeDetailActivity.class, bundle);
                        AllUtils.addActivity(InputPwdActivity.this);
                        finish();
                    } else {
                        // The swipe succeeded. The body is kept as ticket_info, and the signature
                        // is uploaded under the orderId the server returned.
                        bundle.putSerializable("ticket_info", userInfo.getBody());
                        LogUtils.d("TAG", userInfo.getBody().toString());
                        signUpLoadApi(userInfo.getBody().getOrderId());

                    }
                } catch (Exception e) {
                    // A response that cannot be parsed, or has no header or body, is reported as a
                    // failed trade with the resolve_failed message.
                    bundle.putString("trade_msg", getString(com.albeza.albeza_shop.R.string.resolve_failed));
                    bundle.putString("trade_status", "failed");
                    goActivity(TradeDetailActivity.class, bundle);
                    AllUtils.addActivity(InputPwdActivity.this);
                    finish();
                }

            }
        }, ApiUtil.swipe_card_url);
    }

    private void signUpLoadApi(final String orderId) {
        showProgressDialog();
        try {
            // The signature file is saved under the local orderId extra and renamed to the
            // server's orderId before upload. signPicPath keeps the pre-rename path, and that path
            // is what TradeDetailActivity receives.
            signPicPath = ABFileUtil.SD_CARD_PATH + SignActivity.signPic + bundle.getString("orderId") + ".jpeg";
            String filename = ABFileUtil.SD_CARD_PATH + SignActivity.signPic + orderId + ".jpeg";
            bundle.putString("signPicPath", signPicPath);
            new File(signPicPath).renameTo(new File(filename));

            File file = new File(filename);
            LogUtils.d("TAG", "filename = " + orderId);
            OkHttpClientManager.postAsyn(ApiUtil.sign_up_load_url, file, orderId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    // When the budget is used up, the payment is still shown as successful, just
                    // without a confirmed signature upload.
                    if (uploadTime == 0) {//上传超过三次不在上传签名照片
                        intentTradeDetailAct();
                        return;
                    } else {
                        uploadTime--;
                    }
                    mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setCancelable(false);
                    mCustomDialog.setMessage("网络异常02").setPositiveButton("重试",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A retry repeats the rename and upload with the same server
                                    // orderId.
                                    signUpLoadApi(orderId);
                                }
                            }).show();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // Only this branch finishes the activity itself; intentTradeDetailAct starts
                    // the detail screen without calling finish.
                    if (header.getHeader().getSucceed()) {
                        LogUtils.d("签名照上传成功");
                        bundle.putString("signPicPath", signPicPath);
                        bundle.putString("trade_status", "success");
                        Intent intent = new Intent(mContext, TradeDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        finish();
                    } else {
                        if (uploadTime == 0) {//上传超过三次不在上传签名照片
                            intentTradeDetailAct();
                            return;
                        } else {
                            uploadTime--;
                        }
                        mCustomDialog = new CustomDialog(mContext);
                        mCustomDialog.setCancelable(false);
                        mCustomDialog.setMessage(header.getHeader().getError())
                                .setPositiveButton("重试",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                signUpLoadApi(orderId);
                                            }
                                        }).show();
                    }
                }

            }, ApiUtil.sign_up_load_url);
        } catch (IOException e) {
            // If the file cannot be posted, the upload is skipped and the detail screen opens at
            // once.
            e.printStackTrace();
            dismissProgressDialog();
            intentTradeDetailAct();
        }
    }

    /**
     * Used when the signature upload is abandoned. The trade status is still "success" because the
     * swipe request already succeeded.
     */
    private void intentTradeDetailAct() {
        bundle.putString("signPicPath", signPicPath);
        bundle.putString("trade_status", "success");
        Intent intent = new Intent(mContext, TradeDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fetches the RSA public key for this app type. On success it caches the key in EncRSA,
     * encrypts the stored pwd and continues to swipeCardApi. On any failure the progress dialog is
     * dismissed and the user stays on this screen.
     */
    private void getPubDataApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LogUtils.d("getPubData  onError : ");
                        showToast(getString(com.albeza.albeza_shop.R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("response  : " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject header = obj.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            if (succeed) {
                                // =================获得RSA公钥=================
                                EncRSA.setRSAKey(obj.optString("loginPubkey"));
                                try {
                                    encPwd = EncRSA.EncPass(InputPwdActivity.this.pwd);
                                    showProgressDialog();
                                    swipeCardApi();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("加密出错");
                                    AllUtils.finishActivity();
                                }
                            } else {
                                showToast(header.getString("errMsg"));
                                dismissProgressDialog();
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.get_pub_data);
    }


    @Override
    protected void onDestroy() {
        // Unregisters so the PayManger no longer calls back into this activity after it is
        // destroyed.
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_input_pwd;
    }
}
