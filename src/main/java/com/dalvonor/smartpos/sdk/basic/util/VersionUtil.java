package com.dalvonor.smartpos.sdk.basic.util;

import com.dalvonor.smartpos.sdk.core.base.SdkConfig;

/**
 * The SDK's version, sent in every request header.
 */
public class VersionUtil {
    public static String getVersion() {
        return SdkConfig.SDK_VERSION;
    }
}
