/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.MPosEMVCompleteResult):
 * the card's decision after the host's answer.
 */
package com.landicorp.mpos.commonClass;

public class MPosEMVCompleteResult {

    public enum AC {AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED}

    private final AC ac;
    private final byte[] responDOL;

    public MPosEMVCompleteResult(AC ac, byte[] responDOL) {
        this.ac = ac;
        this.responDOL = responDOL;
    }

    public AC getAc() {
        return ac;
    }

    public byte[] getResponDOL() {
        return responDOL;
    }
}
