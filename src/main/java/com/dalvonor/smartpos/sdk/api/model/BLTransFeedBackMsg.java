/*
 * Feedback request reporting that an earlier transaction failed or timed out; validate picks its
 * rules from orderType and names the first missing or invalid field.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 交易查询请求参数
 */
public class BLTransFeedBackMsg implements BLPaymentMsg, ValidatableMsg {

    // 原请求类型(CP,RK,RT)
    public String origTxnType;
    // 原请求交易码(CP01,CP02,RK01,RK02,RT01)
    public String origTxnTypeCode;
    // 原请求交易唯一标识(原请求交易返回的idTxnCtrl，按照orderType做判断，为2时必填)
    public String originalIdTxn;
    // 反馈类型(1:交易失败，2：交易超时)
    public String orderType;
    public String idTxnCtrl;
    public String terminalOperId;

    //原商户订单号(只能在orderType为1时传入,否则必填originalIdTxn)
    public String originalOrderId;

    //流水单系统凭证号
    public String termTraceNo;
    //流水单系统批次号
    public String mosTxnBatchId;

    /**
     * 终端批次号
     *
     */
    public String termBatchNo;

    /**
     * 终端信息域
     *
     */
    public String clientIp;


    /**
     * origTxnType and orderType are required first, and orderType is then compared as an exact
     * string; orderType "2" with originalIdTxn set but origTxnTypeCode empty fails on
     * origTxnTypeCode.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(origTxnType)) {
            return new ValidationResult(false, ValidationResult.missingField("origTxnType"));
        }
        if (TextUtils.isEmpty(orderType)) {
            return new ValidationResult(false, ValidationResult.missingField("orderType"));
        }

        // Timeout feedback needs both originalIdTxn and origTxnTypeCode; originalOrderId cannot
        // replace originalIdTxn here.
        if (orderType.equals("2")) {
            if (TextUtils.isEmpty(originalIdTxn)) {
                return new ValidationResult(false, ValidationResult.missingField("originalIdTxn"));
            } else if (TextUtils.isEmpty(origTxnTypeCode)){
                return new ValidationResult(false, ValidationResult.missingField("origTxnTypeCode"));
            } else {
                return new ValidationResult(true);
            }
        } else if (orderType.equals("1")) {
            if (TextUtils.isEmpty(origTxnType)) {
                return new ValidationResult(false, ValidationResult.missingField("origTxnType"));
            }
            // Failure feedback accepts either originalIdTxn or originalOrderId, and
            // origTxnTypeCode is optional.
            if (TextUtils.isEmpty(originalIdTxn) && TextUtils.isEmpty(originalOrderId)) {
                return new ValidationResult(false, ValidationResult.missingField("originalIdTxn or originalOrderId"));
            }
            return new ValidationResult(true);
        }
        // Any other orderType, such as "3" or "1" with a leading space, is reported as invalid
        // because matching is exact.
        return new ValidationResult(false, ValidationResult.invalidField("orderType"));
    }
}
