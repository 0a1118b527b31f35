/*
 * Holds one static HashMap shared by any class that reaches it; HashMap itself does no locking.
 */
package com.elrazo.tympos.util;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    /**
     * 消费请求参数：连接时写入商户号，刷卡后写入卡数据，PosApi.consume 整体发送
     */
    public static Map<String, Object> consumeRequestMap = new HashMap<>();
}
