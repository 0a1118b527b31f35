/*
 * Shows one cashback record that arrives as a serialized RecordInfo under the "tag" extra. Tapping
 * the order row fetches the full transaction for that record and opens RecordDetailActivity with
 * it. initView must run before any tap, since both the header fields and the later request read
 * recordInfo. The request sends the saved merchant number and the record's tid and checks the
 * response header for success. It then parses the same JSON again as RecordDetailInfo and turns
 * its body into a label-to-value map, an ordered label list and many single Bundle extras.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.RecordInfo;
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
 * @ClassName: ManyijinCashbackDetailActivity
 * @Description: 满意金返现详情
 */
public class ManyijinCashbackDetailActivity extends BaseActivity {
    //详情
    RecordInfo recordInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manyijin_cashback_detail;
    }

    @Override
    protected void initView() {
        // The list screen's item click puts the RecordInfo under this same key; if the extra is
        // missing, recordInfo is null and the next line throws a NullPointerException.
        recordInfo = (RecordInfo) bundle.getSerializable("tag");
        setText(R.id.tv_money, MathUtil.twoNumber(recordInfo.getVerification_fee()));//金额
        setText(R.id.tv_syfs, recordInfo.getRemark());
        setText(R.id.tv_jyddh, recordInfo.getOrder_no());//交易订单号
        setText(R.id.tv_sysj, recordInfo.getCreate_time());//创建时间
    }

    @Override
    protected void eventOnClick() {
        //交易订单号
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // The request reads recordInfo.getTid(), so it depends on initView having set
                // recordInfo first.
                selectCollectionRecordDetail();
            }
        });
    }

    /**
     * 查询交易详情
     */
    private void selectCollectionRecordDetail() {

        // Starts from the shared parameter map returned by ApiUtil.getParams and adds this
        // screen's two keys to it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The server's orderNo parameter is filled from the record's tid, not from the order_no
        // shown in tv_jyddh.
        params.put("orderNo", recordInfo.getTid());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing so that it also closes when parsing
                // throws and the catch block shows its toast.
                dismissProgressDialog();
                try {
                    // This first parse reads only the header to decide success; the same response
                    // string is parsed again as RecordDetailInfo below, so body fields are read
                    // only after a successful header.
                    JsonHeader basic = (new Gson()).fromJson(response, JsonHeader.class);
                    if (basic.getHeader().getSucceed()) {
                        RecordDetailInfo tempInfo = (new Gson()).fromJson(response, RecordDetailInfo.class);
                        String key = tempInfo.getBody().getPay_method();
                        // goData is a HashMap, which keeps no iteration order, so keylist records
                        // the order the rows should be shown in. Each put has a matching add with
                        // the same label, and both travel to the next screen together.
                        Map<String, String> goData = new HashMap<String, String>();
                        List<String> keylist = new ArrayList<String>();
                        goData.put("商户名称", tempInfo.getBody().getMerchant_name());
                        goData.put("商户编号", tempInfo.getBody().getMerchant_no());
                        goData.put("终端编号", tempInfo.getBody().getDevice_sn());
                        keylist.add("商户名称");
                        keylist.add("商户编号");
                        keylist.add("终端编号");
                        // Only pay_method values "1", "3" and "4" add extra rows. Any other value,
                        // including null, falls through with just the three merchant rows above
                        // and the four common rows below.
                        if ("1".equals(key)) {
                            goData.put("银行卡号", CardTools.hideCardNumWithStar(tempInfo.getBody().getAccount_no()));
                            goData.put("发卡机构", tempInfo.getBody().getBank_name());
                            goData.put("交易类型", tempInfo.getBody().getTrans_type_n());
                            goData.put("交易流水号", tempInfo.getBody().getAcq_serial_no());
                            goData.put("批次号", tempInfo.getBody().getAcq_batch_no());
                            goData.put("参考号", tempInfo.getBody().getAcq_reference_no());
                            goData.put("授权号", tempInfo.getBody().getAcq_auth_no());
                            keylist.add("银行卡号");
                            keylist.add("发卡机构");
                            keylist.add("交易类型");
                            keylist.add("交易流水号");
                            keylist.add("批次号");
                            keylist.add("参考号");
                            keylist.add("授权号");

                        } else if ("3".equals(key)) {
                            // The "3" and "4" branches use the same labels for order number and
                            // order status; only one branch runs, so no label is added to keylist
                            // twice.
                            goData.put("确认码", tempInfo.getBody().getNonce_str());
                            goData.put("订单号", tempInfo.getBody().getOrder_no());
                            goData.put("订单状态", tempInfo.getBody().getTrans_status_n());
                            keylist.add("确认码");
                            keylist.add("订单号");
                            keylist.add("订单状态");

                        } else if ("4".equals(key)) {
                            goData.put("卡号", CardTools.hideCardNumWithStar(tempInfo.getBody().getAccount_no()));
                            goData.put("订单号", tempInfo.getBody().getOrder_no());
                            goData.put("订单状态", tempInfo.getBody().getTrans_status_n());
                            keylist.add("卡号");
                            keylist.add("订单号");
                            keylist.add("订单状态");

                        }
                        // The pattern formats the transaction time as a date plus a time down to
                        // the second.
                        goData.put("交易时间", TimeUtil.longToString(tempInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm:ss"));
                        // The settlement label is the letter "T" followed by settlement_method, so
                        // a value of "1" shows as "T1"; string concatenation turns a null value
                        // into "Tnull".
                        goData.put("结算方式", "T" + tempInfo.getBody().getSettlement_method());
                        goData.put("结算状态", tempInfo.getBody().getSettle_status_n());
                        goData.put("收款服务", tempInfo.getBody().getBp_name());
                        keylist.add("交易时间");
                        keylist.add("结算方式");
                        keylist.add("结算状态");
                        keylist.add("收款服务");

                        // This local Bundle shadows the activity's bundle field for the rest of
                        // this block, so the incoming extras are not touched.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "交易详情");
                        bundle.putString("pay_method", tempInfo.getBody().getPay_method());
                        bundle.putString("settlement_method", tempInfo.getBody().getSettlement_method());
                        bundle.putString("status", "");
                        bundle.putString("money", tempInfo.getBody().getTrans_amount() + "");
                        // Both casts succeed at runtime because HashMap and ArrayList implement
                        // Serializable.
                        bundle.putSerializable("datas", (Serializable) goData);
                        bundle.putSerializable("keyDatas", (Serializable) keylist);
                        bundle.putSerializable("sign_img", tempInfo.getBody().getSign_img());
                        bundle.putString("special", tempInfo.getBody().getSpecial());
                        bundle.putString("merchant_fee", MathUtil.twoNumber(tempInfo.getBody().getMerchant_fee()));
                        bundle.putString("actual_fee", tempInfo.getBody().getActual_fee() + "");
                        bundle.putString("deduction_fee", tempInfo.getBody().getDeduction_fee()+"");
                        bundle.putString("merchant_price", tempInfo.getBody().getMerchant_price());
                        bundle.putString("deduction_mer_fee", tempInfo.getBody().getDeduction_mer_fee());
                        bundle.putString("mer_actual_fee", tempInfo.getBody().getMer_actual_fee());
                        //交易最终去的商户号和终端号
                        bundle.putString("acq_merchant_name", tempInfo.getBody().getAcq_merchant_name());
                        bundle.putString("acq_merchant_no", tempInfo.getBody().getAcq_merchant_no());
                        bundle.putString("acq_terminal_no", tempInfo.getBody().getAcq_terminal_no());

                        bundle.putString("merchant_name", tempInfo.getBody().getMerchant_name());
                        bundle.putString("merchant_no", tempInfo.getBody().getMerchant_no());
                        bundle.putString("unionpay_mer_no", tempInfo.getBody().getUnionpay_mer_no());

                        //中金信标识
                        bundle.putString("ZJX_ORDER_DETAIL_FLAG", tempInfo.getBody().getIsZJX());
                        bundle.putString("ZJX_ORDER_NO_FLAG", tempInfo.getBody().getOrder_no());
                        bundle.putString("zjxOrder_bxType_Key", tempInfo.getBody().getBx_type());
                        goActivity(RecordDetailActivity.class, bundle);

                    } else {
                        // On a header failure, the server's errMsg is shown as it was sent and no
                        // screen is opened.
                        showToast(basic.getHeader().getErrMsg());
                    }
                } catch (Exception e) {

                    // Any exception while parsing or reading the body, such as a missing body,
                    // ends here with a generic toast.
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);

    }
}
