/*
 * Strips spaces from the recognised card number and passes it, with the bank name, to the callback
 * synchronously on the caller's thread.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.result;

import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;

import cn.welvarex.ocr.bankcard.network.LFBankCard;

/**
 * Turns a recognised bank card into the data the screens show.
 */
public class LFBankCardResultPresenter {

    public interface ICardResultCallback {
        void callback(LFBankCardViewData viewData);
    }

    public void getCardViewData(LFBankCard bankCard, ICardResultCallback callback) {
        // A null number becomes an empty string, and "1234 5678" becomes "12345678".
        String number = bankCard.getCardNumber() == null ? "" : bankCard.getCardNumber().replace(" ", "");
        callback.callback(new LFBankCardViewData(number, bankCard.getBankName()));
    }
}
