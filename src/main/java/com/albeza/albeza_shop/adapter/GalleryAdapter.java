/*
 * Shows AcqMerTypeEntity items in a RecyclerView as a name and an icon, with selected items drawn
 * in blue. Each MyViewHolder records the position it was last bound to and passes clicks and long
 * presses to an optional OnRecyclerViewListener. The data list can be replaced with a refresh
 * (setList) or without one (setDatas), and addDatas appends to it.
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
import com.albeza.albeza_shop.model.AcqMerTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * setList and setDatas store the caller's list reference, so later changes the caller makes to
     * that list affect this adapter.
     */
    private List<AcqMerTypeEntity> datas;
    private GalleryAdapter.OnRecyclerViewListener listener;

    public GalleryAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener li) {
        listener = li;
    }

    public List<AcqMerTypeEntity> getDatas() {
        return datas;
    }
    /**
     * Unlike setList, this does not call notifyDataSetChanged, so the caller must trigger a
     * refresh.
     */
    public void setDatas(List<AcqMerTypeEntity> datas) {
        this.datas = datas;
    }

    public void setList(List<AcqMerTypeEntity> list) {
        datas = list;
        notifyDataSetChanged();
    }
    /**
     * Appends to whatever list is current; after setList or setDatas, that is the caller's list.
     */
    public void addDatas(AcqMerTypeEntity data) {
        this.datas.add(data);
        notifyDataSetChanged();
    }
    public AcqMerTypeEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Log.d("TAG","onCreateViewHolder, i: " + i);
        // The row is inflated without a parent, then given WRAP_CONTENT LinearLayout params so it
        // sizes to its content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_one_text_one_img, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG","onBindViewHolder, i: "+i + ", viewHolder: " + viewHolder);
        MyViewHolder holder = ((MyViewHolder) viewHolder);
        // Click handlers report this stored index, which is refreshed each time the holder is
        // bound.
        holder.position = i;
        holder.tv_name.setText(datas.get(i).getSys_name());
        // The text colour is set in both branches so a recycled holder does not keep the previous
        // item's colour.
        if (datas.get(i).isSelected()) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
        }

        holder.iv.setImageResource(datas.get(i).getResId());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener  {
        public int position;
        public TextView tv_name;
        public View rootView;
        public ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name= (TextView) itemView.findViewById(R.id.tv_name);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            rootView = itemView.findViewById(R.id.recycler_view_item_view);
            // The holder listens on the whole item view, so a tap anywhere in the row counts.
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
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    /**
     * Both callbacks receive the position stored in the holder at its last bind.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }
}
