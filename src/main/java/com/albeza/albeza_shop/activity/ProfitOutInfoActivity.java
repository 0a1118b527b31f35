/*
 * Fills the withdrawal record detail screen from the MerchantOutProfit the caller put under "tag".
 * Amount, fee and out amount are formatted with MathUtil.twoNumber, the other fields are shown as
 * given, and nothing is clickable.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.utils.MathUtil;

/**
* Description: (提现流水详情)
*/

public class ProfitOutInfoActivity extends BaseActivity {
    MerchantOutProfit merchantOutProfit;

    @Override
    protected void initView() {
        // The launching bundle must hold a MerchantOutProfit under "tag"; otherwise the field is
        // null and the setText calls fail.
        merchantOutProfit = (MerchantOutProfit) bundle.getSerializable("tag");
        setText(R.id.tv_txlsh, merchantOutProfit.getSettle_order());
        setText(R.id.tv_txje, MathUtil.twoNumber(merchantOutProfit.getAmount()));
        setText(R.id.tv_txsxy, MathUtil.twoNumber(merchantOutProfit.getFee_amount()));
        setText(R.id.tv_kdzje,  MathUtil.twoNumber(merchantOutProfit.getOut_amount()));
        setText(R.id.tv_txzt, merchantOutProfit.getSettle_status());
        setText(R.id.tv_jskh, merchantOutProfit.getSettle_account_no());
        setText(R.id.tv_txsj, merchantOutProfit.getCreate_time());
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profitoutinfo;
    }
}
