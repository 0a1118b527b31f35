/*
 * Receives Android GATT callbacks for one BLE connection and records each outcome on a BleDevice
 * through its static accessors. A successful connect starts service discovery. Discovery picks out
 * a notify and a write characteristic, enables notifications and hands the notification descriptor
 * write to a DescriptorWriter; a successful descriptor write then marks services ready. Incoming
 * notifications go to handleData, which drops wait and stop frames and reassembles chunks into a
 * buffer sized from a 10-byte header until the payload is complete and flagged ready. Write
 * completions clear the writing flag, and a disconnect closes and clears the GATT handle.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;
import android.util.Log;

import app.ble.config.UuidConfig;
import app.ble.device.CcidProtocol;
import app.ble.device.HexUtil;

import java.util.UUID;

public class GattCallback extends BluetoothGattCallback {
    /**
     * Device whose state all of these callbacks read and update.
     */
    public final BleDevice manager;
    public GattCallback(BleDevice manager) {
        this.manager = manager;
    }
    /**
     * Appends one notification chunk to the response being assembled. The first chunk of a
     * response carries a 10-byte header whose length field sizes the buffer, and later chunks fill
     * it in order at the bytesSent offset. The length argument is the count of real data bytes in
     * value.
     */
    public final void handleData(byte[] value,int length) { // notification
        Log.d(BleDevice.getTag(manager),"收到数据:" + HexUtil.bytesToHex(value));
        // Strips leading 10-byte wait frames (0x80 at bytes 0 and 7) and refreshes the
        // last-activity time for each. For example, a 25-byte chunk that starts with one is
        // shifted left, leaving 15 bytes of data.
        while (length > 10 && value[0] == (byte) 0x80 && value[7] == (byte)0x80) {
            // 等待包
            Log.d(BleDevice.getTag(manager),"收到等待帧!");
            BleDevice.setLastTime(manager,SystemClock.elapsedRealtime());
            length -= 10;
            System.arraycopy(value, 10, value, 0, length);
        }
        // A chunk that is only a wait frame carries no response data.
        if (length == 10 && value[0] == (byte) 0x80 && value[7] == (byte)0x80) {
            Log.d(BleDevice.getTag(manager),"收到等待帧!");
            BleDevice.setLastTime(manager,SystemClock.elapsedRealtime());
            return;
        }
        // A lone 10-byte stop frame is logged and dropped without touching the response state.
        if (length == 10 && value[0] == (byte) 0x81) {
            Log.d(BleDevice.getTag(manager),"收到停止帧!");
            return;
        }

        // A zero response length means no response is in progress, so this chunk must begin with
        // the header. A chunk that is too short, or an invalid length, drops the chunk; the upper
        // bound keeps length + 10 from overflowing int.
        if (BleDevice.getResponseLength(manager) == 0) {
            int responseLength = (length < 5 || value.length < 5) ? -1 : CcidProtocol.parseResponseLength(value);
            if (responseLength < 0 || responseLength > Integer.MAX_VALUE - 10) {
                Log.e(BleDevice.getTag(manager),"回复数据长度无效:" + responseLength);
                return;
            }
            BleDevice.setResponseLength(manager,responseLength);
            // The buffer holds header plus payload, so a 20-byte payload gives a 30-byte buffer.
            BleDevice.setLastData(manager,new byte[BleDevice.getResponseLength(manager) + 10]);
            Log.d(BleDevice.getTag(manager),"收到的回复数据长度:" + (BleDevice.getResponseLength(manager) + 10));
        }
        byte[] lastData = BleDevice.getLastData(manager);
        int offset = BleDevice.getBytesSent(manager);
        // Rejects a chunk that would run past the buffer, leaving earlier bytes and the counter
        // unchanged.
        if (lastData == null || length < 0 || length > value.length
                || offset < 0 || length > lastData.length - offset) {
            Log.e(BleDevice.getTag(manager),"收到的数据超出回复长度");
            return;
        }
        System.arraycopy(value, 0, lastData, offset, length);
        BleDevice.addBytesSent(manager,length);

        // Complete once the bytes received, less the header, equal the payload length. With a
        // 20-byte payload, chunks of 20 and 10 bytes bring the count to 30, and 30 - 10 = 20.
        if (BleDevice.getBytesSent(manager)-10 == BleDevice.getResponseLength(manager)) {
            Log.d(BleDevice.getTag(manager),"recevData:" + HexUtil.bytesToHex(BleDevice.getLastData(manager)));
            if (BleDevice.getResponseLength(manager)>0){
                BleDevice.setResponse(manager,new byte[BleDevice.getResponseLength(manager)]);
                // The response gets only the payload after the header. An empty payload sets no
                // response but still raises the ready flag.
                System.arraycopy(BleDevice.getLastData(manager), 10, BleDevice.getResponse(manager), 0, BleDevice.getResponseLength(manager));
                Log.d(BleDevice.getTag(manager),"接收到设备返回:" + HexUtil.bytesToHex(BleDevice.getResponse(manager)));
            }
            Log.d(BleDevice.getTag(manager),"数据接收完成");
            BleDevice.setResponseReady(manager,true);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // The whole characteristic value is treated as one chunk.
        handleData(value,value.length);
    }
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) { //  write
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d(BleDevice.getTag(manager),"数据发送失败");
        } else {
            // Only a successful write clears the writing flag, so after a failed segment it stays
            // set.
            BleDevice.setWriting(manager,false);
            Log.d(BleDevice.getTag(manager), "成功发送数据段:" + HexUtil.bytesToHex(characteristic.getValue()));
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.i(BleDevice.getTag(manager), "onConnectionStateChange : " + status + "  newState : " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(BleDevice.getTag(manager), "device connected.");
                // Discovery is asynchronous, and its result arrives in onServicesDiscovered.
                BleDevice.getGatt(manager).discoverServices();
                BleDevice.setGattConnected(manager,true);
            } else {
                Log.d(BleDevice.getTag(manager), "operation completed failed.");
                Log.d(BleDevice.getTag(manager), "status:"+status);
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // An established link lost with an error status (timeout, remote end) is gone too.
            if (status == BluetoothGatt.GATT_SUCCESS || BleDevice.isGattConnected(manager)) {
                Log.i(BleDevice.getTag(manager), "device disconnected.");
                BleDevice.setConnecting(manager,false);
                BleDevice.setGattConnected(manager,false);
                BleDevice.setServicesReady(manager,false);
                BleDevice.getGatt(manager).close();
                BleDevice.setGatt(manager,null);
            }  else {
                Log.d(BleDevice.getTag(manager), "operation completed failed.");
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.d(BleDevice.getTag(manager), "descriptor write failed.");
        } else {
            // Services count as ready only once the notification descriptor has been written.
            BleDevice.setServicesReady(manager,true);
            Log.i(BleDevice.getTag(manager), "DescriptorWrite successfully");
        }
        BleDevice.setConnected(manager,false);
    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(BleDevice.getTag(manager), "onServicesDiscovered method involked.");
        for (BluetoothGattService s : gatt.getServices()) {
            // Service and characteristic UUIDs are compared as case-insensitive strings against
            // the configured values. Either configured service may hold the characteristics, and a
            // later match overwrites an earlier one.
            if (s.getUuid().toString().equalsIgnoreCase(UuidConfig.getPrimaryServiceUuid())
                    || s.getUuid().toString().equalsIgnoreCase(UuidConfig.getSecondaryServiceUuid()))
            {
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    if (c.getUuid().toString().equalsIgnoreCase(UuidConfig.getReadCharUuid()))
                        BleDevice.setNotifyCharacteristic(manager,c);
                    else if (c.getUuid().toString().equalsIgnoreCase(UuidConfig.getWriteCharUuid()))
                        BleDevice.setWriteCharacteristic(manager,c);
                }
            }
        }
        // Both characteristics are required; if either is missing, the connection is flagged as
        // failed and notification setup is skipped.
        if ((BleDevice.getNotifyCharacteristic(manager) == null) || (BleDevice.getWriteCharacteristic(manager) == null)) {

            Log.e(BleDevice.getTag(manager), "未找到符合要求的读写特征");
            BleDevice.setFailed(manager,true);
            return;
        }
        System.out.println("找到的readCharacteristic:" + BleDevice.getNotifyCharacteristic(manager).getUuid().toString());
        System.out.println("找到的writeCharacteristic:" + BleDevice.getWriteCharacteristic(manager).getUuid().toString());

        // 订阅readCharacteristic
        BleDevice.getGatt(manager).setCharacteristicNotification(BleDevice.getNotifyCharacteristic(manager), true);

        try {
            // An invalid configured descriptor UUID makes UUID.fromString throw
            // IllegalArgumentException. That exception is caught below and only printed, which
            // leaves services not ready.
            BluetoothGattDescriptor descriptor = BleDevice.getNotifyCharacteristic(manager).getDescriptor(UUID.fromString(UuidConfig.getDescriptorUuid()));
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The CCCD write goes through a DescriptorWriter started here, and its completion
                // arrives in onDescriptorWrite.
                new DescriptorWriter(this, descriptor).start();
            }else {
                Log.e(BleDevice.getTag(manager), "descriptor is null");
                // Without the descriptor no descriptor write will complete, so services are marked
                // ready here instead.
                BleDevice.setServicesReady(manager,true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
