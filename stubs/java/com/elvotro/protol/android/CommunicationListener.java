// Stand-in for com.elvotro.protol.android.CommunicationListener of the Elvotro reader SDK (vendor
// jar, not served): the link events BLECommandController reports.
package com.elvotro.protol.android;

public interface CommunicationListener {
    void onError(int errorCode, String msg);

    void onICWaitingOper();

    void onNfcSwipingcard();

    void onQueryIcRecord(int Return_IcRecordCount, String Return_IcRecord);

    void onRemoveCard(int Return_Result, String Return_Msg);

    void onShowMessage(String msg);

    void onTimeout();

    void onUploadOfflineTradeRecord(int Return_Count, String Return_Msg);

    void onWaitingOper();

    void onWaitingPin();

    void onWaitingcard();
}
