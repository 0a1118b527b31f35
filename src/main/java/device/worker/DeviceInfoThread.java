package device.worker;

import android.text.TextUtils;

import device.protocol.HexUtil;

import java.util.HashMap;

/**
 * Reads device info on its own thread so the caller does not block on the device.
 */
public class DeviceInfoThread extends Thread {

    public final BluetoothPosDevice listener;

    public DeviceInfoThread(BluetoothPosDevice ipcController) {
        super();
        listener = ipcController;
    }

    @Override
    public void run() {
        try {
            IPCController ipcController = BluetoothPosDevice.getSdk(this.listener);
            String  ret = ipcController.readDeviceKsnInfo();
            HashMap map = listener.getDeviceInfo();
            String ksn = null;
            // Ksn stays null when the map is missing, empty or has no "ksn" entry.
            if (map != null && map.size() > 0 && map.containsKey("ksn")) {
                ksn = (String) map.get("ksn");
                if (!TextUtils.isEmpty(ksn)) {
                    // The stored ksn is hex text; it is trimmed and turned back into a string.
                    ksn = HexUtil.hexToString(ksn.trim());
                }
            }
            if (BluetoothPosDevice.getListener(listener) != null) {
                BluetoothPosDevice.getListener(listener).KQonReceiveDeviceInfo(ret, ksn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
