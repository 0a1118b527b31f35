/*
 * Stand-in for the BLE link of the XGD (dorvovan) mPOS SDK jar. The program opens SPP only.
 */
package com.dorvovan.libble;

import android.content.Context;

public class BleConnectMain {

    private static final BleConnectMain instance = new BleConnectMain();

    public static BleConnectMain getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void uninit() {
    }
}
