/*
 * Shows the activity_hmdmanage layout with no view setup or click handling, since both hooks are
 * empty.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

public class HMDFailDetailAct extends BaseActivity {

	@Override
	protected void initView() {
		
	}

	@Override
	protected void eventOnClick() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hmdmanage;
	}

	
}
