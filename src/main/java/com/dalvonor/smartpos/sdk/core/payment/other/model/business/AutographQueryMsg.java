/*
 * Business-side request holding only the order id of a signed sales slip to query.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.business;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class AutographQueryMsg implements BaseMessage {
    /**
     * 签购单编号
     */
    public String orderId;
}
