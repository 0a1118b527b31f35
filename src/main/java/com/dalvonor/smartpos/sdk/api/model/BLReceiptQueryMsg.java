/*
 * Receipt download request keyed by the transaction's idTxnCtrl.
 */
package com.dalvonor.smartpos.sdk.api.model;

import android.text.TextUtils;

import com.dalvonor.smartpos.sdk.core.base.model.ValidatableMsg;
import com.dalvonor.smartpos.sdk.core.base.model.ValidationResult;

/*
* 回单下载请求参数
* */
public class BLReceiptQueryMsg implements BLMsg,ValidatableMsg {
    //交易流水号
    public String idTxnCtrl;

    @Override
    public ValidationResult validate() {
        // A null or empty idTxnCtrl is rejected as missing; there is no other field to check.
        if (TextUtils.isEmpty(idTxnCtrl)) {
            return new ValidationResult(false, ValidationResult.missingField("idTxnCtrl"));
        }

        return new ValidationResult(true);
    }
}
