/*
 * Manages one Bluetooth card-reader session and turns the reader's replies into listener
 * callbacks. A caller gets the singleton, attaches a BlxBluelistener, registers the broadcast
 * receivers, scans, and connects by address. Connecting runs on background threads: it pairs first
 * when needed, wraps the socket in a TradeCommand, and checks the reader's COS version before
 * reporting success. Commands such as key import, MAC and trades pass through deviceAvi, which
 * sets a busy flag that the TradeCommand callbacks clear. The Bluetooth receivers and these
 * callbacks share the session fields (my_device, my_socket, tradeCommand) and tear them down on
 * disconnect or adapter power-off, while card data is rebuilt into a JSONObject for
 * onDidPurchaseDone.
 */
package com.torbezo.blxswipersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements BlxTradeCommandListener so that the TradeCommand created in connect2Device reports
 * every reader reply back to this singleton.
 */
public class BlxBlueAndCardManage implements BlxTradeCommandListener {

    private static final String TAG = BlxBlueAndCardManage.class.getSimpleName();

    /**
     * Null on a phone with no Bluetooth hardware; phoneHasBT reports this case.
     */
    private BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private Set<BluetoothDevice> BondedDevices = null;

    /**
     * Devices found during a scan, each a map with keys name and identifier (the address).
     * startScan clears it, and myScanReceiver checks it by address to skip duplicates.
     */
    private ArrayList<Map<String, String>> btDevicesList = new ArrayList<Map<String, String>>();

    /**
     * Session state: the target device and its RFCOMM socket. The ACL-disconnect and adapter-off
     * receivers clear both, and connect2Device may replace my_socket with its channel-1 fallback.
     */
    BluetoothDevice my_device = null;
    BluetoothSocket my_socket = null;
    /**
     * Address of the last connectDevice call, reused when connect2Device retries after unpairing.
     */
    private String addressStr = null;

    private BlxBluelistener mListener;

    private Context myContext;

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when ConnectThread opens the first
     * socket.
     */
    private static UUID my_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Non-null once a socket has connected and been wrapped. Most checks in this class use it as
     * the "session exists" marker rather than asking the socket.
     */
    TradeCommand tradeCommand = null;

    /**
     * Set only when disconnectDevice closes the socket. This lets the ACL-disconnect receiver tell
     * a host-side close from a drop by the reader, and it is reset after each disconnect is
     * handled.
     */
    private boolean deviceDisconnectd_flag = false;

    /**
     * Busy flag. deviceAvi sets it before a command; the response callbacks, disconnectDevice and
     * the ACL-disconnect receiver clear it.
     */
    private boolean isOperating = false;

    private static BlxBlueAndCardManage instanceManager;

    /**
     * Chosen on each getMacValue call. True sends the onDidGetMac bytes to onGetCalcuMacRes; false
     * reads them as a check status.
     */
    private boolean isCalOrCheckMac;

    /**
     * Terminal number written into the ksn field of every purchase result; filled by
     * onDidGetSerialNumber or onDidGetSerialNumberInner.
     */
    private String mTermNo = "";

    private boolean m_cancel_flag = false;

    /**
     * True when the last reported card type was BLX_SWIPER_CARD_TYPE_FJ; IC results then carry
     * isIC 3 instead of 2.
     */
    private boolean mIsFJ = false;

    /**
     * Character that replaceChar puts in place of F; setPaddingChar only accepts a hex digit.
     */
    private char paddingChar = 0x00;

    /**
     * Name prefix a found device must have for myScanReceiver to keep it.
     */
    private String btNameHeader = "";

    public void setBtNameHeader(String btNameHeader) {
        this.btNameHeader = btNameHeader;
    }

    public String getBtNameHeader() {
        return btNameHeader;
    }

    /**
     * Returns false and keeps the old value unless the char is 0-9, a-f or A-F. For example, 'g'
     * is rejected and '0' is stored.
     */
    public boolean setPaddingChar(char paddingChar) {
        boolean isSuc = false;
        if (paddingChar >= '0' && paddingChar <= '9') {
            isSuc = true;
        }

        if (paddingChar >= 'a' && paddingChar <= 'f') {
            isSuc = true;
        }

        if (paddingChar >= 'A' && paddingChar <= 'F') {
            isSuc = true;
        }

        if (isSuc == false) {
            return false;
        }
        this.paddingChar = paddingChar;

        return true;
    }

    private BlxBlueAndCardManage() {
    }

    /**
     * Lazily creates the instance with double-checked locking; the private constructor makes this
     * the only way to get one. connect2Device registers this same instance as the TradeCommand
     * listener.
     */
    public static BlxBlueAndCardManage getInstanceManager() {
        if (instanceManager == null) {
            synchronized (BlxBlueAndCardManage.class) {
                if (instanceManager == null) {
                    instanceManager = new BlxBlueAndCardManage();
                }
            }
        }
        return instanceManager;
    }

    /**
     * Only one listener is kept, and a later call replaces it. Set it before connecting, because
     * connectDevice and ConnectThread call it without a null check.
     */
    public void addInterfaceManager(BlxBluelistener BlueListener) {
        mListener = BlueListener;
    }

    public boolean phoneHasBT() {
        return myBluetoothAdapter != null;
    }

    public boolean btIsOpen() {
        return (phoneHasBT() && myBluetoothAdapter.isEnabled()) ? true
                : false;
    }

    /**
     * Only asks the user to enable Bluetooth through the system dialog; the outcome arrives later
     * through btStateChanged. The context must be able to start an activity.
     */
    public void openBT(Context context) {
        if (phoneHasBT() && !btIsOpen()) {
            Intent openBTInten = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(openBTInten);
        }
    }

    /**
     * Disconnects the session first so the socket is closed before the adapter goes down.
     * disable() turns Bluetooth off without asking the user.
     */
    public void closeBT() {
        if (btIsOpen()) {
            disconnectDevice();
            myBluetoothAdapter.disable();
        }
    }

