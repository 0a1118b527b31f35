package device;

/*------------------------------------------------------------------
类功能描述：提供设备通用处理方法
-------------------------------------------------------------------*/
public interface DeviceController2 {

    /**
     * 状态变化回调
     */
    void onStatusChanged(int nType, int nEmvSendDataFlag);

    /**
     * 交易结果回调
     */
    void onTransactionResult(int nMode, int nResult, String sKsn, String sCardInfo, int nEmvSendDataFlag);

    /**
     * 指令回执
     */
    void onCommandResult(int nRecordType, String sData, int nEmvSendDataFlag);

    /**
     * IC交易结果回调
     */
    void onApduResponse(int nRet, byte[] baRecord, String ksn, String sErrState, byte schemeId, boolean nSendFlag);


    /**
     * Registers the callback that receives device results.
     */
    void setListener(DeviceCallback deviceCallback);

    boolean isOpen();

    /**
     * Returns whether the bytes were handed to the device.
     */
    boolean sendData(byte[] arg4);

    void close();

    /**
     * Stops the card read in progress; true when the device confirms.
     */
    boolean cancel();

    /**
     * Loads a new master key; true when the device accepts it.
     */
    boolean updateMainKey(byte[] key);

}
