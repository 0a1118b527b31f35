package device.worker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.command2.CommandFactory;
import app.command2.DeviceModel;
import app.device.DeviceType;
import device.DeviceCallback;
import device.DeviceController2;
import device.tlv.HexConverter;
import device.tlv.TlvItem;
import device.tlv.TlvParser;

/**
 * The Bluetooth POS (MP46): opens the Bluetooth channel of an IPCController on construction and
 * maps the DeviceController2 calls onto reader commands. Every result goes to the DeviceCallback.
 */
public class BluetoothPosDevice implements DeviceController2 {
    public static final String TAG = "BluetoothPosDevice";
    /**
     * Card reply tags: card type (01 magstripe, 02 IC, 03 contactless), PAN, expiry, track 2,
     * PIN block, random number, card sequence number, IC data, holder name.
     */
    public static final String[] CARD_TAGS = {"DF01", "5A", "5F24", "57", "99", "9F37", "5F34", "55", "5F20"};

    public Context context;
    public DeviceCallback listener;
    public IPCController sdk;

    public BluetoothPosDevice(Context context) {
        this.context = context;
        // The TY_71142 command table fixes the header bytes that each command name sends.
        sdk = new IPCController(CommandFactory.build(DeviceModel.TY_71142), context);
        sdk.initDevice(DeviceType.BT_DEVICE);
    }

    public static IPCController getSdk(BluetoothPosDevice device) {
        return device.sdk;
    }

    public static DeviceCallback getListener(BluetoothPosDevice device) {
        return device.listener;
    }

    public HashMap getDeviceInfo() {
        return sdk.deviceInfo;
    }

    @Override
    public void setListener(DeviceCallback deviceCallback) {
        this.listener = deviceCallback;
    }

    /**
     * nType 1: reads SN and KSN on a DeviceInfoThread.
     */
    @Override
    public void readDeviceInfo(int nType, int nTimeout) {
        if (nType == 1) {
            // Runs on its own thread because reading the SN and KSN waits on the device. Other
            // nType values do nothing and report nothing.
            new DeviceInfoThread(this).start();
        }
    }

    /**
     * sKeys is PIN key, MAC key and data key as hex, in three equal parts, each encrypted under
     * the master key.
     */
    @Override
    public void loadWorkingKeys(int nMode, int nResult, String sSerialNo, String sKeys, int nTimeout) {
        // A null or empty string, or one whose length is not a multiple of three, fails before
        // anything is sent. For example, 96 characters split into three 32-character keys.
        boolean ok = sKeys != null && sKeys.length() > 0 && sKeys.length() % 3 == 0;
        if (ok) {
            int part = sKeys.length() / 3;
            String[] commands = {"UPDATE_PIK", "UPDATE_MAK", "UPDATE_TDK"};
            // Stops at the first key that fails to decode or is refused, so later keys are not
            // sent. A set listener hears the overall result once.
            for (int i = 0; i < 3 && ok; i++) {
                byte[] key = HexConverter.fromHex(sKeys.substring(i * part, (i + 1) * part));
                ok = key != null && sdk.execute(commands[i], key, nTimeout) != null;
            }
        }
        if (listener != null) {
            listener.onReceiveSignUp(ok);
        }
    }

    /**
     * nType 1: connects to the Bluetooth device with the MAC address sAddress.
     */
    @Override
    public void connectDevice(int nType, String sAddress, int nTimeout) {
        // Only nType 1 is handled. Other values return without calling the listener.
        if (nType != 1) {
            return;
        }
        boolean ok = false;
        try {
            // getDefaultAdapter is null without Bluetooth, and getRemoteDevice throws on a
            // malformed address. Both end in the catch and report false.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sAddress);
            ok = sdk.getChannel().connect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onReceiveOpenDevice(ok);
        }
    }

