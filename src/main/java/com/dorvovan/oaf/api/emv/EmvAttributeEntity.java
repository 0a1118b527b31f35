/*
 * Mutable settings of one EMV flow. They are filled through setters and read by
 * EmvHandlerImpl.startEmvProcess, which packs them into the request bytes.
 */
package com.dorvovan.oaf.api.emv;

/**
 * Settings of one EMV flow.
 */
public class EmvAttributeEntity {
    /**
     * Sent as ASCII with no length byte, so its length shifts where every later field lands.
     */
    private String authAccount;
    /**
     * Sent as its ordinal, so FULL is 0 and SIMPLE is 1.
     */
    private EmvTransFlowEnum emvProcess;
    private TradeTypeEnum tradeType;
    /**
     * This and the two flags below are each sent as one byte: 1 for true, 0 for false.
     */
    private boolean forceOnLine;
    private boolean needInputPin;
    private boolean isRf;
    /**
     * Optional. Null is sent as length 0 with no bytes, and the array is read without copying.
     */
    private byte[] tek2Text;

    public String getAuthAccount() {
        return authAccount;
    }

    public void setAuthAccount(String authAccount) {
        this.authAccount = authAccount;
    }

    public EmvTransFlowEnum getEmvProcess() {
        return emvProcess;
    }

    public void setEmvProcess(EmvTransFlowEnum emvProcess) {
        this.emvProcess = emvProcess;
    }

    public TradeTypeEnum getTradeType() {
        return tradeType;
    }

    public void setTradeType(TradeTypeEnum tradeType) {
        this.tradeType = tradeType;
    }

    public boolean isForceOnLine() {
        return forceOnLine;
    }

    public void setForceOnLine(boolean forceOnLine) {
        this.forceOnLine = forceOnLine;
    }

    public boolean isNeedInputPin() {
        return needInputPin;
    }

    public void setNeedInputPin(boolean needInputPin) {
        this.needInputPin = needInputPin;
    }

    public boolean isRf() {
        return isRf;
    }

    public void setIsRf(boolean isRf) {
        this.isRf = isRf;
    }

    public byte[] getTEK2_TEXT() {
        return tek2Text;
    }

    public void setTEK2_TEXT(byte[] tek2Text) {
        this.tek2Text = tek2Text;
    }
}
