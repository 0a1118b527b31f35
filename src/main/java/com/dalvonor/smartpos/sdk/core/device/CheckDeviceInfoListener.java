package com.dalvonor.smartpos.sdk.core.device;

import com.dalvonor.mpos.porting.MPOSException;

/***
 * 获取管理设备信息监听类
 */
public interface CheckDeviceInfoListener {
    /***
     * success
     */
    void onCheckDeviceInfoSuccess();

    /**
     * fail
     *
     * @param e
     */
    void onCheckDeviceInfoFailed(MPOSException e);
}
