/*
 * Declares PIN pad requests, each answered later through the listener passed with it. PinPadImpl
 * keeps only the latest listener for each request kind.
 */
package com.dorvovan.oaf.api.pinpad;

import java.util.List;

/**
 * Keys, PIN entry and MAC on the device.
 */
public interface PinPad {
    void loadWorkingKey(int mainKeyIndex, List<WorkingKeyEntity> keys, OnPinPadListener listener);

    void inputPin(PinPadEntity pinPadEntity, int keyIndex, String cardNumber, OnInputPinListener listener);

    void calculateMAC(int keyIndex, MacTypeEnum macType, byte[] macData, OnCalculatMACListener listener);

    void getDeviceTwentyOneInfo(String cardNumber, OnGetDeviceKSNListener listener);
}
