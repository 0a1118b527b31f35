/*
 * Shared constants: a packet header byte sequence, integer result and error codes for connection,
 * checkMAC, Bluetooth state, timeout, card type, swipe events and key import, plus string keys
 * naming device and card data fields.
 */
package com.torbezo.blxswipersdk;

public interface BlxConstants {

    byte[] BLX_PACKAGE_HEAD = {0x42, 0x4C, 0x55, 0x45, 0x53, 0x59,
            0x4E};

    // 设备连接成功
    int RESULT_CONNECT_SUCCESS = 4097;
    // 设备连接失败
    int ERROR_CONNECT_FAILED = 4098;
    // 设备已经连接
    int ERROR_CONNECTED_DEVICE = 4099;
    // 设备断开连接成功
    int RESULT_DISCONNECT_SUCCESS = 4100;
    // 断开连接失败
    int ERROR_DISCONNECT_FAILED = 4101;
    // 设备断开连接
    int RESULT_DEVICE_DISCONNECT_SUCCESS = 4102;
    int ERROR_DEVICE_DIS = 4103;
    // 设备忙碌
    int ERROR_DEVICE_BUSY = 4104;
    // 设备绑定失败
    int ERROR_BONDED_FAILED = 4105;
    // checkMAC成功
    int RESULT_CHECKMAC_SUCCESS = 4113;
    // checkMAC失败
    int ERROR_CHECKMAC_FAILED = 4112;
    int ERROR_DEVICE_ADDRESS_NULL = 4114;
    // 蓝牙打开
    int RESULT_BT_OPEN = 4115;
    // 蓝牙关闭
    int RESULT_BT_CLOSE = 4116;
    // 超时
    int ERROR_TIME_OUT = 8 << 10;
    int BLX_SWIPER_CARD_TYPE_FJ = 20480;
    int BLX_SWIPER_CARD_TYPE_IC = 20481;
    int BLX_SWIPER_CARD_TYPE_MC = 20482;
    //获取卡信息回调
    int BLX_SWIPER_GET_CARD_INFO = 20483;
    //获取刷卡信息回调
    int BLX_SWIPER_SEND_SWIPER_INFO = 20484;
    //失败
    int BLX_SWIPER_FAILED = 20485;
    int BLX_SWIPER_DATA_ERROR = 20486;

    int BLX_IMPORT_WORK_KEY_SUCCESS = 36866;
    int BLX_IMPORT_MAIN_KEY_SUCCESS = 36865;

    String BLX_DEVICE_ADDRESS = "identifier";
    String BLX_DEVICE_NAME = "name";

    String TAG_CARD_NUMBER = "cardNum";

    String TAG_CARD_TYPE = "isIC";

    String TAG_USER_NAME = "cardHolderName";

    String TAG_VALID_DATE = "validDate";

    String TAG_RANDOM = "randomNum";

    String TAG_KSN = "ksn";

    String TAG_CARD_SEQUENCE = "cardSequence";

    String TAG_TRACK1 = "track1";

    String TAG_TRACK2 = "track2";

    String TAG_TRACK3 = "track3";
    String TAG_IC_DATA_55 = "icData";
    String TAG_PIN_BLOCK = "pinBlock";

    /**
     * These card types run 1 to 3 with MC first, while the BLX_SWIPER_CARD_TYPE_ codes above start
     * at 20480 with FJ first, so the two sets cannot be swapped for each other.
     */
    interface CardType {
        int BLX_CARD_TYPE_MC = 0x01;

        int BLX_CARD_TYPE_IC = 0x02;
        int BLX_CARD_TYPE_FJ = 0x03;

    }

    byte[] ANF_MPOS_TAG_AF = new byte[]{0x0c, 0x02, 0x41, 0x46};
    byte[] ANF_MPOS_TAG_G30 = new byte[]{0x0c, 0x02, 0x47, 0x33};
}
