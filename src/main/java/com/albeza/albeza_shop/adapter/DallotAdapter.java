/*
 * Fills one item_dallot2 row per QuerySureryOrderRsBean.BodyBean entry with its order and system
 * numbers, order type, reply, processing and transaction status names, merchant number, masked
 * card number, and create and reply-end times.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class DallotAdapter extends ABBaseAdapter<QuerySureryOrderRsBean.BodyBean> {


    public DallotAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder helper, QuerySureryOrderRsBean.BodyBean model) {
        helper.setText(R.id.lrt_order_no,model.getTrans_order_no());
        helper.setText(R.id.lrt_order_type,model.getOrder_type_code_name());
        helper.setText(R.id.lrt_system_no,model.getAcq_reference_no());
        helper.setText(R.id.lrt_replystatus,model.getReply_status_name());
        // The reply and processing status texts get text_status_red_color on every bind, so
        // recycled rows always show the same colour.
        helper.setTextColor(R.id.lrt_replystatus,R.color.text_status_red_color);
        helper.setText(R.id.lrt_processingstatus,model.getDeal_status_name());
        helper.setTextColor(R.id.lrt_processingstatus,R.color.text_status_red_color);
        helper.setText(R.id.lrt_agent_no,model.getMerchant_no());
        // The card number passes through CardTools.hideCardNumWithStar before it is shown; the raw
        // number is never set on the view.
        helper.setText(R.id.lrt_card_num, CardTools.hideCardNumWithStar(model.getTrans_account_no()));
        helper.setText(R.id.lrt_tradestatus,model.getTrans_status_name());
        helper.setText(R.id.lrt_senddate,model.getCreate_time());
        helper.setText(R.id.lrt_end_date,model.getReply_end_time());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dallot2;
    }
}
