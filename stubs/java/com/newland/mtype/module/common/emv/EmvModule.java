/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.emv.EmvModule): the EMV kernel's parameters and its transaction controller.
 */
package com.newland.mtype.module.common.emv;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;

public class EmvModule implements Module {

    public void initEmvModule(Context context) {
    }

    public void setOnlinePinConfig(Object config) {
    }

    public void addAID(byte[] aid) {
        DeviceManager.ask("addAID", (Object) aid);
    }

    public void addCAPublicKey(byte[] rid, byte[] index, byte[] modulus, byte[] exponent, String expireDate, int checkSum) {
        DeviceManager.ask("addCAPublicKey", rid, index, modulus, exponent, expireDate, checkSum);
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener);
    }
}
