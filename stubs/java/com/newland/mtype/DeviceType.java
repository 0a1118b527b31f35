/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.DeviceType).
 */
package com.newland.mtype;

public enum DeviceType {
    ME11, ME15, ME30, ME31, ME32
}
