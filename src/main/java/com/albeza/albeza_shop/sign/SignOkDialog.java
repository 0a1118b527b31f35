/*
 * Success dialog showing the reward price and an ad image. reqADV fetches an ad and, for picture
 * ads, loads the image and keeps its link and title. Tapping the image calls reqLink, which posts
 * to that link. On a positive reply, reqLink opens the returned URL in WebViewActivity and closes
 * the dialog.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class SignOkDialog extends SignMainDialog {
	public SignOkDialog(Context mContext, View.OnClickListener _listener) {
		super(mContext, _listener);
	}

	TextView tv_alert;
	ImageView iv_adv;

	@Override
	public void init() {
		tv_alert = (TextView) _view.findViewById(R.id.tv_alert);
		iv_adv = (ImageView) _view.findViewById(R.id.iv_adv);
		// The text is set to the bare price string, unlike the formatted messages in the other
		// dialogs.
		tv_alert.setText(SignDialogUtil.sign_price);
		iv_adv.setVisibility(View.VISIBLE);
		iv_adv.setClickable(false);
		iv_adv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqLink();
			}
		});
	}
	
	private void reqADV() {
		Map<String,String> mapParams = ApiUtil.getParams();
		mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		String cmdLine = Util.changeADVURL(1);
		// Splits at '?': the part before it becomes the post URL and the query is parsed into
		// parameters. The URL must contain '?', since a start of -1 makes substring(0, -1) throw.
		int start = cmdLine.indexOf("?");
		mapParams.putAll(Util.spliteURL(cmdLine.substring(start+1)));
		OkHttpClientManager.postAsyn(cmdLine.substring(0, start), mapParams, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("TAG", "response = " + response);
				Gson gson = new Gson();  
				ADVInfo info = gson.fromJson(response, ADVInfo.class);
				// Only a successful "pic" ad makes the image clickable and sets picLink and
				// picTitle; other replies leave them untouched.
				if (info.isStatus() && TextUtils.equals(info.getData().getType(), "pic")) {
					iv_adv.setClickable(true);
					ImageLoaderUtils.loadBitmap(info.getData().getImg(), iv_adv);
					picLink = info.getData().getLink();
					picTitle = info.getData().getTitle();
				}
			}
		});
	}
	
	private String picLink;
	private String picTitle;
	
	
	private void reqLink() {
		Map<String,String> mapParams = ApiUtil.getParams();
		mapParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		String regEx = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
		// A link that fails the http/https pattern ends the tap without a request.
		if (!ABRegUtil.isRegiest(picLink, regEx)) {
			return;
		}
		int start = picLink.indexOf("?");
		mapParams.putAll(Util.spliteURL(picLink.substring(start+1)));
		OkHttpClientManager.postAsyn(picLink, mapParams, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("TAG", "response = " + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("status") && jsonObject.getBoolean("status")) {	
						if (jsonObject.has("data")) {
							Bundle bundle = new Bundle();
							// The reply's data field is the page URL; the title comes from the ad
							// fetched earlier.
							bundle.putString("url", jsonObject.getString("data"));
							bundle.putString("title", picTitle);
							ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);	
							dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	

	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_ok;
	}

	@Override
	public void onClickOk() {

	}
}
