/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.liu.comm.api.DownloadCallback): firmware download progress.
 */
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadProgress(int total, int current);

    void onDownloadError(int errorCode);

    void onDownloadComplete();
}