    /**
     * Must run before scanning or connecting, and before unRegisterBroadcastReceiver, which uses
     * the context stored here. ACTION_STATE_CHANGED and ACTION_BOND_STATE_CHANGED are each
     * delivered to two receivers, but myScanReceiver only acts on ACTION_FOUND.
     */
    public void registerBroadcastReceiver(Context context) {

        myContext = context;

        IntentFilter myScanFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        myScanFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        myScanFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        myScanFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        myContext.registerReceiver(myScanReceiver, myScanFilter);

        IntentFilter myPairedFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        myPairedFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        myContext.registerReceiver(myPairedReceiver, myPairedFilter);

        IntentFilter counterActionFilter = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED);
        myContext.registerReceiver(bluetooth_DisconnectReceiver,
                counterActionFilter);


        IntentFilter btStateFilter = new IntentFilter();
        btStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        myContext.registerReceiver(btStateChanged, btStateFilter);
    }

    /**
     * Stops discovery and removes all four receivers. It expects registerBroadcastReceiver to have
     * run on this instance, since it uses myContext.
     */
    public void unRegisterBroadcastReceiver() {
        myBluetoothAdapter.cancelDiscovery();
        myContext.unregisterReceiver(myScanReceiver);
        myContext.unregisterReceiver(myPairedReceiver);
        myContext.unregisterReceiver(bluetooth_DisconnectReceiver);
        myContext.unregisterReceiver(btStateChanged);
    }

    /**
     * Reports adapter on/off to the listener and clears the session when the adapter turns off.
     */
    private BroadcastReceiver btStateChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "btStateChanged");
            // Stays 0 for the turning-on and turning-off states, which are only logged and never
            // reported.
            int code = 0;
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            code = BlxConstants.RESULT_BT_CLOSE;
                            Log.d("onReceive", "STATE_OFF");
                            // On adapter off, disconnectDevice closes any socket, and then the
                            // session fields are cleared here, so a later connectDevice sees no
                            // session and starts fresh.
                            disconnectDevice();
                            tradeCommand = null;
                            deviceDisconnectd_flag = false;
                            my_device = null;
                            my_socket = null;
                            break;
                        case BluetoothAdapter.STATE_ON:
                            code = BlxConstants.RESULT_BT_OPEN;
                            Log.d("onReceive", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d("onReceive", "STATE_TURNING_OFF");
                            break;

                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d("onReceive", "STATE_TURNING_ON");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            LogUtils.d(TAG, "线程：" + Thread.currentThread().getId());
            // Only the final on/off states are reported to the listener
            if (BlxConstants.RESULT_BT_OPEN == code
                    || BlxConstants.RESULT_BT_CLOSE == code) {
                // The listener is called on a new thread rather than the receiver's thread.
                // setResCode hands the code to the anonymous Runnable before start.
                new Thread(new Runnable() {
                    private int resCode;

                    public void run() {
                        if (mListener != null) {
                            mListener.onGetBtState(resCode);
                        }
                    }

                    public Runnable setResCode(int code) {
                        this.resCode = code;
                        return this;
                    }
                }.setResCode(code)).start();
            }
        }
    };


    private void getBondedDv() {
        LogUtils.logFunc(TAG);
        BondedDevices = myBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : BondedDevices) {
            String devName = device.getName() == null ? "" : device.getName();
            String devAddress = device.getAddress();
            HashMap<String, String> devInfo = new HashMap<String, String>();
            devInfo.put("name", devName);
            devInfo.put("identifier", devAddress);
            btDevicesList.add(devInfo);
        }
    }

    /**
     * Unpairs every device bonded to the phone, not only readers, through the hidden removeBond
     * method.
     */
    public void removeBondedDev() {
        LogUtils.logFunc(TAG);

        BondedDevices = myBluetoothAdapter.getBondedDevices();

        Log.d(TAG, "removeBondedDev: count == " + BondedDevices.size());

        for (BluetoothDevice device : BondedDevices) {
            Log.d(TAG, "removeBondedDev: 删除 " + device.getAddress());
            unpairDevice(device);
        }
    }


    /**
     * Clears earlier results, re-adds the current device (if any) and reports it at once, then
     * restarts discovery. Because that device is already in the list, a later ACTION_FOUND for it
     * counts as a duplicate. New results arrive through myScanReceiver.
     */
    public void startScan() {
        Log.d(TAG, "开始扫描");
        if (!btDevicesList.isEmpty()) {
            btDevicesList.clear();
        }

        if (my_device != null) {
            String devName = my_device.getName();
            String devAddress = my_device.getAddress();
            HashMap<String, String> devInfo = new HashMap<String, String>();
            devInfo.put("name", devName);
            devInfo.put("identifier", devAddress);
            btDevicesList.add(devInfo);
            if (mListener != null) {
                mListener.onFindDevice(devInfo);
            }
        }

        // Cancelling before startDiscovery restarts a scan that is already running instead of
        // leaving it as it was.
        if (myBluetoothAdapter.isDiscovering()) {
            myBluetoothAdapter.cancelDiscovery();
        }
        myBluetoothAdapter.startDiscovery();
    }

    /**
     * Acts only on ACTION_FOUND; the other actions in its filter fall through with no effect.
     */
    private final BroadcastReceiver myScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                HashMap<String, String> devInfo;
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A null name becomes empty, and that empty name still has to pass the prefix test
                // below.
                String devName = device.getName() == null ? "" : device
                        .getName();
                String devAddress = device.getAddress();

                if (!devName.startsWith(btNameHeader)) {
                    return;
                }

                // Linear search by address, so each device is reported at most once per scan.
                boolean isAviDev = false;
                for (Map<String, String> map : btDevicesList) {
                    if (map.get("identifier").compareTo(devAddress) == 0) {
                        isAviDev = true;
                        break;
                    }
                }

                if (!isAviDev) {
                    LogUtils.d(TAG, "保存新设备 ：" + devName + "---" + devAddress);
                    devInfo = new HashMap<String, String>();
                    devInfo.put("name", devName);
                    devInfo.put("identifier", devAddress);
                    btDevicesList.add(devInfo);
                    if (mListener != null) {
                        mListener.onFindDevice(devInfo);
                    }
                }
            }
        }
    };

    /**
     * Leaves the result list as it is; only the next startScan clears it.
     */
    public void stopScan() {
        LogUtils.logFunc(TAG);
        if (myBluetoothAdapter.isDiscovering()) {
            myBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Returns name and address only when a socket is connected and the reader's COS version is not
     * 0x40. In every other case it returns null, never an empty map.
     */
    public Map<String, String> getCurrentDevices() {

        LogUtils.logFunc(TAG);
        Map<String, String> currentDvMap = new HashMap<String, String>();

        if (my_device != null && my_socket != null && my_socket.isConnected()) {
            // Relies on tradeCommand being set whenever my_socket is connected; connect2Device
            // creates it right after a successful connect.
            if (tradeCommand.getCurrentCosVersion() != 0x40) {

                Log.d(TAG, "当前设备信息" + my_device.getName() + "----" + my_device.getAddress());
                currentDvMap.put("name", my_device.getName());
                currentDvMap.put("identifier", my_device.getAddress());
            } else {
                return null;
            }
        }

        if (currentDvMap.isEmpty()) {
            currentDvMap = null;
        }

        return currentDvMap;
    }


    /**
     * Closes the socket only. bluetooth_DisconnectReceiver clears the session fields once the ACL
     * link drops, and uses deviceDisconnectd_flag to report the drop as host-initiated.
     * isOperating is cleared even when nothing was connected.
     */
    public void disconnectDevice() {
        LogUtils.logFunc(TAG);
        if (tradeCommand != null && my_socket != null) {
            LogUtils.i(TAG, "开始断开蓝牙");
            try {
                my_socket.close();
                // The flag is set only after close succeeds; a failed close reports
                // ERROR_DISCONNECT_FAILED instead.
                deviceDisconnectd_flag = true;
            } catch (IOException e) {
                if (mListener != null) {
                    mListener.onGetDisconnectedRes(BlxConstants.ERROR_DISCONNECT_FAILED);
                }
                e.printStackTrace();
            }
        }
        isOperating = false;
    }

    /**
     * Starts pairing through the hidden createBond method when the device has no bond. The outcome
     * arrives asynchronously at myPairedReceiver, which starts ConnectThread on BOND_BONDED.
     */
    private void bonding2Device(String address) {
        Log.e("TAG", "start  bonding2Device");
        if (address != null) {

            my_device = myBluetoothAdapter.getRemoteDevice(address);
            try {
                if (my_device.getBondState() == BluetoothDevice.BOND_NONE) {
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    Log.d("TAG", "开始配对");
                    createBondMethod.invoke(my_device);
                }
            } catch (Exception e) {
                Log.e("TAG", "配对失败");
                e.printStackTrace();
            }
            Log.d("TAG", "配对函数DONE");
        }
    }

    /**
     * Does socket setup off the caller's thread. If a session already exists it reports
     * ERROR_DEVICE_ADDRESS_NULL; otherwise it creates the RFCOMM socket and passes it to
     * connect2Device, which starts another thread.
     */
    private class ConnectThread extends Thread {

        private int time_out = 0;

        public ConnectThread(int timeout) {
            time_out = timeout;
        }

        @Override
        public void run() {
            Log.e("Connect", "Connect Thread ");
            if (tradeCommand != null) {
                mListener.onGetConnectedRes(BlxConstants.ERROR_DEVICE_ADDRESS_NULL);
                Log.e("Connect", "Connect Thread,tradeCommand!=null ");
            } else {
                try {
                    // A failure here is only printed; connect2Device runs only if my_socket is
                    // non-null afterwards.
                    my_socket = my_device.createRfcommSocketToServiceRecord(my_UUID);

                } catch (Exception ioerro) {
                    ioerro.printStackTrace();
                }

                if (my_socket != null) {
                    connect2Device(time_out);
                }
            }
        }
    }

    /**
     * Entry point for connecting; results come back through onGetConnectedRes. A bonded device
     * goes straight to ConnectThread, and an unbonded one is paired first, then connected from
     * myPairedReceiver using s_timeout. A device still bonding is only logged, and its bond event
     * later triggers the connect.
     */
    public void connectDevice(String address, int timeout) {
        LogUtils.logFunc(TAG);
        addressStr = address;
        // A null address is reported only when a session already exists; with no session the call
        // does nothing.
        if (address == null) {
            if (tradeCommand != null) {
                mListener.onGetConnectedRes(BlxConstants.ERROR_DEVICE_ADDRESS_NULL);
            }
        } else {
            // Saved for the connect that myPairedReceiver starts after pairing.
            s_timeout = timeout;
            // Discovery is stopped before connecting, and connect2Device stops it again just
            // before connect().
            myBluetoothAdapter.cancelDiscovery();

            // If a session is already present, a connected socket is reported as
            // ERROR_CONNECTED_DEVICE and nothing else happens.
            if (tradeCommand != null) {
                if (my_socket.isConnected()) {
                    mListener.onGetConnectedRes(BlxConstants.ERROR_CONNECTED_DEVICE);
                }

            } else {
                my_device = myBluetoothAdapter.getRemoteDevice(address);
                addressStr = address;
                if (my_device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    LogUtils.i(TAG, "设备已配对开启连接线程");
                    ConnectThread mConnectThread = new ConnectThread(timeout);
                    mConnectThread.start();
                } else if (my_device.getBondState() == BluetoothDevice.BOND_NONE) {
                    LogUtils.e(TAG, "设备未配对,开始配对");
                    bonding2Device(address);
                } else if (my_device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    LogUtils.i(TAG, "设备正在配对");
                } else {
                    LogUtils.e(TAG, "设备状态错误");
                }
            }
        }
    }

    /**
     * Timeout from the latest connectDevice call with a non-null address; myPairedReceiver reads
     * it.
     */
    int s_timeout;

    /**
     * Connects on a new thread, first with the socket from ConnectThread. On IOException it
     * retries once with a socket on RFCOMM channel 1. If that also fails, it unpairs the device,
     * waits two seconds, calls connectDevice again with timeout 30 (which pairs again if the bond
     * is gone), and reports ERROR_CONNECT_FAILED for this attempt. On success it creates
     * TradeCommand and asks for the COS version.
     */
    private void connect2Device(int timeout) {
        new Thread(new Runnable() {
            public void run() {
                boolean success = false;
                try {
                    myBluetoothAdapter.cancelDiscovery();
                    Log.d("connect2Device", "第一次连接");
                    my_socket.connect();
                    success = true;
                } catch (IOException e) {
                    try {
                        Log.d("connect2Device", "第二次连接");
                        // Fall back to RFCOMM channel 1 through the hidden createRfcommSocket
                        my_socket = (BluetoothSocket) my_device.getClass()
                                .getMethod("createRfcommSocket", int.class)
                                .invoke(my_device, 1);

                        my_socket.connect();

                        success = true;
                    } catch (Exception e1) {
                        Log.d("connect2Device", "取消配对");
                        // success stays false on this path, so the failure below is reported after
                        // the retry has already been started.
                        unpairDevice(my_device);
                        SystemClock.sleep(2000);
                        connectDevice(addressStr, 30);
                        try {
                            my_socket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            success = false;
                        }
                    }
                    e.printStackTrace();
                }

                if (!success) {
                    if (mListener != null) {
                        Log.e("connect2Device", "设备连接失败");
                        mListener.onGetConnectedRes(BlxConstants.ERROR_CONNECT_FAILED);
                    }
                } else {
                    // The singleton is the listener, so all reader replies reach the callbacks in
                    // this class.
                    tradeCommand = new TradeCommand(my_socket);
                    tradeCommand.setListener(getInstanceManager());
                    if (tradeCommand != null) {
                        LogUtils.d(TAG, "CHECK COS");

                        // The connection is not reported yet; onDidGetCosVersion decides success
                        // or failure from the reply.
                        tradeCommand.checkCosVersion();
                    } else {
                        Log.e(TAG, "创建实例对象失败");
                        if (mListener != null) {
                            mListener.onGetConnectedRes(BlxConstants.ERROR_CONNECT_FAILED);
                        }
                    }
                }
            }

        }).start();
    }

    /**
     * Handles key-import and general command replies. Code 36864 (0x9000) means success: keyIndex
     * 1 maps it to BLX_IMPORT_MAIN_KEY_SUCCESS, 2 maps it to BLX_IMPORT_WORK_KEY_SUCCESS, and any
     * other index passes 36864 through unchanged. Every other code goes to onDidError unchanged,
     * including ERROR_TIME_OUT, which is only logged.
     */
    @Override
    public void onDidResponse(int code, int keyIndex) {
        LogUtils.i(TAG, "onDidResponse : " + String.format("%04x", code));
        isOperating = false;
        if (36864 == code) {
            if (1 == keyIndex) {
                code = BlxConstants.BLX_IMPORT_MAIN_KEY_SUCCESS;
            } else if (2 == keyIndex) {
                code = BlxConstants.BLX_IMPORT_WORK_KEY_SUCCESS;
            }

            if (mListener != null) {
                mListener.onDidResponse(code);
            }
        } else {

            if (code == BlxConstants.ERROR_TIME_OUT) {
                code = BlxConstants.ERROR_TIME_OUT;
                Log.d(TAG, "onDid 上位机超时");
            }
            if (mListener != null) {
                mListener.onDidError(code);
            }

        }
    }

    /**
     * Reports the card type detected during a trade and records whether it is FJ for the later IC
     * result. isOperating stays set, so the trade keeps blocking other commands until a later
     * callback clears it. The listener is called on a new thread.
     */
    @Override
    public void onDidProcessIc(int state) {
        LogUtils.logFunc(TAG);

        if (state == BlxConstants.BLX_SWIPER_CARD_TYPE_FJ) {
            mIsFJ = true;
        } else if (state == BlxConstants.BLX_SWIPER_CARD_TYPE_IC
                || state == BlxConstants.BLX_SWIPER_CARD_TYPE_MC) {
            mIsFJ = false;
        }

        final int code = state;

        new Thread(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onDidResponse(code);
                }
            }
        }).start();
    }

    /**
     * Turns the MAC reply into uppercase hex text, two digits per byte. In check mode the text is
     * parsed as one int and compared with 36864: bytes {0x90, 0x00} give "9000", which parses to
     * 36864 and reports RESULT_CHECKMAC_SUCCESS. The parse only fits up to eight hex digits whose
     * first digit is below 8. In calculate mode the raw bytes go to onGetCalcuMacRes.
     */
    @Override
    public void onDidGetMac(byte[] data) {
        LogUtils.logFunc(TAG);
        isOperating = false;
        String calcuMAC = "";
        for (int i = 0; i < data.length; i++) {

            String hax = Integer.toHexString(0xFF & data[i]);
            if (hax.length() == 1) {
                hax = "0" + hax;
            }
            calcuMAC += hax.toUpperCase();

        }

        if (mListener != null) {
            if (!isCalOrCheckMac) {
                int macValue = Integer.valueOf(calcuMAC, 16).intValue();
                if (macValue == 36864) {
                    mListener.onDidCheckMacRes(BlxConstants.RESULT_CHECKMAC_SUCCESS);
                } else {
                    mListener.onDidCheckMacRes(BlxConstants.ERROR_CHECKMAC_FAILED);
                }
            } else {
                mListener.onGetCalcuMacRes(data);
            }

        }
    }

    /**
     * Handles contact (type 1) and magnetic (type 0) trade data; other types, or a missing
     * listener, produce no result. For type 1 the response must contain 5A, and that value is cut
     * at its first F after index 0: "0008622202F1" becomes "0008622202". A value that starts with
     * F is left as it is.
     */
    @Override
    public void onDidSwiper(Map response, int type) {
        LogUtils.logFunc(TAG);
        isOperating = false;


        Map<String, String> cardMap = response;
        String crdno = cardMap.get("5A");
        if (1 == type && crdno.indexOf('F') > 0) {
            crdno = crdno.substring(0, crdno.indexOf('F'));
            cardMap.put("5A", crdno);
        }

        if (mListener != null) {
            if (1 == type) {
                swiperIcDoneConsume(cardMap);
            } else if (type == 0) {
                swiperMcDoneConsume(cardMap);
            }
        }
    }

    /**
     * Builds the magnetic-stripe result. Each tag value has its first four characters dropped, and
     * the card number is then cut at its first F after index 0. isIC is 1 and cardSequence is
     * fixed to FF.
     */
    private void swiperMcDoneConsume(Map<String, String> card) {
        String cardNum = "", period = "", track2 = "", track3 = "",
                name = "", password = "", servceCode = "";

        if (card.get("F3") != null) {
            cardNum = card.get("F3").substring(4);
        }
        if (cardNum.indexOf('F') > 0) {
            cardNum = cardNum.substring(0, cardNum.indexOf('F'));
        }
        if (card.get("F402") != null) {
            period = card.get("F402").substring(4);
        }
        if (card.get("F7") != null) {
            track2 = card.get("F7").substring(4);
        }
        if (card.get("F8") != null) {
            track3 = card.get("F8").substring(4);
        }
        if (card.get("F2") != null) {
            servceCode = card.get("F2").substring(4);
        }
        if (card.get("FA") != null) {
            password = card.get("FA").substring(4);
        }
        if (card.get("FC") != null) {
            name = card.get("FC").substring(4);
        }


        JSONObject swiperData = new JSONObject();
        try {
            swiperData.put("isIC", 1);
            swiperData.put("ksn", mTermNo);
            swiperData.put("track2", track2);
            swiperData.put("track3", track3);
            // randomNum carries the F2 value.
            swiperData.put("randomNum", servceCode);
            swiperData.put("cardNum", cardNum);
            swiperData.put("validDate", period);
            swiperData.put("cardSequence", "FF");
            // cardHolderName is added only together with a PIN block, so a result without a PIN
            // carries no holder name.
            if(password.length()!=0){
                swiperData.put("pinBlock", password);
                swiperData.put("cardHolderName", name);
            }
            if (password.length() != 0) {
                swiperData.put("pinBlock", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.onDidPurchaseDone(swiperData);
        }
        LogUtils.i(TAG, ">>> 磁条卡交易完成");
    }

    /**
     * Keeps the first four characters and replaces every F after them with paddingChar. For
     * example, with '0', "1234ABFF" becomes "1234AB00", while an F inside the first four
     * characters stays.
     */
    public String replaceChar(String str, String tag) {
        String subAStr = str.substring(4);
        String prefixAStr = str.substring(0, 4);
        subAStr = subAStr.replace('F', paddingChar);
        return prefixAStr + subAStr;
    }


    /**
     * Builds the contact or FJ result. 5F24 and 5F34 lose six leading characters and the other
     * tags lose four. isIC is 3 when onDidProcessIc last saw an FJ card, otherwise 2.
     */
    private void swiperIcDoneConsume(Map<String, String> card) {
        LogUtils.logFunc(TAG);
        String cardNum = "", period = "", track2 = "",
                cardSequence = "", servceCode = "", iccData = "", password = "";

        cardNum = card.get("5A").substring(4);

        if (cardNum.indexOf("F") > 0) {
            cardNum = cardNum.substring(0, cardNum.indexOf("F"));
        }
        if (card.get("5F24") != null) {
            period = card.get("5F24").substring(6);
        }
        if (card.get("57") != null) {
            track2 = card.get("57").substring(4);
        }

        if (card.get("99") != null) {
            password = card.get("99").substring(4);
        }

        if (card.get("5F34") != null) {
            cardSequence = card.get("5F34").substring(6);
        }
        if (card.get("59") != null) {
            servceCode = card.get("59").substring(4);
        }

        // Joins 20 tag values in a fixed order with no separators, so whoever reads icData must
        // split it by that order and the tags' own lengths.
        iccData = card.get("9F26") + card.get("9F27") + card.get("9F10")
                + card.get("9F37") + card.get("9F36") + card.get("95")
                + card.get("9A") + card.get("9C") + card.get("9F02")
                + card.get("5F2A") + card.get("82") + card.get("9F1A")
                + card.get("9F03") + card.get("9F33") + card.get("9F34")
                + card.get("9F35") + card.get("9F1E") + card.get("84")
                + card.get("9F09") + card.get("9F41");

        JSONObject swiperData = new JSONObject();
        try {
            if (!mIsFJ) {
                swiperData.put("isIC", 2);
            } else {
                swiperData.put("isIC", 3);
            }
            swiperData.put("ksn", mTermNo);
            swiperData.put("track2", track2);
            swiperData.put("randomNum", servceCode);
            swiperData.put("cardNum", cardNum);
            swiperData.put("validDate", period);
            swiperData.put("icData", iccData);
            swiperData.put("cardSequence", cardSequence);
            if(password.length()!=0){
                swiperData.put("pinBlock", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.onDidPurchaseDone(swiperData);
        }
        LogUtils.i(TAG, ">>> IC 卡交易完成");
    }

    /**
     * The first byte is the length of the info that follows. It is read as a signed byte, so it
     * must be 0 to 127, and data must hold at least 1 + length bytes. For example, {3, a, b, c, d}
     * yields {a, b, c}.
     */
    @Override
    public void onDidGetDeviceInfo(byte[] data) {
        isOperating = false;


        // First byte holds the length of the terminal info that follows
        byte terlen = data[0];
        byte[] terminalInfo = new byte[terlen];

        System.arraycopy(data, 1, terminalInfo, 0, terlen);

        if (mListener != null) {
            mListener.onDidGetTerminalInfo(terminalInfo);
        }
    }

    /**
     * Stores the serial number as the ksn for later results. The bytes go to hex text and back,
     * which gives the same bytes, and these are then read as ASCII: {0x31, 0x32} becomes "3132",
     * then {0x31, 0x32}, then "12". An encoding error keeps the old mTermNo.
     */
    @Override
    public void onDidGetSerialNumber(byte[] data) {
        LogUtils.logFunc(TAG);
        String termNo = "";
        for (int i = 0; i < data.length; i++) {

            String hax = Integer.toHexString(0xFF & data[i]);
            if (hax.length() == 1) {
                hax = "0" + hax;
            }
            termNo += hax.toUpperCase();

        }
        byte[] serialNumArray = new byte[termNo.length() / 2];

        for (int i = 0; i < serialNumArray.length; i++) {

            try {
                serialNumArray[i] = (byte) (Integer.parseInt(
                        termNo.substring(i * 2, i * 2 + 2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            mTermNo = new String(serialNumArray, "ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }

        isOperating = false;
    }

    /**
     * Stores a terminal number that already arrives as text.
     */
    @Override
    public void onDidGetSerialNumberInner(String data) {
        LogUtils.logFunc(TAG);
        mTermNo = data;
    }

    /**
     * Final cancel outcome from the reader; clears the busy flag so new commands are accepted
     * again.
     */
    @Override
    public void onDidCanelSwiper(boolean isCancelSuccess) {
        Log.d(TAG, "onDidCanelSwiper: " + isCancelSuccess);
        if (mListener != null) {
            mListener.onDidCancelSwiper(isCancelSuccess);
        }
        isOperating = false;
        m_cancel_flag = true;
    }

    /**
     * Gate for every command method except cancelSwiper. With no session it reports
     * ERROR_DEVICE_DIS; while a command is pending it reports ERROR_DEVICE_BUSY; otherwise it
     * marks the reader busy and returns true. Only response callbacks or disconnects clear the
     * flag, so a reply that never arrives leaves the reader busy.
     */
    private boolean deviceAvi() {
        boolean isAvi = false;
        if (tradeCommand == null) {
            Log.e("deviceAvi", "设备未连接");
            if (mListener != null) {
                Log.e("deviceAvi", "设备未连接");
                mListener.onDidError(BlxConstants.ERROR_DEVICE_DIS);
            }
        } else {
            Log.e("deviceAvi", "设备连接正常");
            if (isOperating) {
                Log.e("deviceAvi", "设备忙");
                if (mListener != null) {
                    Log.e("deviceAvi", "设备忙");
                    mListener.onDidError(BlxConstants.ERROR_DEVICE_BUSY);
                }
            } else {
                Log.e("deviceAvi", "设备可用");
                isOperating = true;
                isAvi = true;
            }
        }
        return isAvi;
    }

    public void importMainKey(String mainkey) {
        LogUtils.logFunc(TAG);
        if (deviceAvi()) {
            tradeCommand.ImportMainKey(mainkey);
        }
    }

    public void importWorkKeyChiper(String pinkey, String megkey, String mackey) {
        if (deviceAvi()) {
            tradeCommand.ImportWorkingKeyChiper(pinkey, megkey,
                    mackey);
        }
    }

    public void getMacValue(String data, boolean whichMode) {
        if (deviceAvi()) {
            // The mode is stored before sending so onDidGetMac knows how to read the reply.
            isCalOrCheckMac = whichMode;
            // The length is cast to short, so data longer than 32767 characters wraps to a
            // negative length.
            tradeCommand.Cal8583Mac(data, (short) data.length(), whichMode);
        }
    }

    public void getTerminalInfo() {
        LogUtils.logFunc(TAG);
        if (deviceAvi()) {
            tradeCommand.getDeviceInfo();
        }
    }

    /**
     * The amount is sent as 12 digits in minor units: 12.5 becomes 1250.0 and then "000000001250".
     * %.0f rounds to the nearest whole unit.
     */
    public void startSwiper(double price, String date, boolean bCommand, boolean isSwiper) {
        LogUtils.logFunc(TAG);
        if (deviceAvi()) {
            Log.d("Swiper", "设备正常");
            String money = String.format("%012.0f", price * 100);
            tradeCommand.startTrade(money, date, bCommand, isSwiper);
        }
    }

    @Deprecated
    private void getSerialNumber() {

        if (deviceAvi()) {
            tradeCommand.getTermNo();
        }
    }

    /**
     * Skips deviceAvi, so it works while a trade holds the busy flag. It returns false when there
     * is no session or TradeCommand refuses, and then reports onDidCancelSwiper(false) at once. A
     * later onDidCanelSwiper callback clears the busy flag.
     */
    public boolean cancelSwiper() {
        LogUtils.logFunc(TAG);
        boolean isCancelwSuccess = false;
        if (tradeCommand != null) {
            isCancelwSuccess = true;
        }

        if (isCancelwSuccess) {
            isCancelwSuccess = tradeCommand.cancelSwiper();
        }

        if (!isCancelwSuccess && mListener != null) {
            mListener.onDidCancelSwiper(false);
        }
        return isCancelwSuccess;
    }

    /**
     * Continues a connect that had to pair first. When any device reaches BOND_BONDED while no
     * session exists, it waits two seconds on the receiver thread and starts ConnectThread with
     * s_timeout. ConnectThread connects my_device, whichever device raised the event.
     */
    private final BroadcastReceiver myPairedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (tradeCommand == null) {
                    BluetoothDevice devPair = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (devPair.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Log.d("TAG", "配对成功,设备 ： " + devPair);
                        SystemClock.sleep(2000);
                        ConnectThread mConnectThread = new ConnectThread(s_timeout);
                        mConnectThread.start();
                    } else if (devPair.getBondState() == BluetoothDevice.BOND_NONE) {
                        Log.d("TAG", "配对失败，设备 ：" + devPair);
                    }
                }
            }
        }
    };

    /**
     * Calls the hidden removeBond method by reflection. Failures are only logged, and the success
     * log line runs either way.
     */
    private void unpairDevice(BluetoothDevice dv) {
        if (dv != null) {
            try {
                Method m = dv.getClass()
                        .getMethod("removeBond", (Class[]) null);
                m.invoke(dv, (Object[]) null);
            } catch (Exception e) {
                Log.e("unpairDevice", e.getMessage());
            }
            Log.d("unpairDevice", "取消配对成功,设备 : " + dv);
        }
    }


    /**
     * Handles an ACL link drop for any device. After a COS rejection (isConnecting) the session is
     * dropped quietly. If my_device has lost its bond, an existing session is reported as
     * RESULT_DISCONNECT_SUCCESS; with no session, the connect is reported as ERROR_BONDED_FAILED.
     * Otherwise an existing session gets RESULT_DISCONNECT_SUCCESS after disconnectDevice, or
     * RESULT_DEVICE_DISCONNECT_SUCCESS when the reader dropped, and is then cleared.
     */
    private BroadcastReceiver bluetooth_DisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isOperating = false;
            BluetoothDevice devDisconnected = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "设备名称：" + devDisconnected.getName());
            Log.d(TAG, "设备地址：" + devDisconnected.getAddress());
            // isConnecting is consumed here, so the failure already sent by onDidGetCosVersion is
            // not followed by a disconnect event; my_device and my_socket stay set on this path.
            if (isConnecting) {
                LogUtils.d(TAG, "disconnect when connecting");
                isConnecting = false;
                tradeCommand = null;
                deviceDisconnectd_flag = false;
            } else if (my_device != null
                    && my_device.getBondState() == BluetoothDevice.BOND_NONE) {
                if (tradeCommand != null) {
                    tradeCommand = null;
                    deviceDisconnectd_flag = false;
                    my_device = null;
                    my_socket = null;
                    if (mListener != null) {
                        Log.d(TAG, "后台取消配对_断开连接");
                        mListener.onGetDisconnectedRes(BlxConstants.RESULT_DISCONNECT_SUCCESS);
                    }
                } else if (mListener != null) {
                    Log.d(TAG, "ERROR_BONDED_FAILED");
                    mListener.onGetConnectedRes(BlxConstants.ERROR_BONDED_FAILED);
                }
            } else {
                if (tradeCommand != null) {
                    if (!deviceDisconnectd_flag) {
                        if (mListener != null) {
                            Log.d("Disconnect", "设备主动断开连接");
                            mListener
                                    .onGetDisconnectedRes(BlxConstants.RESULT_DEVICE_DISCONNECT_SUCCESS);
                        }
                    } else {
                        if (mListener != null) {
                            Log.d("Disconnect", "上位机断开连接");
                            mListener
                                    .onGetDisconnectedRes(BlxConstants.RESULT_DISCONNECT_SUCCESS);
                            deviceDisconnectd_flag = false;
                        }
                    }
                    tradeCommand = null;
                    deviceDisconnectd_flag = false;
                    my_device = null;
                    my_socket = null;
                }
            }
        }
    };

    /**
     * Last step of a connect. Version 0x40 is rejected: isConnecting is set so the coming
     * disconnect stays silent, the socket is closed, and ERROR_CONNECT_FAILED is sent. Any other
     * version reports RESULT_CONNECT_SUCCESS.
     */
    @Override
    public void onDidGetCosVersion(int version, byte[] response) {
        LogUtils.logFunc(TAG);
        if (version == 0x40) {
            LogUtils.e(TAG, "COS 版本异常");
            isConnecting = true;
            disconnectDevice();

            if (mListener != null) {
                mListener.onGetConnectedRes(BlxConstants.ERROR_CONNECT_FAILED);
            }
        } else {
            LogUtils.d(TAG, "连接正常");
            if (mListener != null) {
                Log.e(TAG, "CONNECT_SUCCESS");
                mListener.onGetConnectedRes(BlxConstants.RESULT_CONNECT_SUCCESS);
            }
        }
    }

    /**
     * Set only when a COS version is rejected; the ACL-disconnect receiver consumes it.
     */
    private boolean isConnecting = false;

    /**
     * Handles replies from the Anf command set. Status 0x3030 counts as success and is reported as
     * 36864, or as BLX_IMPORT_WORK_KEY_SUCCESS when the command was ANF_IMPORT_WORK_KEY. Every
     * other status goes to onDidError unchanged.
     */
    @Override
    public void onDidResponseAnf(int statusCode, int commandCode) {
        LogUtils.logFunc(TAG);
        LogUtils.d(TAG, "code : " + String.format("%04x", statusCode));
        isOperating = false;
        if (mListener != null) {

            if (statusCode == 0x3030) {
                int code = 36864;
                if (commandCode == AnfConstants.ANF_IMPORT_WORK_KEY) {
                    code = BlxConstants.BLX_IMPORT_WORK_KEY_SUCCESS;
                }
                if (mListener != null) {
                    mListener.onDidResponse(code);
                }
            } else {

                if (statusCode == BlxConstants.ERROR_TIME_OUT) {
                    statusCode = BlxConstants.ERROR_TIME_OUT;
                    Log.d(TAG, "onDid 上位机超时");
                }
                if (mListener != null) {
                    mListener.onDidError(statusCode);
                }

            }
        }
    }

    /**
     * Passes the terminal info on as it came, with no length byte removed, unlike
     * onDidGetDeviceInfo.
     */
    @Override
    public void onDidGetDeviceInfoAnf(byte[] response) {
        LogUtils.logFunc(TAG);
        isOperating = false;
        if (mListener != null) {
            mListener.onDidGetTerminalInfo(response);
        }
    }

    @Override
    public void onDidTradeResponseAnf(int code) {
        LogUtils.logFunc(TAG);
        isOperating = false;
        if (mListener != null) {
            mListener.onDidResponse(code);
        }
    }

    /**
     * IC and FJ trades share the IC builder, with mIsFJ set to match. MC trades go to the magnetic
     * builder and leave mIsFJ as it was. Other types are dropped with the busy flag already
     * cleared.
     */
    @Override
    public void onDidTradeAnf(Map<String, String> response, int tradeType) {
        LogUtils.logFunc(TAG);
        isOperating = false;
        if (tradeType == BlxConstants.BLX_SWIPER_CARD_TYPE_IC) {
            mIsFJ = false;
            anfTradeIcDoneConsume(response);
        } else if (tradeType == BlxConstants.BLX_SWIPER_CARD_TYPE_MC) {
            anfTradeMcDoneConsume(response);
        } else if (tradeType == BlxConstants.BLX_SWIPER_CARD_TYPE_FJ) {
            mIsFJ = true;
            anfTradeIcDoneConsume(response);
        }
    }

    /**
     * Same layout as swiperIcDoneConsume, except that randomNum comes from tag 02 and pinblock is
     * taken whole, with no leading characters dropped. A JSONException reports
     * BLX_SWIPER_DATA_ERROR through onDidResponse instead of a purchase result.
     */
    private void anfTradeIcDoneConsume(Map<String, String> card) {
        LogUtils.logFunc(TAG);
        String cardNum = "", period = "", track2 = "",
                cardSequence = "", servceCode = "", iccData = "", pinBlock = "";

        cardNum = card.get("5A").substring(4);
        if (cardNum.indexOf("F") > 0) {
            cardNum = cardNum.substring(0, cardNum.indexOf("F"));
        }
        if (card.get("5F24") != null) {
            period = card.get("5F24").substring(6);
        }
        if (card.get("57") != null) {
            track2 = card.get("57").substring(4);
        }
        if (card.get("5F34") != null) {
            cardSequence = card.get("5F34").substring(6);
        }
        if (card.get("02") != null) {
            servceCode = card.get("02").substring(4);
        }
        if (card.get("pinblock") != null) {
            pinBlock = card.get("pinblock");
        }
        iccData = card.get("9F26") + card.get("9F27") + card.get("9F10")
                + card.get("9F37") + card.get("9F36") + card.get("95")
                + card.get("9A") + card.get("9C") + card.get("9F02")
                + card.get("5F2A") + card.get("82") + card.get("9F1A")
                + card.get("9F03") + card.get("9F33") + card.get("9F34")
                + card.get("9F35") + card.get("9F1E") + card.get("84")
                + card.get("9F09") + card.get("9F41");
        LogUtils.d("IC卡icdataStr:", iccData);


        JSONObject swiperData = new JSONObject();
        try {
            if (mIsFJ) {
                swiperData.put("isIC", 3);
            } else {
                swiperData.put("isIC", 2);
            }
            swiperData.put("ksn", mTermNo);
            swiperData.put("track2", track2);
            swiperData.put("randomNum", servceCode);
            swiperData.put("cardNum", cardNum);
            swiperData.put("validDate", period);
            swiperData.put("icData", iccData);
            swiperData.put("cardSequence", cardSequence);
            if (pinBlock.length() != 0) {
                swiperData.put("pinBlock", pinBlock);
            }
        } catch (JSONException e) {
            if (mListener != null) {
                mListener.onDidResponse(BlxConstants.BLX_SWIPER_DATA_ERROR);
            }
            return;
        }


        if (mListener != null) {
            mListener.onDidPurchaseDone(swiperData);
        }
        LogUtils.i(TAG, ">>> IC 卡交易完成");
    }

    /**
     * Builds the magnetic result from numbered tags: 05 card number, 06 validDate, 0A and 0B
     * tracks, and 04 randomNum, each with four leading characters dropped; pinblock is used whole.
     * Unlike swiperMcDoneConsume, no cardHolderName is added.
     */
    private void anfTradeMcDoneConsume(Map<String, String> card) {
        String cardNum = "", period = "", track2 = "", track3 = "",
                servceCode = "", pinBlock = "";

        if (card.get("05") != null) {
            cardNum = card.get("05").substring(4);
        }
        if (cardNum.indexOf('F') > 0) {
            cardNum = cardNum.substring(0, cardNum.indexOf('F'));
        }
        if (card.get("06") != null) {
            period = card.get("06").substring(4);
        }
        if (card.get("0A") != null) {
            track2 = card.get("0A").substring(4);
        }
        if (card.get("0B") != null) {
            track3 = card.get("0B").substring(4);
        }
        if (card.get("04") != null) {
            servceCode = card.get("04").substring(4);
        }
        if (card.get("pinblock") != null) {
            pinBlock = card.get("pinblock");
        }

        JSONObject swiperData = new JSONObject();
        try {
            swiperData.put("isIC", 1);
            swiperData.put("ksn", mTermNo);
            swiperData.put("track2", track2);
            swiperData.put("track3", track3);
            swiperData.put("randomNum", servceCode);
            swiperData.put("cardNum", cardNum);
            swiperData.put("validDate", period);
            swiperData.put("cardSequence", "FF");
            if (pinBlock.length() != 0) {
                swiperData.put("pinBlock", pinBlock);
            }
        } catch (JSONException e) {
            // A format error sends BLX_SWIPER_DATA_ERROR and skips onDidPurchaseDone.
            LogUtils.e(TAG, "MC DATA Format error");
            if (mListener != null) {
                mListener.onDidResponse(BlxConstants.BLX_SWIPER_DATA_ERROR);
            }
            return;
        }


        if (mListener != null) {
            mListener.onDidPurchaseDone(swiperData);
        }
        LogUtils.i(TAG, ">>> 磁条卡交易完成");
    }

}
