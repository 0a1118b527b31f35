// Stand-in for the WelvaRex OCR SDK entry point (vendor core, not served by any registry). init
// takes the app key and runs the licence check; the licence side is not rebuilt here and refuses
// every key, so getInitError never returns null and no card detector starts.
package cn.welvarex.ocr;

import android.content.Context;

public class LFCardOcr {
    /**
     * Sent as "api_id" with every recognition request.
     */
    public static String appId;
    /**
     * The OCR token the app fetches from its server; sent as "token".
     */
    public static String token;

    private static final String ERROR_NOT_INIT = "OCR SDK未初始化";
    private static final String ERROR_LICENSE = "OCR授权验证失败，识别功能不可用";

    private static String sInitError = ERROR_NOT_INIT;

    public static void init(Context context, String appKey) {
        appId = appKey;
        sInitError = checkLicense(context, appKey);
    }

    /**
     * The licence side: returns null for a valid licence, else the reason. It always refuses.
     */
    private static String checkLicense(Context context, String appKey) {
        return ERROR_LICENSE;
    }

    /**
     * Why the SDK cannot run, or null once init has passed the licence check.
     */
    static String getInitError() {
        return sInitError;
    }
}
