/*
 * Result of an EMV flow, set in full by the constructor and only read afterwards. EmvHandlerImpl
 * passes it unchanged to onEmvProcessResult.
 */
package com.dorvovan.oaf.api.emv;

/**
 * The result of an EMV flow: terminalDealResult 1 means the card could not be read.
 */
public class ICCardEntity {
    private int terminalDealResult;
    private String icData;
    private String cardNumber;
    private String track2;
    private String pinString;
    private String expiryDate;
    private String serials;

    /**
     * Arguments run: result, IC data, card number, track 2, PIN, expiry, serials. Six of them are
     * Strings, so swapping two of them still compiles and silently mixes up the values.
     */
    public ICCardEntity(int terminalDealResult, String icData, String cardNumber, String track2,
                        String pinString, String expiryDate, String serials) {
        this.terminalDealResult = terminalDealResult;
        this.icData = icData;
        this.cardNumber = cardNumber;
        this.track2 = track2;
        this.pinString = pinString;
        this.expiryDate = expiryDate;
        this.serials = serials;
    }

    public int getTerminalDealResult() {
        return terminalDealResult;
    }

    public String getIcData() {
        return icData;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getTrack2() {
        return track2;
    }

    public String getPinString() {
        return pinString;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getSerials() {
        return serials;
    }
}
