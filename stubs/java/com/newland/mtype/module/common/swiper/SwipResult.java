/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.swiper.SwipResult): a swipe result
 */
package com.newland.mtype.module.common.swiper;

/** What a swipe read: account, tracks, expiry, service code and the random (KSN) used. */
public class SwipResult {
    private final SwipResultType rsltType;
    private Account account;
    private byte[] firstTrackData;
    private byte[] secondTrackData;
    private byte[] thirdTrackData;
    private String validDate;
    private String serviceCode;
    private byte[] ksn;

    public SwipResult(SwipResultType rsltType) {
        this.rsltType = rsltType;
    }

    public SwipResult(SwipResultType rsltType, Account account, byte[] firstTrackData, byte[] secondTrackData,
                      byte[] thirdTrackData, String validDate, String serviceCode, byte[] ksn) {
        this.rsltType = rsltType;
        this.account = account;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.ksn = ksn;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
