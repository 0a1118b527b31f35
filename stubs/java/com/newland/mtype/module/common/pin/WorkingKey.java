/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.WorkingKey): a working key
 */
package com.newland.mtype.module.common.pin;

/** A working key slot, with an optional random to disperse it. */
public class WorkingKey {
    private final int index;
    private final byte[] random;

    public WorkingKey(int index) {
        this(index, null);
    }

    public WorkingKey(int index, byte[] random) {
        this.index = index;
        this.random = random;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getRandom() {
        return random;
    }
}
