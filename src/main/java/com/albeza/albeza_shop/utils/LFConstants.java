/*
 * Holds a 30-day threshold before a license expires, user-facing error messages for SDK start-up,
 * camera permission, network failure and scan cancellation, and a path segment for license
 * storage.
 */
package com.albeza.albeza_shop.utils;

public class LFConstants {

    public static final int DAYS_BEFORE_LIC_EXPIRED = 30;

    public static final String ERROR_SDK_INITIALIZE = "算法SDK初始化失败：可能是模型路径错误，SDK权限过期，包名绑定错误";
    public static final String ERROR_CAMERA_REFUSE = "相机权限获取失败或权限被拒绝";
    public static final String ERROR_PARSE_FAIL = "网络异常, 请稍后重试";
    public static final String ERROR_SCAN_CANCEL = "扫描被取消";

    // 许可文件存储路径的中间部分
    public static final String LICENSE_MIDDLE_PATH = "lfOCRBankLicense";

}
