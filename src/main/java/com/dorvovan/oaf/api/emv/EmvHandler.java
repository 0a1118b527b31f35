package com.dorvovan.oaf.api.emv;

/**
 * EMV parameters and the EMV flow of an IC or contactless card.
 */
public interface EmvHandler {
    /**
     * AID and public key answers share one event type, so only one load can be told apart at a
     * time.
     */
    void loadAID(OperateCodeEnum operateCode, byte[] aid, OnLoadEmvAttributeListener listener);

    void loadPublicKey(OperateCodeEnum operateCode, byte[] publicKey, OnLoadEmvAttributeListener listener);

    void startEmvProcess(EmvAttributeEntity emvAttribute, OnEmvProcessListener listener);
}
