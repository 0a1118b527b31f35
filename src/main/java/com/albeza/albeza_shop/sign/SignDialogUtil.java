/*
 * Runs the sign-in flow as a singleton. sign() builds the alert and sign-in dialogs and shows one
 * of them. The sign-in button posts the request, and a successful reply swaps in the success
 * dialog and sends a local broadcast. Static fields carry the price, time and ad texts that the
 * dialogs read when built, plus the remaining count parsed from the reply. The listeners share the
 * dialog fields and mContext, so sign() must run before any listener fires.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class SignDialogUtil {
	/**
	 * Starts at 1 and sign() drops it to 0, so within one process the alert appears only on the
	 * first call.
	 */
	public static int first_sign_in = 1;
	public static boolean success = false;
	public static int remaining = 0;
	/**
	 * Together with the double check in getInstance, volatile keeps other threads from seeing a
	 * partly built instance.
	 */
	private static volatile SignDialogUtil instance;

	private SignDialogUtil() {
	}

	public static SignDialogUtil getInstance() {
		if (instance == null) {
			synchronized (SignDialogUtil.class) {
				if (instance == null) {
					instance = new SignDialogUtil();
				}
			}
		}
		return instance;
	}


	SignMainDialog signAlertDialog;
	SignMainDialog signInDialog;
	SignMainDialog signOkDialog;
	public static String sign_price = "";
	public static String sign_time = "";
	public static String advertising="";
	public static String adverImgurl="";
	public static String adUrl = "";
	public static String adId = "";
	public static String description = "";
	Context mContext;

	public void sign(Context context) {
		mContext = context;
		signAlertDialog = new SignAlertDialog(context, listener_alert);
		signInDialog = new SignInDialog(context, listener_in);
		// the explanatory alert is shown only before the first sign-in
        if ( first_sign_in ==1 ){
            first_sign_in = 0;
            signAlertDialog.show();
        }else{
            signInDialog.show();
        }
	}


	View.OnClickListener listener_alert = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			signInDialog.show();
			signAlertDialog.dismiss();
		}
	};

	View.OnClickListener listener_in = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			signApi();
		}
	};

	View.OnClickListener listener_ok = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			signOkDialog.dismiss();
			// The references are cleared once the success dialog closes; sign() builds new dialogs
			// on its next call.
			signAlertDialog = null;
			signInDialog = null;
			signOkDialog = null;
		}
	};

	private void signApi(){
		Map<String,String> map = ApiUtil.getParams();
		map.put("mer_no", UserData.getUserDataInSP().getMerchantNo() );
		map.put("dev_id", JPushInterface.getRegistrationID(mContext));
		map.put("dev_type", "1" );
		OkHttpClientManager.postAsyn(ApiUtil.sign_in_url,map,new OkHttpClientManager.ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {
				// On network failure, doResult hides the progress bar and re-enables the sign-in
				// button so the user can retry, and the dialog stays open.
				Toast.makeText(MyApplication.getInstance(), "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
				signInDialog.doResult();
			}
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					JsonHeader header = gson.fromJson(response, JsonHeader.class);
					if(header.getHeader().getSucceed()){						
						if(signInDialog.isShowing()){
							signInDialog.dismiss();
						}
						signOkDialog = new SignOkDialog(mContext, listener_ok);
						signOkDialog.show();
						JSONObject json = new JSONObject(response);
						// The success dialog is already showing at this point, so a reply without
						// body.remaining falls into the catch and shows the server-error toast on
						// top of it.
						remaining = json.getJSONObject("body").getInt("remaining");
						LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.cn.albeza.sign.succ"));
					}else{
						Toast.makeText(MyApplication.getInstance(),header.getHeader().getErrMsg(), Toast.LENGTH_LONG).show();
						// On a refused sign-in, the server's message is toasted and the dialog is
						// reset, then closed.
						signInDialog.doResult();
						signInDialog.dismiss();
					}
				} catch (Exception e1) {
					Toast.makeText(MyApplication.getInstance(), "服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
