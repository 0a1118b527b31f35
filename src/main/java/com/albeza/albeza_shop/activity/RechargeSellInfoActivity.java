/*
 * Shows one used coupon record passed under "tag": its creation time, coupon numbers and
 * verification fee, with no click handling.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UsedCoupons;

/**
 * 电商店铺使用记录
 */
public class RechargeSellInfoActivity extends BaseActivity {
	UsedCoupons giveMoney;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rechargesellinfo;
	}

	@Override
	protected void initView() {
		// RechargeSellActivity sends records with status "4" here.
		giveMoney = (UsedCoupons) bundle.getSerializable("tag");
		setText(R.id.tv_gqsj, giveMoney.getCreateTime());
		setText(R.id.tv_gqjh, giveMoney.getCouponNos());
		setText(R.id.tv_zc, giveMoney.getVerificationFee());

	}

	@Override
	protected void eventOnClick() {

	}

}
