/*
 * Shows the details of one reward-fund entry passed in the bundle under "tag" as a GiveMoney. The
 * coupon code picks the origin label: 1 for registration, 2 for check-in and 6 for purchase, with
 * any other code falling back to the coupon name. The cancel-verification code picks the usage
 * text: "1" offsets withdrawal fees and anything else offsets transaction fees. Amounts are shown
 * through MathUtil.twoNumber.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;

public class RebateInfoActivity extends BaseActivity {
    GiveMoney giveMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rebateinfo;
    }

    @Override
    protected void initView() {
        giveMoney = (GiveMoney) bundle.getSerializable("tag");
        if ("1".equals(giveMoney.getCoupon_code())) {
            setText(R.id.tv_zsyy, "注册送鼓励金");
        } else if ("2".equals(giveMoney.getCoupon_code())) {
            setText(R.id.tv_zsyy, "签到送鼓励金");
        } else if ("6".equals(giveMoney.getCoupon_code())) {
            setText(R.id.tv_zsyy, "购买鼓励金");
        } else {
            String coupon_name = giveMoney.getCoupon_name();
            setText(R.id.tv_zsyy, TextUtils.isEmpty(coupon_name) ? "" : coupon_name);
        }
        setText(R.id.tv_zje, MathUtil.twoNumber(giveMoney.getFace_value()));
        setText(R.id.tv_ysy, MathUtil.twoNumber(giveMoney.getRem()));
        if ("1".equals(giveMoney.getCancel_verification_code())) {
            setText(R.id.tv_sysm, "抵扣提现手续费");
        } else {
            setText(R.id.tv_sysm, "抵扣交易手续费");
        }
        //  判断时间
        if ("null".equals(giveMoney.getCreate_time())) {
            setText(R.id.tv_hqsj, "");
        } else {
            setText(R.id.tv_hqsj, giveMoney.getCreate_time());
        }
        setText(R.id.tv_jssj, giveMoney.getEnd_time());
        setText(R.id.tv_syje, MathUtil.twoNumber(giveMoney.getBalance()));
    }

    @Override
    protected void eventOnClick() {

    }

}
