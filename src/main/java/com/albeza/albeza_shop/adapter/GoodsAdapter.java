/*
 * Binds shop goods to list rows and keeps a running cart in the two TextViews passed in. Each row
 * shows the name, unit price, count and image. Its "+" and "−" buttons change that good's count
 * and update totals that all rows share. The screen reads those totals back through getTotalPrice
 * and getSum.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

/**
 * 店铺商品的ListView适配器
 *
 */
public class GoodsAdapter extends ABBaseAdapter<GoodsInfo> {

    /**
     * Label that shows the cart total; it is owned by the hosting screen and rewritten on every
     * click.
     */
    private TextView totalTv;
    /**
     * Settle button label; it shows the settle count and is enabled or disabled to match it.
     */
    private TextView settleTv;
    /**
     * Scratch value reloaded from the row's count text at the start of each click, so it never
     * carries state between clicks.
     */
    private int amount = 0;// 商品数量
    /**
     * Cart total in yuan across every row, built by adding or subtracting unit prices one click at
     * a time.
     */
    private double totalPrice = 0;// 总价格
    /**
     * Items in the cart across all rows; it moves by exactly one per accepted click, so it equals
     * the sum of the counts changed here.
     */
    private int sum = 0; //结算数量

    public GoodsAdapter(Context context,  TextView totalTv, TextView settleTv) {
        super(context);
        this.totalTv = totalTv;
        this.settleTv = settleTv;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_index_listview;
    }

    @Override
    public void convert(final ABViewHolder holder,  final GoodsInfo model) {
        holder.setText(R.id.tv_goods_name, model.getName());
        holder.setText(R.id.tv_goods_price, model.getShop_price());
        holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount()));
        ImageView v = (ImageView) holder.getView(R.id.iv_goods_image);
        ImageLoaderUtils.loadBitmap(model.getGoods_img(), v);
        // 点击"+"按钮的点击事件
        holder.setBtnOnClick(R.id.btn_add, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is read from the visible text rather than the model, so the text and
                // the model must agree before a click.
                amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
                // Caps one good's count at 999; a click at the cap changes nothing, including the
                // totals.
                if (amount < 999) {
                    model.setAmount(amount + 1);
                    holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount()));
                    // 总价增加
                    totalPrice += Double.parseDouble(model.getShop_price());
                    // The double can collect binary rounding error. MathUtil.twoNumber formats it
                    // for display: two "+" clicks on a price of "12.50" give 25.0, shown through
                    // twoNumber.
                    totalTv.setText(MathUtil.twoNumber(totalPrice) );
                    sum += 1;
                    settleTv.setText("结算(" + sum + ")");
                    if (sum > 0) {
                        settleTv.setEnabled(true);
                    }
                }
            }
        });
        // 点击减号按钮的点击事件
        holder.setBtnOnClick(R.id.btn_minus, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The floor of 0 stops the count, the total and the settle count from going
                // negative through this row.
                amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
                if (amount > 0) {
                    model.setAmount(amount - 1);
                    holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount()));
                    // 总价减少
                    totalPrice -= Double.parseDouble(model.getShop_price());
                    Log.d("totalPrice"," totalPrice: " + totalPrice +  "||  model.getShop_price() " + model.getShop_price());
                    totalTv.setText(MathUtil.twoNumber(totalPrice));
                    sum -= 1;
                    settleTv.setText("结算(" + sum + ")");
                    // The settle button is turned off only when the cart count returns to exactly
                    // zero.
                    if (sum == 0) {
                        settleTv.setEnabled(false);
                    }
                }
            }
        });

    }

    /**
     * Returns the formatted text on the label, not the raw double, so callers get what the user
     * sees.
     */
    public String getTotalPrice(){return totalTv.getText().toString();}

    public int getSum(){return sum;}
}
