/*
 * Shows the user's cash-back balance, a sign-in entry and a list of coupon records on one screen.
 * initView first displays the balance cached in preferences, then registers a local broadcast
 * receiver that onDestroy later unregisters. Every onResume re-requests the balance, rewriting
 * that cache and the display. The static SignDialogUtil.remaining counter decides whether sign-in
 * is offered, whether the button reads as done, and what the receiver does after a sign-in.
 * Records are requested only once, from initView, and only when AllUtils.isHaveBuyGLJ returns
 * true.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter2;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class SuperRebateActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView titleTv; //标题
    /**
     * Positive amounts are shown through setTextAnimation; zero or empty amounts are set as plain
     * text.
     */
    private AnimationTextView moneyTv; // 返现金额
    private TextView ll_sign;//签到
    private LinearLayout ll_empty, layout_gmjl, layout_dkjl; // 容器
    private ImageView reminderIv; //提示图标
    private ListView listView;
    private RechargeAdapter2 rebateAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_rebate;
    }

    @Override
    protected void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.albeza.sign.succ");
        // Only "com.cn.albeza.sign.succ" is acted on in the receiver; this second action is
        // registered, but onReceive ignores it.
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
        titleBar = getViewById(R.id.title_bar);
        titleTv = getViewById(R.id.tv_title);
        titleBar.setLeftResource(R.drawable.titlebar_back_black_bg_select);
        titleBar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
        moneyTv = getViewById(R.id.tv_rebate_money);
        // The cache is written by getBonusCount, and the "0.00" default covers the time before the
        // first successful fetch.
        String money = PreferenceUtils.getStringParam("key_bonuscount", "0.00");
        money = MathUtil.twoNumber(money);
        // The value is checked here because a cached "0.00" should not be animated and is shown as
        // plain text instead.
        if (!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0) {
            //如果大于0播放动画
            moneyTv.setTextAnimation(Float.parseFloat(money));
        } else {
            moneyTv.setText(money);
        }
        ll_sign = getViewById(R.id.ll_sign);
        ll_sign.setOnClickListener(this);
        getViewById(R.id.tv_explain).setOnClickListener(this);
        String superRebate = UserData.getUserDataInSP().getShowSuperRebate();
        // Any value other than exactly "1", including null, hides both the sign-in button and
        // tv_get_encourage.
        if (!"1".equals(superRebate)) {// 超级返现及社区交易签到，显示1，隐藏0
            ll_sign.setVisibility(View.GONE);
            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
        }
        ll_empty = getViewById(R.id.ll_empty);
        layout_gmjl = getViewById(R.id.layout_gmjl);
        layout_dkjl = getViewById(R.id.layout_dkjl);
        reminderIv = getViewById(R.id.iv_rebate_btc_reminder);
        layout_gmjl.setOnClickListener(this);
        layout_dkjl.setOnClickListener(this);
        reminderIv.setOnClickListener(this);
        listView = getViewById(R.id.listView);
        rebateAdapter = new RechargeAdapter2(mContext);
        listView.setAdapter(rebateAdapter);
        // The adapter is attached either way, so without the purchase check the list simply stays
        // empty and no request is made.
        if (AllUtils.isHaveBuyGLJ(mContext)) {
            selectCollectionRecord();
        } else {
            //没拥有管理机
            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Registered separately from initView through the base class hook, so the title bar must
        // already be bound by then.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                goActivity(IncomeDetailsActivity.class);
            }
        });
    }

    /**
     * 查询返现记录
     */
    private void selectCollectionRecord() {
        // The base parameters from ApiUtil.getParams are extended with the merchant number and a
        // fixed couponCode of "6".
        Map<String, String> map = ApiUtil.getParams();
        map.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        map.put("couponCode", "6");
        // Both callbacks dismiss this dialog; onResponse does so before parsing, so a parse
        // exception cannot leave it on screen.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Unlike the response paths, this branch does not change listView visibility; it
                // only decides whether the empty view shows.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The header is parsed first, and the "body" array is read into a Recharge
                    // list only when the header reports success.
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        ArrayList<Recharge> rebateList = gson.fromJson(jsonObject.getJSONArray("body").toString(), new TypeToken<ArrayList<Recharge>>() {
                        }.getType());
                        // addAll appends rather than replaces, which is harmless here because this
                        // request is made only from initView.
                        rebateAdapter.addAll(rebateList);
                        // A successful response with an empty body shows the empty view and hides
                        // both the list and tv_get_encourage.
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a failed header only the server message is shown; visibility is left
                        // exactly as it was.
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parsing failure, such as a missing "body" field or a null header, falls
                    // back to the same count-based visibility rule.
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign:
                // A remaining count of 0 blocks sign-in with a toast; any other value still
                // requires isStatusNormal before the sign dialog opens.
                if (SignDialogUtil.remaining == 0) {
                    showToast("已达到当日最大签到次数");
                } else {
                    //签到
                    if (isStatusNormal()) {
                        SignDialogUtil.getInstance().sign(mContext);
                    }
                }
                break;
            // The reminder icon and the explanation text share the same dialog.
            case R.id.iv_rebate_btc_reminder:
            case R.id.tv_explain://说明
                new RechargeTipDialog(mContext).show();
                break;
            case R.id.layout_gmjl://购买记录
                goActivity(GetRecordAct.class);
                break;
            case R.id.layout_dkjl://抵扣记录
                goActivity(DeductionRecordAct.class);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs each time the screen becomes visible, so a sign-in that used up the
        // count shows the "已签到" label on return.
        if (SignDialogUtil.remaining == 0) {
            ll_sign.setText("已签到");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after the first initView, so the cached balance shown there is soon
        // replaced by the fetched one.
        getBonusCount();
    }

    /**
     * The receiver is created as a field initializer, so it already exists when initView registers
     * it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {
                //签到成功,刷新余额
                if (SignDialogUtil.remaining == 0) {
                    ll_sign.setText("已签到");
                } else {
                    getBonusCount();
                }
            }
        }
    };

    /**
     * 判断用户审核状态是否正常
     */
    private boolean isStatusNormal() {
        // Only status "4" counts as normal. Without a merchant number the generic dialog is shown;
        // otherwise the exam dialog gets the current status. Both of those cases return false.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更新返现余额
     */
    private void getBonusCount() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        // onError is empty, so a failed request keeps whatever balance is already displayed.
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, map, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // body.money is read as a double and formatted by MathUtil.twoNumber. It
                        // is then cached under key_bonuscount, so the next initView can show it
                        // before any network call.
                        String money = MathUtil.twoNumber(new JSONObject(response).getJSONObject("body").getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", money);
                        if (!TextUtils.isEmpty(money) && Float.parseFloat(money) > 0) {
                            //如果大于0播放动画
                            moneyTv.setTextAnimation(Float.parseFloat(money));
                        } else {
                            moneyTv.setText(money);
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only logged; the display and the cache keep their previous
                    // values.
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView; skipping it would leave the receiver
        // holding references to this destroyed activity's views.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}
