/*
 * Receives the success or failure result of DeviceControllerService.updateMainKey.
 */
package com.dalvonor.smartpos.sdk.core.device;

public interface UpdateMainKeyListener {
	public void onUpdateMainKeySuccess();
	public void onUpdateMainKeyFail();

}
