/*
 * Runs one card-swipe payment on a paired card reader, shows its progress, then sends the card
 * data to the server for authorisation and moves on to the real-name authentication or signing
 * screen. The lifecycle calls initView and then eventOnClick, which starts the swipe through
 * startSwipe. Reader events come back to the listener; on success, swipeOkOperation and
 * swipeAuthApi post the card fields and choose the next activity from the response. The flags
 * isBack, isShowExitDialog and isSwipeOk are shared between the listener, the exit dialog and the
 * back handlers. A success that arrives while the exit dialog is open is held until the user
 * dismisses that dialog.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 刷卡提示页面
 * 
 */
public class SwipeHintActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_swipeHint;
	private ProgressBar progress;// 进度条
	private Button btn_connectAgain;
	private TextView tv_deviceName;
	private TitleBar titleBar;// 标题栏

	/**
	 * The progress bar is driven by a step count out of intTotalProgress and shown as the integer
	 * percentage intProgress * 100 / intTotalProgress, so the bar starts half-filled.
	 */
	private int intProgress = 4;
	private int intTotalProgress = 8;

	private String money = "";

	private boolean isFlag = false;

	private Map<String, String> cardInfo = new HashMap<String, String>();
	private PayManger payManger;

	private boolean isSwipering = true;
	/**
	 * Set when the user cancels, so that the listener's fallback branch does not call finish a
	 * second time.
	 */
	private boolean isBack = false;
	private boolean isShowExitDialog = false; // 记录是否显示了充值退出的dialog，如:充值 激活等
	private boolean isSwipeOk = false; // 记录是否刷卡成功了
	private AnimationDrawable swipeAnim;
	private CustomDialog exitDialog;
	private String intentFlag; // 跳转过来的intent中带的flag

	@Override
	protected void initView() {
		// The amount is sent to the reader in startSwipe and to the server in swipeAuthApi.
		if (bundle != null) {
			money = bundle.getString("transAmount");
			isFlag = bundle.getBoolean("RechargeOrderActivity2", false);
		}
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		progress = (ProgressBar) getViewById(com.albeza.albeza_shop.R.id.progress);
		btn_connectAgain = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_connect_again);
		tv_deviceName = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_device_name);
		String deviceName = bundle.getString("deviceName");
		if(!TextUtils.isEmpty(deviceName)){
			tv_deviceName.setText("连接的设备："+deviceName);
		}
		iv_swipeHint = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_swipe_hint);
		swipeAnim = (AnimationDrawable) iv_swipeHint.getDrawable();
		intentFlag = bundle.getString("intent_flag");
	}

	@Override
	protected void eventOnClick() {

		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				// Recharge and encourage-gold flows ask for confirmation before cancelling. Any
				// other flow cancels the reader swipe at once and closes the screen.
				if(TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag)){
					showExitDialog();
				}else{
					isBack = true;
					showToast("取消刷卡");
					payManger.cancelswiperCard();
					finish();
				}
			}
		});

		btn_connectAgain.setOnClickListener(this);

		startSwipe();
	}

	/**
	 * 开始刷卡
	 */
	private void startSwipe(){
		// Request map handed to PayManger.swiperCard. device_type is "YS" only when the stored
		// user's key channel is exactly "YS", otherwise empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("md5", money);

		if("YS".equals(UserData.getUserDataInSP().getKeyChannel())){
			map.put("device_type", "YS");
			
		}else{
			map.put("device_type", "");
			
		}
		
		map.put("YSmerchantNo", UserData.getUserDataInSP().getYSmerchantNo());
		// The PayManger is fetched once and reused. The listener is registered on every call,
		// including restarts after reconnecting or after authentication, and onDestroy removes it.
		if (payManger == null) {
			payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
		}
		payManger.addUINotifyListener(listener);

		String longitude = PreferenceUtils.getStringParam("Longitude", "");
		String latitude = PreferenceUtils.getStringParam("Latitude", "");
		map.put("longitude", longitude);
		map.put("latitude", latitude);

		payManger.swiperCard(map);
		isSwipering = true;
	}
	
	
	
	UINotifyListener listener = new UINotifyListener() {
		@Override
		public void onUINotify(int what, Object object) {
			LogUtils.d("what="+what);
			if (what == SwipeConfig.swiper_ing) {
				isSwipering = true;
				intProgress++;
				// Integer percentage. The first swiper_ing event raises 4 to 5, giving 5 * 100 / 8
				// = 62.
				int tempPrg = intProgress * 100 / intTotalProgress;
				LogUtils.d("tempPrg="+tempPrg);
				progress.setProgress(tempPrg);
			} else if (what == SwipeConfig.swiper_ok) {
				cardInfo = (Map<String, String>) object;
				isSwipeOk = true;
				// While the exit dialog is showing, the card data is only stored. The dialog's
				// cancel button then runs swipeOkOperation from isSwipeOk.
				if (!isShowExitDialog) { // show exit dialog might not swipe card anymore 
					swipeOkOperation();
				}
			}else if(what ==SwipeConfig.device_error){
				showToast(object.toString());
				LogUtils.d("SwipeHintActivity-->交易结果返回:" + object.toString());
				finish();
			}else if (what == SwipeConfig.blue_disconnect) {
				showToast(object.toString());
				finish();
			}else{
				isSwipering = false;
				intProgress = 0;
				progress.setProgress(intProgress);
				if (!isBack) {
					if (!isShowExitDialog) {
						finish();
					}
				}
				dismissProgressDialog();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == com.albeza.albeza_shop.R.id.btn_connect_again) {
			if(payManger != null && payManger.isDeviceConnected()){
				showToast("设备已连接");
			}else{
				showDeviceDialog();
			}
		}
	}

	private DeviceDialog mBlueDeviceDialog;
	/**
	 * The dialog is built once and reused. Its connect callback gets the device name, shows it,
	 * and starts a new swipe on that device.
	 */
	private void showDeviceDialog() {
		if(mBlueDeviceDialog == null){
			mBlueDeviceDialog = new DeviceDialog(mContext);
			mBlueDeviceDialog.setConnectListener(new UINotifyListener() {
				@Override
				public void onUINotify(int what, Object object) {
					tv_deviceName.setText("连接的设备：" + object);
					startSwipe();
				}
			});
		}
		if (!mBlueDeviceDialog.isShowing()) {
			mBlueDeviceDialog.show();
		}
	}

	/**
	 * The confirmation dialog cannot be dismissed by touch or back, so one of its two buttons must
	 * be pressed. Confirm cancels the swipe and returns to the screen that started the flow.
	 * Cancel resumes the flow.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new CustomDialog(mContext);
			exitDialog.setCancelable(false);
			exitDialog.setTitles(getString(com.albeza.albeza_shop.R.string.warm_hint_2)).setMessage(getString(com.albeza.albeza_shop.R.string.is_cancel_recharge))
					.setNegativeButton(getString(com.albeza.albeza_shop.R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isShowExitDialog = false;
							if (isSwipeOk) { // 刷卡成功后，在此点击取消，应该继续走刷卡成功后的逻辑
								swipeOkOperation();
							}
						}
					}).setPositiveButton(getString(com.albeza.albeza_shop.R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isBack = true;
							showToast("取消刷卡");
							payManger.cancelswiperCard();
							// The bundle is emptied before leaving, because swipeOkOperation and
							// swipeAuthApi keep writing card data into it.
							bundle.clear();
							if(TextUtils.equals("flag_recharge_returns", intentFlag)){
								// CLEAR_TOP brings back an existing RechargeActivity and removes
								// every activity above it, including this one.
								Intent intent = new Intent(mContext, RechargeActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	// 清除之上的所有activity
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								
							}else{
								Intent intent = new Intent(mContext, SuperRebateActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	// 清除之上的所有activity
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
							finish();
						}
					});
		}
		if(!exitDialog.isShowing()){
			// The flag is set before showing, so that a swipe success arriving from now on is
			// deferred instead of handled.
			isShowExitDialog = true;
			exitDialog.show();
		}
	}
	
	/**
	 * 刷卡成功后的操作
	 */
	private void swipeOkOperation() {
		isSwipering = false;
		// cardInfo is cast to Serializable to store it in the bundle, which SignActivity or
		// RealAuthenticationActivity later receives.
		bundle.putSerializable("cardinfo", (Serializable) cardInfo);
		AllUtils.addActivity(this);
		// Magnetic-stripe cards jump 3 steps and IC cards 1 step. For example, after one
		// swiper_ing event (5), a stripe card reaches 8 * 100 / 8 = 100 percent, and an IC card
		// reaches 6 * 100 / 8 = 75.
		if ("No".equals(cardInfo.get("isICcard"))) {
			intProgress = intProgress + 3;
		} else {
			intProgress++;
		}
		int tempPrg = intProgress * 100 / intTotalProgress;
		progress.setProgress(tempPrg);
		// The counter is reset after drawing, so a later swipe counts up from zero.
		intProgress = 0;
		swipeAuthApi();
	}

	private void swipeAuthApi(){
		Map<String, String> params = ApiUtil.getParams();
		
		// Without a card number nothing is posted, and the screen stays open with a toast.
		if(TextUtils.isEmpty(cardInfo.get("cardNo"))) {
			showToast("刷卡数据异常");
			return;
		}
		String msg = "";
		for (Map.Entry<String, String> info : cardInfo.entrySet()) {
			// 只记录字段名，不把卡数据写进日志
			msg +=info.getKey()+";";
			// Every field the reader returned is forwarded as a request parameter. amount, cardNo
			// and isIccard are written afterwards, so they override any same-named card field.
			params.put(info.getKey(), info.getValue());
		}
		LogUtils.d("TAG", "msg = "+msg);
		String cardNo = cardInfo.get("cardNo");
		params.put("amount", money);
		params.put("cardNo", cardNo);
		// Only the exact value "Yes" gives "true". A missing or any other isICcard value is sent
		// as "false".
		params.put("isIccard",  "Yes".equals(cardInfo.get("isICcard")) ? "true" : "false");
		SPUtils.saveString("cardNo", cardNo);
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		
		OkHttpClientManager.postAsyn(ApiUtil.swipe_auth_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(com.albeza.albeza_shop.R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("swipeAuthApi : response received");
				try {
					JsonHeader header = new Gson().fromJson(response, JsonHeader.class); //解析头部信息
					// The header is parsed first. The body is read only when the header reports
					// success; otherwise the server's error message is shown.
					if(header.getHeader().getSucceed()){
						JSONObject obj = new JSONObject(response);
						JSONObject body = obj.getJSONObject("body");
						
						JSONObject cardBin = (JSONObject) body.get("cardBin");
						bundle.putString("cardType", cardBin.getString("cardType"));
						
						boolean mustValidate = body.getBoolean("mustValidate");		//是否需要实名认证
						// The card number and bank name from cardBin are added to the bundle only
						// on this path, for the authentication screen. Either dialog button closes
						// this activity.
						if (mustValidate) {		// 需要实名认证
							bundle.putString("cardNo", cardBin.getString("cardNo")); 
							bundle.putString("bankName", cardBin.getString("bankName"));
							final CustomDialog customDialog = new CustomDialog(mContext);
							customDialog.setTitles("认证提示");
							customDialog.setMessage("为了您用卡安全，此次交易需要进行安全认证。");
							customDialog.setPositiveButton("进行认证", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									goActivityForResult(RealAuthenticationActivity.class, bundle, 0);
									finish();
								}
							});
							customDialog.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									finish();
								}
							});
							customDialog.show();
						} else {
							// No authentication is needed, so the flow continues straight to
							// signing with the card data and cardType in the bundle.
							Class<SignActivity> signActivity = SignActivity.class;
							goActivity(signActivity, bundle);
							finish();
						}
					}else{	// 请求失败
						showToast(header.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					showToast("请求数据异常");
					e.printStackTrace();
				}
			}
		}, ApiUtil.swipe_auth_url);

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// 实名认证成功
		if (resultCode == RESULT_OK) {
			startSwipe();
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// For recharge-type flows, the back key is consumed and the exit dialog decides. Otherwise
    	// the swipe is cancelled and the event falls through to the default handling.
    	switch (keyCode) {
    	
    	case KeyEvent.KEYCODE_BACK:	// 返回事件
			if(TextUtils.equals("flag_recharge_returns", intentFlag) || TextUtils.equals("flag_encourage_gold_returns", intentFlag)){
				showExitDialog();
				return true;
			}else{
				isBack = true;
				showToast("取消刷卡");
				payManger.cancelswiperCard();
			}
			break;
    	}
    	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_swipe_hint;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The hint animation runs only while the activity is visible.
		swipeAnim.start();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		swipeAnim.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before teardown, so reader callbacks stop reaching this
		// destroyed activity's views.
		if (payManger != null) {
			payManger.removeUINotifyListener(listener);
		}
		super.onDestroy();
	}

}
