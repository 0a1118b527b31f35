package com.dalvonor.smartpos.sdk.core.payment.scan.model.auth;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

/**
 * Real-name data of the payer sent with an authentication request.
 */
public class AuthData implements BaseMessage {
    /**
     * No checks in this class: values are carried as given and may be null.
     */
    public String name;
    public String idCardNo;
    public String phoneNo;
}
