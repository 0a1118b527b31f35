package com.newland.controller;

/**
 * Results of an asynchronous card read (DeviceController.swipCard) and of the EMV steps.
 */
public interface SwipCallback {

    /**
     * 0 magnetic card (its result is in getCurrentSwipResult), 1 IC card, 2 contactless card,
     * 4 cancelled by the user, 3 any other failure.
     */
    void SwipResultFunction(int nFlag);

    /**
     * nStep 0 is the start of the EMV flow (card data ready to go online), 1 the second
     * issuance after the host's answer; nStatus 0 is success, 14 a cancel, other values an error
     * whose text comes in strPAN.
     */
    void emvTransFunction(int nStep, int nStatus, String strEncTracks2, String strEncPin, String strRandomNum,
                          String strPAN, String strSerNO, byte[] data, String strExpDate);
}
