/*
 * Shows a full-screen launch advert from settings that AdvertPresenter stored earlier, then hands
 * off to login or to a web page. onCreate binds the views, wires the listeners and calls initData,
 * which reads the stored advert. An empty duration sends the user straight to LoginActivity;
 * otherwise a video or Glide-loaded image is shown and a countdown starts. The user leaves through
 * goActivityLogin when the countdown ends, the skip area is tapped, playback fails or the banner
 * request fails. A tap on the media with a link instead posts to that link and opens
 * WebViewBVActivity with the returned URL; the timer, video view and pending request are cancelled
 * before each exit and in onDestroy.
 */
package com.albeza.albeza_shop.activity.advert;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CustomVideoView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.squareup.okhttp.Request;

import java.util.Map;

public class AdvertActivity extends FragmentActivity{

    private static final String TAG = "AdvertActivity";
    private Context mContext;
    private CustomVideoView mVideoView;
    private String path,title;
    private ImageView iv_advert;
    private TextView time;
    private CountDownTimer mCountDownTimer;
    /**
     * Countdown length in seconds, parsed from the stored secondTtype_value.
     */
    private int alltime;
    private RelativeLayout layout_advert;
    private String link_value,secondTtype_value,type_value,advert_url_value;
    private LinearLayout ll_container_time;
    private RelativeLayout rl_container;
    /**
     * The last banner request URL, which is also that request's OkHttp tag, so onDestroy can
     * cancel it by this value.
     */
    private String URL_getAdvertBannerData;
    private Toast mToast;
    private String jumpTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, which is why these two calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        initView();
        // eventOnClick uses the views found by initView, and initData may start playback or leave
        // at once, so the listeners are in place before it runs.
        eventOnClick();
        initData();
    }

    private void initData() {
        //获取广告数据
        link_value = PreferenceUtils.getStringParam("link_value");
        type_value = PreferenceUtils.getStringParam("type_value");
        advert_url_value = PreferenceUtils.getStringParam("advert_url_value");
        secondTtype_value = PreferenceUtils.getStringParam("secondTtype_value");
        // AdvertPresenter.deleteParamsData writes an empty string to this key, so a cleared or
        // never-downloaded advert goes straight to login without a countdown.
        if(secondTtype_value==null|| TextUtils.isEmpty(secondTtype_value)){
            goActivityLogin();
        }else{
            alltime = MathUtil.StringToInt(secondTtype_value);
            path = PreferenceUtils.getStringParam("advert_path");
            title = PreferenceUtils.getStringParam("advert_title");
            if(type_value.equals("video")){
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(path);
                mVideoView.start();
                mVideoView.requestFocus();
                initCountTimer();
                mCountDownTimer.start();
            }else if(type_value.equals("gif")){
                iv_advert.setVisibility(View.VISIBLE);
                // Caching is off, so Glide reads the file at path each time; the presenter reuses
                // one file name for every advert it downloads.
                Glide.with(this).load(path).asGif().fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_advert);
                initCountTimer();
                mCountDownTimer.start();
            }else if(type_value.equals("pic")){
                iv_advert.setVisibility(View.VISIBLE);
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_advert);
                initCountTimer();
                mCountDownTimer.start();
            }
        }
    }

    protected int getLayoutId(){
        return R.layout.activity_advert;
    }

    protected void initView() {
        mVideoView = (CustomVideoView) findViewById(R.id.cv_video);
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
        time = (TextView) findViewById(R.id.tv_time);
        layout_advert = (RelativeLayout) findViewById(R.id.layout_advert);
        ll_container_time = (LinearLayout) findViewById(R.id.ll_container_time);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);

    }

    private void eventOnClick() {

        // On a playback error the countdown is stopped and the video released before leaving, so
        // the timer cannot fire a second login launch.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                System.out.print(mp+"-----"+what+"-------"+extra);
                LogUtils.d(TAG, mp+"-----"+what+"-------"+extra);
                CancleTimer();
                destoryVideoView();
                //跳转到登录页
                goActivityLogin();
                // Returning true marks the error as handled, so VideoView does not go on to its
                // own error handling.
                return true;
            }
        });

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped whenever ClickUtils.isFastClick() returns false.
                if (!ClickUtils.isFastClick()){
                    return;
                }
                // Without a link the tap is ignored and the countdown keeps running; with one, the
                // timer is cancelled first so onFinish cannot open login while the request is
                // pending.
                if (!TextUtils.isEmpty(link_value)){
                    CancleTimer();
                    getAdvertBannerData(link_value);
                }
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.setBackgroundColor(0);//这句代码防止视频初播有黑屏问题
                        }
                        return true;
                    }
                });
            }
        });
        // The skip area leaves for login at once, without waiting for the countdown.
        ll_container_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CancleTimer();
                goActivityLogin();

            }
        });
        iv_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()){
                    return;
                }
                if (!TextUtils.isEmpty(link_value)){
                    CancleTimer();
                    getAdvertBannerData(link_value);
                }
            }
        });
    }

    private void initCountTimer() {

        // The extra 500 ms makes the first tick show the full count: with alltime 5 the timer runs
        // 5500 ms and ticks near 5500, 4500, 3500, 2500, 1500 and 500, giving labels 5, 4, 3, 2,
        // 1.
        mCountDownTimer = new CountDownTimer(alltime * 1000 + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d(TAG, "===onTick ---millisUntilFinished:" + millisUntilFinished);

                long mSecond = millisUntilFinished / 1000;
                // The last tick, near 500 ms, gives mSecond 0 and is skipped, so the label never
                // shows 0.
                if (mSecond >= 1)
                    time.setText(mSecond+"");
            }

            @Override
            public void onFinish() {
                LogUtils.d(TAG, "===onFinish() ---millisUntilFinished:");
                goActivityLogin();
            }
        };
    }

    /**
     * Shared exit path: the timer is cancelled here as well, so callers that already cancelled it
     * lose nothing by calling again.
     */
    private void goActivityLogin() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        LogUtils.d(TAG, "===onFinish() ---goActivityLogin():");
        Intent intent = new Intent(this, LoginActivity.class);
        // Extras from the intent that launched this activity are forwarded, so LoginActivity sees
        // the same launch data.
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        // finish removes the advert from the back stack, so Back from login does not return to it.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here keeps onFinish from starting LoginActivity after this activity
        // is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        destoryVideoView();
        // Cancels by the tag set in getAdvertBannerData, so a pending banner request does not run
        // its callbacks for a destroyed screen.
        OkHttpClientManager.cancel(URL_getAdvertBannerData);
    }

    /**
     * Clears every listener before dropping the view, so no callback reaches this activity after
     * release.
     */
    private void destoryVideoView() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.setOnCompletionListener(null);
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnPreparedListener(null);
            mVideoView.setOnClickListener(null);
            mVideoView.clearFocus();
            // Nulling the field makes a second call, such as an error exit followed by onDestroy,
            // do nothing.
            mVideoView = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void getAdvertBannerData(String Banner_link) {
        if(TextUtils.isEmpty(Banner_link)){
            return;
        }
        // Base API parameters plus the merchant number; check is sent as the string false.
        Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        params.put("check", "false");
        String info = "";
        String key = "?";
        // The link is split at the first '?': a link x/y?a=1&b=2 posts to x/y with a=1 and b=2
        // added to params; a link with no '?' is posted as is.
        int count = Banner_link.indexOf(key);
        String param ="";
        String url;
        if(count==-1){
            url = Banner_link;
        }else{
            param = Banner_link.substring(count+key.length());
            //得到额外的参数
            params.putAll(Util.spliteURL(param));
            url = Banner_link.substring(0,count);
        }
        info = url;
        URL_getAdvertBannerData = url;
        // The URL is passed both as the address and, through info, as the tag that onDestroy
        // cancels.
        OkHttpClientManager.postAsyn(url,params, new OkHttpClientManager.ResultCallback<String>(){
            @Override
            public void onError(Request request, Exception e) {
                // A finishing activity shows nothing and does not start login a second time.
                if (isFinishing()) return;
                showToast(getString(R.string.network_err));
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                goActivityLogin();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // Only a parsed reply with status true opens the web page; an empty reply, a null
                // bean, status false or a parse exception all fall back to login.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertBannerRsBean F4Bean = GsonUtil.GsonToBean(response,AdvertBannerRsBean.class);
                        if (F4Bean != null) {
                            if (F4Bean.isStatus()) {
                                // The web page gets the stored advert title, the URL returned in
                                // data, and a flag naming this launch path.
                                Bundle bundle = new Bundle();
                                bundle.putString("title", title);
                                bundle.putString("url", F4Bean.getData());
                                bundle.putString("key_flag", "advert_lanacher_flag");
                                ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                                finish();
                            } else {
                                goActivityLogin();
                            }
                        } else {
                            goActivityLogin();
                        }
                    } catch (Exception e) {
                        goActivityLogin();
                    }
                } else {
                    goActivityLogin();
                }
            }
        },info);
    }

    public void showToast(final String text) {
        // Posted to the UI thread because the network callback may not run on it; the application
        // context keeps the toast from holding this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Stops the countdown without leaving, for click paths that go on to a network request instead
     * of login.
     */
    public void CancleTimer(){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
