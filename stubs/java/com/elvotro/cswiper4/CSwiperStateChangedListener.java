// Stand-in for com.elvotro.cswiper4.CSwiperStateChangedListener of the Elvotro CSwiper SDK
// (vendor jar, not served): the reader events CSwiper reports.
package com.elvotro.cswiper4;

public interface CSwiperStateChangedListener {
    void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
                           int track2Length, int track3Length, String randomNumber,
                           String maskedPAN, String pan, String expiryDate, String cardHolderName,
                           String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data,
                           byte[] svnData);

    void onDecodeError(DecodeResult decodeResult);

    void onInterrupted();

    void onNoDeviceDetected();

    void onTimeout();

    void onWaitingForCardSwipe();

    void onWaitingForDevice();

    void onError(int errcode, String message);

    void EmvOperationWaitiing();

    void onICResponse(int resp, byte[] arqc, byte[] tc);

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onCardSwipeDetected();

    void onDecodingStart();
}
