/*
 * Holds shared constants for the app: broadcast action strings, key names for intent extras,
 * bundles and saved values, request and result codes for activity and permission callbacks, and a
 * PEM text of two concatenated certificates. The class has no methods and no state beyond these
 * fields. A sender and a receiver of a broadcast or extra match only when both use the same field,
 * so these strings act as the contract between screens. Every field is static final except cer,
 * which is public static and can be reassigned at runtime. Java copies final String and int
 * constants into the classes that use them, so changing a value here means recompiling every user.
 */
package com.albeza.albeza_shop.utils;

/**
 * 常量表
 */

public class BaseCons {

    // 人脸 appId appSecret
    public static final String LF_APP_ID = "YOUR_LF_APP_ID";
    public static final String LF_APP_SECRET = "YOUR_LF_APP_SECRET";

    //广播定义
    /**
     * 快钱刷卡动画广播
     */
    public static final String BROADCAST_KQSTARTSWIPER = "com.albeza.albeza_shop.activity.CardActivity";

    /**
     * Intent filters match broadcast actions by exact string, so a one-character change stops
     * delivery with no error. The values use different package-style prefixes, which is harmless
     * because only equality matters.
     */
    public static final String BROADCAST_BIND_CARD = "com.cn.albeza.bind.card";
    public static final String BROADCAST_PROFIT = "com.cn.albeza.profit";
    /**
     * The three tab actions differ only in their suffix. Each one must stay unique, or a receiver
     * for one tab would also react to another tab's broadcast.
     */
    public static final String BROADCAST_TAB_INDEX = "com.albeza.albeza_shop.activity.HomeActivity_tab_index";
    public static final String BROADCAST_TAB_MINE = "com.albeza.albeza_shop.activity.HomeActivity_tab_mine";
    public static final String BROADCAST_TAB_VIP = "com.albeza.albeza_shop.activity.HomeActivity_tab_vip";
    public static final String BROADCAST_NOTICE = "com.albeza.albeza_shop.activity.MessageActivity";
    public static final String BROADCAST_WX_PAY = "com.albeza.albeza_shop.WxPayResultActivity";
    public static final String BROADCAST_PUBLIC_MSG = "com.albeza.albeza_shop.activity.HomeActivity_public_msg";
    /**
     * Exit-start and exit-app are separate actions, so a receiver registered for one never sees
     * the other.
     */
    public static final String BROADCAST_EXIT_START = "com.cn.albeza.exit";
    public static final String BROADCAST_EXIT_APP = "com.cn.albeza.exit_app";
    public static final String BROADCAST_SIGN_SUCC = "com.cn.albeza.sign.succ"; // 签名成功
    public static final String BROADCAST_WECHAT = "com.albeza.albeza_kq_asb.wechat";
    /**
     * The bind variant extends the wechat action with a suffix. It is still a different action,
     * not a subtype, so filters must list it on its own.
     */
    public static final String BROADCAST_WECHAT_BIND = "com.albeza.albeza_kq_asb.wechatbind";
    //扫码ocr、通道
    public static final String KEY_OCR = "ocr";

    /**
     * ERROR, SUCCESS and FAILED are lowercase status words, and String.equals compares them
     * case-sensitively.
     */
    public static final String ERROR = "error";

    /**
     * 通用
     */
    public static final String SUCCESS = "success";

    public static final String FAILED = "failed";    // 失败
    public static final String KEY_OCR_CHANNEL_CODE = "ocrChannelCode"; // OCR识别通道

    /**
     * 签名key
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * 商户版 支付 组件
     */
    public static final String KEY_DOLLOT_ORDERNO = "orderNo"; // 订单号
    public static final String KEY_SCANCODE = "scancode"; // 扫码
    /**
     * These name the entries under which the payment host map and the root certificate are passed
     * or stored; they are not the host or certificate values themselves.
     */
    public static final String KEY_HostMap = "key_hostmap"; // 支付域名
    public static final String KEY_HostCert = "key_hostCert"; // 根证书
    public static final String KEY_BPID = "bpid"; // 顾客
    public static final String KEY_AUTOMBPCHANNEL = "autoMbpChannel"; // 组件key
    // 参数
    public static final String KEY_LONGITUDE = "Longitude"; // 经度
    /**
     * The longitude and latitude keys start with a capital letter, unlike most keys here, and
     * lookups must match that case exactly.
     */
    public static final String KEY_LATITUDE = "Latitude"; // 纬度
    public static final String KEY_IMAGE = "key_image"; // 接收参数


