// Stand-in for com.elvotro.protol.android.TransationNum of the Elvotro reader SDK (vendor jar, not
// served): one field of the transaction data sent to the reader.
package com.elvotro.protol.android;

public class TransationNum {

    private String num;

    public void setNum(String num) {
        this.num = num;
    }
}
