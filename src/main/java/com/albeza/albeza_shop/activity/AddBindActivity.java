/*
 * Binds a credit card to the logged-in merchant. initView finds the four input fields and prefills
 * the card number from the launch bundle. The add button runs addCreditCardApi, which checks the
 * input, builds the request from ApiUtil.getParams plus the merchant number and posts it. Only the
 * success callback of postForBody sets RESULT_OK and closes the screen, so the caller gets a
 * result only once the card is bound.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;

import java.util.Map;

/**
 * 添加信用卡 (creditCard/addCreditCard): card number (prefilled from card_no when the caller has
 * one), holder name, reserved phone and validity; returns RESULT_OK once the card is bound.
 */
public class AddBindActivity extends BaseActivity {

    private EditText etCardNo, etName, etPhone, etValidity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bind;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.add_bind_title));
        etCardNo = getViewById(R.id.et_card_no);
        etName = getViewById(R.id.et_card_name);
        etPhone = getViewById(R.id.et_card_phone);
        etValidity = getViewById(R.id.et_card_validity);
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("card_no"))) {
            etCardNo.setText(bundle.getString("card_no"));
        }
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_add_bind, v -> addCreditCardApi());
    }

    private void addCreditCardApi() {
        // Spaces are stripped everywhere, not just at the ends, so a number typed in groups as
        // "6222 0000 1111" is sent as "622200001111".
        String cardNo = etCardNo.getText().toString().replace(" ", "");
        String phone = etPhone.getText().toString().trim();
        // Only the card number and phone are required; name and validity may go out as empty
        // strings.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.add_bind_input));
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardNo);
        params.put("accountName", etName.getText().toString().trim());
        params.put("mobile", phone);
        params.put("effectiveDate", etValidity.getText().toString().trim());
        postForBody(ApiUtil.add_credit_card_url, params, body -> {
            showToast(getString(R.string.add_bind_succeed));
            setResult(RESULT_OK);
            finish();
        });
    }
}
