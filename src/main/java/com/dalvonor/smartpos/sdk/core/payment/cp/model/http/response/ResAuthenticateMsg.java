/*
 * Empty BaseMessage: it declares no fields, only a public no-argument constructor.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResAuthenticateMsg implements BaseMessage {

    public ResAuthenticateMsg() {
    }
}
