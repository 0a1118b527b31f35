/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.PinInputEvent): a PIN entry result
 */
package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.DeviceEvent;

/** The end of a PIN entry: the encrypted PIN block and the number of digits typed. */
public class PinInputEvent extends DeviceEvent {
    private final byte[] encrypPin;
    private final int inputLen;

    public PinInputEvent(State state, byte[] encrypPin, int inputLen) {
        super(state);
        this.encrypPin = encrypPin;
        this.inputLen = inputLen;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public int getInputLen() {
        return inputLen;
    }
}
