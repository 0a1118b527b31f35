/*
 * Shows only its layout; view setup and click handling are both empty.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class WeiXinCollectionActivity extends BaseActivity{
    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wei_xin_collection;
    }

}
