// Stand-in for com.elvotro.protol.android.TransactionInfo of the Elvotro reader SDK (vendor jar,
// not served): the transaction data (date, time, currency, number, type) sent to the reader.
package com.elvotro.protol.android;

public class TransactionInfo {

    private TransactionDateTime dateTime;
    private TransationTime time;
    private TransationCurrencyCode currencyCode;
    private TransationNum num;
    private TransationType type;

    public void setDateTime(TransactionDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setTime(TransationTime time) {
        this.time = time;
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setNum(TransationNum num) {
        this.num = num;
    }

    public void setType(TransationType type) {
        this.type = type;
    }
}
