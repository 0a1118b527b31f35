/*
 * CSB scan consumption request; validate requires payType and, for foreign currency, a valid
 * identity card before the inherited orderId and amount checks.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.IdCardUtil;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 消费请求消息
 */
public class BLScanCSBConsumeMsg extends BLConsumeMsg {
    //结算商户号
    public String settleMerchantId;
    //设置结算方式。默认：'1'
    public String termSettleDays;
    //支付类型
    public String payType;

    //货币代码
    public String cur;
    //用于消费时
    public String idCardNo;

    /**
     * payType is checked first; an empty cur or "cny" in any letter case skips the card check, and
     * the idCardNo read is this class's own field, which hides the inherited one.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(payType)) {
            return new ValidationResult(false, ValidationResult.missingField("payType"));
        }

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
