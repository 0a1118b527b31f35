/*
 * Declares the callbacks for Bluetooth connection and disconnection results, found devices,
 * terminal info, MAC check and calculation, Bluetooth state, errors, responses, purchase results
 * and swipe cancellation.
 */
package com.torbezo.blxswipersdk;

import java.util.Map;

import org.json.JSONObject;

public interface BlxBluelistener {
    void onGetConnectedRes(int result);

    void onFindDevice(Map<String, String> devices);

    void onGetDisconnectedRes(int result);

    void onDidGetTerminalInfo(byte[] info);

    void onDidCheckMacRes(int result);

    void onGetBtState(int result);

    void onGetCalcuMacRes(byte[] mac);

    void onDidError(int result);

    void onDidResponse(int result);

    void onDidPurchaseDone(JSONObject result);

    void onDidCancelSwiper(boolean result);
}
