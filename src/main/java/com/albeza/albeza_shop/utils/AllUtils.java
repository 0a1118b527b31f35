/*
 * Collects static helpers used across screens: device-name and status-code display text,
 * request-string signing and encryption, time formatting, file creation under external storage,
 * and dialogs. Activities registered through addActivity sit in one shared stack, and
 * finishActivity empties it. The profile-completion flow is a chain of asynchronous posts:
 * getSuperPushSn calls getSuperBpId, which calls getRequireItem, while getSuperPushSnNew goes
 * straight to getRequireItemNew. Each callback starts the next call, and the last one saves the
 * returned item lists and merchant info before opening IntoStep2Activity. Dialogs, the progress
 * dialog, the fetched lists and the step-two Bundle live in static fields, so each call replaces
 * what the previous one left.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllUtils {
    /**
     * Activities registered via addActivity, newest on top; it is created lazily inside getStack,
     * which every stack method calls first.
     */
    private static Stack<Activity> stack;
    /**
     * Holds the last dialog built by showHappySendDialog; its own click handlers dismiss it
     * through this field.
     */
    public static com.albeza.albeza_shop.view.HappyDialog dialog = null;
    /**
     * Last dialog from showHappyRetuanDialog, referenced by its own button handlers to dismiss
     * itself.
     */
    public static com.albeza.albeza_shop.view.HappyRetuanDialog happyRetuanDialog = null;
    /**
     * Shared by showDialog, showDialogApplyDevice and showExamDialog, and each call replaces it.
     * The exam dialog's network callbacks dismiss whatever instance the field holds when the
     * response arrives.
     */
    public static CustomDialog mCustonDialog = null;
    /**
     * Parsed from the require-item response and put into mBundle for the step-two screen when the
     * array is non-empty.
     */
    private static List<PhotoInfo.Body> prayerList;
    /**
     * Parsed from the require-item response and persisted through SPUtils under the key "ariList".
     */
    private static List<PhotoInfo.Body> ariList;
    /**
     * Set to null at the start of each require-item request, so it only ever carries a prayer list
     * fetched by that request.
     */
    private static Bundle mBundle;
    /**
     * Merchant info loaded from SPUtils, updated with agent, parent node, bpId and pasmNo, then
     * saved back before step two opens.
     */
    private static IntoInfo intoInfo;

    // 设备名加上 ksn 后 10 位，再转换为显示名称
    public static String getShowDeviceName(String deviceName, String ksn) {
        // ksn must have at least 10 characters or substring throws. Example: deviceName "M188" and
        // ksn "001234567890" give "M1881234567890", which the one-argument overload then rewrites.
        String tempBlueName = deviceName + ksn.substring(ksn.length() - 10, ksn.length());
        return getShowDeviceName(tempBlueName);
    }

    /**
     * Only the first matching rule applies. The first three rules test a prefix, while the last
     * three accept the code anywhere in the name. replace swaps every occurrence for the localized
     * old app name plus a suffix. Example: "TY63250ABC" becomes that name, then "T", then "ABC".
     * Names matching no rule come back unchanged.
     */
    public static String getShowDeviceName(String tempBlueName) {
        if (tempBlueName.startsWith("M188")) {
            tempBlueName = tempBlueName.replace("M188", MyApplication.getInstance().getResources().getString(R.string.app_old_name));
        } else if (tempBlueName.startsWith("TY63250")) {
            tempBlueName = tempBlueName.replace("TY63250", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "T");
        } else if (tempBlueName.startsWith("TY633")) {
            tempBlueName = tempBlueName.replace("TY633", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "T-NFC");
        } else if (tempBlueName.contains("ME15")) {
            tempBlueName = tempBlueName.replace("ME15", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "X");
        } else if (tempBlueName.contains("P27")) {
            tempBlueName = tempBlueName.replace("P27", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "D");
        } else if (tempBlueName.contains("M198")) {
            tempBlueName = tempBlueName.replace("M198", MyApplication.getInstance().getResources().getString(R.string.app_old_name) + "B");
        }
        return tempBlueName;
    }


    /**
     * 按 id 升序排列（冒泡排序）
     *
     * @param lResult
     * @return
     */
    public static List<FinanceInfo> orderByFinanceDESC(List<FinanceInfo> lResult) {
        // A null list is returned as is; an empty or single-item list passes through the loops
        // untouched.
        if (lResult == null) {
            return lResult;
        }

        FinanceInfo temp;
        int i = 0;
        int j = 0;
        int length = lResult.size();
        // Bubble sort done in place, so the caller's own list is reordered ascending by id. Each
        // swap removes item j and reinserts it one slot later. Example: ids [3,1,2] become [1,3,2]
        // after the first pass and [1,2,3] after the second. Equal ids never swap, so their
        // relative order is kept.
        for (i = 0; i < length - 1; i++) {
            for (j = 0; j < length - i - 1; j++) {
                if (lResult.get(j).getId() > lResult.get(j + 1).getId()) {
                    temp = lResult.get(j);
                    lResult.remove(j);
                    lResult.add(j + 1, temp);
                }
            }
        }
        return lResult;

    }

    /**
     * Double-checked lazy creation under the class lock, so concurrent first callers still end up
     * with a single stack.
     */
    public static Stack<Activity> getStack() {
        if (stack == null) {
            synchronized (AllUtils.class) {
                if (stack == null) {
                    stack = new Stack();
                }
            }
        }
        return stack;
    }

    public static void addActivity(Activity atv) {
        stack = getStack();
        // The same activity pushed twice will be popped and finished twice by finishActivity.
        stack.push(atv);
    }

    // 遍历栈，关闭所有的Activity
    public static void finishActivity() {
        // Pops newest first, so activities finish in reverse order of registration and the stack
        // ends empty.
        stack = getStack();
        while (!stack.isEmpty()) {
            Activity atv = stack.pop();
            atv.finish();
        }
    }

    /**
     * @param mContext
     * @Description: 弹出完善资料框
     */
    public static void showDialog(final Context mContext) {
        // A new dialog replaces the shared field on each call; the negative handler below has an
        // empty body.
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles("温馨提示");
        mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Users with no recommended source whose perAgent is empty or anything other than "1" are
        // sent to registration. Everyone else gets the stored super-push message, or the default
        // prompt when that is empty, plus the super-push lookup on confirm.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource()) && (TextUtils.isEmpty(UserData.getUserDataInSP().getPerAgent()) || !TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1"))) {
            mCustonDialog.setMessage("您还未完善资料，请先完善资料");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    ScreenSwitch.switchActivity(mContext, IntoRegActivity.class, null, -1);
                }
            });
        } else {
            mCustonDialog.setMessage(!TextUtils.isEmpty(UserData.getUserDataInSP().getSuperPushMsg()) ? UserData.getUserDataInSP().getSuperPushMsg() : "您还未完善资料，请先完善资料");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    //新超级推的
                    getSuperPushSnNew(mContext);
                }
            });
        }

        if (mCustonDialog != null) {
            mCustonDialog.show();
        }
    }

    public static void getSuperPushSnNew(Context mContext) {
        // Skips the activation-code and bpId lookups of getSuperPushSn by reading agentNo,
        // parentNode and bpId from stored user data. It passes "-1" as pasmNo, which is then saved
        // into IntoInfo.
        getRequireItemNew(UserData.getUserDataInSP().getAgentNo(), UserData.getUserDataInSP().getParentNode(), UserData.getUserDataInSP().getSuperPushBpId(), "-1", mContext);
    }


    /**
     * @param mContext
     * @param desc
     * @Description: 申请机具
     */
    public static void showDialogApplyDevice(final Context mContext, String desc) {
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles("尊敬的用户您好：", 3);
        mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCustonDialog.setMessage(3, desc + "");
        // The positive button only opens ApplyDeviceActivity; no request is made from this dialog.
        mCustonDialog.setPositiveButton("申请机具", new View.OnClickListener() {
            public void onClick(View v) {
                ScreenSwitch.switchActivity(mContext, ApplyDeviceActivity.class, null, -1);
            }
        });

        if (mCustonDialog != null) {
            mCustonDialog.show();
        }
    }

    /**
     * @param mContext
     * @param merStatus
     * @Description: 审核提示框
     */
    public static void showExamDialog(final Context mContext, final String merStatus) {
        mCustonDialog = new CustomDialog(mContext);
        mCustonDialog.setCancelable(true);
        mCustonDialog.setCanceledOnTouchOutside(true);
        // merStatus "3" gets retry and cancel buttons. "-1" gets a single button leading to the
        // collection-service screen. Any other value, null included, gets a single button that
        // refreshes the status from the server.
        if ("3".equals(merStatus)) {
            mCustonDialog.setMessage("进件失败，请重新修改资料!");
            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    if ("3".equals(merStatus))//审核失败,重新修改资料
                        ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class, null, -1);
                }
            });
            mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if ("-1".equals(merStatus)) {//-1没有收款服务功能

            mCustonDialog.setMessage("商户没有收款服务，请申请");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    // Navigates first, then dismisses through the shared field.
                    ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class, null, -1);
                    mCustonDialog.dismiss();
                }
            });

        } else {
            mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
            mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    // Status refresh request; the dialog stays open until the call returns.
                    Map<String, String> mParams = ApiUtil.getParams();
                    mParams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                    OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, mParams, new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            // On a network error the dialog closes without any message.
                            mCustonDialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("getMerStatusApi ：" + "response = " + response);
                            MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                            // When the header reports failure, the error text is shown and the
                            // dialog is left open.
                            if (!model.getHeader().getSucceed()) {
                                Toast.makeText(mContext, model.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            UserData userdata = UserData.getUserDataInSP();
                            // The new status is written into persisted user data, so later status
                            // checks see it.
                            userdata.setMerStatus(model.getBody().getStatus());//商户进件
                            userdata.saveUserInfo();
                            mCustonDialog.dismiss();
                        }
                    });

                }
            });
        }
        // Reached from every branch, each of which has configured mCustonDialog.
        mCustonDialog.show();
    }

    /**
     * @param mContext
     * @param content
     * @Description: 欢乐送提示弹框
     */
    public static void showHappySendDialog(final Context mContext, final String froMoney, String content) {
        // Each call builds a new dialog and overwrites the shared field that its handlers dismiss.
        dialog = new HappyDialog(mContext);
        dialog.setCancelable(true);
        dialog.setContent(content);
        dialog.setClicklistener(new HappyDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                Bundle mBundle = new Bundle();
                // ConnectDeviceActivity receives intent_flag "connect_happy_send" and the frozen
                // amount, both as strings.
                mBundle.putString("intent_flag", "connect_happy_send");
                mBundle.putString("frozen_money",froMoney);
                ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class,
                        mBundle, -1);
                dialog.dismiss();
            }

            @Override
            public void doAgree() {
                Bundle mBundle = new Bundle();
                // Opens the agreement page without dismissing the dialog, so it is still there
                // when the user returns.
                mBundle.putString("url",ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, mBundle, -1);

            }

            @Override
            public void doCancel() {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    public static void showHappyRetuanDialog(final Context mContext, final String froMoney, final String content) {
        // Clearing the field makes the null check below pass, so every call builds a fresh dialog.
        happyRetuanDialog = null;
        if(happyRetuanDialog==null){
            happyRetuanDialog = new HappyRetuanDialog(mContext);
            happyRetuanDialog.setCancelable(true);
            happyRetuanDialog.setContent(content);
            happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    Bundle mBundle = new Bundle();
                    // Same as the happy-send flow but with flag "connect_happy_returns"; the
                    // agreement link comes from a string resource instead of ApiUtil.
                    mBundle.putString("intent_flag", "connect_happy_returns");
                    mBundle.putString("frozen_money",froMoney);
                    ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class,
                            mBundle, -1);
                    happyRetuanDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    happyRetuanDialog.dismiss();

                }

                @Override
                public void doAgree() {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url",mContext.getString(R.string.app_xy_hlf));
                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class, mBundle, -1);
                }
            });
        }
        happyRetuanDialog.show();
    }

    /**
     * One progress dialog shared by every caller. It is built with the Context of the first call
     * and reused until clearProgressDialog drops it, so later contexts and messages are ignored
     * while it exists.
     */
    protected static
    CustomDialog progressDialog;

    public static void showProgressDialog(final Context mContext) {
        if (progressDialog == null) {
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
            // Not cancellable by the user; only dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
        // Skipping show when already visible lets chained requests call this back to back without
        // stacking dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void showProgressDialog(final Context mContext, String s) {
        if (progressDialog == null) {
            // s is only used when the dialog is first created; an existing instance keeps its
            // original text.
            progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, s);
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void clearProgressDialog() {
        // Forgets the instance without dismissing it, so the next show call builds a new dialog
        // with the caller's Context.
        progressDialog = null;
    }

    public static void dismissProgressDialog() {
        // Hides the dialog but keeps the instance for reuse.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 获取超级推激活码
     *
     * @param mContext
     */
    public static void getSuperPushSn(final Context mContext) {
        // First step of the chain. The progress dialog stays up through getSuperBpId, whose
        // callback dismisses it.
        showProgressDialog(mContext, "获取数据中,请稍等");
        Map<String, String> mParams = ApiUtil.getParams();
        mParams.put("userId", UserData.getUserDataInSP().getUserId());
        OkHttpClientManager.postAsyn(ApiUtil.super_jh_code, mParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The header is parsed with Gson first, so a failure shows errMsg before the raw
                // JSON is read for the body.
                JsonHeader mJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                if (!mJsonHeader.getHeader().getSucceed()) {
                    dismissProgressDialog();
                    Toast.makeText(mContext, mJsonHeader.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A missing body or pasmNo throws JSONException, which is only printed and
                    // ends the chain.
                    JSONObject json = new JSONObject(response);
                    JSONObject object = json.getJSONObject("body");
                    String pasmNo = object.getString("pasmNo");
                    // pasmNo is handed on because the bpId lookup needs it, and it is eventually
                    // stored in IntoInfo.
                    getSuperBpId(pasmNo, mContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 根据激活码获取bpId
     *
     * @param pasmNo
     * @param mContext
     */
    private static void getSuperBpId(final String pasmNo, final Context mContext) {
        // The dialog is normally still showing from getSuperPushSn, so this call changes nothing
        // visible.
        showProgressDialog(mContext);
        Map<String, String> mParams = ApiUtil.getParams();
        // bpType "0" and p "1" are sent as fixed values alongside the activation code.
        mParams.put("bpType", "0");
        mParams.put("p", "1");
        mParams.put("pasmNo", pasmNo);
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, mParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    Log.d("simple", " simple: " + response);
                    System.out.println(" simple: " + response);
                    // 解析返回数据，获取 agentNo、parentNode 和 bp_id
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The header is read here with org.json, so a response without it throws
                        // JSONException, which is only printed.
                        JSONObject jsonObjectHandler = jsonObject.getJSONObject("header");
                        boolean succeed = jsonObjectHandler.getBoolean("succeed");
                        if (!succeed) {
                            String errMsg = jsonObjectHandler.getString("errMsg");
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject jsonObjectBody = jsonObject.getJSONObject("body");
                        String agentNo = jsonObjectBody.getString("agentNo");
                        String parentNode = jsonObjectBody.getString("parentNode");
                        JSONObject jsonObjectRes = jsonObjectBody.getJSONObject("res");
                        JSONArray jsonArray = jsonObjectRes.getJSONArray("content");
                        // Only a result with exactly one content item is accepted. Zero or several
                        // items show the get_bpId_error text and stop the chain.
                        if (jsonArray.length() != 1) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.get_bpId_error), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            JSONObject jsonObjectErr = jsonArray.getJSONObject(0);
                            int bpIdErr = jsonObjectErr.getInt("bp_id");
                            // bp_id arrives as an int and is turned into a String for the next
                            // request; for example, 57 becomes "57".
                            String bp_id = "" + bpIdErr;
                            getRequireItem(agentNo, parentNode, bp_id, pasmNo, mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /***
     * 根据 agentNo 和 bpId 获取进件所需资料项
     *
     * @param agentNo
     * @param parentNode
     * @param bp_id
     * @param pasmNo
     * @param mContext
     */
    private static void getRequireItem(final String agentNo, final String parentNode, final String bp_id, final String pasmNo, final Context mContext) {
        showProgressDialog(mContext);
        // Cleared so that a prayer list from an earlier request never reaches the next step-two
        // screen.
        mBundle = null;
        Map<String, String> mParams = ApiUtil.getParams();
        mParams.put("agentNo", agentNo);
        mParams.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, mParams,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            LogUtils.d("response = " + response);
                            // A null response ends the flow here, after the progress dialog has
                            // already been dismissed.
                            if (response == null)
                                return;

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObjectHeader = jsonObject
                                    .getJSONObject("header");
                            JSONObject jsonObjectBody = jsonObject
                                    .getJSONObject("body");
                            boolean succeed = jsonObjectHeader.getBoolean("succeed");

                            if (!succeed) {
                                Toast.makeText(mContext, jsonObjectHeader.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                JSONArray jsonObjectBodyAriList = jsonObjectBody.getJSONArray("ariList");
                                int len = jsonObjectBodyAriList.length();
                                // Any stored ariList is removed before saving, so an empty list in
                                // the response leaves nothing stored.
                                List<PhotoInfo.Body> ariListLocal = SPUtils.getList("ariList");
                                if (ariListLocal != null && ariListLocal.size() > 0) {
                                    SPUtils.removeList(ariListLocal.size(), "ariList");
                                }
                                // getJSONArray throws when the key is missing, so this check in
                                // practice only filters out an empty array.
                                if (jsonObjectBodyAriList != null && jsonObjectBodyAriList.length() != 0) {
                                    Gson gson = new Gson();
                                    TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                                    };
                                    ariList = gson.fromJson(jsonObjectBodyAriList.toString(), typeToken.getType());
                                    SPUtils.saveList("ariList", ariList);
                                }

                                JSONArray jsonObjectBodyPrayerList = jsonObjectBody.getJSONArray("prayerList");
                                // With an empty prayerList, mBundle stays null and the step-two
                                // screen opens without extras.
                                if (jsonObjectBodyPrayerList != null && jsonObjectBodyPrayerList.length() != 0) {
                                    Gson gson = new Gson();
                                    TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                                    };
                                    prayerList = gson.fromJson(jsonObjectBodyPrayerList.toString(), typeToken.getType());
                                    Log.d("prayer", "prayerList1 --> " + prayerList.size());
                                    mBundle = new Bundle();
                                    // Gson builds an ArrayList for a List target, which is why the
                                    // Serializable cast holds.
                                    mBundle.putSerializable("prayerList", (Serializable) prayerList);
                                }
                                //保存商户信息
                                intoInfo = SPUtils.getIntoInfo();
                                // A fresh IntoInfo is used when nothing is stored; otherwise
                                // stored fields not set below are kept.
                                if (intoInfo == null) {
                                    intoInfo = new IntoInfo();
                                }
                                intoInfo.setAgentNo(agentNo);
                                intoInfo.setParentNode(parentNode);
                                intoInfo.setBpId(bp_id);
                                intoInfo.setSnOrPasmNo(1, pasmNo);
                                // Saved before navigation so the step-two screen finds the
                                // merchant info in SPUtils.
                                SPUtils.saveIntoInfo(intoInfo);
                                //跳转第二步
                                ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same steps and storage as getRequireItem. It is reached from getSuperPushSnNew with stored
     * user values and pasmNo "-1".
     */
    private static void getRequireItemNew(final String agentNo, final String parentNode, final String bp_id, final String pasmNo, final Context mContext) {
        showProgressDialog(mContext);
        mBundle = null;
        Map<String, String> mParams = ApiUtil.getParams();
        mParams.put("agentNo", agentNo);
        mParams.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, mParams,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            LogUtils.d("response = " + response);
                            if (response == null)
                                return;

                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObjectHeader = jsonObject
                                    .getJSONObject("header");
                            JSONObject jsonObjectBody = jsonObject
                                    .getJSONObject("body");
                            boolean succeed = jsonObjectHeader.getBoolean("succeed");

                            if (!succeed) {
                                Toast.makeText(mContext, jsonObjectHeader.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                JSONArray jsonObjectBodyAriList = jsonObjectBody.getJSONArray("ariList");
                                int len = jsonObjectBodyAriList.length();
                                List<PhotoInfo.Body> ariListLocal = SPUtils.getList("ariList");
                                if (ariListLocal != null && ariListLocal.size() > 0) {
                                    SPUtils.removeList(ariListLocal.size(), "ariList");
                                }
                                if (jsonObjectBodyAriList != null && jsonObjectBodyAriList.length() != 0) {
                                    Gson gson = new Gson();
                                    TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                                    };
                                    ariList = gson.fromJson(jsonObjectBodyAriList.toString(), typeToken.getType());
                                    SPUtils.saveList("ariList", ariList);
                                }

                                JSONArray jsonObjectBodyPrayerList = jsonObjectBody.getJSONArray("prayerList");
                                if (jsonObjectBodyPrayerList != null && jsonObjectBodyPrayerList.length() != 0) {
                                    Gson gson = new Gson();
                                    TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
                                    };
                                    prayerList = gson.fromJson(jsonObjectBodyPrayerList.toString(), typeToken.getType());
                                    Log.d("prayer", "prayerList1 --> " + prayerList.size());
                                    mBundle = new Bundle();
                                    mBundle.putSerializable("prayerList", (Serializable) prayerList);
                                }
                                //保存商户信息
                                intoInfo = SPUtils.getIntoInfo();
                                if (intoInfo == null) {
                                    intoInfo = new IntoInfo();
                                }
                                intoInfo.setAgentNo(agentNo);
                                intoInfo.setParentNode(parentNode);
                                intoInfo.setBpId(bp_id);
                                intoInfo.setSnOrPasmNo(1, pasmNo);
                                SPUtils.saveIntoInfo(intoInfo);
                                //跳转第二步
                                ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * settleType must not be null, since switching on a null String throws NullPointerException.
     * Type "1" maps settleMethod "0" and "1" to two payout labels and anything else to a generic
     * one. "2" gives manual withdrawal, "3" and "4" share the T1 label, and other types give null.
     */
    public static String payMethod(String settleType, String settleMethod) {

        switch (settleType) {
            case "1"://自定义
                if ("0".equals(settleMethod)) {
                    return "实时出款";
                } else if ("1".equals(settleMethod)) {
                    return "普通出款";
                }
                return "其他出款";
            case "2"://手工
                return "手工提现";
            case "3":
            case "4":
                return "T1结算";
            default:
                return null;
        }
    }

    /**
     * Null or empty input counts as unsettled, the same as "0"; any unlisted code gives the
     * generic "other" label.
     */
    public static String settleStatus(String settleStatus) {
        String settleMethodStr = "";
        if ("1".equals(settleStatus)) {//1：已结算
            settleMethodStr = "已结算";
        } else if ("0".equals(settleStatus) || TextUtils.isEmpty(settleStatus)) {//0：未结算
            settleMethodStr = "未结算";
        } else if ("2".equals(settleStatus)) {//'2：结算中',
            settleMethodStr = "结算中";
        } else if ("3".equals(settleStatus)) {//'3：结算失败'
            settleMethodStr = "结算失败";
        } else {
            settleMethodStr = "其他";
        }
        return settleMethodStr;
    }

    /**
     * Like payMethod, but the "1" case prefixes the payment channel name. Example: settleType "1",
     * payMethod "2", settleMethod "0" gives the channel label for "2" followed by the
     * instant-collection label. settleType must not be null.
     */
    public static String collectionMethod(String settleType, String payMethod, String settleMethod) {
        switch (settleType) {
            case "1"://自定义
                if ("0".equals(settleMethod)) {
                    return collectionPayMethod(payMethod) + "即时收款";
                } else if ("1".equals(settleMethod)) {
                    return collectionPayMethod(payMethod) + "普通收款";
                }
                return collectionPayMethod(payMethod) + "收款";
            case "2"://手工
                return "手工提现";
            case "3":
            case "4":
                return "T1结算";
            default:
                return null;
        }
    }

    /**
     * Same result as the "1" case of the three-argument overload, without the settleType switch.
     */
    public static String collectionMethod(String payMethod, String settleMethod) {
        if ("0".equals(settleMethod)) {
            return collectionPayMethod(payMethod) + "即时收款";
        } else if ("1".equals(settleMethod)) {
            return collectionPayMethod(payMethod) + "普通收款";
        }
        return collectionPayMethod(payMethod) + "收款";
    }

    /**
     * Unknown or null codes yield an empty prefix, so callers still get the collection label on
     * its own.
     */
    private static String collectionPayMethod(String paymethod) {
        String payMethodStr = "";
        if ("1".equals(paymethod)) {//刷卡
            payMethodStr = "刷卡";
        } else if ("2".equals(paymethod)) {//支付宝
            payMethodStr = "支付宝";
        } else if ("3".equals(paymethod)) {//微信
            payMethodStr = "微信";
        } else if ("4".equals(paymethod)) {//快捷
            payMethodStr = "快捷";
        }
        return payMethodStr;
    }

    /**
     * Comparison is exact and case-sensitive, so "success" falls through to the "other" label, as
     * does null.
     */
    public static String collectionStatus(String status) {
        String collectionStatusStr = "";
        if ("SUCCESS".equals(status)) {//交易成功
            collectionStatusStr = "交易成功";
        } else if ("FAILED".equals(status)) {//交易失败
            collectionStatusStr = "交易失败";
        } else if ("INIT".equals(status)) {//初始化
            collectionStatusStr = "初始化";
        } else if ("REVERSED".equals(status)) {// 已冲正

            collectionStatusStr = "已冲正";
        } else if ("REVOKED".equals(status)) {//已撤销
            collectionStatusStr = "已撤销";
        } else if ("SETTLE".equals(status)) {//已结算
            collectionStatusStr = "已结算";
        } else if ("OVERLIMIT".equals(status)) {//超额
            collectionStatusStr = "超额";
        } else if ("REFUND".equals(status)) {//已退款
            collectionStatusStr = "已退款";
        } else if ("COMPLETE".equals(status)) {//已完成
            collectionStatusStr = "已完成";
        } else if ("CLOSED".equals(status)) {//关闭
            collectionStatusStr = "关闭";
        } else {
            collectionStatusStr = "其他";
        }
        return collectionStatusStr;
    }


    /**
     * 检查sd卡是否插入，
     *
     * @return
     */
    public static boolean sdCardIsExit() {
        // True only for the mounted state; read-only mounts and missing media both return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取根目录
     *
     * @return
     */
    public static String getSDCardPath() {
        if (sdCardIsExit()) {
            // The returned root always ends with a slash, which getFileDir relies on when joining
            // a relative path; it is null when storage is not mounted.
            return Environment.getExternalStorageDirectory().toString() + "/";
        }
        return null;
    }


    /**
     * @param dirPath 目录路径
     * @return 返回 创建的目录路径
     */
    public static String creatDir2SDCard(String dirPath) {

        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned whether or not the
            // directory could be made.
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * True for null, empty or whitespace-only strings as judged by Character.isWhitespace; " a "
     * returns false.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param absFilePth 带文件名的绝对路径
     * @return 返回 创建的文件的绝对路径
     * @throws IOException
     */
    public static String creatFile2SDCard(String absFilePth) throws IOException {

        // Example: with a mounted root R and input "logs/a.txt", the directory R + "logs/" is
        // created, then the file R + "logs/a.txt" is created and returned.
        String absDirPath = creatDir2SDCard(getFileDir(absFilePth));
        String absFullPath = absDirPath + getFileName(absFilePth);

        File file = new File(absFullPath);
        if (!file.exists()) {
            // An existing file is kept as is, not truncated.
            file.createNewFile();
        }
        return absFullPath;
    }

    /**
     * @param filePath
     * @return
     */
    private static String getFileDir(final String filePath) {

        // Paths already under the storage root keep their directory, and any other path is taken
        // as relative to the root. The file name is removed with replace, which drops every
        // occurrence of it in the path.
        if (filePath.startsWith(getSDCardPath())) {
            return filePath.replace(getFileName(filePath), "");
        } else {
            return getSDCardPath() + filePath.replace(getFileName(filePath), "");
        }
    }

    /**
     * @param filePath
     * @return
     */
    private static String getFileName(final String filePath) {

        String fileName = "";
        // The name is what follows the last slash. A path without a slash, or a last segment
        // without a dot, yields "", so the whole input is then treated as a directory; "a/b.txt"
        // gives "b.txt", while "a/b" gives "".
        int i = filePath.lastIndexOf("/");
        if (i != -1) {
            fileName = filePath.substring(i + 1);
        }
        if (fileName.contains(".")) {
            return fileName;
        }
        return "";
    }

    /**
     * 设置 日期格式
     *
     * @param time
     * @return
     */
    public static String getFormatTime(String time) {
        //设定日期格式
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

//前天
        Calendar mCalendar1 = Calendar.getInstance();
        // One Calendar is moved back two days, then forward one, giving the day-before-yesterday
        // and yesterday strings in yyyy-MM-dd form.
        mCalendar1.add(Calendar.DAY_OF_YEAR, -2);
        String dateStr1 = mSimpleDateFormat.format(mCalendar1.getTime());

//昨天
        mCalendar1.add(Calendar.DAY_OF_YEAR, 1);
        String dateStr2 = mSimpleDateFormat.format(mCalendar1.getTime());


//今天
        Calendar calendar = Calendar.getInstance();
        String today = mSimpleDateFormat.format(calendar.getTime());
        //本年
        String yearStr = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String formatTime = "";
        // Only strings longer than 16 characters are formatted, using a yyyy-MM-dd HH:mm layout at
        // the start; shorter input returns "".
        if (time != null && time.length() > 16) {

            // Default for dates outside the current year: the date plus hours and minutes, the
            // first 16 characters.
            formatTime = time.substring(0, 16);
            String time1 = time.substring(0, 10);
            String time2 = time.substring(0, 4);
            // Recent days show a word plus HH:mm: a time from yesterday at 08:30 becomes the
            // yesterday word, two spaces, then "08:30". Other dates this year keep the first 11
            // characters, the date with its trailing space.
            if (today.equals(time1)) {
                formatTime = "今天" + "  " + time.substring(11, 16);
            } else if (dateStr2.equals(time1)) {
                formatTime = "昨天" + "  " + time.substring(11, 16);
            } else if (dateStr1.equals(time1)) {
                formatTime = "前天" + "  " + time.substring(11, 16);
            } else if (yearStr.equals(time2)) {
                formatTime = time.substring(0, 11);
            }

        }
        return formatTime;
    }

    /**
     * temp is expected to end with "&". That last character is dropped before the MD5 signature,
     * and the signature is appended as "sign=...". An empty temp makes substring throw.
     */
    public static String setReqParam(String temp, Map<String, String> mData) {
        String result = "";
        // 需要加密的内容过长，需要做分割处理
        String sign = Md5.encode(temp.substring(0, temp.length() - 1));//去掉末尾的&后再签名
        temp = temp + "sign=" + sign;
        List<String> dataArrayList = new ArrayList<String>();
        // 分割加密
        int allDataSize = temp.length();
        // The chunk count is the ceiling of length over 117, cut by characters. Example: 250
        // characters give 2 full chunks and a remainder of 16, so 3 chunks covering 0-117, 117-234
        // and 234-250.
        int forSize = allDataSize / 117;
        LogUtils.d("forSize=" + forSize);
        int allDataSize1 = allDataSize % 117;
        LogUtils.d("allDataSize % 117=" + allDataSize1);
        if (allDataSize1 > 0) {
            forSize = allDataSize / 117 + 1;
        }
        LogUtils.d("forSize2=" + forSize);
        String[] resultStr = new String[forSize];
        String[] strs = new String[forSize];
        String temp1 = "";
        for (int i = 0; i < forSize; i++) {
            if (i == forSize - 1) {
                temp1 = temp.substring(i * 117, allDataSize);
            } else {
                temp1 = temp.substring(i * 117, (i + 1) * 117);
            }
            strs[i] = temp1;
            try {
                // Each chunk is RSA-encrypted and Base64-encoded on its own; an exception in a
                // chunk is only printed.
                resultStr[i] = Base64.encode(EncRSA.EncPass(temp1));


            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The first chunk is the bare value, and each later one is joined with "&data=", so
            // the result reads as one data value followed by further data parameters.
            if (i == 0) {
                result = resultStr[0];
            } else {
                result = result + "&data=" + resultStr[i];
            }
            dataArrayList.add(resultStr[i]);
        }
        LogUtils.d("tempResult=" + result);
        return result;
    }

    public static boolean isHavePwdKey(String curDevice) {
        // Exact, case-sensitive match against a fixed list of device codes; a code with any suffix
        // returns false.
        return ("TY".equals(curDevice) || "ME30".equals(curDevice) || "M368".equals(curDevice) ||
                "P84".equals(curDevice) || "G30".equals(curDevice) || "AF60".equals(curDevice) ||
                "K205".equals(curDevice) || "M7".equals(curDevice) || "WM31".equals(curDevice) || "M35".equals(curDevice)
                || "ME32".equals(curDevice));
    }

    public static boolean isKuaiQianOem(String olemName) {
        // Matches only the two fixed display names, exactly.
        return "安收宝".equals(olemName) ||
                "微米通".equals(olemName);
    }

    public static boolean isHaveOnlineCustomer(Context mContext) {
        // This flag and the four below it are all true except when the app runs under one specific
        // package name.
        return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb");
    }

    public static boolean isHaveGLJ(Context mContext) {
        return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb");
    }

    public static boolean isHaveCJJF(Context mContext) {
        return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb");
    }

    public static boolean isHaveBuyGLJ(Context mContext) {
        return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb");
    }

    public static boolean isHaveGLJSign(Context mContext) {
        return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb");

    }

    /**
     * ASCII码排序加签
     *
     * @param mMap
     * @param sign 签名密钥
     * @return
     */
    public static String sortASCIISign(Map<String, String> mMap, String sign) {
        StringBuffer sb = new StringBuffer();
        // TreeMap orders keys by String natural order, which is ASCII order for ASCII keys;
        // entries with null or empty values are dropped.
        Map<String, String> reMap = new TreeMap();
        Iterator<String> i = mMap.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            if (!TextUtils.isEmpty(mMap.get(key))) {
                reMap.put(key, mMap.get(key));
            }
        }
        Iterator<String> iterator = reMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Example: {b=2, a=1, c=""} builds "a=1&b=2&"; then "key=" plus the signing secret is
            // appended, and the MD5 is taken.
            sb.append(key + "=");
            sb.append(reMap.get(key));
            sb.append("&");
        }
        // 记录日志时不包含签名密钥
        LogUtils.d("验签前的数据：" + sb.toString());
        sb.append("key=");
        sb.append(sign);
        // The hex digest is uppercased, so any comparison against it must use uppercase too.
        String signValue = Md5.encode(sb.toString()).toUpperCase();
        LogUtils.d("MD5后的数据：" + signValue);
        return signValue;
    }

    public static void showBindCreditCardDialog(final Context mContext) {
    }

}
