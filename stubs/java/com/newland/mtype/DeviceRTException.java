/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.DeviceRTException): a reader error
 */
package com.newland.mtype;

/** A request the reader refused, with its status code. */
public class DeviceRTException extends RuntimeException {
    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
