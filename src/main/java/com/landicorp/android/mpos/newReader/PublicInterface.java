/*
 * Groups the public types of the reader API: TradeType codes, listener interfaces for connection,
 * card reading and firmware updates, and KeyType kinds. Interfaces nested in an interface are
 * implicitly public and static, so callers implement them as PublicInterface.ReadCardListener and
 * so on.
 */
package com.landicorp.android.mpos.newReader;

/**
 * 公共：连接设备监听
 * 开放：读卡监听
 *
 */
public interface PublicInterface {
    /**
     * Each constant wraps one byte code, and its trailing comment gives that code in decimal: 0x20
     * is 32.
     */
    public enum TradeType{
        // 普通交易
        GOODS_AND_SERVER((byte) 0x00),//0
        // 返现
        CHEQUE_GUARANTEE((byte) 0x03),//3
        // 退货
        RETURNS((byte) 0x20),//32
        // 消费查询
        BALANCE_INQUIRY((byte) 0x31);//49

        private final byte value;

        private TradeType(byte value) {
            this.value = value;
        }

        public byte value() {
            return value;
        }

        /**
         * Scans values() in order and returns the constant whose byte equals v. fromValue((byte)
         * 0x31) gives BALANCE_INQUIRY.
         */
        public static TradeType fromValue(byte v) {
            for (TradeType t : values()) {
                if (t.value() == v) {
                    return t;
                }
            }
            // Any byte without a match, such as 0x01, yields null, so callers must check for null
            // before calling value() on the result.
            return null;
        }
    }
    /**
     * 连接设备监听
     *
     */
    interface ConnectDeviceListener {
        /**
         * 设备成功
         */
        void connectSuccess();

        /**
         * 连接失败
         */
        void connectFailed(String message);

        /**
         * 设备断开
         */
        void deviceDisconnect();
    }

    /**
     * 读卡监听
     */
    interface ReadCardListener {
        /**
         * 读卡通知.
         */
        void notifyInsertCard();

        /**
         * 插入IC卡.
         */
        void insertICcard();

        /**
         * 读卡通知.
         */
        void notifyReadCard();

        /**
         * 读卡成功
         */
        void readCardSuccess(MposCardInfo mposCardInfo);

        /**
         * 输入密码.
         */
        void notifyInputPin();

        /**
         * 取消读卡.
         */
        void cancelReadCard();

        /**
         * 请求输入密码.
         */
        void requestInputPin(MposCardInfo pInfo);

        /**
         * 取消输入.
         */
        void cancelInputPin();

        /**
         * 操作超时.
         */
        void operaTimeOut();

        /**
         * 读卡失败
         */
        void failReadCard();

        /**
         * 读取密码失败
         */
        void failReadPin();

        /**
         * 读卡通知，电量低.
         */
        void notifyReadCardAndLowPower();

        /**
         * 二次发卡成功.
         */
        void emvSecondIssuanceSuccess(MposCardInfo pInfo);

        /**
         * 二次发卡失败
         */
        void emvSecondIssuanceFail(MposCardInfo pInfo);

        /**
         * 需重刷
         */
        void reswipeCard();
    }

    /**
     * 固件升级回调
     */
    interface UpdateFirmwareListener {
        /**
         * 更新中状态回调_当前升级进度
         *
         * @param percentage 当前升级进度
         */
        abstract void onUpdateFirmwarePercent(int percentage);

        /**
         * 升级成功
         */
        abstract void onUpdateFirmwareSuccess();

        /**
         * 升级失败.
         * @param s 错误码
         */
        abstract void onUpdateFirmwareFailed(String s);
    }

    /**
     * Unlike TradeType, this enum carries no byte codes. A key kind is identified only by its name
     * and its ordinal, from MASTER_KEY at 0 to TDK_KEY at 3.
     */
    public enum KeyType {
        MASTER_KEY,
        PIN_KEY,
        MAC_KEY,
        TDK_KEY
    }

}
