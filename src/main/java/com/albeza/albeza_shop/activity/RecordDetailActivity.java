/*
 * Shows the details of one transaction record, using only values passed in the launch bundle.
 * initView reads the title and type codes to pick the head image and fee text. It then adds one
 * KeyValueView row for each key in "keyDatas", taking the value from the "datas" map. When
 * "ZJX_ORDER_DETAIL_FLAG" is "1", an insurance row shows the policy status. Tapping that row
 * fetches the insurance order detail by order number and opens RecordInsuranceDetailActivity with
 * the response body. setIsZjxView runs before setRechargeFee because the fee text reads the flag
 * it stores.
 */
package com.albeza.albeza_shop.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

public class RecordDetailActivity extends BaseActivity {

    private ImageView iv_head;
    private TextView tv_money;
    private TextView tv_daozhangType;
    private TextView tv_fee;
    ColorStateList csl;
    Resources resource;
    private Button btn_getTicket;
    LinearLayout layout_content;
    TitleBar titleBar;
    String strStatus;
    private RelativeLayout layout_insurance_msg;
    private TextView tv_insurance_value;
    private ImageView iv_insurance;

    /**
     * Holds the bundle's "ZJX_ORDER_DETAIL_FLAG", or "0" when that key is absent or reading fails;
     * only "1" turns on the insurance row and the premium text.
     */
    private String isOrderIsZjxValue;

