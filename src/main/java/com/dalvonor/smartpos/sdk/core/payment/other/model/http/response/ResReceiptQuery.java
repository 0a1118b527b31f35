/*
 * HTTP response to a receipt query, returning the receipt as one string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResReceiptQuery implements BaseMessage {
    /**
     * 小票
     */
    public String receipt;
}
