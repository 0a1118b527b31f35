/*
 * Drives a RecyclerView of fee rate choices, each shown as a name chip, with one position
 * highlighted as selected. The list can be replaced with setList or grown with addDatas, and both
 * refresh every row; setSelectItem only records the index, so the caller must trigger a refresh
 * for the highlight to move. Each view holder remembers the position it was last bound to and
 * reports clicks and long presses on its row to the single registered listener.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickFeeAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made; an index outside
     * the list highlights no row.
     */
    private int selectItem = 0;
    private Context mContext;
    private List<QuickFeeChoseInfo.BodyBean> datas;

    public QuickFeeAdapter(Context context) {
        mContext = context;
        // Starts empty so getItemCount returns 0 until data arrives.
        datas = new ArrayList();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * define interface
     */
    public static interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    private OnRecyclerViewListener listener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, so later addDatas calls also add to the
     * caller's list.
     */
    public void setList(List<QuickFeeChoseInfo.BodyBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    public void addDatas(QuickFeeChoseInfo.BodyBean entity) {
        datas.add(entity);
        notifyDataSetChanged();
    }

    public QuickFeeChoseInfo.BodyBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("TAG", "onCreateViewHolder, i: " + viewType);
        // Inflating without a parent drops the layout root's size attributes, which is why
        // explicit wrap-content parameters are set right after.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_chose_quick_fee, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG", "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // Stored because the click handlers report this value; it is overwritten each time the
        // holder is rebound to another row.
        holder.position = i;
        holder.tv_name.setText(datas.get(i).getRateName());

        //设置选中背景色
        if(selectItem == i){
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_name.setBackgroundResource(R.drawable.blue_shape_bg);
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
            holder.tv_name.setBackgroundResource(R.drawable.gray_shape_bg);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView iv;
        public TextView tv_name;
        public View rootView;
        public int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rootView = itemView.findViewById(R.id.recycler_view_item_view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            if (listener != null) {
                listener.onItemLongClick(position);
            }

            // Returning false leaves the long press unconsumed, so the view may also report a
            // click when the finger is released.
            return false;
        }
    }
}