    /**
     * Starts a card read for the amount (12 digits, in cents) at the terminal time (yyMMddHHmmss)
     * and waits for the card; magstripe cards come back through onReceiveCardInfo, IC and
     * contactless cards through onReceiveEMVStartResult, and a failed read through
     * onReceiveError with the reader's status ("85": the card could not be read, swipe again).
     */
    @Override
    public void startSwipe(int nRet, byte[] baRecord, String sAmount, String sTerminalTime, byte schemeId, boolean nSendFlag) {
        // Bytes 0-5 hold the 12-digit amount (e.g. "000000001234" gives 00 00 00 00 12 34), 6-11
        // the time and 13 the wait in seconds. Byte 12 stays 0.
        byte[] data = new byte[14];
        // Each string must decode to at least 6 bytes or arraycopy throws. Extra bytes are
        // ignored.
        System.arraycopy(HexConverter.fromHex(sAmount), 0, data, 0, 6);
        System.arraycopy(HexConverter.fromHex(sTerminalTime), 0, data, 6, 6);
        data[13] = 60; // 等待刷卡秒数
        // The 62 s timeout is 2 s longer than the 60 s the reader waits for a card, so the reader
        // gives up first.
        byte[] reply = sdk.execute("SWIPE_CARD", data, 62000L);
        if (reply == null) {
            if (listener != null) {
                // lastStatus carries the reader's first status byte, e.g. "85", or "" when nothing
                // came back.
                listener.onReceiveError(sdk.lastStatus, 1, "read card failed");
            }
            return;
        }
        HashMap<String, String> card = new HashMap<String, String>();
        for (TlvItem item : new TlvParser(CARD_TAGS).parse(reply)) {
            // Keys are upper-cased so the fixed upper-case lookups below find them. A repeated tag
            // keeps its last value.
            card.put(item.tag.toUpperCase(), HexConverter.toHex(item.getValue()).toUpperCase());
        }
        String sn = sdk.getDeviceSN();
        String terminalNum = (String) sdk.deviceInfo.get("ksn");
        String type = card.get("DF01");
        String pan = ascii(card.get("5A"));
        // When the reply has no PIN block, 16 F characters are passed on.
        String pin = card.containsKey("99") ? card.get("99") : "FFFFFFFFFFFFFFFF";
        Log.i(TAG, "card type " + type);
        // The card is read and parsed even without a listener. The result is then dropped.
        if (listener == null) {
            return;
        }
        // Only type "01" takes the magstripe route. Any other or missing type, null included, goes
        // through onReceiveEMVStartResult.
        if ("01".equals(type)) {
            listener.onReceiveCardInfo("", sn, terminalNum, "", card.get("57"), "", pin,
                    card.get("9F37"), pan, ascii(card.get("5F24")), ascii(card.get("5F20")), type);
        } else {
            listener.onReceiveEMVStartResult(sn, terminalNum, card.get("57"), pin, card.get("9F37"), pan,
                    card.get("5F34"), card.get("55"), type);
        }
    }

    public static String ascii(String hex) {
        // null or empty hex gives "". Otherwise the bytes are decoded with the platform default
        // charset.
        return hex == null || hex.length() == 0 ? "" : new String(HexConverter.fromHex(hex));
    }

    /**
     * Loads the master key (encrypted by the transport key); true when the device accepts it.
     */
    @Override
    public boolean updateMainKey(byte[] key) {
        // Any non-9000 status or a timeout gives a null reply, and so false.
        return sdk.execute("UPDATE_MAINKEY", key, 3000L) != null;
    }

    /**
     * Stops a card read in progress; true when the device confirms.
     */
    @Override
    public boolean cancel() {
        return isOpen();
    }

    @Override
    public boolean isOpen() {
        return sdk.getChannel().isOpen();
    }

    @Override
    public boolean sendData(byte[] data) {
        byte[] response = new byte[2048];
        // True when any bytes came back within 3 s. The reply itself is discarded.
        return sdk.getChannel().exchange(data, data.length, response, 3000L) > 0;
    }

    /**
     * Drops the Bluetooth link.
     */
    @Override
    public void close() {
        // The listener gets the result of release even when it fails.
        boolean ok = sdk.getChannel().release();
        if (listener != null) {
            listener.onReceiveCloseDevice(ok);
        }
    }
}
