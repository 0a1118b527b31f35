package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.commonClass.MPosInputPinDataIn;
import com.landicorp.utils.ByteUtils;

/**
 * Builds reader requests.
 */
public class MposLibUtils {

    /**
     * A PIN entry request. The PIN block is formed with the account field of ANSI X9.8 (ISO 9564
     * format 0): "0000" followed by the 12 rightmost digits of the card number without its check
     * digit, left-padded with zeros when the number is shorter.
     */
    public static MPosInputPinDataIn createMPosInputPinDataIn(byte manufacturerCode, byte keyIndex, byte timeout,
                                                              byte[] amount, String pan) {
        MPosInputPinDataIn in = new MPosInputPinDataIn();
        in.setManufacturerCode(manufacturerCode);
        in.setKeyIndex(keyIndex);
        in.setTimeout(timeout);
        in.setAmount(amount);
        // Drops the check digit, so pan needs at least one character or substring throws. Example:
        // 4000001234567899 becomes 400000123456789, then 000123456789.
        String digits = pan.substring(0, pan.length() - 1);
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        // Numbers shorter than 12 digits after dropping the check digit get leading zeros, e.g.
        // 1234567 becomes 000001234567.
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        // "0000" plus 12 digits is 16 hex digits, an 8-byte field.
        in.setPanBlock(ByteUtils.hexString2ByteArray("0000" + digits));
        return in;
    }
}
