package com.dorvovan.oaf.api.terminal;

/**
 * Frames a terminal request: one state byte followed by the data.
 */
public class TerminalByteUtil {
    private byte state;
    private byte[] data;

    public TerminalByteUtil(byte state, byte[] data) {
        this.state = state;
        this.data = data;
    }

    /**
     * State 2 with data {7, 8} gives {2, 7, 8}; empty data gives the state byte alone.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[1 + data.length];
        bytes[0] = state;
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }
}
