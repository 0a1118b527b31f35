/*
 * Consumption request tied to a card-binding session: the caller's sessionId must equal the one
 * held by SignUpSessionView, and each step (PIN input, card read) has its own validator rather
 * than the inherited validate.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.basic.util.AmountValidator;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;
import com.dalvonor.smartpos.sdk.core.payment.cp.view.SignUpSessionView;

/**
 * 支持绑卡复合场景的消费请求参数（内部接口）
 */
public class BLCPSignUpToTradeMsg extends BLCPConsumeMsg {

    /**
     * sessionId会话ID
     */
    public String sessionId;

    public ValidationResult validateByInputPin() {
        if (TextUtils.isEmpty(sessionId)) {
            return new ValidationResult(false, ValidationResult.missingField("sessionId"));
        }

        // Java's equals returns false when the stored session ID is null, so every request fails
        // here before a session exists.
        if (!sessionId.equals(SignUpSessionView.getSessionId())){
            return new ValidationResult(false, ValidationResult.invalidField("sessionId"));
        }

        // Amount is optional at PIN input but, if sent, must equal the session amount as an exact
        // string: "1" against "1.00" fails, and its format is not checked here.
        if (!TextUtils.isEmpty(amt)) {
            if (!amt.equals(SignUpSessionView.getAmount())) {
                return new ValidationResult(false, ValidationResult.invalidField("amt"));
            }
        }

        if (TextUtils.isEmpty(orderId)) {
            return new ValidationResult(false, ValidationResult.missingField("orderId"));
        }


        return new ValidationResult(true);
    }

    /**
     * Card reading needs a matching session and a valid amount, but not orderId.
     */
    public ValidationResult validateByReadCard() {
        if (TextUtils.isEmpty(sessionId)) {
            return new ValidationResult(false, ValidationResult.missingField("sessionId"));
        }

        if (!sessionId.equals(SignUpSessionView.getSessionId())){
            return new ValidationResult(false, ValidationResult.invalidField("sessionId"));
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
