/*
 * Minimal activity that shows activity_a and, in its eventOnClick hook, which wires no clicks
 * here, logs the push registration ID and then calls goActivity for HomeActivity.
 */
package com.albeza.albeza_shop.activity;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class AActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_a;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void eventOnClick() {
        Log.d("Dream", "  registerID：" + JPushInterface.getRegistrationID(mContext));
        goActivity(HomeActivity.class);
    }
}
