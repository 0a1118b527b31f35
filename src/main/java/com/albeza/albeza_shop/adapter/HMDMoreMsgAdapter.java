/*
 * Binds history replies to rows. Each row shows the merchant's reply and the risk-control reply,
 * each with its time, and a grid of reply images. Every row builds its own image adapter from the
 * reply's file URLs. Tapping a picture opens ShowImageAct with that picture's URL.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ShowImageAct;
import com.albeza.albeza_shop.model.HistoryanswerBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史回复记录适配器
 */

public class HMDMoreMsgAdapter extends ABBaseAdapter<HistoryanswerBean.BodyBean.AnswersBean> {
    /**
     * Holds the adapter built by the most recent convert call; each row's click listener keeps its
     * own reference instead of reading this field.
     */
    HmdPicGirdAdapter hmdPicGirdAdapter;
    public HMDMoreMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hmdmoredetail_layout;
    }

    @Override
    public void convert(ABViewHolder holder, final HistoryanswerBean.BodyBean.AnswersBean model) {
        //商户回复
        holder.setText(R.id.txt_sh_content, model.getReplyRemark());
        LeftRightText lrtxt_sh_date = (LeftRightText) holder.getView(R.id.lrtxt_sh_date);
        lrtxt_sh_date.setRightText(DateUtils.getFormatDate(model.getRepayTime(), DateUtils.FORMAT_YMDHMS2));

        //风控回复
        holder.setText(R.id.txt_fk_content, model.getRiskDealMsg());
        LeftRightText lrtxt_fk_date = (LeftRightText) holder.getView(R.id.lrtxt_fk_date);
        lrtxt_fk_date.setRightText(DateUtils.getFormatDate(model.getRiskTime(), DateUtils.FORMAT_YMDHMS2));

        //回复图片
        ScrollGridView gv_pic = (ScrollGridView) holder.getView(R.id.gv_pic);
        // A new grid adapter is made for every row bind, so recycled rows never show an earlier
        // row's images.
        hmdPicGirdAdapter = new HmdPicGirdAdapter(mContext);
        gv_pic.setAdapter(hmdPicGirdAdapter);
        String[] replyFilesUrl = model.getReplyFilesUrl();
        // getReplyFilesUrl must not return null, or reading length throws; an empty array leaves
        // the grid empty.
        int length = replyFilesUrl.length;
        if(length>0){
            List<ShopInfo> list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                ShopInfo shopInfo = new ShopInfo();
                // Each URL is stored in ShopInfo's name field, which HmdPicGirdAdapter reads as
                // the image address.
                shopInfo.setName(replyFilesUrl[i]);
                list.add(shopInfo);
            }
            hmdPicGirdAdapter.setList(list);
        }
        // The listener is given this row's adapter so that position indexes the images of this
        // row.
        gv_pic.setOnItemClickListener(new OnItemClick(hmdPicGirdAdapter));
    }

    private class OnItemClick implements AdapterView.OnItemClickListener {

        private HmdPicGirdAdapter hmdPicGirdAdapter;
        public OnItemClick(HmdPicGirdAdapter gird){
            hmdPicGirdAdapter = gird;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Passes the tapped picture's URL under the key "text".
            bundle.putString("text", hmdPicGirdAdapter.getItem(position).getName());

            // Opens ShowImageAct with request code 100.
            ScreenSwitch.switchActivity(mContext, ShowImageAct.class, bundle, 100);
        }
    }
}
