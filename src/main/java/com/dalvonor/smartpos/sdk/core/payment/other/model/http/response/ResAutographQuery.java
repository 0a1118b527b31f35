/*
 * HTTP response to a signed slip query, returning the electronic signature as a string.
 */
package com.dalvonor.smartpos.sdk.core.payment.other.model.http.response;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ResAutographQuery implements BaseMessage {
    /**
     * 电子签章
     */
    public String elecSign;
}
