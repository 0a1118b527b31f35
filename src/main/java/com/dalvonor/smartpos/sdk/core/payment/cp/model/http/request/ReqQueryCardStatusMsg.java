/*
 * Request holding only a bank card number, set directly on its public field.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqQueryCardStatusMsg implements BaseMessage {

    /**银行卡号*/
    public String bankAcctId;

    public ReqQueryCardStatusMsg() {
    }
}