    /**
     * 默认开关
     */
    public static final String KEY_IS_USE = "is_use";

    /**
     * 分享给好友
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_PHOTO = "photo";

    // 显示、文字跑马灯
    public static final String KEY_STATUS = "status";
    public static final String KEY_LEVEL = "level";

    // 交易占比
    public static final String KEY_RATE = "rate";
    public static final String KEY_TYPE = "type";

    /**
     * 手机号
     */
    public static final String KEY_PHONE = "mobilephone";

    /**
     * 监听弹出框关闭
     */
    public static final long POPUP_CLOSE_TIME = 1000;

    /**
     * 会员费 开通 关闭开关常量
     */
    public static final String KEY_TAG2 = "tag2";
    /**
     * KEY_TAG and KEY_TAG2 are separate keys, so a value put under one is not returned when
     * looking up the other.
     */
    public static final String KEY_TAG = "tag";
    public static final String URL_TAG_Payment = "closePayment";

    /**
     * 广播标识
     */
    public static final String BROADCAST_DEVICE_BLUE = "com.cn.albeza.device.blue";

    public static final String KEY_ANSWER_CONTORL = "answerControl";
    public static final String KEY_AUTHACQCODE = "authAcqCode";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_LIST = "list";
    public static final String KEY_RISK_CONTORL = "riskControl";
    /**
     * Both total-element keys use the spelling totalelenments. Changing the string would stop it
     * matching any value written under the existing key.
     */
    public static final String KEY_TOTALELEMENTS = "key_totalelenments";
    public static final String KEY_TOTALELEMENTSLAST = "key_totalelenments_last";
    public static final String KEY_BonusCount = "key_bonuscount";
    /**
     * The key_ prefix is part of the key itself. It must be kept when reading, or a lookup by
     * plain flag misses the entry.
     */
    public static final String KEY_FLAG = "key_flag";

    public static final String KEY_ISMY_SHOW_USER_CLICKMENU = "isme_show_user_clickmenu";
    /**
     * This key differs from the one above only by the isme_ prefix, giving two independent flags
     * for whether the user click menu is shown.
     */
    public static final String KEY_IS_SHOW_USER_CLICKMENU = "is_show_user_clickmenu";
    public static final String KEY_DEV_CONNECT_SN_SAVE = "dev_connect_sn_save";

    public static final String AES_KEY_VALUE = "a_e_s_k_987654321"; // 密码加密秘钥
    /**
     * These short codes are storage key names. AES_PWD and PWD are distinct entries, and PHONE_ASC
     * and PHONE likewise, so data written under one name is invisible under its partner.
     */
    public static final String AES_PWD = "l_a_p"; // 登陆密码
    public static final String PWD = "l_p_new"; // 登陆密码
    public static final String PHONE_ASC = "l_p_a";
    public static final String PHONE = "l_p"; // 登陆手机号码
    public static final String PUBLIC_KEY = "P_B_KEY"; // 公钥

    // 设备连接成功后连接的KSN 和 签到
    public static final String KEY_DEVICE_KSN = "_ksn";
    public static final String KEY_DEVICE_BLUENAME = "_bluename";
    /**
     * KEY_DEVICE_KSN and KEY_DEVICE_BLUENAME begin with an underscore, while workKey has none;
     * code that joins them to another string must keep that difference.
     */
    public static final String KEY_DEVICE_WORKKEY = "workKey";

    public static final String KEY_DEVICE_IS_SIGN = "is_sign";
    public static final String KEY_HAS_SHOW_MSG_DIALOG = "has_show_msg";// 公告弹框
    public static final String KEY_IS_SHOW_HOME_JINRISHOUKUAN = "is_show_jinri_shoukuan";// 今日收款金额显示或不显示
    public static final String KEY_IS_SHOW_DIALOG = "is_show_msg";// 升级+v包弹框
    public static final String KEY_PUB_MSG_KEY_DIALOG = "pub_msg";// 公告弹框
    /**
     * This key is separate from the plain announcement key above, so the once-a-day dialog state
     * and the general one are tracked independently.
     */
    public static final String KEY_PUB_MSG_ONEDAY_KEY_DIALOG = "pub_oneday_msg";// 公告弹框

