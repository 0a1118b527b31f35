package device;

import java.util.HashMap;

/**
 * Receives results from the device; argument meanings are positional only.
 */
public interface DeviceCallback {

    /**
     * Called from DeviceInfoThread with the info string and the decoded ksn, which may be null.
     */
    void KQonReceiveDeviceInfo(String p1, String p2);

    void onReceiveSignUp(boolean p1);

    void onReceiveEMVStartResult(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9);

    void onReceiveCloseDevice(boolean p1);

    void onReceiveOpenDevice(boolean p1);

    void onReceiveTwentyOneInfo(HashMap p1);


    void KQonReceiveError(String p1, int p2, String p3);

    void deviceDisconn();

    void onReceiveError(String s, int Obj, String p3);


    void onReceiveCardInfo(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12);
}
