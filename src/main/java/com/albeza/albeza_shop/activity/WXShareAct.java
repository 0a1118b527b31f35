/*
 * Bottom share panel that sends either an image or a web page link through ShareWXHelper. The mode
 * depends on whether the bundle has a "shareUrl". initView reads the matching fields and starts a
 * background thread that loads imageUrl into shareBitmap. The tv_wxpy button shares with scene 0
 * and tv_pyq with scene 1; both then close the panel. The tv_qqhy, tv_qqkj and tv_xlwb buttons do
 * nothing.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.utils.ShareWXHelper;

/**
 *  类说明  微信分享，分享图片或者网页
 */

public class WXShareAct extends BaseActivity {
	public static final String KEY_SHAREWX = "sharewx";
	/** bundle key 跳转到这个页面分享图片内容 */
	public static final int SHAREWXIMAGE = 0;
	/** bundle key 跳转到这个页面分享网页内容 */
	public static final int SHAREWXWEBPAGE = 1;
	/**
	 * Either SHAREWXIMAGE or SHAREWXWEBPAGE; it picks the branch in each share button.
	 */
	private int mSharewxValue;
	@Override
	public int getLayoutId() {
		// The window is set up here as a side effect of the layout lookup: white status bar tint,
		// no decor padding, full width, content height, anchored to the bottom of the screen.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
		
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		
		wl.width =  WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM; 
		
		window.setAttributes(wl);
		
		return R.layout.activity_wxshare;
	}

	@Override
	public void initView() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if(bundle != null){
			// The pages' links keep their shareType (friend or moments, which the buttons here
			// choose) under KEY_SHAREWX, so the content tells: a link is a web page, none an image.
			// When there is no bundle at all, the field keeps 0, which is SHAREWXIMAGE.
			mSharewxValue = TextUtils.isEmpty(bundle.getString("shareUrl")) ? SHAREWXIMAGE : SHAREWXWEBPAGE;
			// Image mode needs only imageUrl; web mode also needs the title, description and link.
			if(mSharewxValue == SHAREWXIMAGE){
				imageUrl = bundle.getString("imageUrl");
			}else if(mSharewxValue == SHAREWXWEBPAGE){
				shareTitle = bundle.getString("shareTitle");
				shareDesc = bundle.getString("shareDesc");
				imageUrl = bundle.getString("imageUrl");
				shareUrl = bundle.getString("shareUrl");
				
			}
		}
		
		// Glide's get() blocks until the bitmap is ready, so it runs on its own thread; the image
		// is requested at 450 by 750.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					if(!TextUtils.isEmpty(imageUrl)){
						// A button tapped before this finishes still sees a null shareBitmap, so
						// an image share is skipped but the panel still closes.
						shareBitmap = Glide.with(mContext).load(imageUrl).asBitmap().into(450,750).get();
					}
				}catch(Exception e){
					e.printStackTrace();
					shareBitmap = null;
				}
				
			}
		}).start();
		
	}
	
	
	
	@OnClick({R.id.tv_wxpy,R.id.tv_pyq,R.id.tv_qqhy,R.id.tv_qqkj,R.id.tv_xlwb,R.id.tv_cancel})
	public void onViewClicked(View view) {
		switch (view.getId()) {

		case R.id.tv_wxpy:
			// An image is only shared once the loader thread has produced a bitmap; the thumbnail
			// path is left empty.
			if(mSharewxValue == SHAREWXIMAGE){
				if(shareBitmap != null){
					ShareWXHelper.with(this).setThumImagePath("").setBitmap(shareBitmap).build().goShareWXImage(0);
				}
			}else if(mSharewxValue == SHAREWXWEBPAGE){
				// In web mode the network imageUrl serves as the thumbnail path; no loaded bitmap
				// is needed.
				ShareWXHelper.with(this).setTitle(shareTitle).setWebpageUrl(shareUrl).setThumImagePath(imageUrl)
				.setDescription(shareDesc).build().goShareWXWebpage(0);
			}
			
			// The panel closes whether or not anything was actually shared.
			finish();
			break;
		case R.id.tv_pyq:
			if(mSharewxValue == SHAREWXIMAGE){
				if(shareBitmap != null)
					ShareWXHelper.with(this).setThumImagePath("").setBitmap(shareBitmap).build().goShareWXImage(1);
			}else if(mSharewxValue == SHAREWXWEBPAGE){
				ShareWXHelper.with(this).setTitle(shareTitle).setWebpageUrl(shareUrl).setDescription(shareDesc)
				.setThumImagePath(imageUrl).build().goShareWXWebpage(1);
			}
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		// The QQ and Weibo buttons have no action, so the panel stays open when they are tapped.
		case R.id.tv_qqhy:
			break;
		case R.id.tv_qqkj:
			break;
		case R.id.tv_xlwb:
			break;
		}

	}

	
	private String shareTitle; // 标题
	private String imageUrl; // 分享头像地址
	private String shareUrl; // 分享链接
	private String shareDesc; // 描述
	private Bitmap bitmap;
	/**
	 * Written by the loader thread started in initView and read by the click handler on the UI
	 * thread.
	 */
	private Bitmap shareBitmap;
	@BindView(R.id.tv_wxpy)
	TextView tvWxpy;
	@BindView(R.id.tv_pyq)
	TextView tvPyq;
	@BindView(R.id.tv_qqhy)
	TextView tvQqhy;
	@BindView(R.id.tv_qqkj)
	TextView tvQqkj;
	@BindView(R.id.tv_xlwb)
	TextView tvXlwb;
	@BindView(R.id.tv_cancel)
	TextView tvCancel;

	@Override
	public void eventOnClick() {

	}

}
