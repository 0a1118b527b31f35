/*
 * Timeout void request that refers to the original transaction by its merchant order ID rather
 * than by a transaction ID.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 超时撤销消息
 */
public class BLScanTimeOutVoidMsg implements BLPaymentMsg, ValidatableMsg {
    //商户订单号
    public String orderId;
    //父订单号
    public String parentOrderId;
    //原交易的商户订单号
    public String originalOrderId;
    //交易金额(无API设备不需要传金额请传0)
    public String amt;
    //请求参数
    public String ext1;
    //扩展参数
    public String ext2;

    /**
     * Requires orderId, originalOrderId and amt in that order, then an amt accepted by
     * AmountValidator; parentOrderId, ext1 and ext2 are optional, and only the first failing check
     * is reported.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(orderId)) {
            return new ValidationResult(false, ValidationResult.missingField("orderId"));
        }
        if(TextUtils.isEmpty(originalOrderId)){
            return new ValidationResult(false, ValidationResult.missingField("originalOrderId"));
        }
        if (TextUtils.isEmpty(amt)) {
            return new ValidationResult(false, ValidationResult.missingField("amt"));
        }
        if (!AmountValidator.isValidAmount(amt)) {
            return new ValidationResult(false, ValidationResult.invalidField("amt"));
        }
        return new ValidationResult(true);
    }
}
