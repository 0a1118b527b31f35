/*
 * Shows whether the merchant has signed the pay agreement and opens the matching page for it.
 * getStatusApi posts the merchant number and keeps the returned sign flag, signature image url and
 * date in fields. The click on the agreement row reads those fields to choose between the signed
 * view and the reading page. The status is fetched again in onNewIntent, so returning to this
 * screen after signing refreshes both the label and the flag.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.Map;

/**
 * 我的协议: the pay-service agreement and whether it is signed (agreement/getStatusUrl:
 * isSignAgreement, url, date). Signed ("1") shows the agreement with its signature and date
 * (WebX5SignAgreementAct); otherwise it opens the reading page (WebX5AgreementAct), whose signing
 * (SignAgeementAct, key_flag "agreement") comes back here.
 */
public class AgreementAct extends BaseActivity {

    /**
     * These start empty, so a click before the status reply arrives is treated as unsigned and
     * opens the reading page.
     */
    private String isSignAgreement = "", signUrl = "", signDate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.agreement_title));
        setText(R.id.tv_agreement_name, getString(R.string.signnature_pay_agreement));
        getStatusApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getStatusApi();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.ll_agreement, v -> {
            Bundle b = new Bundle();
            b.putString("url", getString(R.string.payagreement));
            b.putString("title", getString(R.string.signnature_pay_agreement));
            b.putString("key_flag", "agreement");
            // Only the exact string "1" counts as signed; an empty or any other value takes the
            // unsigned path.
            if (TextUtils.equals(isSignAgreement, "1")) {
                b.putString("text", signDate);
                b.putString("key_image", signUrl);
                goActivity(WebX5SignAgreementAct.class, b);
            } else {
                goActivity(WebX5AgreementAct.class, b);
            }
        });
    }

    private void getStatusApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        postForBody(ApiUtil.getStatusUrl, params, body -> {
            isSignAgreement = body.optString("isSignAgreement");
            signUrl = body.optString("url");
            signDate = body.optString("date");
            setText(R.id.tv_agreement_status, getString(TextUtils.equals(isSignAgreement, "1")
                    ? R.string.agreement_signed : R.string.agreement_unsigned));
        });
    }
}
