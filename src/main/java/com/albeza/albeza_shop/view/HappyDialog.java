/*
 * Shows an agreement dialog with confirm and cancel buttons, an agreement link and a checkbox that
 * must stay ticked for confirm to pass. The layout is bound in the constructor, so setContent
 * works before show. Every click goes to the ClickListenerInterface given through
 * setClicklistener, which must be set before the user taps, because onClick calls it with no null
 * check.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;

public class HappyDialog extends Dialog implements
		android.view.View.OnClickListener, OnCheckedChangeListener {

	private Button confirmBtn;
	private Button cancleBtn;
	private TextView contentTv;
	private TextView agreeTv;
	private CheckBox checkBox;
	private ClickListenerInterface clickListenerInterface;
	// CheckBox 是否选中
	private boolean isCheck = true;

	/**
	 * These callbacks are the only result of a click; the dialog never dismisses itself, so
	 * implementations must call dismiss when needed.
	 */
	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();

		public void doAgree();
	}

	public HappyDialog(Context context) {
		// The dialog_sign_style theme applies to the window before the layout is set.
		super(context, R.style.dialog_sign_style);
		this.init();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setContentView(R.layout.dialog_happy);
		checkBox = (CheckBox) findViewById(R.id.cb_happy_agreement);
		contentTv = (TextView) findViewById(R.id.tv_happy_dialog_content);
		agreeTv = (TextView) findViewById(R.id.tv_agreement);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		cancleBtn = (Button) findViewById(R.id.btn_cancle);
		checkBox.setOnCheckedChangeListener(this);
		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		agreeTv.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.isCheck = isChecked;
	}

	/**
	 * 设置双个按钮的点击事件和监听
	 * 
	 * @param clickListenerInterface
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			clickListenerInterface.doCancel();
			break;
		case R.id.btn_confirm:
			// An unticked box blocks doConfirm and shows a toast asking the user to tick the
			// activity agreement.
			if (!isCheck) {
				Toast.makeText(getContext(), "请勾选同意《欢乐送活动用户协议》",
						Toast.LENGTH_SHORT).show();
				return;
			}
			clickListenerInterface.doConfirm();
			break;
		case R.id.tv_agreement:
			clickListenerInterface.doAgree();
			break;
		}
	}

	public void dismiss() {
		super.dismiss();
	}

	public void setContent(String str) {
		this.contentTv.setText(str);
	}
}
