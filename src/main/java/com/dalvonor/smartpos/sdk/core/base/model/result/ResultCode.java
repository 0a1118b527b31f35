package com.dalvonor.smartpos.sdk.core.base.model.result;

/**
 * Results the SDK itself produces (the server's own codes pass through unchanged).
 */
public enum ResultCode {
    SDK_SUCCESS("00", "成功"),
    SDK_CLIENT_1001("SDK_CLIENT_1001", "参数校验失败"),
    SDK_CLIENT_1002("SDK_CLIENT_1002", "SDK未初始化"),
    SDK_CLIENT_1003("SDK_CLIENT_1003", "设备操作失败"),
    SDK_CLIENT_1005("SDK_CLIENT_1005", "用户取消操作"),
    SDK_CLIENT_1006("SDK_CLIENT_1006", "不支持的交易类型"),
    SDK_CLIENT_1007("SDK_CLIENT_1007", "设备未签到");

    private final String code;
    private final String message;

    ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
