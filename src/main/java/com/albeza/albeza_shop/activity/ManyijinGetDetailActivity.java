/*
 * Fills a detail screen only from string extras in the incoming bundle, with no network request
 * and no click handling.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.RecordInfo;

/**
 * @ClassName: ManyijinGetDetailActivity
 * @Description: 满意金领取详情
 */
public class ManyijinGetDetailActivity extends BaseActivity {
    //详情

    RecordInfo recordInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manyijin_get_detail;
    }

    @Override
    protected void initView() {
        setText(R.id.tv_money,bundle.getString("balance"));//金额
        setText(R.id.tv_zsyy,bundle.getString("activity_name"));//赠送原因
        // The face value and the used amount get a "¥" prefix while the balance is shown as
        // passed; a missing extra shows as "¥null".
        setText(R.id.tv_zje,"¥"+bundle.getString("face_value"));//赠送总额
        setText(R.id.tv_ysy,"¥"+bundle.getString("cash_returned"));//已使用
        setText(R.id.tv_sysm,bundle.getString("coupon_explain"));//使用说明
        setText(R.id.tv_hqsj,bundle.getString("start_time"));//获取时间
        setText(R.id.tv_jssj,bundle.getString("end_time"));//结束时间
    }

    @Override
    protected void eventOnClick() {

    }
}
