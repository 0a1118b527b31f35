/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.conn.DeviceConnType).
 */
package com.newland.mtype.conn;

public enum DeviceConnType {
    AUDIOPORT_V100, BLUETOOTH_V100, IM81CONNECTOR_V100
}
