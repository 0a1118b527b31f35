package com.dorvovan.oaf.api.common;

/**
 * A raw reply from the device; subclasses parse it.
 */
public class ResultEntity {

    /**
     * This is protected so subclasses can parse it. The array is kept as given, not copied.
     */
    protected byte[] resultData;

    public ResultEntity(byte[] resultData) {
        this.resultData = resultData;
    }
}
