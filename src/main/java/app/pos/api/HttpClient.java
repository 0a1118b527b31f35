/*
 * Sends POST requests with OkHttp and delivers each outcome to a ResultCallback on the main thread
 * through MainThreadPoster. One shared instance holds a builder that initClient sets to 30-second
 * timeouts, retry on connection failure and no proxy. Each request builds a fresh OkHttpClient
 * from that builder and runs asynchronously. postJson sends a map as Gson JSON and reports any
 * non-empty body as success. postMultipart uploads a JPEG with three form fields and treats only
 * rspCode "00" as success. Errors raised while building a request are only logged, and the
 * callback is not called.
 */
package app.pos.api;

import android.text.TextUtils;
import android.util.Log;

import app.pos.util.MainThreadPoster;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
	public static HttpClient instance = null;
	/**
	 * Kept as a builder: each request calls build() on it, so changes to it affect later requests.
	 */
	public OkHttpClient.Builder clientBuilder;
	public String failMessage = "获取数据失败！";

	public HttpClient() {
		initClient();
	}

	public static HttpClient getInstance() {
		if (instance == null) {
			synchronized (HttpClient.class) {
				instance = new HttpClient();
			}
		}
		return instance;
	}

	public final void initClient() {
		clientBuilder = new OkHttpClient.Builder();

		// 设置超时时间
		clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		clientBuilder.readTimeout(30, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(30, TimeUnit.SECONDS);

		// Lets OkHttp retry silently on connection problems before reporting onFailure.
		clientBuilder.retryOnConnectionFailure(true);

		clientBuilder.proxy(Proxy.NO_PROXY);
	}

	public void postJson(String url, Map<String, Object> map, final int tag, final ResultCallback callback) {

		try {
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
			Request request = new Request.Builder().url(url).post(requestBody).build();
			// enqueue runs the call on OkHttp's threads, so this method returns at once and
			// results arrive later.
			Call call = clientBuilder.build().newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// Network errors, timeouts and cancellations arrive here and map to code 3100.
					MainThreadPoster.post(new Runnable() {
						@Override
						public void run() {
							callback.error("3100", "系统错误failure");
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// string() reads the whole body on the OkHttp thread, so only the finished
					// String is handed to the main thread.
					final String str = response.body().string();
					// Neither the HTTP status nor the content is inspected. Any non-empty body,
					// even an error payload, goes to success, and an empty body maps to 3097.
					if (!TextUtils.isEmpty(str)) {
						try {
							MainThreadPoster.post(new Runnable() {
								@Override
								public void run() {
									callback.success(str);
								}
							});
						}catch (Exception e){
							e.printStackTrace();
							MainThreadPoster.post(new Runnable() {
								@Override
								public void run() {
									callback.error("3099", "数据接收异常");
								}
							});
						}

					}else{
						MainThreadPoster.post(new Runnable() {
							@Override
							public void run() {
								callback.error("3097", "系统错误");
							}
						});
					}
				}
			});
		} catch (Exception httpException) {
			// Failures while building the body or request, such as an unparseable URL, reach here.
			// The callback is not invoked.
			logError(failMessage);
		}
	}

	public void postMultipart(String url, Map<String, Object> map, File file, final int tag,
							  final ResultCallback callback) {
		try{
			// The three values are read back from the map and cast to String. A non-String value
			// throws ClassCastException, which the outer catch only logs.
			String merchantOrderNo = (String) map.get("merchantOrderNo");
			String agentNo = (String) map.get("agentNo");
			String terminalReferNo = (String) map.get("terminalReferNo");
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
			// The file is sent in the part named multipartFile and is labelled image/jpeg whatever
			// its real content.
			builder.addFormDataPart("multipartFile", file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
			builder.addFormDataPart("merchantOrderNo", merchantOrderNo);
			builder.addFormDataPart("agentNo", agentNo);
			builder.addFormDataPart("terminalReferNo", terminalReferNo);
			MultipartBody multipartBody = builder.build();
			Request request = new Request.Builder().url(url).post(multipartBody).build();
			Call call1 = clientBuilder.build().newCall(request);
			call1.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					e.printStackTrace();
					Log.e("onFailure", e.getMessage());
					MainThreadPoster.post(new Runnable() {
						@Override
						public void run() {
							callback.error("9999", "与服务交互异常onFailure" + e.getStackTrace().toString());
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					final String str = response.body().string();
					if (!TextUtils.isEmpty(str)) {
						try {
							JSONObject jso = new JSONObject(str);
							// Only rspCode "00" passes the raw body to success. Other codes go to
							// error with rspMsg, or with "" when rspMsg is absent. A missing
							// rspCode raises JSONException, which is reported as 9999.
							final String rspCode = (String) jso.get("rspCode");
							final String rspMsg = jso.has("rspMsg") && jso.get("rspMsg") != null ? (String) jso.get("rspMsg") : "";
							if ("00".equals(rspCode)) {
								MainThreadPoster.post(new Runnable() {
									@Override
									public void run() {
										callback.success(str);
									}
								});
							} else {
								MainThreadPoster.post(new Runnable() {
									@Override
									public void run() {
										callback.error(rspCode, rspMsg);
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MainThreadPoster.post(new Runnable() {
								@Override
								public void run() {
									callback.error("9999", "数据解析异常");
								}
							});
						} catch (Exception e) {
							// A rspCode or rspMsg that is not a String fails its cast and lands
							// here.
							e.printStackTrace();
							MainThreadPoster.post(new Runnable() {
								@Override
								public void run() {
									callback.error("9999", "数据接收异常");
								}
							});
						}
					} else {
						MainThreadPoster.post(new Runnable() {
							@Override
							public void run() {
								callback.error("9999", "服务异常");
							}
						});
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			logError(e.getStackTrace().toString());
		}

	}

	/**
	 * Log calls are posted to the main thread, so they run after any work already queued there.
	 */
	public void logError(String errmsg){
		MainThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				Log.e("okhttp", errmsg);
			}
		});
	}
}
