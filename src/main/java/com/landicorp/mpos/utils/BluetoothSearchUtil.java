/*
 * Runs a classic Bluetooth device search for a caller's listener, turning the adapter on first
 * when it is off, reporting each newly seen address once and signalling the end of the search.
 * startDiscovery resets the per-search state, registers sReceiver for the found, started and
 * finished broadcasts, arms a timeout timer and asks the adapter to discover. The receiver moves
 * sSearchState to START when discovery starts and back to NOTSTART when it finishes. Completion
 * reaches the listener either straight from the finished broadcast or through stopDiscovery, which
 * the caller or the timer invokes and which posts a message to a main-looper handler. The
 * isSearchComplete flag, reset per search and set before the callback, keeps both paths from
 * reporting completion twice.
 */
package com.landicorp.mpos.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance keeps its own adapter, listener, receivers and timer, and its two public entry
 * points are synchronized on the instance, so a timeout stop waits while a start is still running.
 */
public class BluetoothSearchUtil {
    private static final String DEBUG_TAG = "BluetoothSearchUtil";

    /**
     * Found and finished broadcasts are acted on only while the state is START, which only the
     * discovery-started broadcast sets; NOTSTART makes stopDiscovery a no-op.
     */
    private enum BluezSearchDeviceState {
        NOTSTART, START, FINISHED
    };

    private BluezSearchDeviceState sSearchState = BluezSearchDeviceState.NOTSTART;
    private Context sSearchDeviceContext = null;
    /**
     * Device name mapped to address, rebuilt empty by every startDiscovery; repeats are detected
     * by scanning the values for the address, so the name key does not take part in the duplicate
     * check.
     */
    private Map<String, String> sBtDevMap = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    // 统计打开蓝牙时用到的条件变量
    private ConditionVariable sOpenBluetoothCondition = new ConditionVariable();
    // 标识打开操作是否成功
    private boolean sOpenBluetoothSuccess = false;
    // 扫描超时定时器
    private Timer mScanTimeoutTimer = null;
    // 已经配对的设备
    private Set<BluetoothDevice> bondedDevices = null;


