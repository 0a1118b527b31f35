/*
 * Callback interface for an OCR authorization check result: pass, or fail with an error code and
 * message.
 */
package com.welvarex.token.presenter;

/**
 * OCR鉴权结果
 */
public interface LFAuthCheckCallback {
    void pass();

    void fail(String errorCode, String errorMsg);
}
