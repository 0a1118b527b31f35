/*
 * Final step of changing the payment password: the user re-enters the new password and taps the
 * confirm button, and the value is compared with the one carried over from ChangePayPwd2Activity.
 * On a match, the password is encrypted with EncRSA.EncPass and posted with the stored phone
 * number to the commit endpoint. On success the app returns to SetupActivity. A mismatch, an
 * encryption error, a network error or an unreadable response each end in a toast and leave this
 * screen open.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

//确认新支付密码
public class ChangePayPwd3Activity extends BaseActivity {
    private TextView tv_hint;
    private GridPasswordView passwordView;//密码输入
    private Button btn_confirm ;
    /**
     * The new password from step two, read from the inherited bundle in initView and compared
     * against the re-entry in setNewPwdApi.
     */
    private String  pwd ;

    @Override
    protected void initView() {
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        tv_hint.setText("请再次输入以确认");
        // Unlike the earlier steps, submission here goes through this button, so onMaxLength is
        // left empty and a full grid alone sends nothing.
        btn_confirm.setVisibility(View.VISIBLE);
        pwd = bundle.getString("pwd");
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPassWord reads the grid at tap time, and a partial entry cannot equal the
                // full-length pwd from step two. For example, tapping after four digits ends in
                // the mismatch toast.
                setNewPwdApi(passwordView.getPassWord());
            }
        });
    }

    private void setNewPwdApi(String pwdConfirm) {
        // Only the first entry is encrypted and sent, which is correct because this branch is
        // reached only when both entries are equal.
        if (!pwd.equals(pwdConfirm)) {
            showToast("两次输入不一致");
        } else {
            showProgressDialog();
            Map<String, String> params = ApiUtil.getParams();
            String encPwd = "";
            try {
                encPwd = EncRSA.EncPass(pwd);
            } catch (Exception e) {
                e.printStackTrace();
                // An encryption failure dismisses the dialog and returns before any request is
                // built, so no commit is attempted.
                dismissProgressDialog();
                showToast(getString(R.string.exception_getdata));
                return;
            }
            params.put("password", encPwd);
            params.put("mobile", UserData.getUserDataInSP().getPhone());
            OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("commitPayPwdApi : response = " + response);
                    try {
                        JsonHeader head = new Gson().fromJson(response, JsonHeader.class);
                        // The server's errMsg is toasted on both success and failure, so its text
                        // serves as the confirmation message too.
                        showToast(head.getHeader().getErrMsg());
                        if (head.getHeader().getSucceed()) {
                            Intent intent = new Intent(mContext, SetupActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an
                            // existing SetupActivity, dropping the earlier password steps, and
                            // finish() closes this screen in any case.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.commit_pay_pwd_url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }
}
