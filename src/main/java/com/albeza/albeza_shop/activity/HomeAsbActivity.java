/*
 * Runs the main screen: four bottom tabs, each backed by a fragment that is added once under a
 * fixed tag and after that only shown or hidden inside R.id.layout_fragment. The index of the
 * current tab is kept in position and saved across recreation. A local broadcast receiver handles
 * three actions: it closes the screen, toggles the notice dot, or shows the public message dialog.
 * On start it sends three async requests. One saves a bonus amount to preferences. One loads
 * messages into content and then filters them for the public message dialog. One compares a
 * message total with a stored count and broadcasts red or no_red back to this same receiver.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.translucentparent.StatusNavUtils;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.Base3Activity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.fragment.LifeHtmlFragment;
import com.albeza.albeza_shop.fragment.MyFragmentBtC;
import com.albeza.albeza_shop.fragment.ShopFragment3;
import com.albeza.albeza_shop.fragment.ShoppingFragment;
import com.albeza.albeza_shop.fragment.SuperPushFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeAsbActivity extends Base3Activity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private Fragment lastFragment;      //上个显示的fragment

    private TextView tv_shopping, tv_shop, tv_life, tv_my;
    /**
     * Tab index: 0 is the shop tab, 1 is the shopping tab, 2 is the life tab and 3 is the my tab;
     * any other value makes setTabSelection do nothing.
     */
    private int position = 0;

    private LocalBroadcastManager broadcastManager;

    private ImageView myNoticePoint;
    private CustomDialog exitDialog;

    private SystemBarTintManager tintManager;
    /**
     * Stays null until the getMerMessage2 response assigns it; showPublicMsgDialog calls
     * content.size(), so it depends on that response having arrived.
     */
    private List<MerMessage.Content> content;

    private String show_status;
    private long valid_begin_time;
    private long valid_end_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        initView(savedInstanceState);
    }

    /**
     * Uses tv_shopping, which is set by the no-argument initView(), so that method must already
     * have bound the views when this runs.
     */
    private void initView(Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.albeza.exit_app");
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_public_msg");
        // The receiver is unregistered in onDestroy, so each registration here has a matching
        // removal.
        broadcastManager.registerReceiver(localReceiver, intentFilter);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            setTabSelection(position);
        } else {
            //重新获取页面时隐藏已有的Fragment
            position = savedInstanceState.getInt("position");
            // After recreation the fragment manager brings back every fragment that was added
            // before, and they may be visible at the same time; hiding them all first lets
            // setTabSelection re-show only the saved tab, and it finds that tab by tag instead of
            // adding a second copy.
            List<Fragment> fragmentlist = fragmentManager.getFragments();
            for (Fragment frag : fragmentlist) {
                fragmentManager.beginTransaction().hide(frag).commit();
            }
            setTabSelection(position);
        }
        // A non-empty show-super-push value shows the shopping tab with the enterprise label; an
        // empty one hides it (GONE), so tab 1 cannot then be reached by a click.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {
            tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
            tv_shopping.setVisibility(View.VISIBLE);
        } else {
            tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
            tv_shopping.setVisibility(View.GONE);
        }

        getBonusCount();

        // Both message requests run asynchronously and either response may come first;
        // getMerMessage2 opens the progress dialog, and each of the two callbacks dismisses it.
        getMerMessage2();
        getMerMessage();
        // bundle comes from the base class; when EXTRA_BUNDLE is "HMDManageAct", the screen
        // forwards its "text" extra (default "0") with tag "0" and opens HMDManageAct on top.
        if (bundle != null && TextUtils.equals("HMDManageAct", bundle.getString("EXTRA_BUNDLE"))) {
            Bundle bundl = new Bundle();
            bundl.putString("tag", "0");
            bundl.putString("text", bundle.getString("text", "0"));
            goActivity(HMDManageAct.class, bundl);
        }
    }

    private void test() {
        Bundle bundl = new Bundle();
        bundl.putString("trade_msg", "asdfasdfasdfasdfasdfasf");
        bundl.putString("trade_status", "failed");
        bundl.putString("orderId", "244341315");
        bundl.putString("amount", "2443");
        bundl.putString("settleMent", "1");
        bundl.putString("receiveType", "1");
        goActivity(TradeDetailActivity.class, bundl);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status7;
    }

    @Override
    protected void initView() {
        tv_shopping = (TextView) getViewById(R.id.tv_shopping);
        tv_shop = (TextView) getViewById(R.id.tv_shop);
        tv_life = (TextView) getViewById(R.id.tv_life);
        tv_my = (TextView) getViewById(R.id.tv_my);
        myNoticePoint = (ImageView) getViewById(R.id.iv_my_notice_point);
    }

    @Override
    protected void eventOnClick() {
        tv_shopping.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_life.setOnClickListener(this);
        tv_my.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // lastFragment is set by setTabSelection, which initView always calls before any click can
        // arrive. The tab that is currently selected is disabled, so it sends no click, and a
        // click always moves away from the visible fragment.
        fragmentManager.beginTransaction().hide(lastFragment).commit();
        switch (view.getId()) {
            case R.id.tv_shopping:
                position = 1;
                break;

            case R.id.tv_shop:
                position = 0;
                break;

            case R.id.tv_life:
                position = 2;
                break;

            case R.id.tv_my:
                position = 3;
                break;
        }
        setTabSelection(position);
    }

    /**
     * Each case works the same way: look the fragment up by its tag, create and add it if it is
     * absent, otherwise show it. Then disable the chosen tab's view, enable the other three, and
     * record the fragment in lastFragment for the next onClick to hide.
     */
    private void setTabSelection(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = fragmentManager.findFragmentByTag("shop_fragment");
                if (fragment == null) {
                    fragment = new ShopFragment3();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, fragment, "shop_fragment").commit();
                } else {
                    fragmentManager.beginTransaction().show(fragment).commit();
                }
                tv_shop.setEnabled(false);
                tv_shopping.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);

                lastFragment = fragment;
                break;

            case 1:
                fragment = fragmentManager.findFragmentByTag("shopping_fragment");
                // The choice between SuperPushFragment and ShoppingFragment is made only when the
                // fragment is first created; later selections reuse whatever instance is stored
                // under "shopping_fragment", even if the show-super-push value has changed since
                // then.
                if (fragment == null) {
                    if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {
                        fragment = new SuperPushFragment();
                        tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
                    } else {
                        fragment = new ShoppingFragment();
                        tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
                    }
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, fragment, "shopping_fragment").commit();
                } else {
                    fragmentManager.beginTransaction().show(fragment).commit();
                }
                tv_shop.setEnabled(true);
                tv_shopping.setEnabled(false);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);

                lastFragment = fragment;
                break;

            case 2:
                fragment = fragmentManager.findFragmentByTag("life_fragment");
                if (fragment == null) {
                    fragment = new LifeHtmlFragment();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, fragment, "life_fragment").commit();
                } else {
                    fragmentManager.beginTransaction().show(fragment).commit();
                }
                tv_shopping.setEnabled(true);
                tv_shop.setEnabled(true);
                tv_life.setEnabled(false);
                tv_my.setEnabled(true);

                lastFragment = fragment;
                break;

            case 3:
                fragment = fragmentManager.findFragmentByTag("my_fragment");
                if (fragment == null) {
                    fragment = new MyFragmentBtC();
                    fragmentManager.beginTransaction().add(R.id.layout_fragment, fragment, "my_fragment").commit();
                } else {
                    fragmentManager.beginTransaction().show(fragment).commit();
                }
                tv_shopping.setEnabled(true);
                tv_shop.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(false);

                lastFragment = fragment;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back-key press opens the exit dialog. The event is consumed here and not passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the positive button acts. It removes the stored user info and ProfitUtil data, starts
     * LoginActivity with FLAG_ACTIVITY_NEW_TASK, and finishes this screen. The negative callback
     * is empty.
     */
    private void showExitDialog() {
        CommomDialog.with(mContext).setTitle("温馨提醒").setMessage("您确定要退出吗？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                UserData.removeUserInfo();
                ProfitUtil.clear();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegativeClick(View v) {
            }
        }).show();
    }

    /**
     * 广播接收
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings must match the ones added to the IntentFilter in initView; an
            // action without a match is ignored.
            String action = intent.getAction();
            if ("com.cn.albeza.exit_app".equals(action)) {
                finish();
            } else if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // getMerMessage sends this action to the same screen. Tag values other than "red"
                // and "no_red" leave the dot as it is.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    myNoticePoint.setVisibility(View.VISIBLE);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    myNoticePoint.setVisibility(View.GONE);
                }
            } else if ("com.albeza.albeza_shop.activity.HomeActivity_public_msg".equals(action)) {
                showPublicMsgDialog();
            }
        }
    };

    private void showPublicMsgDialog() {
        // Does nothing unless the per-phone "is_show_msg" flag is true; every preference key here
        // ends with the user's phone, so each user has separate state.
        if (PreferenceUtils.getBooleanParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false)) {
            List<MerMessage.Content> dayContent = new ArrayList<>();
            List<PubADVInfo> oneDayMsg = new ArrayList<>();
            int contentSize = content.size();
            long currentTimeMillis = System.currentTimeMillis();
            // pub_msg holds ids of messages already handled, each one followed by "|"; today's
            // one-day ids are added to it in the same format below.
            String pub_msg = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            List<PubADVInfo> dataList = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
            // Only the validDate of the first entry is checked. If it is not today's date, the
            // stored one-day list is deleted and ignored, so those ids stop suppressing messages
            // from the next day on.
            if (dataList.size() > 0 && !TextUtils.equals(DateUtils.getCurDateStr(DateUtils.FORMAT_YMD), dataList.get(0).getValidDate())) {
                PreferenceUtils.removeKey("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
                dataList.clear();
            }
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                pub_msg += dataList.get(i).getId() + "|";
            }
            String[] pubMsg = null;
            int pubMsgSize = 0;
            if (!TextUtils.isEmpty(pub_msg)) {
                // Removes the trailing "|" before splitting, and escapes the pipe because split
                // takes a regex. Example: stored "12|15|" plus a one-day id 20 gives "12|15|20|",
                // which becomes ["12","15","20"].
                pubMsg = pub_msg.substring(0, pub_msg.length() - 1).split("\\|");
                pubMsgSize = pubMsg.length;
            }

            for (int i = 0; i < contentSize; i++) {
                // Keeps messages whose show status is "1" or "2" and whose validity window
                // strictly contains the current time; a message that starts exactly now is not
                // kept.
                if ((TextUtils.equals(content.get(i).getShow_status(), "1") || TextUtils.equals(content.get(i).getShow_status(), "2"))
                        && content.get(i).getValid_begin_time() < currentTimeMillis && currentTimeMillis < content.get(i).getValid_end_time()) {
                    dayContent.add(content.get(i));
                }
            }
            // For each seen id, the first message whose nt_id matches as a string is removed, and
            // the break moves on to the next id. If two messages share an nt_id, only one of them
            // is removed.
            for (int i = 0; i < pubMsgSize; i++) {
                for (int j = 0; j < dayContent.size(); j++) {
                    if (TextUtils.equals(dayContent.get(j).getNt_id() + "", pubMsg[i])) {
                        dayContent.remove(dayContent.get(j));
                        break;
                    }
                }
            }

            // The dialog opens only when at least one current, unseen message remains.
            if (dayContent.size() > 0) {
                new PublicMsgDialog(mContext, dayContent).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllUtils.clearProgressDialog();
        // Balances the registerReceiver call in initView.
        broadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * 获取奖励
     */

    private void getBonusCount() {
        // On success the "money" value from the response body goes through MathUtil.twoNumber and
        // is saved under "key_bonuscount". Network errors are ignored, and parse failures are only
        // printed, so the previous saved value stays in place.
        Map<String, String> map = ApiUtil.getParams();
        map.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // Gson reads only the header to check success; the raw response is then parsed
                    // again with JSONObject to reach body.money.
                    if (jsonHeader.getHeader().getSucceed()) {
                        org.json.JSONObject object = new JSONObject(response);
                        PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(object.getJSONObject("body").getDouble("money")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page 1 of the merchant messages only to read totalElements; the message content
     * itself is not used here.
     */
    private void getMerMessage() {
        Map<String, String> map = ApiUtil.getParams();
        map.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, map, new OkHttpClientManager.ResultCallback<String>() {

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
                    if (!merMessage.getHeader().getSucceed()) {
                        return;
                    }
                    if (merMessage.getBody() == null) {
                        return;
                    }
                    int total = merMessage.getBody().getTotalElements();
                    // The count being compared is read from "key_totalelenments" + phone, while
                    // the new total is written to "key_totalelenments_last" + phone, so this
                    // method does not change the key it compares against.
                    int lastTotal = PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone());
                    PreferenceUtils.saveParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone(), total);
                    LogUtils.d("total:" + total + "  lastTotal:" + lastTotal);
                    // A total above the stored count broadcasts "red", and any other result
                    // broadcasts "no_red". For example, total 8 against a stored 5 shows the dot,
                    // and 5 against 5 hides it.
                    if (total > lastTotal) {
                        Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                        intent.putExtra("tag", "red");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                        intent.putExtra("tag", "no_red");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Uses the same endpoint as getMerMessage, with show_Status "1" added. This is the only place
     * content is filled, and the dialog check runs straight after it, so this response is what
     * first makes showPublicMsgDialog usable.
     */
    private void getMerMessage2() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("p", "1");
        map.put("show_Status","1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, map, new OkHttpClientManager.ResultCallback<String>() {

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
                    if (!merMessage.getHeader().getSucceed()) {
                        return;
                    }
                    // When the header reports failure or the body is missing, content is left as
                    // it was and no dialog is shown.
                    if (merMessage.getBody() == null) {
                        return;
                    }

                    content = merMessage.getBody().getContent();

                    showPublicMsgDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView to select the same tab again after the activity is recreated.
        outState.putInt("position", position);
    }
}
