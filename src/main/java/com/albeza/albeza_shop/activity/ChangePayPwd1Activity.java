/*
 * First step of changing the payment password: the user types the current payment password into a
 * grid input. As soon as the grid is full, the password is encrypted with EncRSA.EncPass and
 * posted, with the phone number from the stored user data, to the validation endpoint. The confirm
 * button of the shared layout is hidden, so filling the grid is the only trigger. A successful
 * response header opens ChangePayPwd2Activity, while a failed one shows the server's error message
 * and keeps the user here.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

//验证原支付密码时的页面
public class ChangePayPwd1Activity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;//密码输入
    private Button btn_confirm ;

    /**
     * Holds the completed grid input captured in onMaxLength, which sets it before it calls
     * userValidationPwdApi, so the request always reads the value just entered.
     */
    private String oldPwd ;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(com.albeza.albeza_shop.R.id.pswView);
        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);
        titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.change_pay_pwd));
        tv_hint.setText("输入原支付密码");
        // Hiding the button leaves onMaxLength as the only path that sends the validation request.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // onMaxLength fires each time the grid is filled, so re-entering the password
                // after an error sends a fresh request.
                oldPwd = psw;
                userValidationPwdApi();

            }
        });
    }

    private void userValidationPwdApi() {
        // The dialog is shown before encryption and request building, and each callback dismisses
        // it before showing its toast or navigating.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String encOldPwd = "";
        try {
            encOldPwd = EncRSA.EncPass(oldPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", encOldPwd);
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.validation_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("userValidationPwdApi : response = " + response);
                try {
                    JsonHeader jsHead = new Gson().fromJson(response, JsonHeader.class);
                    // The header's succeed flag picks the route; on failure the server's errMsg is
                    // shown and this screen stays open for another attempt.
                    if (!jsHead.getHeader().getSucceed()) {
                        showToast(jsHead.getHeader().getErrMsg());
                    }else {
                        goActivity(ChangePayPwd2Activity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }
        }, ApiUtil.validation_pay_pwd_url);
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_set_pay_pwd2;
    }
}
