// Stand-in for com.elvotro.protol.android.CommandReturn of the Elvotro reader SDK (vendor jar, not
// served): the reader's answer to one command, as the fields com.jaltevo.pos.RequestPos reads.
package com.elvotro.protol.android;

public class CommandReturn {
    /** 0 = success; otherwise the reader's status (10 user cancel, 14 cancelled, ...). */
    public int Return_Result;
    public byte[] Return_CardNo;
    public byte[] Return_ENCCardNo;
    public byte[] Return_PAN;
    public byte[] Return_PSAMMAC;
    public byte[] Return_PSAMNo;
    public byte[] Return_PSAMPIN;
    public byte[] Return_PSAMRandom;
    public byte[] Return_PSAMTrack;
    public byte[] Return_PinRandom;
    public byte[] Return_TerID;
    public byte[] Return_TerSerialNo;
    public byte[] Return_Track2;
    public byte[] Return_Track3;
    public boolean Return_UNIONPAY21;
    public byte[] CardSerial;
    /** 0 magnetic stripe, 1 chip, 2 fallback, 3 contactless. */
    public int CardType;
    public byte[] cardexpiryDate;
    public int deviceType;
    public byte[] emvDataInfo;
    public int resultIC;
    public byte[] resuiltDataIC;
    public byte[] resuiltScriptIC;
    public byte[] terminalNum;
    public byte[] terminalSerialNo;
    public byte[] terminalSerialNoEnc;
    public int[] trackLengths;
    public int[] orignalTrackLenghts;
    public int[] orignalTrackLengths;
}
