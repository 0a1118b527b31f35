/*
 * Base request for composite-scenario pre-authorization operations, carrying the order, the
 * original transaction ID and the amount; validate checks these in a fixed order and returns on
 * the first failure.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 支持复合场景的预授权基本请求参数（内部接口）
 */
public class BLCPPreAuthBaseMsg implements BLPaymentMsg, ValidatableMsg {

    //商户订单号
    public String orderId;
    //父订单号
    public String parentOrderId;
    /**
     * 原请求交易唯一标识(原请求交易返回的idTxnCtrl)
     */
    public String originalIdTxn;
    /**
     * 交易金额
     */
    public String amt;
    //请求参数
    public String ext1;
    //扩展参数
    public String ext2;
    /**
     * Checks orderId, then originalIdTxn, then that amt is present, then amt format, so a request
     * missing both orderId and amt reports only orderId; parentOrderId, ext1 and ext2 are never
     * checked.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(orderId)) {
            return new ValidationResult(false, ValidationResult.missingField("orderId"));
        }
        if (TextUtils.isEmpty(originalIdTxn)) {
            return new ValidationResult(false, ValidationResult.missingField("originalIdTxn"));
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
