/*
 * Carries the four keys of a sign-in reply (main, PIN, data and MAC) as strings, with getters and
 * no setters.
 */
package com.elrazo.tympos.bean;

/**
 * 主密钥/签到接口应答，密钥为十六进制密文
 */
public class SignInResoonseBean {
    private String mainKey;
    private String pinKey;
    private String dataKey;
    private String macKey;

    public String getMainKey() {
        return mainKey;
    }

    public String getPinKey() {
        return pinKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getMacKey() {
        return macKey;
    }
}
