/*
 * Shows acquiring merchants with a check mark on the selected row and a price styled in two parts.
 * The selected index comes from getSelectItem in the base adapter and is compared with each row's
 * position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ChoseAcqMerchantAdapter extends ABBaseAdapter<AcqMerTypeInfo.BodyEntity.DataEntity> {
    public ChoseAcqMerchantAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final AcqMerTypeInfo.BodyEntity.DataEntity model) {

        ImageView checkImg = (ImageView) holder.getView(R.id.item_ivew_acq_merchantname);
        // Only the row whose position equals the selected index shows check_sel, and every other
        // row is reset to check_nor.
        if (holder.getPosition() == getSelectItem()) {
            checkImg.setImageResource(R.drawable.check_sel);
        } else {
            checkImg.setImageResource(R.drawable.check_nor);
        }
        // For a formatted price of "12.50" the text is "￥12.50" (6 chars), so the currency sign
        // gets txt_style0 over 0 to 1 and txt_style1 covers 1 to 6.
        SpannableString spanText1 = new SpannableString("￥" + MathUtil.twoNumber(model.getPrice()));
        // The length is taken from the formatted amount after the currency sign, so the second
        // span covers the whole formatted amount.
        int length = spanText1.length() - 1;
        spanText1.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText1.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style1), 1, 1 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) holder.getView(R.id.tv_amount)).setText(spanText1, TextView.BufferType.SPANNABLE);
        // Selected state is what lets a marquee-ellipsized TextView scroll its text.
        holder.getView(R.id.item_tv_acq_merchantname).setSelected(true);
        holder.setText(R.id.item_tv_acq_merchantname, model.getAcqMerchantName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_merchant;
    }
}
