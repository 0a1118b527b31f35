package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Common answer of the app's server: {"header":{"succeed","errMsg","error"},"body":{...}}. Screens
 * parse it on its own to check the header, and answers with a body extend it.
 */
public class JsonHeader implements Serializable {
    private HeaderEntity header;

    /**
     * This is null when the answer carries no header.
     */
    public HeaderEntity getHeader() {
        return header;
    }

    public static class HeaderEntity implements Serializable {
        /**
         * succeed is false when the key is absent, so a missing flag reads as failure.
         */
        private boolean succeed;
        private String errMsg;
        private String error;

        /**
         * getSucceed and isSucceed return the same flag.
         */
        public boolean getSucceed() {
            return succeed;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getError() {
            return error;
        }
    }
}
