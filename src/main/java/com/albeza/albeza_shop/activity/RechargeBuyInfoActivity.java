/*
 * Shows the details of one purchased coupon, taken from the CouponsMoney that RechargeBuyActivity
 * passes under the key tag, by writing its face value, used count, number, start and end times and
 * balance into fixed text views, plus a fixed usage note.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponsMoney;

public class RechargeBuyInfoActivity extends BaseActivity {

    CouponsMoney giveMoney;

    @Override
    protected void initView() {
        giveMoney = (CouponsMoney) bundle.getSerializable("tag");

        setText(R.id.tv_zjf, "" +giveMoney.getFaceValue());  //价值分
        setText(R.id.tv_ysy, "" + giveMoney.getUsedCount());   //已使用
        setText(R.id.tv_jbh, giveMoney.getCouponNo());  //劵编号
        setText(R.id.tv_sysm, "抵扣交易手续费");  //使用说明
        setText(R.id.tv_hqsj, giveMoney.getStartTime());
        setText(R.id.tv_sxsj, giveMoney.getEndTime());
        setText(R.id.tv_zc, "" + giveMoney.getBalance());
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rechargebuyinfo;
    }
}
