/*
 * Withdraws the frozen campaign amount. `initView` reads the service ID from the launching intent
 * and sends it to fetch the bank name, card number, fee rules and frozen amount. `setRate` then
 * derives the fee and the net amount from the amount field using those rules. A click posts the
 * user and merchant numbers to the withdrawal endpoint, and on success it opens `HomeActivity` and
 * finishes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  欢乐送提现
 */
public class HappyTixianActivity extends BaseActivity implements View.OnClickListener {


    private LeftRightText lrt_bankInfo;//银行信息
    private LeftRightText lrt_rate;
    private LeftRightText lrt_account_sum;
    private EditText et_money;
    private Button btn_tx;//立即提现
    private Intent intent;
    /**
     * Taken from the body's frozenAmout field; null until the info response arrives.
     */
    private String moneySum;  //冻结总金额
    /**
     * Fee text from the last `setRate` run that had a non-null rate.
     */
    private String fee;  //费率
    private String cashServiceId; //费率ID
    /**
     * Fee rules parsed from the info response; `setRate` passes them to `RateUtils.txRate`.
     */
    private TXRateInfo txRateInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_happy;
    }

    @Override
    protected void initView() {
        et_money= (EditText) getViewById(R.id.et_money);
        lrt_bankInfo = (LeftRightText) getViewById(R.id.lrt_bank_name);
        lrt_rate = (LeftRightText) getViewById(R.id.lrt_rate);
        lrt_account_sum = (LeftRightText) getViewById(R.id.lrt_account_sum);
        btn_tx = (Button) getViewById(R.id.btn_tixian);

        intent=getIntent();
        // Null if the launching intent lacks the extra, in which case "serviceId" is sent as null.
        cashServiceId=intent.getStringExtra("cashServiceId");

        // `moneySum` is still unset here, so the field gets its real value only from the info
        // response.
        et_money.setText(moneySum);
        getWithdrawals();
    }

    @Override
    protected void eventOnClick() {
        btn_tx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) { //提现事件
      // Only `btn_tx` has this listener, so any click here means a withdrawal request.
      txCommitApi();
    }

    /**
    *
    * 实时获取提现信息
    *
    */
    public void getWithdrawals() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("serviceId", cashServiceId);

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals_info, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String jsonStr) {
                        LogUtils.d(" happySend : onResponse = " + jsonStr);
                        dismissProgressDialog();
                        // Only `JSONException` is caught; a failure inside Gson parsing is not
                        // handled here.
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(jsonStr, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()) {
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            // `JsonHeader` maps only the header, so the body is read a second time
                            // through org.json.
                            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("body");
                            // `getString` throws when a key is missing, which jumps to the catch
                            // and leaves the bank and rate labels unset.
                            String bankName1 = jsonObject.getString("bankName");
                            String bankNo = jsonObject.getString("bankNo");
                            // Only the last four digits of the card number are shown. A bankNo
                            // shorter than four characters is shown whole.
                            String number = bankNo.substring(Math.max(0, bankNo.length() - 4), bankNo.length());
                            lrt_bankInfo.setRightText(bankName1 + "(" + number + ")");

                            //费率信息
                            String rate = jsonObject.getJSONObject("serviceRate").toString();
                            txRateInfo = gson.fromJson(rate, TXRateInfo.class);

                            // An empty frozenAmout leaves the field's previous text in place, and
                            // `setRate` below computes from whatever the field then holds.
                            moneySum=jsonObject.getString("frozenAmout");
                            if(!TextUtils.isEmpty(moneySum)){
                               et_money.setText(moneySum);
                            }

                            // Runs after the field and `txRateInfo` are set, because `setRate`
                            // reads both.
                            setRate();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
      * 提现方法
     **/
    private void txCommitApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("欢乐送提现 : response = " + response);
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()) {
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            goActivity(HomeActivity.class);
                            HappyTixianActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getString(R.string.exception_getdata), Toast.LENGTH_LONG).show();
                        }
                    }
                }, ApiUtil.tx_commit_val_url);
    }

    /**
     * 计算提现服务费率和到账金额
     */
    private void setRate() {
        final String txPrie = et_money.getText().toString();
        // With no amount entered, the fee and net labels keep their previous text.
        if (TextUtils.isEmpty(txPrie)) {
            return;
        }
        // `parseDouble` throws on text that is not a number. Building from a double keeps its
        // binary fraction, e.g. 0.1 becomes 0.1000000000000000055511…, which is why results go
        // through `MathUtil.twoNumber` before display.
        BigDecimal txValue = new BigDecimal(Double.parseDouble(txPrie));
        BigDecimal rate = RateUtils.txRate(txRateInfo, txValue);
        // A null result from `RateUtils.txRate` shows zero for both the fee and the amount
        // received.
        if (rate != null) {
            fee = MathUtil.twoNumber(rate.toString());
            lrt_rate.setRightText(fee + "元");
            // The net amount is the entered amount minus the fee, e.g. 100 with a fee of 0.6 gives
            // 99.4 before formatting.
            lrt_account_sum.setRightText(MathUtil.twoNumber(txValue.subtract(rate).toString()) + "元");
        } else {
            lrt_rate.setRightText("0.00元");
            lrt_account_sum.setRightText("0.00元");
        }
    }
}
