/*
 * Holds response code constants, JSON key names for response fields, and predicates that classify
 * an error code. Each predicate is an equals test with the constant first, so a null errorCode
 * yields false. Some checks compare against NetworkErrorCode values from the network layer, others
 * against server codes defined here. mBizMsgMap pairs three of the codes with display messages.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

import com.dalvonor.mob.core.network.error.NetworkErrorCode;

import java.util.HashMap;

public class BLResponseCode {

    /**
     * Public and mutable, so entries can be added at runtime; the static block puts in three.
     */
    public static HashMap<String, String> mBizMsgMap = new HashMap<>();

    static {
        // Runs before the constants below in source order yet sees their values, because static
        // final String literals are compile-time constants inlined here.
        mBizMsgMap.put(BLResponseCode.RESPONSE_SUCCESS, "SDK网络请求--成功");
        mBizMsgMap.put(BLResponseCode.RESPONSE_ERROR_VERIFY_SIGN, "SDK网络请求--验签出错，请稍后再试");
        mBizMsgMap.put(BLResponseCode.RESPONSE_ERROR_TOKEN, "SDK网络请求--Token不存在或已过期，请稍后再试");
    }

    /**
     * 交易成功
     */
    public static final String RESPONSE_SUCCESS = "00";
    /**
     * 验签出错
     */
    public static final String RESPONSE_ERROR_VERIFY_SIGN = "SDK_HTTP_E10006";
    /**
     * token错误
     */
    public static final String RESPONSE_ERROR_TOKEN = "SDK_HTTP_E10007";

    /**
     * 需要重新签到
     */
    private static final String RESPONSE_NEED_SIGN_UP = "SDK_0004";

    /**
     * 0007 token 非法
     */
    public static final String RESPONSE_TOKEN_ILLEGAL = "SDK_0007";

    /**
     * 0008 服务端超时
     */
    private static final String RESPONSE_TIMEOUT = "SDK_0008";

    /**
     * 需要发起查询
     */
    public static final String RESPONSE_TIMEOUT_VOID_SUCCESS = "C0";

    /**
     * Private, so callers reach this code only through isNeedQuery().
     */
    private static final String RESPONSE_68 = "68";
    /**
     * 客户端超时
     */
    public static boolean isClientTimeout(String errorCode) {
        // Matches only the network layer's reject code; a server-side timeout is detected by
        // isServerTimeout() instead.
        return NetworkErrorCode.HTTP_RESPONSE_ERROR_REJECT.getCode().equals(errorCode);
    }


    /**
     * 0008 服务端超时
     */
    public static boolean isServerTimeout(String errorCode) {
        return RESPONSE_TIMEOUT.equals(errorCode);
    }

    /**
     * 0007 token 非法
     */
    public static boolean isTokenIllegal(String errorCode) {
        return RESPONSE_TOKEN_ILLEGAL.equals(errorCode);
    }

    public static boolean isNetworkUnkonwnError(String errorCode) {
        // True for any of five network-layer codes: default, socket timeout, server, connection
        // timeout and network error.
        return NetworkErrorCode.HTTP_RESPONSE_ERROR_DEFAULT.getCode().equals(errorCode)
                || NetworkErrorCode.HTTP_RESPONSE_ERROR_SOCKET_TIMEOUT.getCode().equals(errorCode)
                || NetworkErrorCode.HTTP_RESPONSE_ERROR_SERVER.getCode().equals(errorCode)
                || NetworkErrorCode.HTTP_RESPONSE_ERROR_CONNECTION_TIMEOUT.getCode().equals(errorCode)
                || NetworkErrorCode.HTTP_RESPONSE_ERROR_NETWORK.getCode().equals(errorCode);
    }

    /**
     * 需要重新签到
     */
    public static boolean isNeedSignUp(String errorCode) {
        return RESPONSE_NEED_SIGN_UP.equals(errorCode);
    }

    /**
     * 需要发查询
     */
    public static boolean isNeedQuery(String errorCode) {
        // Either C0 or 68 means the outcome must be confirmed with a follow-up query.
        return RESPONSE_TIMEOUT_VOID_SUCCESS.equals(errorCode) || RESPONSE_68.equals(errorCode);
    }


    //返回元素
    public static final String RESPONSE_KEY_OUT_CODE = "code";
    public static final String RESPONSE_KEY_OUT_MSG = "msg";

    //固定的返回字段
    public static final String RESPONSE_KEY_RESPONSE_CODE = "responseCode";
    public static final String RESPONSE_KEY_RESPONSE_MSG = "responseMsg";

    //数据返回域字段
    public static final String RESPONSE_KEY_DATA = "data";
    /**
     * Same key string as RESPONSE_KEY_DATA; both name the data field.
     */
    public static final String RESPONSE_KEY_OUT_DATA = "data";
    public static final String RESPONSE_KEY_ID_TXN_CTRL = "idTxnCtrl";
    public static final String RESPONSE_KEY_SIGN = "sign";
    public static final String RESPONSE_KEY_OUT_ORDER_ID = "orderId";

    public static final String RESPONSE_KEY_OUT_ORIGINAL_ID_TXN = "originalIdTxn";

    public static final String RESPONSE_KEY_OUT_AMT = "amt";
    public static final String RESPONSE_KEY_OUT_TERMINAL_OPER_ID = "terminalOperId";

    public static final String RESPONSE_KEY_OUT_MER_NAME = "merchName";

    //IC卡数据域
    public static final String RESPONSE_KEY_IC_TRANS_DATA = "icTransData";
    public static final String RESPONSE_KEY_ID_FILE_PATH = "filePath";
    public static final String RESPONSE_KEY_ID_PACKAGE_NAME = "packageName";
    public static final String RESPONSE_KEY_ID_TXN = "idTxn";

    // 父订单号
    public static final String RESPONSE_KEY_OUT_PARENT_ORDER_ID = "parentOrderId";
    public static final String RESPONSE_KEY_OUT_PARENT_CARD_TYPE = "cardType";
    //OQS订单查询预留字段
    public static final String RESPONSE_KEY_OUT_OQS_EXTRA_DATA = "extraData";

    public static final String RESPONSE_KEY_OUT_EXT1 = "ext1";
    public static final String RESPONSE_KEY_OUT_EXT2 = "ext2";

    public static final String RESPONSE_KEY_ORDERS = "orders";
}