    // 支付状态、支付类型
    public static final String PAYMENT_STATUS = "payment_status";
    public static final String PAYMENT_TYPE = "payment_type";

    //广播 上传商控图片到服务器
    public static final String UPLOADSMALLSIGN="UploadSmallSign";
    public static final String ADDRESS_PROVINCE = "add_province";
    /**
     * The city key has an underscore inside, add_ci_ty; callers should use this constant rather
     * than retype the string.
     */
    public static final String ADDRESS_CITY = "add_ci_ty";
    public static final String ADDRESS_ALL = "add_all";

    public static final String SELECTBYSYSKEYINFO="selectBySyskeyInfo"; // 终端管理路由组件
    public static final String KEY_BANK_NO = "bank_no";// 银行卡号
    /**
     * This ends with an underscore, so appending an identifier such as 1001 would give
     * bindCreditCard_1001 with a clear separator.
     */
    public static final String KEY_BIND_CREDIT_CARD = "bindCreditCard_"; // 绑定信用卡key前缀

    /**
     * 签约
     */
    public static final String KEY_KSN = "ksn"; // 设备KSN
    public static final String KEY_MERINFO = "merinfo"; // 商户信息
    public static final String KEY_STARTDATE = "startDate"; // 开始时间
    public static final String KEY_ENDDATE = "endDate"; // 结束时间
    public static final String PROTOCOLVER = "protocolVer"; // 协议版本号
    public static final String KEY_ACCOUNT = "account"; // 账户
    public static final String KEY_TX_RATE = "tx_rate_info";
    public static final String KEY_IS_FIRST = "isAPPFirst";
    /**
     * This is a different key from isAPPFirst just above, so first launch and first arrival at the
     * login page are recorded separately.
     */
    public static final String KEY_IS_HAS_OPEN_TOLOGIN = "isAppFirst_open_tologin"; //是否已经有第一次跑过到登录页
    // 申请记录
    public static final String KEY_APPLY_RECORD = "apply_record";
    public static final String DZ_TYPE="dz_type";   //账单类型
    /**
     * 签约图片
     */
    public static final String Mer_id_accType = "1";
    /**
     * Image type codes are numeric strings, not ints. They compare as text, so "10" sorts before
     * "9". The values 8 and 16 to 41 are not assigned here, and the bank mobile code is 42.
     */
    public static final String Mer_id__khm = "2";
    public static final String Mer_id__khAcc = "3";
    public static final String Mer_id__khqc = "4";
    public static final String Mer_id__canps = "5";
    public static final String Mer_id__idcard = "6";
    public static final String Mer_id__address = "7";
    public static final String Mer_id__sfzzm = "9";
    public static final String Mer_id__sfzfm = "10";
    public static final String Mer_id__yhkzm = "11";
    public static final String Mer_id__yyzz = "12";
    public static final String Mer_id__dnz = "13";
    public static final String Mer_id__mtz = "14";
    public static final String Mer_id__khAddress = "15";
    public static final String Mer_id__bankMobileNo = "42";  //银行预留手机号码
    /**
     * The key name is spelled opetate, and it must be kept that way for sender and receiver to
     * match.
     */
    public static final String KEY_OPETATE = "opetate"; // 业务类型标识符key
    public static final String KEY_BALANCE = "balance"; // 账户余额
    public static final String KEY_TRADE_STATUS = "trade_status"; // 备注 交易状态
    public static final String KEY_TRADE_MSG = "trade_msg"; // 备注 交易状态 具体信息

    //本地选择照片请求码
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Photo choose, take-picture and GPS requests use 23, 24 and 25. Keeping them distinct lets
     * onActivityResult route each result by its code.
     */
    public static final int REQUEST_CODE_TAKEPIC = 24;

    //去打开gps
    public static final int REQUEST_CODE_LOCTION = 25;
    public static final String TRANS_TYPE = "trans_type";   //使用银联

    //sdk对应的请求码
    public final static int CAMERA_EXTERNAL_STORAGE = 0;
    public final static int LOCATION = 1;
    public final static int BLUETOOTH = 1;

