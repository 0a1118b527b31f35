/*
 * Shows a signing hint screen whose btn_know button closes it.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class SignHintActivity extends BaseActivity implements View.OnClickListener {


    /**
     * No extra listeners are needed; btn_know is wired in initView.
     */
    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_hint;
    }

    @Override
    protected void initView() {
        // The activity itself is the listener, so the click is handled in onClick below.
        setViewOnclickListener(R.id.btn_know,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_know:
                finish();
                break;
        }
    }
}
