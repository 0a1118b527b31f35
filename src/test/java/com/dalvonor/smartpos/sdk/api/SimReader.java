package com.dalvonor.smartpos.sdk.api;

import android.content.Context;

import com.dalvonor.mpos.porting.CardInfo;
import com.dalvonor.mpos.porting.CardType;
import com.dalvonor.mpos.porting.ConnectDeviceListener;
import com.dalvonor.mpos.porting.DeviceController;
import com.dalvonor.mpos.porting.DeviceInfo;
import com.dalvonor.mpos.porting.InputPinListener;
import com.dalvonor.mpos.porting.KeyType;
import com.dalvonor.mpos.porting.MPOSException;
import com.dalvonor.mpos.porting.PinInfo;
import com.dalvonor.mpos.porting.PortingResCode;
import com.dalvonor.mpos.porting.ReadCardListener;

import java.util.EnumMap;
import java.util.Map;

/** Test card reader: a DeviceController that DeviceControllerService loads by class name. */
public class SimReader implements DeviceController {
    static final SimReader INSTANCE = new SimReader();

    final Map<KeyType, byte[]> keys = new EnumMap<KeyType, byte[]>(KeyType.class);
    String connectedMac;
    long lastAmount = -1;
    String cardNo = "6222021234567890123";

    public static DeviceController getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean init(Context context) {
        return true;
    }

    @Override
    public void connectDevice(String deviceAddress, ConnectDeviceListener listener) {
        connectedMac = deviceAddress;
        listener.connectSuccess();
    }

    @Override
    public boolean disconnectDevice() {
        connectedMac = null;
        return true;
    }

    @Override
    public void readCard(long txnAmt, int timeout, ReadCardListener listener) {
        lastAmount = txnAmt;
        CardInfo card = new CardInfo();
        card.cardNo = cardNo;
        card.cardType = CardType.MAGNETIC_CARD;
        card.track2Data = cardNo + "=25121010000000000";
        listener.onSuccess(card);
    }

    @Override
    public boolean loadKey(KeyType keyType, byte[] data, byte[] kcv) {
        keys.put(keyType, data);
        return connectedMac != null && data != null && data.length > 0;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        if (connectedMac == null) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.sn = "SIM0001";
        info.PID = "T-SIM";
        info.firmwareVer = "V1.0";
        return info;
    }

    @Override
    public void startInputPin(long txnAmt, int timeOut, String extInfo, InputPinListener listener) {
        if (!keys.containsKey(KeyType.PIN_KEY)) {
            listener.onError(new MPOSException("sim", PortingResCode.PORTING_1006));
            return;
        }
        PinInfo pin = new PinInfo();
        pin.pinBlock = new byte[]{0x06, 0x12, 0x34, 0x56, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        pin.pinLength = 6;
        listener.onSuccess(pin);
    }

    @Override
    public String calcMAC(String data) {
        return null;
    }

    @Override
    public boolean finish() {
        return true;
    }

    @Override
    public boolean cancelReadCard() {
        return true;
    }
}
