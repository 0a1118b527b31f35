/*
 * Shows a completed payment's amount and code taken from the bundle; the next button just closes
 * the screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 微信扫码支付成功页面
 */
public class WxPayResultActivity extends BaseActivity {
    TextView tv_price;
    TextView tv_code;
    Button btnNext;

    @Override
    protected void initView() {
        tv_price = (TextView) getViewById(R.id.tv_price);
        tv_code = (TextView) getViewById(R.id.tv_result_code);
        btnNext = (Button) getViewById(R.id.btn_next);
        // If amountK is missing, Java string concatenation shows "null元".
        tv_price.setText(bundle.getString("amountK")+"元");
        tv_code.setText(bundle.getString("codeK"));
    }

    @Override
    protected void eventOnClick() {
        // The listener is attached by looking up the same ID again rather than through the btnNext
        // field.
        getViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_result;
    }
}
