// Stand-in for com.elvotro.protol.android.TransationCurrencyCode of the Elvotro reader SDK (vendor jar, not
// served): one field of the transaction data sent to the reader.
package com.elvotro.protol.android;

public class TransationCurrencyCode {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
