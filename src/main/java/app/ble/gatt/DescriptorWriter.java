/*
 * Runs a descriptor write on its own thread and retries it until BleDevice.isServicesReady is true
 * or the GATT link is gone. Each attempt calls writeDescriptor, then busy-waits until the
 * connected flag is cleared, four seconds pass, or the link drops.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.SystemClock;
import android.util.Log;

public class DescriptorWriter extends Thread {

    public final BluetoothGattDescriptor descriptor;
    public final GattCallback callback;
    public DescriptorWriter(GattCallback callback, BluetoothGattDescriptor descriptor) {
        this.callback = callback;
        this.descriptor = descriptor;
    }

    @Override
    public void run() {
        // onDescriptorWrite回调中，设置connected为false，然后循环检查，看retry是否退出。
        BleDevice.setConnected(callback.manager,false);
        // The check is --retry > 0, so the loop body runs at most three times.
        int retry = 3; // 重试次数
        do {
            if (BleDevice.isServicesReady(callback.manager))
                break;
            // Set true before the write so the inner wait holds until the flag is cleared again.
            BleDevice.setConnected(callback.manager,true);

            if ((!BleDevice.isGattConnected(callback.manager)) || (BleDevice.getGatt(callback.manager)==null))
                break; // 未连接、或连接被断开


            BleDevice.getGatt(callback.manager).writeDescriptor(descriptor);
            long start = SystemClock.elapsedRealtime();
            do {
                if (!BleDevice.isConnected(callback.manager))
                    break;
                // The 4000 ms limit applies to each attempt, so the three attempts can take about
                // twelve seconds in all.
                if ((SystemClock.elapsedRealtime() - start) > 4000) {
                    Log.d(BleDevice.getTag(callback.manager), "连接的时候等待writeDescriptor回复超时");
                    break;
                }
                if ((!BleDevice.isGattConnected(callback.manager)) || (BleDevice.getGatt(callback.manager)==null))
                    break; // 未连接、或连接被断开
            } while (true);
        } while (--retry >0);
    }
}
