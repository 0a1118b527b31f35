/*
 * Declares the SDK's link to the device and its modules. The link is opened with a connect type
 * and a context. A listener then reports Bluetooth devices found by a scan, and another reports
 * that the device connected or disconnected. The status can be checked before the link is closed.
 * Getters return the display, card reader, IC card, PIN pad, EMV, terminal, printer and storage
 * handlers.
 */
package com.dorvovan.oaf.api.communication;

import android.content.Context;

import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.terminal.Terminal;

import org.scf4a.Event;

/**
 * The link to the device and the access to its modules.
 */
public interface Communication {
    void open(Event.ConnectType way, Context context);

    void startScanner(OnDeviceScannerListener listener);

    void stopScanner();

    void startConnect(String macAddr, OnDeviceConnectListener listener);

    /**
     * Disconnecting takes a listener as well, so its outcome is reported through
     * OnDeviceConnectListener.
     */
    void disConnect(OnDeviceConnectListener listener);

    boolean getConnectionStatus();

    void close();

    Display getDisplay();

    CardReader getCardReader();

    ICCardHandler getICCard();

    PinPad getPinPad();

    EmvHandler getEmvHandler();

    Terminal getTerminal();

    Printer getPrinter();

    Storage getStorage();
}
