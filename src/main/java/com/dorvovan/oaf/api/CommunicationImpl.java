/*
 * Serves as the entry point that opens a transport, scans for and connects to a device, and lazily
 * hands out one handler per device feature. Requests are posted to the EventBus as events. Bus
 * events coming back (scan results, scan failures, connects and disconnects) are turned into calls
 * on the scanner and connect listeners saved by the latest startScanner and startConnect. open
 * must run first, because it sets the static connect type that startConnect, disConnect and close
 * branch on. On a connect event the terminal handler queries device info, and its callback records
 * the device type in the ConnSession singleton, reports the connection and then sets the device
 * clock.
 */
package com.dorvovan.oaf.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorvovan.common.LogUtils;
import com.dorvovan.libble.BleConnectMain;
import com.dorvovan.libbluetooth.SppConnectMain;
import com.dorvovan.libusb.UsbConnectMain;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.communication.OnDeviceScannerListener;
import com.dorvovan.oaf.api.communication.ScanFailEnum;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.printer.Printer;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.mpos.jni.MPOSJni;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import oaf.datahub.DatahubInit;

import org.scf4a.ConnSession;
import org.scf4a.Event;

/**
 * Definition in brief: communication method collect
 */
public class CommunicationImpl implements Communication
{

    //save the api interface instance
    private Display display = null;
    /**
     * Each handler field is created on first use by its getter and reused afterwards; close clears
     * most of them, so the next getter call builds a new instance.
     */
    private Terminal terminal = null;
    private CardReader cardReader = null;
    private ICCardHandler icCardHandler = null;
    private PinPad pinPad = null;
    private EmvHandler emvHandler = null;
    private Printer printer = null;
    private Storage storage = null;


    private Context context = null;

    private OnDeviceScannerListener scannerListener;
    private OnDeviceConnectListener connectListener;
    /**
     * Static, so it is shared by every instance and the latest open call decides the branch for
     * all of them; before any open it is null, which sends startConnect and disConnect down their
     * non-USB branches.
     */
    private static Event.ConnectType connectType;