    /**
     * These are key names for extras. EXTRA_BUNDLE names the bundle nested inside an intent, and
     * the other two name entries that can go inside it.
     */
    public final static String AGREEMENT = "agreement";  // 关于协议WebView URL
    public final static String RELY_HARDWARE = "rely_hardware";  // 依赖硬件
    public final static String EXTRA_BUNDLE = "EXTRA_BUNDLE";  // intent传递的bundle

    /**
     * This is the tel: scheme prefix. Appending a number such as 4000000000 gives tel:4000000000,
     * the URI form the Android dialer accepts.
     */
    public final static String H5_KEFU_NUMBER = "tel:";  // h5页面客服电话
    /**
     * Unlike most strings here, this is a channel code value rather than a key name.
     */
    public final static String CHANNELCODE = "WF_ZQ";  // 威富通直清通道
    public final static String SHOPFRAGMENT2 = "ShopFragment2";  // 商城调整金额标识

    /**
     * These are two separate keys, one for the chosen channel and one for the rate title, used as
     * a pair when a selection is passed on.
     */
    public final static String SELECT_KEY = "select_key";  // 选择通道
    public final static String SELECT_TITLE = "select_title";  // 选择费率
    // 信息审核状态码
    public static final String MERCHANT_STATUS_Z0001 = "Z0001";

    //通用的显示活动,VIP页三张图片的弹框
    public final static String show_vip_more_activities_dialog = "show_shoppage_vip_more_activities";
    //商城页VIP半屏图片弹框
    public final static String show_vip_page_more_activities_dialog = "show_vippage_vip_more_activities";
    //商城页绑卡半屏图片弹框
    public final static String show_shop_bang_card_dialog = "show_shop_bang_card";
    //商城页VIP半屏图片弹框
    public final static String show_shop_msg2_dialog = "show_shop_msg2";
    //通知是否为红点
    public final static String NOTICE_REDPOINT = "red";
    //通知不是有红点
    public final static String NOTICE_NO_REDPOINT = "no_red";

    //商控上传补充资料标识符
    public final static String FILE_PATH = "filePath"; // 存储拼接URL路径

    /**
     * 客户端推送
     */

    // 我的商户
    public static final String SUPER_PUSH_MER = "my_merchant";
    /**
     * Each push type string is paired with a result code: 108, 109 and 110. Together with the
     * callback codes below, the range 100 to 114 is covered with no value reused.
     */
    public static final int RESULTCODE_SUPER_MER = 108;

    // 提现
    public static final String SUPER_PUSH_TX = "withdrawals";
    public static final int RESULTCODE_SUPER_TX = 109;

    // 分润
    public static final String SUPER_PUSH_PROFIT = "profit";
    public static final int RESULTCODE_SUPER_PROFIT = 110;

    /**
     * 错误请求回调
     */
    public final static int RESULTCODE_100 = 100;
    /**
     * Codes 100 to 107 and 111 to 114 are result codes. They do not overlap the request codes 23
     * to 25 or the permission codes 0 and 1.
     */
    public final static int RESULTCODE_101 = 101;
    public final static int RESULTCODE_102 = 102;
    public final static int RESULTCODE_PHOTO = 103;
    public final static int RESULTCODE_BASIC = 104;
    public final static int RESULTCODE_BUS = 105;
    public final static int RESULTCODE_SETTLE = 106;
    public final static int RESULTCODE_RECORDDATE = 107;
    public final static int RESULTCODE_111 = 111;
    public final static int RESULTCODE_112 = 112;
    public final static int RESULTCODE_113 = 113;
    public final static int RESULTCODE_114 = 114;

    /**
     * HK 代理商编号
     */
    public final static String HK_AGENTNO_TEST = "A13683x7";//测试
    /**
     * The three agent numbers are plain strings. HK_AGENTNO_ZSC holds the same text as the test
     * number, so a comparison against either one matches the same agent.
     */
    public final static String HK_AGENTNO_SC = "A142439L";//生产
    public final static String HK_AGENTNO_ZSC = "A13683x7";

    
    /***
     * 商城h5刷卡服务页面路径
     * */
    public final static String URL_SHUAKAFUWU="/#/shuakafuwu/";

    // 人脸识别 SDK 类型
    public final static String FACE_XSKJ_SDK="XSKJ";
    /**
     * The two face SDK type values differ only in their first letter, and they must be compared
     * exactly.
     */
    public final static String FACE_JSKJ_SDK="JSKJ";

