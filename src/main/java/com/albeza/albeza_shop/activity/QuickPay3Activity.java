/*
 * Shows the result of a quick payment and lets the user re-query it. The status, amount and
 * explanation come from the launch bundle, and initStatus draws one of three states: success,
 * processing or failure. The success state also sizes and requests an advert image; a tap on a
 * "pic" advert posts its link and opens the returned page in WebViewActivity. The refresh button
 * posts the bundle's orderId and feeds the server result code back into initStatus. The fields
 * amount, explain and advert_link are shared between these callbacks and initStatus.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 快捷支付跳转结果查询
* */

public class QuickPay3Activity extends BaseActivity implements View.OnClickListener{

    TitleBar titleBar;
    ImageView iv_payStatus;
    TextView tv_payStatus,tv_statusExplain;
    LinearLayout ll_amount;
    LeftRightText lrt_amount;
    Button btn_refresh;
    /**
     * Set first from the bundle, then replaced by the query result before initStatus("SUCCESS")
     * reads it.
     */
    private String amount;
    /**
     * Failure text shown by initStatus; it is replaced by resMsg when the query returns result
     * code 2.
     */
    private String explain;
    private String status;
    ImageView ivew_adv;
	/**
	 * Set only when the advert response has type "pic"; while it is null or empty, a tap on the
	 * advert does nothing.
	 */
	private String advert_link;
    private static final String TAG = "QuickPay3Activity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_3;
    }

    @Override
    protected void initView() {
        titleBar=getViewById(R.id.titleBar);
        iv_payStatus=getViewById(R.id.iv_pay_status);
        tv_payStatus=getViewById(R.id.tv_status);
        tv_statusExplain=getViewById(R.id.tv_status_explain);
        ll_amount=getViewById(R.id.ll_amount);
        lrt_amount=getViewById(R.id.lrt_amount);
        btn_refresh=getViewById(R.id.btn_refresh);
        ivew_adv = getViewById(R.id.ivew_adv);
        // Without a bundle no state is drawn and the layout keeps its default views.
        if(null!=bundle){
            status=bundle.getString("quick_status");
            amount=bundle.getString("quick_amount");
            explain=bundle.getString("quick_explain");
            initStatus(status);
        }
    }

    /**
     * Lets the advert span the width and caps its height at 40% of the screen width, so a 1080 px
     * wide screen gives a 432 px maximum height.
     */
    private void setADVview() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = ivew_adv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivew_adv.setLayoutParams(params);
        ivew_adv.setMaxWidth(screenWidth);
        ivew_adv.setMaxHeight((int)(screenWidth*0.4));
    }


    /**
     * Any value other than "SUCCESS" or "LOADING", null included, falls into the failure branch.
     */
    private void initStatus(String status1) {
        if("SUCCESS" .equals(status1)){
            tv_payStatus.setText("收款成功");
            iv_payStatus.setImageResource(R.drawable.img_succeed);
            ll_amount.setVisibility(View.VISIBLE);
            // The amount is appended as is, so a null amount shows the text null before the unit.
            lrt_amount.setRightText(amount+"元");
            tv_statusExplain.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
            setADVview();//设置广告的样式
            // The advert is requested each time the success state is drawn, including when a
            // refresh reaches it later.
            getAdertData();
        }else if("LOADING" .equals(status1)){
            tv_payStatus.setText("交易处理中...");
            iv_payStatus.setImageResource(R.drawable.trading_img);
            tv_statusExplain.setText("交易正在处理，请稍等片刻后查看交易记录");
            ll_amount.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.VISIBLE);
        }else{
            tv_payStatus.setText("收款失败");
            iv_payStatus.setImageResource(R.drawable.ic_trade_fail);
            tv_statusExplain.setText(explain);
            btn_refresh.setVisibility(View.GONE);
            ll_amount.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
        }

    }


    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                QuickPay3Activity.this.finish();
            }
        });
        btn_refresh.setOnClickListener(this);
        ivew_adv.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so this must come after it; the advert
        // stays inert until a "pic" response enables it.
        ivew_adv.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_refresh://点击刷新
                queryQuickPayUrl();
                break;
            case R.id.ivew_adv://跳转广告
                getAdvertBannerData(advert_link);
                break;
            default:break;
        }
    }

    /**
     *订单查询
     */
    private void queryQuickPayUrl() {
        // The dialog is dismissed in both callbacks, on error and on response.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The query needs the orderId that QuickPayPwdActivity put in the bundle.
        params.put("orderNo",bundle.getString("orderId"));
        OkHttpClientManager.postAsyn(ApiUtil.query_quick_pay_url,params,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The response is parsed twice: Gson reads the shared header flag, then
                    // JSONObject reads the body fields.
                    JsonHeader jsonHeader= new Gson().fromJson(response,JsonHeader.class);
                    boolean isSucceed= jsonHeader.getHeader().getSucceed();
                    if(!isSucceed){
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }else{
                        JSONObject object= new JSONObject(response);
                        JSONObject body= object.getJSONObject("body");
                        // Code 0 gives success with the amount, 2 gives failure with resMsg and 3
                        // keeps the processing state; any other code leaves the screen unchanged.
                        String resultCode= body.getString("resultCode");
                        if("0".equals(resultCode)){
                            amount= body.getString("amount");
                            initStatus("SUCCESS");
                        }else if("2".equals(resultCode)){
                            explain= body.getString("resMsg");
                            // Any string other than "SUCCESS" and "LOADING" selects the failure
                            // branch in initStatus.
                            initStatus("失败");
                        }else if("3".equals(resultCode)){
                            initStatus("LOADING");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

	/**
	 * 获取并显示广告
	 */
	private void getAdertData() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The query part after the first "?" is merged into params, and the part before it becomes
		// the URL that is posted to.
		String apiUrl = Util.changeADVURL(6);
		int i = apiUrl.indexOf("?");
		params.putAll(Util.spliteURL(apiUrl.substring((i + 1))));
		String Url = apiUrl.substring(0, i);
		OkHttpClientManager.postAsyn(Url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				// A network error hides the advert instead of showing a message.
				ivew_adv.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("TAG", "response = " + response);
				if (response != null && !TextUtils.isEmpty(response)) {
					try {
						Gson gson = new Gson();
						ADVInfo info = gson.fromJson(response, ADVInfo.class);
						if (!info.isStatus()) {
							ivew_adv.setVisibility(View.GONE);
						} else {
							// Only the "pic" type is shown; the link is stored and the view is
							// made clickable before the image is checked.
							if (TextUtils.equals(info.getData().getType(),
									"pic")) {
								ivew_adv.setClickable(true);
								advert_link = info.getData().getLink();
                                if (info.getData().getImg() == null || TextUtils.isEmpty(info.getData().getImg())) {
                                    // With no image URL the link and click stay set, but the
                                    // view's visibility is left unchanged.
                                    return;
                                }
								ivew_adv.setVisibility(View.VISIBLE);
								Picasso.with(mContext).load(info.getData().getImg()).priority(Picasso.Priority.HIGH)
                                        .into(ivew_adv);
							} else {
								ivew_adv.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						// 数据解析错误，忽略
					}
				}
			}
		});
	}


	/**
	 * 获取广告链接详情
	 */
	private void getAdvertBannerData(String Banner_link) {
		// Nothing is sent while no "pic" advert link has been received.
		if (TextUtils.isEmpty(Banner_link)) {
			return;
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The link may have no query part; then the whole link is posted to and only the base
		// params and merchantNo are sent.
		int i = Banner_link.indexOf("?");
		if (i >= 0) {
			params.putAll(Util.spliteURL(Banner_link.substring((i + 1))));
		}
		String Url = i < 0 ? Banner_link : Banner_link.substring(0, i);
		showProgressDialog();
		OkHttpClientManager.postAsyn(Url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				showToast(getString(R.string.network_err));
				dismissProgressDialog();
				LogUtils.d(TAG, "===getActivityVipList:Exception e "
						+ e.toString());
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d(TAG, "===getActivityVipList:" + response);
				if (response == null || TextUtils.isEmpty(response)) {
					showToast(getString(R.string.msg_advert_loaderror));
				} else {
					try {
						JSONObject object = new JSONObject(response);
						// The web page opens only when status is true and data is a non-empty
						// string; any other reply ends silently.
						if (object.has("status")) {
							if (object.getBoolean("status")) { // 返回成功
								if (object.has("data")) {
									if (!StringUtils.isEmptySelf(object
											.getString("data"))) {
											Bundle bundle = new Bundle();
											bundle.putString("url",
													object.getString("data"));
											bundle.putString("title",mContext.getString(R.string.quick_pay_result));
											ScreenSwitch.switchActivity(
													mContext,
													WebViewActivity.class,
													bundle, 0);
										// Returning here skips nothing after it, since the try
										// block has no further steps.
										return;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, Url);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press is consumed, so this screen closes only through the title bar's right
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
