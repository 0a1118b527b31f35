/*
 * Load answers. EmvHandlerImpl calls only onUpdateAID and onUpdatePublicKey, always with null
 * data.
 */
package com.dorvovan.oaf.api.emv;

public interface OnLoadEmvAttributeListener {
    void onGetTlv(LoadEmvAttributeEnum result, byte[] tlv);

    void onSetTlv(LoadEmvAttributeEnum result);

    void onUpdatePublicKey(LoadEmvAttributeEnum result, byte[] data);

    void onUpdateAID(LoadEmvAttributeEnum result, byte[] data);
}
