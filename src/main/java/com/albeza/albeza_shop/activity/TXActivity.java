package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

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
        String money = bundle == null ? null : bundle.getString("money_sum");
        setText(R.id.tv_tx_balance, getString(R.string.tx_balance) + (money == null ? "" : money));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_tx_commit, v -> {
            String amount = etAmount.getText().toString().trim();
            String pwd = etPayPwd.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                showToast(getString(R.string.tx_input_amount));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(R.string.tx_input_pwd));
                return;
            }
            Map<String, String> params = txParams(amount);
            post(ApiUtil.tx_commit_val_url, params, () -> {
                Map<String, String> commit = txParams(amount);
                try {
                    commit.put("payPwd", EncRSA.EncPass(pwd));
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                post(ApiUtil.tx_commit_url, commit, () -> {
                    showToast(getString(R.string.tx_succeed));
                    setResult(RESULT_OK);
                    finish();
                });
            });
        });
    }

    private Map<String, String> txParams(String amount) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("amount", amount);
        return params;
    }

    /** Posts and runs next when the header reports success; otherwise shows the server's errMsg. */
    private void post(String url, Map<String, String> params, final Runnable next) {
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                    if (!json.getHeader().getSucceed()) {
                        showToast(json.getHeader().getErrMsg());
                        return;
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    return;
                }
                next.run();
            }
        }, url);
    }
}
