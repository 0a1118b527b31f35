/*
 * Handles a tap on a push notification. It reads the push payload from the launching Intent's data
 * URI, or from its "JMessageExtra" extra if that is empty, and reports the open to JPush. It then
 * unwraps nested JSON (n_extras, then exParams) into a JPush model. NotificationToDoIntent picks a
 * target screen from bizType and type, and sends login-gated targets through checkJumpIntent,
 * which swaps in the login screen unless HomeActivity.isForeground is set. toJumpAct clears the
 * badge, starts the chosen intent and finishes this activity; a JSON parse failure routes to the
 * main launcher screen instead.
 */
package com.albeza.albeza_shop.activity.jiguang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.LogUtils;
import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.JPush;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户点击推送通知消息处理
 */
public class OpenClickActivity extends Activity {
	private static final String TAG = "OpenClickActivity";
	private static final String KEY_MSGID = "msg_id";	//通知id
	private static final String KEY_WHICH_PUSH_SDK = "rom_type"; //厂商通道类型，0=jpush 1=xiaomi 2=huawei 3=meizu 4=oppo 5=vivo 8=fcm
	private static final String KEY_TITLE = "n_title"; //推送通知的标题
	private static final String KEY_CONTENT = "n_content"; //推送通知的内容
	private static final String KEY_EXTRAS = "n_extras"; //推送通知的自定义参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All work happens here; no layout is set, so the activity only routes.
		handleOpenClick();
	}

	/**
	 * 处理用户点击通知后的逻辑
	 */
	private void handleOpenClick() {
		LogUtils.d(TAG,"用户点击打开了通知");
		String data = null;
		//先从Intent的data中获取jpush信息
		if(getIntent().getData() != null) {
			data = getIntent().getData().toString();
		}
		//data为空时从extras中获取jpush信息
		if(TextUtils.isEmpty(data) && getIntent().getExtras() != null){
			data = getIntent().getExtras().getString("JMessageExtra");
		}
		LogUtils.d(TAG, "msg content is " + data);
		// With no payload the method returns here, before any intent is started or finish() is
		// called.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			// A JSONException from this or either nested parse below lands in the catch and falls
			// back to defaultJump.
			JSONObject jsonObject = new JSONObject(data);
			String messageId = jsonObject.optString(KEY_MSGID);
			// optInt yields 0 for a missing or non-numeric rom_type, which getPushSDKName reports
			// as "jpush".
			byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
			String title = jsonObject.optString(KEY_TITLE);
			String content = jsonObject.optString(KEY_CONTENT);
			String extras = jsonObject.optString(KEY_EXTRAS);
			StringBuilder sb = new StringBuilder();
			sb.append("msgId:").append(String.valueOf(messageId)).append("\n");
			sb.append("title:").append(String.valueOf(title)).append("\n");
			sb.append("content:").append(String.valueOf(content)).append("\n");
			sb.append("extras:").append(String.valueOf(extras)).append("\n");
			sb.append("platform:").append(getPushSDKName(whichPushSDK));
			// The open is reported before the nested parsing, so it is recorded even when extras
			// or exParams fail and the catch takes over.
			JPushInterface.reportNotificationOpened(this, messageId, whichPushSDK);
			LogUtils.d("========extras:"+extras);
			// optString returns "" for a missing n_extras, and new JSONObject("") throws, which
			// sends the user to the default screen.
			JSONObject jsonObjectDis = new JSONObject(extras);
			String exParams = jsonObjectDis.optString("exParams"); //自定义参数
			// optString also returns the text form of a nested object, so exParams parses whether
			// it arrives as an object or as a JSON string.
			JSONObject jsonObjectPush = new JSONObject(exParams);
			JPush mJPush = new Gson().fromJson(jsonObjectPush.toString(), JPush.class);
			LogUtils.d("========mJPush:"+new Gson().toJson(mJPush));
			Intent intentDo = NotificationToDoIntent(this,mJPush);
			toJumpAct(this,intentDo);
		} catch (JSONException e) {
			LogUtils.d(TAG,"parse notification error");
			toJumpAct(this, defaultJump(this));
		}
	}

	/**
	 * Checks in priority order: bizType "riskRecord" first, then type "control", "surveyOrder" and
	 * "vipScore". A null model, unknown values or an empty link or order number fall through to
	 * defaultJump. For example, type "surveyOrder" with an empty orderNo reaches the final return.
	 */
	private Intent NotificationToDoIntent(Context context, JPush mJPush){
		Intent intentDo = defaultJump(context);
		if (mJPush == null){
			return intentDo;
		}
		LogUtils.d(TAG, "=========jPush::"+new Gson().toJson(mJPush));
		String type = mJPush.getType();
		String bizType = mJPush.getBizType();
		// riskRecord wins over any type value; the merchant number goes in as "text" with tag "0",
		// and the target is login-gated.
		if (bizType != null && !TextUtils.isEmpty(bizType) && "riskRecord".equals(bizType)){
			Intent DoIntent = new Intent(context, HMDManageAct.class);
			DoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle mBundle = new Bundle();
			mBundle.putString("tag", "0");
			mBundle.putString("text", mJPush.getMerchantNo());
			DoIntent.putExtras(mBundle);
			return checkJumpIntent(context, DoIntent, true);
		}
		if (type != null && !TextUtils.isEmpty(type)){
			if ("control".equals(type)) { //推送URL地址
				LogUtils.d(TAG, "=========Type_control::");
				String url = mJPush.getLink();
				if (!TextUtils.isEmpty(url)) {
					Intent DoIntent = new Intent(context, WebViewBVActivity.class);
					DoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle mBundle = new Bundle();
					mBundle.putString("url", url);
					DoIntent.putExtras(mBundle);
					// Web links pass false, so they open even when HomeActivity is not in the
					// foreground.
					return checkJumpIntent(context, DoIntent, false);
				}
			}
			if ("surveyOrder".equals(type)){
				String orderNo = mJPush.getOrderNo();
				if (!TextUtils.isEmpty(orderNo)){
					Intent DoIntent = new Intent(context, DollotDetailActivity.class);
					DoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle mBundle = new Bundle();
					mBundle.putString("tag", "0");
					mBundle.putString("orderNo", orderNo);
					DoIntent.putExtras(mBundle);
					return checkJumpIntent(context, DoIntent, true);
				}
			}
			if ("vipScore".equals(type)){ //跳转到积分列表页面
				// The broadcast and HomeActivity jump happen only while HomeActivity is
				// foreground; checkJumpIntent then repeats that passed test and returns DoIntent.
				if (HomeActivity.isForeground){
					// 应用内部跳转 通过发送广播，定位到积分列表
					String tag = "com.albeza.albeza_shop.activity.HomeActivity_tab_vip";
					Intent intents = new Intent(tag);
					intents.putExtra("tag", tag);
					// LocalBroadcastManager delivers only to receivers in this process registered
					// for the same action string.
					LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intents);
					Intent DoIntent = new Intent(context, HomeActivity.class);
					DoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return checkJumpIntent(context, DoIntent, true);
				}else {
					return defaultLoginJump(context);
				}
			}
		}
		return intentDo;
	}

	//默认跳转
	private Intent defaultJump(Context context){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(context, MainActivity.class));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	/**
	 * Uses HomeActivity.isForeground as the gate: with isCheckLogin true and the flag false, the
	 * target is replaced by the login intent.
	 */
	private Intent checkJumpIntent(Context context, Intent intent, boolean isCheckLogin){
		if (isCheckLogin){ //需要登录，应用不在前台时跳转到登录页
			if (HomeActivity.isForeground){
				return intent;
			}else{
				return defaultLoginJump(context);
			}
		}else{ //无需登录直接跳转
			return intent;
		}
	}

	/**
	 * Same launcher flags as defaultJump, but aimed at LoginActivity.
	 */
	private Intent defaultLoginJump(Context context){
		Intent login = new Intent(Intent.ACTION_MAIN);
		login.addCategory(Intent.CATEGORY_LAUNCHER);
		login.setComponent(new ComponentName(context, LoginActivity.class));
		login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return login;
	}


	/**
	 * The badge is cleared even when intentDo is null; finish() runs only after a start, so a null
	 * intent leaves this activity open.
	 */
	private void toJumpAct(Context context, Intent intentDo){
		//清除角标
		JPushInterface.setBadgeNumber(this, 0);
		if (intentDo != null){
			context.startActivity(intentDo);
			finish();
		}
	}

	/**
	 * Maps the rom_type code to a channel label for the summary text; 0 and any unlisted code
	 * (e.g. 6 or 7) give "jpush".
	 */
	private String getPushSDKName(byte whichPushSDK) {
		String name;
		switch (whichPushSDK) {
			case 1:
				name = "xiaomi";
				break;
			case 2:
				name = "huawei";
				break;
			case 3:
				name = "meizu";
				break;
			case 4:
				name = "oppo";
				break;
			case 5:
				name = "vivo";
				break;
			case 8:
				name = "fcm";
				break;
			case 0:
				name = "jpush";
				break;
			default:
				name = "jpush";
		}
		return name;
	}

}
