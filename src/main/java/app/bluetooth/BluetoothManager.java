/*
 * Runs a card-reader command channel over Bluetooth. start (or open) turns the adapter on, loads
 * device configs, and calls configure. configure stores the positional arguments in the shared
 * BluetoothAdapterHolder settings and builds a new handler and BluetoothState. connect passes the
 * device to BluetoothConnector and spins until BluetoothState.connected turns true or 8 s pass,
 * posting message 2 or 3 to the handler. exchange sends each frame through
 * BluetoothConnector.transmit and keeps success counts in SharedPreferences. State is shared
 * through static fields, and connect and release both use the handler or connection that configure
 * creates, so start must run first.
 */
package app.bluetooth;

import app.bluetooth.connect.BluetoothAdapterHolder;
import app.bluetooth.connect.BluetoothState;
import app.bluetooth.connect.ConfigLoader;
import app.bluetooth.connect.DeviceConfig;
import app.bluetooth.handler.ConnectionMessageHandler;
import app.command.Channel;
import bluetooth.link.BluetoothConnector;
import app.ccid.HexUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class BluetoothManager implements Channel {

    private static final String TAG = "BlueToothManage";
    /**
     * Milliseconds; bounds the busy-wait loops in enableAdapter and connectDevice.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 8000;

    public BluetoothAdapter adapter = null;
    public Context context = null;
    public List<DeviceConfig> configs = null;
    public ConnectionStateHandler handler = null;
    /**
     * Static and replaced on each configure call; getConnection hands it to the handler callbacks.
     */
    public static BluetoothState connection;

    //通讯统计
    public int totalCount = 0;
    /**
     * totalCount at zero means the counters are not loaded yet; connect sets it back to zero so
     * the next exchange reloads them for the new device.
     */
    public int successCount = 0;


    @Override
    public int exchange(byte[] inBytes, int inLength, byte[] outBytes, long timeOut) {
        // A positive return is treated as a successful transaction; zero or negative only raises
        // totalCount.
        int re = BluetoothConnector.transmit(inBytes, inLength, outBytes, timeOut, false);

        //兼容统计
        if (totalCount == 0) {
            // The preferences name is built from the device address and the current config, so
            // each device and mode pair keeps separate counters.
            try {
                SharedPreferences spf =
                        context.getSharedPreferences("TRANSCOMMAND_STATISTICS" + BluetoothAdapterHolder.deviceAddress + BluetoothAdapterHolder.getConfig(),
                                Context.MODE_PRIVATE);
                totalCount = spf.getInt("total", 0);
                successCount = spf.getInt("success", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The check runs before the increment, so successes are counted only among the first 200
        // transactions.
        if (re > 0 && totalCount < 200) {  //成功的交易200次以内记录
            successCount++;
        }
        totalCount++;
        // Writes happen at totals 5, 10, ..., 200 and never after that; counts since the last
        // multiple of 5 are not saved (a session ending at total 7 leaves 5 stored).
        if (totalCount <= 200 && totalCount % 5 == 0) { //200次以前每5次报告一次
            try {
                SharedPreferences spf =
                        context.getSharedPreferences("TRANSCOMMAND_STATISTICS" + BluetoothAdapterHolder.deviceAddress + BluetoothAdapterHolder.getConfig(),
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putInt("total", totalCount);
                editor.putInt("success", successCount);
                editor.commit();
                Log.d(TAG,"log comm:" + "TRANSCOMMAND_STATISTICS" + BluetoothAdapterHolder.deviceAddress + BluetoothAdapterHolder.getConfig());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return re;
    }

    /**
     * Config is reset to 0 first, so configure either takes the PN-matched config or uses args[1]
     * as-is. Returns false if the adapter stays off for 8 s or configure fails.
     */
    public Boolean start(Context context, Object...args) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.context = context;

        //每次打开都恢复为0
        BluetoothAdapterHolder.setConfig(0);

        boolean b = this.enableAdapter();
        if (!b) {
            return false;
        }

        this.configs = ConfigLoader.load(this.context);
        if (this.configs != null) {
            Log.d(TAG, "匹配本机的总共有" + this.configs.size() + "个配置");
            for (int i = 0; i < this.configs.size(); i++) {
                Log.d(TAG, "配置" + i + ":" + this.configs.get(i));
            }
        }

        b = this.configure(args);
        if (!b) {
            return false;
        }

        Log.d(TAG, "当前配置连接方式:" + BluetoothAdapterHolder.getConfig());
        // Without a scan, success only means the channel was configured, not that a device is
        // ready.
        if (BluetoothAdapterHolder.needsScan()) {
            return this.isReady();
        } else {
            return true;
        }
    }

    @Override
    public Object open(Object context, Object[] args) {
        // The context argument must be an Android Context, otherwise the cast throws.
        return start((Context)context, args);
    }

    @Override
    public boolean isOpen() {
        // Probes the link: spins about one second on the calling thread, then sends an empty frame
        // with the flag set and a 3 s timeout.
        BluetoothConnector.resetTimeout();

        //适当等待一段时间
        long tick = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - tick <= 1000) {
        }
        ;

        byte[] outBytes = new byte[300];
        int resLength = BluetoothConnector.transmit(null, 0, outBytes, 3000, true);
        Log.d(TAG, "cancel return" + HexUtil.toHex(outBytes, resLength));
        // Open only if the reply is exactly 10 bytes and its first byte is 0x81; a 10-byte reply
        // starting 0x80, or any 9-byte reply, gives false.
        if (resLength == 0x0A && HexUtil.toHex(outBytes, 1).equals("81")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean connect(Object device) {
        boolean con = this.connectDevice(device);
        // The counters are cleared only on success, so a failed attempt keeps the old device's
        // tally.
        if(con) totalCount = 0;
        return con;
    }

    @Override
    public boolean release() {

        // Returns true immediately when no connection is pending. Otherwise it spins for up to 30
        // s while BluetoothState.connected stays set, and a timeout leaves connecting set to true.
        if (!BluetoothAdapterHolder.connecting) {
            return true;
        }

        try {
            // connected is cleared asynchronously, so the loop polls it; the finally block closes
            // any wait dialog on every path, including exceptions.
            connection.dropLink();
            long tick = SystemClock.elapsedRealtime();
            boolean success = true;
            while (BluetoothState.connected) {
                //当前为异步实现，等待连接结果
                if (SystemClock.elapsedRealtime() - tick > 30000) {
                    success = false;
                    break;
                }
                ;
            }
            // After a timeout connecting stays true, so the next release tries the disconnect
            // again.
            BluetoothAdapterHolder.connecting = !success;
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            connection.endWait();
        }
    }

    public boolean isReady() {
        return BluetoothAdapterHolder.isReady();
    }

    /**
     * Returns true at once if Bluetooth is already on; otherwise it asks for it and busy-waits up
     * to 8 s for isEnabled.
     */
    public final boolean enableAdapter() {
        boolean result = true;
        if (!this.adapter.isEnabled()) {
            Log.d(TAG, "蓝牙未开启");
            this.adapter.enable();


            long tick = SystemClock.elapsedRealtime();
            while (!this.adapter.isEnabled()) {
                if (SystemClock.elapsedRealtime() - tick > DEFAULT_CONNECT_TIMEOUT) {
                    result = false;
                    break;
                }
            }

            if (!result) {
                Log.d(TAG, "蓝牙开启失败");
            }
        }

        return result;
    }
    /**
     * Resets the shared BluetoothState before turning the adapter off.
     */
    public boolean disableBluetooth() {
        BluetoothState.reset();
        return this.adapter.disable();

    }

    /**
     * The argument must be a BluetoothDevice. Message 2 is posted as soon as
     * BluetoothConnector.connect accepts the request, so a later timeout also posts 3 and both
     * callbacks run.
     */
    public final boolean connectDevice(Object obj) {

        Log.d(TAG, "当前配置连接方式:" + BluetoothAdapterHolder.getConfig());
        BluetoothDevice device = (BluetoothDevice) obj;
        BluetoothAdapterHolder.deviceAddress = device.getAddress();
        System.out.println("targetDevice:btName = " + device.getName() + "  btAddress = " + device.getAddress());

        //当前为异步实现，连接设备
        boolean result = BluetoothConnector.connect(device, BluetoothAdapterHolder.getConfig());

        if (result) {
            //连接和重连时回调方法onConnected开启。
            handler.obtainMessage(2).sendToTarget();

            //当前为异步实现，等待连接结果
            long tick = SystemClock.elapsedRealtime();
            while (!BluetoothState.connected) {
                if (SystemClock.elapsedRealtime() - tick > DEFAULT_CONNECT_TIMEOUT) {
                    result = false;
                    handler.obtainMessage(3).sendToTarget();
                    break;
                }
                ;
            }

        }else{
            handler.obtainMessage(3).sendToTarget();
        }
        // release checks this flag to decide whether there is a link to drop.
        BluetoothAdapterHolder.connecting = result;

        BluetoothAdapterHolder.reset();
        return result;
    }
    /**
     * Positional args: 1 is the config, 2 is the PN/device string, 3 is the timeout, 4 is the
     * retry count, and 5 is the initial-scan Boolean; index 0 is not read. A parse error skips the
     * remaining args, but the handler and state are still rebuilt and the method always returns
     * true.
     */
    public final boolean configure(Object[] args) {

        try {
            //String pnNumber
            if (args != null && args.length > 2 && args[2] != null) {
                // The PN match runs before args[1] is read, so a passed config is merged on top of
                // the PN-matched one.
                BluetoothAdapterHolder.setDeviceAddress(args[2].toString());

                if(this.configs != null && this.configs.size() > 0)
                    applyDeviceConfig(args[2].toString());
            }

            //Integer config
            if (args != null && args.length > 1 && args[1] != null) {

                int localConfig = BluetoothAdapterHolder.getConfig();
                if (localConfig != 0x00) {
                    // 低4位为连接方式，高位为通道；传入值为0的部分沿用当前配置
                    int currentConn = localConfig & 0x0F;
                    int currentChanel = localConfig >> 4;
                    Log.d(TAG,"当前currentConfig:" + localConfig);
                    Log.d(TAG,"当前currentConn:" + currentConn + " currentChannel" + currentChanel);


                    int nowConfig = Integer.parseInt(args[1].toString());
                    int conn = nowConfig & 0x0F;
                    int channel = nowConfig >> 4;
                    Log.d(TAG,"传入conn:" + conn + " channel" + channel);

                    // A nibble passed as zero keeps the current one. With current 0x23, input "5"
                    // (0x05) gives 0x25, and input "64" (0x40) gives 0x43. The input is parsed as
                    // decimal.
                    int finalConfig = ((channel != 0 ? channel : currentChanel) << 4) + (conn != 0 ? conn : currentConn);
                    BluetoothAdapterHolder.setConfig(finalConfig);
                    Log.d(TAG,"最终连接方式:" + finalConfig);
                } else {
                    // With no current config, the passed value is used whole, zero nibbles
                    // included.
                    BluetoothAdapterHolder.setConfig(Integer.parseInt(args[1].toString()));
                }

            }

            //Integer 重试超时
            if (args != null && args.length > 3 && args[3] != null) {
                BluetoothAdapterHolder.setTimeout(Integer.parseInt(args[3].toString()));
            }
            //Integer 重试次数
            if (args != null && args.length > 4 && args[4] != null) {
                BluetoothAdapterHolder.setRetryCount(Integer.parseInt(args[4].toString()));
            }

            //Boolean 是否初始化蓝牙扫描
            if (args != null && args.length > 5 && args[5] != null) {
                // Only a real Boolean is accepted; the string "true" is logged and ignored.
                if (args[5] instanceof Boolean) {
                    BluetoothAdapterHolder.setInitScan(Boolean.class.cast(args[5]));
                } else {
                    Log.w(TAG, "设置初始化扫描参数不正确，应该传入boolean类型数据");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化连接状态handler
        handler = new ConnectionStateHandler();

        // Only one BluetoothState exists at a time, and the previous one's receiver is unregistered
        // before it is replaced.
        if (connection != null) {
            connection.unregisterReceiver();
        }
        connection = new BluetoothState(this, this.context, handler);


        // These resets run after every setting above has been applied and the new state has been
        // created.
        BluetoothConnector.reset();
        BluetoothAdapterHolder.reset();
        BluetoothState.pending.clear();
        return true;
    }
    /**
     * Scans configs in list order and stops at the first entry whose PN equals pnNumber or is "*",
     * so a "*" entry listed earlier wins over a later exact match. modeValue is parsed as hex:
     * "21" gives 33.
     */
    public final void applyDeviceConfig(String pnNumber) {
        try {
            for (int i = 0; i < configs.size(); i++) {
                if (pnNumber != null && pnNumber.equals(configs.get(i).getPnNumber())) {
                    //当前设备的config
                    BluetoothAdapterHolder.setConfig(Integer.parseInt(configs.get(i).getModeValue(), 16));

                    Log.d(TAG, "设置PN号:" + pnNumber + "连接方式为" + BluetoothAdapterHolder.getConfig());
                    break;
                } else if (configs.get(i).getPnNumber().equals("*")) {
                    //通用配置
                    BluetoothAdapterHolder.setConfig(Integer.parseInt(configs.get(i).getModeValue(), 16));
                    Log.d(TAG, "设置通用连接方式为" + BluetoothAdapterHolder.getConfig());
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public static BluetoothState getConnection() { return connection;}
    public static Context getContext(BluetoothManager obj) {
        return obj.context;
    }


    /**
     * Inner class so the callbacks can reach this manager's context and disableBluetooth;
     * ConnectionMessageHandler calls them by message code.
     */
    public class ConnectionStateHandler extends ConnectionMessageHandler {

        @Override
        public void onConnectDevice(BluetoothDevice device) {
            // The device is stored before start reads it back from the holder.
            BluetoothAdapterHolder.setDevice(device);
            getConnection().start(BluetoothManager.getContext(BluetoothManager.this),
                    BluetoothAdapterHolder.getDevice(), this);
        }

        /**
         * 蓝牙初始化, 建立连接时.
         */
        @Override
        public void onConnecting() {
            // Dialog and toast feedback in these callbacks depend only on the holder's show flags.
            if (BluetoothAdapterHolder.isShowDialog()) {
                getConnection().showMessage("正在连接设备 ...");
            }
        }

        /**
         * 蓝牙连接菜单, 连接成功时.
         */
        @Override
        public void onConnected() {

            if (BluetoothAdapterHolder.isShowDialog()) {
                getConnection().endWait();
            }

            if (BluetoothAdapterHolder.isShowToast()) {

                Toast.makeText(BluetoothManager.getContext(BluetoothManager.this), "蓝牙连接成功", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 蓝牙连接菜单, 连接失败时.
         */
        @Override
        public void onConnectFailed() {

            if (BluetoothAdapterHolder.isShowDialog()) {
                getConnection().endWait();
            }

            if (BluetoothAdapterHolder.isShowToast()) {
                Toast.makeText(BluetoothManager.getContext(BluetoothManager.this), "蓝牙连接失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 蓝牙连接菜单, 断开时.
         */
        @Override
        public void onDisconnecting() {

            if (BluetoothAdapterHolder.isShowDialog()) {
                getConnection().showMessage("正在断开设备 ...");
            }
        }

        /**
         * 蓝牙连接菜单, 断开连接时.
         */
        @Override
        public void onDisconnected() {
            // Clearing connecting makes release() report true without waiting.
            BluetoothAdapterHolder.connecting = false;

            if (BluetoothAdapterHolder.isShowDialog()) {
                getConnection().endWait();
            }


            if (BluetoothAdapterHolder.isShowToast()) {
                Toast.makeText(BluetoothManager.getContext(BluetoothManager.this), "蓝牙连接断开", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 蓝牙关闭, 蓝牙服务断开时.
         */
        @Override
        public void onShutdown() {
            // Code 5 turns the adapter off and also resets BluetoothState.
            BluetoothManager.this.disableBluetooth();
        }
    }
}
