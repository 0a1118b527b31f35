/*
 * Plain response holder for a consume paid with an auth code; it has no parcelling and adds a
 * queryTime field.
 */
package com.dalvonor.smartpos.sdk.core.payment.scan.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResScanCsbConsumeWithAuthCodeMsg implements BaseMessage {
    public String amt;
    public String authCode;
    public String queryTime;

    public String orderId;
    public String txnTime;
    public String payType;

}
