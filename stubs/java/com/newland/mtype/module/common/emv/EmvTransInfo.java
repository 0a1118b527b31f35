/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.emv.EmvTransInfo): EMV data
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.List;
import java.util.Map;

/** The EMV data the kernel holds: its result (DF75), the card sequence number and the tag values. */
public class EmvTransInfo {
    private final int executeRslt;
    private final String cardSequenceNumber;
    private final Map<Integer, byte[]> tags;

    public EmvTransInfo(int executeRslt, String cardSequenceNumber, Map<Integer, byte[]> tags) {
        this.executeRslt = executeRslt;
        this.cardSequenceNumber = cardSequenceNumber;
        this.tags = tags;
    }

    public int getExecuteRslt() {
        return executeRslt;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    /** The listed tags the kernel has, in the order listed. */
    public TLVPackage setExternalInfoPackage(List<Integer> tagList) {
        TLVPackage p = new TLVPackage();
        for (Integer tag : tagList) {
            if (tags.containsKey(tag)) {
                p.append(tag, tags.get(tag));
            }
        }
        return p;
    }
}
