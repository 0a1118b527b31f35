/*
 * Completion request adding an auth code and merchant name to the pre-auth base request.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 支持复合场景的完成请求消息 （内部接口）
 */
public class BLCPPreAuthCompleteMsg extends BLCPPreAuthBaseMsg {
    //授权码
    public String authCode;
    //商户名称
    public String merchName;
    @Override
    public ValidationResult validate() {
        // authCode is checked before the inherited fields, so it is reported first when several
        // are missing.
        if (TextUtils.isEmpty(authCode)) {
            return new ValidationResult(false, ValidationResult.missingField("authCode"));
        }
        return super.validate();
    }
}
