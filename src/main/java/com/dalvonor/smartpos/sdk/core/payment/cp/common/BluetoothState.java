package com.dalvonor.smartpos.sdk.core.payment.cp.common;

/** The phone's Bluetooth adapter turned on or off. */
public enum BluetoothState {
    /**
     * Only on and off are told apart here; no value exists for other adapter states.
     */
    BLUETOOTH_STATE_ON,
    BLUETOOTH_STATE_OFF
}
