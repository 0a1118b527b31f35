/*
 * Request for downloading a signature by merchant order ID, which validate requires before the
 * request can pass.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 签名查询请求参数
 */
public class BLAutographQueryMsg implements BLMsg,ValidatableMsg {
    //商户订单号
    public String orderId;

    @Override
    public ValidationResult validate() {
        // TextUtils.isEmpty is true for both null and "", so either one fails here.
        if (TextUtils.isEmpty(orderId)) {
            return new ValidationResult(false, ValidationResult.missingField("orderId"));
        }

        return new ValidationResult(true);
    }
}
