/*
 * Supplies ten rows that use the item_merch layout and binds no data to them: convert is empty and
 * getItem returns null for every position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MerchAdapter  extends ABBaseAdapter<String> {

	public MerchAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, String model) {
	}

	@Override
	public int getCount() {
		// The count is fixed and does not depend on the base list's contents.
		return 10;
	}
	
	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_merch;
	}
		
	

}
