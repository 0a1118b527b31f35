/*
 * Handles JPush callbacks for the app. Custom messages go to parseMessage, which rebroadcasts
 * sign-in and cash-back types locally. An opened notification has its extras decoded into a JPush
 * object, which NotificationToDoIntent maps to a target screen that toJumpAct then starts. Routing
 * depends on the shared static HomeActivity.isForeground: screens marked as in-app open only while
 * it is true, otherwise LoginActivity opens instead. The remaining callbacks only log, and the
 * static helpers query ActivityManager for foreground, process, task and service state.
 */
package com.albeza.albeza_shop.receiver;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.JPush;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag used by the LogUtils and Log calls in this receiver.
     */
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.d(TAG, "[onMessage] " + customMessage);
        // Only the extra payload is inspected; parseMessage catches its own parse errors, so a bad
        // payload never reaches the JPush callback caller.
        parseMessage(customMessage.extra);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage nm) {
        LogUtils.d(TAG, "[onNotifyMessageOpened] " + nm);

        String notificationTitle = nm.notificationTitle;//通知标题
        String notificationContent = nm.notificationContent;//通知内容
        // Expected to be a JSON object whose "exParams" value is itself a JSON object encoded as a
        // string, so it is decoded in two steps below.
        String notificationExtras = nm.notificationExtras;//扩展字段 获取参数


        LogUtils.d("========msg:" + notificationExtras);


        try {
            JSONObject json = new JSONObject(notificationExtras);

            // When exParams is missing or is not an object string, the next line throws
            // JSONException, the catch below only logs, and no activity is started.
            String ext = json.optString("exParams");
            JSONObject json1 = new JSONObject(ext);

            // The inner object is serialized back to text so Gson can map its fields onto JPush
            // (type, bizType, link, orderNo, merchantNo).
            JPush mJPush = new Gson().fromJson(json1.toString(), JPush.class);

            LogUtils.d("========mJPush:" + new Gson().toJson(mJPush));

            // NotificationToDoIntent returns a non-null Intent on every path, so once parsing
            // succeeds an activity is always started.
            Intent mIntent = NotificationToDoIntent(context, nm, mJPush);
            toJumpAct(context, mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("========e.printStackTrace():" + e.toString());
        }


    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.d(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            LogUtils.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known button extra only logs; no screen is opened for any of them.
        if (nActionExtra.equals("my_extra1")) {
            LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    //收到通知回调,[onNotifyMessageArrived] notificationMessage
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtils.d(TAG, "[onNotifyMessageArrived] " + message);
    }

    //清除通知回调，[onNotifyMessageDismiss] notificationMessage
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtils.d(TAG, "[onNotifyMessageDismiss] " + message);
    }


    //获取唯一标记回调
    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.d(TAG, "[onRegister] " + registrationId);
    }

    //获取连接状态回调,[onConnected] true
    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.d(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.d(TAG, "[onCommandResult] " + cmdMessage);
    }

    //是否APP后台活动 true app在前台，false再后台
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // Returns true only when some process has foreground importance and the same name as this
        // app's own process.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                Log.d(TAG, "========true");
                return true;
            }
        }
        Log.d(TAG, "========false");
        return false;
    }

    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Precondition: the task list must not be empty, because get(0) reads the most recent task
        // before the loop runs.
        List<ActivityManager.RunningTaskInfo> runningAppList = activityManager.getRunningTasks(20);

        // Result codes: 1 when the most recent task's top activity is in packageName, 2 when any
        // other of up to 20 tasks has it on top, 0 when none do.
        if (runningAppList.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        } else {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningAppList) {
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
        }
        return 0;
    }


    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        // Scans the whole list without breaking early; any process whose name equals proessName
        // exactly makes the result true.
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public static boolean isExsitMianActivity(Context context, Class<?> cls) {
        boolean isExsit = false;
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());//Activity完整信息
        // When the class does not resolve to an activity, the method returns false without
        // querying tasks.
        if (cmpName != null) {//系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(10);//获取运行的task
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                // Compares against the root activity of each of up to 10 tasks, not the top one,
                // so true means some task was started from cls.
                if (taskInfo.baseActivity.equals(cmpName)) {
                    isExsit = true;
                    break;
                }
            }

        }
        return isExsit;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> runService) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runServices = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(1024);
        for (int i = 0; i < runServices.size(); i++) {
            // Matches on the fully qualified class name among up to 1024 running services.
            if (runService.getName().equals(runServices.get(i).service.getClassName().toString())) {
                return true;
            }
        }
        return false;
    }

    //收到消息解析
    private void parseMessage(String msg) {
        LogUtils.d("msg = " + msg); //{"msg":"有新签到","ope_type":"1"}
        try {
            JSONObject js = new JSONObject(msg);
            // The value is discarded, but getString throws when "msg" is absent, so such a payload
            // lands in the catch and nothing is broadcast.
            js.getString("msg");
            String optType = js.getString("ope_type");  //  签到-ope_type:1  返现-ope_type:2
            // Types "1" and "2" produce the same local broadcast with tag "red"; it only reaches
            // receivers registered with LocalBroadcastManager for that action string.
            if ("1".equals(optType) || "2".equals(optType)) {
                Intent isreadIntent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                isreadIntent.putExtra("tag", "red");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(isreadIntent);
            } else  //和签到返注册返无关消息
            {
                LogUtils.d("和签到返注册返无关消息");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("解析推送消息出错啦");
        }
    }



    //跳转至当前栈顶页面
    private Intent JumpDeaftLink(Context context) {
        String upJumpAppData = "";
        Class topActivityClass = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is requested, and its top activity's class name is the
            // jump target.
            List<ActivityManager.RunningTaskInfo> runningAppProcesses = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo info = runningAppProcesses.get(0);
            upJumpAppData = info.topActivity.getClassName();

            Log.d(TAG, "========upJumpAppData::" + upJumpAppData);

            //跳转程序
            if (!"".equals(upJumpAppData)) {
                // If any step above throws, topActivityClass stays null when the ComponentName is
                // built below.
                topActivityClass = Class.forName(upJumpAppData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent bootstartIntent = new Intent(Intent.ACTION_MAIN);
        bootstartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Built like a launcher intent, so an existing task for that activity is brought forward
        // rather than stacked.
        bootstartIntent.setComponent(new ComponentName(context, topActivityClass));
        bootstartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return bootstartIntent;

    }


    //自定义消息通知栏点击跳转 返回Intent
    private Intent NotificationToDoIntent(Context context, NotificationMessage message, JPush mJPush) {
        //初始化数据

        Intent mIntent = defaultJump(context);

        // The MainActivity launcher intent from defaultJump is the fallback for every case below
        // that matches nothing.
        if (mJPush == null) {
            return mIntent;
        } else {
            LogUtils.d(TAG, "=========message::" + new Gson().toJson(message));
            LogUtils.d(TAG, "=========jPush::" + new Gson().toJson(mJPush));


            String mType = mJPush.getType();

            //根据业务jpush信息作数据展示控制
            String bizType = mJPush.getBizType();
            // bizType is checked before type, so "riskRecord" wins whatever type says; it opens
            // HMDManageAct with tag "0" and the merchant number, gated on HomeActivity being in
            // the foreground.
            if (bizType != null && !TextUtils.isEmpty(bizType) && "riskRecord".equals(bizType)) {
                Intent mIntent2 = new Intent(context, HMDManageAct.class);
                mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("text", mJPush.getMerchantNo());
                mIntent2.putExtras(bundle);
                mIntent = checkJumpIntent(context, mIntent2, true);
                return mIntent;
            }

            // With no type, the MainActivity fallback is used.
            if (mType == null || TextUtils.isEmpty(mType)) {
                return mIntent;
            }


            /**
             * 跳转至具体页面，不需要区分app是否处于后台
             */
            if ("control".equals(mType)) {
                LogUtils.d(TAG, "=========Type_control::");

                // A "control" push opens its link in WebViewBVActivity with isApp false, so it
                // opens even when the app is in the background; an empty link falls through and
                // ends at the MainActivity fallback.
                String mUrl = mJPush.getLink();
                if (!TextUtils.isEmpty(mUrl)) {
                    Intent mIntent2 = new Intent(context, WebViewBVActivity.class);
                    mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();

                    bundle.putString("url", mUrl);
                    mIntent2.putExtras(bundle);
                    mIntent = checkJumpIntent(context, mIntent2, false);
                    return mIntent;
                }

            }


            if ("surveyOrder".equals(mType)) {
                //跳转订单详情
                String orderNo = mJPush.getOrderNo();
                // A "surveyOrder" push with an order number opens DollotDetailActivity; with isApp
                // true it becomes LoginActivity when HomeActivity is not in the foreground.
                if (!TextUtils.isEmpty(orderNo)) {
                    Intent mIntent2 = new Intent(context, DollotDetailActivity.class);
                    mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", "0");
                    bundle.putString("orderNo", orderNo);
                    mIntent2.putExtras(bundle);
                    mIntent = checkJumpIntent(context, mIntent2, true);
                    return mIntent;
                }
            }


            /**
             *  VIP 跳转
             */

            if ("vipScore".equals(mType)) {
                //app在前台，重新链接跳转VIP 页面
                if (HomeActivity.isForeground) {
                    // While HomeActivity is in the foreground, a local broadcast first asks it to
                    // switch to the VIP tab, then HomeActivity itself is brought up; otherwise
                    // LoginActivity opens.
                    Intent i = new Intent("com.albeza.albeza_shop.activity.HomeActivity_tab_vip");
                    i.putExtra("tag", "com.albeza.albeza_shop.activity.HomeActivity_tab_vip");
                    LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(i);
                    //跳转至 APP首页，查看
                    Intent mIntent3 = new Intent(context, HomeActivity.class);
                    mIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent = checkJumpIntent(context, mIntent3, true);
                    return mIntent;
                } else {
                    mIntent = defaultLoginJump(context);
                    return mIntent;
                }


            }


        }

        // Any other type string, such as an unknown value, ends at MainActivity.
        return mIntent;
    }


    //jpush 点击跳转默认跳转Main页面
    private Intent defaultJump(Context context) {
        Intent bootstartIntent = new Intent(Intent.ACTION_MAIN);
        bootstartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        bootstartIntent.setComponent(new ComponentName(context, MainActivity.class));
        // NEW_TASK is needed because the activity is started from a receiver context, not from an
        // activity.
        bootstartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return bootstartIntent;
    }

    //默认跳转至登陆页面
    private Intent defaultLoginJump(Context context) {
        Intent bootstartIntent = new Intent(Intent.ACTION_MAIN);
        bootstartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Same launcher-style intent as defaultJump, but aimed at LoginActivity.
        bootstartIntent.setComponent(new ComponentName(context, LoginActivity.class));
        bootstartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return bootstartIntent;
    }


    //检查跳转逻辑是否正确Intent
    private Intent checkJumpIntent(Context context, Intent checkIntent, boolean isApp) {
        Intent mIntent = checkIntent;
        // Example: with isApp true and HomeActivity.isForeground false, a DollotDetailActivity
        // intent is swapped for the LoginActivity intent; with isApp false the intent is returned
        // unchanged.
        if (isApp) {
            if (HomeActivity.isForeground) {
                return mIntent;
            } else {
                mIntent = defaultLoginJump(context);
            }
        }
        return mIntent;
    }

    //执行跳转逻辑
    private void toJumpAct(Context context, Intent mIntent) {
        // Null is skipped, so a caller may pass null to mean no jump.
        if (mIntent != null) {
            context.startActivity(mIntent);
        }
    }


    //检查Type字段 返回Intent
    private Intent checkPushTypeValue(Intent mIntent, JPush mJPush, Context context) {

        // Precondition: mJPush must be non-null. This repeats the "control" and "surveyOrder"
        // routing of NotificationToDoIntent without the bizType and vipScore cases, and returns
        // the given intent when nothing matches.
        String mType = mJPush.getType();
        if (mType == null || TextUtils.isEmpty(mType)) {
            return mIntent;
        }


        /**
         * 跳转至具体页面，不需要区分app是否处于后台
         */
        if ("control".equals(mType)) {
            LogUtils.d(TAG, "=========Type_control::");

            String mUrl = mJPush.getLink();
            if (!TextUtils.isEmpty(mUrl)) {
                Intent mIntent2 = new Intent(context, WebViewBVActivity.class);
                mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();

                bundle.putString("url", mUrl);
                mIntent2.putExtras(bundle);
                mIntent = checkJumpIntent(context, mIntent2, false);
                return mIntent;
            }

        }


        if ("surveyOrder".equals(mType)) {
            //跳转订单详情
            String orderNo = mJPush.getOrderNo();
            if (!TextUtils.isEmpty(orderNo)) {
                Intent mIntent2 = new Intent(context, DollotDetailActivity.class);
                mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("orderNo", orderNo);
                mIntent2.putExtras(bundle);
                mIntent = checkJumpIntent(context, mIntent2, true);
                return mIntent;
            }
        }


        return mIntent;
    }

}
