package com.dorvovan.oaf.api.cardReader;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;

/**
 * the result entity of cardInfo.
 */
public class CardInfoEntity {

    private byte cardType;
    private String cardNumber = "";
    private String track1 = "";
    private String track2 = "";
    private String track3 = "";
    private String expiryDate = "";

    public CardInfoEntity() {
    }

    /**
     * Copies each field from another entity; a null argument throws.
     */
    public CardInfoEntity(CardInfoEntity cardInfoEntity) {
        this.cardType = cardInfoEntity.getCardType();
        this.cardNumber = cardInfoEntity.getCardNumber();
        this.track1 = cardInfoEntity.getTrack1();
        this.track2 = cardInfoEntity.getTrack2();
        this.track3 = cardInfoEntity.getTrack3();
        this.expiryDate = cardInfoEntity.getExpiryDate();
    }

    /**
     * method to construct instance of cardInfo use the byte array of each field.
     *
     * @param cardInfo result data.
     */
    public CardInfoEntity(byte[] cardInfo) {
        if (cardInfo == null) {
            return;
        }

        byte[] bCardNumber = new byte[19];
        if (cardInfo.length < 19) {
            return;
        }


        this.cardType = cardInfo[0];
        // Only card types 1, 33, 4 and 65 are parsed; any other type keeps only cardType.
        if (cardType != 1 && cardType != 33 && cardType != 4 && cardType != 65) {
            return;
        }
        System.arraycopy(cardInfo, 1, bCardNumber, 0, 19);
        cardNumber = ByteUtils.asciiByteArray2String(bCardNumber).trim();
        // Drops one trailing 'f' pad from the card number.
        if (cardNumber.endsWith("f")) {
            cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
        }
        LogUtils.debug("cardNumber length:{}", cardNumber.length());

        // tracks 1, 2 and 3 each follow as a two-byte BCD length and the data
        if (cardInfo.length < 22) {
            return;
        }

        // Track 1 length comes from bytes 20 and 21; its data starts at 22, so track 2's length
        // sits at 22+len.
        int len = ByteUtils.bcdByteArray2Int(cardInfo[20], cardInfo[21]);
        byte[] t1 = new byte[len];
        // Checks the length against the remaining bytes before copying, so a bad length ends
        // parsing instead of throwing.
        if (len > cardInfo.length - 22) {
            return;
        }

        System.arraycopy(cardInfo, 22, t1, 0, len);
        track1 = ByteUtils.byteArray2HexString(t1);
        LogUtils.debug("track1 length:{}", len);

        if (cardInfo.length < 24 + len) {
            return;
        }
        int len2 = ByteUtils.bcdByteArray2Int(cardInfo[22 + len], cardInfo[23 + len]);
        if (len2 > cardInfo.length - 24 - len) {
            return;
        }

        byte[] t2 = new byte[len2];
        System.arraycopy(cardInfo, 24 + len, t2, 0, len2);
        track2 = ByteUtils.byteArray2HexString(t2);
        LogUtils.debug("track2 length:{}", len2);


        if (cardInfo.length < 26 + len + len2) {
            return;
        }
        int len3 = ByteUtils.bcdByteArray2Int(cardInfo[24 + len + len2], cardInfo[25 + len + len2]);
        if (len3 > cardInfo.length - 26 - len - len2) {
            return;
        }

        byte[] t3 = new byte[len3];
        System.arraycopy(cardInfo, 26 + len + len2, t3, 0, len3);
        track3 = ByteUtils.byteArray2HexString(t3);
        LogUtils.debug("track3 length:{}", len3);


        // The expiry date is always taken from the final 4 bytes, whatever the track lengths were.
        byte[] bExpiryDate = new byte[4];
        System.arraycopy(cardInfo, cardInfo.length - 4, bExpiryDate, 0, 4);
        expiryDate = ByteUtils.asciiByteArray2String(bExpiryDate);
        LogUtils.debug("expiryDate:{}", expiryDate);

    }

    /**
     * method to set the type of card.
     *
     * @param cardType The type of card.
     */
    public void setCardType(byte cardType) {
        this.cardType = cardType;
    }

    /**
     * method to get the type of card.
     *
     * @return The type of card.
     */
    public byte getCardType() {
        return cardType;
    }

    /**
     * method to get the card number.
     *
     * @return The card number.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * method to get the track1 info.
     *
     * @return The track1 info.
     */
    public String getTrack1() {
        return track1;
    }

    /**
     * method to get the track2 info.
     *
     * @return The track2 info.
     */
    public String getTrack2() {
        return track2;
    }

    /**
     * method to set the track2 info.
     *
     * @param track2 The track2 info.
     */
    public void setTrack2(String track2){
        this.track2 = track2;
    }

    /**
     * method to get the track3 info.
     *
     * @return The track3 info.
     */
    public String getTrack3() {
        return track3;
    }

    /**
     * method to get the expiry date.
     *
     * @return The expiry date.
     */
    public String getExpiryDate() {
        return expiryDate;
    }
}
