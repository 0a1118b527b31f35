/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.Device): the connected reader,
 * answering through DeviceManager.ask.
 */
package com.newland.mtype;

import com.newland.me.DeviceManager;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.swiper.Swiper;

import java.util.Date;

public class Device {

    public DeviceInfo getDeviceInfo() {
        return (DeviceInfo) DeviceManager.ask("getDeviceInfo")[0];
    }

    /** Reader parameter tag, e.g. 0x9F01 the serial number. */
    public byte[] getDeviceParams(int tag) {
        return (byte[]) DeviceManager.ask(String.format("getDeviceParams:%04X", tag))[0];
    }

    public void setDeviceParams(int tag, byte[] value) {
        DeviceManager.ask(String.format("setDeviceParams:%04X", tag), value);
    }

    /** Stops what the reader is doing. */
    public void reset() {
        DeviceManager.ask("reset");
    }

    public void setDeviceDate(Date date) {
        DeviceManager.ask("setDeviceDate", date);
    }

    public Module getStandardModule(ModuleType type) {
        switch (type) {
            case COMMON_CARDREADER:
                return new CardReader();
            case COMMON_SWIPER:
                return new Swiper();
            case COMMON_PININPUT:
                return new PinInput();
            case COMMON_EMV:
                return new EmvModule();
            case COMMON_QPBOC:
                return new QPBOCModule();
            case COMMON_PRINTER:
                return new Printer();
            case COMMON_LCD:
                return new LCD();
            default:
                return null;
        }
    }
}
