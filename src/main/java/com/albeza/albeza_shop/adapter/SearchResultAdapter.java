/*
 * Binds TradeShop records to search_result_item rows of an ABBaseAdapter list, showing only each
 * shop's name.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class SearchResultAdapter extends ABBaseAdapter<TradeShop> {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, TradeShop model) {
        // The shop name is the only field written, so each row shows one line of text.
        holder.setText(R.id.search_result_item_tv,model.getShop_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_item;
    }
}
