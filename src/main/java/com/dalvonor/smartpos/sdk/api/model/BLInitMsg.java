/*
 * Initialization request identifying the terminal either by device serial number or by merchant
 * and terminal IDs.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 初始化消息
 */
public class BLInitMsg implements BLMsg,ValidatableMsg {

    //设备号
    public String devSn;

    /**
     *
     * 商户号
     */
    public String merchantId;
    /**
     *
     * 终端号
     */
    public String terminalId;
    /**
     *
     * 终端操作人员
     */
    public String termOperId;

    /**
     * devSn alone is enough; otherwise both merchantId and terminalId are needed, so merchantId
     * "M1" with an empty terminalId fails, and termOperId is never checked.
     */
    @Override
    public ValidationResult validate() {
        if (!TextUtils.isEmpty(devSn)) {
            return new ValidationResult(true);
        }

        if (!TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(terminalId)) {
            return new ValidationResult(true);
        }

        return new ValidationResult(false, ValidationResult.missingField("devSn/merchantId+terminalId"));
    }
}
