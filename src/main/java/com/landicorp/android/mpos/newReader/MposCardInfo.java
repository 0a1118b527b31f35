/*
 * Carries the result of one card read as a mutable bean. ReadCardListener hands it to
 * readCardSuccess, requestInputPin and the second-issuance callbacks. Every field stays null until
 * its setter runs, and byte arrays are kept by reference.
 */
package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.readerBase.BasicReaderListeners;

/**
 * 读卡返回的数据参数
 *
 */
public class MposCardInfo {
    /**
     * Stays null until setCardType runs, so check it before branching on the card type.
     */
    private BasicReaderListeners.CardType cardType;//卡类型
    private String cardHolderName;// 持卡人姓名
    private String account;// 卡号
    private String track1Data;// 1磁道加密数据
    private String track2Data;// 2磁道加密数据
    private String track3Data;// 3磁道加密数据
    /**
     * Kept as raw bytes, while the track fields are strings.
     */
    private byte[] encrypPin;// 加密密码
    /**
     * Stored as raw bytes, but Field55Test.parseFiled55Data takes a hex string. These bytes
     * therefore need hex encoding before that parser can split them.
     */
    private byte[] icTag55Data;// IC卡55域数据
    private String icCardSeqNumber;// IC卡的主帐号序列号（tag_5F34数据元）
    private String cardExpDate;// 卡的有效期

    // tusn
    private String tusn;
    // tusnEnc
    private String tusnEnc;

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     * tusn and tusnEnc are plain strings, and nothing here links one to the other.
     */
    public String getTusn() {
        return tusn;
    }

    public void setTusn(String tusn) {
        this.tusn = tusn;
    }

    public String getTusnEnc() {
        return tusnEnc;
    }

    public void setTusnEnc(String tusnEnc) {
        this.tusnEnc = tusnEnc;
    }

    public BasicReaderListeners.CardType getCardType() {
        return cardType;
    }

    public void setCardType(BasicReaderListeners.CardType cardType) {
        this.cardType = cardType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTrack1Data() {
        return track1Data;
    }

    public void setTrack1Data(String track1Data) {
        this.track1Data = track1Data;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getTrack3Data() {
        return track3Data;
    }

    public void setTrack3Data(String track3Data) {
        this.track3Data = track3Data;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show up
     * through getEncrypPin.
     */
    public void setEncrypPin(byte[] encrypPin) {
        this.encrypPin = encrypPin;
    }

    public byte[] getIcTag55Data() {
        return icTag55Data;
    }

    /**
     * Stores the array reference as given, so the caller and getIcTag55Data share the same bytes.
     */
    public void setIcTag55Data(byte[] icTag55Data) {
        this.icTag55Data = icTag55Data;
    }

    public String getIcCardSeqNumber() {
        return icCardSeqNumber;
    }

    public void setIcCardSeqNumber(String icCardSeqNumber) {
        this.icCardSeqNumber = icCardSeqNumber;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

}
