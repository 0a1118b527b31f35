/*
 * Downloads a URL into a file on a thread from ThreadHelper's worker pool. Both public entry
 * points share one routine. On success the file is passed to the callback on that same worker
 * thread. On any failure the error is only logged and the callback is never called.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.callback.FinishDownImageCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片、语音与文件（工作线程），完成后回调
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Returns at once; the download runs later on a worker thread.
     */
    public static void DownLoadImageThread(final File file, final String url, final FinishDownImageCallBack call) {
        download(file, url, call);
    }

    public static void DownFileThread(final File file, final String url, final FinishDownImageCallBack call) {
        download(file, url, call);
    }

    private static void download(final File file, final String url, final FinishDownImageCallBack call) {
        ThreadHelper.postWorkerThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 10 s to connect and 20 s between reads. A timeout ends up in the
                    // catch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // Any status other than 200 is logged and the callback is skipped; the outer
                    // finally still disconnects.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.showLogE(TAG, "download " + url + " : " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    // Opening the stream creates or truncates the target file, so its parent
                    // directory must already exist.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // The finally block closes the streams even when a read or write throws.
                        out.close();
                        in.close();
                    }
                    if (call != null) {
                        // Runs on the worker thread, so a callback that touches views must post to
                        // the UI thread itself.
                        call.FinishDownLoad(file);
                    }
                } catch (Exception e) {
                    // Timeouts, I/O errors and bad URLs are all only logged.
                    LogUtil.showLogE(TAG, "download " + url + " : " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
