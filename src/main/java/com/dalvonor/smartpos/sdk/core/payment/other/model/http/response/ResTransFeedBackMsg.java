/*
 * Empty response for transaction feedback, with no fields of its own.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResTransFeedBackMsg implements BaseMessage {
}
