/*
 * Order query request keyed by merchant order ID.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 订单查询请求参数
 */
public class BLOQSOrderQueryMsg implements BLMsg,ValidatableMsg {
    /**
     * 商户订单号
     */
    public String orderId;



    /**
     * Passes only when orderId is non-null and non-empty; otherwise reports orderId as missing,
     * with no other field checked.
     */
    @Override
    public ValidationResult validate() {

        if (!TextUtils.isEmpty(orderId)) {
            return new ValidationResult(true);
        }

        return new ValidationResult(false, ValidationResult.missingField("orderId"));
    }
}
