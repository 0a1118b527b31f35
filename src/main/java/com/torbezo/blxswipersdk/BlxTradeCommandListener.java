/*
 * Package-private callbacks for trade command results: device info, serial numbers, MAC, swipe
 * data with a status, cancellation, a parallel set of Anf-suffixed device-info, trade and response
 * callbacks, COS version and IC processing results.
 */
package com.torbezo.blxswipersdk;

import java.util.Map;

interface BlxTradeCommandListener {

    void onDidGetDeviceInfo(byte[] info);

    void onDidResponse(int response, int type);

    void onDidSwiper(Map data, int status);

    void onDidCanelSwiper(boolean result);

    void onDidGetSerialNumber(byte[] serialNumber);

    void onDidGetSerialNumberInner(String serialNumber);

    void onDidGetMac(byte[] mac);

    void onDidGetDeviceInfoAnf(byte[] info);

    void onDidTradeAnf(Map<String, String> tlvs, int status);

    void onDidTradeResponseAnf(int response);

    void onDidResponseAnf(int response, int type);

    void onDidGetCosVersion(int result, byte[] cosVsersion);

    void onDidProcessIc(int result);
}
