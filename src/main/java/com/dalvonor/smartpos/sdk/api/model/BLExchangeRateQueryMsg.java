/*
 * Exchange-rate query request carrying a currency code and a foreign amount.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/**
 * 汇率查询请求参数
 */
public class BLExchangeRateQueryMsg implements BLMsg,ValidatableMsg {
    //币种
    public String cur;
    //外币交易金额，单位为人民币分
    public String foreignAmt;

    /**
     * Only presence is checked: cur is not matched against any list and foreignAmt is not passed
     * through AmountValidator, so a foreignAmt of "abc" passes.
     */
    @Override
    public ValidationResult validate() {
        if (TextUtils.isEmpty(cur)) {
            return new ValidationResult(false, ValidationResult.missingField("cur"));
        }
        if (TextUtils.isEmpty(foreignAmt)) {
            return new ValidationResult(false, ValidationResult.missingField("foreignAmt"));
        }



        return new ValidationResult(true);
    }
}
