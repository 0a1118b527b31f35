/*
 * Picks the channel code for two recognition flows: each method keeps the primary code if it is in
 * its allowed set, otherwise takes the spare only if that is allowed, so when neither is allowed
 * the primary comes back unchanged, null included.
 */
package com.albeza.albeza_shop.utils;

public class ChannelUtil {
    /**
     * 校验OCR识别接口获取到的通道
     *
     * @param ocr
     * @param ocr_spare
     * @return
     */
    public static String getCheckOcrChannel(String ocr, String ocr_spare) {
        // 通道不是允许的通道时，检查备用通道
        if (!"JSKJ".equals(ocr) && !"YLSW".equals(ocr) && !"HZKJ".equals(ocr)) {
            if ("JSKJ".equals(ocr_spare) || "YLSW".equals(ocr_spare) || "HZKJ".equals(ocr_spare)) {
                // 备用通道是允许的通道则按照备用通道执行
                ocr = ocr_spare;
            }
        }
        return ocr;
    }
    
    /**
     * 校验自动识别接口获取到的通道
     *
     * @param automb
     * @param automb_spare
     * @return
     */
    public static String getCheckAutoMbChannel(String automb, String automb_spare) {
        // 通道不是允许的通道时，检查备用通道
        if (!"XSKJ".equals(automb) && !"JSKJ".equals(automb)) {
            // This flow accepts only XSKJ and JSKJ, two codes rather than the three of the OCR
            // check.
            if ("XSKJ".equals(automb_spare) || "JSKJ".equals(automb_spare)) {
                // 备用通道是允许的通道则按照备用通道执行
            	automb = automb_spare;
            }
        }
        return automb;
    }
}
