package com.dorvovan.oaf.api.terminal;

/**
 * The raw data of a file-download reply.
 */
public class ResultVarL0Entity {
    /**
     * The reply bytes are kept as given, not copied.
     */
    private byte[] var;

    public ResultVarL0Entity(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
