/*
 * Empty HTTP request body for a parameter update, with no fields of its own.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqUpdateParamsMsg implements BaseMessage {
}
