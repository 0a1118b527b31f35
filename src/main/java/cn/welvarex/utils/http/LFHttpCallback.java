package cn.welvarex.utils.http;

/**
 * Failures carry the code and both messages apart from the result object.
 */
public interface LFHttpCallback {
    void onSuccess(LFBaseResult result);

    /**
     * result is null when the request failed before a reply could be parsed.
     */
    void onFail(LFBaseResult result, String code, String message, String userMessage);
}
