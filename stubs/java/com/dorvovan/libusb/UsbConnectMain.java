/*
 * Stand-in for the USB link of the XGD (dorvovan) mPOS SDK jar. The program opens SPP only.
 */
package com.dorvovan.libusb;

import android.content.Context;

public class UsbConnectMain {

    private static final UsbConnectMain instance = new UsbConnectMain();

    public static UsbConnectMain getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void unRegister() {
    }
}
