/*
 * Shows the merchant's progress in a reward promotion: amounts, reward status, an animated
 * progress bar and the activity dates. It also has a rules page and an explanation page in an
 * embedded web view. initView makes the seek bar display-only and requests the reward info. The
 * response callback fills the text fields, saves the target and account statuses, and starts a
 * Timer. The Timer thread raises tempBar one step per tick and posts messages to doActionHandler,
 * which updates the bar and label on the main thread and, once the target is reached, shows a
 * badge picked by activityTargetStatus. onDestroy cancels the timer and drops queued messages.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.NewActivityRewardInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HappyReturnActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView happyMoneyTv;
    private ImageView happyTixianIv;
    private TextView rewardStateTv;
    private TextView getMoneyTv;
    private TextView targetMoneyTv;
    private SeekBar happyBar;
    private TextView seekbarSizeTv;
    private ImageView seebarTopIv;
    private TextView moveTimeTv;
    private X5WebView x5WebView;
    private Timer mTimer;
    /**
     * Current animated progress, starting at 0 and only ever increased. The timer thread writes it
     * and the handler reads it for the bar and the percentage label.
     */
    private int tempBar = 0;
    // 进度百分比
    private int seeKBarSize = 100;
    /**
     * The handler reads it once the animation ends to choose the badge image.
     */
    private String activityTargetStatus = "0";// 0未达标,1达标,2未达标无奖励
    // 1已入账，0待入账
    private String rewardAccountStatus = "0";

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        titleBar.setRightText("活动规则");
        happyMoneyTv = (TextView) getViewById(R.id.tv_happy_money);
        happyTixianIv = (ImageView) getViewById(R.id.iv_happy_tixian);
        rewardStateTv = (TextView) getViewById(R.id.tv_reward_state);
        getMoneyTv = (TextView) getViewById(R.id.tv_get_money);
        targetMoneyTv = (TextView) getViewById(R.id.tv_target_money);
        happyBar = (SeekBar) getViewById(R.id.seekbar_happy);
        seekbarSizeTv = (TextView) getViewById(R.id.tv_seekbar_size);
        seebarTopIv = (ImageView) getViewById(R.id.iv_seebar_top);
        moveTimeTv = (TextView) getViewById(R.id.tv_move_time);
        x5WebView = (X5WebView) getViewById(R.id.webview);
        // These four calls keep the bar from reacting to touch or focus, so it only shows the
        // value the animation sets.
        happyBar.setClickable(false);
        happyBar.setEnabled(false);
        happyBar.setSelected(false);
        happyBar.setFocusable(false);
        getNewActivityRewardApi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_return;
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle field is replaced with a fresh one holding the rules page's title and
                // address for WebViewActivity.
                bundle = new Bundle();
                bundle.putString("title", "活动规则");
                bundle.putString("url", "https://www.shoppay.example/promo/activeRules.html");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            }
        });
        happyTixianIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image shown only when the target is reached opens ProfitMoneyActivity.
                goActivity(ProfitMoneyActivity.class);
            }
        });
        // The explanation page loads while listeners are set up, independent of the reward
        // request.
        x5WebView.loadUrl("https://www.shoppay.example/promo/activeExplain.html");
    }

    /**
     * 获取活动信息
     */
    private void getNewActivityRewardApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Only the merchant number is sent for this request, without the token or authCode used
        // elsewhere.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.activity_newActivityReward, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    NewActivityRewardInfo rewardInfo = new Gson().fromJson(response, NewActivityRewardInfo.class);
                    if (rewardInfo.getHeader().getSucceed()) {
                        happyMoneyTv.setText(MathUtil.twoNumber(rewardInfo.getBody().getRewardAmount()));// 已获得奖励
                        activityTargetStatus = rewardInfo.getBody().getActivityTargetStatus();// 0未达标,1达标,2未达标无奖励
                        rewardAccountStatus = rewardInfo.getBody().getRewardAccountStatus();// 奖励入账状态
                        // Only status "1" shows the reward state text and the image that opens
                        // ProfitMoneyActivity; "0", "2" or any other value hides both.
                        if ("1".equals(activityTargetStatus)) {//1为达标
                            rewardStateTv.setVisibility(View.VISIBLE);
                            happyTixianIv.setVisibility(View.VISIBLE);
                        } else {//未达标时不显示此区域的内容
                            rewardStateTv.setVisibility(View.GONE);
                            happyTixianIv.setVisibility(View.GONE);
                        }
                        //奖励入账状态0:待入账,1:已入账
                        if ("0".equals(rewardAccountStatus)) {
                            // The text is set even when the view is hidden. Any status other than
                            // "0", null included, shows the posted wording.
                            rewardStateTv.setText("奖励入账状态：待入帐");
                        } else {
                            rewardStateTv.setText("奖励入账状态：已入帐");
                        }
                        getMoneyTv.setText(MathUtil.twoNumber(rewardInfo.getBody().getTotalAmount()));// 快乐返累计产生
                        targetMoneyTv.setText(MathUtil.twoNumber(rewardInfo.getBody().getTargetAmount()));// 达标目标金额

                        // If the proportion is 0 or less, the first tick already sends message 2,
                        // so the bar stays at 0.
                        seeKBarSize = rewardInfo.getBody().getProportion();// 百分数
                        // The timer ticks every 20 ms, so a proportion of 75 takes about 75 × 20 =
                        // 1.5 s to fill. After that, the timer keeps posting message 2 every 20
                        // ms until it is cancelled when the screen is destroyed.
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The first tick runs at once (delay 0). For example, with a
                                // proportion of 3 the ticks send 1, 1, 1 (tempBar 1, 2, 3) and
                                // then 2 on every later tick.
                                if (tempBar < seeKBarSize) {
                                    tempBar = tempBar + 1;
                                    Message message = new Message();
                                    message.what = 1;
                                    doActionHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 2;
                                    doActionHandler.sendMessage(message);
                                }
                            }
                        }, 0, 20);
                        // Empty defaults make a missing time show as blank; concatenating a null
                        // String in Java would print "null".
                        String rewardStartTime = "";
                        String rewardEndTime = "";
                        if (!TextUtils.isEmpty(rewardInfo.getBody().getRewardStartTime())) {
                            rewardStartTime = rewardInfo.getBody().getRewardStartTime();
                        }
                        if (!TextUtils.isEmpty(rewardInfo.getBody().getRewardEndTime())) {
                            rewardEndTime = rewardInfo.getBody().getRewardEndTime();
                        }
                        moveTimeTv.setText("活动时间：" + rewardStartTime + " 至 " + rewardEndTime);
                    } else {
                        // On a false succeed flag the fields keep their layout defaults and no
                        // timer is started.
                        showToast(rewardInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.activity_newActivityReward);
    }

    @Override
    protected void onDestroy() {
        // mTimer stays null when no successful response arrived, so it is checked before
        // cancelling.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Clears messages the timer already queued so none update views after the screen is
        // destroyed.
        doActionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 在handler中更新UI
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // tempBar is read at handling time and may already be ahead of the value that
                    // was current when the message was sent.
                    happyBar.setProgress(tempBar);
                    seekbarSizeTv.setText(tempBar + "%");
                    // The badge stays hidden while the bar is still filling.
                    seebarTopIv.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // This case repeats on every tick after the bar fills; "1" shows the reached
                    // image, "2" the not-reached image, and any other status keeps the badge
                    // hidden.
                    if ("1".equals(activityTargetStatus)) {
                        seebarTopIv.setVisibility(View.VISIBLE);
                        seebarTopIv.setBackgroundResource(R.drawable.move_reach);
                    } else if ("2".equals(activityTargetStatus)) {
                        seebarTopIv.setVisibility(View.VISIBLE);
                        seebarTopIv.setBackgroundResource(R.drawable.move_not_reach);
                    } else {
                        seebarTopIv.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