    /**
     * Constructor
     */
    public CommunicationImpl()
    {
        LogUtils.debug("CommunicationImpl().");
        // Registration is needed for the onEventMainThread handlers below to be called; close
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * open oaf sdk communication module
     *
     * @param way     连接方式
     * @param context 上下文
     */
    @Override
    public void open(Event.ConnectType way, Context context)
    {
        LogUtils.debug("openSDK()--connectType:{}", way);
        // Assigning through this still writes the static field.
        this.connectType = way;
        this.context = context;
        // The return value is discarded; the call is made so the session singleton exists before
        // the transport is initialized.
        ConnSession.getInstance();
        DatahubInit.getInstance().setIs_api_library(true);
        // Only one transport is initialized per call, and any other connect type initializes none.
        if (way == Event.ConnectType.BLE)
        {
            BleConnectMain.getInstance().init(context);
        }
        else if (way == Event.ConnectType.SPP)
        {
            SppConnectMain.getInstance().init(context);
        }
        else if (way == Event.ConnectType.USB)
        {
            UsbConnectMain.getInstance().init(context);
        }
    }

    @Override
    public void startScanner(OnDeviceScannerListener listener)
    {
        LogUtils.debug("startScanner()");
        // The listener is kept until the next startScanner; stopScanner does not clear it, so
        // results that arrive late still reach it.
        scannerListener = listener;
        EventBus.getDefault().post(new Event.StartScanner());
    }

    @Override
    public void stopScanner()
    {
        LogUtils.debug("stopScanner()");
        EventBus.getDefault().post(new Event.StopScanner());
    }

    @Override
    public void startConnect(String macAddr, OnDeviceConnectListener listener)
    {
        LogUtils.debug("startConnect()-- macAddr:{}", macAddr);
        connectListener = listener;
        // For USB the address is not used; for other types it goes into the Connect event together
        // with the stored type.
        if (connectType == Event.ConnectType.USB)
        {
            EventBus.getDefault().post(new Event.UsbConnect());
        }
        else
        {
            EventBus.getDefault().post(new Event.Connect(macAddr, connectType, true, true));
        }
    }

    @Override
    public void disConnect(OnDeviceConnectListener listener)
    {
        LogUtils.debug("startDisConnect()");
        if (connectType == Event.ConnectType.USB)
        {
            EventBus.getDefault().post(new Event.UsbDisConnect());
        }
        else
        {
            EventBus.getDefault().post(new Event.DisConnect(connectType));
        }
    }

    @Override
    public boolean getConnectionStatus()
    {
        LogUtils.debug("getConnectionStatus()");
        // Reads state held by the session singleton rather than by this object, so it reflects
        // connections made through any instance.
        return ConnSession.getInstance().isConnected();
    }

    /**
     * close oaf sdk
     */
    @Override
    public void close()
    {
        LogUtils.debug("closeSDK()");
        // The disconnect is posted first, then the datahub and session are torn down, and only
        // after that the transport for the stored connect type.
        EventBus.getDefault().post(new Event.DisConnect(connectType));
        DatahubInit.getInstance().uninit();
        ConnSession.getInstance().uninit();

        if (connectType == Event.ConnectType.BLE)
        {
            BleConnectMain.getInstance().uninit();
        }
        else if (connectType == Event.ConnectType.SPP)
        {
            SppConnectMain.getInstance().unRegister();
        }
        else if (connectType == Event.ConnectType.USB)
        {
            UsbConnectMain.getInstance().unRegister();
        }
        // Unregistering last means a Disconnected event from the posted disconnect may still reach
        // this instance and its handlers; the handlers go with it.
        for (Object handler : new Object[]{display, terminal, cardReader, pinPad, emvHandler, storage})
        {
            if (handler != null && EventBus.getDefault().isRegistered(handler))
            {
                EventBus.getDefault().unregister(handler);
            }
        }
        // Nulling the fields makes the getters build and register fresh handlers if the SDK is
        // opened again.
        display = null; terminal = null; cardReader = null; pinPad = null; emvHandler = null; storage = null;
        unregisterEventBus();
    }

    /**
     * Guarded by isRegistered, so repeated close calls unregister only once.
     */
    private void unregisterEventBus()
    {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Callback function: real-time scanning back -- can be multiple
     *
     * @param backScanResult
     */
    public void onEventMainThread(Event.BackScanResult backScanResult)
    {
        LogUtils.debug("onReceive BackScanResult. deviceName,deviceAddr:{},{}", backScanResult.getDevice().getName(), backScanResult.getDevice().getAddress());
        LogUtils.debug("listener:{}", scannerListener);
        // A result without a device is reported as an internal scan error rather than ignored;
        // with no scanner listener, both cases are dropped.
        if (backScanResult.getDevice() != null && scannerListener != null)
        {
            scannerListener.onScannerResult(backScanResult.getDevice());
        }
        else if (scannerListener != null)
        {
            scannerListener.onScanFailed(ScanFailEnum.INTERNAL_ERROR);
        }
    }

    /**
     * Callback function: scanning failed
     *
     * @param scanFailed
     */
    public void onEventMainThread(Event.ScanFailed scanFailed)
    {
        LogUtils.debug("onReceive ScanFailed.");
        // Error codes 1 to 5 map one-to-one to ScanFailEnum values; any other code produces no
        // callback.
        switch (scanFailed.getErrorCode())
        {
            case 1:
                if (scannerListener != null)
                {
                    scannerListener.onScanFailed(ScanFailEnum.ALREADY_STARTED);
                }
                break;
            case 2:
                if (scannerListener != null)
                {
                    scannerListener.onScanFailed(ScanFailEnum.APPLICATION_REGISTRATION_FAILED);
                }
                break;
            case 3:
                if (scannerListener != null)
                {
                    scannerListener.onScanFailed(ScanFailEnum.INTERNAL_ERROR);
                }
                break;
            case 4:
                if (scannerListener != null)
                {
                    scannerListener.onScanFailed(ScanFailEnum.FEATURE_UNSUPPORTED);
                }
                break;
            case 5:
                if (scannerListener != null)
                {
                    scannerListener.onScanFailed(ScanFailEnum.OUT_OF_HARDWARE_RESOURCES);
                }
                break;

        }
    }

    /**
     * Event: Bluetooth attachment connection, reporting device information
     *
     * @param btConnected
     */
    public void onEventMainThread(Event.BTConnected btConnected)
    {
        LogUtils.debug("onReceive service connect and discovered");
        // Pauses the handling thread for 50 ms before the info request; the terminal field is
        // shared with getTerminal, so both use the same instance.
        SystemClock.sleep(50);
        if (terminal == null)
        {
            terminal = new TerminalImpl();
        }
        terminal.getTerminalInfo(terminalInfoListener);
    }

    /**
     * Runs when the terminal reports its info and completes the connect sequence: classify the
     * device, report the connection, then push the phone's current time.
     */
    OnGetTerminalInfoListener terminalInfoListener = new OnGetTerminalInfoListener()
    {

        //返回设备的信息，当接收到设备的信息
        @Override
        public void onGetTerminalInfo(TerminalInfoEntity terminalInfoEntity)
        {
            LogUtils.debug("communication--onReceiveTerminalInfo().");
            if (terminalInfoEntity != null)
            {
                try
                {
                    // A null firmware version makes toLowerCase throw, and the catch below then
                    // reports a disconnect instead of a connect.
                    String fmVersion = terminalInfoEntity.getFirmwareVersion().toLowerCase();
                    LogUtils.debug("firmwareVersion:{}", fmVersion);
                    if (!TextUtils.isEmpty(fmVersion))
                    {
                        Event.ConnectMachine machine = null;
                        // The checks run in order and use contains, so the first matching marker
                        // decides the machine; a version that matches none becomes OTHER.
                        if (fmVersion.contains("v9a") || fmVersion.contains("v9b") || fmVersion.contains("v9c") || fmVersion.contains("v98"))
                        {
                            machine = Event.ConnectMachine.K200;
                        }
                        else if (fmVersion.contains("v60"))
                        {
                            machine = Event.ConnectMachine.K100;
                            // For this type and the next one, the JNI singleton is obtained as
                            // part of the setup.
                            MPOSJni.getInstance();
                        }
                        else if (fmVersion.contains("v61"))
                        {
                            machine = Event.ConnectMachine.K100S;
                            MPOSJni.getInstance();
                        }
                        else if (fmVersion.contains("v32"))
                        {
                            machine = Event.ConnectMachine.N1C;
                        }
                        else
                        {
                            machine = Event.ConnectMachine.OTHER;
                        }
                        ConnSession.getInstance().setConnectMachine(machine);
                        // The machine code is the second and third characters; e.g. a version
                        // lowercased to "v60..." gives "60", so at least three characters are
                        // required.
                        ConnSession.getInstance().setMachineCode(fmVersion.substring(1, 3));
                        ConnSession.getInstance().setBluetoothType(terminalInfoEntity.getBluetoothType());
                        ConnSession.getInstance().setPbocType(terminalInfoEntity.getPbocType());
                        ConnSession.getInstance().setFirmwareDownType(terminalInfoEntity.getFirmwareDownType());
                        ConnSession.getInstance().setFirmwareDownSize(terminalInfoEntity.getFirmwareDownSize());
                    }

                    // An empty version skips the classification above, but the device is still
                    // reported as connected.
                    if (connectListener != null)
                    {
                        connectListener.onDeviceConnected();
                    }
                    if (terminal != null)
                    {
                        SystemClock.sleep(50);
                        // The pattern yields an 8-digit date and a 6-digit time joined by '-', and
                        // the split separates them into the two DateTimeEntity fields.
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        String date = dateformat.format(new Date());
                        String[] datas = date.split("-");
                        terminal.setTerminalTime(new DateTimeEntity(datas[0], datas[1]));
                    }
                }
                catch (NullPointerException e)
                {
                    // Any NullPointerException in the sequence, including one from the listener or
                    // terminal calls, is reported as a disconnect.
                    LogUtils.error(e.getMessage());
                    if (connectListener != null)
                    {
                        connectListener.onDeviceDisConnected();
                    }
                }
            }
        }

        // The battery and time callbacks belong to the listener interface and do nothing here.
        @Override
        public void onReceiveBatteryState(boolean isNormal)
        {

        }

        @Override
        public void onGetTerminalTime(DateTimeEntity dateTimeEntity)
        {

        }
    };

    /**
     * Event: disconnect
     *
     * @param disconnected
     */
    public void onEventMainThread(Event.Disconnected disconnected)
    {
        LogUtils.debug("onReceive service disconnect!");
        if (connectListener != null)
        {
            connectListener.onDeviceDisConnected();
        }
    }

    /**
     * Get Display object.
     *
     * @return Display
     */
    @Override
    public Display getDisplay()
    {
        // On the first call the handler is constructed and registers itself on the bus; later
        // calls return the same object.
        if (display == null)
        {
            display = new DisplayImpl();
        }
        return display;
    }

    /**
     * Get CardReader object.
     *
     * @return CardReader
     */
    @Override
    public CardReader getCardReader()
    {
        if (cardReader == null)
        {
            // Like the display, this registers on construction, so card replies can reach it as
            // soon as it exists.
            cardReader = new CardReaderImpl();
        }
        return cardReader;
    }

    /**
     * Get ICCardHandler object.
     *
     * @return ICCardHandler
     */
    @Override
    public ICCardHandler getICCard()
    {
        if (icCardHandler == null)
        {
            icCardHandler = new ICCardHandlerImpl();
        }
        return icCardHandler;
    }

    /**
     * Get PinPad object.
     *
     * @return PinPad
     */
    @Override
    public PinPad getPinPad()
    {
        if (pinPad == null)
        {
            pinPad = new PinPadImpl();
        }
        return pinPad;
    }

    /**
     * Get EmvHandler object.
     *
     * @return EmvHandler
     */
    @Override
    public EmvHandler getEmvHandler()
    {
        if (emvHandler == null)
        {
            emvHandler = new EmvHandlerImpl();
        }
        return emvHandler;
    }

    /**
     * Get Terminal object.
     *
     * @return Terminal
     */
    @Override
    public Terminal getTerminal()
    {
        if (terminal == null)
        {
            terminal = new TerminalImpl();
        }
        return terminal;
    }

    /**
     * Get Printer object.
     *
     * @return Printer
     */
    @Override
    public Printer getPrinter()
    {
        if (printer == null)
        {
            printer = new PrinterImpl();
        }
        return printer;
    }

    /**
     * Get Storage object.
     *
     * @return Storage
     */
    @Override
    public Storage getStorage()
    {
        if (storage == null)
        {
            storage = new StorageImpl();
        }
        return storage;
    }
}
