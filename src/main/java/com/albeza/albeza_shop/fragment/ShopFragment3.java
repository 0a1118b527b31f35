/*
 * Drives the shop home screen: it builds the collection buttons and a tile grid, then loads the
 * screen's data from the server once the merchant status is "4". initView registers a local
 * broadcast receiver and seeds three tiles, and only for a status-"4" merchant does it ask which
 * collection methods to show. Each onResume with a normal status loads today's amount and banners,
 * and starts a chain: getSuperRebate, then getBonusCount, then getRechargeCount, with
 * getHappyStatus(0) alongside. Taps pass isStatusNormal, often go through getHappyStatus (which
 * may show a promotion dialog instead), and reach getGatherCodeApi, whose raw response
 * goReceiverActivity turns into CardActivity extras. The shared state is the datas list, the
 * shared bundle field, devKsn and the happy-send fields.
 */
package com.albeza.albeza_shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.HomeAsbActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.ShopGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.albeza.shop_library.view.TitleBar;

/**
 * Serves as the click listener for the collection buttons and the item listener for the grid.
 * onClick, onItemClick and both title-bar right buttons start with isStatusNormal, so a merchant
 * whose status is not "4" only gets a dialog.
 */
public class ShopFragment3 extends BaseFragment implements OnClickListener, AdapterView.OnItemClickListener {
    /**
     * OPERATE_SWPIE--刷卡交易 OPERATE_SWEEP--扫码交易 OPERATE_QUICK--快捷 OPERATE_CONNECTION_MACHINE_TV_2--设备绑定
     * OPERATE_HAPPY_SEND--欢乐送 OPERATE_BUY_INTEGRATE--购买积分 OPERATE_BUY_ENCOUR--购买激励金 OPERATE_SUEPR_SWIPE--超级刷
     */
    private static final int OPERATE_SWPIE = 1, OPERATE_SWEEP = 2, OPERATE_QUICK = 3,
            OPERATE_CONNECTION_MACHINE_TV_2 = 5, OPERATE_HAPPY_SEND = 4, OPERATE_BUY_INTEGRATE = 6,
            OPERATE_BUY_ENCOUR = 8, OPERATE_SUEPR_SWIPE = 7;
    /**
     * These four entries are shown or hidden by reqGatherUserable from the superPos, pos, qr and
     * fast flags. If a flag is absent from the response, the view keeps whatever visibility the
     * layout gave it.
     */
    private RelativeLayout swiperTv;
    private TextView superSwiperTv;
    private TextView wealiTv;
    private TextView quickTv;
    /**
     * Displays the datas tiles. Taps are dispatched in onItemClick by the tile's name string, not
     * by position.
     */
    private ScrollGridView gridView;
    private RelativeLayout rl_superRebate;
    /**
     * tv_superRebateAmount is set to "0.00" when signinReturn is "0" and is overwritten by
     * getBonusCount on success. tv_todayReceive is filled from shopIndexApi's money field.
     */
    private TextView tv_superRebateAmount, tv_todayReceive;
    private ShopGirdAdapter gridAdapter;
    /**
     * getHappyStatus adds happySend when showHappySend is "1" and removes it otherwise. It starts
     * null and datas never holds null, so the remove branch does nothing until the tile has been
     * created once.
     */
    private ShopInfo superRebate, happySend, happyRebate;
    /**
     * Backing list for the grid. initView seeds three tiles and getHappyStatus may append the
     * happy-send tile, handing the list to gridAdapter.setList after each change. With four tiles,
     * checkNumColumns picks 4 columns instead of 3.
     */
    private List<ShopInfo> datas;
    private RelativeLayout rl_banner;
    private SaleAdvAdapter adapter;
    private CustomDisplayView displayView;
    /**
     * goReceive fetches this again from payMangerUtil on every call, so a device connected or
     * dropped since the last call is seen.
     */
    private PayManger payManger = null;
    private TitleBar titleBar;
    /**
     * Shared by goReceive and goReceiverActivity. Each path assigns a new Bundle before filling
     * it, so extras from an earlier transaction never reach the next CardActivity.
     */
    private Bundle bundle;
    /**
     * Filled by getHappyStatus from the response body. The fields start as non-null strings so the
     * equals checks there cannot throw before the first response.
     */
    private String popUp = "0";
    /**
     * activityNo and status are only assigned when the body has those keys, so a response without
     * them keeps the values from the previous response.
     */
    private String activityNo = "";
    private String status = "";
    /**
     * Hold the amount and text passed to the happy-send or happy-return dialog. They are set right
     * before the dialog is shown.
     */
    private String activitiesText;
    private String froMoney;
    private String showHappySend;
    /**
     * The receiver is registered in initView and unregistered in onDestroy. Registration happens
     * before initView's early status return, so the unregister always has a matching registration.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Built by setGuideView. The guide's own confirm button hides it.
     */
    private GuideView guideView;
    private boolean isFirst = true;
    private PayMangerUtil payMangerUtil;
    /**
     * The tile last tapped in the grid, read back from the adapter in onItemClick.
     */
    ShopInfo shopInfo;
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;

