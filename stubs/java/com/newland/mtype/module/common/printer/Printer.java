/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.printer.Printer): answers "getStatus" with a PrinterStatus; "print" with nothing.
 */
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public class Printer implements Module {

    public PrinterStatus getStatus() {
        return (PrinterStatus) DeviceManager.ask("getStatus")[0];
    }

    public void print(String text, long timeout, TimeUnit unit) {
        DeviceManager.ask("print", text);
    }

    public void print(int paperType, Bitmap bitmap, long timeout, TimeUnit unit) {
        DeviceManager.ask("print", bitmap);
    }
}