    /**
     * On hardware without Bluetooth the adapter is null, and startDiscovery then returns -1.
     */
    public BluetoothSearchUtil() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 搜索设备的超时处理
     */
    private class ScanTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Log.e(DEBUG_TAG, "ScanTimeoutTask--run()");
            // Runs on the Timer's own thread; if discovery has already finished and the state is
            // NOTSTART, stopDiscovery returns without posting anything.
            stopDiscovery();
        }
    }

    /**
     * Only message kind the completion handler reacts to; any other what value is ignored.
     */
    private static final int MSGWHAT_SEARCH_COMPLETE = 1;
    private class bluetoothSearchHandler extends Handler {
        public bluetoothSearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (btSearchObjectLock) {
                switch ( msg.what ) {
                case MSGWHAT_SEARCH_COMPLETE:
                    if ( null != sDeviceSearchListener ) {
                        Log.w(DEBUG_TAG, "complete search because stopDiscovery or timeout! isSearchComplete:"+isSearchComplete);
                        // If the finished broadcast already reported completion for this search,
                        // the posted message is dropped here.
                        if (!isSearchComplete) {
                            isSearchComplete = true;
                            sDeviceSearchListener.discoverComplete();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }
    /**
     * Bound to the main looper at construction, so the completion posted by stopDiscovery reaches
     * the listener on the main thread whatever thread called stop.
     */
    private bluetoothSearchHandler btSearchHandler = new bluetoothSearchHandler(Looper.getMainLooper());

    // 监听器
    private DeviceSearchListener sDeviceSearchListener = null;
    
    // 搜索是否完成
    private boolean isSearchComplete = false;
    /**
     * 接收搜索设备过程中的广播
     */
    private final BroadcastReceiver sReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Devices are reported only after the started broadcast has set START; results
            // arriving earlier are dropped.
            if (sSearchState == BluezSearchDeviceState.START && BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 搜索到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.w(DEBUG_TAG, "find Device:" + device.getName() +",address:" + device.getAddress());
                // getType exists only from API 18, so only newer systems can filter out low-energy
                // devices.
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    int nSubId=0;
                    Log.w(DEBUG_TAG, " api level>=18,level=:"+android.os.Build.VERSION.SDK_INT);
                    nSubId=device.getType();
                    Log.w(DEBUG_TAG, " device type:"+nSubId);
                    // A device of type DEVICE_TYPE_LE fails all three tests and is silently
                    // skipped; unknown, classic and dual-mode devices go on to the duplicate
                    // check.
                    if(nSubId==BluetoothDevice.DEVICE_TYPE_UNKNOWN || nSubId==BluetoothDevice.DEVICE_TYPE_CLASSIC || nSubId==BluetoothDevice.DEVICE_TYPE_DUAL){//未知类型 || 经典蓝牙 || 双模蓝牙
                      //低功耗蓝牙设备不处理
                        if (!sBtDevMap.containsValue(device.getAddress())) {
                            if ( null != sDeviceSearchListener ) {
                                sDeviceSearchListener.discoverOneDevice(device);
                                sBtDevMap.put(device.getName(), device.getAddress());
                            }
                        } else {
                            Log.e(DEBUG_TAG, "Repeat find Device:" + device.getName());
                        }
                    }
                } else {
                    // Below API 18 there is no type to test, so every found device, low-energy
                    // ones included, goes through the duplicate check.
                    Log.w(DEBUG_TAG, " api level<18,level=:"+android.os.Build.VERSION.SDK_INT);
                    if (!sBtDevMap.containsValue(device.getAddress())) {
                        if ( null != sDeviceSearchListener ) {
                            sDeviceSearchListener.discoverOneDevice(device);
                            sBtDevMap.put(device.getName(), device.getAddress());
                        }
                    } else {
                        Log.e(DEBUG_TAG, "Repeat find Device:" + device.getName());
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // 开始扫描
                Log.e(DEBUG_TAG, "start search!");
                // Set from the broadcast rather than in startDiscovery, so a state of START means
                // the system actually began scanning.
                sSearchState = BluezSearchDeviceState.START;
            } else if (sSearchState == BluezSearchDeviceState.START && 
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 扫描完成
                //此处应取消定时器
                if (mScanTimeoutTimer != null) {
                    // Cancelling the timer here keeps a later timeout from calling stopDiscovery
                    // on a search that is already over.
                    Log.w(DEBUG_TAG, "cancel mScanTimeoutTimer--11");
                    mScanTimeoutTimer.cancel();
                    mScanTimeoutTimer = null;
                }

                if(null==sSearchDeviceContext) {
                    Log.e(DEBUG_TAG, "BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
                } else {
                    try{
                        // Unregistering ends this search's interest in broadcasts, so a later
                        // discovery started elsewhere is not reported to this listener.
                        sSearchDeviceContext.unregisterReceiver(sReceiver);
                    }catch(IllegalArgumentException e){
                        Log.w(DEBUG_TAG, "Receiver not registered--6--");
                    }catch(Exception e){
                        Log.w(DEBUG_TAG, "--unknown Exception catched--8--");
                    }
                }
                
                sSearchState = BluezSearchDeviceState.NOTSTART;
                Log.w(DEBUG_TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED! isSearchComplete:"+isSearchComplete);
                if ( null != sDeviceSearchListener ) {
                    // The flag is set before the call, so a stop message handled afterwards finds
                    // it true and does not repeat the callback.
                    if(!isSearchComplete){
                        Log.w(DEBUG_TAG, "complete search!");
                        isSearchComplete = true;
                        sDeviceSearchListener.discoverComplete(); //call user
                    }
                }
            }
        }
    };

    /**
     * Registered only while startDiscovery waits for the adapter to turn on; its callbacks run on
     * the temporary handler thread.
     */
    private final BroadcastReceiver sBluezStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int nState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (nState) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.e(DEBUG_TAG, "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(DEBUG_TAG, "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e(DEBUG_TAG, "STATE_ON");
                        // Only STATE_ON opens the condition; if the adapter goes to any other
                        // state, the waiting caller sits out the full 10 second timeout and then
                        // returns -2.
                        sOpenBluetoothSuccess = true;
                        sOpenBluetoothCondition.open();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(DEBUG_TAG, "STATE_TURNING_ON");
                        break;
                }
            }
        }
    };
    // 线程同步对象
    private Object btSearchObjectLock = new Object();

    /**
     *@功能描述 启动扫描蓝牙设备，启动成功调用会直接返回，并且会通知回调
     *@param  discoverTime其中discoverTime>=2*1000ms
     *@param applicationContext
     *@return 0启动成功；-1不支持蓝牙；-2打开蓝牙失败；-3系统调用异常；-4调用错误
     */
    public synchronized int startDiscovery(DeviceSearchListener listener, long discoverTime,
            Context applicationContext) {
        Log.d(DEBUG_TAG, "begin");
        // Bad arguments return -4 before any field is touched or receiver registered.
        if(applicationContext==null || listener==null) {
            Log.e(DEBUG_TAG, "startDiscovery--ctx==null||dsl==null");
            return -4;
        }

        // A search left in START is reset here and its receiver removed before the new listener
        // and context replace the old ones.
        if(sSearchState!=BluezSearchDeviceState.NOTSTART) {
            sSearchState=BluezSearchDeviceState.NOTSTART;
            if(null==sSearchDeviceContext) {
                Log.e(DEBUG_TAG, "startDiscovery()-1-sSearchDeviceContext==null");
            } else {
                try{
                    sSearchDeviceContext.unregisterReceiver(sReceiver);
                }catch(IllegalArgumentException e){
                    Log.w(DEBUG_TAG, "Receiver not registered--2--");
                }catch(Exception e){
                    Log.w(DEBUG_TAG, "--unknown Exception catched--2--");
                }
            }
        }

        // These fields are replaced before the adapter check, so even a -1 or -2 return leaves the
        // new listener and context stored.
        sSearchDeviceContext = applicationContext;
        sDeviceSearchListener = listener;

        sBtDevMap = new HashMap<String, String>();

        isSearchComplete = false;
        
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            return -1;
        }

        // Enabling is asynchronous, so the method turns the adapter on and then blocks until the
        // state broadcast confirms it or the wait times out.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.e(DEBUG_TAG, "Bluetooth is not open,opening now!");
            HandlerThread btOpenThread = null;
            Handler btOpenHandler = null;
            // 打开蓝牙时，设置一个工作线程的Handler
            btOpenThread = new HandlerThread("BluetoothOPThread");
            btOpenThread.start();
            btOpenHandler = new Handler(btOpenThread.getLooper());
            try {
                Thread.sleep(200);
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }

            IntentFilter filter = null;
            filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            try {
                // A registration failure returns -3 after stopping the helper thread, before
                // enable is ever called.
                sSearchDeviceContext.registerReceiver(sBluezStateReceiver, filter, null, btOpenHandler);
            } catch (IllegalStateException exp) {
                exp.printStackTrace();
                Log.e(DEBUG_TAG, "startDiscovery-IllegalStateException--4-1-");
                btOpenThread.quit();
                return -3;
            } catch (Exception exp) {
                Log.e(DEBUG_TAG, "registerReceiver-unknow Exception catched--1--");
                btOpenThread.quit();
                return -3;
            }
            
            boolean bStartRe = false;
            // A false return means the enable request was refused, so the receiver is removed and
            // -2 returned without waiting.
            bStartRe= mBluetoothAdapter.enable();
            if (!bStartRe ) {
                Log.e(DEBUG_TAG, "Bluetooth is opening failed !");
                try{
                    sSearchDeviceContext.unregisterReceiver(sBluezStateReceiver);
                }catch(IllegalArgumentException e){
                    Log.w(DEBUG_TAG, "IllegalArgumentException");
                }catch(Exception e){
                    Log.w(DEBUG_TAG, "--unknown Exception catched--3--");
                }
                btOpenThread.quit();
                return -2;
            }
            // block returns as soon as STATE_ON opens the condition, or after 10000 ms; close then
            // resets it so the next wait blocks again.
            sOpenBluetoothCondition.block(10 * 1000);
            sOpenBluetoothCondition.close();
            btOpenThread.quit();
            try{
                sSearchDeviceContext.unregisterReceiver(sBluezStateReceiver);
            }catch(IllegalArgumentException e){
                Log.w(DEBUG_TAG, "IllegalArgumentException");
            }catch(Exception e){
                Log.w(DEBUG_TAG, "--unknown Exception catched--4--");
            }
            
            // An empty success branch falls through to the search; without a STATE_ON broadcast
            // the call returns -2.
            if (sOpenBluetoothSuccess) {
            } else {
                return -2;
            }
        }

        // 列出已配对的设备
        bondedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondedDevices) {
            Log.w(DEBUG_TAG, "bondedDevice:name=" + bondedDevice.getName() +",address=" + bondedDevice.getAddress());
        }
        
        // A discovery already running is cancelled, so the one started below begins fresh.
        if(mBluetoothAdapter.isDiscovering()) {
            Log.e(DEBUG_TAG, "startDiscovery()--is discovering, cancelDisCovery");
            mBluetoothAdapter.cancelDiscovery();
        }
        
        // Removing any earlier registration first keeps the receiver from being registered twice;
        // the IllegalArgumentException thrown when it was not registered is expected.
        try{
            sSearchDeviceContext.unregisterReceiver(sReceiver);
        }catch(IllegalArgumentException e){
            Log.w(DEBUG_TAG, "Receiver not registered--3--");
        }catch(Exception e){
            Log.w(DEBUG_TAG, "--unknown Exception catched--5--");
        }
        
        try {
            // The single receiver gets one filter per action and tells them apart by the action
            // string in onReceive.
            sSearchDeviceContext.registerReceiver(sReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            sSearchDeviceContext.registerReceiver(sReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            sSearchDeviceContext.registerReceiver(sReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        } catch (IllegalStateException exp) {
            exp.printStackTrace();
            Log.e(DEBUG_TAG, "startDiscovery-IllegalStateException--4-2-");
            return -3;
        } catch (Exception exp) {
            Log.e(DEBUG_TAG, "registerReceiver-unknow Exception catched--2--");
            return -3;
        }

        try{
            Thread.sleep(100);
          }catch(InterruptedException e){
           e.printStackTrace();
          }

        // 开始超时计时
        Log.w(DEBUG_TAG, "Scanning timeout=" + discoverTime);
        // Timeouts under two seconds are raised: 500 becomes 2000, while 30000 is kept as given.
        if (discoverTime < (2 * 1000)) {
            discoverTime = 2 * 1000;
        }
        // A timer left from an earlier search is cancelled so it cannot stop the new one.
        if (mScanTimeoutTimer != null) {
            Log.w(DEBUG_TAG, "cancel mScanTimeoutTimer--1");
            mScanTimeoutTimer.cancel();
            mScanTimeoutTimer = null;
        }
        mScanTimeoutTimer = new Timer();
        // Armed before discovery starts; if the start below fails, the state is still NOTSTART, so
        // the later timeout makes stopDiscovery return at once.
        mScanTimeoutTimer.schedule(new ScanTimeoutTask(), discoverTime);

        // A false result undoes the receiver registration and returns -3; true only means the
        // request was accepted, with START following on the broadcast.
        boolean bRet = mBluetoothAdapter.startDiscovery();
        if (!bRet) {
            Log.e(DEBUG_TAG, "mBluetoothAdapter.startDiscovery() failed");
            if(null==sSearchDeviceContext) {
                Log.e(DEBUG_TAG, "startDiscovery()-2-sSearchDeviceContext==null");
            } else {
                try{
                    sSearchDeviceContext.unregisterReceiver(sReceiver);
                }catch(IllegalArgumentException e){
                    Log.w(DEBUG_TAG, "Receiver not registered--4--");
                }catch(Exception e){
                    Log.w(DEBUG_TAG, "--unknown Exception catched--6--");
                }
            }
            return -3;
        }

        // Returning 0 hands all further reporting to the listener callbacks.
        return 0;
    }

    /**
     *@功能描述 终止扫描操作
     *@注意事项 调用该方法以后，即使扫描定时器还没有超时，也不会继续进行扫描,会有callback通知结果
     */
    public synchronized void stopDiscovery() {
        Log.w(DEBUG_TAG, "stopDiscovery()--begin--");
        Log.w(DEBUG_TAG, "sSearchState="+sSearchState);
        // Stopping before the started broadcast, or after the finished broadcast has reset the
        // state, does nothing and posts no completion.
        if(sSearchState==BluezSearchDeviceState.NOTSTART) {
            return;
        }
        
        // The adapter null check matters because a failed construction-time lookup leaves it null.
        if(null!=mBluetoothAdapter && mBluetoothAdapter.isDiscovering()) {
            Log.e(DEBUG_TAG, "stopDiscovery()--is discovering, cancelDisCovery");
            mBluetoothAdapter.cancelDiscovery();
        }
        
        // Reset before unregistering, so any found or finished broadcast still queued for the
        // receiver is ignored.
        sSearchState=BluezSearchDeviceState.NOTSTART;
        
        if(null==sSearchDeviceContext) {
            Log.e(DEBUG_TAG, "stopDiscovery()--sSearchDeviceContext==null");
        } else {
            try{
                sSearchDeviceContext.unregisterReceiver(sReceiver);
            }catch(IllegalArgumentException e){
                Log.w(DEBUG_TAG, "Receiver not registered--5--");
            }catch(Exception e){
                Log.w(DEBUG_TAG, "--unknown Exception catched--7--");
            }
        }
        
        // The receiver was just removed, so the finished broadcast will not report completion;
        // this message gives the listener its discoverComplete, guarded by isSearchComplete.
        btSearchHandler.obtainMessage(MSGWHAT_SEARCH_COMPLETE).sendToTarget(); //通过异步机制调用到callback
    }

    /**
     *@功能描述  搜索蓝牙设备监听器
     */
    public interface DeviceSearchListener {
        /**
         * 扫描完成
         */
        public void discoverComplete();

        /**
         * 扫描到一个设备
         */
        public void discoverOneDevice(BluetoothDevice btDev);
    }
}
