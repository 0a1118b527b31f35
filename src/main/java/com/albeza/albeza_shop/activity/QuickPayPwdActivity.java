/*
 * Takes the quick-payment password, submits the payment and moves on to the result screen.
 * initView reads the launch bundle without a null check, so the screen must be started with one
 * that carries rateValue, amount and a serialized params map. When the password grid is full, the
 * password is encrypted with EncRSA.EncPass and posted together with params, payPwd and rateValue.
 * On success the response body is the order id; it is added to the same bundle, QuickPay2Activity
 * is opened and this screen finishes.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONObject;

/*
* 快捷支付密码输入界面
* 传输参数：rateValue，amount，params
* */
public class QuickPayPwdActivity extends BaseActivity{

    TextView tv_amount;
    GridPasswordView passwordView;
    /**
     * The request fields from the previous screen; payPwd and rateValue are written into this map
     * on each submission.
     */
    private HashMap<String, String> params;
    private String rateValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_card;
    }

    @Override
    protected void initView() {
        tv_amount=getViewById(R.id.tv_money);
        passwordView=getViewById(R.id.pswView);
        rateValue=bundle.getString("rateValue");
        tv_amount.setText(bundle.getString("amount"));
        params=(HashMap<String, String>) bundle.getSerializable("params");
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickPayPwdActivity.this.finish();
            }
        });
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }
            // Fires once every cell is filled; if encryption throws, the error is only printed and
            // nothing is sent.
            @Override
            public void onMaxLength(String psw) {
                try {
                    String encPsw=  EncRSA.EncPass(psw);
                    quickPayApi(encPsw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *快捷交易
     */
    private void quickPayApi(String encPwd) {
        showProgressDialog();
        // The same keys are overwritten on each submission, so a retry after clearPassword sends
        // the new password.
        params.put("payPwd",encPwd);
        params.put("rateValue",rateValue);
        OkHttpClientManager.postAsyn(ApiUtil.quick_pay_url,params,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("quickPayApi : response = "+response);
                try {
                    JsonHeader jsonHeader=new Gson().fromJson(response,JsonHeader.class);
                    boolean isSucceed= jsonHeader.getHeader().getSucceed();
                    if(!isSucceed){
                        // An empty server message falls back to a fixed "failed to create order"
                        // text.
                        String msgExplain=TextUtils.isEmpty(jsonHeader.getHeader().getErrMsg())?"生成订单失败":jsonHeader.getHeader().getErrMsg();
                        showToast(msgExplain);
                        // Clearing the grid lets the user type the password again, which triggers
                        // onMaxLength once more.
                        passwordView.clearPassword();
                    }
                    else{
                        JSONObject object=  new JSONObject(response);
                        // The body is a plain string holding the order id, not a nested object.
                        String orderId= object.getString("body");
                        if(TextUtils.isEmpty(orderId)){
                            showToast("生成订单失败");
                            return;
                        }
                        // The incoming bundle is reused, so the next screen also receives amount,
                        // params and rateValue along with orderId.
                        bundle.putString("orderId",orderId);
                        bundle.putString("rateValue",bundle.getString("rateValue"));
                        goActivity(QuickPay2Activity.class,bundle);
                        // Finishing here keeps the password screen off the back stack after the
                        // order is created.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.quick_pay_url);
    }


}
