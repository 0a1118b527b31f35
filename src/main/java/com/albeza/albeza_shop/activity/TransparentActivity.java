/*
 * Shows a dialog chosen by the "tag" extra. Only "https_cert_error" is handled; its dialog cannot
 * be cancelled and shows only the positive button. Confirming removes the stored user info and
 * profit records, finishes every activity tracked by ExitUtils, and opens LoginActivity in a new
 * task. Any other tag shows nothing.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.utils.ExitUtils;

public class TransparentActivity extends BaseActivity {

    CommomDialog mCommomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void initView() {
        // The dialog is built from mContext, so it is set to this activity first.
        mContext = this;
        String tag = getIntent().getStringExtra("tag");
        if (TextUtils.equals(tag, "https_cert_error")) {
            showHttpsCertError();
        }
    }

    @Override
    protected void eventOnClick() {
    }

    // 弹出https认证错误提示
    private void showHttpsCertError() {
        mCommomDialog = CommomDialog.with(mContext);
        // With cancel disabled and the negative button hidden, the positive button is the only way
        // to dismiss the dialog.
        mCommomDialog.setCancelable(false);
        mCommomDialog.setTitle("温馨提示").setNegativeVisible(false)
                .setMessage(getString(R.string.network_https_err))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                UserData.removeUserInfo();
                // Profit records are cleared together with the login data.
                ProfitUtil.clear(); // 清除登录信息的同时把收益明细记录也清除
                ExitUtils.getInstance().finishAll();
                Intent intent = new Intent(TransparentActivity.this.mContext,LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added because every activity has just been finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // This screen finishes itself after starting login.
                finish();
            }

            @Override
            public void onNegativeClick(View v) {
                // Closes only this screen, with no logout.
                finish();
            }
        }).show();
    }

}
