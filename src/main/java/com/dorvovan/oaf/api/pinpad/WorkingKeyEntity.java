/*
 * One working key, set once by the constructor. PinPadImpl.loadWorkingKey writes it as type,
 * algorithm, length-prefixed key and length-prefixed check value.
 */
package com.dorvovan.oaf.api.pinpad;

/**
 * One working key, encrypted under the master key, with its check value.
 */
public class WorkingKeyEntity {
    private WorkKeyTypeEnum keyType;
    private DesAlgorithmModeEnum algorithmMode;
    /**
     * Kept by reference, so changing the caller's array before sending changes what is sent. Its
     * length must fit one byte.
     */
    private byte[] key;
    /**
     * Also kept by reference, with its length sent as one byte.
     */
    private byte[] checkValue;

    public WorkingKeyEntity(WorkKeyTypeEnum keyType, DesAlgorithmModeEnum algorithmMode, byte[] key, byte[] checkValue) {
        this.keyType = keyType;
        this.algorithmMode = algorithmMode;
        this.key = key;
        this.checkValue = checkValue;
    }

    public WorkKeyTypeEnum getKeyType() {
        return keyType;
    }

    public DesAlgorithmModeEnum getAlgorithmMode() {
        return algorithmMode;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }
}
