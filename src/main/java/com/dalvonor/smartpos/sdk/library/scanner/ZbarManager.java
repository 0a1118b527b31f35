/*
 * Exposes a native image decode; the static block loads the zbar library on first class use.
 */
package com.dalvonor.smartpos.sdk.library.scanner;

public class ZbarManager {

    public native String decode(byte[] data, int width, int height, boolean isCrop,
                                int x, int y, int cwidth, int cheight);

    static {
        System.loadLibrary("zbar");
    }
}
