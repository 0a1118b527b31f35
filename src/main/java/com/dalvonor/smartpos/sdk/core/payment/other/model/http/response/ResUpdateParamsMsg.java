/*
 * HTTP response to a parameter update, wrapping the InitParams type from the init package.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;
import com.dalvonor.smartpos.sdk.core.payment.init.model.http.response.InitParams;

public class ResUpdateParamsMsg implements BaseMessage {
    public InitParams sPosParams;
}
