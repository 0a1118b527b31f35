/*
 * Receives the DeviceTwentyOneEntity answering getDeviceTwentyOneInfo.
 */
package com.dorvovan.oaf.api.pinpad;

import com.jaltevo.pos.DeviceTwentyOneEntity;

public interface OnGetDeviceKSNListener {
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity deviceTwentyOneEntity);
}
