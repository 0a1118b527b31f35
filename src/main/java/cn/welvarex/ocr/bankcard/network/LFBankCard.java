/*
 * Holds one recognized bank card as plain fields, each with a getter and setter, on top of LFCard.
 * It has no logic, and every field stays null until a caller sets it.
 */
package cn.welvarex.ocr.bankcard.network;

import cn.welvarex.ocr.LFCard;

/**
 * 银行卡识别结果
 */
public class LFBankCard extends LFCard {
    private String bankName;
    private String cardName;
    private String cardType;
    private String cardNumber;
    /**
     * Kept apart from LFBankCardResult.requestId; nothing shown here copies one into the other.
     */
    private String requestID;
    private String bankIdentificationNumber;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public void setBankIdentificationNumber(String bankIdentificationNumber) {
        this.bankIdentificationNumber = bankIdentificationNumber;
    }
}
