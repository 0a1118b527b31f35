/*
 * Callback that receives each SDK operation's outcome as a JSON string.
 */
package com.dalvonor.smartpos.sdk.api;

/**
 * 接收支付操作的反馈接口
 *
 */
public interface BillPaymentCallback {

	void onSuccess(String jsonStr);

	void onFailed(String jsonStr);

	void onCancel(String jsonStr);

}
