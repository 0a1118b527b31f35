// Stand-in for com.elvotro.protol.android.TransationTime of the Elvotro reader SDK (vendor jar, not
// served): one field of the transaction data sent to the reader.
package com.elvotro.protol.android;

public class TransationTime {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
