/*
 * Captures a handwritten signature, saves it as a JPEG and hands its path to the payment manager
 * for upload, then opens the trade result screen. The next button checks the signature view and
 * snapshots it on a background thread, then posts message 1 to the handler, which calls
 * signUpLoadApi back on the UI thread. The payment manager reports through the registered
 * UINotifyListener. A trade-ok notification stores the order number and response fields, and
 * notification 21 or device_error forwards whatever has been stored to TradeDetailActivity. The
 * listener is added in initView and removed in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "SignActivity";

	private int screenWidth;
	private int screenHeight;

	private ElectronWriteNameView electronWriteName;
	private TitleBar titleBar;
	private LinearLayout writeLayout;
	private Button btn_next;
	/**
	 * The directory below the SD root where signatures are saved; signUpLoadApi reads it as
	 * SignActivity.signPic to rebuild the full path.
	 */
	public static String signPic = "/SfastBox/";
	private int uploadTime = 3;
	private String signPathName = "";
	private PayManger payManger;
	private CustomDialog mCustomDialog;
	private Map<String, String> cardInfo;
	private String mOrderId = "";
	private String rspCode = "";
	private String rspMsg = "";
	private long orderIdKeyBefore;
	private long orderIdKeyAfter;
	private TextView tv_amount;
	private String signPicPath = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sign;
	}

	@Override
	protected void initView() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		tv_amount=(TextView)getViewById(R.id.tv_amount);
		writeLayout = (LinearLayout) getViewById(R.id.writeLayout);
		writeLayout.addView(electronWriteName);
		btn_next = (Button) getViewById(R.id.btn_next);
		// The flag is saved before navigating, so the hint screen opens only on the first visit.
		if(!PreferenceUtils.getBooleanParam("hasHint", false)){
			PreferenceUtils.saveParam("hasHint", true);
			goActivity(SignHintActivity.class);
		}
		// The manager comes from the application object, and the listener has to be added here so
		// that upload results reach this screen.
		if (payManger == null) {
			payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
		}

		payManger.addUINotifyListener(listener);

		String amount=bundle.getString("transAmount");
		if(!TextUtils.isEmpty(amount)){
			tv_amount.setText(MathUtil.twoNumber(amount));
		}
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

			@Override
			public void onClick(View view) {
				// invalidateLayoout swaps in a new signature view first, so the reset calls below
				// act on that new view. Re-enabling next undoes the lock set when a signature was
				// submitted.
				invalidateLayoout();
				electronWriteName.cleanSignStatus();
				electronWriteName.intNum = 0;
				btn_next.setClickable(true);
			}
		});
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:// 下一步
				try {
					if (electronWriteName.isSignOk()) {
						btn_next.setClickable(false);// 避免重复点击
						// The button stays disabled until the payment manager sends a notification
						// back to the listener.
						takeScreenShot(electronWriteName);
					} else {
						btn_next.setClickable(true);
						showToast("请正确签名");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure during the check or the snapshot resets the pad in the same way
					// as the title-bar clear action.
					invalidateLayoout();
					electronWriteName.cleanSignStatus();
					electronWriteName.intNum = 0;
					showToast("请重新签名");
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 截取View的画面,在后台线程保存到SD卡上,然后通知上传
	 */
	public void takeScreenShot(final View view) throws Exception {
		// The drawing cache is built on the UI thread, and only the resulting bitmap is handed to
		// the worker thread.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();
		new Thread(new Runnable() {
			public void run() {
				if (!ABFileUtil.isFileExist(signPic)) {
					ABFileUtil.creatSDDir(signPic);
				}
				// signPathName is written on the worker thread and read by signUpLoadApi after
				// message 1 arrives, so the upload uses the most recently saved name, such as
				// HK_<millis>.jpeg.
				signPathName = "HK_" + System.currentTimeMillis() + ".jpeg";
				ABFileUtil.saveBitmap2SDWithCapacity(signPic, signPathName, b, 200);
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Removes the child at index 0 and inserts a fresh signature view at the same index, which
	 * discards all strokes.
	 */
	private void invalidateLayoout() {
		if (electronWriteName != null) {
			electronWriteName = null;
			writeLayout.removeViewAt(0);
			electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
			writeLayout.addView(electronWriteName, 0);
			writeLayout.invalidate();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showToast("签名不符合规则，请重新签名");
					break;
				case 1:
					signUpLoadApi();
					break;
			}
		}
	};

	//上传签名图片
	private void signUpLoadApi() {
		showProgressDialog();
		// The full path joins the SD root, the signPic directory and the name saved by
		// takeScreenShot. It is kept in signPicPath so that intentTradeDetailAct can pass it on.
		signPicPath = ABFileUtil.getSDPATH() + SignActivity.signPic + signPathName;
		Map<String, String> map = new HashMap<String, String>();
		map.put("signPicPath", signPicPath);
		map.put("agentNo", UserData.getUserDataInSP().getHkAgentNo());
		// If payManger is null, the progress dialog stays up, since only the listener dismisses
		// it.
		if (payManger != null) {
			payManger.requestPosSignUpYinSheng(map);
		}
	}

	UINotifyListener listener = new UINotifyListener() {
		@Override
		public void onUINotify(int what, Object object) {
			// Notifications with a null or empty payload are dropped without dismissing the
			// progress dialog or re-enabling the button.
			if (object == null || TextUtils.isEmpty(object.toString())) {
				return;
			}
			LogUtils.d("what="+what);
			// A trade-ok result only records the response; navigation waits for notification 21 or
			// device_error.
			if (what == SwipeConfig.swiper_trade_ok) {
				dismissProgressDialog();
				btn_next.setClickable(true);
				if (!TextUtils.isEmpty(object.toString())) {
					getHkOrderId(object.toString());
				}
				
			} else if (what == 21 || what == SwipeConfig.device_error) {
				dismissProgressDialog();
				btn_next.setClickable(true);
				intentTradeDetailAct();
			}else {
				dismissProgressDialog();
				btn_next.setClickable(true);
			}
		}
	};

	private void getHkOrderId(String obj) {
		JSONObject json;
		try {
			// optString returns "" for missing keys, so absent fields become empty rather than
			// null; unparsable text is logged and leaves the earlier values unchanged.
			json = new JSONObject(obj);
			rspMsg = json.optString("rspMsg");
			mOrderId = json.optString("merchantOrderNo");
			rspCode = json.optString("rspCode");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void intentTradeDetailAct() {
		bundle.putString("signPicPath",signPicPath);//签名路径
		bundle.putString("mOrderId", mOrderId);
		// Only rspCode "00" counts as success, so an empty code from a missing or unparsed
		// response is reported as failed.
		if ("00".equals(rspCode)) {
			bundle.putString("trade_status", "success");
		} else {
			bundle.putString("trade_status", "failed");
		}
		bundle.putString("trade_msg", rspMsg);
		Intent intent = new Intent(mContext, TradeDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes this screen, so going back from the result does not return to the
		// signing pad.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the listener means the shared payment manager no longer holds or calls this
		// destroyed activity's listener.
		if (payManger != null) {
			payManger.removeUINotifyListener(listener);
		}
		super.onDestroy();
	}
}
