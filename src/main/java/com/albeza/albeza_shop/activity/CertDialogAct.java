/*
 * Shows an authentication prompt as a dialog-styled screen. Confirming passes the cardNoId and
 * money values from the inherited bundle on to RealAuthenticationActivity and closes this screen;
 * cancelling only closes it.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 进行实名认证弹框页面
 */
public class CertDialogAct extends BaseActivity {

    TextView txtTitle;
    TextView txtMsg;
    TextView txtCancle;
    TextView txtConfirm;


    @Override
    protected void eventOnClick() {
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardNoId and money are written back under the same keys, so
                // RealAuthenticationActivity receives them in this same bundle.
                bundle.putString("cardNoId",bundle.getString("cardNoId"));
                bundle.putString("money",bundle.getString("money"));
                goActivityForResult(RealAuthenticationActivity.class,bundle,0);
                // Finishing right after the launch removes this prompt from the back stack, so it
                // is not shown again when the user returns from authentication.
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        txtTitle = (TextView) getViewById(R.id.title);
        txtMsg = (TextView) getViewById(R.id.message);
        txtCancle = (TextView) getViewById(R.id.tv_cancel);
        txtConfirm = (TextView) getViewById(R.id.tv_ok);
        txtTitle.setText("认证提示");
        txtMsg.setText("为了您用卡安全，此次交易需要进行安全认证");
        txtCancle.setText("取消");
        txtConfirm.setText("进行认证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_cert;
    }
}
