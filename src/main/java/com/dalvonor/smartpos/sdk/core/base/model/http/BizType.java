/*
 * Lists each business request type with a display name, a code value and a protocol version, all
 * fixed strings given at declaration. getValue() returns the code, getTypeName() the name and
 * getTypeVersion() the version.
 */
package com.dalvonor.smartpos.sdk.core.base.model.http;

public enum BizType {

    INIT("初始化", "SDK001", "2.0"),
    CP_UPDATE_MAIN_KEY("下发收单主密钥", "SDK014", "2.0"),
    /**
     * CP_SIGN_UP and CP_SIGN_UP_PRE share code SDK020 and differ only in version, 2.1 against 2.0,
     * so the code alone does not identify a constant.
     */
    CP_SIGN_UP("有卡签到", "SDK020", "2.1"),
    CP_SIGN_UP_PRE("有卡签到", "SDK020", "2.0"),
    CP_SIGN_UP_NOTICE("灌装密钥通知", "SDK233", "2.0"),
    CP_CONSUME("有卡支付", "SDK021", "2.0"),
    CP_CANCEL("有卡退货/撤销", "SDK022", "2.0"),
    CP_QUERY("有卡查询", "SDK023", "2.1"),
    RECEIPT_QUERY("电子小票下载", "SDK024", "2.0"),
    AUTOGRAPH_QUERY("签名小票下载", "SDK235", "2.0"),
    SCAN_CONSUME("扫码支付", "SDK040", "2.0"),
    SCAN_QUERY("扫码支付查询", "SDK041", "2.0"),
    SCAN_CANCEL("扫码退货/撤销", "SDK042", "2.0"),
    SCAN_SETTLE_CONFIRM("扫码确认结算", "SDK043", "2.0"),
    ALIPAY_AUTHORIZE("支付宝直连授权请求码", "SDK044", "2.0"),
    ALIPAY_AUTHORIZATION_QUERY("支付宝直连授权查询", "SDK045", "2.0"),
    INDEPENDENT_AUTH("独立鉴权", "SDK230", "2.0"),
    AUTHENTICATE("保险实名认证", "SDK231", "2.0"),
    QUERYCARDSTATUS("X项目支付前卡状态查询", "SDK234", "2.0"),

    UPDATE_PARAMS("参数查询", "SDK010", "2.0"),
    SUMMARY_TRANS("交易汇总", "SDK012", "2.0"),
    SUMMARY_SETTLEMENT("交易结算", "SDK013", "2.0"),
    UPLOAD_LOCATION("上送定位", "SDK015", "2.0"),
    EXCHANGE_RATE_QUERY("汇率查询", "SDK002", "2.0"),
    QUERY_TRANS_RECORD("交易记录查询", "SDK003", "2.0"),
    QUERY_TRANS_DETAILS("交易详情查询", "SDK004", "2.1"),
    /**
     * This code has four digits after the prefix, unlike the three of the others, so codes cannot
     * be assumed to share one length.
     */
    DTS_QUERY_TRANS_RECORD("DTS交易记录查询", "SDK0010", "2.0"),
    QUERY_SETTLEMENT("交易汇总查询", "SDK016", "2.0"),
    QUERY_OQS_ORDER("OQS订单查询", "SDK005", "2.0"),
    PRE_AUTH_QUERY("预授权查询接口", "SDK028", "2.0"),
    QUERY_CASH_SWEEP("订单归集查询", "SDK025", "2.0"),
    SIGN_CASH_SWEEP("资金归集签约", "SDK026", "2.0"),
    CHECK_CASH_SWEEP("资金归集审核", "SDK027", "2.0"),
    SIGN_CASH_QUERY("资金归集签约查询", "SDK232", "2.0"),
    CONSUME_CASH_SWEEP("资金归集消费", "SDK029", "2.0"),
    E_INVOICE("电子发票", "SDK007", "2.0"),
    TRANS_RECEIPT("交易回执", "SDK006", "2.0"),
    MOS_ORDER_QUERY("MOS订单查询","SDK050","2.0"),
    MOS_ORDER_LIST_QUERY("MOS订单列表查询","SDK052","2.0"),
    MOS_ORDER_CHECK("MOS订单校验","SDK051","2.0"),
    CASH_PAYMENT("现金交易","SDK030","2.0");

    /**
     * Set only by the constructor, with no setters, so each constant's values stay as declared.
     */
    private String typeName;
    private String typeValue;
    private String typeVersion;

    BizType(String typeName, String typeValue, String typeVersion) {
        this.typeName = typeName;
        this.typeValue = typeValue;
        this.typeVersion = typeVersion;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public String getValue() {
        return typeValue;
    }

}
