/*
 * Shows the wallet balance passed in through the bundle, refreshes it from the shop index service
 * each time the screen resumes, and lets the user open the withdrawal record or start a
 * withdrawal. moneySum is the shared state: initView seeds it from the bundle key money_sum,
 * shopIndexApi replaces it with the server's serviceNum, and both click handlers read it. A
 * withdrawal first calls the settle service and opens TXActivity only when the response header
 * reports success. A balance of zero or less stops before any request is sent.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {

    private TitleBar titleBar;
    private HorizontalItemView hv_tixian;
    private TextView tv_balance;
    /**
     * Balance kept as text; it is parsed with Float.parseFloat before each withdrawal decision, so
     * it must stay a number string.
     */
    private String moneySum;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        hv_tixian = getViewById(com.albeza.albeza_shop.R.id.hv_tixian);
        tv_balance = getViewById(com.albeza.albeza_shop.R.id.tv_balance);
        moneySum = bundle.getString("money_sum");
        // The label shows the raw bundle value, before the trailing character is stripped below.
        tv_balance.setText(moneySum+"元");
        // isDigitsOnly is false for any non-digit, including a decimal point, and then the last
        // character is dropped: "12.50" becomes "12.5" and parses as 12.5, while "100" is kept
        // whole.
        if(!TextUtils.isDigitsOnly(moneySum)){
            moneySum = moneySum.substring(0,moneySum.length()-1);
        }
        // A balance of zero or less only greys out the withdraw item; clicks on it are still
        // stopped by the check in eventOnClick.
        if(Float.parseFloat(moneySum) <= 0){
            hv_tixian.setLeftIcon(getResources().getDrawable(com.albeza.albeza_shop.R.drawable.tixian_can_not_img));
            hv_tixian.setLeftTextColor(getResources().getColor(com.albeza.albeza_shop.R.color.gray_text_color_3));
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                //提现记录
                bundle = new Bundle();
                // The bundle field was just replaced, so a later successful withdrawal passes this
                // bundle, which holds only money_sum, to TXActivity instead of the one the screen
                // was opened with.
                bundle.putString("money_sum",moneySum);
                goActivity(TXRecordActivity.class,bundle);
            }
        });
        hv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Float.parseFloat throws on an empty or non-numeric moneySum.
                if(Float.parseFloat(moneySum) <= 0){
                    showToast("暂无可提现金额");
                    return;
                }
                //提现按钮
                txSettleMoneyApi();
            }
        });
    }

    /**
     * Fetches the current balance. onResume calls it, so it also runs on the first show right
     * after initView. The saved user's merchant number is sent as both userId and merchantNo.
     */
    private void shopIndexApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");//账户类型
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", ""); //用户银行卡号
        params.put("subjectNo", "224101001");//科目号
        params.put("currencyNo", "1");//币种号
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                dismissProgressDialog();
                try {
                    // A parse failure or a null header or body ends in the catch block below with
                    // a generic data error toast.
                    ShopIndexModel shopIndexModel = new Gson().fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndexModel.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity body = shopIndexModel.getBody();
                    // Keeps the previous moneySum and label text when the server value is empty.
                    String serviceNum = body.getServiceNum();
                    if (!TextUtils.isEmpty(serviceNum)) {
                        // The server value is stored as it comes, without the trailing-character
                        // strip that initView applies to the bundle value.
                        moneySum = serviceNum;
                        tv_balance.setText(moneySum +"元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Asks the settle service whether a withdrawal may start. It sends the same account fields as
     * shopIndexApi plus the saved phone number, but no appNo.
     */
    private void txSettleMoneyApi() {
        showProgressDialog("请求数据中");
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");//账户类型
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", ""); //用户银行卡号
        params.put("subjectNo", "224101001");//科目号
        params.put("currencyNo", "1");//币种号
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("wallet : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // Success only opens the next screen. The balance is not changed here;
                    // onResume reads it again when the user returns.
                    if (!jsonHeader.getHeader().getSucceed()) {//失败
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        //提现按钮
                        goActivity(TXActivity.class,bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.tx_settle_money_url, params, resultCallback, ApiUtil.tx_settle_money_url);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the balance current after coming back from the withdrawal or
        // record screens.
        shopIndexApi();
    }
}