    private String zjxIsShowFlag = "0", zjxAppCheckFlag = "0";
    /**
     * Device serial sent as "sn" for sources "1" and "4" and forwarded to CardActivity. It starts
     * empty, and getHappyStatus's swipe branch treats empty as no device and calls
     * connectDev("1").
     */
    private String devKsn = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_super3;
    }

    @Override
    protected void initView() {
        // An application-wide holder. goReceive asks it for the current PayManger each time rather
        // than caching one here.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Two actions are handled. The message broadcast switches the title bar's right icon, and
        // the sign-in success broadcast refreshes the bonus amount through getBonusCount.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");//注册广播监听
        intentFilter.addAction("com.cn.albeza.sign.succ");//注册广播监听
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titleBar = (TitleBar) getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);

        tv_todayReceive = (TextView) getViewById(R.id.tv_today_receive);
        superSwiperTv = (TextView) getViewById(R.id.shop_super_collection_tv);
        swiperTv = (RelativeLayout) getViewById(R.id.shop_forthwith_collection_tv);
        wealiTv = (TextView) getViewById(R.id.shop_sweep_collection_tv);
        quickTv = (TextView) getViewById(R.id.shop_quick_collection_tv);
        gridView = (ScrollGridView) getViewById(R.id.gv_shop);
        rl_superRebate = (RelativeLayout) getViewById(R.id.rl_encourage);
        tv_superRebateAmount = (TextView) getViewById(R.id.tv_super_rebate_amount);
        rl_banner = (RelativeLayout) getViewById(R.id.shop_rl_banner);
        // These names must match the case labels in onItemClick exactly, because dispatch switches
        // on the display string. For example, the tile "收益钱包" opens ProfitMoneyActivity.
        datas = new ArrayList<>();
        datas.add(new ShopInfo("绑定机具", R.drawable.item_bang_dev, false, false));
        datas.add(new ShopInfo("收益钱包", R.drawable.item_wallet, false, false));
        datas.add(new ShopInfo("购买鼓励金", R.drawable.item_buy_encourage, false, false));
        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(datas);
        gridView.setAdapter(gridAdapter);

        // A null or empty merchant name falls back to the fixed title. Otherwise the stored name
        // is read again and shown.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            String merchantName = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTiteTextView(merchantName);
        }

        // For any status other than "4", the grid and title are still built but the flag save and
        // both requests below are skipped. onResume then writes false under the same preference
        // key.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return;
        }

        // The key is the prefix followed by the stored phone, so each account keeps its own flag.
        // onResume overwrites it with false when the status is not normal.
        PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), true);

        // Sets the visibility of the four collection buttons from the server's permission flags.
        reqGatherUserable();//获取权限
        ProfitUtil.profitListApi(mContext);
    }

    @Override
    protected void eventOnClick() {
        // Each of these ids has a matching case in onClick. The same fragment instance handles all
        // of them.
        setViewOnclickListener(R.id.shop_super_collection_tv, this);//超级刷1
        setViewOnclickListener(R.id.shop_sweep_collection_tv, this);//扫码交易
        setViewOnclickListener(R.id.shop_forthwith_collection_tv, this);//刷卡交易
        setViewOnclickListener(R.id.shop_quick_collection_tv, this);//快捷交易
        setViewOnclickListener(R.id.rl_encourage, this);//超级返现
        setViewOnclickListener(R.id.rl_today_receive, this);

        // Opens HomeAsbActivity, but only for a merchant with status "4".
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStatusNormal()) goActivity(HomeAsbActivity.class);
            }
        });
        // Routes through getHappyStatus with the bind-device code, so a pending happy-send or
        // happy-return dialog is shown instead of binding when the server asks for it.
        titleBar.setShowSecondRight(View.VISIBLE);
        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStatusNormal()) getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
            }
        });
        // The left "online customer" label is only set when AllUtils reports the feature. Its
        // visibility follows the stored customerkey flag.
        if (AllUtils.isHaveOnlineCustomer(mContext)) {
            if (PreferenceUtils.getBooleanParam("customerkey")) {
                titleBar.setShowLeft(View.VISIBLE);
            } else {
                titleBar.setShowLeft(View.INVISIBLE);
            }
            titleBar.setLeftTextView("在线客服");
        }
        titleBar.setLeftNullResource();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gridView.setOnItemClickListener(this);
        rl_superRebate.setOnClickListener(this);
    }

    // 展示banner
    private void initBanner(List<BannerInfo> bannerDatas) {
        // Removes the previous banner before adding a new one. Without this, every onResume that
        // calls shopIndexApi would stack another CustomDisplayView in rl_banner.
        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(bannerDatas);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    /**
     * Points a circular guide at the grid's child at index 3, the fourth laid-out tile. That child
     * only exists after the grid has four tiles on screen, otherwise getChildAt returns null.
     */
    private void setGuideView() {
        View customView = View.inflate(mContext, R.layout.item_super_rebate_tips, null);//设置自定义引导信息view
        Button btnConfirm= customView.findViewById(R.id.btn_tips_confirm);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.setLayoutParams(layoutParams);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
            }
        });
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(gridView.getChildAt(3))
                .setCustomGuideView(customView)
                .setRadius(100)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置透明区域的形状
                .build();

        guideView.show();
    }

    /**
     * The merchant number is sent both as userId and as merchantNo, together with fixed account
     * parameters. The response provides today's amount and the banner list.
     */
    private void shopIndexApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");

        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    Gson gson = new Gson();
                    ShopIndexModel indexModel = gson.fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = indexModel.getHeader();
                    // On a failed header the server's message is shown, and the amount and banner
                    // keep their previous content.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity body = indexModel.getBody();
                    // Set before the banner list is parsed, so a response without bannerList still
                    // updates the amount before the exception is caught.
                    tv_todayReceive.setText(MathUtil.twoNumber(body.getMoney()));

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray bodyObj = jsonObject.getJSONObject("body").getJSONArray("bannerList");
                    // The anonymous TypeToken subclass carries the generic ArrayList<BannerInfo>
                    // type to Gson, so the elements come out as BannerInfo objects.
                    Type type = new TypeToken<ArrayList<BannerInfo>>() {
                    }.getType();
                    List<BannerInfo> bannerList = gson.fromJson(bodyObj.toString(), type);

                    initBanner(bannerList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the happy-send campaign before acting. On success the body must contain showHappySend
     * and popUp, because getString throws on a missing key and the catch then skips the dispatch.
     * If a campaign dialog is shown, the requested action does not run and the user must tap
     * again. Example: opeFlag OPERATE_SWEEP (2), showHappySend "0", activityNo "": the tile is
     * removed if present, no dialog appears, and getGatherCodeApi("3", "0") runs.
     */
    public void getHappyStatus(final int opeFlag) {//欢乐送状态
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(" happySend : onResponse = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyObj = jsonObject.getJSONObject("body");
                        showHappySend = bodyObj.getString("showHappySend");
                        popUp = bodyObj.getString("popUp");
                        if (bodyObj.has("activityNo"))
                            activityNo = bodyObj.getString("activityNo");
                        if (bodyObj.has("status")) status = bodyObj.getString("status");
                        // Adds the tile only when it is not already in the list, so repeated
                        // responses with "1" keep a single happy-send tile.
                        if ("1".equals(showHappySend)) {
                            if (!datas.contains(happySend)) {
                                happySend = new ShopInfo(getString(R.string.happy_star), R.drawable.happy_send_selector, false, false);
                                datas.add(happySend);
                                gridAdapter.setList(datas);
                            }
                            // A popUp of "0" shows the happy-send dialog with price and
                            // activitiesText and returns. Both keys are then required, or the
                            // catch swallows the response.
                            if (("0".equals(popUp))) {
                                froMoney = bodyObj.getString("price");
                                activitiesText = bodyObj.getString("activitiesText");
                                dismissProgressDialog();
                                AllUtils.showHappySendDialog(mContext, froMoney, activitiesText);
                                return;
                            }
                        } else {
                            if (datas.contains(happySend)) {
                                datas.remove(happySend);
                                gridAdapter.setList(datas);
                            }
                        }

                        // Applies only when activityNo is "008" or "009" and status is "1". It
                        // shows the happy-return dialog from targetAmout and happyReturnsText and
                        // stops before dispatch.
                        if ((activityNo.equals("008") || activityNo.equals("009")) && status.equals("1")) {
                            froMoney = bodyObj.getString("targetAmout");
                            activitiesText = bodyObj.getString("happyReturnsText");
                            dismissProgressDialog();
                            AllUtils.showHappyRetuanDialog(mContext, froMoney, activitiesText);
                            return;
                        }
                        // Maps the operation code to a request. Swipe maps to source "1", sweep to
                        // "3", quick to "2", and super swipe goes through goReceive with "4".
                        // getSuperRebate passes 0, which reaches the default, so that call only
                        // refreshes the tile and the dialogs.
                        switch (opeFlag) {
                            case OPERATE_SWPIE://刷卡交易
                                // An empty devKsn means no known device, so connectDev("1") runs
                                // instead of requesting a gather code.
                                if (TextUtils.isEmpty(devKsn)) {
                                    connectDev("1");
                                    return;
                                } else {
                                    getGatherCodeApi("1", "0");
                                }
                                break;
                            case OPERATE_SWEEP://扫码交易
                                getGatherCodeApi("3", "0");
                                break;
                            case OPERATE_QUICK://快捷交易
                                getGatherCodeApi("2", "0");
                                break;
                            case OPERATE_CONNECTION_MACHINE_TV_2://设备绑定
                                connectDev("");
                                break;
                            case OPERATE_SUEPR_SWIPE://超级刷1
                                goReceive("4", "0");
                                break;
                            case OPERATE_HAPPY_SEND://欢乐送
                                goActivity(HappyStarActivity.class);
                                break;
                            case OPERATE_BUY_INTEGRATE://购买积分
                                goActivity(RechargeActivity.class);
                                break;
                            case OPERATE_BUY_ENCOUR://购买鼓励金
                                goActivity(SuperRebateActivity.class);
                                break;
                            default:
                                dismissProgressDialog();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getHappyStatus  数据有误");
                } finally {
                    // Runs on every response, including the early returns inside try, so the
                    // progress dialog opened at the start never stays up after a response.
                    dismissProgressDialog();
                }
            }
        });
    }

    public void checkNumColumns() {//用于设置gridview的列数
        // Example: the three seeded tiles give 3 columns, and adding the happy-send tile makes
        // four, which gives 4 columns.
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /**
     * Loads the sign-in rebate state into SignDialogUtil's static fields, which are shared with
     * the sign-in dialog code. The finally block starts getBonusCount and getHappyStatus(0) after
     * any response, even a failed header or a parse error. A network error goes to onError and
     * starts neither.
     */
    public void getSuperRebate() {//获取超级返现状态与余额
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_super_rebate_2, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyObj = jsonObject.getJSONObject("body");

                        String show_super_rabate = bodyObj.getString("signinReturn");//是否展示超级返现
                        // "0" resets the displayed amount, "1" fills the sign-in fields, and any
                        // other value is only persisted below.
                        if ("0".equals(show_super_rabate)) {
                            tv_superRebateAmount.setText("0.00");
                        } else if ("1".equals(show_super_rabate)) {
                            SignDialogUtil.sign_price = MathUtil.twoNumber(bodyObj.getString("money"));
                            SignDialogUtil.sign_time = bodyObj.getString("effective_day");
                            // getInt throws when these values are not numeric. The catch then
                            // skips the remaining fields and also skips saving the flag.
                            SignDialogUtil.first_sign_in = bodyObj.getInt("first_sign_in");
                            SignDialogUtil.remaining = bodyObj.getInt("remaining");
                            JSONObject advertising = bodyObj.getJSONObject("advertising");
                            SignDialogUtil.success = advertising.getBoolean("success");
                            // Advertising details are read only when advertising.success is true.
                            // Otherwise the ad fields in SignDialogUtil keep their earlier values.
                            if (SignDialogUtil.success) {
                                JSONObject payload = advertising.getJSONObject("payload");
                                SignDialogUtil.advertising = payload.getString("adTitle");
                                SignDialogUtil.adverImgurl = payload.getString("imageUrl");
                                SignDialogUtil.adUrl = payload.getString("adUrl");
                                SignDialogUtil.adId = payload.getString("adId");
                                SignDialogUtil.description = payload.getString("description");
                            }
                        }
                        // Persists the raw signinReturn value whatever it is, as long as parsing
                        // got this far.
                        UserData.getUserDataInSP().setShowSuperRebate(show_super_rabate);
                        UserData.getUserDataInSP().saveUserInfo();
                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate  数据有误");
                } finally {
                    getBonusCount();//查询激励金
                    getHappyStatus(0);
                }
            }
        });
    }

    /**
     * Fetches the bonus balance, formats it with MathUtil.twoNumber, stores it under
     * key_bonuscount and shows it. It is called from the getSuperRebate chain and on the sign-in
     * success broadcast. The finally block always continues to getRechargeCount, while onError
     * does nothing and ends the chain.
     */
    private void getBonusCount() {//获取激励金
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // The default "0" is never displayed, because the label and the preference are
                // only written when the header reports success.
                String money = "0";
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyObj = jsonObject.getJSONObject("body");
                        money = MathUtil.twoNumber(bodyObj.getDouble("money"));

                        PreferenceUtils.saveParam("key_bonuscount", money);
                        tv_superRebateAmount.setText(money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount  数据有误");
                } finally {
                    getRechargeCount();//查询购买积分
                }
            }
        });
    }

    /**
     * Last request in the chain started by getSuperRebate. A failed header shows the server
     * message, and a missing or non-integer money value shows the data-exception toast.
     */
    private void getRechargeCount() {//查询购买积分
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    int count = 0;
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyObj = jsonObject.getJSONObject("body");
                        count = bodyObj.getInt("money");
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!isStatusNormal()) {
            return;
        }
        // Taps are dispatched by view id. rl_encourage opens SuperRebateActivity directly and
        // rl_today_receive opens RecordActivity.
        switch (v.getId()) {
            case R.id.rl_today_receive://收款记录
                goActivity(RecordActivity.class);
                break;

            case R.id.collection_server_tv://收款工具

                goActivity(CollectionServeActivity.class);
                break;
            case R.id.happy_send_tv://欢乐送活动
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;

            case R.id.connection_machine_tv://重新连接机具
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;

            case R.id.rl_super_rebate://购买鼓励金
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;

            case R.id.goods_manage_tv://商品管理
                showToast("敬请期待");
                break;
            case R.id.rl_encourage://购买激励金
                goActivity(SuperRebateActivity.class);
                break;

            // Unlike the grid and title-bar paths, the quick and scan buttons call
            // getGatherCodeApi directly, so getHappyStatus's campaign dialogs are not shown first.
            case R.id.shop_quick_collection_tv://快捷交易
                getGatherCodeApi("2", "0");

                break;
            // The card swipe button passes "1" to connectDev and the super swipe button passes
            // "4", the same source codes used by goReceive.
            case R.id.shop_forthwith_collection_tv://刷卡交易
                connectDev("1");
                break;

            case R.id.shop_super_collection_tv://超级刷1
                connectDev("4");
                break;

            case R.id.shop_sweep_collection_tv://扫码交易
                getGatherCodeApi("3", "0");
                break;
        }

    }

    /**
     * 检测用户的状态是否可用
     */
    private boolean isStatusNormal() {
        // Only merchant status "4" passes. Otherwise a merchant with no merchant number gets
        // AllUtils.showDialog, and one with a number gets showExamDialog with its current status.
        // Both cases return false, so every caller stops.
        if ("4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return true;
        }
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            AllUtils.showDialog(getActivity());
        } else {
            AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
        }
        return false;
    }

    private void goReceive(String source, String t0OrT1Flag) {//source=4 超级刷1，3扫码，2快捷，1普通刷卡
        // Source codes: 4 super swipe, 3 scan, 2 quick, 1 card swipe. With a connected device the
        // gather-code request goes out at once.
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            bundle = new Bundle();
            getGatherCodeApi(source, t0OrT1Flag);
        } else {
            // Without a connected device, a merchant with a recommendedSource is first checked on
            // the server. A merchant without one goes straight to ConnectDeviceActivity with
            // pay_source and intent_flag "connect_go_swipe".
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
                checkSuperCodeSn(source);
            } else {
                // This local bundle shadows the field, so the shared bundle field is not changed
                // on this path.
                Bundle bundle = new Bundle();
                bundle.putString("pay_source", source);
                bundle.putString("intent_flag", "connect_go_swipe");
                goActivity(ConnectDeviceActivity.class, bundle);
            }
        }
    }

    /**
     * The callback is typed JsonHeader, so the response arrives already parsed into a header. A
     * failed header shows the apply-device dialog with the server message. Success opens
     * ConnectDeviceActivity with the same two extras goReceive uses.
     */
    private void checkSuperCodeSn(final String source) {//推荐链接申请设备
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.check_super_sn, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader jsonHeader) {
                dismissProgressDialog();
                try {
                    if (!jsonHeader.getHeader().getSucceed()) {
                        AllUtils.showDialogApplyDevice(mContext, jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag", "connect_go_swipe");
                    bundle.putString("pay_source", source);
                    goActivity(ConnectDeviceActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("checkSuperCodeSn  数据有误");
                }
            }
        });
    }

    /**
     * Requests the gather code for a source. A failed header shows the server message. When
     * body.t0_turn_t1 is "1", a confirmation dialog with the server's msg is shown first, and only
     * the positive button continues. A missing t0_turn_t1 ends in the catch with no navigation.
     */
    private void getGatherCodeApi(final String source, String t0OrT1Flag) {//获取收款码
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);
        // The sn parameter is only sent for the device-based sources. For example, source "3"
        // posts only merchantNo and source.
        if ("1".equals(source) || "4".equals(source)) {
            params.put("sn", devKsn);
        }

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {

                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject bodyObj = jsonObject.getJSONObject("body");
                    if ("1".equals(bodyObj.getString("t0_turn_t1"))) {//t0转t1,进弹窗选择确认取消//显示温馨提示
                        CustomDialog dialog = new CustomDialog(mContext);
                        dialog.setTitles("温馨提示").setMessage(bodyObj.getString("msg"));
                        dialog.setPositiveButton("马上就刷", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the raw response string, captured through the final
                                // parameter, so goReceiverActivity can parse the body again.
                                goReceiverActivity(response, source);
                            }
                        }).setNegativeButton("挥泪离去", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        goReceiverActivity(response, source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getGatherCodeApi  数据有误");
                }
            }
        });
    }

    /**
     * Re-parses the raw gather-code response and builds the extras for CardActivity. tradeSource
     * differs by path: sources "1" and "4" send "1", "3" sends "2", and "2" sends "4". Any other
     * source does nothing.
     */
    private void goReceiverActivity(String response, String source) {

        if ("1".equals(source) || "4".equals(source)) {//超级刷和普通刷卡
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObj = jsonObject.getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", bodyObj.getString("settleMent"));
                bundle.putString("intent_flag", "connect_go_swipe");
                if ("1".equals(source)) {
                    bundle.putString("pay_source", "1");//普通刷卡
                } else {
                    bundle.putString("pay_source", "4");//超级刷1
                }
                // Only source "4" reads the VIP fee keys. If vipFeeShow is present but vipFee is
                // missing, the catch overwrites vipFeeShow with "0" and vipFee with "".
                try {
                    if ("4".equals(source)) {//超级刷
                        bundle.putString("vipFeeShow", bodyObj.getString("vipFeeShow"));
                        bundle.putString("vipFee", bodyObj.getString("vipFee"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //兼容处理,为了兼容以前的
                    bundle.putString("vipFeeShow", "0");
                    bundle.putString("vipFee", "");
                }
                // If any of isShow, appCheck or the GatherCodeInfo parse fails, all three ZJX
                // extras are reset together. A partly filled bundle never reaches CardActivity.
                try {
                    Gson gson = new Gson();
                    GatherCodeInfo gatherCodeInfo = gson.fromJson(response, GatherCodeInfo.class);
                    //获取智进销信息
                    bundle.putString("ZJX_IS_SHOUW", bodyObj.getString("isShow"));
                    bundle.putString("ZJX_APPCHECK", bodyObj.getString("appCheck"));
                    bundle.putSerializable("ZJX_LADDER", ((Serializable) gatherCodeInfo.getBody().getZjxladder()));
                } catch (Exception e) {
                    //兼容处理,为了兼容以前的
                    bundle.putString("ZJX_IS_SHOUW", "0");
                    bundle.putString("ZJX_APPCHECK", "0");
                    bundle.putSerializable("ZJX_LADDER", null);
                }
                // These keys are required. A missing one jumps to the outer catch and CardActivity
                // is not opened.
                bundle.putString("merchantName", bodyObj.getString("merchantName"));
                bundle.putString("unionMerNo", bodyObj.getString("unionMerNo"));
                bundle.putString("terNo", bodyObj.getString("terNo"));
                bundle.putString("devKsn", devKsn);
                bundle.putString("tradeSource", "1");
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + e.getMessage());
            }
        } else if ("3".equals(source)) {//扫码
            // Every getString here is required, ip included. The server's merchantNo is sent as
            // unionMerNo and mobilephone as terNo, with pay_source and intent_flag both "5".
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObj = jsonObject.getJSONObject("body");
                String code_url = bodyObj.getString("ip");
                String settleMent = bodyObj.getString("settleMent");
                String gatherCode = bodyObj.getString("gatherCode");
                String res = JPushInterface.getRegistrationID(mContext);
                bundle = new Bundle();
                bundle.putString("intent_flag", "5");// 全部跳转扫码
                bundle.putString("pay_source", "5");// 收款来源 1机器刷卡 2快捷 3 扫码 4超级刷 5一码付
                bundle.putString("settleMent", settleMent);
                bundle.putString("merchantName", bodyObj.getString("merchantName"));
                bundle.putString("unionMerNo", bodyObj.getString("merchantNo"));
                bundle.putString("terNo", bodyObj.getString("mobilephone"));
                bundle.putString("gatherCode", bodyObj.getString("gatherCode"));
                bundle.putString("tradeSource", "2");
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) {//快捷
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObj = jsonObject.getJSONObject("body");
                // A pay_pwd of "0" shows a prompt leading to SetPayPwd1Activity and returns, so no
                // CardActivity is opened until a password exists.
                if ("0".equals(bodyObj.getString("pay_pwd"))) {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("您尚未设置支付密码,请先进行设置");
                    dialog.setCancelable(true);
                    dialog.setPositiveButton("去设置", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    dialog.setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                    return;
                }
                bundle = new Bundle();
                bundle.putString("settleMent", bodyObj.getString("settleMent"));
                bundle.putString("gatherCode", bodyObj.getString("gatherCode"));
                bundle.putString("intent_flag", "3");
                bundle.putString("tradeSource", "4");
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }
        }
    }

    /**
     * Each flag is applied only when present: true makes the view VISIBLE and false makes it GONE.
     * The flags are read in the order superPos, pos, qr, fast, so a non-boolean value throws and
     * leaves the later views untouched. A failed header changes nothing.
     */
    private void reqGatherUserable() {//获取可用的收款功能权限
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) return;

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject bodyObj = jsonObject.getJSONObject("body");
                    if (bodyObj.has("superPos")) {
                        if (bodyObj.getBoolean("superPos")) {
                            superSwiperTv.setVisibility(View.VISIBLE);
                        } else {
                            superSwiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (bodyObj.has("pos")) {
                        if (bodyObj.getBoolean("pos")) {
                            swiperTv.setVisibility(View.VISIBLE);
                        } else {
                            swiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (bodyObj.has("qr")) {
                        if (bodyObj.getBoolean("qr")) {
                            wealiTv.setVisibility(View.VISIBLE);
                        } else {
                            wealiTv.setVisibility(View.GONE);
                        }
                    }
                    if (bodyObj.has("fast")) {
                        if (bodyObj.getBoolean("fast")) {
                            quickTv.setVisibility(View.VISIBLE);
                        } else {
                            quickTv.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("gatherUserable_url  数据有误");
                }
            }
        });
    }

    /**
     * Handles the two actions registered in initView. Tags other than "red" and "no_red" leave the
     * icon unchanged. The sign-in success action also reaches getRechargeCount, because
     * getBonusCount chains to it.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                if ("red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_red_img);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_img);
                }
            } else if ("com.cn.albeza.sign.succ".equals(action)) {
                //签到成功查询激励金
                getBonusCount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A merchant whose status is not normal sees the status dialog on every resume, has the
        // per-phone message flag set to false, and gets no data requests.
        if (!isStatusNormal()) {
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            return;
        }

        // The two requests run independently. getSuperRebate then chains to the bonus, recharge
        // and happy-status requests.
        shopIndexApi();
        getSuperRebate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static dialog fields in AllUtils and unregisters the receiver from initView,
        // so no broadcast reaches this fragment's views after destruction.
        AllUtils.dialog = null;
        AllUtils.happyRetuanDialog = null;
        AllUtils.mCustonDialog = null;
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isStatusNormal()) return;
        shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        // Dispatches on the tile's display name. A tile renamed in initView without changing its
        // case label is silently ignored, and names with no matching case do nothing.
        switch (shopInfo.getName()) {
            case "欢乐送":
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "购买鼓励金":
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            // The "绑定机具" tile opens CollectionServeActivity directly, while the title bar's second
            // button goes through getHappyStatus with the bind-device code.
            case "绑定机具":
                goActivity(CollectionServeActivity.class);
                break;
            case "连接机具":
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case "回复资料": {
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class, bundle);
                break;
            }
            case "调单管理":
                showToast("调单管理");
                break;
            case "超级卡管家": {
                UserData userData = UserData.getUserDataInSP();
                String agentNo = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                // change_key selects the base address: 1 and 2 choose the two alternates, and any
                // other value, including an absent setting, keeps the first. The query adds the
                // phone, the team id as orgId and cmAgentNo.
                int changeType = PreferenceUtils.getIntParam("change_key");
                String baseUrl = "https://creditcard.example/";
                if (1 == changeType) {
                    baseUrl = "https://test-creditcard.example/";
                } else if (2 == changeType) {
                    baseUrl = "http://192.168.1.182/";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", baseUrl + "#/Phoneinput?mobileNo=" + userData.getPhone() + "&orgId=" + agentNo + "&agentNo=" + userData.getCmAgentNo());
                bundle.putString("title", getString(R.string.credit_card_mrg));
                bundle.putBoolean("isNeedOpenKF", false);//不需要强制打开客服
                bundle.putBoolean("isHasOpenKF", PreferenceUtils.getBooleanParam("customerkey", false));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            }
            case "一键提额": {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUtil.onekey_moremoney);
                bundle.putString("title", "一键提额");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            }
            case "微贷": {
                Bundle bundle = new Bundle();
                // The merchant number is appended directly to the end of loan_url.
                bundle.putString("url", ApiUtil.loan_url + UserData.getUserDataInSP().getMerchantNo());
                bundle.putString("title", getString(R.string.loan));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            }
            case "成为盟主": {
                Bundle bundle = new Bundle();
                // The arguments go in the order merchant number, phone, team id, so the
                // placeholders in renrendaili_mengzhu must follow that order.
                String rrdl_url = String.format(ApiUtil.renrendaili_mengzhu, UserData.getUserDataInSP().getMerchantNo(), UserData.getUserDataInSP().getPhone(), getString(R.string.lib_team_id));
                bundle.putString("url", rrdl_url);
                bundle.putString("title", getString(R.string.rrdl_mengzhu));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            }
            case "购买积分":
                showToast("购买积分");
                break;
            case "收益钱包":
                goActivity(ProfitMoneyActivity.class);
                break;
            case "鼓励金":
                goActivity(SuperRebateActivity.class);
                break;
        }
    }

    /**
     * 设备连接
     *
     * @param checkCardType 为空时为重新连接
     */
    private void connectDev(final String checkCardType) {

    }

    private void lScanCSB() {

    }
}
