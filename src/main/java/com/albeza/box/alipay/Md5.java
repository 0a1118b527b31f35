package com.albeza.box.alipay;

/**
 * MD5 as 32 hex characters for the readers' MAC data (hands on to the app's enc.Md5).
 */
public class Md5 {

    /**
     * The handling of null and empty input is that of enc.Md5.encode.
     */
    public static String encode(String data) {
        return com.albeza.albeza_shop.enc.Md5.encode(data);
    }
}
