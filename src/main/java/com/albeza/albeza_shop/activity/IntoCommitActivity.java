/*
 * Shown after a merchant submits onboarding information. Pressing the next button or the back key
 * fetches the merchant status, saves it into UserData and moves to HomeActivity. A network error
 * or a refusal from the server shows a message and keeps the user here. A null response or null
 * parsed model still goes home, without updating the status.
 */
package com.albeza.albeza_shop.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商户提交进件信息
 *
 */
public class IntoCommitActivity extends BaseActivity implements View.OnClickListener {

    private Button nextBtn;

    @Override
    protected void initView() {

        nextBtn = (Button) this.getViewById(R.id.btn_into_next);
    }

    @Override
    protected void eventOnClick() {
        this.nextBtn.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_succ;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays up until the response arrives. Only the error and refusal branches
        // dismiss it before returning.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                if(response!=null){
                    MerStatusModel userInfo = new Gson().fromJson(response, MerStatusModel.class);
                    if (userInfo != null) {
                        if (!userInfo.getHeader().getSucceed()) {
                            dismissProgressDialog();
                            Toast.makeText(mContext, userInfo.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            // Stores the server's status in the shared UserData and persists it
                            // before leaving for HomeActivity.
                            UserData userData = UserData.getUserDataInSP();
                            userData.setMerStatus(userInfo.getBody().getStatus());
                            userData.saveUserInfo();
                        }
                    }
                }

                // Reached on success and also when the response or the parsed model is null.
                goActivity(HomeActivity.class);
                AllUtils.finishActivity();
                finish();
            }
        });


    }

    /**
     * 屏幕的返回键监听，调用刷新UI的方法
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // The first back press, with repeat count 0, runs the same status check as the button
            // and consumes the event, so back does not simply close this screen. onClick ignores
            // its view argument, so passing null is fine.
            onClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.get_mer_status_url);
    }
}
