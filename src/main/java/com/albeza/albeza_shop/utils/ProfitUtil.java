/*
 * Keeps a process-wide cache of merchant profit records and balance, plus several user-centre
 * switch flags, all filled from asynchronous server calls. After each successful response the code
 * updates the static state first and then sends local broadcasts. Screens therefore react to the
 * broadcasts instead of reading the fields directly. Failed requests and unparsable responses
 * leave the previous values in place. clear() and change() adjust the cached balance locally
 * between fetches.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ProfitUtil {
	/**
	 * Shared mutable cache filled by profitListApi. Readers should react to the
	 * "com.cn.albeza.profit" broadcast and not assume it is loaded.
	 */
	public static ArrayList<ProfitInfo> datas = new ArrayList<>();
	/**
	 * Held as a decimal string. It starts at "0.00" and is reset to that by clear().
	 */
	public static String balance = "0.00";

    /**
     * Menu and red-dot flags from the user-centre response. "0" is the default until the first
     * successful reply.
     */
    private static String xhlfMenuStatus = "0";

    private static String xhlfLightStatus = "0";

    private static String riskControl = "0";//风险管控开关 [1:开 0:关]

    private static String answerControl = "0";//疑义订单审核开关 (0：关， 1：开)

	/**
	 * Posts the logged-in merchant number to the profit endpoint. On a successful header it
	 * replaces the cached list and balance, then broadcasts "com.cn.albeza.profit".
	 */
	public static void profitListApi(final Context mContext) {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

		OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, params,
				new OkHttpClientManager.ResultCallback<String>() {

					// Errors are ignored, so the cache keeps its last contents and no broadcast is
					// sent.
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtils.d("TAG", "profitListApi : response = "
								+ response);
						try {
							Gson gson = new Gson();
							JsonHeader json = gson.fromJson(response, JsonHeader.class);
							if (json.getHeader().getSucceed()) {
								JSONObject object = new JSONObject(response);
								JSONObject body = object.getJSONObject("body");
								ArrayList<ProfitInfo> datas = gson.fromJson(body.getJSONArray("MerchantProfit").toString(), new TypeToken<ArrayList<ProfitInfo>>() {}.getType());
								// Clears and refills the existing list instead of assigning a new
								// one, so any code holding a reference to ProfitUtil.datas sees
								// the new records.
								ProfitUtil.datas.clear();
								ProfitUtil.datas.addAll(datas);
								ProfitUtil.balance = body.getString("balance");
								// Sent only after both the list and the balance are updated, so
								// receivers read a consistent pair.
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.profit"));// 发送收益更新广播
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

    //获取个人中心菜单状态
    public static void reqUserCenter(final Context mContext, int type) {
        // Fetches the user-centre switches for the merchant, stores them in the static fields and
        // announces them through two local broadcasts.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.user_userCenter, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqBalance : onResponse = " + response);
                        try {
                            JsonHeader json = new Gson().fromJson(response, JsonHeader.class);
                            if (json.getHeader().getSucceed()) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    JSONObject body = object.getJSONObject("body");
                                    xhlfMenuStatus = body.getString("xhlfMenuStatus");
                                    xhlfLightStatus = body.getString("xhlfLightStatus");
                                    riskControl = body.getString("riskControl");
                                    // answerControl is optional in the response. When it is
                                    // absent, the previous value, starting at "0", is kept and
                                    // still broadcast.
                                    if (body.has("answerControl")) {
                                        answerControl = body.getString("answerControl");
                                    }

                                    //放置显示小红点状态数据的广播
                                    Intent intent = new Intent("isme_show_user_clickmenu");
                                    // Only the exact string "0" means no red dot. Any other value,
                                    // including an empty one, sends "red".
                                    if ("0".equals(xhlfLightStatus)) {
                                        intent.putExtra("tag", "no_red");
                                    } else {
                                        intent.putExtra("tag", "red");
                                    }
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    try {
                                        //放置显示或隐藏个人中心disclickmenu的广播
                                        Intent intent2 = new Intent("is_show_user_clickmenu");
                                        // Carries the menu flag, the red-dot flag (under "text")
                                        // and both control switches, so a receiver gets all four
                                        // values in one intent.
                                        intent2.putExtra("tag", xhlfMenuStatus);
                                        intent2.putExtra("text", xhlfLightStatus);
                                        intent2.putExtra("riskControl", riskControl);
                                        intent2.putExtra("answerControl", answerControl);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, ApiUtil.user_userCenter);
    }

	/**
	 * Resets the cache to its initial state without notifying listeners.
	 */
	public static void clear() {
		datas.clear();
		balance = "0.00";
	}
	
	/**
	 * Subtracts an amount from the cached balance. For example, balance "10.00" and rise "2.5"
	 * give 7.5, which is then formatted by MathUtil.twoNumber. A non-numeric string throws
	 * NumberFormatException from Double.valueOf.
	 */
	public static void change(String rise) {
		double profit = Double.valueOf(balance);
		profit -= Double.valueOf(rise);
		balance = MathUtil.twoNumber(profit);
	}
}
