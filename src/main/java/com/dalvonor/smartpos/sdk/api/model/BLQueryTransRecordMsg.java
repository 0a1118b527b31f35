/*
 * Transaction-record query request: either one of the identifiers orderId, idTxnCtrl or idTxn, or
 * a start/end time window, plus mandatory paging; validate applies its rules in a fixed order and
 * returns the first failure.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.DateUtil;
import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;
import com.dalvonor.smartpos.sdk.core.payment.PaymentUtils;

/**
 * 交易查询请求参数
 */
public class BLQueryTransRecordMsg implements BLMsg,ValidatableMsg {

    public String orderId;
    public String idTxnCtrl;
    public String idTxn;

    public String startTime;//startTime
    public String endTime;//endTime
    public String txnType;//txnType
    public String pageIndex;
    public String pageSize;


    @Override
    public ValidationResult validate() {

        // Times are needed only when no identifier is given; with an orderId set, both times may
        // be empty.
        if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(idTxnCtrl) && TextUtils.isEmpty(idTxn)) {
            if (TextUtils.isEmpty(startTime)) {
                return new ValidationResult(false, ValidationResult.missingField("startTime"));
            }
            if (TextUtils.isEmpty(endTime)) {
                return new ValidationResult(false, ValidationResult.missingField("endTime"));
            }
        }

        // Any time that is given is checked with PaymentUtils.isValidDate, even when an identifier
        // makes it optional.
        if (!TextUtils.isEmpty(startTime)) {
            if (!PaymentUtils.isValidDate(startTime)) {
                return new ValidationResult(false, ValidationResult.invalidField("startTime"));
            }
        }

        if (!TextUtils.isEmpty(endTime)) {
            if (!PaymentUtils.isValidDate(endTime)) {
                return new ValidationResult(false, ValidationResult.invalidField("endTime"));
            }
        }

        // The range check runs only when both times are present, so a single time is checked only
        // for format.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if (!DateUtil.isValidRange(startTime,endTime)) {
                return new ValidationResult(false, ValidationResult.invalidField("startTime/endTime"));
            }
        }



        // Paging fields are required in every case, but their numeric check waits until after the
        // txnType check.
        if (TextUtils.isEmpty(pageIndex)) {
            return new ValidationResult(false, ValidationResult.missingField("pageIndex"));
        }
        if (TextUtils.isEmpty(pageSize)) {
            return new ValidationResult(false, ValidationResult.missingField("pageSize"));
        }

        // txnType is optional; when set it must be CP, RT or RK in any letter case, so "cp" passes
        // and "XX" fails.
        if (!TextUtils.isEmpty(txnType)) {
            if (!txnType.equalsIgnoreCase("CP") &&
                    !txnType.equalsIgnoreCase("RT") &&
                    !txnType.equalsIgnoreCase("RK")) {
                return new ValidationResult(false, ValidationResult.invalidField("txnType"));
            }
        }

        if (!PaymentUtils.isNumeric(pageIndex)) {
            return new ValidationResult(false, ValidationResult.invalidField("pageIndex"));
        }
        if (!PaymentUtils.isNumeric(pageSize)) {
            return new ValidationResult(false, ValidationResult.invalidField("pageSize"));
        }
        return new ValidationResult(true);
    }
}
