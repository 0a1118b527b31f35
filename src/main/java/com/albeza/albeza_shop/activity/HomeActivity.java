/*
 * Runs the app's main screen: a bottom bar of five tabs whose fragments are added once, then
 * hidden and shown through the FragmentManager by tag, plus a floating overlay window added
 * straight to the WindowManager. On start it registers a local broadcast receiver and fires
 * several asynchronous requests (bonus amount, merchant notices, notice red dot, user center,
 * navigation menu). Their callbacks store results in preferences, send broadcasts back to this
 * activity's own receiver, or update tab views. The receiver also drives the "my" red dot, tab
 * switches, exit and the notice dialog. The overlay's visibility depends on the selected tab, on a
 * server config fetched by merchant number, and on per-tab close flags. Pressing back asks the
 * user to confirm logging out.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.Base3Activity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.fragment.LifeHtmlFragment;
import com.albeza.albeza_shop.fragment.MyFragmentBtC;
import com.albeza.albeza_shop.fragment.ShopFragment2BtC;
import com.albeza.albeza_shop.fragment.ShoppingFragment;
import com.albeza.albeza_shop.fragment.SuperPushFragment;
import com.albeza.albeza_shop.fragment.VIPFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.NavigationMenuRsBean;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.statusbarstool.StatusBarUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CustomerView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABConfig;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tab bar host; `position` is the selected tab index and `lastFragment` the fragment now shown,
 * which onClick hides before setTabSelection shows or adds the next one.
 */
public class HomeActivity extends Base3Activity implements View.OnClickListener {
	private TextView tv_shop, tv_vip, tv_shopping, tv_life, tv_my;
	private ImageView myNoticePoint, lifeNoticePoint, vipNoticePoint;
	private RelativeLayout rl_vip;
	private RelativeLayout rl_life;
	/**
	 * Tab index: 0 shop, 1 VIP, 2 shopping, 3 life, 4 my; kept across recreation under the
	 * "position" key.
	 */
	private int position = 0;
	private CustomDialog exitDialog;
	private FragmentManager fragmentManager;
	/**
	 * Assigned only in setTabSelection; onClick hides it first, so a tab must be selected (done in
	 * initView) before any click arrives.
	 */
	private Fragment lastFragment;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Notice list from the getMerMessage2 response; showPublicMsgDialog filters it.
	 */
	private List<MerMessage.Content> content;
	/**
	 * Two independent sources for the single "my" red dot: this flag follows the MessageActivity
	 * action, the next one the "isme_show_user_clickmenu" action; the dot is hidden only when both
	 * are false.
	 */
	private boolean myNoticePointStatus1 = false;
	private boolean myNoticePointStatus2 = false;
	//弹出的悬浮
	private CustomerView smallWindow;
	/**
	 * Owns the floating overlay window, which lives outside the activity layout.
	 */
	private WindowManager windowManager;
	private ImageView redImage;// 悬浮红包图片
	private ImageView closeImage; // 关闭按钮
	/**
	 * Once cleared by the close button, the home overlay stays hidden for this activity's
	 * lifetime; setShowCustomView hides the overlay everywhere when both flags are false.
	 */
	private boolean isShowCustomView = true;  //是否显示自定义View，首页，是否显示自定义悬浮
	private boolean isVipShowCustomView = true; //是否显示自定义View,VIP页面，是否显示自定义悬浮
	/**
	 * Overlay config from getSuspendConfig; this string is checked for "1" (home tab) and "2" (VIP
	 * tab), so "1,2" shows it on both.
	 */
	private String suspendPostion ="";
	/**
	 * An empty image means the config has not been loaded, or its request failed; tab switches and
	 * onStart refetch in that case.
	 */
	private String suspendImg = "";
	private String suspendUrl = "";
	private SystemBarTintManager tintManager;

