// Stand-in for com.zaldalia.p27.lib.inter.BlueStateListener of the P27 reader SDK (vendor jar, not
// served): connection state (0 failed, 1 connected, 2 disconnected) and scan events.
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public interface BlueStateListener {
    void conDeviceState(int state, DcBleDevice device);

    void scanDeviceState(int state, DcBleDevice device);
}
