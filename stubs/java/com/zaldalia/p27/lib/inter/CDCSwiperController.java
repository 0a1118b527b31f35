// Stand-in for com.zaldalia.p27.lib.inter.CDCSwiperController of the P27/P84/WM31 reader SDK
// (vendor jar, not served). It is not a driver: whether a reader answers and what it answers
// (device info, card data, PIN block, key import, MAC, trade number) comes from the settable
// static Device holder, which a test or a run fills in. Like the SDK it reports to the listener on
// the calling thread; the blocking calls (importWorkingKey, calcMac, encryptPin) return the
// reader's answer.
package com.zaldalia.p27.lib.inter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CDCSwiperController {

    /**
     * The simulated reader. Nothing is preset.
     */
    public static class Device {
        /** Whether a reader answers at the address given to connectDevice. */
        public static boolean present;
        /** Answer to getDeviceInfo (keys "KSN", "TERMINALSN"). */
        public static Map<String, String> deviceInfo;
        /** The card read next (keys "CARDNUMBER", "KSN", "TRACK2", "EXPIRED", "ICCARDFLAG", ...). */
        public static Map<String, String> card;
        /** When set, startSwiper fails with this SDK error code instead. */
        public static Integer swipeError;
        /** PIN block the PIN pad gives (getPinBlock), and the PIN block encryptPin gives. */
        public static String pinBlock;
        public static String encryptedPin;
        /** Whether the reader accepts the working keys. */
        public static boolean keysAccepted;
        /** MAC the reader computes, and the data it was last asked to MAC. */
        public static String mac;
        public static String lastMacData;
        /** Trade (serial) number the reader gives. */
        public static String tradeNo;
        /** Keys last loaded: PIN key, MAC key, track key; and the channel type. */
        public static String[] lastKeys;
        public static int channelType;

        public static void reset() {
            present = false; deviceInfo = null; card = null; swipeError = null; pinBlock = null;
            encryptedPin = null; keysAccepted = false; mac = null; lastMacData = null; tradeNo = null;
            lastKeys = null; channelType = 0;
        }
    }

    private final DCSwiperControllerListener listener;
    private boolean connected;

    public CDCSwiperController(Context context, DCSwiperControllerListener listener) {
        this.listener = listener;
    }

    public void connectDevice(String address, long timeout) {
        connected = Device.present && address != null;
        if (connected) {
            listener.onDeviceConnected();
        } else {
            listener.onDeviceConnectedFailed();
        }
    }

    public void disconnectDevice() {
        if (connected) {
            connected = false;
            listener.onDeviceDisconnected();
        }
    }

    public void getDeviceInfo() {
        if (!connected) {
            listener.onWaitingForDevice();
            return;
        }
        listener.onReturnDeviceInfo(Device.deviceInfo == null
                ? new HashMap<String, String>() : new HashMap<String, String>(Device.deviceInfo));
    }

    public void setChannelType(int type) {
        Device.channelType = type;
        listener.onSetChannelType(true);
    }

    public boolean importWorkingKey(String pinKey, String macKey, String trackKey) {
        if (!connected) {
            return false;
        }
        Device.lastKeys = new String[]{pinKey, macKey, trackKey};
        return Device.keysAccepted;
    }

    public void setSwiperParameters(int type, Object value) {
    }

    public void startSwiper(String money, long timeout) {
        if (!connected) {
            listener.onWaitingForDevice();
            return;
        }
        listener.onWaitingForCardSwipe();
        if (Device.swipeError != null) {
            listener.onError(Device.swipeError);
        } else if (Device.card == null) {
            listener.onTimeout();
        } else {
            listener.onReturnCardInfo(new HashMap<String, String>(Device.card));
        }
    }

    public void cancleTrans() {
    }

    public void getPinBlock(int timeout) {
        if (Device.pinBlock == null) {
            listener.onTimeout();
        } else {
            listener.onReturnPinBlock(Device.pinBlock);
        }
    }

    public String encryptPin(String pin) {
        return Device.encryptedPin;
    }

    public void getTradeNo(int type) {
        listener.onGetTradeNo(type, Device.tradeNo);
    }

    public String calcMac(String hexData) {
        Device.lastMacData = hexData;
        return Device.mac;
    }

    public void showQRCode(String content, String type, int timeout) {
        listener.onReceiveGenerateQRCode(connected && content != null && !content.isEmpty());
    }
}
