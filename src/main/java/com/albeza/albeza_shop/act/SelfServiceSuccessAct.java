/*
 * Shows the last screen of the freeze-event flow: a titled page whose back button only finishes
 * the activity, with nothing read or sent.
 */
package com.albeza.albeza_shop.act;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * 冻结事件-处理成功.
 */
public class SelfServiceSuccessAct extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_service_success;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = getViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.self_service_title));
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_back, v -> finish());
    }
}
