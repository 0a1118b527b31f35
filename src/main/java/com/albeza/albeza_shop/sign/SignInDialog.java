/*
 * Confirm step that names the reward price. Pressing OK shows the progress bar and locks the
 * button until SignDialogUtil calls doResult after a failed request.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class SignInDialog extends SignMainDialog{
	
	public SignInDialog(Context mContext,View.OnClickListener _listener) {
		super(mContext,_listener);
	}
	TextView tv_alert;
	ProgressBar bar;
	@Override
	public void init() {
		bar = (ProgressBar) _view.findViewById(R.id.bar);
		tv_alert=(TextView) _view.findViewById(R.id.tv_alert);
		bar.setVisibility(View.INVISIBLE);
		String inalert=String.format(mContext.getResources().getString(R.string.dailog_sign_in), SignDialogUtil.sign_price);
		tv_alert.setText(inalert);
	
	}

	@Override
	public void onClickOk() {
		bar.setVisibility(View.VISIBLE);
		// Disabling the button keeps a second tap from posting a duplicate sign-in request while
		// one is in flight.
		btnOk.setEnabled(false);
		btnOk.setPressed(true);
	}
	@Override
	public void doResult(){
		bar.setVisibility(View.INVISIBLE);
		btnOk.setEnabled(true);
		btnOk.setPressed(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_in;
	}


}
