/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.pin.PinInput): keys, PIN entry, encryption and MAC in the reader; answers "startStandardPinInput" (PinInputEvent), "encrypt" (byte[]), "calcMac" (MacResult); key loads answer with nothing.
 */
package com.newland.mtype.module.common.pin;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public class PinInput implements Module {

    public void loadMainKeyAndVerify(KekUsingType kek, int index, byte[] key, byte[] checkValue, int kekIndex) {
        DeviceManager.ask("loadMainKeyAndVerify", index, key, checkValue);
    }

    public void loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int index, byte[] key, byte[] checkValue) {
        DeviceManager.ask("loadWorkingKeyAndVerify", type, mainKeyIndex, index, key, checkValue);
    }

    public byte[] encrypt(WorkingKey key, byte[] data) {
        return (byte[]) DeviceManager.ask("encrypt", key.getIndex(), data)[0];
    }

    /** The MAC and the random (KSN) the key was dispersed with. */
    public MacResult calculateMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        return (MacResult) DeviceManager.ask("calcMac", algorithm, key.getIndex(), key.getRandom(), data)[0];
    }

    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        return calculateMac(algorithm, key, data).getMac();
    }

    public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType,
                                               String account, int pinLength, byte[] padding, boolean confirm,
                                               String tip, long timeout, TimeUnit unit) {
        return (PinInputEvent) DeviceManager.ask("startStandardPinInput", key.getIndex(), account, pinLength, tip)[0];
    }
}
