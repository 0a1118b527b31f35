package com.dalvonor.mob.core.network.error;

/**
 * Error codes of the SDK's own HTTP client (failures that never reached a server answer).
 */
public enum NetworkErrorCode {
	HTTP_RESPONSE_ERROR_DEFAULT("SDK_HTTP_E10000", "网络请求失败"),
	HTTP_RESPONSE_ERROR_NETWORK("SDK_HTTP_E10001", "网络不可用，请检查网络"),
	HTTP_RESPONSE_ERROR_CONNECTION_TIMEOUT("SDK_HTTP_E10002", "网络连接超时"),
	HTTP_RESPONSE_ERROR_SOCKET_TIMEOUT("SDK_HTTP_E10003", "网络读取超时"),
	HTTP_RESPONSE_ERROR_SERVER("SDK_HTTP_E10004", "服务器异常"),
	HTTP_RESPONSE_ERROR_REJECT("SDK_HTTP_E10005", "请求超时，交易结果未知");

	private final String code;
	private final String message;

	NetworkErrorCode(String code, String message) {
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
