/*
 * Lists bank names and narrows them by text typed into a search box. setAllList fills a master
 * list that the Filter reads, and the filtered copy is handed to setList for display. Android runs
 * performFiltering on a worker thread and publishResults on the UI thread.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ABBaseAdapter<BankInfo.Body>implements Filterable {
    public BankAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, BankInfo.Body model) {
        holder.setText(R.id.tv_select_branch,model.getBank_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }

    /**
     * Appends to the master list rather than replacing it, so calling this twice keeps both sets
     * of entries.
     */
    public void setAllList(List<BankInfo.Body> list) {
        alllist.addAll(list);
    }

    /**
     * Master copy searched by the filter; the adapter's displayed list is set separately through
     * setList.
     */
    List<BankInfo.Body> alllist = new ArrayList<>();

    @Override
    public Filter getFilter() {
        return new Filter() {
            /**
             * 具体过滤方法
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<BankInfo.Body> bankInfo = new ArrayList<BankInfo.Body>();
                // An empty or null constraint restores every entry of the master list.
                if (TextUtils.isEmpty(constraint)) {
                    bankInfo.addAll(alllist);
                } else {
                    for (BankInfo.Body bankInfoEntity : alllist) {
                        // Case-sensitive substring match on the bank name: for example, "abc"
                        // keeps "xabcy" but not "ABC".
                        if (bankInfoEntity.getBank_name().contains(constraint.toString())) {
                            bankInfo.add(bankInfoEntity);        //筛选后的list
                        }
                    }
                }
                results.values = bankInfo;
                return results;
            }


            /**
             * 更新UI  notifyDataSetChanged
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list is always the ArrayList built in performFiltering, so this cast
                // holds.
                setList((List<BankInfo.Body>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
