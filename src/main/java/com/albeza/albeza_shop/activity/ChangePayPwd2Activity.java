/*
 * Second step of changing the payment password: it collects the new payment password in the same
 * grid layout with the confirm button hidden. Once the grid is full, it hands the entered value to
 * ChangePayPwd3Activity in a bundle without making any network call.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;

//输入新支付密码
public class ChangePayPwd2Activity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;//密码输入
    private Button btn_confirm ;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(com.albeza.albeza_shop.R.id.pswView);
        btn_confirm = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_confirm);
        titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.change_pay_pwd));
        // With the button hidden, the flow advances only when the grid reaches its maximum length.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                //将6位的密码传给下一个
                Bundle bundle = new Bundle();
                // The key "pwd" must match the one ChangePayPwd3Activity.initView reads with
                // bundle.getString, or the confirmation step has nothing to compare against.
                bundle.putString("pwd", psw);
                // Each full entry starts the next step again, so editing the grid and filling it a
                // second time opens another confirmation screen.
                goActivity(ChangePayPwd3Activity.class, bundle);

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_set_pay_pwd2;
    }
}
