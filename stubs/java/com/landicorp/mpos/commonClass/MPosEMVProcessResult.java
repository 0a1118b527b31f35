/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosEMVProcessResult): the card data read by the EMV process.
 */
package com.landicorp.mpos.commonClass;

public class MPosEMVProcessResult {
    private String pan;
    private String cardHolderName;
    private String panSerial;
    private String expireData;

    public MPosEMVProcessResult(String pan, String cardHolderName, String panSerial, String expireData) {
        this.pan = pan;
        this.cardHolderName = cardHolderName;
        this.panSerial = panSerial;
        this.expireData = expireData;
    }

    public String getPan() {
        return pan;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getPanSerial() {
        return panSerial;
    }

    public String getExpireData() {
        return expireData;
    }
}
