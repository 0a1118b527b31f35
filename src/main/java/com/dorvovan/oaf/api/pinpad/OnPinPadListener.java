/*
 * Key loading results; PinPadImpl calls only onLoadWorkingKey.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnPinPadListener {
    void onLoadMasterKey(OnLoadKeyResultEnum result);

    void onLoadWorkingKey(OnLoadKeyResultEnum result);

    void onLoadEncryptMKey(OnLoadKeyResultEnum result);
}
