/*
 * BSC scan consumption request extending the base consumption request with currency, settlement
 * and auth-code fields; validate adds an identity-card check for foreign currency before the
 * inherited checks.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.IdCardUtil;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * BSC消费请求消息
 *
 * BLScanBSCConsumeMsg:{"orderId":"20190218103031","ext1":"","amt":"1","name":"","termSettleDays":"1"}
 * 注:无参数值(除cur,termSettleDays替换真实值), orderId参数需自行传入不同参数值
 */
public class BLScanBSCConsumeMsg extends BLConsumeMsg {
    //货币代码，默认：'CNY'。支持外卡，返回'USD',则表示外卡支付成功
    public String cur;
    //结算商户号
    public String settleMerchantId;
    //设置结算方式。默认：'1'
    public String termSettleDays;
    //用于消费时
    public String idCardNo;
    //api通道必填参数，无api通道不需要填写，api通道和无api通道，暂采用自主生成扫描上的条形码
    public String authCode;

    /**
     * An empty cur is treated like CNY and skips the card check, while "usd" with an idCardNo
     * rejected by IdCardUtil fails; this class's idCardNo hides the inherited field, so only the
     * one set on this type is read.
     */
    @Override
    public ValidationResult validate() {
        //外卡，idCardNo为必传
        //注意：这里暂时没有判断为cny时，是否纯数字
        if (!TextUtils.isEmpty(cur) && !"CNY".equalsIgnoreCase(cur)) {
            if (TextUtils.isEmpty(idCardNo)) {
                return new ValidationResult(false, ValidationResult.missingField("idCardNo"));
            } else if (!IdCardUtil.isValidIdCard(idCardNo)) {
                return new ValidationResult(false, ValidationResult.invalidField("idCardNo"));
            }
        }
        return super.validate();
    }
}
