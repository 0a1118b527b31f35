/*
 * Sends a multipart POST on a new thread and reports the result through an LFNetworkCallback. Each
 * map entry becomes one part between boundary lines, and the body ends with the closing boundary.
 * A 200 reply hands its whole body, decoded as UTF-8, to completed. Any other status, and any
 * IOException, goes to failed. The connection is disconnected in every case.
 */
package cn.welvarex.utils.net;

import cn.welvarex.utils.http.LFHttpCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data POST: byte[] values go as file parts, every other value as its text.
 */
public class LFHttpRequestUtils {
    /**
     * Timeouts of 15 s to connect and 30 s to read.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * The request runs on a worker thread; the callback is called on that thread.
     */
    public static void postSyn(final String url, final Map<String, Object> params, final LFNetworkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // A random boundary makes it very unlikely that the boundary text appears
                    // inside a part's bytes.
                    String boundary = "----LF" + UUID.randomUUID().toString().replace("-", "");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            Object value = entry.getValue();
                            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                            if (value instanceof byte[]) {
                                // A byte[] value is sent as a JPEG file named after its key; the
                                // key "image", for example, becomes "image.jpg".
                                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getKey() + ".jpg\"\r\n"
                                        + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                                out.write((byte[]) value);
                            } else {
                                // Any other value is sent as String.valueOf; a null value is sent
                                // as the text "null".
                                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                                        + String.valueOf(value)).getBytes(StandardCharsets.UTF_8));
                            }
                            // The CRLF ends the part's content before the next boundary line.
                            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // The closing boundary ends the body; it is written even when params is null,
                    // which gives an empty multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                    // getResponseCode sends the request and blocks until the status line arrives.
                    int status = conn.getResponseCode();
                    // Only exactly 200 counts as success; 201 or 204 go to failed with their
                    // status text.
                    if (status == HttpURLConnection.HTTP_OK) {
                        callback.completed(readAll(conn.getInputStream()));
                    } else {
                        callback.failed(String.valueOf(status), conn.getResponseMessage());
                    }
                } catch (IOException e) {
                    // Timeouts arrive here too, as subclasses of IOException, and are reported
                    // with the same network-error code.
                    callback.failed(LFHttpCode.FAIL_NETWORK_ERROR_CODE, "网络异常，请重试");
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            baos.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded once at the end, so a multi-byte character split across two reads
        // is not broken.
        return new String(baos.toByteArray(), StandardCharsets.UTF_8);
    }
}
