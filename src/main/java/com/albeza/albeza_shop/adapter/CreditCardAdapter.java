/*
 * Binds each card record to an item_credit_card tile showing the bank name, the card kind, the
 * last four digits, a bank-specific background and, when a reminder is on, the repayment date.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class CreditCardAdapter extends ABBaseAdapter<CreditCardInfo> {
    public CreditCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final CreditCardInfo model) {

        holder.setText(R.id.tv_bank_name,model.getBank_name());
        // An empty effective date labels the card as a debit card; any other value labels it as a
        // credit card.
        holder.setText(R.id.tv_refund_time,TextUtils.isEmpty(model.getEffective_date())?"借记卡":"信用卡");
        // Math.max keeps the start index at zero or above: a 16-digit number shows its last 4
        // digits, while a 3-digit number shows all 3.
        holder.setText(R.id.tv_card_no,model.getAccount_no().substring(Math.max(0, model.getAccount_no().length() - 4)));
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_credit_card_bg);
        relativeLayout.setBackgroundResource(CardTools.getBankBackById(model.getBank_code(),true));

        //是否已设置还款提醒
        if (model.isWarn_status()){
            holder.getView(R.id.iv_warn).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_ready_refund,"还款时间\n " + TimeUtil.longToString(TimeUtil.stringToLong(model.getRepayment_date(),"yyyy年MM月dd日"),"MM/dd"));
        } else {
            holder.getView(R.id.iv_warn).setVisibility(View.GONE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.GONE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_card;
    }
}
