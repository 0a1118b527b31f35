/*
 * Dispatches push SDK broadcasts by their action. Custom messages with ope_type 1 or 2 are relayed
 * in-process as a local broadcast tagged "red". A notification whose title matches one fixed title
 * has its extra JSON read for amount and successCode, which are relayed in another local
 * broadcast. An opened notification with bizType riskRecord either starts HMDManageAct directly or
 * relaunches the app by package name, depending on whether ExitUtils holds any activities.
 * Registration-ID broadcasts are ignored, and JSON errors in each helper are caught and logged.
 */
package com.albeza.albeza_shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ExitUtils;

import org.json.JSONObject;

public class MsgBroadcastReceiver extends BroadcastReceiver {
    /**
     * Log tag used by the notification-opened branch.
     */
    String TAG = "MsgBroadcastReceiver";
    CustomDialog mCustomDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册ID不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            parseMessage(msg);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_ALERT);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtils.d("收到推送通知");
            LogUtils.d("msg=" + msg);
            // Calling equals on the constant keeps a null title from throwing; it falls through to
            // the else log. Only an exact title match goes on to the payment-result path.
            if ("您有一笔新的微信收款".equals(title)) {
                showNetPayResultAct(msg);
            } else {
                LogUtils.d("msg else");
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtils.d(TAG, "[MyReceiver] 用户点击打开了通知--->" + extra);

            //判断APP进程是否存活
            processCustomMessage(context, extra);

        }
    }

    /**
     * 网络支付情况下 显示推送信息的收款结果界面
     */
    private void showNetPayResultAct(String msg) {
        // Expects extra JSON holding both amount and successCode. If either key is missing,
        // getString throws and no broadcast is sent.
        LogUtils.d("msg = " + msg);
        try {
            JSONObject headerObject = new JSONObject(msg);
            String amount = headerObject.getString("amount");
            String successCode = headerObject.getString("successCode");
            // LocalBroadcastManager delivers only within this process, to receivers registered
            // through it for this action string.
            Intent intent = new Intent("com.albeza.albeza_shop.WxPayResultActivity");
            intent.putExtra("amountK", amount);
            intent.putExtra("codeK", successCode);
            LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("解析推送通知出错啦");
        }
    }

    /**
     * 收到后台推送消息时 检查红点
     *
     * @param msg
     */
    private void parseMessage(String msg) {
        // For example, {"msg":"x","ope_type":"2"} sends the "red" broadcast, while ope_type "3"
        // only logs. A payload lacking "msg" throws at the next getString, so it is dropped even
        // though that value is never used.
        LogUtils.d("msg = " + msg);
        try {
            JSONObject headerObject = new JSONObject(msg);
            headerObject.getString("msg");
            String ope_type = headerObject.getString("ope_type");
            if (("1".equals(ope_type) || "2".equals(ope_type))) {
                Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                intent.putExtra("tag", "red");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
            } else {
                LogUtils.d("和签到返注册返无关消息");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("解析推送消息出错啦");
        }
    }

    /**
     * On API 23+ without overlay permission, opens the system overlay settings screen for this
     * package and returns false. Otherwise it returns true. NEW_TASK is needed because the start
     * comes from the application context, not an activity.
     */
    private boolean reqAlertPermission(Context mContext) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The extra JSON nests a second JSON document as a string in exParams. For example,
     * {"exParams":"{\"bizType\":\"riskRecord\",\"merchantNo\":\"M1\"}"} yields merchant number M1.
     */
    private void processCustomMessage(Context context, String extra) {
        try {
            JSONObject header = new JSONObject(extra);
            String exParams = header.getString("exParams");
            JSONObject obj = new JSONObject(exParams);
            if (TextUtils.equals(obj.getString("bizType"), "riskRecord")) {
                // A non-empty activity stack is taken to mean the app process is alive with a UI,
                // so the target screen can be opened directly.
                if (ExitUtils.getInstance().getStack().size() > 0) {
                    //判断用户是否登录
                    if (UserData.getUserDataInSP() == null || TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
                        LogUtils.d("需要登录app查看");
                        Toast.makeText(context, "请先登录应用查看", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent detailIntent = new Intent(context, HMDManageAct.class);
                        // NEW_TASK is required because the receiver's context is not an activity.
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "0");
                        bundle.putString("text", obj.getString("merchantNo"));
                        detailIntent.putExtras(bundle);
                        Intent[] intents = {detailIntent};
                        context.startActivities(intents);
                    }
                } else {
                    Log.i("NotificationReceiver", "the app process is dead");
                    // With no live activities, the app's launcher entry is started instead. The
                    // target screen name and merchant number travel as extras.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.albeza.albeza_kq_asb");
                    // RESET_TASK_IF_NEEDED lets Android return an existing task to its root when
                    // bringing it forward.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_BUNDLE", "HMDManageAct");
                    bundle.putString("text", obj.getString("merchantNo"));
                    launchIntent.putExtras(bundle);
                    context.startActivity(launchIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("解析推送通知出错啦");
        }
    }
}
