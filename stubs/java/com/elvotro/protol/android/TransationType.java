// Stand-in for com.elvotro.protol.android.TransationType of the Elvotro reader SDK (vendor jar, not
// served): one field of the transaction data sent to the reader.
package com.elvotro.protol.android;

public class TransationType {

    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
