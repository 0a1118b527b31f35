/*
 * Shows the receipt for a card-swipe sale from the extras in the inherited bundle: a signature
 * image loaded from storage and trade details from a serialized SwipeTradeModel.BodyEntity. When
 * the card type is 贷记卡, a repayment button is shown; it reads the stored card number and opens
 * AddBindActivity. While that button is visible the back key is swallowed, so the title bar's
 * right button, which returns to HomeActivity, is the way out.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.RepayDialog;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * @description: 刷卡交易小票
 */

public class SaleTicketActivity extends BaseActivity{

    // 定义打印小票控件
    // 标题
    private TitleBar titleBar;
    // 商户存根
    private LeftRightText lrt_merchantStub;
    // 商户名
    private LeftRightText lrt_merchantName;
    // 商户编号
    private LeftRightText lrt_merchantNo;
    // 终端号
    private LeftRightText lrt_terminalNo;
    // 卡号
    private LeftRightText lrt_tradeCardNo;
    // 交易类型
    private LeftRightText lrt_tradeType;
    // 订单编号
    private LeftRightText lrt_orderNo;
    // 交易金额
    private LeftRightText lrt_tradeMoney;
    // 交易时间
    private LeftRightText lrt_tradeTime;
    // 签名图片
    private ImageView iv_sign;
    // 全额还款button
    private Button mBtnAutoHint;
    private RepayDialog dialog;

    private  String cardNo;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_sale_ticket;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        // 商户存根
        lrt_merchantStub = getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_stub);
        // 商户名称
        lrt_merchantName = getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_name);
        // 商户编号
        lrt_merchantNo = getViewById(com.albeza.albeza_shop.R.id.lrt_merchant_no);
        // 终端号
        lrt_terminalNo = getViewById(com.albeza.albeza_shop.R.id.lrt_terminal_no);
        // 交易卡号
        lrt_tradeCardNo = getViewById(com.albeza.albeza_shop.R.id.lrt_trade_card_no);
        // 交易类型
        lrt_tradeType = getViewById(com.albeza.albeza_shop.R.id.lrt_trade_type);
        // 订单号
        lrt_orderNo = getViewById(com.albeza.albeza_shop.R.id.lrt_order_no);
        // 交易金额
        lrt_tradeMoney = getViewById(com.albeza.albeza_shop.R.id.lrt_trade_money);
        // 交易时间
        lrt_tradeTime = getViewById(com.albeza.albeza_shop.R.id.lrt_trade_time);
        // 签名图
        iv_sign = getViewById(com.albeza.albeza_shop.R.id.iv_sign);
        // 全额还款
        mBtnAutoHint = getViewById(com.albeza.albeza_shop.R.id.btn_auto_repayment);
        // The file path is SD_CARD_PATH + signPic + signPath + ".png"; this requires that the
        // activity was started with a bundle holding these extras.
        Bitmap bitmap = Bimp.decodeFile(ABFileUtil.SD_CARD_PATH+ bundle.getString("signPic") + bundle.getString("signPath") +
                ".png", 200);
        iv_sign.setImageBitmap(bitmap);


        SwipeTradeModel.BodyEntity ticket_info = (SwipeTradeModel.BodyEntity)bundle.getSerializable("ticket_info");
        if (ticket_info != null) {
            // Null or empty merchant fields are shown as an empty string.
            lrt_merchantName.setRightText(TextUtils.isEmpty(ticket_info.getAcqMerchantName()) ? "" : ticket_info.getAcqMerchantName());
            lrt_merchantNo.setRightText(TextUtils.isEmpty(ticket_info.getAcqMerchantNo()) ? "" : ticket_info.getAcqMerchantNo());
            lrt_terminalNo.setRightText(TextUtils.isEmpty(ticket_info.getAcqTerminalNo()) ? "" : ticket_info.getAcqTerminalNo());
            // The card number is masked with stars by CardTools before display.
            lrt_tradeCardNo.setRightText(CardTools.hideCardNumWithStar(ticket_info.getCardNo()));
            lrt_tradeType.setRightText(ticket_info.getTransType());
            lrt_orderNo.setRightText(ticket_info.getOrderId());
            lrt_tradeMoney.setRightText(MathUtil.twoNumber(ticket_info.getAmount()));
            lrt_tradeTime.setRightText(ticket_info.getTransTime());
        }
        // The card type string decides the button's visibility, and onKeyDown reads that
        // visibility to decide whether back is allowed.
        if ("贷记卡".equals(bundle.getString("cardType"))){
            //显示全额还款
            mBtnAutoHint.setVisibility(View.VISIBLE);
        }else{
            mBtnAutoHint.setVisibility(View.GONE);
        }

    }

    @Override
    protected void eventOnClick() {


        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are cleared, and CLEAR_TOP with NEW_TASK brings HomeActivity to the
                // front over the screens above it before this one finishes.
                bundle.clear();
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


        setViewOnclickListener(com.albeza.albeza_shop.R.id.btn_auto_repayment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card number is read from SPUtils when the button is clicked, not from the
                // ticket data.
                cardNo = SPUtils.getString("cardNo");
                addCreditCardApi();
            }
        });

    }
    /**
     * With no stored card number only a toast is shown; otherwise the number goes to
     * AddBindActivity in a new local bundle that hides the inherited field.
     */
    private void addCreditCardApi() {

        if(TextUtils.isEmpty(cardNo)){
            showToast("银行卡号获取失败");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("card_no", cardNo);
        goActivity(AddBindActivity.class, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 显示全额还款按钮时屏蔽返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Back works normally only while the repayment button is GONE; when it is visible,
            // returning true consumes the key.
            if (View.GONE == mBtnAutoHint.getVisibility()) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
