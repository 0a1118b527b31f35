package device;

/*------------------------------------------------------------------
类功能描述：提供设备通用处理方法
-------------------------------------------------------------------*/
public interface DeviceController2 {

    /**
     * 读取设备SN与KSN（nType 为 1）
     */
    void readDeviceInfo(int nType, int nTimeout);

    /**
     * 加载工作密钥，sKeys 为 PIN、MAC、数据密钥密文依次拼接
     */
    void loadWorkingKeys(int nMode, int nResult, String sSerialNo, String sKeys, int nTimeout);

    /**
     * 连接MAC地址为 sAddress 的蓝牙设备（nType 为 1）
     */
    void connectDevice(int nType, String sAddress, int nTimeout);

    /**
     * 启动刷卡，sAmount 为12位分金额，sTerminalTime 为 yyMMddHHmmss
     */
    void startSwipe(int nRet, byte[] baRecord, String sAmount, String sTerminalTime, byte schemeId, boolean nSendFlag);


    /**
     * Registers the callback that receives device results.
     */
    void setListener(DeviceCallback deviceCallback);

    boolean isOpen();

    /**
     * Returns whether the bytes were handed to the device.
     */
    boolean sendData(byte[] data);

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
