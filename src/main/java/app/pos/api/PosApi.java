/*
 * Builds request maps for the four server calls and sends them through the shared HttpClient,
 * which reports on the given ResultCallback. The key, sign-in and consume calls add an sdkMac
 * field that SdkSigner.sign computes over the other fields. uploadSignature sends an image with
 * three order fields as a multipart form, with no sdkMac.
 */
package app.pos.api;

import app.pos.util.SdkSigner;
import com.elrazo.tympos.util.Constant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PosApi {
    public static PosApi instance = null;

    public static PosApi getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (PosApi.class) {
                if (instance == null)
                    instance = new PosApi();
            }
        }
        return instance;
    }

    public void getMainKey(String termSerialNo, String unionMercNum, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("unionMercNum", unionMercNum);
        map.put("termSerialNo", termSerialNo);
        // sign runs before sdkMac is put, so the signature covers only unionMercNum and
        // termSerialNo.
        String sign = SdkSigner.sign(map);
        map.put("sdkMac", sign);
        HttpClient.getInstance().postJson(ApiUrls.getMainKeyUrl(), map, 0, callback);

    }

    public void signIn(String unionMercNum, String termSerialNo, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("unionMercNum", unionMercNum);
        map.put("termSerialNo", termSerialNo);
        String sign = SdkSigner.sign(map);
        map.put("sdkMac", sign);
        HttpClient.getInstance().postJson(ApiUrls.getSignInUrl(), map, 0, callback);

    }

    @SuppressWarnings("unchecked")
    public void consume(final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.putAll(Constant.consumeRequestMap);
        // The signature is computed over Constant.consumeRequestMap itself. The map sent is a copy
        // with sdkMac added, so the shared map never gains sdkMac.
        String sign = SdkSigner.sign(Constant.consumeRequestMap);
        map.put("sdkMac", sign);
        HttpClient.getInstance().postJson(ApiUrls.getConsumeUrl(), map, 0, callback);
    }

    //上传签名
    public void uploadSignature(File imageFile, String agentNo, String merchantOrderNo, String terminalReferNo, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("merchantOrderNo", merchantOrderNo);
        map.put("agentNo", agentNo);
        map.put("terminalReferNo", terminalReferNo);
        HttpClient.getInstance().postMultipart(ApiUrls.getSignatureUrl(), map, imageFile, 0, callback);
    }
}