    /**
     * Null or empty means a tap on the insurance row does nothing.
     */
    private String zjxAboutOrderNo = "";//保险订单号
    private String getInsuranceDetail_url = "";
    private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;
    private String zjxBxTypeValue = "";//保险单状态
    private String zjxBxTypeValueMsg = "";//保险单状态描述

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_detail;
    }

    @Override
    protected void initView() {
        resource = getBaseContext().getResources();
        titleBar = getViewById(R.id.title_bar);
        iv_head = (ImageView) getViewById(R.id.iv_head);
        tv_money = (TextView) getViewById(R.id.tv_money);
        tv_daozhangType = (TextView) getViewById(R.id.tv_daozhangType);
        tv_fee = (TextView) getViewById(R.id.tv_fee);
        btn_getTicket = (Button) getViewById(R.id.btn_get_ticket);
        layout_content = (LinearLayout) getViewById(R.id.record_detail_content);
        layout_insurance_msg = (RelativeLayout) getViewById(R.id.layout_insurance_msg);
        tv_insurance_value = getViewById(R.id.tv_insurance_value);
        iv_insurance = (ImageView) getViewById(R.id.iv_insurance);
        String title = bundle.getString("title");
        titleBar.setTitleText(title);
        // Must come before setRechargeFee below, which checks isOrderIsZjxValue to decide whether
        // to append the premium.
        setIsZjxView();
        // This exact title selects the settlement view, with the image chosen by settle_type and
        // the fee from setDiscount; any other title is treated as a payment record keyed on
        // pay_method.
        if ("到账详情".equals(title)) {
            String settle_type = bundle.getString("settle_type");
            // Only "1" and "2" have their own images; any other settle_type, including a missing
            // one, falls through to the t1 image.
            if ("1".equals(settle_type)) {
                iv_head.setImageResource(R.drawable.t0_big_img);
            } else if ("2".equals(settle_type)) {
                iv_head.setImageResource(R.drawable.tx_big_img);
            } else {
                iv_head.setImageResource(R.drawable.t1_big_img);
            }
            btn_getTicket.setVisibility(View.GONE);
            setDiscount();
        } else {
            String pay_method = bundle.getString("pay_method");
            // Only pay_method "1" shows the ticket button; every other code, including a missing
            // one, hides it.
            if ("3".equals(pay_method)) {
                iv_head.setImageResource(R.drawable.weixin_big_img);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("1".equals(pay_method)) {
                iv_head.setImageResource(R.drawable.shuaka_big_img);
                btn_getTicket.setVisibility(View.VISIBLE);
            } else if ("4".equals(pay_method)) {
                iv_head.setImageResource(R.drawable.quick_img);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("2".equals(pay_method)) {
                iv_head.setImageResource(R.drawable.alipay_120x120_icon);
                btn_getTicket.setVisibility(View.GONE);
            } else if ("5".equals(pay_method)) {
                iv_head.setImageResource(R.drawable.yl_big_img);
                btn_getTicket.setVisibility(View.GONE);
            } else {
                iv_head.setImageResource(R.drawable.default_img);
                btn_getTicket.setVisibility(View.GONE);
            }
            // setRechargeFee fills tv_fee, but tv_fee is hidden on the next line, so in this
            // branch only its tv_daozhangType label stays visible.
            setRechargeFee();
            tv_fee.setVisibility(View.GONE);
        }
        tv_money.setText("¥ " + MathUtil.twoNumber(bundle.getString("money")) + "元");
        // "keyDatas" must be present or size() throws; a key that has no entry in "datas" gets a
        // null value.
        HashMap dateMap = (HashMap) bundle.getSerializable("datas");
        List keyList = (List) bundle.getSerializable("keyDatas");
        int num = keyList.size();
        for (int i = 0; i < num; i++) {
            KeyValueView keyValueView = new KeyValueView(mContext);
            keyValueView.setTextKey((String) keyList.get(i));
            // Only the row keyed "结算卡号" is masked through CardTools.hideCardNumWithStar; every
            // other value is shown as stored.
            if ("结算卡号".equals(keyList.get(i))) {
                keyValueView.setTextValue(CardTools.hideCardNumWithStar((String) dateMap.get(keyList.get(i))));
            } else {
                keyValueView.setTextValue((String) dateMap.get(keyList.get(i)));
            }
            layout_content.addView(keyValueView);
        }
    }

    /**
     * Shows "手续费：<settle_fee>元" in the discount colour; if settle_fee is missing, StringBuffer
     * appends the text "null" in its place.
     */
    public void setDiscount() {


        StringBuffer sb = new StringBuffer();
        String merchant_fee = bundle.getString("merchant_fee");
        String verification_fee = bundle.getString("verification_fee");
        String merchant_price = bundle.getString("merchant_price");
        String settle_fee = bundle.getString("settle_fee");
        tv_fee.setTextColor(getResColor(R.color.discount_text_color));

        sb.append("手续费：").append(settle_fee).append("元");
        tv_fee.setText(sb.toString());
    }

    // 手续费说明，如：交易手续费：12.00元 (含保费:2.00元)
    private void setRechargeFee() {
        StringBuffer sb = new StringBuffer();
        String merchant_fee = bundle.getString("merchant_fee");
        String deduction_fee = bundle.getString("deduction_fee");
        String actual_fee = bundle.getString("actual_fee");
        String merchant_price = bundle.getString("merchant_price");
        String deduction_mer_fee = bundle.getString("deduction_mer_fee");
        String mer_actual_fee = bundle.getString("mer_actual_fee");
        String zjxPremium = bundle.getString("zjxOrder_nPrmKey");//保费
        String settlement_method = bundle.getString("settlement_method");
        String order_type = bundle.getString("order_type");


        // With an empty merchant_fee no fee label is written, so the text can start with the
        // premium part; order_type "3" labels the amount as a service opening fee instead.
        if (!TextUtils.isEmpty(merchant_fee)) {
            if ("3".equals(order_type)) {
                sb.append("服务开通费：");
                sb.append(merchant_fee + "元");
            } else {
                sb.append("交易手续费：");
                sb.append(merchant_fee + "元");
            }
        }

        // This test and the one below are identical, so " (含" and "保费:…元" are appended together or
        // not at all.
        if (!TextUtils.isEmpty(zjxPremium) && "1".equals(isOrderIsZjxValue)) {
            sb.append(" (含");
        }


        if (!TextUtils.isEmpty(zjxPremium) && "1".equals(isOrderIsZjxValue)) {
            sb.append("保费:" + zjxPremium + "元");
        }
        // For example, settlement_method "0" gives "T0到账"; a missing value gives "Tnull到账".
        tv_daozhangType.setText("T" + settlement_method + "到账");
        // The closing bracket is added only when an opening one was written; with an empty
        // merchant_fee and premium "2.00" the text is " (含保费:2.00元)".
        if (sb.toString().contains("(")) {
            sb.append(")");
        }

        tv_fee.setText(sb.toString());
    }

    @Override
    protected void eventOnClick() {
        btn_getTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole launch bundle, so the ticket screen sees every field of this
                // record.
                goActivity(TicketActivity.class, bundle);
            }
        });
        layout_insurance_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an insurance order number the tap is ignored and no request is sent.
                if (zjxAboutOrderNo != null && !TextUtils.isEmpty(zjxAboutOrderNo)) {
                    toGetInsuranceData();
                }
            }
        });
    }

    /**
     * Appends the order number to the detail endpoint and issues an async GET. A failed header
     * shows the server's message. A null response does nothing, and an exception while reading
     * shows a generic error. On success the body is passed on under "ZJX_DETAIL_KEY_FLAG", the key
     * RecordInsuranceDetailActivity reads.
     */
    private void toGetInsuranceData() {
        getInsuranceDetail_url = ApiUtil.get_zjxTransOrderDetail + zjxAboutOrderNo;
        OkHttpClientManager.getAsyn(getInsuranceDetail_url,
                new OkHttpClientManager.ResultCallback<ZjxTransOrderDetailRsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(ZjxTransOrderDetailRsBean response) {
                        dismissProgressDialog();
                        if (response != null) {
                            try {
                                if (!response.getHeader().isSucceed()) {
                                    showToast(response.getHeader().getErrMsg());
                                } else {
                                    mBodyBean = response.getBody();
                                    // A new local bundle shadows the activity's own, so only the
                                    // insurance body is passed to the next screen.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("ZJX_DETAIL_KEY_FLAG", mBodyBean);
                                    goActivity(RecordInsuranceDetailActivity.class, bundle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }
                        }
                    }
                }, getInsuranceDetail_url);
    }


    /**
     * Reads the insured flag, the order number and, for insured orders, the policy status. Any
     * exception resets the flag to "0", which hides the insurance row.
     */
    protected void setIsZjxView() {
        try {
            isOrderIsZjxValue = bundle.getString("ZJX_ORDER_DETAIL_FLAG", "0");
            zjxAboutOrderNo = bundle.getString("ZJX_ORDER_NO_FLAG");
            if ("1".equals(isOrderIsZjxValue)) {
                zjxBxTypeValue = bundle.getString("zjxOrder_bxType_Key");
            }

        } catch (Exception e) {
            isOrderIsZjxValue = "0";
        }
        if ("1".equals(isOrderIsZjxValue)) {
            layout_insurance_msg.setVisibility(View.VISIBLE);
            tv_insurance_value.setText(getInsuranceStatusMsg(zjxBxTypeValue));
        } else {
            layout_insurance_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status codes to display labels and also stores the result in zjxBxTypeValueMsg; an
     * unknown or null code gives a single space.
     */
    private String getInsuranceStatusMsg(String bdType) {
        if ("SUCCESS".equals(bdType)) {
            zjxBxTypeValueMsg = "投保成功";
        } else if ("FAILED".equals(bdType)) {
            zjxBxTypeValueMsg = "投保失败";
        } else if ("INIT".equals(bdType)) {
            zjxBxTypeValueMsg = "初始化";
        } else if ("OVERLIMIT".equals(bdType)) {
            zjxBxTypeValueMsg = "已退保";
        } else {
            zjxBxTypeValueMsg = " ";
        }
        return zjxBxTypeValueMsg;
    }
}
