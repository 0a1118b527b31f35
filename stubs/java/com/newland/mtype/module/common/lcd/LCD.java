/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.lcd.LCD): the reader's screen.
 */
package com.newland.mtype.module.common.lcd;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;

public class LCD implements Module {

    public void clearScreen() {
        DeviceManager.ask("clearScreen");
    }

    public void draw(String message) {
        DeviceManager.ask("draw", message);
    }

    /** Shows the message and clears it after seconds (0: stays). */
    public void drawWithinTime(String message, int seconds) {
        DeviceManager.ask("drawWithinTime", message, seconds);
    }

    public void drawQRCode(String content, int seconds) {
        DeviceManager.ask("drawQRCode", content, seconds);
    }
}
