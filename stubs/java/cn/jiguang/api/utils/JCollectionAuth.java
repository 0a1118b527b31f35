// Stand-in for JCore's JCollectionAuth (cn.jiguang.sdk:jcore, not served by any registry). Holds the
// user's consent: JPushInterface.init does nothing while it is not given.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static volatile boolean auth;

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        JCollectionAuth.auth = auth;
    }

    /** Whether the user has given consent (read by the JPushInterface stand-in). */
    public static boolean getAuth(Context context) {
        return auth;
    }
}
