/*
 * Receives the outcome of an LFHttpRequestUtils post. Subclasses must handle the body, and
 * failures are only logged unless failed is overridden.
 */
package cn.welvarex.utils.net;

import android.util.Log;

public abstract class LFNetworkCallback {
    private static final String TAG = "LFNetworkCallback";

    /**
     * The response body of a 200 reply.
     */
    public abstract void completed(String response);

    public void failed(String httpStatusCode, String error) {
        Log.e(TAG, "request failed: " + httpStatusCode + " " + error);
    }
}
