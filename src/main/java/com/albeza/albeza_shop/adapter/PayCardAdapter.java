/*
 * Inflates item_pay_card for each item of a raw-typed list and binds nothing to it, since convert
 * is empty.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class PayCardAdapter extends ABBaseAdapter {

	public PayCardAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, Object model) {
		
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_pay_card;
	}
	
	
	
	
	

}
