/*
 * Withdraws money from the merchant's wallet in two requests. initView shows the current balance,
 * fetched with an empty amount. On commit, the amount and pay password must both be present. The
 * amount is then sent for validation, and only that request's success callback encodes the
 * password and sends the commit request. The commit's success sets RESULT_OK and closes the
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.Map;

/**
 * 提现 (from the wallet): the merchant enters the amount and the pay password; the amount is
 * checked first (settle/valdataSettle), then the withdrawal is committed (settle/commitSettleMoney).
 */
public class TXActivity extends BaseActivity {

    private EditText etAmount, etPayPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tx;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.tx_title));
        etAmount = getViewById(R.id.et_tx_amount);
        etPayPwd = getViewById(R.id.et_tx_pay_pwd);
        // the amount available now (the wallet's launch value is stale after a withdrawal)
        postForBody(ApiUtil.tx_settle_money_url, txParams(""), body ->
                setText(R.id.tv_tx_balance, getString(R.string.tx_balance) + body.optString("money")));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_tx_commit, v -> {
            String amount = etAmount.getText().toString().trim();
            String pwd = etPayPwd.getText().toString().trim();
            // The amount is checked only for presence; its format and limits are left to the
            // validation request.
            if (TextUtils.isEmpty(amount)) {
                showToast(getString(R.string.tx_input_amount));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(R.string.tx_input_pwd));
                return;
            }
            Map<String, String> params = txParams(amount);
            // The commit runs inside the validation callback, so a rejected amount never reaches
            // the commit call and the password is never sent.
            postForBody(ApiUtil.tx_commit_val_url, params, checked -> {
                Map<String, String> commit = txParams(amount);
                try {
                    // Only the commit carries the password, passed through EncRSA.EncPass; if that
                    // throws, a toast is shown and nothing is committed.
                    commit.put("payPwd", EncRSA.EncPass(pwd));
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                postForBody(ApiUtil.tx_commit_url, commit, committed -> {
                    showToast(getString(R.string.tx_succeed));
                    setResult(RESULT_OK);
                    finish();
                });
            });
        });
    }

    /**
     * Every request carries the merchant number and phone of the stored user; the balance query
     * sends an empty amount.
     */
    private Map<String, String> txParams(String amount) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("amount", amount);
        return params;
    }
}
