package com.dormenix.livebodylibrary.util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 活体检测服务器接口
 */
public class ApiClient {
    /**
     * The liveness server's endpoint: the vendor's, which a run sets (no address of it is known here).
     */
    public static String LIVENESS_URL = "";

    /**
     * One shared client for all requests: 10 s to connect and 20 s per read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Uploads the face image with the account and the token of the previous reply (none on the
     * first request) and returns the reply body.
     */
    public static String requestLiveness(String imagePath, String username, String password, String token) throws IOException {
        File image = new File(imagePath);
        // The image part is labelled image/jpeg whatever the file holds; OkHttp reads the file
        // when the body is written.
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("username", username)
                .addFormDataPart("password", password)
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
        if (token != null) {
            body.addFormDataPart("token", token);
        }
        // An unset endpoint is reported as IOException, so callers handle it in the same way as
        // network errors.
        if (LIVENESS_URL.isEmpty()) {
            throw new IOException("no liveness server set");
        }
        Request request = new Request.Builder().url(LIVENESS_URL).post(body.build()).build();
        // try-with-resources closes the response, also when the status check throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Reads the whole reply body into memory as one string.
            return response.body().string();
        }
    }
}
