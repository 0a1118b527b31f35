/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosSelectApplicationResult): the result of starting an EMV trade.
 */
package com.landicorp.mpos.commonClass;

public class MPosSelectApplicationResult {
    private String tracke2Cipher;
    private String randomCode;

    public MPosSelectApplicationResult(String tracke2Cipher, String randomCode) {
        this.tracke2Cipher = tracke2Cipher;
        this.randomCode = randomCode;
    }

    public String getTracke2Cipher() {
        return tracke2Cipher;
    }

    public String getRandomCode() {
        return randomCode;
    }
}
