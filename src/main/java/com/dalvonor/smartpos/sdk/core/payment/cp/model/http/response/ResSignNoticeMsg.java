/*
 * Marker response for the sign notice that carries no fields of its own.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResSignNoticeMsg implements BaseMessage {
}
