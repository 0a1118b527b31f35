/*
 * Stand-in for the Landi M35 mPOS SDK jar
 * (com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult): where the EMV trade goes next, and
 * its data (field 55).
 */
package com.landicorp.mpos.commonClass;

public class MPosEMVContinueTradeResult {

    public enum EMVContinueTradeOption {ONLINE_REQUEST, APPROVED, DECLINED}

    private final EMVContinueTradeOption option;
    private final byte[] dol;

    public MPosEMVContinueTradeResult(EMVContinueTradeOption option, byte[] dol) {
        this.option = option;
        this.dol = dol;
    }

    public EMVContinueTradeOption getOption() {
        return option;
    }

    public byte[] getDol() {
        return dol;
    }
}
