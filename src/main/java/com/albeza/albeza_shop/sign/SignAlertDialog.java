/*
 * Explains the sign-in reward before the first sign-in by formatting SignDialogUtil's static price
 * and time into the alert text.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class SignAlertDialog extends SignMainDialog{
	TextView tv_alert;
	public SignAlertDialog(Context mContext,View.OnClickListener _listener) {
		super(mContext,_listener);
	}
	@Override
	public void init() {
		tv_alert=(TextView) _view.findViewById(R.id.tv_alert);
		// Runs during construction, so later changes to these statics do not update an already
		// built dialog.
		String alert=String.format(mContext.getResources().getString(R.string.dailog_sign_alert),SignDialogUtil.sign_price,SignDialogUtil.sign_time);
		tv_alert.setText(alert);
	}
	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_alert;
	}
	@Override
	public void onClickOk() {
		
	}
}
