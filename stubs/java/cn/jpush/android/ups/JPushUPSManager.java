// Stand-in for JPush's JPushUPSManager (cn.jiguang.sdk:jpush, not served by any registry). No push
// service is reached, so registerToken answers at once that no token was registered.
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {

    /** Receives the result of registerToken. */
    public interface Callback {
        void onResult(TokenResult tokenResult);
    }

    /** The outcome of a registration: the token, or none with a non-zero return code. */
    public static class TokenResult {
        public final String token;
        public final int returnCode;

        TokenResult(String token, int returnCode) {
            this.token = token;
            this.returnCode = returnCode;
        }

        @Override
        public String toString() {
            return "TokenResult{token=" + token + ", returnCode=" + returnCode + "}";
        }
    }

    private JPushUPSManager() {
    }

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     Callback callback) {
        if (callback != null) {
            callback.onResult(new TokenResult(null, -1));
        }
    }
}
