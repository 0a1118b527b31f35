/*
 * Shows the result screen after a payment collection. initView reads the status code, amount,
 * result text, order number and consume type from the launch bundle, and setInitView then sets the
 * icon, title, labels and first button for one of four states. On success it loads an H5 page into
 * the WebView, and on success or failure it fetches an advert image whose link is resolved by a
 * second request when tapped. In the exception state the first button becomes a refresh that
 * re-queries the order; the answer updates payTag and redraws the screen through setInitView. The
 * scroll view ignores touch until an advert image is shown.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.GpayQueryOrderInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShowPlannedSpeedInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Registers itself as the click listener for the two buttons and the advert image; the handler
 * chooses its action from the current payTag.
 */
public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PaymentDetailsActivity";
    // 收款接口的Key值
    public static final String PAY_KEY = "key_pay";

    public static final String PAYAMOUNT_KEY = "key_payAmount";
    public static final String PAYRESULT_KEY = "key_payResult";

    /**
     * Status codes accepted under PAY_KEY. Any value other than 1, 2 or 3 (including 4, or 0 when
     * no bundle arrives) falls into the "no result yet" branch of setInitView.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILURE = 2;
    public static final int PAY_EXPETION = 3;
    public static final int PAY_NOT_RESULT = 4;
    // 收款标识
    private int payTag = 0;
    /**
     * Shown in the amount label. Replaced by the amount from a successful re-query when that
     * amount is non-empty.
     */
    private String mPayAmount = "0.00";
    private String mPayresult = "";
    /**
     * Set only by setAdvertData; while it is null a tap on the advert does nothing, because
     * getAdvertBannerData returns on an empty link.
     */
    private String advert_link;
    /**
     * Advert title, forwarded as the page title when the advert link opens in WebViewBVActivity.
     */
    private String title;


    private TitleBar titleBar;
    private ImageView iv_pay_icon;
    private TextView tv_playtip;
    private TextView tv_transaction_amount;
    private TextView tv_transaction_detail;
    private LinearLayout ll_transaction;
    private LinearLayout ll_playdetail;
    private TextView tv_playexpetion;
    private Button btn_check_record;
    private Button btn_return_home;
    private ImageView iv_make_advert;
    private RelativeLayout contaner_make_old;
    private ScrollView sv_make_container;

    /**
     * Sent with consumeType in reqQueryOrder; not used by any other path here.
     */
    private String orderNo;// 交易单号
    private String consumeType; //交易类型
	private WebView webView; //h5展示页面

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_details;
    }

    @Override
    protected void initView() {
        // With no bundle, payTag stays 0 and the amount stays "0.00", so setInitView draws the "no
        // result" state.
        if (null != bundle) {
            // A missing status key defaults to 3, so the screen opens in the exception state with
            // a refresh button.
            payTag = bundle.getInt(PAY_KEY, 3);
            mPayAmount = bundle.getString(PAYAMOUNT_KEY, "0.00");
            mPayresult = bundle.getString(PAYRESULT_KEY, "");
            orderNo = bundle.getString("orderNo");
            consumeType = bundle.getString("consumeType");
            LogUtils.d(TAG, "======consumeType:" + consumeType);
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_pay_icon = (ImageView) getViewById(R.id.iv_pay_icon);
        tv_playtip = (TextView) getViewById(R.id.tv_playtip);
        tv_transaction_amount = (TextView) getViewById(R.id.tv_transaction_amount);
        tv_transaction_detail = (TextView) getViewById(R.id.tv_transaction_detail);
        ll_transaction = (LinearLayout) getViewById(R.id.ll_transaction);
        ll_playdetail = (LinearLayout) getViewById(R.id.ll_playdetail);
        tv_playexpetion = (TextView) getViewById(R.id.tv_playexpetion);
        btn_check_record = (Button) getViewById(R.id.btn_check_record);
        btn_return_home = (Button) getViewById(R.id.btn_return_home);
        iv_make_advert = (ImageView) getViewById(R.id.iv_make_advert);
        contaner_make_old = (RelativeLayout) getViewById(R.id.contaner_make_old);
        sv_make_container = (ScrollView) getViewById(R.id.sv_make_container);
        webView=(WebView) getViewById(R.id.webView_details);
		// Returning true consumes every touch, which keeps the scroll view from scrolling.
		// setAdvertData swaps in a listener that returns false once an advert is shown.
		sv_make_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tv_transaction_amount.setText(mPayAmount);
		tv_transaction_detail.setText(mPayresult);
        // Runs after the bundle values are copied into fields, because each branch reads
        // mPayAmount and payTag indirectly.
        setInitView(payTag);
    }

    /**
     * 根据收款状态刷新界面
     */
    private void setInitView(int paystate) {
        //==========显示界面部分
        if (paystate == PAY_SUCCESS) {
            // Success state: green icon and text, amount row visible, and it is the only branch
            // that requests the H5 plan page.
            iv_pay_icon.setImageResource(R.drawable.playsuccess);
            tv_playtip.setTextColor(getResColor(R.color.green_text_color));
            tv_transaction_detail.setTextColor(getResColor(R.color.green_text_color));
            tv_transaction_detail.setVisibility(View.INVISIBLE);
            tv_playexpetion.setVisibility(View.INVISIBLE);
            titleBar.setTitleText("收款成功");
            ll_transaction.setVisibility(View.VISIBLE);
            tv_transaction_amount.setText(mPayAmount);
            tv_playtip.setText("收款成功");

            // Runs every time the success state is drawn, including when a refresh resolves to
            // SUCCESS, so the page may be requested more than once.
            getShowPlannedSpeedUrl();
        } else if (paystate == PAY_FAILURE) {
            iv_pay_icon.setImageResource(R.drawable.playfail);
            tv_playtip.setTextColor(getResColor(R.color.color_D0021B));
            tv_transaction_detail.setTextColor(getResColor(R.color.color_D0021B));
            tv_transaction_detail.setVisibility(View.INVISIBLE);
            tv_playexpetion.setVisibility(View.INVISIBLE);
            titleBar.setTitleText("收款失败");
            ll_transaction.setVisibility(View.INVISIBLE);
            tv_transaction_amount.setText(mPayAmount);
            tv_playtip.setText("收款失败");
        } else if (paystate == PAY_EXPETION) {
            // Exception state: the amount text and the detail label's visibility are left as they
            // were, so the result text from the bundle stays as it was.
            iv_pay_icon.setImageResource(R.drawable.playexception);
            tv_playtip.setTextColor(getResColor(R.color.color_D0021B));
            tv_transaction_detail.setTextColor(getResColor(R.color.color_323232));
            ll_transaction.setVisibility(View.INVISIBLE);
            ll_transaction.setVisibility(View.INVISIBLE);
            tv_playexpetion.setVisibility(View.INVISIBLE);
            titleBar.setTitleText("收款异常");
            tv_playtip.setText("收款异常");
        } else {
            // Also reached for payTag 0 or any unknown code. It shows the "not yet obtained"
            // message and the extra exception hint.
            iv_pay_icon.setImageResource(R.drawable.pay_result);
            tv_playtip.setTextColor(getResColor(R.color.red_text_color));
            tv_transaction_detail.setVisibility(View.INVISIBLE);
            ll_transaction.setVisibility(View.INVISIBLE);
            titleBar.setTitleText("收款处理");

            tv_playtip.setTextColor(getResColor(R.color.color_323232));
            tv_transaction_amount.setText(mPayAmount);
            tv_playtip.setText("暂未获取到收款结果");
            tv_playexpetion.setVisibility(View.VISIBLE);
            btn_check_record.setText("查看收款记录");
        }
        // Chosen after the branch above, so this label wins: only the exception state shows
        // "Refresh", and every other state shows "View collection records".
        if (paystate == PAY_EXPETION) {
            btn_check_record.setText("刷新");
        } else {
            btn_check_record.setText("查看收款记录");
        }

        // getAdertData checks payTag rather than this argument, so callers must set payTag before
        // calling setInitView. Both initView and reqQueryOrder do this.
        if (paystate == PAY_FAILURE || paystate == PAY_SUCCESS) {
            getAdertData();
        }
    }

    @Override
    protected void eventOnClick() {
        // The WebView client is installed here; the WebView is made visible and loaded only after
        // getShowPlannedSpeedUrl succeeds.
        btn_check_record.setOnClickListener(this);
        btn_return_home.setOnClickListener(this);
        iv_make_advert.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新的窗口
        settings.setDatabaseEnabled(true);//设置开启数据库形式
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!TextUtils.isEmpty(url)){
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					goActivity(WebViewBVActivity.class, bundle);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shows a dialog for each page start; onPageFinished dismisses it.
				showProgressDialog(mContext.getResources().getString(R.string.network_loading));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgressDialog();
			}

		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_record:
                // Uses the current payTag, so once a refresh resolves to success or failure, the
                // same button opens the record list instead.
                if (payTag == PAY_EXPETION) {
                    reqQueryOrder(orderNo, consumeType);
                } else {
                    goActivity(RecordActivity.class);
                    // Closes this screen so it does not remain behind the record list.
                    finish();
                }
                break;
            case R.id.btn_return_home:
                finish();
                break;
            case R.id.iv_make_advert:
                getAdvertBannerData(advert_link);
                break;
            default:
                break;
        }
    }


   // 按订单号重新查询收款结果
    private void reqQueryOrder(final String orderNo, String consumeType) {
        // Both callbacks dismiss this dialog before doing anything else.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        params.put("consumeType", consumeType);

        OkHttpClientManager.postAsyn(ApiUtil.gpay_queryOrder, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络异常，请稍后重试..");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                // An empty reply moves to state 4. Example: refresh from state 3, empty reply,
                // payTag becomes 4, and the button now opens RecordActivity, so no further refresh
                // is offered.
                if (response == null || TextUtils.isEmpty(response)) {
                    payTag = PAY_NOT_RESULT;
                    setInitView(PAY_NOT_RESULT);
                    return;
                }
                try {
                    GpayQueryOrderInfo response1 = GsonUtil.GsonToBean(response,GpayQueryOrderInfo.class);
                    // The amount is copied before the redraw so the success or failure branch
                    // displays the queried value. A null header or body throws here and lands in
                    // the catch.
                    if (response1.getHeader().getSucceed()) {
                        String amount = response1.getBody().getAmount();
                        if (!TextUtils.isEmpty(amount)) {
                            mPayAmount = amount;
                        }
                        String trade_status = response1.getBody().getTrade_status();
                        // "SUCCESS" maps to 1 and "FAILED" maps to 2. Any other status, including
                        // null, keeps state 3, so the refresh button remains.
                        if (TextUtils.equals(trade_status, "SUCCESS")) {
                            payTag = PAY_SUCCESS;
                            setInitView(PAY_SUCCESS);
                        } else if (TextUtils.equals(trade_status, "FAILED")) {
                            payTag = PAY_FAILURE;
                            setInitView(PAY_FAILURE);
                        } else {
                            payTag = PAY_EXPETION;
                            setInitView(PAY_EXPETION);
                        }
                    } else {
                        payTag = PAY_NOT_RESULT;
                        setInitView(PAY_NOT_RESULT);
                    }
                } catch (Exception e) {
                    // A parse failure or missing field is shown as "no result" instead of crashing
                    // the callback.
                    e.printStackTrace();
                    payTag = PAY_NOT_RESULT;
                    setInitView(PAY_NOT_RESULT);
                }
            }
        });
    }
    /**
     * 得到广告
     */
    private void getAdertData() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String url = "";
        // Success and failure request different advert URLs; for any other state nothing is
        // requested.
        if (payTag == PAY_SUCCESS) {
            url = Util.changeOtherADVURL(3);
        } else if (payTag == PAY_FAILURE) {
            url = Util.changeOtherADVURL(4);
        } else {
            return;
        }
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getAdertData:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getAdertData:" + response);
                // Advert failures are silent; the advert image stays hidden and the scroll view
                // stays locked.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    AdvertLoginOrRegRsBean advertLoginRsBean = GsonUtil.GsonToBean(response,
                            AdvertLoginOrRegRsBean.class);
                    if (null == advertLoginRsBean || !advertLoginRsBean.isStatus())
                        return;
                    setAdvertData(advertLoginRsBean.getData());
                } catch (Exception e) {
                }
            }
        }, url);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean dataBean) {
        // An advert needs an image URL. Without one nothing is shown and advert_link stays unset.
        if (dataBean == null || TextUtils.isEmpty(dataBean.getImg())) {
            return;
        }
        iv_make_advert.setVisibility(View.VISIBLE);
        // Lets the scroll view handle touches normally now that the advert may extend the content.
        sv_make_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Stored for the tap handler, which resolves this link by a further request.
        advert_link = dataBean.getLink();
        title = dataBean.getTitle();
        ImageLoaderUtil.LoadImageByAnsy(this, dataBean.getImg(), iv_make_advert);
    }

    /**
     * 获取广告连接数据
     */
    private void getAdvertBannerData(String Banner_link) {
        if (TextUtils.isEmpty(Banner_link)) {
            return;
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        int startIndex = Banner_link.indexOf("?");
        String mLink = Banner_link;
        // 链接中带参数时，拆出参数并去掉查询部分
        if (startIndex >= 0) {
            String newParaStr = Banner_link.substring(startIndex + 1);
            Map<String, String> linkV = Util.spliteURL(newParaStr);
            params.putAll(linkV);
            mLink = Banner_link.substring(0, startIndex);
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(mLink, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.msg_advert_loaderror));
                    return;
                }
                try {
                    AdvertBannerRsBean bannerBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                    // With status true, an empty data value silently does nothing; with status
                    // false, the server message is shown.
                    if (bannerBean != null) {
                        if (bannerBean.isStatus()) {
                            if (!StringUtils.isEmptySelf(bannerBean.getData())) {
                                Bundle b = new Bundle();
                                b.putString("title", title);
                                b.putString("url", bannerBean.getData());
                                // The data string is used as the page URL and the title comes from
                                // the advert bean.
                                ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, b, -1);
                            }
                        } else {
                            showToast(bannerBean.getMsg());
                        }
                    } else {
                        showToast(getString(R.string.msg_advert_loaderror));
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        }, mLink);
    }

    /**
     * Computes the free vertical space in dp after the old container, the advert and the title bar
     * are subtracted from the screen height. It only repositions the advert when that space
     * exceeds 40 dp.
     */
    private void showContainerData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;
        // View heights are 0 until layout has run, so the result depends on calling this after the
        // views are measured.
        int constraint_old_h = contaner_make_old.getHeight();
        int iv_login_advert_h = iv_make_advert.getHeight();
        int title_bar_h = titleBar.getHeight();
        LogUtils.d(TAG, "====height:" + height + "==========constraint_old_h:" + constraint_old_h + "=====iv_login_advert_h:" + iv_login_advert_h);
        int splitFlag = 30;
        float spit = ABPixelUtil.px2dip(this, height) - ABPixelUtil.px2dip(this, constraint_old_h) - ABPixelUtil
                .px2dip(this, iv_login_advert_h) - ABPixelUtil.px2dip(this, title_bar_h);
        LogUtils.d(TAG, "====spit:" + spit + "=====splitFlag:" + ":" + splitFlag);
        // Example: if 100 dp are free, the advert is placed below the container with a top margin
        // of 100 - 30 - 10 = 60 dp and 10 dp on the other sides.
        if (spit > 40) {
            try {
                LogUtils.d(TAG, "if====spit:" + spit + "=====splitFlag:" + ":" + splitFlag);
                // The cast assumes the advert's parent is a RelativeLayout; any failure is caught
                // and the layout is left unchanged.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_make_advert
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.contaner_make_old);
                layoutParams.setMargins(ABPixelUtil.dp2px(PaymentDetailsActivity.this, 10), ABPixelUtil.dp2px
                                (PaymentDetailsActivity.this,
                                        (int) (spit - splitFlag) - 10),
                        ABPixelUtil.dp2px(PaymentDetailsActivity.this,
                                10), ABPixelUtil.dp2px(PaymentDetailsActivity.this, 10));
                iv_make_advert.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 显示H5计划
     */
	private void getShowPlannedSpeedUrl() {
		// The merchant number comes from the user data kept in SharedPreferences, as in every
		// request here.
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.showPlannedSpeed_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				//json解析
				LogUtils.d("TAG","showPlannedSpeed_url = "+response);
				try {
					Gson gson = new Gson();
					// The common header is parsed first; when succeed is false the WebView keeps
					// its current state.
					JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
					boolean succeed = jsonHeader.getHeader().getSucceed();
					if(!succeed){
						return;
					}else {
						// The same response is parsed again with the full type. A null body throws
						// and is caught below.
						ShowPlannedSpeedInfo showPlannedSpeedInfo = gson.fromJson(response, ShowPlannedSpeedInfo.class);

						String url2 = showPlannedSpeedInfo.getBody().getPlannedSpeedUrl();

						// The WebView becomes visible only when a non-empty page URL arrives;
						// links clicked inside it are redirected by the client set in
						// eventOnClick.
						if(!TextUtils.isEmpty(url2)){
							webView.setVisibility(View.VISIBLE);
							webView.loadUrl(url2); //加载url
						}
					}



				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		});
	}
}
