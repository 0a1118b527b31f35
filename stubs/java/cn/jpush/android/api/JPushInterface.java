// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush, not served by any registry). No push
// service is reached. init (once consent is given through JCollectionAuth) makes this install's
// registration id, a random id kept in the app's preferences; getRegistrationID reads it ("" before
// any init). The broadcast action and extra names are the ones the app's receiver matches.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static volatile boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) {
            log("init skipped: no consent");
            return;
        }
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
            log("registered " + id);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setBadgeNumber(Context context, int num) {
        log("badge " + num);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        log("opened " + msgId + " from " + whichPushSDK);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
