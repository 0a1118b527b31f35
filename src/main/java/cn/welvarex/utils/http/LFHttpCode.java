package cn.welvarex.utils.http;

/**
 * 服务器返回码
 */
public interface LFHttpCode {
    //请求成功
    String SUCCESS_CODE = "0000";
    //网络错误
    String FAIL_NETWORK_ERROR_CODE = "-100";
    //请求过于频繁
    String ERROR_CALL_TOO_FAST = "1009";
    //服务必须值未返回或为空
    String ERROR_VALUABLE_BUT_IS_NULL = "1018";
}
