/*
 * Routes the app's HTTP calls through one lazily created manager. Each public entry point builds a
 * form, multipart or empty body; then deliver, getSync or downloadAsyn resolves the address with
 * realUrl, picks a client with clientFor and runs the call. Results come back on okhttp's worker
 * threads and go through sendSuccessResultCallback or sendFailedCallback, which post them to the
 * main-looper Handler. ResultCallback records its type argument when it is constructed, and
 * deliver uses it to choose between the raw text and a Gson-parsed object. VERIFY_HOST_NAME_ARRAY
 * is shared with every pinned client's hostname verifier, so setVERIFY_HOST_NAME_ARRAY has to run
 * before pinned hosts are called.
 */
package com.albeza.albeza_shop.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's one HTTP client (okhttp 2). Every request first goes through changeUrl (the test
 * environment switch) and then through the server's host map (NetUtil.getReplaceUrl); hosts that
 * the server lists with a certificate (NetUtil.isHttpsVerifier) are only trusted with that
 * certificate. Results are delivered on the main thread. A request made without a tag is tagged
 * with the URL it was given, so cancel(url) stops it.
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";

    /**
     * Created on the first getInstance; every static entry point reaches the shared client through
     * it.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;
    /**
     * Each pinned client's verifier reads this field when it verifies, so a later setter call also
     * affects clients built earlier; while the array is empty, every pinned host fails the
     * hostname check.
     */
    private String[] VERIFY_HOST_NAME_ARRAY = new String[0];

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // All three timeouts are 30 seconds, and they carry over to the clones that clientFor
        // makes.
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        // Bound to the main looper, so callbacks run on the UI thread whichever thread finished
        // the call.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each create a manager.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * The environment switch: with the preference change_key set (not -1) and a stored core_url,
     * an address on ApiUtil.API_HOST_URL is moved onto core_url. Otherwise the address is kept.
     */
    public String changeUrl(String url) {
        // While change_key is at its default of -1 the switch is off and the address passes
        // through unchanged.
        if (url == null || PreferenceUtils.getIntParam("change_key", -1) == -1) {
            return url;
        }
        String coreUrl = PreferenceUtils.getStringParam("core_url");
        // Leaves the address alone when core_url is empty, when the address already starts with it
        // (so a second pass changes nothing), or when it is not on the API host.
        if (TextUtils.isEmpty(coreUrl) || url.startsWith(coreUrl) || !url.startsWith(ApiUtil.API_HOST_URL)) {
            return url;
        }
        // Swaps only the host prefix: with API_HOST_URL as H and core_url as C, H + "goods/list"
        // becomes C + "goods/list".
        return coreUrl + url.substring(ApiUtil.API_HOST_URL.length());
    }

    /**
     * Host names that the server sent with its certificates; a pinned host is accepted only
     * under one of these names.
     */
    public void setVERIFY_HOST_NAME_ARRAY(String[] hostNames) {
        // A null argument is stored as an empty array, so the verifier's loop never dereferences
        // null.
        VERIFY_HOST_NAME_ARRAY = hostNames == null ? new String[0] : hostNames;
    }

    // ---------------------------------------------------------------- public API

    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback) {
        // The tag is the address as passed, before changeUrl or the host map rewrites it, so
        // cancel must be given that same string.
        getInstance().deliver(url, formBody(params), callback, url);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback callback, Object tag) {
        getInstance().deliver(url, formBody(params), callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, Map<String, String> params,
                                ResultCallback callback, Object tag) throws IOException {
        // The single file is wrapped in one-element arrays; if the file is missing, multipartBody
        // throws here before any request is queued.
        getInstance().deliver(url, multipartBody(new File[]{file}, new String[]{fileKey}, null, params), callback, tag);
    }

    public static void postAsyn(String url, File file, String fileKey, ResultCallback callback, Object tag)
            throws IOException {
        getInstance().deliver(url, multipartBody(new File[]{file}, new String[]{fileKey}, null, null), callback, tag);
    }

    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback callback) throws IOException {
        getInstance().deliver(url, multipartBody(files, fileKeys, null, params), callback, url);
    }

    public static void postAsyn(String url, File[] files, String[] fileKeys, Map<String, String> params,
                                ResultCallback callback, Object tag) throws IOException {
        getInstance().deliver(url, multipartBody(files, fileKeys, null, params), callback, tag);
    }

    /**
     * Uploads an image held in memory as the part "file" (with optional files beside it).
     */
    public static void postAsyn(String url, File[] files, String[] fileKeys, byte[] bytes, Map<String, String> params,
                                ResultCallback callback, Object tag) throws IOException {
        // The in-memory image always goes out as part "file" named file.jpg, next to any files
        // listed with their keys.
        getInstance().deliver(url, multipartBody(files, fileKeys, bytes, params), callback, tag);
    }

    public static void getAsyn(String url, ResultCallback callback, Object tag) {
        // A null body makes deliver build a GET.
        getInstance().deliver(url, null, callback, tag);
    }

    /**
     * Synchronous GET (the caller runs it off the main thread); the caller reads the body.
     */
    public static Response getSync(String url, Object tag) throws IOException {
        OkHttpClientManager manager = getInstance();
        // Resolved the same way as the asynchronous calls, so the host map and pinning apply here
        // too.
        String realUrl = manager.realUrl(url);
        Request request;
        try {
            request = new Request.Builder().url(realUrl).tag(tag).build();
        } catch (IllegalArgumentException e) {
            // A malformed address becomes an IOException, so the caller handles a single exception
            // type.
            throw new IOException(e);
        }
        return manager.clientFor(realUrl).newCall(request).execute();
    }

    /**
     * Downloads url into destFileDir/fileName; onResponse gets the saved file's path.
     */
    public static void downloadAsyn(final String url, final String destFileDir, final String fileName,
                                    final ResultCallback callback, Object tag) {
        final OkHttpClientManager manager = getInstance();
        final String realUrl = manager.realUrl(url);
        final Request request;
        try {
            request = new Request.Builder().url(realUrl).tag(tag).build();
        } catch (Exception e) {
            // An address the builder rejects is reported through a request built on a fixed valid
            // address, so onError still receives a non-null Request; the exception carries the
            // cause.
            manager.sendFailedCallback(new Request.Builder().url("http://invalid/").tag(tag).build(), e, callback, realUrl);
            return;
        }
        manager.clientFor(realUrl).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                manager.sendFailedCallback(req, e, callback, realUrl);
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an IOException, so it takes the same
                        // failure path and nothing is written.
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked; if the folder cannot be made,
                        // opening the stream below throws and the failure callback runs.
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    is = response.body().byteStream();
                    // FileOutputStream truncates any existing file with the same name, so a
                    // repeated download replaces it.
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // The absolute path goes through an unchecked call, so the callback must be
                    // declared as ResultCallback<String>.
                    manager.sendSuccessResultCallback(file.getAbsolutePath(), callback);
                } catch (IOException e) {
                    manager.sendFailedCallback(response.request(), e, callback, realUrl);
                } finally {
                    // Both streams are closed on success and on failure; errors while closing are
                    // dropped.
                    closeQuietly(is);
                    closeQuietly(fos);
                }
            }
        });
    }

    public static void cancel(Object tag) {
        // This also reaches calls on pinned clones, because they share the dispatcher; the tag
        // must equal the one the request was given.
        getInstance().mOkHttpClient.cancel(tag);
    }

    // ---------------------------------------------------------------- internals

    private String realUrl(String url) {
        // changeUrl runs first, so the host map sees the address after it has already moved to
        // core_url.
        return NetUtil.getReplaceUrl(changeUrl(url));
    }

    /**
     * The shared client, or for a host the server pinned a copy of it that trusts only that
     * host's certificate (same dispatcher, so cancel still reaches it).
     */
    private OkHttpClient clientFor(String realUrl) {
        // Nothing is cached: each pinned request builds a new key store, TLS context and client
        // clone.
        if (!NetUtil.isHttpsVerifier(realUrl)) {
            return mOkHttpClient;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate certificate = factory.generateCertificate(
                    new ByteArrayInputStream(NetUtil.getReplaceCer(realUrl).getBytes("UTF-8")));
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the certificate added next is the
            // only trust anchor.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("host", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            OkHttpClient client = mOkHttpClient.clone();
            client.setSslSocketFactory(sslContext.getSocketFactory());
            // Replaces the default hostname check: the host must equal one of the names in
            // VERIFY_HOST_NAME_ARRAY exactly, character for character.
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    for (String host : VERIFY_HOST_NAME_ARRAY) {
                        if (TextUtils.equals(host, hostname)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            return client;
        } catch (Exception e) {
            // A certificate that can't be read trusts nothing: the request then fails its handshake.
            LogUtils.d(TAG, "pinned certificate unusable: " + e);
            OkHttpClient client = mOkHttpClient.clone();
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new javax.net.ssl.TrustManager[0], null);
                client.setSslSocketFactory(sslContext.getSocketFactory());
            } catch (Exception ignored) {
            }
            return client;
        }
    }

    private void deliver(String url, RequestBody body, final ResultCallback callback, Object tag) {
        final String realUrl = realUrl(url);
        Request.Builder builder = new Request.Builder().tag(tag);
        // With no body the builder stays a GET; with one it becomes a POST.
        if (body != null) {
            builder.post(body);
        }
        final Request request;
        try {
            request = builder.url(realUrl).build();
        } catch (Exception e) {
            // Uses the same fixed-address request as downloadAsyn, so onError gets a non-null
            // Request.
            sendFailedCallback(new Request.Builder().url("http://invalid/").tag(tag).build(), e, callback, realUrl);
            return;
        }
        Call call = clientFor(realUrl).newCall(request);
        // okhttp runs both callbacks on its own threads, which is why every result is posted to
        // mDelivery.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailedCallback(req, e, callback, realUrl);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read in full before the status check, so it is consumed and
                    // closed for error statuses as well.
                    String responseText = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + realUrl);
                    }
                    // A null callback still goes through sendSuccessResultCallback, which then
                    // drops the result.
                    if (callback == null || callback.mType == String.class) {
                        sendSuccessResultCallback(responseText, callback);
                    } else {
                        // Parsed with the type captured by ResultCallback; for example, a
                        // ResultCallback<List<Item>> receives a List of Item. An empty body makes
                        // Gson return null, and onResponse then receives null.
                        Object o = mGson.fromJson(responseText, callback.mType);
                        sendSuccessResultCallback(o, callback);
                    }
                } catch (IOException e) {
                    sendFailedCallback(response.request(), e, callback, realUrl);
                } catch (com.google.gson.JsonParseException e) {
                    sendFailedCallback(response.request(), e, callback, realUrl);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback,
                                    String realUrl) {
        LogUtils.d(TAG, "request failed: " + realUrl + " " + e);
        // Only a TLS failure on a pinned host opens the certificate-error screen; every failure
        // still reaches onError.
        if (e instanceof javax.net.ssl.SSLException && NetUtil.isHttpsVerifier(realUrl)) {
            showHttpsCertError();
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // With no callback, the failure is only logged.
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * A pinned host whose certificate does not match: TransparentActivity tells the user and
     * sends them back to the login screen.
     */
    private void showHttpsCertError() {
        final android.app.Application app = ForegroundCallbacks.application();
        // Without a registered application there is no context to start the screen from, so only
        // the error callback is sent.
        if (app == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                android.content.Intent intent = new android.content.Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because the Intent is started from the
                // Application context, not from an Activity.
                intent.setClassName(app, "com.albeza.albeza_shop.activity.TransparentActivity");
                intent.putExtra("tag", "https_cert_error");
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onResponse(object);
                    } catch (com.google.gson.JsonParseException e) {
                        // a body that is no JSON (an error page, an empty reply) fails as a network error does
                        callback.onError(null, e);
                    }
                }
            }
        });
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, and a null map gives an empty form
                // body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody multipartBody(File[] files, String[] fileKeys, byte[] bytes,
                                             Map<String, String> params) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            // files and fileKeys are paired by index, so fileKeys must be at least as long as
            // files; null entries in files are skipped.
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file == null) {
                    continue;
                }
                if (!file.exists()) {
                    // A single missing file aborts the whole upload by throwing to the caller.
                    throw new IOException("file not found: " + file);
                }
                String fileName = file.getName();
                builder.addFormDataPart(fileKeys[i], fileName,
                        RequestBody.create(MediaType.parse(guessMimeType(fileName)), file));
            }
        }
        if (bytes != null) {
            builder.addFormDataPart("file", "file.jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), bytes));
        }
        return builder.build();
    }

    private static String guessMimeType(String path) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(path);
        // The type is looked up from the file name's extension in the platform's table; a name the
        // table does not know falls back to application/octet-stream.
        return type == null ? "application/octet-stream" : type;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Subclassed with a concrete type argument: String gets the body as it is, any other type
     * gets the body parsed into it with Gson.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // getClass() is the caller's anonymous subclass, so new ResultCallback<Foo>(){}
            // records Foo.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                // A raw subclass leaves no type argument to read, so construction fails
                // immediately.
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Canonicalizing keeps a plain class argument as the Class itself, which lets deliver
            // compare mType with String.class by identity.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
