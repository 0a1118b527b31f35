/*
 * Shows an order's details and lets the user choose how to pay. initView sets the default of card
 * payment with immediate settlement, and eventOnClick wires the controls. onResume fills the
 * labels and the settlement type from the incoming bundle. The card route keeps receiveType at "0"
 * or "1" and forwards the bundle to OrderPayActivity. The WeChat route posts a gather-code request
 * and, on success, opens WechatDebitActivity with a new bundle. Both routes finish this screen,
 * and isWechatPay and norIv's visibility together record which route is selected.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView norIv; //银行卡 立即  正常 图片
    private TextView toPiecesTv; //共 x 件
    private ImageView cardIv; //选择 银行卡
    private ImageView wechatNorIv; //微信 正常状态图片
    private ImageView wechatPreIv; //微信 选中状态图片
    private LeftRightText lrt_orderNo; //订单号
    private LeftRightText lrt_orderMerchant; //订单商户
    private LeftRightText lrt_orderPerson; //联系人
    private LeftRightText lrt_orderPhone; //联系电话
    private TextView tv_orderPay; //付款按钮
    private TextView tv_orderTotal; //合计支付
    private LeftRightText lrt_orderDealPrice; //成交价格
    /**
     * Holds "0", "1", or "" once the card route is deselected; the pay button accepts only "0" or
     * "1".
     */
    private String receiveType; //结算类型(0：立即到账 1：正常到账)
    /**
     * True only while the WeChat selected image is visible; the pay button checks it before
     * receiveType.
     */
    private boolean isWechatPay = false;
    private String shopName, amount, sum, orderId, mobile, accountName; //商户名、支付金额、总件数、 订单号、移动电话、 联系人

    private Animation mShowAction; //显示动画
    private Animation mHiddenAction; //隐藏动画

    @Override
    protected void initView() {
        toPiecesTv = (TextView) getViewById(R.id.tv_total_pieces);
        norIv = (ImageView) getViewById(R.id.iv_order_card_nor);
        cardIv = (ImageView) getViewById(R.id.iv_order_card);
        wechatNorIv = (ImageView) getViewById(R.id.iv_order_wx);
        wechatPreIv = (ImageView) getViewById(R.id.iv_order_wx_pre);
        tv_orderTotal = (TextView) getViewById(R.id.tv_order_total);
        lrt_orderMerchant = (LeftRightText) getViewById(R.id.lrt_order_merchant);
        lrt_orderDealPrice = (LeftRightText) getViewById(R.id.lrt_order_deal_price);
        lrt_orderPerson = (LeftRightText) getViewById(R.id.lrt_order_person);
        lrt_orderPhone = (LeftRightText) getViewById(R.id.lrt_order_phone);
        lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
        tv_orderPay = (TextView) getViewById(R.id.tv_order_pay);

        // Preselects the card route with immediate settlement before onResume runs; loadData may
        // then override it from the bundle.
        receiveType = "0";
        norIv.setVisibility(View.VISIBLE);
        norIv.setImageResource(R.drawable.card_immediatelyl_sel);
        mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.pay_show);
        mHiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.pay_hide);
    }

    private void loadData() {
        // A missing or empty value keeps the current receiveType. A value other than "0" or "1" is
        // stored, but the image stays as it was.
        String type = bundle.getString("receiveType");
        if (!TextUtils.isEmpty(type)) {
            receiveType = type;
            if ("0".equals(type)) {
                norIv.setImageResource(R.drawable.card_immediatelyl_sel);
            } else if ("1".equals(type)) {
                norIv.setImageResource(R.drawable.card_normal_sel);
            }
        }
        shopName = bundle.getString("merchantName");
        accountName = bundle.getString("name");
        amount = bundle.getString("amount");
        sum = bundle.getString("sum");
        orderId = bundle.getString("orderId");
        mobile = bundle.getString("mobile");

        lrt_orderNo.setRightText(orderId);
        lrt_orderMerchant.setRightText(shopName);
        // The total_pieces string is a format pattern that receives sum as its argument.
        toPiecesTv.setText(String.format(getResources().getString(R.string.total_pieces), sum));
        lrt_orderDealPrice.setRightText(amount);
        lrt_orderPhone.setRightText(mobile);
        // The total shown at the bottom is the same string as the deal price; nothing is
        // calculated here.
        tv_orderTotal.setText(amount);

    }

    @Override
    protected void eventOnClick() {
        cardIv.setOnClickListener(this);
        wechatNorIv.setOnClickListener(this);
        tv_orderPay.setOnClickListener(this);

        // The touch position picks the settlement type. On a 200-pixel-wide image, x=150 is past
        // the midpoint and sets "0", while x=80 sets "1". Returning false leaves the event
        // unconsumed.
        norIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int width = v.getWidth();
                if (event.getX() > width/2){
                    receiveType = "0";
                    norIv.setImageResource(R.drawable.card_immediatelyl_sel);
                }else {
                    receiveType = "1";
                    norIv.setImageResource(R.drawable.card_normal_sel);
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Toggles the card route. Hiding it clears receiveType, so pay refuses until a type is
            // chosen again. Showing it deselects WeChat but keeps receiveType as it is, so after a
            // clear the user must still touch the image.
            case R.id.iv_order_card: {
                if (norIv.isShown()) {
                    receiveType = "";
                    norIv.setVisibility(View.GONE);
                } else {
                    if (wechatPreIv.isShown()) {
                        isWechatPay = false;
                        wechatPreIv.setVisibility(View.INVISIBLE);
                    }
                    norIv.setVisibility(View.VISIBLE);
                    norIv.setImageResource(R.drawable.card_sel);
                }
                break;
            }
            // Toggles the WeChat route. Selecting it hides the card image but leaves receiveType
            // set; that does no harm because the pay button checks isWechatPay first.
            case R.id.iv_order_wx: {
                if (wechatPreIv.isShown()) {
                    isWechatPay = false;
                    wechatPreIv.setVisibility(View.INVISIBLE);
                } else {
                    isWechatPay = true;
                    if (norIv.isShown()) {
                        norIv.setVisibility(View.GONE);
                    }
                    wechatPreIv.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.tv_order_pay: {
                if (isWechatPay) {
                    reqScanCode();
                } else {
                    //判断是否选择的是立即到账或者正常到账
                    if ("0".equals(receiveType) || "1".equals(receiveType)) {
                        // The received bundle is passed on with receiveType added, so
                        // OrderPayActivity reads amount, name and mobile from the same keys.
                        bundle.putString("receiveType", receiveType);
                        goActivity(OrderPayActivity.class, bundle);
                        finish();
                    } else {
                        showToast("请选择支付方式");
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * 获取扫码信息
     */
    private void reqScanCode() {
        // This route sends fixed source "3" and settleMent "0", whatever receiveType holds.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", "3");
        params.put("settleMent", "0");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Besides the toast, a two-button dialog is shown whose confirm handler
                        // calls reqScanCode again with the same parameters.
                        dismissProgressDialog();
                        OrderActivity.this.showToast(getString(R.string.network_err));
                        DialogUtil.getDoubleCustomDialog(mContext, "提示", "网络异常,请重试",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reqScanCode();
                                    }
                                });
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqScanCode : onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            // The header is parsed with Gson, then the body is parsed again with
                            // JSONObject. A malformed response or a missing gatherCode or ip key
                            // lands in the catch and shows the exception_getdata toast.
                            JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                            if (jsonHeader.getHeader().getSucceed()) {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                                // Replaces the field bundle with the order's number and amount,
                                // gatherCode and ip.
                                bundle = new Bundle();
                                bundle.putString("orderNo", orderId);
                                bundle.putString("amount", amount);
                                bundle.putString("gatherCode", jsonObject.getString("gatherCode"));
                                bundle.putString("ip", jsonObject.getString("ip"));
                                goActivity(WechatDebitActivity.class, bundle);
                                finish();
                            } else {
                                showToast(jsonHeader.getHeader().getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            OrderActivity.this.showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.get_gather_code_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the labels and any receiveType in the bundle are re-applied
        // each time the screen returns to the foreground.
        loadData();
    }
}
