/*
 * Request holding only the terminal number, assigned directly to its public deviceSn field.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqSignMsg implements BaseMessage {

    /** 终端号*/
    public String deviceSn;

    public ReqSignMsg() {
    }
}
