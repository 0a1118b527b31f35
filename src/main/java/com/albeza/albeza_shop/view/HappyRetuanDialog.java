/*
 * Runs the same confirm, cancel and agreement-link flow as the other agreement dialog, with a
 * different layout and a second agreement label. Callers set that label's text through
 * setSelectAgreeTv, and setAgreeTv changes the clickable link text. Views are bound in the
 * constructor, so the setters work before show. Clicks go to the listener from setClicklistener,
 * which must be set before any tap because onClick calls it directly.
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

public class HappyRetuanDialog extends Dialog implements
		android.view.View.OnClickListener, OnCheckedChangeListener {
	
	private Button confirmBtn ;
	private Button cancleBtn ;
	private TextView contentTv;
	private CheckBox checkBox ;
	private ClickListenerInterface clickListenerInterface;
	private TextView selectAgreeTv ;
	private TextView agreeTv;
	//CheckBox 是否选中
	private boolean isCheck = true ;


	/**
	 * The dialog never dismisses itself; implementations decide when to call dismiss.
	 */
	public interface ClickListenerInterface {
		public void doConfirm();
		public void doCancel();
		public void doAgree();
	}
	
	public HappyRetuanDialog(Context context) {
        super(context,  R.style.dialog_sign_style);
        init();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		setContentView(R.layout.dialog_happyreturns);
		checkBox = (CheckBox) findViewById(R.id.cb_happy_agreement);
		contentTv = (TextView) findViewById(R.id.tv_happy_dialog_content);
		// This label only shows text; agreeTv is the one that gets a click listener.
		selectAgreeTv = (TextView) findViewById(R.id.tv_select_agreement);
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
				Toast.makeText(getContext(), "请勾选同意《欢畅优享活动用户协议》", Toast.LENGTH_SHORT).show();
				return ;
			}
        	clickListenerInterface.doConfirm();
        	break;
        case R.id.tv_agreement :
        	clickListenerInterface.doAgree();
			break;
		}
	}

	public void dismiss() {
		super.dismiss();
	}

	public void setContent(String str){
		this.contentTv.setText(str);
	}

	public void setSelectAgreeTv(String selectAgree) {
		this.selectAgreeTv.setText(selectAgree);
	}
	public void setAgreeTv(String agree) {
		this.agreeTv.setText(agree);
	}
}
