/*
 * Opens an RFCOMM connection to one Bluetooth device as a Callable by trying up to four
 * strategies: insecure and secure sockets looked up by SPP_UUID, and insecure and secure sockets
 * on a fixed channel created through reflection. The constructor decodes a packed config int into
 * the static method and channel fields. call() tries the strategy numbered by method first and,
 * unless ConnectFlag is set, falls back through the others, storing the number of whichever
 * succeeds back into method. Each connect helper cancels discovery and connects, and on failure
 * closes its socket and returns null so the chain can continue.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ConnectCallable implements Callable<BluetoothSocket> {
    /**
     * Target of every connect helper; it is set by the constructor and must be non-null before
     * call().
     */
    public BluetoothDevice device = null;
    /**
     * Taken from the default adapter and used only to cancel discovery before each connect.
     */
    public BluetoothAdapter adapter = null;
    /**
     * Static, so shared by all instances. 0 means no preferred strategy, and 1 to 4 select
     * insecure, secure, reflected insecure and reflected secure. Any other value matches no
     * branch, so call() attempts nothing and returns null.
     */
    public static int method = 0;
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static channel used by the two reflected strategies; it keeps its last accepted value
     * (initially 5) when a constructor passes an out-of-range channel.
     */
    public static int channel = 5;

    /**
     * @param config 后4位是连接方式，其他是rfcomm信道 如 真正信道为1则传16
     */
    public ConnectCallable(BluetoothDevice device,int config) {
        this.device = device;
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The low four bits always give 0..15, even for a negative config, and overwrite whatever
        // strategy an earlier call() stored. Example: config 0x53 gives method 3 and channel 5.
        method = config & 0x0F;
        // The shift is arithmetic, so a negative config yields a negative channel, which is
        // rejected below.
        int tempChannel = (config >> 4);
        // Only channels 1..12 are accepted; for example config 0x02 gives 0, so the previous
        // static channel stays in use.
        if (tempChannel <= 12 && tempChannel > 0) {
            channel = tempChannel;
        } else {
            Log.d("ConnectCallable", "信道超出正常范围:"+tempChannel+"采用默认信道:"+channel);
        }
        Log.d("ConnectCallable", "初始化连接方式:"+method+" 信道:"+channel);
    }

    /**
     * 先用上次成功的连接方式，失败后（ConnectFlag 未置位时）依次尝试其他方式
     */
    @Override
    public BluetoothSocket call() throws IOException, IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        // Stays null if every attempted strategy fails, so callers must check the result.
        BluetoothSocket socket = null;
        // Method 0 runs the same order as method 1; the only difference is that 0 is replaced by 1
        // when the insecure attempt succeeds.
        if (method == 0) {
            socket = connectInsecure();
            if (socket != null) {
                Log.d("ConnectCallable", "way 1");
                method = 1;
            } else if(!ConnectFlag.isEnabled()){
                socket = connectSecure();
                if (socket != null) {
                    Log.d("ConnectCallable", "way 2");
                    method = 2;
                } else {
                    socket = connectReflectInsecure();
                    if (socket != null) {
                        Log.d("ConnectCallable", "way 3");
                        method = 3;
                    } else {
                        socket = connectReflectSecure();
                        if (socket != null) {
                            Log.d("ConnectCallable", "way 4");
                            method = 4;
                        }
                    }
                }
            }
        } else if (method == 1) {
            Log.d("ConnectCallable", "way 1 type 1");
            socket = connectInsecure();
            if (socket != null) {
                Log.d("ConnectCallable", "way 1");
            } else if(!ConnectFlag.isEnabled()){
                socket = connectSecure();
                if (socket != null) {
                    Log.d("ConnectCallable", "way 2");
                    method = 2;
                } else {
                    socket = connectReflectInsecure();
                    if (socket != null) {
                        Log.d("ConnectCallable", "way 3");
                        method = 3;
                    } else {
                        socket = connectReflectSecure();
                        if (socket != null) {
                            Log.d("ConnectCallable", "way 4");
                            method = 4;
                        }
                    }
                }
            }
        } else if (method == 2) {
            Log.d("ConnectCallable", "way 2 type 2");
            socket = connectSecure();
            if (socket != null) {
                Log.d("ConnectCallable", "way 2");
            } else if(!ConnectFlag.isEnabled()){
                socket = connectInsecure();
                if (socket != null) {
                    Log.d("ConnectCallable", "way 1");
                    method = 1;
                } else {
                    socket = connectReflectInsecure();
                    if (socket != null) {
                        Log.d("ConnectCallable", "way 3");
                        method = 3;
                    } else {
                        socket = connectReflectSecure();
                        if (socket != null) {
                            Log.d("ConnectCallable", "way 4");
                            method = 4;
                        }
                    }
                }
            }
        } else if (method == 3) {
            Log.d("ConnectCallable", "way 3 type 3");
            socket = connectReflectInsecure();
            if (socket != null) {
                Log.d("ConnectCallable", "way 3");
            } else if(!ConnectFlag.isEnabled()){
                socket = connectInsecure();
                if (socket != null) {
                    Log.d("ConnectCallable", "way 1");
                    method = 1;
                } else {
                    socket = connectSecure();
                    if (socket != null) {
                        Log.d("ConnectCallable", "way 2");
                        method = 2;
                    } else {
                        socket = connectReflectSecure();
                        if (socket != null) {
                            Log.d("ConnectCallable", "way 4");
                            method = 4;
                        }
                    }
                }
            }
        } else if (method == 4) {
            Log.d("ConnectCallable", "way 4 type 4");
            socket = connectReflectSecure();
            if (socket != null) {
                Log.d("ConnectCallable", "way 4");
            } else if(!ConnectFlag.isEnabled()) {
                socket = connectInsecure();
                if (socket != null) {
                    Log.d("ConnectCallable", "way 1");
                    method = 1;
                } else {
                    socket = connectSecure();
                    if (socket != null) {
                        Log.d("ConnectCallable", "way 2");
                        method = 2;
                    } else {
                        socket = connectReflectInsecure();
                        if (socket != null) {
                            Log.d("ConnectCallable", "way 3");
                            method = 3;
                        }
                    }
                }
            }
        }
        // Exceptions from the create or reflection steps are not caught in call(), so they end the
        // whole fallback chain and reach the caller instead of a null.
        return socket;
    }

    /**
     * Insecure连接不需要配对,在安卓2.3.3后加入的
     */
    public BluetoothSocket connectInsecure() throws IOException {
        // The insecure service-record socket needs API level 10. Older devices get null here
        // without touching the adapter, which lets call() fall through to the next strategy.
        if (Build.VERSION.SDK_INT < 10) {
            return null;
        }
        // Discovery is cancelled before creating the socket and again just before connect, because
        // an ongoing scan can slow down or break the connect.
        adapter.cancelDiscovery();
        BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        Log.e("ConnectCallable","new method for creating socket");
        if (socket == null) {
            Log.e("ConnectCallable","Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
        } catch (IOException connectException) {
            Log.d("ConnectCallable", "connect to " + device + "failed" +
                    "using insecure bonding UUID");
            connectException.printStackTrace();
            try {
                socket.close();
            } catch (IOException closeException) {
                Log.d("ConnectCallable", "unable close socket during connect failed, " +
                        closeException);
            }
            return null;
        }
        return socket;
    }

    /**
     * Follows the same steps as connectInsecure, but with a socket that needs pairing and without
     * the API level check.
     */
    public BluetoothSocket connectSecure() throws IOException {
        adapter.cancelDiscovery();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        Log.e("ConnectCallable","new method for creating socket");
        if (socket == null) {
            Log.e("ConnectCallable","Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
        } catch (IOException connectException) {
            Log.d("ConnectCallable", "connect to " + device + "failed" +
                    "using secure bonding UUID");
            connectException.printStackTrace();
            try {
                socket.close();
            } catch (IOException closeException) {
                Log.d("ConnectCallable", "unable close socket during connect failed, " +
                        closeException);
            }
            return null;
        }
        return  socket;
    }

    public BluetoothSocket connectReflectInsecure()
            throws IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        adapter.cancelDiscovery();
        // Looks up the method by name on the device's runtime class. If it is absent,
        // NoSuchMethodException escapes call() and no later strategy is tried.
        Method m = device.getClass().getMethod(
                "createInsecureRfcommSocket", new Class[] {int.class});
        // Uses the static channel instead of a UUID lookup; exceptions thrown inside the invoked
        // method arrive wrapped in InvocationTargetException.
        BluetoothSocket socket = (BluetoothSocket) m.invoke(device, channel);
        Log.e("ConnectCallable", "new method for creating socket");
        if (socket == null) {
            Log.e("ConnectCallable","Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
        } catch (Exception connectException) {
            Log.e("ConnectCallable", "connect to " + device + " failed using Insure bonding port.");
            connectException.printStackTrace();
            try {
                socket.close();
                // After closing, waits five seconds before returning null, which delays the next
                // fallback attempt.
                Thread.sleep(5000);
            } catch (InterruptedException interruptedException) {
                // Rethrown so that an interrupt, such as from a cancelled Future, stops call()
                // instead of being logged as a close error.
                throw interruptedException;
            } catch (Exception closeException) {
                Log.d("ConnectCallable", "unable close socket during connect failed, " +
                        closeException);
            }
            return null;
        }
        return socket;
    }

    public BluetoothSocket connectReflectSecure()
            throws IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException {
        adapter.cancelDiscovery();
        Method m = device.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
        BluetoothSocket socket = (BluetoothSocket) m.invoke(device, channel);
        Log.e("ConnectCallable", "new method for creating socket");
        if (socket == null) {
            Log.e("ConnectCallable","Bluetooth Socket is null!");
            return null;
        }
        try {
            adapter.cancelDiscovery();
            socket.connect();
        } catch (IOException connectException) {
            Log.d("ConnectCallable", "connect to " + device + " failed using secure bonding port");
            connectException.printStackTrace();
            try {
                socket.close();
                // The five-second wait can throw InterruptedException, which this catch does not
                // handle, so it leaves through the method's throws clause.
                Thread.sleep(5000);
            } catch (IOException closeException) {
                Log.d("ConnectCallable", "unable close socket during connect failed, " +
                        closeException);
            }
            return null;
        }
        return  socket;
    }
}
