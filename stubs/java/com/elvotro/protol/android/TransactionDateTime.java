// Stand-in for com.elvotro.protol.android.TransactionDateTime of the Elvotro reader SDK (vendor jar, not
// served): one field of the transaction data sent to the reader.
package com.elvotro.protol.android;

public class TransactionDateTime {

    private String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
