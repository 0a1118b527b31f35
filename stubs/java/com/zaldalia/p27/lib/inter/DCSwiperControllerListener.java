// Stand-in for com.zaldalia.p27.lib.inter.DCSwiperControllerListener of the P27 reader SDK
// (vendor jar, not served): the reader events CDCSwiperController reports.
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {
    void onWaitingForDevice();

    void onReturnFindCardData(Map<String, String> map);

    void onDeviceListRefresh(List<DcBleDevice> deviceList);

    void onDeviceScanning();

    void onDeviceScanStopped();

    void onTimeout();

    void onError(int errorCode);

    void onWaitingForCardSwipe();

    void onDetectedCard();

    void onNeedInsertICCard();

    void onPressCancleKey();

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onReturnAPDUInfo(Map<String, String> map);

    void onReturnCardInfo(Map<String, String> resCardInfo);

    void onReturnDeviceInfo(Map<String, String> deviceMessage);

    void onReturnICState(boolean b);

    void onReturnPinBlock(String pinBlock);

    void onReceiveGenerateQRCode(boolean result);

    void onSetChannelType(boolean isSuccess);

    void onGetTradeNo(int type, String tradeNo);
}
