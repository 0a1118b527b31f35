/*
 * Abstract base for consumption requests; validate only requires orderId and a valid amt, and
 * subclasses such as the scan requests run their own checks before calling it.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 消费请求参数
 */
abstract class BLConsumeMsg implements BLPaymentMsg, ValidatableMsg {
    //商户订单号
    public String orderId;
    //订单金额
    public String amt;
    //父订单号
    public String parentOrderId;
    //持卡人姓名
    public String name;
    //扩展参数一
    public String ext1;
    //扩展参数二
    public String ext2;
    //证件类型
    public String idType;
    //证件号码
    public String idCardNo;
    //商户名称
    public String merchName;
    public String ffanTradeInfo;
    //是否需要认证
    public String isNeedAuthentication;
    //AuthPhoneNo
    public String authPhoneNo;
    //discount_amt
    public String withPayAmt;


    /**
     * Checks run in order and stop at the first failure, so an empty orderId is reported even when
     * amt is also bad; name, idType, idCardNo and the remaining fields are left unchecked.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(orderId)) {
            return new ValidationResult(false, ValidationResult.missingField("orderId"));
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
