package com.albeza.albeza_shop.utils.lfutils.LF.viewmodel;

/**
 * What a bank card scan recognised, as the screens use it.
 */
public class LFBankCardViewData {
    private final String number;
    private final String bankName;

    /**
     * Immutable. When built by LFBankCardResultPresenter, the number has no spaces.
     */
    public LFBankCardViewData(String number, String bankName) {
        this.number = number;
        this.bankName = bankName;
    }

    public String getNumber() {
        return number;
    }

    public String getBankName() {
        return bankName;
    }
}
