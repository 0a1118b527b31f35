/*
 * Transaction-detail query request that needs a transaction type plus one of several ways to
 * identify the transaction.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 查询交易详情
 */
public class BLQueryTransDetailsMsg implements BLMsg, ValidatableMsg {
    /**
     * 商户号
     */
    public String merchantId;
    /**
     * 终端号
     */
    public String terminalId;

    /**
     * 查询交易的类型
     */
    public String transType;
    /**
     * 商户订单号
     */
    public String orderId;

    //交易查询时的订单号关键字
    public String refId;

    //被查询交易的交易代码
    public String txnTypeCode;

    //被查询交易的流水号
    public String txnId;


    /**
     * 终端流水号
     *
     */
    public String termTraceNo;


    /**
     * After the required transType, any one of refId alone, txnId with txnTypeCode, or orderId
     * with txnTypeCode is enough; orderId without txnTypeCode fails, and merchantId, terminalId
     * and termTraceNo are never checked.
     */
    @Override
    public ValidationResult validate() {

        // transType is checked first, so it is reported even when no identifier is set either.
        if (TextUtils.isEmpty(transType)) {
            return new ValidationResult(false, ValidationResult.missingField("transType"));
        }

        if (!TextUtils.isEmpty(refId)) {
            return new ValidationResult(true);
        }

        if (!TextUtils.isEmpty(txnId) && !TextUtils.isEmpty(txnTypeCode)) {
            return new ValidationResult(true);
        }

        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(txnTypeCode)) {
            return new ValidationResult(true);
        }

        return new ValidationResult(false, ValidationResult.missingField("refId/txnId+txnTypeCode/orderId+txnTypeCode"));
    }
}
