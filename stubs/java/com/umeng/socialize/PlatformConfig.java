// Stand-in for Umeng share's PlatformConfig (com.umeng.umsdk share, not served by any registry):
// where the app sets its WeChat app id and secret. No sharing service is reached in this build, so
// the keys are not used.
package com.umeng.socialize;

public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
    }
}
