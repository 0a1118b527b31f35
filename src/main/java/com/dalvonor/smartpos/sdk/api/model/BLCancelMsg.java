/*
 * Abstract base for cancel-type requests that identify the original transaction by originalIdTxn;
 * the subclasses shown here add fields but keep this validate unchanged.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 撤销请求消息
 */
abstract class BLCancelMsg implements BLPaymentMsg, ValidatableMsg {

    //商户订单号
    public String orderId;
    //父订单号
    public String parentOrderId;
    //原请求交易唯一标识(原请求交易返回的idTxnCtrl)
    public String originalIdTxn;
    //交易金额(无API设备不需要传金额请传0)
    public String amt;
    //请求参数

    public String ext1;
    //扩展参数

    public String ext2;

    public String ffanTradeInfo;


    /**
     * Requires orderId, originalIdTxn and amt in that order, then checks amt with AmountValidator;
     * the first failure is returned, and parentOrderId, ext1, ext2 and ffanTradeInfo are never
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
