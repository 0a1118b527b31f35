/*
 * Callback interface that receives an obtained token as a string.
 */
package com.welvarex.token.presenter;

/**
 * 获取到的token
 */
public interface LFObtainTokenCallback {
    void callback(String token);
}
