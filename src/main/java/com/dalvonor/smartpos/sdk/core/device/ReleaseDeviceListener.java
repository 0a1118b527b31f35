/*
 * Receives the result of releaseDevice, which only calls onReleaseDeviceSuccess.
 */
package com.dalvonor.smartpos.sdk.core.device;

public interface ReleaseDeviceListener {
	public void onReleaseDeviceSuccess();
	public void onReleaseDeviceFail();

}
