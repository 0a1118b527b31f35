/*
 * Callback interface that a device controller reports into: device info, sign-up and open/close
 * outcomes, EMV start and card-read data, errors and disconnection, each through its own method.
 */
package device;

import java.util.HashMap;

/**
 * Receives results from the device.
 */
public interface DeviceCallback {

    /**
     * DeviceInfoThread calls this with the readDeviceKsnInfo result first and the hex-decoded ksn
     * second, or null as the second when the map has no ksn.
     */
    void KQonReceiveDeviceInfo(String strChipCode, String strTerminalNum);

    void onReceiveSignUp(boolean blnIsSignUpSuc);

    void onReceiveEMVStartResult(String strChipCode, String strTerminalNum, String strEncTracks2, String strEncPin, String strRandomNum, String strPAN, String strCardSequence, String resultBytes, String cardType);

    void onReceiveCloseDevice(boolean isClosed);

    void onReceiveOpenDevice(boolean isConnectDev);

    void onReceiveTwentyOneInfo(HashMap info);


    void KQonReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);

    void deviceDisconn();

    void onReceiveError(String strStatusCode, int intTradeType, String strMsgInfo);


    void onReceiveCardInfo(String strFormatID, String strChipCode, String strTerminalNum, String strEncTracks1, String strEncTracks2, String strEncTracks3, String strEncPin, String strRandomNum, String strPAN, String strValidDate, String strCardHolderName, String cardType);
}
