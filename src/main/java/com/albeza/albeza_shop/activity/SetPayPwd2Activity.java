/*
 * Takes the first entry of the new pay password in a GridPasswordView. Once every cell is filled,
 * it passes the value under the key "pwd" to SetPayPwd3Activity and closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.gridpasswordview.GridPasswordView;

/****
 * 设置支付密码1
 */
public class SetPayPwd2Activity extends BaseActivity {
	private TextView tv_hint;
	private Button btn_confirm;
	private RelativeLayout layout_samename_err_container;
	private GridPasswordView passwordView;

	@Override
	protected void initView() {
		tv_hint = (TextView) getViewById(R.id.tv_hint);
		passwordView = (GridPasswordView) getViewById(R.id.pswView);
		btn_confirm = (Button) getViewById(R.id.btn_confirm);

		// The confirm button is hidden because this step advances automatically once the full
		// length is reached.
		btn_confirm.setVisibility(View.GONE);
		layout_samename_err_container = (RelativeLayout) getViewById(R.id.layout_samename_err_container);
		layout_samename_err_container.setVisibility(View.VISIBLE);
	}

	@Override
	protected void eventOnClick() {
		passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onMaxLength(String psw) {
				Bundle bundle = new Bundle();
				bundle.putString("pwd", psw);
				goActivity(SetPayPwd3Activity.class, bundle);
				// Finishing this screen means pressing back on the confirm step does not return to
				// the first entry.
				finish();
			}

			@Override
			public void onChanged(String psw) {

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_pay_pwd2;
	}
}