	/**
	 * Link of the life tab, set from the navigation menu only after both tab icons have loaded;
	 * empty until then.
	 */
	private String mLifeHtmlUrl ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses tv_shopping, rl_vip and other views that the no-argument initView assigns, so those
		// must already be set when this runs.
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState){
		setDefaultStatusBar(R.color.titlebar_bg_color, false);

		// Listens for six actions; the same receiver is unregistered in onDestroy.
		broadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cn.albeza.exit_app");
		intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
		intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_public_msg");
		intentFilter.addAction("isme_show_user_clickmenu");
		intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_tab_mine");
		intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_tab_vip");
		broadcastManager.registerReceiver(localReceiver, intentFilter);
		//初始化悬浮窗
		initVipDialog();
		fragmentManager = getSupportFragmentManager();
		// On first creation the default tab 0 is shown.
		if (savedInstanceState == null) {
			setTabSelection(position);
		} else {
			// After recreation the FragmentManager already holds the old tab fragments, all of
			// which may be visible; hiding every one before showing the saved tab leaves only that
			// one visible.
			position = savedInstanceState.getInt("position");
			List<Fragment> fragments = fragmentManager.getFragments();
			for (Fragment fragment : fragments) {
				fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
			}
			setTabSelection(position);
		}
		// A non-empty super-push flag relabels the third tab and shows it; otherwise that tab is
		// hidden.
		if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {//显示招商
			tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
			tv_shopping.setVisibility(View.VISIBLE);
		} else {
			tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
			tv_shopping.setVisibility(View.GONE);
		}
		// Only the exact value "0" hides the VIP tab; any other value, including null, shows it.
		if (TextUtils.equals("0", UserData.getUserDataInSP().getShowVipScore())) {
			rl_vip.setVisibility(View.GONE);
		} else {
			rl_vip.setVisibility(View.VISIBLE);
			// 根据是否需要指引显示VIP红点
			vipNoticePoint.setVisibility(UserData.getUserDataInSP().isShowVipScoreGuide()?View.VISIBLE:View.GONE);
		}
		// These requests answer asynchronously, so their effects on views and preferences come
		// after initView returns.
		getBonusCount();
		// 获取商户公告信息
		getMerMessage2();
		// 获取商户红点信息
		getMerMessage();
		// 请求用户中心信息
		ProfitUtil.reqUserCenter(mContext, 0);
		//跳转HMD
		if(bundle!= null && TextUtils.equals("HMDManageAct",bundle.getString("EXTRA_BUNDLE"))){
			Bundle bd = new Bundle();
			bd.putString("tag","0");
			bd.putString("text",bundle.getString("text","0"));
			goActivity(HMDManageAct.class,bd);
		}

		// Decides whether the life tab shows, and with which icons and label.
		getNavigationMenu();
	}

	private void test(){
		Bundle bundle = new Bundle();
		bundle.putString("trade_msg","asdfasdfasdfasdfasdfasf");
		bundle.putString("trade_status","failed");
		bundle.putString("orderId","244341315");
		bundle.putString("amount","2443");
		bundle.putString("settleMent","1");
		bundle.putString("receiveType","1");
		goActivity(TradeDetailActivity.class,bundle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void initView() {
		tv_shopping = getViewById(R.id.tv_shopping);
		rl_vip = getViewById(R.id.rl_vip);
		tv_vip = getViewById(R.id.tv_vip_sys);
		tv_shop = getViewById(R.id.tv_shop);
		tv_life = getViewById(R.id.tv_life);
		tv_my = getViewById(R.id.tv_my);
		myNoticePoint = getViewById(R.id.iv_my_notice_point);
		vipNoticePoint = getViewById(R.id.iv_vip_notice_point);
		rl_life = getViewById(R.id.rl_life);
		lifeNoticePoint = getViewById(R.id.iv_life_notice_point);
	}

	@Override
	protected void eventOnClick() {
		tv_shopping.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
		tv_vip.setOnClickListener(this);
		tv_life.setOnClickListener(this);
		tv_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Hides the current fragment first; setTabSelection then shows or adds the new one, and
		// both commit while allowing state loss, so a switch after state saving does not throw.
		fragmentManager.beginTransaction().hide(lastFragment).commitAllowingStateLoss();
		// An unknown id leaves position unchanged, so the tab just hidden is shown again.
		switch (v.getId()) {
			case R.id.tv_shop:
				position = 0;
				break;
			case R.id.tv_vip_sys:// VIP
				position = 1;
				break;
			case R.id.tv_shopping:// 购物
				position = 2;
				break;
			case R.id.tv_life:
				position = 3;
				break;
			case R.id.tv_my:// 我的
				position = 4;
				break;
		}
		setTabSelection(position);
	}

	

    @Override
    protected void onRestart() {
        // Refreshes user center data each time the activity comes back from being stopped.
        super.onRestart();
        // 请求用户中心信息
        ProfitUtil.reqUserCenter(mContext, 0);
    }

	private void setDefaultStatusBar(int colorId, boolean isLight) {
		// Applies the status bar color and the light-icon setting through StatusBarUtil.
		StatusBarUtil.setStatusBarColor(this, colorId);
		StatusBarUtil.setLightStatusBar(this, isLight, true);
	}

	// 初始化悬浮窗
	private void initVipDialog() {
		// Creates and adds the overlay only once; later calls just ask it to update its position.
		if (smallWindow == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// -1 marks the shared screen size as not yet measured; it is measured once. Example: a
			// 1920x1080 display gives height 1920*2/3 = 1280 and width 1080.
			if (ABConfig.screenHeight == -1) {
				ABConfig.screenHeight = windowManager.getDefaultDisplay().getHeight() * 2 / 3;
				ABConfig.screenWidth = windowManager.getDefaultDisplay().getWidth();
			}
			smallWindow = new CustomerView(this);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal, so keys such as back and touches outside the
			// overlay still reach the activity.
			lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// With top-left gravity, x and y are offsets from the top-left corner, placing the
			// overlay at the right edge, two thirds of the way down.
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.width = CustomerView.viewWidth;
			lp.height = CustomerView.viewHeight;
			lp.x = (int) ABConfig.screenWidth;
			lp.y = (int) ABConfig.screenHeight;
			smallWindow.setParams(lp);
			windowManager.addView(smallWindow, lp);
		} else {
			smallWindow.updateViewPosition();
		}
		// Starts hidden; showCustomerView shows it only when the config allows.
		setShowCustomView(false);
		redImage = (ImageView) smallWindow.viewLayout.findViewById(R.id.image_red);
		closeImage = (ImageView) smallWindow.viewLayout.findViewById(R.id.image_close);
		// Closing clears the flag of whichever tab is selected: position 1 clears the VIP flag,
		// any other position the home flag.
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (position == 1){// VIP
					isVipShowCustomView = false;
				}else {
					isShowCustomView = false;
				}
				setShowCustomView(false);// 关闭窗口
			}
		});
	}

	// 设置选中的tab
	private void setTabSelection(int position) {
		if (position == 1){ setDefaultStatusBar(R.color.color_46413E, false); }
		else{ setDefaultStatusBar(R.color.titlebar_bg_color, false); }
		switch (position) {
			case 0:
				// Lookup by tag reuses a fragment kept across recreation; each tab's fragment is
				// added only once and afterwards only shown.
				Fragment homeFragment = fragmentManager.findFragmentByTag("shop_fragment");
				if (homeFragment == null) {
					homeFragment = new ShopFragment2BtC();
					fragmentManager.beginTransaction().add(R.id.layout_fragment, homeFragment, "shop_fragment").commitAllowingStateLoss();
				}else {fragmentManager.beginTransaction().show(homeFragment).commitAllowingStateLoss();}
				// The selected tab is disabled, so its state_enabled=false drawable (the selected
				// icon set in addSeelectorData) shows, and a touch on it produces no click.
				tv_shop.setEnabled(false);
				tv_vip.setEnabled(true);
				tv_shopping.setEnabled(true);
				tv_life.setEnabled(true);
				tv_my.setEnabled(true);
				lastFragment = homeFragment;
				// 获取悬浮数据
				if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)) {
					getSuspendConfig();
				}
				showCustomerView();
				break;
			case 1:// VIP
				Fragment vipFragment = fragmentManager.findFragmentByTag("vip_fragment");
				if (vipFragment == null) {
					vipFragment = new VIPFragment();
					fragmentManager.beginTransaction().add(R.id.layout_fragment, vipFragment, "vip_fragment").commitAllowingStateLoss();
				}else {fragmentManager.beginTransaction().show(vipFragment).commitAllowingStateLoss();}
				tv_shop.setEnabled(true);
				tv_vip.setEnabled(false);
				tv_shopping.setEnabled(true);
				tv_life.setEnabled(true);
				tv_my.setEnabled(true);
				lastFragment = vipFragment;
				// Visiting the VIP tab clears its red dot.
				vipNoticePoint.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)) {
					getSuspendConfig();
				}
				showCustomerView();
				break;
			case 2:
				Fragment shoppingFragment = fragmentManager.findFragmentByTag("shopping_fragment");
				if (shoppingFragment == null) {
					// The fragment type and label are chosen only when the fragment is first
					// created; later visits show whichever one exists.
					if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {// 显示招商
						shoppingFragment = new SuperPushFragment();
						tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
					} else {
						shoppingFragment = new ShoppingFragment();
						tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
					}
					fragmentManager.beginTransaction().add(R.id.layout_fragment, shoppingFragment, "shopping_fragment").commitAllowingStateLoss();
				}else {fragmentManager.beginTransaction().show(shoppingFragment).commitAllowingStateLoss();}
				tv_shop.setEnabled(true);
				tv_vip.setEnabled(true);
				tv_shopping.setEnabled(false);
				tv_life.setEnabled(true);
				tv_my.setEnabled(true);
				lastFragment = shoppingFragment;
				// The overlay is hidden on tabs 2 to 4.
				setShowCustomView(false);
				break;
			case 3:// 生活 tab3
				Fragment htmlFragment = fragmentManager.findFragmentByTag("life_fragment");
				if (htmlFragment == null) {
					htmlFragment = new LifeHtmlFragment();
					fragmentManager.beginTransaction().add(R.id.layout_fragment, htmlFragment, "life_fragment").commitAllowingStateLoss();
				}else {
					fragmentManager.beginTransaction().show(htmlFragment).commitAllowingStateLoss();
				}
				tv_shopping.setEnabled(true);
				tv_vip.setEnabled(true);
				tv_shop.setEnabled(true);
				tv_life.setEnabled(false);
				tv_my.setEnabled(true);
				lastFragment = htmlFragment;
				// Visiting the life tab clears its red dot.
				lifeNoticePoint.setVisibility(View.GONE);
				setShowCustomView(false);
				break;
			case 4://我的tab4
				Fragment myFragment = fragmentManager.findFragmentByTag("my_fragment");
				if (myFragment == null) {
					myFragment = new MyFragmentBtC();
					fragmentManager.beginTransaction().add(R.id.layout_fragment, myFragment, "my_fragment").commitAllowingStateLoss();
				}else {fragmentManager.beginTransaction().show(myFragment).commitAllowingStateLoss();}
				tv_shopping.setEnabled(true);
				tv_vip.setEnabled(true);
				tv_shop.setEnabled(true);
				tv_life.setEnabled(true);
				tv_my.setEnabled(false);
				lastFragment = myFragment;
				setShowCustomView(false);
				break;
		}
	}

	// 监听返回按钮，弹出退出提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back on key down so the activity is not finished by default; the dialog decides
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出登陆提示框
	private void showExitDialog() {
		// Confirming clears stored user data and ProfitUtil, opens LoginActivity and finishes this
		// activity; cancelling does nothing.
		CommomDialog.with(mContext).setTitle("温馨提醒").setMessage("您确定要退出吗？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
			@Override
			public void onPositiveClick(View v) {
				UserData.removeUserInfo();
				ProfitUtil.clear();
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onNegativeClick(View v) {
			}
		}).show();
	}

	private void showPublicMsgDialog() {
		// Runs only when the per-phone "is_show_msg" preference is true.
		if (PreferenceUtils.getBooleanParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false)) {
			List<MerMessage.Content> scrollMsgList = new ArrayList<>();
			List<MerMessage.Content> dialogMsgList = new ArrayList<>();
			int total = content.size();
			long currentTime = System.currentTimeMillis();
			// Ids already dismissed, stored as a "|"-joined string per phone.
			String pub_msg_id = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
			List<PubADVInfo> onedayMsg = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
			// The one-day list expires when its first entry's date is not today: the preference is
			// removed and the list emptied.
			if (onedayMsg.size() > 0 && !TextUtils.equals(DateUtils.getCurDateStr(DateUtils.FORMAT_YMD), onedayMsg.get(0).getValidDate())) {
				PreferenceUtils.removeKey("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
				onedayMsg.clear();
			}
			// Appends each one-day id followed by "|". Example: stored "12|" plus one-day id 15
			// gives "12|15|".
			for (int i = 0; i < onedayMsg.size(); i++) {
				pub_msg_id += onedayMsg.get(i).getId() + "|";
			}
			String[] arr = null;
			int length = 0;
			if (!TextUtils.isEmpty(pub_msg_id)) {
				// Drops the last character before splitting, so "12|15|" becomes ["12", "15"].
				arr = pub_msg_id.substring(0, pub_msg_id.length() - 1).split("\\|");
				length = arr.length;
			}
			for (int i = 0; i < total; i++) {
				// Eligible notices have show status "1" or "2" and a validity window that strictly
				// contains the current time in milliseconds.
				if ((TextUtils.equals(content.get(i).getShow_status(), "1") || TextUtils.equals(content.get(i).getShow_status(), "2")) && content.get(i).getValid_begin_time() < currentTime && currentTime < content.get(i).getValid_end_time()) {
					dialogMsgList.add(content.get(i));
				}
			}
			// For each dismissed id, removes the first notice whose nt_id matches; the break stops
			// at that match.
			for (int i = 0; i < length; i++) {
				for (int j = 0; j < dialogMsgList.size(); j++) {
					if (TextUtils.equals(dialogMsgList.get(j).getNt_id() + "", arr[i])) {
						dialogMsgList.remove(dialogMsgList.get(j));
						break;
					}
				}
			}
			// Remaining notices reset the "shown" flag and open the dialog; with none left,
			// savePublicMsgStatus marks notices as shown.
			if (dialogMsgList.size() > 0) {
				PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), false);
				PublicMsgDialog publicMsgDialog = new PublicMsgDialog(mContext, dialogMsgList);
				publicMsgDialog.show();
			} else {
				savePublicMsgStatus();
			}
		}
	}

	BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Exit closes only this activity.
			if ("com.cn.albeza.exit_app".equals(action)) {// 退出程序
				finish();
			} else if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
				LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
				// "red" sets this source's flag and shows the dot; "no_red" clears it and keeps
				// the dot only if the other source is still on; other tags are ignored.
				if ("red".equals(intent.getStringExtra("tag"))) {
					myNoticePointStatus1 = true;
					myNoticePoint.setVisibility(View.VISIBLE);
				} else if ("no_red".equals(intent.getStringExtra("tag"))) {
					myNoticePointStatus1 = false;
					if (myNoticePointStatus2) {
						myNoticePoint.setVisibility(View.VISIBLE);
					} else {
						myNoticePoint.setVisibility(View.GONE);
					}
				}
			} else if ("com.albeza.albeza_shop.activity.HomeActivity_public_msg".equals(action)) {// 公告
				// Re-runs notice filtering on the stored content list.
				showPublicMsgDialog();
			} else if ("isme_show_user_clickmenu".equals(action)) {
				LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
				if ("red".equals(intent.getStringExtra("tag"))) {
					myNoticePointStatus2 = true;
					myNoticePoint.setVisibility(View.VISIBLE);
				} else if ("no_red".equals(intent.getStringExtra("tag"))) {
					myNoticePointStatus2 = false;
					if (myNoticePointStatus1) {
						myNoticePoint.setVisibility(View.VISIBLE);
					} else {
						myNoticePoint.setVisibility(View.GONE);
					}
				}
			} else if ("com.albeza.albeza_shop.activity.HomeActivity_tab_vip".equals(action)) {
				// Goes through the normal click path, so lastFragment is hidden and position
				// updated.
				tv_vip.performClick();
			} else if ("com.albeza.albeza_shop.activity.HomeActivity_tab_mine".equals(action)) {
				tv_my.performClick();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared progress dialog, stops the receiver and marks the activity as no
		// longer in front.
		AllUtils.clearProgressDialog();
		broadcastManager.unregisterReceiver(localReceiver);
		isForeground = false;
	}

	private void savePublicMsgStatus() {
		// Marks notices as shown for this phone and broadcasts the bind-card action.
		PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), true);
		Intent bindCardIntent = new Intent("com.cn.albeza.bind.card");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(bindCardIntent);
	}

	// 获取奖励金额并保存
	private void getBonusCount() {
		// On success saves body.money, formatted by MathUtil.twoNumber, as "key_bonuscount";
		// network errors are ignored and parse errors only printed.
		Map<String, String> params = ApiUtil.getParams();
		params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					if (jsonHeader.getHeader().getSucceed()) {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject jsonObject2 = jsonObject.getJSONObject("body");
						PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(jsonObject2.getDouble("money")));
					}
				} catch (Exception e) {// 捕获了异常
					e.printStackTrace();
				}
			}
		});
	}

	private void getMerMessage() {
		// Computes the "my" red dot from the message total, for page 1.
		Map<String, String> params = ApiUtil.getParams();
		params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("p", "1");
		OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtils.d("merMessageApi : onError = " + e.toString());
				// Every request callback here dismisses the progress dialog, so the first one to
				// answer closes the dialog opened by getMerMessage2.
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("merMessageApi : response = " + response);
				Gson gson = new Gson();
				try {
					MerMessage merMessage = gson.fromJson(response, MerMessage.class);
					if (merMessage.getHeader().getSucceed()) {
						if (merMessage.getBody() == null) {
							return;
						}
						int total = merMessage.getBody().getTotalElements();
						// Reads the stored count under "key_totalelenments" and saves the new
						// total under the "_last" key.
						int lastTotal = PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone());
						PreferenceUtils.saveParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone(), total);
						LogUtils.d("total:" + total + "  lastTotal:" + lastTotal);
						// Example: a total of 5 with a stored 3 sends "red"; 3 against 3 sends
						// "no_red". The receiver in this activity handles both.
						if (total > lastTotal) {
							Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
							intent.putExtra("tag", "red");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						} else {
							Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
							intent.putExtra("tag", "no_red");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
					}
				} catch (Exception e) {// 捕获了异常
					e.printStackTrace();
				}
			}
		});
	}

	private void getMerMessage2() {
		// Opens the progress dialog that the request callbacks later dismiss.
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("p", "1");
		// Asks only for notices with show status "1".
		params.put("show_Status", "1");
		OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtils.d("merMessageApi : onError = " + e.toString());
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("merMessageApi : response = " + response);
				Gson gson = new Gson();
				try {
					MerMessage merMessage = gson.fromJson(response, MerMessage.class);
					if (merMessage.getHeader().getSucceed()) {
						// An empty body or a failed header marks notices as shown; success resets
						// the flag, keeps the content and filters it for the dialog.
						if (merMessage.getBody() == null) {
							savePublicMsgStatus();
							return;
						}
						PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), false);
						content = merMessage.getBody().getContent();
						showPublicMsgDialog();
					} else {
						savePublicMsgStatus();
					}
				} catch (Exception e) {// 捕获了异常
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 查询商户的悬浮窗配置信息
	 */
	private void getSuspendConfig() {
		Map<String, String> param = ApiUtil.getParams();
		param.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The hmac is the MD5 of the merchant number joined with a fixed suffix.
		param.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "HMAC_KEY_PLACEHOLDER"));
		OkHttpClientManager.postAsyn(ApiUtil.getSuspendConfig, param, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("getSuspendConfig : response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject jsonObjectHeader = jsonObject.getJSONObject("header");
					// A failed header clears all three values, which also lets a later tab switch
					// or onStart refetch them; optString yields "" for missing fields.
					if (!jsonObjectHeader.getBoolean("succeed")) {
						suspendPostion = "";
						suspendImg = "";
						suspendUrl = "";
					} else {
						JSONObject jsonObject1 = jsonObject.getJSONObject("body");
						suspendPostion = jsonObject1.optString("suspendPostion");
						suspendImg = jsonObject1.optString("suspendImg");
						suspendUrl = jsonObject1.optString("suspendUrl");
					}
					// Applies the new config to the currently selected tab.
					showCustomerView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 根据当前tab和悬浮配置显示悬浮窗
	private void showCustomerView() {
		// Passes the link to the overlay, or an empty link when none is configured.
		if (!TextUtils.isEmpty(suspendUrl)) {
			smallWindow.setSuspendUrl(suspendUrl);
		} else {
			smallWindow.setSuspendUrl("");
		}
		// VIP shows the overlay only when its close flag is still set and the position string
		// contains "2"; home needs its own flag and "1". Tabs 2 to 4 are not changed here.
		if (position == 1){ // VIP
			if(isVipShowCustomView && !TextUtils.isEmpty(suspendPostion)) {
				if (suspendPostion.contains("2")) {
					setShowCustomView(true);
					if (!TextUtils.isEmpty(suspendImg) && redImage != null) {
						// 图片加载失败时隐藏悬浮窗
						try {
							Picasso.with(mContext).load(suspendImg).priority(Picasso.Priority.HIGH).into(redImage);
						} catch (Exception e) {
							setShowCustomView(false);
							e.printStackTrace();
						}
					}
				} else {
					setShowCustomView(false);
				}

			}else {
				setShowCustomView(false);
			}

		}else if (position == 0){
			if(isShowCustomView && !TextUtils.isEmpty(suspendPostion)) {
				if (suspendPostion.contains("1")) {
					setShowCustomView(true);
					if (!TextUtils.isEmpty(suspendImg) && redImage != null && !TextUtils.isEmpty(suspendImg) && redImage != null) {
						Picasso.with(mContext).load(suspendImg).priority(Picasso.Priority.HIGH).into(redImage);
					}
				}else {
					setShowCustomView(false);
				}
			}else {
				setShowCustomView(false);
			}
		}
	}

	/** 是否显示自定义控件 */
	public void setShowCustomView(boolean shows) {
		// When both close flags are false the overlay is always hidden; otherwise the argument
		// decides. With only the home flag cleared, true still shows it, so showCustomerView's
		// per-tab flag check is what keeps it off the home tab.
		if (!isShowCustomView && !isVipShowCustomView){
			smallWindow.setVisibility(View.GONE);
		}else { // 首页或vip允许显示时，按参数显示悬浮
			if(shows){
				smallWindow.setVisibility(View.VISIBLE);
			}else {
				smallWindow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initView to restore the tab.
		outState.putInt("position", position);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a missing config is retried each time the screen becomes
		// visible.
		if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()) && TextUtils.isEmpty(suspendImg)) {
			getSuspendConfig();
		}
		showCustomerView();

	}

	/**
	 * Set true in onResume and false only in onDestroy.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	/**
	 * 查询导航项 getNavigationMenu
	 */
	private void getNavigationMenu() {
		// Sends the business number, phone and team id taken from resources.
		Map<String, String> param = ApiUtil.getParams();
		param.put("businessNo", UserData.getUserDataInSP().getBusinessNo());
		param.put("mobilePhone", UserData.getUserDataInSP().getPhone());
		param.put("teamId",MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
		OkHttpClientManager.postAsyn(ApiUtil.getNavigationMenu, param, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtils.d("getNavigationMenu : onError = " + e.toString());
				dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("getNavigationMenu : response = " + response);
				try {
					Gson gson = new Gson();
					NavigationMenuRsBean rsBean = gson.fromJson(response, NavigationMenuRsBean.class);
					if (rsBean.getHeader().getSucceed()) {
						//取出Body数据
						List<NavigationMenuRsBean.BodyBean> body = rsBean.getBody();
						// Only the first menu entry is used; menu status "1" loads its icons, and
						// any other status, an empty body or a failed header hides the life tab.
						// Parse exceptions leave visibility unchanged.
						if (body!= null && body.isEmpty() == false){
							NavigationMenuRsBean.BodyBean bodyBean = body.get(0);
							if( bodyBean != null) {
								String menuStatus = bodyBean.getMenuStatus();
								if ("1".equals(menuStatus) && bodyBean != null) {
									String linkImg = bodyBean.getMenuImg();
									String linkImgClick = bodyBean.getMenuClickImg();
									String isRecommended = bodyBean.getIsRecommended();
									addSeelectorData(mContext, linkImg, linkImgClick, tv_life, bodyBean);
								} else {
									rl_life.setVisibility(View.GONE);
								}
							}
						}else {
							rl_life.setVisibility(View.GONE);
						}
					} else {
						rl_life.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据enabled状态改变TextView的drawableTop属性.
	 * 
	 * @param normalUrl  可用状态的图片地址.
	 * @param pressUrl   不可用(选中)状态的图片地址.
	 * @param mTextView  需要设置drawableTop的TextView
	 */
	private void addSeelectorData(final Context mContext, final String normalUrl, final String pressUrl, final TextView mTextView,final NavigationMenuRsBean.BodyBean mBodyBean) {
		if(mBodyBean == null)return;
		final StateListDrawable stateListDrawable = new StateListDrawable();
		Glide.with(mContext)
				.load(pressUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap pressUrlbitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						//图片加载完成后,给StateListDrawable添加false状态的图片.
						Drawable drawablePress = new BitmapDrawable(pressUrlbitmap);
						// state_enabled negated matches a disabled view, that is the selected tab
						// (setTabSelection disables it).
						stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawablePress);
						Glide.with(mContext)
								.load(normalUrl)
								.asBitmap()
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap normalUrlbitmap, GlideAnimation<? super Bitmap> glideAnimation) {
										//图片加载完成后.给StateListDrawable添加true状态的图片.
										Drawable drawableNormal = new BitmapDrawable(normalUrlbitmap);
										stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawableNormal);
										//一定要设置好StateListDrawable的bounds属性.否则不会有图片显示
										stateListDrawable.setBounds(0, 0, stateListDrawable.getMinimumWidth()+50, stateListDrawable.getMinimumHeight()+50);
										//给TextView设置图片资源.
										mTextView.setCompoundDrawables(null, stateListDrawable, null, null);
										// Only now is the life tab shown, with the label, link and
										// red dot from the same menu entry.
										rl_life.setVisibility(View.VISIBLE);
										// 是否需要显示红点
										String isRecommended = mBodyBean.getIsRecommended();
										String mMenuName = mBodyBean.getMenuName();
										String mMenuLink = mBodyBean.getMenuLink();
										setLifeHtmlUrl(mMenuLink);
										tv_life.setText(mMenuName);
										// Recommended "1" shows the life red dot and loads its
										// image, falling back to the wode_red_img drawable on
										// error.
										if ("1".equals(isRecommended)) {
											lifeNoticePoint.setVisibility(View.VISIBLE);
											String isRecommendedImg = mBodyBean.getIsRecommended();
											if(!TextUtils.isEmpty(isRecommendedImg)) {
												Glide.with(mContext).load(isRecommendedImg).error(R.drawable.wode_red_img).into(lifeNoticePoint);
											}else {
												Glide.with(mContext).load(R.drawable.wode_red_img).error(R.drawable.wode_red_img).into(lifeNoticePoint);
											}
										} else {
											lifeNoticePoint.setVisibility(View.GONE);
										}
									}
								});
					}
				});
	}

	public String getLifeHtmlUrl() {
		// Returns the link set when the life tab icons finished loading, or "" before that.
		return mLifeHtmlUrl;
	}

	public void setLifeHtmlUrl(String mLifeHtmlUrl) {
		// Called only after both tab icons have loaded.
		this.mLifeHtmlUrl = mLifeHtmlUrl;
	}
}
