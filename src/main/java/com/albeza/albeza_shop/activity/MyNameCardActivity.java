/*
 * Shows the activity_my_card layout with no views bound and no click handling.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 *我的名片界面
 */
public class MyNameCardActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {

    }
}
