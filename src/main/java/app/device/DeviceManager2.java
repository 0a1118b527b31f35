/*
 * Talks to a card device through a DeviceRouter channel, using hex commands looked up by name in a
 * CommandTable. setupDevice must succeed before the queries work, because it opens the channel for
 * the chosen transport and records deviceType, which checkConnection needs. Each query checks the
 * connection, sends one command with a 300-byte reply buffer and a 3000 ms timeout, and accepts
 * only replies ending in 0x90 0x00. Every failure is sent as an INTENT_ERROR broadcast and null is
 * returned. The public non-final methods wrap the final workers with debug logging.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.ccid.HexUtil;
import app.command2.CommandTable;
import device.router.DeviceRouter;
import device.tlv.HexConverter;
import app.audio.util.Logger2;
import device.tlv.Logger3;
import device.tlv.TlvParser;
import device.tlv.TlvReserved;
import app.bluetooth.connect.BluetoothAdapterHolder;
import app.bluetooth.connect.BluetoothState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class DeviceManager2 {
    /**
     * Used for broadcasts, receiver registration and the headset check; isHeadsetPlugged returns
     * false while it is null.
     */
    public Context context;
    public DeviceFoundReceiver receiver;
    public String tag = DeviceManager2.class.getSimpleName();
    public CommandTable commandTable = null;
    /**
     * Null until setupDevice succeeds, and checkConnection returns false while it is null.
     */
    public DeviceType deviceType = null;
    /**
     * Read only by checkConnection, for the audio case.
     */
    public boolean audioReady = false;
    /**
     * Filled by DeviceFoundReceiver, which adds nothing while this is null.
     */
    public ArrayList<BluetoothDevice> foundDevices;
    public DeviceRouter<Boolean, Context, Object> channel;

    public DeviceManager2(CommandTable commandTable, Context context) {
        BluetoothAdapter.getDefaultAdapter();
        this.context = context;
        this.commandTable = commandTable;
        this.channel = new DeviceRouter<>();
        new TlvReserved();

        // Starts an optional crash-report library by reflection, calling its static
        // initCrashReport(Context, String, boolean) with the application context. If the class or
        // method is missing or the call fails, the error is printed and construction continues.
        try {
            Class<?> cls = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method method = cls.getDeclaredMethod("initCrashReport", Context.class, String.class, Boolean.TYPE);
            method.invoke(null, this.context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Logger2.info(this.tag, "no log collector found");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static accessors used by DeviceFoundReceiver to reach the tag and the device list.
     */
    public static String getTag(DeviceManager2 manager) {
        return manager.tag;
    }

    public static ArrayList getFoundDevices(DeviceManager2 manager) {
        return manager.foundDevices;
    }

    /**
     * Returns the device serial number as upper-case hex. On failure it broadcasts an ERROR_GETSN
     * extra giving the reason and returns null.
     */
    public final String readDeviceSn() {
        try {
            Logger3.log("d", this.tag, "prepare to get deivce SN");
        	if (!this.isDeviceConnected()) {
        		Logger2.error(this.tag, "no connection detected，unable to get device SN");
        		Logger3.log("d", this.tag, "no connection detected，unable to get device SN");
        		this.sendErrorBroadcast("ERROR_GETSN", "no device connect");
        		return null;
        	}

            String queryCommand = this.commandTable.getCommand("QUERY_DEVICESN");
            byte[] byteCommand = HexConverter.fromHex(queryCommand);
            byte[] responseData = new byte[300];
            Logger2.warn(this.tag, "prepare to get device SN");
            // A reply length of zero or less is treated as a timeout.
            int resLen = this.channel.exchange(byteCommand, byteCommand.length, responseData, 3000L);
            if (resLen > 0) {
                byte[] responseFinal = new byte[resLen];
                System.arraycopy(responseData, 0, responseFinal, 0, resLen);
                // -112 is 0x90 as a signed byte, so the reply must end in 0x90 0x00. For example,
                // a 12-byte reply has bytes 10 and 11 checked and bytes 0-9 kept as payload. A
                // one-byte reply makes the index negative and ends in the execute error branch
                // below.
                if (responseFinal[resLen - 2] == -112 && responseFinal[resLen - 1] == 0) {
                    String responseStr = HexUtil.toHex(responseFinal, resLen - 2);
                    // The payload is parsed as TLV with tag 06, and the value of the first parsed
                    // element is the serial number.
                    TlvParser parser = new TlvParser(new String[]{"06"});
                    String successSN = HexConverter.toHex(parser.parse(HexConverter.fromHex(responseStr))[0].getValue());
                    Logger3.log("d", this.tag, "success device sn is " + successSN);
                    successSN = successSN.toUpperCase();
                    return successSN;
                } else {
                    // Any other trailing byte pair is broadcast as four hex characters, and the
                    // method falls through to return null.
                    this.sendErrorBroadcast("ERROR_GETSN", HexConverter.toHex(new byte[]{responseFinal[resLen - 2], responseFinal[resLen - 1]}));
                    Logger3.log("d", this.tag, "operation failed error code is " + HexConverter.toHex(new byte[]{responseFinal[resLen - 2], responseFinal[resLen - 1]}));
                }
            } else {
                Logger2.info(this.tag, "command interaction timeout!");
                Logger3.log("d", this.tag, "command interaction timeout!");
                this.sendErrorBroadcast("ERROR_GETSN", "interaction timeout");
            }
        } catch (Exception e) {
            Logger2.error(this.tag, "error occurs trying to get device SN");
            Logger3.log("d", this.tag, "error occurs trying to get device SN");
            e.printStackTrace();
            this.sendErrorBroadcast("ERROR_GETSN", "execute error");
        }

        return null;
    }

    /**
     * The extra key is the error name, such as ERROR_GETSN, and its value is the reason, all sent
     * on the single action INTENT_ERROR.
     */
    public final void sendErrorBroadcast(String errorTag, String tip) {
        Intent intent = new Intent("INTENT_ERROR");
        intent.putExtra(errorTag, tip);
        this.context.sendBroadcast(intent);
    }

    public void setLogFlags(boolean toFile, boolean toScreen, boolean toBroadcast) {
        Logger2.setLogFlags(toFile, toScreen, toBroadcast);
    }

    //连接设备
    public final boolean setupDevice(DeviceType deviceType) {
        // Each transport opens the channel with its own option list, whose first element names the
        // transport. A null type opens nothing and returns false.
        boolean result = false;
        if (deviceType == DeviceType.AUDIO_DEVICE) {
            Logger2.info(this.tag, "prepare to init audio device");
            Logger3.log("d", this.tag, "prepare to init audio device");
            result = this.channel.open(this.context, new Object[]{"AudioDevice"});   //音频设备
        } else if (deviceType == DeviceType.BT_DEVICE) {         //蓝牙设备
            Logger2.info(this.tag, "prepare to init bt device");
            Logger3.log("d", this.tag, "prepare to init bt device");
            // Bluetooth also initialises BluetoothAdapterHolder and registers a
            // DeviceFoundReceiver for ACTION_FOUND on the application context, whether or not open
            // succeeded.
            result = this.channel.open(this.context, new Object[]{"BlueToothDevice", null, null, 0, 0, false});
            BluetoothAdapterHolder.init();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            this.receiver = new DeviceFoundReceiver(this, null);
            this.context.getApplicationContext().registerReceiver(this.receiver, filter);
        } else if (deviceType == DeviceType.USB_DEVICE) {           //USB设备
            Logger2.info(this.tag, "prepare to init usb device");
            Logger3.log("d", this.tag, "prepare to init usb device");
            result = this.channel.open(this.context, new Object[]{"USBDevice"});
        }

        if (!result) {
            Logger2.info(this.tag, "init device fail");
            Logger3.log("d", this.tag, "init device fail");
        } else {
            Logger2.info(this.tag, "init device success");
            Logger3.log("d", this.tag, "init device success");
            // Recorded only on success, so a failed setup keeps the previous type and
            // checkConnection gives the same answer as before.
            this.deviceType = deviceType;
        }

        return result;
    }

    /**
     * Same exchange as readDeviceSn, but returns the whole payload as hex with the two trailing
     * bytes removed. Failures broadcast ERROR_QUERYSUBAPPPARAMS.
     */
    public final String readSubAppParams() {
        try {
        	if (!this.isDeviceConnected()) {
        		Logger2.error(tag, "no connection detected，unable to get device sub application params");
        		Logger3.log("d", tag, "no connection detected，unable to get device sub application params");
                sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "no device connect");
        		return null;
        	}

            String queryCommand = this.commandTable.getCommand("QUERY_DEVICESUBAPPPARAMS");
            byte[] byteCommand = HexConverter.fromHex(queryCommand);
            Logger2.warn(this.tag, "prepare to get device sub application params");
            Logger3.log("d", this.tag, "prepare to get device sub application params");
            byte[] responseData = new byte[300];
            int resLen = this.channel.exchange(byteCommand, byteCommand.length, responseData, 3000L);
            if (resLen > 0) {
                byte[] responseFinal = new byte[resLen];
                System.arraycopy(responseData, 0, responseFinal, 0, resLen);
                if (responseFinal[resLen - 2] == -112 && responseFinal[resLen - 1] == 0) {
                    String responseStr = HexUtil.toHex(responseFinal, resLen - 2);
                    Logger3.log("d", this.tag, "operate success device params is " + responseStr);
                    // A reply of exactly 0x90 0x00 has an empty payload. A null or blank hex
                    // result becomes an empty string, which callers can tell apart from the null
                    // returned on failure.
                    if (responseStr == null || responseStr.trim().length() == 0) {
                        responseStr = "";
                    }

                    return responseStr;
                } else {
                    this.sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", HexConverter.toHex(new byte[]{responseFinal[resLen - 2], responseFinal[resLen - 1]}));
                    Logger3.log("d", this.tag, "operation failed error code is " + HexConverter.toHex(new byte[]{responseFinal[resLen - 2], responseFinal[resLen - 1]}));
                }
            } else {
                Logger2.info(this.tag, "command interaction timeout!");
                Logger3.log("d", this.tag, "command interaction timeout!");
                this.sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "interaction timeout");
            }
        } catch (Exception e) {
            Logger2.error(this.tag, "error occurs trying to get device sub application params");
            Logger3.log("d", this.tag, "error occurs trying to get device sub application params");
            e.printStackTrace();
            this.sendErrorBroadcast("ERROR_QUERYSUBAPPPARAMS", "execute error");
        }

        return null;
    }

    /**
     * This and the public getters below only add debug logging around the final worker methods.
     */
    public boolean initDevice(DeviceType deviceType) {
        Logger2.debug(this.tag, "initDevice invoked");
        boolean result = this.setupDevice(deviceType);
        Logger2.debug(this.tag, "initDevice invoked over");
        return result;
    }

    /**
     * Exposes the same channel every exchange in this class goes through.
     */
    public DeviceRouter<Boolean, Context, Object> getChannel() {
        return this.channel;
    }

    public String getDeviceSN() {
        Logger2.debug(this.tag, "getDeviceSN invoked");
        String result = this.readDeviceSn();
        Logger2.debug(this.tag, "getDeviceSN invoked over");
        return result;
    }

    public String getDeviceSubAppParams() {
        Logger2.debug(this.tag, "getDeviceSubApplicationParams invoked");
        String result = this.readSubAppParams();
        Logger2.info(this.tag, "result:" + result);
        Logger2.debug(this.tag, "getDeviceSubApplicationParams invoked over");
        return result;
    }

    /**
     * Bluetooth counts as connected only when both BluetoothAdapterHolder.enabled and
     * BluetoothState.connected are set. Any other type counts only when it is the audio type,
     * audioReady is set and a headset with a microphone is plugged in, so a USB setup reads as not
     * connected.
     */
    public final boolean checkConnection() {
        Logger3.log("d", this.tag, "preraer is device connected");
        if (this.deviceType == null) {
            Logger2.info(this.tag, "faile fetching device type");
            Logger3.log("d", this.tag, "faile fetching device type");
            return false;
        } else if (this.deviceType == DeviceType.BT_DEVICE) {
            Logger3.log("d", this.tag, "is device connect " + (BluetoothAdapterHolder.enabled && BluetoothState.connected));
            return BluetoothAdapterHolder.enabled && BluetoothState.connected ? true :false;
        } else {
            return this.deviceType == DeviceType.AUDIO_DEVICE && this.audioReady && this.isHeadsetPlugged() ? true : false;
        }
    }

    public final boolean isHeadsetPlugged() {
        if (this.context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // Reads the sticky headset broadcast without registering a receiver
            Intent intent = this.context.registerReceiver(null, filter);
            int current_state = 0;
            int sound_ok = 0;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                current_state = extras.getInt("state");
                sound_ok = extras.getInt("microphone");
            }

            // Both extras must equal 1. Without a sticky broadcast they stay 0 and the result is
            // false.
            return sound_ok == 1 && current_state == 1;
        } else {
            return false;
        }
    }

    public boolean isDeviceConnected() {
        Logger2.debug(this.tag, "isDeviceConnected invoked");
        boolean result = this.checkConnection();
        Logger2.debug(this.tag, "isDeviceConnected invoked over");
        return result;
    }
}
