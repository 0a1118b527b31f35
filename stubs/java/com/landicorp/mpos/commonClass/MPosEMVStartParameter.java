/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosEMVStartParameter): the start of an EMV trade.
 */
package com.landicorp.mpos.commonClass;

public class MPosEMVStartParameter {
    private String authorizedAmount;
    private String date;
    private String time;
    private boolean forceOnline;
    private String otherAmount;
    private byte pinkeyIndex;
    private byte transactionType;

    public void setAuthorizedAmount(String authorizedAmount) {
        this.authorizedAmount = authorizedAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setPinkeyIndex(byte pinkeyIndex) {
        this.pinkeyIndex = pinkeyIndex;
    }

    public void setTransactionType(byte transactionType) {
        this.transactionType = transactionType;
    }
}
