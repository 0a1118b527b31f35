// Stand-in for com.zaldalia.p27.lib.bluetooth4.DcBleListener of the P27 reader SDK (vendor jar,
// not served).
package com.zaldalia.p27.lib.bluetooth4;

public interface DcBleListener {
    void onComplete(DcBle dcBle);
}
