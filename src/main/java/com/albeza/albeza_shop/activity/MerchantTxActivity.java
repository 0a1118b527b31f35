/*
 * Lets a merchant request a withdrawal of part or all of the balance passed in through the Intent.
 * The amount field is filtered as the user types, and each accepted change calls setRate. setRate
 * uses txRateInfo to show the fee and the amount left after it; that value comes from the Intent
 * extra tx_rate_info or is replaced by withdrawalsRules. The confirm button runs showPayPwd, a
 * chain of checks on amount, fee, balance and minimum. Only when all pass does txCommitApi post
 * the amount, and on success the screen returns RESULT_OK and closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantTxActivity extends BaseActivity implements TitleBar.RightBtnOnClickListener,View.OnClickListener{

    private TitleBar titleBar;
    private EditText editText;
    private TextView bankNoTv, allTv, feeTv;
    private Button confirmBtn;
    /**
     * Available balance as passed in. It is used for the display, for the "all" shortcut and for
     * the upper-limit check in showPayPwd.
     */
    private String balance;
    private Intent intent;
    private TXRateInfo txRateInfo ;
    /**
     * Last fee computed by setRate, formatted to two decimals. showPayPwd requires the amount to
     * be above it.
     */
    private String fee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_tixian;
    }

    @Override
    protected void initView() {
        balance = getIntent().getStringExtra("balance");

        titleBar = (TitleBar) getViewById(R.id.titleBar);

        editText = (EditText) getViewById(R.id.et_mer_tx);
        bankNoTv = (TextView) getViewById(R.id.tv_mer_tx_bankName);
        allTv = (TextView) getViewById(R.id.tv_mer_tx_all);
        feeTv = (TextView) getViewById(R.id.tv_mer_tx_fee);
        confirmBtn = (Button) getViewById(R.id.btn_bind);
        intent = getIntent();

        // bankNoTv first shows the withdrawable amount to two decimals. withdrawalsRules
        // overwrites it with the bank name and card tail.
        bankNoTv.setText(String.format(getResources().getString(R.string.super_withdraw_amount), MathUtil.twoNumber(balance)));

        txRateInfo = (TXRateInfo) intent.getSerializableExtra("tx_rate_info");
        // The field is still empty at this point, so the first tip shows the minimum withdrawal
        // amount, or 0 when no rate info was passed.
        setRate();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(this);
        allTv.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            // Last accepted text, restored when an input breaks a rule. It stays null until some
            // text passes the checks.
            String previousText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 限制输入：不能以小数点开头，只能有一个小数点，小数点后最多两位
            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();

                // A lone "." is cleared. A lone digit falls through and is accepted.
                if (text.length() == 1) {
                    if (text.substring(0).equals(".")) {
                        // Setting the text fires afterTextChanged again with an empty string. That
                        // string passes the checks below and becomes previousText.
                        editText.setText("");
                    }
                } else {

                    int pointNum = 0;
                    int n = 0;

                    boolean after = false;
                    for (int i = 0; i < text.length(); i++) {
                        if (text.substring(i, i + 1).equals(".")) {

                            // A leading point is dropped rather than reverted: ".5" becomes "5",
                            // and the cursor moves to the end.
                            if (i == 0) {
                                String temp = text.substring(1);
                                editText.setText(temp);
                                editText.setSelection(temp.length());
                                return;
                            }
                            pointNum++;
                            after = true;
                        }
                        if (after) {
                            // n counts the point itself plus every character after it, so n > 3
                            // means more than two decimals. Example: "12.34" gives n = 3 and is
                            // kept, while "12.345" gives n = 4 and reverts to "12.34".
                            n++;
                        }
                    }
                    // Example: typing a second point into "1.2" gives "1.2." with pointNum 2, so
                    // the field goes back to "1.2".
                    if (pointNum >= 2) {
                        editText.setText(previousText);
                        editText.setSelection(previousText.length());
                        return;
                    }

                    if (n > 3) {
                        editText.setText(previousText);
                        editText.setSelection(previousText.length());
                        return;
                    }
                }

                previousText = text;
                setRate();
            }
        });
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Fetches the merchant's withdrawal rules. On success it shows the bank name with the last
     * four card characters. It also replaces txRateInfo with the serviceRate object plus the
     * singleMinAmount value, so later setRate calls use the server's rates.
     */
    public void withdrawalsRules(){
        showProgressDialog();
        Map<String,String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        JsonHeader json = gson.fromJson(response, JsonHeader.class);
                        // A failed header leaves the bank text and the rate info unchanged.
                        if(!json.getHeader().getSucceed()){

                            showToast(json.getHeader().getErrMsg());
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject subObject = jsonObject.getJSONObject("body");
                            String bankNo = subObject.getString("bankNo");
                            // A bank card number shorter than four characters is shown whole.
                            String lastNumber = bankNo.substring(Math.max(0, bankNo.length() - 4), bankNo.length());
                            bankNoTv.setText(subObject.getString("bankName") + "(" + lastNumber + ")");//银行名称（卡号后四位）

                            String txRateStr = subObject.getJSONObject("serviceRate")
                                    .toString();
                            txRateInfo = gson.fromJson(txRateStr, TXRateInfo.class);
                            txRateInfo.setSingleMinAmount(BigDecimal.valueOf(subObject.getDouble("singleMinAmount")));
                            System.out.println("txRateInfo.getSingleMinAmount()="+txRateInfo.getSingleMinAmount());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /***
     * 计算手续费提示
     */
    private void setRate() {
        String string = editText.getText().toString();
        String fee_tips = "";
        // Three cases lead into this branch: empty text, text that MathUtil.isDouble rejects, or
        // no rate info at all.
        if (TextUtils.isEmpty(string) ||!MathUtil.isDouble(string) || txRateInfo==null) {
            // In this branch the minimum amount is shown as the fee, or 0 when it is unknown.
            BigDecimal bigDecimal = txRateInfo == null ? null : txRateInfo.getSingleMinAmount();
            if (bigDecimal != null) {
                fee = MathUtil.twoNumber(bigDecimal.toString());
                fee_tips = String.format(getResources().getString(R.string.mer_tx_tips_two), Float.valueOf(fee));
            } else {
                fee_tips = String.format(getResources().getString(R.string.mer_tx_tips_two), Double.valueOf(0));
            }
        } else {
            // RateUtils.txRate derives the fee for the typed amount from txRateInfo. The tip then
            // shows that fee and the amount minus the fee.
            BigDecimal bigDecimal = RateUtils.txRate(txRateInfo,new BigDecimal(Double.parseDouble(string)));
            fee = MathUtil.twoNumber(bigDecimal.toString());
            if (bigDecimal != null) {
                // When the fee is larger than the amount, the remainder is shown as 0 instead of a
                // negative number. Example: an amount of 1 with a fee of 2 shows a remainder of 0.
                if(Float.valueOf(MathUtil.subtract(string,fee)) < 0 ){
                    fee_tips = getString(R.string.mer_tx_tips, Float.valueOf(fee), Float.valueOf(0));
                }else{
                    fee_tips = getString(R.string.mer_tx_tips, Float.valueOf(fee), Float.valueOf(MathUtil.subtract(string, fee)));
                }

            } else {
                fee_tips = getString(R.string.mer_tx_tips, Double.valueOf(0), Double.valueOf(0));
            }
        }
        feeTv.setText(fee_tips);

    }

    private void showPayPwd(){
        // The checks run in order, and the first one that fails shows its message and stops. They
        // cover the format, a zero amount, an amount not above the fee, an amount above the
        // two-decimal balance, and an amount below the minimum.
        if (!MoneyTools.isAmount(editText.getText().toString())){
            showToast("请输入正确提现金额");
            return;
        } else if(Double.parseDouble(editText.getText().toString())==Double.valueOf(0)){
            showToast("提现金额不可为0");
            return;

        } else if (!TextUtils.isEmpty(fee)&&Double.parseDouble(editText.getText().toString())<=Double.parseDouble(fee)){
            showToast("提现金额小于手续费");
            return;
        } else if(Double.parseDouble(MathUtil.twoNumber(balance))<Double.parseDouble(editText.getText().toString())){
            showToast("超出本次可提现金额");
            return;
        }else if(Double.parseDouble(""+txRateInfo.getSingleMinAmount())>Double.parseDouble(editText.getText().toString())){
            showToast("提现金额必须大于最小提现金额"+txRateInfo.getSingleMinAmount()+"元");
            return;
        }

        txCommitApi();

    }

    private void txCommitApi(){
        showProgressDialog();
        Map<String,String> map = ApiUtil.getParams();
        // The text is sent exactly as typed, which the watcher has already limited to two
        // decimals.
        map.put("settleAmount",editText.getText().toString());
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.super_push_cash, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();

                        Gson gson = new Gson();
                        JsonHeader json = gson.fromJson(response, JsonHeader.class);

                        if(json != null){
                            if(!json.getHeader().getSucceed()){
                                showToast(json.getHeader().getErrMsg());
                                return;
                            }else{
                                // On success the server's message is still shown, this time as the
                                // confirmation text.
                                showToast(json.getHeader().getErrMsg());

                                intent = new Intent();
                                // The caller receives RESULT_OK with tag my_merchant before this
                                // screen closes.
                                intent.putExtra("tag", "my_merchant");
                                setResult(RESULT_OK,intent);
                                MerchantTxActivity.this.finish();
                            }


                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bind:
                showPayPwd();
                break;
            case R.id.tv_mer_tx_all:
                // setText runs the input watcher first, so a balance with more than two decimals
                // is reverted by it. setRate then recomputes the tip from whatever text remains.
                editText.setText(balance);
                setRate();
                break;
            case R.id.tv_right:
                goActivity(MerTXRecordActivity.class);
                break;
        }

    }
}
