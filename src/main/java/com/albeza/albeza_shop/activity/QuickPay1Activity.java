/*
 * Lets the user choose one of their bound cards and pay a given amount with it. Cards are loaded
 * from the server when the screen opens, and again when an added card comes back under request
 * code 5. The list is kept in cardInfos, and the selected index in option. selectCard and the
 * picker set that index, while putQuickParams and reqPreFastPayByFront read it. On confirm,
 * channel WF_ZQ posts a front-end order and opens the returned pay URL in a web view. Every other
 * channel packs the card, CVV2 and phone into a new bundle and opens QuickPayPwdActivity under
 * request code 4.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuickPay1Activity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bankName;
    private EditText et_cvv2;
    private LeftRightText lrt_phone;
    private LeftRightText lrt_payAmount;
    private ImageView iv_bankIcon;
    private RelativeLayout rlayoutCvv2;

    private String amount;
    /**
     * Holds only cards with a non-empty effective date, in server order. The list is replaced on
     * each successful load, and option indexes into it.
     */
    private List<CreditCardInfo> cardInfos;
    /**
     * Index of the chosen card in cardInfos. It stays 0 until selectCard or the picker sets it,
     * and it is only safe to use while cardInfos is non-empty, which confirm checks first.
     */
    private int option;
    /**
     * These four values are copied from the incoming bundle in initView and forwarded unchanged to
     * the server or the next screen.
     */
    private String settleMent;
    private String channelCode;
    private String gatherCode;
    private String rateValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay;
    }

    @Override
    protected void initView() {
        rlayoutCvv2 = getViewById(R.id.rlayout_cvv2);
        lrt_payAmount = getViewById(R.id.lrt_pay_amount);
        lrt_phone = getViewById(R.id.lrt_phone);
        iv_bankIcon = getViewById(R.id.iv_bank_icon);
        tv_bankName = getViewById(R.id.tv_bank_name);
        et_cvv2 = getViewById(R.id.et_cvv2);
        cardInfos = new ArrayList<>();
        // Keys absent from the inherited bundle leave these fields null.
        amount = bundle.getString("amount");
        settleMent = bundle.getString("settleMent");
        gatherCode = bundle.getString("gatherCode");
        channelCode = bundle.getString("channelCode");
        rateValue = bundle.getString("rateValue");
        // An amount of "100" is shown as "100元".
        lrt_payAmount.setRightText(amount+"元");
        // The same WF_ZQ test in onClick sends this channel to reqPreFastPayByFront, which never
        // reads the CVV2, so the hidden row and that branch must stay in step.
        if(TextUtils.equals("WF_ZQ", channelCode)){ // 此渠道不需要填写cvv2
            rlayoutCvv2.setVisibility(View.GONE);
        }
        // The load is asynchronous, so until it answers cardInfos is empty and confirm only shows
        // the bind-card toast.
        getAllCreditCardApi();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.rl_pay_card, this);
        setViewOnclickListener(R.id.tv_add_card, this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_card://选择充值的银行卡
                showCardPickerView();
                break;
            case R.id.tv_add_card://添加银行卡
                // Request code 5 is the one onActivityResult matches to reload the card list.
                goActivityForResult(AddBindActivity.class, bundle, 5);
                break;
            case R.id.btn_confirm:
                // Guards every cardInfos.get(option) below against an empty list.
                if(cardInfos.size()<1){
                    showToast("请先绑定银行卡");
                    return;
                }
                if(TextUtils.equals("WF_ZQ", channelCode)){ // 此渠道不需要填写cvv2, 使用前端快捷支付
                    reqPreFastPayByFront();
                } else {
                    if(TextUtils.isEmpty(et_cvv2.getText().toString())){
                        showToast("请输入CVV2码");
                        return;
                    }
                    // This replaces the shared bundle field, so a later selectCard after a reload
                    // no longer sees any card_no key from the original extras.
                    bundle = new Bundle();
                    bundle.putString("amount", amount);
                    // putQuickParams returns a HashMap so it can go into the Bundle as a
                    // Serializable. expireDate, cvv and preMobile appear both inside it and as
                    // separate keys.
                    bundle.putSerializable("params", putQuickParams());
                    bundle.putString("expireDate", cardInfos.get(option).getEffective_date());
                    bundle.putString("cvv", et_cvv2.getText().toString());
                    bundle.putString("preMobile", lrt_phone.getRighText());
                    bundle.putString("rateValue", rateValue);
                    // onActivityResult acts only on code 5, so the result of this screen goes only
                    // to the super call.
                    goActivityForResult(QuickPayPwdActivity.class, bundle, 4);
                }
                break;
        }
    }

    private HashMap<String,String> putQuickParams(){
        // The cast needs ApiUtil.getParams to return a HashMap; any other Map type throws
        // ClassCastException here.
        HashMap<String,String> params= (HashMap<String, String>) ApiUtil.getParams();
        params.put("gatherCode", gatherCode);
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("expireDate", cardInfos.get(option).getEffective_date());
        params.put("cvv", et_cvv2.getText().toString());
        params.put("preMobile", lrt_phone.getRighText());
        return params;
    }

    private void showCardPickerView() {
        //选中某一张银行卡
        if (cardInfos.size() < 1) {
            return;
        }
        OptionsPickerView mOptPickerView = new OptionsPickerView(mContext);
        final ArrayList<String> datas = new ArrayList<>();
        for (CreditCardInfo creditCardInfo : cardInfos) {
            // Bank name plus the last four digits of the account number. For "6222021234" the
            // label ends in "(1234)". Math.max keeps numbers shorter than four digits whole, so
            // "62" stays "62".
            datas.add(creditCardInfo.getBank_name() + "(" + creditCardInfo.getAccount_no().substring(Math.max(0, creditCardInfo.getAccount_no().length() - 4)) + ")");
        }
        mOptPickerView.setPicker(datas);
        mOptPickerView.setCyclic(false);
        mOptPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // datas is built in cardInfos order, so the picker index maps straight to the same
                // card.
                option = options1;
                tv_bankName.setText(datas.get(options1));
                lrt_phone.setRightText(cardInfos.get(options1).getMobile());
                iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(options1).getBank_code()));
            }
        });
        mOptPickerView.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen triggers a reload; other codes and
        // cancelled results change nothing.
        if(resultCode == Activity.RESULT_OK && requestCode==5){ // 添加银行卡回调, 刷新银行数据
            getAllCreditCardApi();
        }
    }

    /**
     * Picks the card whose account number equals the bundle's card_no, otherwise the first card.
     * With duplicate numbers the last match wins. The phone row is hidden when there are no cards.
     */
    private void selectCard() {
        if (cardInfos.size() > 0) {
            lrt_phone.setVisibility(View.VISIBLE);
            // This local shadows the field, which is updated only at the end once the views are
            // filled.
            int option = 0;
            if (bundle != null && bundle.containsKey("card_no")) {
                String account_no = bundle.getString("card_no");
                for (int i = 0; i < cardInfos.size(); i++) {
                    if (account_no.equals(cardInfos.get(i).getAccount_no())) {
                        option = i;
                    }
                }
            }
            String account_no = cardInfos.get(option).getAccount_no();
            tv_bankName.setText(cardInfos.get(option).getBank_name() + "(" + account_no.substring(Math.max(0, account_no.length() - 4)) + ")");
            lrt_phone.setRightText(cardInfos.get(option).getMobile());
            iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(option).getBank_code()));
            this.option = option;
        } else {
            lrt_phone.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the merchant number, then on success rebuilds cardInfos from the response body array
     * and calls selectCard.
     */
    private void getAllCreditCardApi() {
        Map<String,String> params=ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_credit_card_url,params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getAllCreditCardApi : response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader responseEntity = gson.fromJson(response, JsonHeader.class);
                    // A failed header shows its error message and leaves the current card list
                    // untouched.
                    if (!responseEntity.getHeader().getSucceed()) {
                        showToast(responseEntity.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject1 = new JSONObject(response);
                        String contentArray = jsonObject1.getJSONArray("body").toString();
                        Type listType = new TypeToken<ArrayList<CreditCardInfo>>() {
                        }.getType();
                        List<CreditCardInfo> cardInfoss = gson.fromJson(contentArray, listType);
                        // Clearing happens only after the body parsed, so a malformed response
                        // keeps the previous list.
                        cardInfos.clear();
                        for (CreditCardInfo cardInfo : cardInfoss) {
                            // Skipping cards without an effective date ensures every selectable
                            // card has an expireDate to send.
                            if (!TextUtils.isEmpty(cardInfo.getEffective_date())) {
                                cardInfos.add(cardInfo);
                            }
                        }
                        selectCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or field error ends here, and the list and selection are left as
                    // they were.
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.get_credit_card_url);
    }

    /**
     * 前端快捷下单, 成功后打开返回的支付页面
     */
    private void reqPreFastPayByFront(){
        // The dialog is dismissed at the start of both callbacks.
        showProgressDialog();
        Map<String,String> params=ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        // Relies on onClick having checked that cardInfos is non-empty before this call.
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("gatherCode", gatherCode);
        params.put("rateValue", rateValue);
        OkHttpClientManager.postAsyn(ApiUtil.preFastPayByFront_url,params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                LogUtils.d("preFastPayByFront_url : response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader responseEntity = gson.fromJson(response, JsonHeader.class);
                    if (!responseEntity.getHeader().getSucceed()) {
                        showToast(responseEntity.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject jsonObject = jsonObject1.getJSONObject("body");
                        // If the body has no urlPay key, the web view is still opened, with a null
                        // url.
                        String urlPay = null;
                        if(jsonObject.has("urlPay")) {
                            urlPay = jsonObject.getString("urlPay");
                        }
                        // This overwrites the shared bundle field, the same way the confirm branch
                        // does.
                        bundle = new Bundle();
                        bundle.putString("url", urlPay);
                        bundle.putString("title", getString(R.string.quick_pay));
                        goActivity(WebViewActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }
}
