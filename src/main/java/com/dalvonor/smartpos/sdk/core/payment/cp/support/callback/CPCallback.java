package com.dalvonor.smartpos.sdk.core.payment.cp.support.callback;

import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.smartpos.sdk.core.device.DeviceInfoData;

/** What a card-present presenter tells its screen (BaseCpActivity implements it). */
public interface CPCallback {
    /** The reader is connected and answered its device info. */
    void onDeviceInfo(DeviceInfoData deviceInfo);

    /** The reader could not be reached or connected. */
    void onMposError(MPOSException exception);

    /** The trade ended with an error from the reader or the server. */
    void onMposFailure(MPOSException exception);

    /** The trade's result went to the caller: the screen closes. */
    void onTradeFinished();
}
