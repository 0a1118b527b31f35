/*
 * Shows one profit entry passed in by the caller and, when that entry has an order number, lets
 * the user open the full transaction record behind it. initView fills the labels from the
 * MerchantProfit stored under "tag" in the incoming bundle. eventOnClick wires the order row to
 * selectCollectionRecordDetail. That method posts the merchant and order numbers to the server,
 * turns the reply into an ordered label/value table plus fee fields, and hands them to
 * RecordDetailActivity. The entry read in initView is the one the request later uses, so initView
 * must run before any click.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: (收益流水详情)
 */

public class ProfitInInfoActivity extends BaseActivity {
    /**
     * Set once in initView from the launching bundle; selectCollectionRecordDetail reads its order
     * number from here.
     */
    MerchantProfit merchantProfit;

    @Override
    protected void initView() {
        // The launching screen must put a MerchantProfit under "tag"; without it the field is null
        // and the setText calls below fail.
        merchantProfit = (MerchantProfit) bundle.getSerializable("tag");
        setText(R.id.tv_syly, merchantProfit.getProfit_source());
        setText(R.id.tv_sysm, merchantProfit.getProfit_desc());
        setText(R.id.tv_jyddh, merchantProfit.getOrder_no());
        // The profit is formatted through MathUtil.twoNumber and prefixed with the yuan sign; the
        // same formatted amount also fills tv_zc.
        setText(R.id.tv_yhje, "￥" + MathUtil.twoNumber(merchantProfit.getMerchant_profit()));
        setText(R.id.tv_zc, "￥" + MathUtil.twoNumber(merchantProfit.getMerchant_profit()));
        setText(R.id.tv_hqsj, merchantProfit.getCreate_time());

        // Entries whose order number is null or "" have no transaction to open, so the order row
        // is hidden; a GONE view receives no clicks, which keeps selectCollectionRecordDetail from
        // running without an orderNo.
        if(merchantProfit.getOrder_no()==null||TextUtils.isEmpty(merchantProfit.getOrder_no())){
            getViewById(R.id.ll_jydd).setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here is dismissed by either callback of the request started
                // next.
                showProgressDialog();
                selectCollectionRecordDetail();
            }
        });
    }

    /**
     * 交易详情
     */
    private void selectCollectionRecordDetail() {
        // ApiUtil.getParams supplies the common request parameters; the merchant number comes from
        // UserData.getUserDataInSP() and orderNo from the entry shown on this screen.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", merchantProfit.getOrder_no());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // A network failure ends the spinner and shows a generic error toast; no screen
                // opens.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The reply is parsed twice: first as JsonHeader only to check the succeed
                    // flag, so a failure shows the server's errMsg and stops before the body is
                    // read, then as RecordDetailInfo for the body fields.
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }

                    RecordDetailInfo recordDetailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
                    String pay_method = recordDetailInfo.getBody().getPay_method();
                    // datas maps each label to its value, but HashMap keeps no order, so datasKeys
                    // records the labels in display order; every put below is matched by an add of
                    // the same label so the two stay in step.
                    HashMap<String, String> datas = new HashMap<>();
                    List<String> datasKeys = new ArrayList<>();

                    datas.put("商户名称", recordDetailInfo.getBody().getMerchant_name());
                    datas.put("商户编号", recordDetailInfo.getBody().getMerchant_no());
                    datas.put("终端编号", recordDetailInfo.getBody().getDevice_sn());
                    datasKeys.add("商户名称");
                    datasKeys.add("商户编号");
                    datasKeys.add("终端编号");
                    // pay_method picks the extra rows. "1" adds a masked card number, the bank
                    // name, the transaction type and the acq_ serial, batch, reference and auth
                    // numbers. "3" adds the nonce, order number and status. "4" adds a masked card
                    // number with order number and status. Any other value, including null, gets
                    // only the shared rows above and below.
                    if ("1".equals(pay_method)) {
                        datas.put("银行卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));
                        datas.put("发卡机构", recordDetailInfo.getBody().getBank_name());
                        datas.put("交易类型", recordDetailInfo.getBody().getTrans_type_n());
                        datas.put("交易流水号", recordDetailInfo.getBody().getAcq_serial_no());
                        datas.put("批次号", recordDetailInfo.getBody().getAcq_batch_no());
                        datas.put("参考号", recordDetailInfo.getBody().getAcq_reference_no());
                        datas.put("授权号", recordDetailInfo.getBody().getAcq_auth_no());
                        datasKeys.add("银行卡号");
                        datasKeys.add("发卡机构");
                        datasKeys.add("交易类型");
                        datasKeys.add("交易流水号");
                        datasKeys.add("批次号");
                        datasKeys.add("参考号");
                        datasKeys.add("授权号");
                    } else if ("3".equals(pay_method)) {
                        datas.put("确认码", recordDetailInfo.getBody().getNonce_str());
                        datas.put("订单号", recordDetailInfo.getBody().getOrder_no());
                        datas.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());
                        datasKeys.add("确认码");
                        datasKeys.add("订单号");
                        datasKeys.add("订单状态");
                    } else if ("4".equals(pay_method)) {
                        datas.put("卡号", CardTools.hideCardNumWithStar(recordDetailInfo.getBody().getAccount_no()));
                        datas.put("订单号", recordDetailInfo.getBody().getOrder_no());
                        datas.put("订单状态", recordDetailInfo.getBody().getTrans_status_n());
                        datasKeys.add("卡号");
                        datasKeys.add("订单号");
                        datasKeys.add("订单状态");
                    }
                    // Trans time is rendered with the pattern "yyyy-MM-dd HH:mm", and the
                    // settlement method is shown with a T prefix, so "1" reads "T1".
                    datas.put("交易时间", TimeUtil.longToString(recordDetailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm"));
                    datas.put("结算方式", "T" + recordDetailInfo.getBody().getSettlement_method());
                    datas.put("结算状态", recordDetailInfo.getBody().getSettle_status_n());
                    datas.put("收款服务", recordDetailInfo.getBody().getBp_name());
                    datasKeys.add("交易时间");
                    datasKeys.add("结算方式");
                    datasKeys.add("结算状态");
                    datasKeys.add("收款服务");

                    // Besides the table, the bundle carries the raw pay and settlement methods,
                    // the amount, the fee fields and the signature image; status is sent as an
                    // empty string. Values joined with "" become text by string concatenation, so
                    // 12.5 arrives as "12.5", while merchant_fee goes through MathUtil.twoNumber.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", "交易详情");
                    mBundle.putString("pay_method", recordDetailInfo.getBody().getPay_method());
                    mBundle.putString("settlement_method", recordDetailInfo.getBody().getSettlement_method());
                    mBundle.putString("status", "");
                    mBundle.putString("money", recordDetailInfo.getBody().getTrans_amount() + "");
                    mBundle.putSerializable("datas", datas);
                    // datasKeys is declared as a List, so it is cast to Serializable; the object
                    // behind it is an ArrayList, which implements Serializable.
                    mBundle.putSerializable("keyDatas", (Serializable) datasKeys);
                    mBundle.putSerializable("sign_img", recordDetailInfo.getBody().getSign_img());
                    mBundle.putString("merchant_fee", MathUtil.twoNumber(recordDetailInfo.getBody().getMerchant_fee()));
                    mBundle.putString("actual_fee", recordDetailInfo.getBody().getActual_fee() + "");
                    mBundle.putString("deduction_fee", recordDetailInfo.getBody().getDeduction_fee() + "");
                    mBundle.putString("merchant_price", recordDetailInfo.getBody().getMerchant_price());
                    mBundle.putString("deduction_mer_fee", recordDetailInfo.getBody().getDeduction_mer_fee());
                    mBundle.putString("mer_actual_fee", recordDetailInfo.getBody().getMer_actual_fee());
                    mBundle.putString("acq_merchant_name", recordDetailInfo.getBody().getAcq_merchant_name());
                    mBundle.putString("acq_merchant_no", recordDetailInfo.getBody().getAcq_merchant_no());
                    mBundle.putString("acq_terminal_no", recordDetailInfo.getBody().getAcq_terminal_no());

                    goActivity(RecordDetailActivity.class, mBundle);
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profitininfo;
    }
}
