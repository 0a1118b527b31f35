/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.conn.DeviceConnParams): connection parameters
 */
package com.newland.mtype.conn;

/** How to reach the reader. */
public abstract class DeviceConnParams {
    public abstract DeviceConnType getConnectType();
}
