/*
 * Collects Bluetooth devices reported by discovery broadcasts into the owning DeviceManager2's
 * foundDevices list, keeping one entry per address.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio.util.Logger2;

public class DeviceFoundReceiver extends BroadcastReceiver {
    public final DeviceManager2 owner;

    public DeviceFoundReceiver(DeviceManager2 owner) {
        this.owner = owner;
    }

    /**
     * The marker is ignored. This is the form DeviceManager2.setupDevice calls, passing null.
     */
    public DeviceFoundReceiver(DeviceManager2 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored; DeviceManager2 registers this receiver only for ACTION_FOUND.
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Logger2.info(DeviceManager2.getTag(owner), "found Device:" + device.getName());
            // Nothing is recorded while the owner's list is null.
            if (DeviceManager2.getFoundDevices(owner) != null) {
                for(int i = 0; i < DeviceManager2.getFoundDevices(owner).size(); ++i) {
                    // Addresses are compared case-insensitively. A listed device is replaced only
                    // when its stored name is null or blank, so a later report can fill in a
                    // missing name but never changes a named entry.
                    if (((BluetoothDevice)DeviceManager2.getFoundDevices(owner).get(i)).getAddress().equalsIgnoreCase(device.getAddress())) {
                        String deviceName = ((BluetoothDevice)DeviceManager2.getFoundDevices(owner).get(i)).getName();
                        if (deviceName == null || deviceName.trim().length() == 0) {
                            DeviceManager2.getFoundDevices(owner).set(i, device);
                        }

                        return;
                    }
                }

                // Reached only when no listed device has this address.
                DeviceManager2.getFoundDevices(owner).add(device);
            }
        }

    }
}
