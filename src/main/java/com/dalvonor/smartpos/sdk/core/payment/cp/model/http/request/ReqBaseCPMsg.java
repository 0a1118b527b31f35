/*
 * Gives every CP request subclass the shared elecSign field.
 */
package com.dalvonor.smartpos.sdk.core.payment.cp.model.http.request;

import com.dalvonor.smartpos.sdk.core.base.model.BaseMessage;

public class ReqBaseCPMsg implements BaseMessage {

	/**
	 * 签名字段
	 */
    public String elecSign;
}
