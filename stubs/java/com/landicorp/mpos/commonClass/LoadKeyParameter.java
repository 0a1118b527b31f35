/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.commonClass.LoadKeyParameter): a working key to load under a master key.
 */
package com.landicorp.mpos.commonClass;

public class LoadKeyParameter {
    private byte[] key;
    private byte masterKeyIndex;
    private byte keyID;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setMasterKeyIndex(byte masterKeyIndex) {
        this.masterKeyIndex = masterKeyIndex;
    }

    public void setKeyID(byte keyID) {
        this.keyID = keyID;
    }
}
