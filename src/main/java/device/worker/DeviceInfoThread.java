/*
 * Reads device information on a background thread and reports it to the device's listener. The
 * readDeviceKsnInfo result goes in as the first argument, and the ksn entry of getDeviceInfo,
 * decoded from hex text, goes in as the second. Any exception is only printed, and the listener
 * then gets no call.
 */
package device.worker;

import android.text.TextUtils;

import device.protocol.HexUtil;

import java.util.HashMap;

public class DeviceInfoThread extends Thread {

    public final BluetoothPosDevice device;

    public DeviceInfoThread(BluetoothPosDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void run() {
        try {
            IPCController ipcController = BluetoothPosDevice.getSdk(this.device);
            String  ret = ipcController.readDeviceKsnInfo();
            HashMap map = device.getDeviceInfo();
            String ksn = null;
            if (map != null && map.size() > 0 && map.containsKey("ksn")) {
                ksn = (String) map.get("ksn");
                if (!TextUtils.isEmpty(ksn)) {
                    ksn = HexUtil.hexToString(ksn.trim());
                }
            }
            if (BluetoothPosDevice.getListener(device) != null) {
                BluetoothPosDevice.getListener(device).KQonReceiveDeviceInfo(ret, ksn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