    /***
     * app 端信任的证书链
     * */
    public static String cer = "-----BEGIN CERTIFICATE-----\nMIIFizCCBHOgAwIBAgIQDMi0g4BZVfycexCoWaqW0zANBgkqhkiG9w0BAQsFADBu\nMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\nd3cuZGlnaWNlcnQuY29tMS0wKwYDVQQDEyRFbmNyeXB0aW9uIEV2ZXJ5d2hlcmUg\nRFYgVExTIENBIC0gRzEwHhcNMjAxMTE2MDAwMDAwWhcNMjExMTE2MjM1OTU5WjAc\nMRowGAYDVQQDExFjb3JlLnNrdWFpcWlhbi5jbjCCASIwDQYJKoZIhvcNAQEBBQAD\nggEPADCCAQoCggEBANDof5gZz7eXqGBRV3bzfXK1HF0ZWV1/grV8V/nV7gYtNKTV\nARDPyvE6mAfgSGASr+y2xNoqstCjuV2gq2QFGqmbEEsSh4Av7Uot7xb1bhZOEMLC\nkBirmJNys88GxCbiX1tHE5xmOs/+KKnJ+kiVu7Qv1hhAEj65zo1opP/6a1vO1Iu9\nK6yjEtYo+QFE+AqQb8cuO8n90krjeUbWqLvbhZjfZPC48LGQZ0RNQmJr6cvLfTdj\n9O9bkzPIwQM0LNKLG8M2n7WlXG/xbPgOmum5u5uahNwvMGfZNnZVP/edDqUtznbW\naBn2Kj4BlzoaUdyNyVVMf0AtMq5aUM9SgbEibYUCAwEAAaOCAnUwggJxMB8GA1Ud\nIwQYMBaAFFV0T7JyT/VgulDR1+ZRXJoBhxrXMB0GA1UdDgQWBBRFljDpEVnIdR1a\nrN72kqsGpdU3JTAcBgNVHREEFTATghFjb3JlLnNrdWFpcWlhbi5jbjAOBgNVHQ8B\nAf8EBAMCBaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMEwGA1UdIARF\nMEMwNwYJYIZIAYb9bAECMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2lj\nZXJ0LmNvbS9DUFMwCAYGZ4EMAQIBMIGABggrBgEFBQcBAQR0MHIwJAYIKwYBBQUH\nMAGGGGh0dHA6Ly9vY3NwLmRpZ2ljZXJ0LmNvbTBKBggrBgEFBQcwAoY+aHR0cDov\nL2NhY2VydHMuZGlnaWNlcnQuY29tL0VuY3J5cHRpb25FdmVyeXdoZXJlRFZUTFND\nQS1HMS5jcnQwCQYDVR0TBAIwADCCAQQGCisGAQQB1nkCBAIEgfUEgfIA8AB2APZc\nlC/RdzAiFFQYCDCUVo7jTRMZM7/fDC8gC8xO8WTjAAABddBHeq0AAAQDAEcwRQIg\nSV2W7x8UAMWHjZHxsL1ALprWMe+z1SGQitPM+TncRDMCIQD787shxn3wq1iGh4Qn\n05Fu5BYesRTLJGMjAMIrC1HAggB2AFzcQ5L+5qtFRLFemtRW5hA3+9X6R9yhc5Sy\nXub2xw7KAAABddBHewkAAAQDAEcwRQIhALRz9trWvbMssZdJBwMDd87X25dF6w7o\nE9Vxz5SIca5PAiBbfpxXb4OCUcZeDOAp30PVeVcDmE3WOjlMUUKiiBWqLDANBgkq\nhkiG9w0BAQsFAAOCAQEAARoCDypAuBzNXLczwS64sozrv7cYNa8+5gc8MtZckgsy\nXFOOs345fceRlnPInZ/vhs4LM5Gt9cgW4zzJ47k6RNCo5TCWd1F9UzvjPPdZEbS9\n3qKSItzGeGiyrCbKY77ACJ/Blbit/zrkSQ3tSMgulfxCjSEgOnqaEgX7/LMC/DLb\n18khci25FUT6i7WuU1bWhYFPE29m1jf2LOqS9zhNsurjADagzRWdXdMOco0T32nm\nCKkYgdzLEExzJyQh8xKpJ6otI5vqj71RAgEsVrBeGQy9LZc3xtps4Ahc517qYr3J\nY+Brg76VpOhx9S1usqNr8kRmDT9QNsX10duUikQToQ==\n-----END CERTIFICATE-----\n-----BEGIN CERTIFICATE-----\nMIIEqjCCA5KgAwIBAgIQAnmsRYvBskWr+YBTzSybsTANBgkqhkiG9w0BAQsFADBh\nMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\nd3cuZGlnaWNlcnQuY29tMSAwHgYDVQQDExdEaWdpQ2VydCBHbG9iYWwgUm9vdCBD\nQTAeFw0xNzExMjcxMjQ2MTBaFw0yNzExMjcxMjQ2MTBaMG4xCzAJBgNVBAYTAlVT\nMRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxGTAXBgNVBAsTEHd3dy5kaWdpY2VydC5j\nb20xLTArBgNVBAMTJEVuY3J5cHRpb24gRXZlcnl3aGVyZSBEViBUTFMgQ0EgLSBH\nMTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALPeP6wkab41dyQh6mKc\noHqt3jRIxW5MDvf9QyiOR7VfFwK656es0UFiIb74N9pRntzF1UgYzDGu3ppZVMdo\nlbxhm6dWS9OK/lFehKNT0OYI9aqk6F+U7cA6jxSC+iDBPXwdF4rs3KRyp3aQn6pj\npp1yr7IB6Y4zv72Ee/PlZ/6rK6InC6WpK0nPVOYR7n9iDuPe1E4IxUMBH/T33+3h\nyuH3dvfgiWUOUkjdpMbyxX+XNle5uEIiyBsi4IvbcTCh8ruifCIi5mDXkZrnMT8n\nwfYCV6v6kDdXkbgGRLKsR4pucbJtbKqIkUGxuZI2t7pfewKRc5nWecvDBZf3+p1M\npA8CAwEAAaOCAU8wggFLMB0GA1UdDgQWBBRVdE+yck/1YLpQ0dfmUVyaAYca1zAf\nBgNVHSMEGDAWgBQD3lA1VtFMu2bwo+IbG8OXsj3RVTAOBgNVHQ8BAf8EBAMCAYYw\nHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMBIGA1UdEwEB/wQIMAYBAf8C\nAQAwNAYIKwYBBQUHAQEEKDAmMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5kaWdp\nY2VydC5jb20wQgYDVR0fBDswOTA3oDWgM4YxaHR0cDovL2NybDMuZGlnaWNlcnQu\nY29tL0RpZ2lDZXJ0R2xvYmFsUm9vdENBLmNybDBMBgNVHSAERTBDMDcGCWCGSAGG\n/WwBAjAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BT\nMAgGBmeBDAECATANBgkqhkiG9w0BAQsFAAOCAQEAK3Gp6/aGq7aBZsxf/oQ+TD/B\nSwW3AU4ETK+GQf2kFzYZkby5SFrHdPomunx2HBzViUchGoofGgg7gHW0W3MlQAXW\nM0r5LUvStcr82QDWYNPaUy4taCQmyaJ+VB+6wxHstSigOlSNF2a6vg4rgexixeiV\n4YSB03Yqp2t3TeZHM9ESfkus74nQyW7pRGezj+TC44xCagCQQOzzNmzEAP2SnCrJ\nsNE2DpRVMnL8J6xBRdjmOsC3N6cQuKuRXbzByVBjCqAA8t1L0I+9wXJerLPyErjy\nrMKWaBFLmfK/AHNF4ZihwPGOc7w6UHczBZXH5RFzJNnww+WnKuTPI0HfnVH8lg==\n-----END CERTIFICATE-----\n";


    /**
     * The nested interface groups the permission flag keys. Its fields are implicitly public
     * static final, even though no modifiers are written.
     */
    public interface PERMISSION {
        /**
         * Both values match their field names, so the key name and the stored string stay
         * identical.
         */
        String MAIN_HAS_REQUEST = "MAIN_HAS_REQUEST";
        String MAIN_PRIVACY_HAS_SHOW = "MAIN_PRIVACY_HAS_SHOW";
    }
}
