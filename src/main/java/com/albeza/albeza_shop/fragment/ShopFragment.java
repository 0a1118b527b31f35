/*
 * Drives the merchant shop home screen. It builds a grid of feature tiles from flags in the stored
 * user data, shows balances and banners fetched from the server, and routes collection buttons and
 * tiles to other screens. Most actions first pass isStatusNormal and then getHappyStatus, which
 * refreshes the activity state from the server and may show a promotional dialog instead of
 * running the requested operation. Card collection runs from goReceive through checkSuperCodeSn or
 * getGatherCodeApi into goReceiverActivity, with the connected payment manager shared through a
 * field. onResume starts a chain of requests that refreshes sign-in data, both balances and the
 * activity state, and a local broadcast receiver updates the message icon and the balance.
 */
package com.albeza.albeza_shop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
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
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺管理界面Fragment
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBar titleBar; // 标题栏

    /**
     * Adapter over datas; each change to datas is followed by addAll or setList so the grid shows
     * the current list.
     */
    private ShopGirdAdapter gridAdapter;
    /**
     * Tiles in display order; built once in initView, after which only getHappyStatus changes it,
     * by adding or removing the happySend tile.
     */
    private List<ShopInfo> datas;

    /**
     * tv_noSttle and tv_todayReceive are filled by shopIndexApi; the text of tv_noSttle is also
     * what onClick passes to the wallet screen.
     */
    private TextView tv_noSttle, tv_todayReceive;
    private RelativeLayout rl_banner;
    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;
    private ScrollGridView gridView;
    /**
     * Tile from the most recent grid tap, set in onItemClick before its name is matched.
     */
    ShopInfo shopInfo;
    /**
     * happySend is the tile object getHappyStatus adds, kept so the same instance can later be
     * found and removed; it stays null until first added.
     */
    private ShopInfo happySend, superRebate, happyRebate;
    private String showHappySend;
    /**
     * Activity state written by each successful getHappyStatus response; popUp "0" means a popup
     * is shown before any operation runs.
     */
    private String popUp = "0";
    /**
     * activityNo and status change only when the response body has those keys, so otherwise they
     * keep the previous response's values; the empty defaults let the equals checks run before any
     * response.
     */
    private String activityNo = "";
    private String status = "";
    /**
     * Price and text for whichever activity dialog getHappyStatus showed last.
     */
    private String froMoney;
    private String activitiesText;

    /**
     * Operation codes passed to getHappyStatus; after the activity checks, its switch maps each
     * code to a screen or request, and 0 or any unknown code only dismisses the progress dialog.
     */
    private static final int OPERATE_SWPIE = 1;
    private static final int OPERATE_SWEEP = 2;
    private static final int OPERATE_QUICK = 3;
    private static final int OPERATE_HAPPY_SEND = 4;//欢乐送
    private static final int OPERATE_CONNECTION_MACHINE_TV_2= 5;//连接机具
    private static final int OPERATE_BUY_INTEGRATE = 6;//充值兑换服务
    private static final int OPERATE_SUEPR_SWIPE = 7;  //超级POS收款

    /**
     * Tool entries under the grid; each click goes through getHappyStatus, and their amount views
     * are filled by getBonusCount and getRechargeCount.
     */
    private RelativeLayout rl_superRebate, rl_superIntegral;//超级工具

    private LinearLayout layoutJifen;
    private TextView quickTv, wealiTv;
    private RelativeLayout swiperTv;
    /**
     * Shared extras bundle; goReceive and goReceiverActivity replace it with a new Bundle before
     * each use, so no extras carry over between collections.
     */
    private Bundle bundle;
    /**
     * payMangerUtil comes from the application object; payManger is refreshed from it in goReceive
     * and read in getGatherCodeApi for the device serial.
     */
    private PayMangerUtil payMangerUtil;
    private PayManger payManger = null;
    /**
     * Receiver registered in initView and unregistered in onDestroy; while registered it can
     * change the title bar icon and start a balance refresh.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    private TextView tv_superRebateAmount;//余额
    private TextView tv_superIntegralAmount;//余额
    private static final int OPERATE_BUY_ENCOUR = 8;
    /**
     * Built and shown by setGuideView and hidden by the confirm button inside its custom view.
     */
    private GuideView guideView;//高亮布局
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;
    private TextView superSwiperTv;//超级POS收款
    private boolean isFirst = true;
    private String zjxIsShowFlag = "0";
    private String zjxAppCheckFlag = "0";


    @Override
    protected void initView() {

        // Taken before any click can reach goReceive, which calls getPayManger on it.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();


        // The receiver is registered before the views are looked up; its callbacks use titleBar,
        // so a broadcast that arrives before the lookup below finishes would find it unset.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext); // 获取本地广播实例

        IntentFilter intentFilter = new IntentFilter();
        // Two actions are filtered: the message action switches the title bar icon, and the
        // sign-success action refreshes the bonus balance.
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.cn.albeza.sign.succ");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);


        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);

        tv_noSttle = getViewById(R.id.tv_no_settle);
        tv_todayReceive = getViewById(R.id.tv_today_receive);
        layoutJifen = getViewById(R.id.layout_middle);
        superSwiperTv = getViewById(R.id.shop_super_collection_tv);
        swiperTv = getViewById(R.id.shop_forthwith_collection_tv);//高亮,有色机具
        wealiTv = getViewById(R.id.shop_sweep_collection_tv);
        quickTv = getViewById(R.id.shop_quick_collection_tv);
        gridView = getViewById(R.id.gv_shop);
        //超级工具
        rl_superRebate = getViewById(R.id.rl_super_rebate);
        tv_superRebateAmount = getViewById(R.id.tv_super_rebate_amount);
        rl_superIntegral = getViewById(R.id.rl_super_integral);
        tv_superIntegralAmount = getViewById(R.id.tv_super_integral_amount);



        rl_banner = getViewById(R.id.shop_rl_banner);

        // INVISIBLE rather than GONE keeps the entry's space in the layout, so the neighbouring
        // entry does not shift when the feature is off.
        if (!AllUtils.isHaveCJJF(mContext)) {
            rl_superIntegral.setVisibility(View.INVISIBLE);
        }

        // Only the first two tiles are always present; each later tile depends on a "1" flag in
        // the stored user data or an AllUtils feature check, in this fixed order.
        datas = new ArrayList<>();
        datas.add(new ShopInfo(getString(R.string.collection_serve), R.drawable.collection_serve_selector1, false, false));
        datas.add(new ShopInfo(getString(R.string.money_sy), R.drawable.money_sy_selector, false, false));
        // The credit card tile appears only when agentControl is "1"; its third constructor
        // argument is true only when newFlag is also "1".
        if (TextUtils.equals("1", UserData.getUserDataInSP().getAgentControl())) {
            if (TextUtils.equals("1", UserData.getUserDataInSP().getNewFlag())) {
                datas.add(new ShopInfo(getString(R.string.credit_card_mrg), R.drawable.credit_card_mrg_selector, true, false));
            } else {
                datas.add(new ShopInfo(getString(R.string.credit_card_mrg), R.drawable.credit_card_mrg_selector, false, false));
            }
        }

        if (AllUtils.isHaveBuyGLJ(mContext)){
            datas.add(new ShopInfo(getString(R.string.buy_encourage), R.drawable.buy_integral_btn_selector,false, false));
        }
        if (TextUtils.equals("1", UserData.getUserDataInSP().getAlly())) {
            datas.add(new ShopInfo(getString(R.string.rrdl_mengzhu), R.drawable.ally_btn_selector, false, false));
        }
        // The tile for risk data appears only when riskControl is "1"; its fourth constructor
        // argument is true only when answerControl is also "1".
        if (TextUtils.equals("1", UserData.getUserDataInSP().getRiskControl())) {
            if (TextUtils.equals("1", UserData.getUserDataInSP().getAnswerControl())) {
                datas.add(new ShopInfo(getString(R.string.hmd_title), R.drawable.write_back_btn_selector, false, true));
            } else {
                datas.add(new ShopInfo(getString(R.string.hmd_title), R.drawable.write_back_btn_selector, false, false));
            }
        }


        // The adapter receives a snapshot of datas through addAll; later edits reach it only
        // through setList.
        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(datas);
        gridView.setAdapter(gridAdapter);

        // Falls back to a fixed title when no merchant name is stored.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            String name = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTiteTextView(name);
        }
        // 只有在店铺管理审核状态的时候才会进行以下的判断
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            return;
        }

        // Reached only when merStatus is "4": it marks messages as showable for this phone number,
        // then loads the available collection methods and the profit list; onResume writes false
        // to the same key when the status is not normal.
        PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), true);
        //查询可用的收款方式
        reqGatherUserable();
        ProfitUtil.profitListApi(mContext);
    }

    @Override
    protected void eventOnClick() {
        // Only these six ids and, below, the grid and the two tool entries get this listener;
        // onClick handles each of them.
        setViewOnclickListener(R.id.shop_super_collection_tv, this);
        setViewOnclickListener(R.id.shop_sweep_collection_tv, this);
        setViewOnclickListener(R.id.shop_forthwith_collection_tv, this);
        setViewOnclickListener(R.id.shop_quick_collection_tv, this);
        setViewOnclickListener(R.id.rl_no_settle, this); // 待结算
        setViewOnclickListener(R.id.rl_today_receive, this);// 今日收款

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // The message screen is gated like every other action, so a merchant whose status
                // is not "4" sees the status dialog instead.
                if (!isStatusNormal()) {
                    return;
                }
                goActivity(MessageActivity.class);
            }
        });

        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // Connecting a device still goes through getHappyStatus, so an activity popup can
                // replace the navigation.
                if (!isStatusNormal()) {
                    return;
                }
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
            }
        });

        //判断在线客服功能
        if (AllUtils.isHaveOnlineCustomer(mContext)) {
            // The left button is shown only when the stored "customerkey" flag is true; its label
            // is set either way once the feature is enabled.
            if (PreferenceUtils.getBooleanParam("customerkey")) {
                titleBar.setShowLeft(View.VISIBLE);
            }else {
                titleBar.setShowLeft(View.GONE);
            }
            titleBar.setLeftTextView("在线客服");
        }
        titleBar.setLeftNullResource();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Grid taps go to onItemClick, while both tool entries go to onClick.
        gridView.setOnItemClickListener(this);
        rl_superRebate.setOnClickListener(this);
        rl_superIntegral.setOnClickListener(this);


    }

    /**
     * Clears the container first, so each shopIndexApi response replaces the banner instead of
     * stacking a new display view on the old one.
     */
    private void initBanner(List<BannerInfo> data) {
        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(data);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);

    }

    /**
     * Shows a highlight over one grid tile with a tip layout; tapping its confirm button hides it
     * again.
     */
    private void setGuideView() {
        View customGuideView = View.inflate(mContext, R.layout.item_super_rebate_tips, null);
        Button btnTipsConfirm = (Button) customGuideView.findViewById(R.id.btn_tips_confirm);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customGuideView.setLayoutParams(p);
        btnTipsConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
            }
        });
        // The target is the grid's child at index 3, the fourth tile as laid out, drawn as a
        // circle of radius 100 with the tip placed to the lower left.
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(gridView.getChildAt(3))
                .setCustomGuideView(customGuideView)
                .setRadius(100)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .build();
        guideView.show();

    }

    /**
     * 店铺管理首页接口
     */
    private void shopIndexApi() {
        // The account query values are fixed for every call; the merchant number is sent both as
        // userId and as merchantNo.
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
        // Asynchronous: the callbacks run after the request finishes, so the amounts keep their
        // previous text until then.
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    ShopIndexModel shopIndexModel = gson.fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndexModel.getHeader();
                    // Nothing on screen changes unless the header reports success; otherwise the
                    // server's error message is shown.
                    if (header.getSucceed()) {
                        ShopIndexModel.BodyEntity body = shopIndexModel.getBody();
                        // Both amounts go through MathUtil.twoNumber before display.
                        tv_noSttle.setText(MathUtil.twoNumber(body.getServiceNum()));
                        tv_todayReceive.setText(MathUtil.twoNumber(body.getMoney()));
                        // The banner list is read from the raw JSON and converted with a TypeToken
                        // so Gson builds BannerInfo elements; if bannerList is missing, the
                        // JSONException is caught after both amounts are already set, and the old
                        // banner stays.
                        String iconStrList = new JSONObject(response).getJSONObject("body").getJSONArray("bannerList").toString();
                        Type listType = new TypeToken<ArrayList<BannerInfo>>() {}.getType();
                        List<BannerInfo> data = gson.fromJson(iconStrList, listType);
                        initBanner(data);
                    } else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; no toast is shown and the screen keeps what
                    // it had.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询欢乐送活动状态并执行对应操作
     **/
    public void getHappyStatus(final int opeFlag) {
        // Every path in the callbacks below dismisses this dialog, and the finally block dismisses
        // it once more after any return.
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
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // The header is checked before the body is read; a failed header shows its
                    // message and runs no operation.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (header.getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // getString throws when showHappySend or popUp is missing, which sends
                        // control to the catch, so the requested operation does not run.
                        showHappySend = body.getString("showHappySend");

                        popUp = body.getString("popUp");
                        if (body.has("activityNo")){
                            activityNo = body.getString("activityNo");
                        }
                        if (body.has("status")){
                            status = body.getString("status");
                        }
                        // When showHappySend is "1" the happy-send tile is shown; any other value
                        // removes it if present.
                        if ("1".equals(showHappySend)) {
                            // The contains check keeps the tile from being added twice; before the
                            // first add happySend is null, so the check fails and a new tile is
                            // made.
                            if (!datas.contains(happySend)) {
                                happySend = new ShopInfo(getString(R.string.happy_star), R.drawable.happy_send_selector, false, false);
                                datas.add(happySend);
                                gridAdapter.setList(datas);
                            }
                            // With popUp "0" the activity dialog replaces the requested operation;
                            // for example, tapping scan collection then shows the dialog and sends
                            // no gather-code request.
                            if ("0".equals(popUp)) {
                                froMoney = body.getString("price");
                                activitiesText = body.getString("activitiesText");
                                dismissProgressDialog();
                                AllUtils.showHappySendDialog(mContext, froMoney, activitiesText);
                                return;
                            }
                        } else {
                            // Removes the same instance added earlier, so the grid drops exactly
                            // that tile.
                            if (datas.contains(happySend)) {
                                datas.remove(happySend);
                                gridAdapter.setList(datas);
                            }
                        }
                        // Activity numbers "008" or "009" with status "1" also stop the operation
                        // and show the returns dialog instead; because these fields persist, a
                        // response without them still uses the last values.
                        if ((activityNo.equals("008") || activityNo.equals("009")) && status.equals("1")){
                            froMoney = body.getString("targetAmout");
                            activitiesText = body.getString("happyReturnsText");
                            dismissProgressDialog();
                            AllUtils.showHappyRetuanDialog(mContext, froMoney, activitiesText);
                            return;
                        }
                        // Maps each code to a collection source: card swipe goes through goReceive
                        // with "1", super POS with "4", scan with "3" and quick with "2" straight
                        // to getGatherCodeApi.
                        switch (opeFlag){
                            case OPERATE_SWPIE:
                                goReceive("1","0");
                                break;
                            case OPERATE_SWEEP:
                                getGatherCodeApi("3","0");
                                break;
                            case OPERATE_QUICK:
                                getGatherCodeApi("2","0");
                                break;
                            case OPERATE_HAPPY_SEND:
                                goActivity(HappyStarActivity.class);
                                break;
                            case OPERATE_CONNECTION_MACHINE_TV_2:
                                // A local bundle that shadows the field, so this navigation leaves
                                // the shared bundle untouched.
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_flag", "connect_swipe");
                                goActivity(ConnectDeviceActivity.class, bundle);
                                break;
                                case OPERATE_BUY_INTEGRATE:
                                    goActivity(RechargeActivity.class);
                                    break;
                                case OPERATE_SUEPR_SWIPE:
                                    goReceive("4","0");
                                    break;
                                case OPERATE_BUY_ENCOUR:
                                    goActivity(SuperRebateActivity.class);
                                    break;
                            // Code 0, sent by getSuperRebate, lands here, so that call only
                            // refreshes the tile and the activity state.
                            default:
                                dismissProgressDialog();
                                break;
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getHappyStatus " + " 数据有误");
                } finally {
                    // finally runs after the returns above too, so the progress dialog is
                    // dismissed on every completed response.
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Four columns when there are more than three tiles, otherwise three; for example, 5 tiles
     * give 4 columns and 3 tiles give 3.
     */
    public void checkNumColumns() {
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /**
     * 获取超级返佣签到参数
     */
    public void getSuperRebate() {
        // Starts the refresh chain: this request, then getBonusCount and getHappyStatus(0) from
        // finally, and getBonusCount then calls getRechargeCount.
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
                // The dialog is dismissed as soon as a response arrives, before parsing.
                dismissProgressDialog();
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();

                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (header.getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String signinReturn = body.getString("signinReturn");
                        // The sign-in data is filled only when signinReturn is "1"; a missing
                        // money or effective_day key throws and skips saving signinReturn below.
                        if ("1".equals(signinReturn)) {
                            // 签到弹出的固定值
                            SignDialogUtil.sign_price = MathUtil.twoNumber(body.getString("money"));
                            // Static fields read by SignDialogUtil when it builds the sign-in
                            // dialog, so they hold the last successful response.
                            SignDialogUtil.sign_time = body.getString("effective_day");
                            SignDialogUtil.first_sign_in = body.getInt("first_sign_in");

                            SignDialogUtil.remaining = body.getInt("remaining");


                            // The ad fields are set only when advertising.success is true;
                            // otherwise they keep earlier values.
                            JSONObject advertising = body.getJSONObject("advertising");
                            SignDialogUtil.success = advertising.getBoolean("success");
                            if (SignDialogUtil.success) {
                                JSONObject payload = advertising.getJSONObject("payload");
                                SignDialogUtil.advertising = payload.getString("adTitle");
                                SignDialogUtil.adverImgurl = payload.getString("imageUrl");
                                SignDialogUtil.adUrl = payload.getString("adUrl");
                                SignDialogUtil.adId = payload.getString("adId");
                                SignDialogUtil.description = payload.getString("description");
                            }
                        }
                        // signinReturn is saved whether it is "1" or not, so the stored flag
                        // follows the latest response.
                        UserData.getUserDataInSP().setShowSuperRebate(signinReturn);
                        UserData.getUserDataInSP().saveUserInfo();

                    } else {
                        dismissProgressDialog();
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate " + " 数据有误");
                }finally {
                    //获取超级返佣余额
                    getBonusCount();
                    // Runs from finally, so balances and activity state refresh even after a parse
                    // error; a network error ends the chain in onError instead.
                    getHappyStatus(0);
                }
            }
        });
    }

    //获取余额
    private void getBonusCount() {
        // Also called by LocalReceiver after a sign-in succeeds, which likewise runs
        // getRechargeCount afterwards.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            // A network error is silent and stops the chain, so getRechargeCount is not called.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // The balance is read as a double, formatted with MathUtil.twoNumber,
                        // stored under "key_bonuscount" and shown in the rebate entry.
                        String money = MathUtil.twoNumber(body.getDouble("money"));
                        PreferenceUtils.saveParam("key_bonuscount", money);
                        tv_superRebateAmount.setText(money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount " + " 数据有误");
                }finally {
                    //获取返积分余额
                    getRechargeCount();
                }
            }
        });
    }

    //获取积分余额
    private void getRechargeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (header.getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // The points balance is an integer and is shown without formatting; getInt
                        // throws on a missing key, which leads to the toast below.
                        int money = body.getInt("money");
                        tv_superIntegralAmount.setText(money+"");
                    } else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parse error shows the generic data error toast instead of a log entry.
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click is gated first; when the status is not "4", isStatusNormal shows a dialog
        // and nothing else runs.
        if (!isStatusNormal()) {
            return;
        }
        switch (v.getId()) {
            case R.id.shop_sweep_collection_tv:
                // Each collection button passes its own code, and getHappyStatus decides whether
                // the collection flow starts.
                getHappyStatus(OPERATE_SWEEP);
                break;
            case R.id.shop_forthwith_collection_tv:
                getHappyStatus(OPERATE_SWPIE);
                break;
            case R.id.shop_super_collection_tv:
                getHappyStatus(OPERATE_SUEPR_SWIPE);
                break;
            case R.id.shop_quick_collection_tv:
                getHappyStatus(OPERATE_QUICK);
                break;
            case R.id.rl_no_settle://只需要把今日待结算的钱传过去就好了,钱款已经在view中展示
                Bundle bundle = new Bundle();
                // The amount is copied from the view's text, so before shopIndexApi has answered
                // it is the layout's initial text.
                bundle.putString("money_sum", tv_noSttle.getText().toString());
                goActivity(WalletActivity.class, bundle);
                break;
            case R.id.rl_today_receive://销售数据
                goActivity(RecordActivity.class);
                break;
            case R.id.connection_machine_tv://连接机具
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;

            // Where default sits among the case labels does not change which case matches.
            default:
                break;
            case R.id.happy_send_tv://欢乐送
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case R.id.collection_server_tv:
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.goods_manage_tv:
                showToast("敬请期待");
                break;
            // Both tool entries go through getHappyStatus, so an activity popup may replace the
            // navigation.
            case R.id.rl_super_rebate:  //鼓励金
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case R.id.rl_super_integral://超级返积分
                getHappyStatus(OPERATE_BUY_INTEGRATE);
                break;

        }

    }

    /**
     * Normal means merStatus "4"; otherwise one of two dialogs is shown, depending on whether a
     * merchant number is stored, and false is returned so the caller stops.
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo()))
                AllUtils.showDialog(getActivity());
            else
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            return false;
        }
        return true;
    }

    private void goReceive(String source,String receiveType) {
        // The manager is re-read on every call, so a device connected since the last collection is
        // picked up.
        payManger = payMangerUtil.getPayManger();
        // A connected device goes straight to the gather-code request, and getGatherCodeApi reads
        // the serial from the payManger set here.
        if (payManger != null && payManger.isDeviceConnected()) {
            bundle = new Bundle();
            getGatherCodeApi(source,receiveType);
        } else {
            // 设备未连接时,有推荐来源的先校验超级SN码
            String recommendedSource = UserData.getUserDataInSP().getRecommendedSource();
            // With a recommended source, checkSuperCodeSn must succeed before the connect screen
            // opens; without one the connect screen opens directly.
            if (!TextUtils.isEmpty(recommendedSource)) {
                checkSuperCodeSn(source);
            } else {
                // The connect screen receives the collection source so it can continue the same
                // collection.
                Bundle b = new Bundle();
                b.putString("pay_source", source);
                b.putString("intent_flag", "connect_go_swipe");
                goActivity(ConnectDeviceActivity.class, b);
            }
        }
    }

    /**
     * The callback is typed to JsonHeader, so OkHttpClientManager delivers the parsed header
     * instead of a raw string.
     */
    private void checkSuperCodeSn(final String source) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.check_super_sn, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                try {
                    // A failed check shows the server's message in the apply-device dialog and
                    // stops; success opens the connect screen with the same extras as goReceive.
                    if (!response.getHeader().getSucceed()) {
                        AllUtils.showDialogApplyDevice(mContext, response.getHeader().getErrMsg());
                        return;
                    }
                    Bundle b = new Bundle();
                    b.putString("intent_flag", "connect_go_swipe");
                    b.putString("pay_source", source);
                    goActivity(ConnectDeviceActivity.class, b);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("checkSuperCodeSn " + " 数据有误");
                }
            }
        });
    }

    /**
     * 获取收款码
     */
    private void getGatherCodeApi(final String source,String t0orT1) {
        // Sources "1" and "4" also send the device serial, which requires goReceive to have set
        // payManger to a connected manager; the other sources send only merchantNo and source.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);
        if ("1".equals(source)||"4".equals(source)) {
            params.put("sn", payManger.getKsn());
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
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();

                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (header.getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");

                        // When t0_turn_t1 is "1" the server's message is shown first, and
                        // collection continues only through the positive button; the negative
                        // button just closes the dialog.
                        if ("1".equals(body.getString("t0_turn_t1"))){
                            CustomDialog customDialog = new CustomDialog(mContext);
                            customDialog.setTitles("温馨提示");
                            customDialog.setMessage(body.getString("msg"));

                            customDialog.setPositiveButton("马上就刷", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Continues with the full raw response, which
                                    // goReceiverActivity parses again for its fields.
                                    goReceiverActivity(response,source);
                                }
                            }).setNegativeButton("挥泪离去",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();



                        }else {
                            goReceiverActivity(response,source);
                        }
                    } else {
                        showToast(header.getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getGatherCodeApi " + " 数据有误");
                }
            }
        });
    }

    /**
     * Chooses the next screen by source: "1" and "4" open the card screen, "3" a web page with the
     * QR content, and "2" the card screen in gather-code mode.
     */
    private void goReceiverActivity(String response,String source) {
        if ("1".equals(source) || "4".equals(source)) {//快速收款
            try {
                JSONObject object = new JSONObject(response);
                JSONObject body = object.getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                bundle.putString("intent_flag", "connect_go_swipe");
                bundle.putString("pay_source", source);

                // Only source "4" carries the VIP fee fields; if either is missing, the catch sets
                // "0" and an empty fee so the card screen still gets both keys.
                try {
                    if ("4".equals(source)){//极速收款时才进入这些if语句
                        bundle.putString("vipFeeShow",body.getString("vipFeeShow"));
                        bundle.putString("vipFee",body.getString("vipFee"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString("vipFeeShow","0");
                    bundle.putString("vipFee","");
                }
                // The ladder fields have their own fallback: on any error, show and check flags
                // become "0" and the ladder null, so a response without them still opens the card
                // screen.
                try {
                    GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                    bundle.putString("ZJX_IS_SHOUW", body.getString("isShow"));
                    bundle.putString("ZJX_APPCHECK", body.getString("appCheck"));
                    bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                }catch (Exception e){
                    bundle.putString("ZJX_IS_SHOUW", "0");
                    bundle.putString("ZJX_APPCHECK", "0");
                    bundle.putSerializable("ZJX_LADDER", null);
                }

                // Runs only if settleMent was read; a missing settleMent key drops to the outer
                // catch and no screen opens.
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + e.getMessage());
            }
        } else if ("3".equals(source)) {//扫码收款
            try {
                JSONObject object = new JSONObject(response);
                JSONObject body = object.getJSONObject("body");
                String ip = body.getString("ip");
                String settleFlag = body.getString("settleMent");
                String gatherCode = body.getString("gatherCode");
                String android_registerID = JPushInterface.getRegistrationID(mContext);
                String basePath = "http://" + ip + ApiUtil.wechat_qrcode_content_url;
                // settleMent is sent as a literal 0 here, while the JPush registration ID, gather
                // code, user name, app number and version come from the response and local state.
                String urlPath = basePath + "&android_registerID=" + android_registerID + "&settleMent=" + 0 + "&gatherCode=" + gatherCode + "&merchantName=" + UserData.getUserDataInSP().getUserName() + "&appNo=" + ConfigPorperties.getInstance().getAppNo() + "&client=" + "android" + "&clientVersion=" + ConfigPorperties.getInstance().getVersionName();
                String amount = "";
                if (!TextUtils.isEmpty(amount)) {
                    urlPath += "&amount=" + amount;
                }
                String orderNo = "";
                if (!TextUtils.isEmpty(orderNo)) {
                    urlPath += "&orderNo=" + orderNo;
                }
                bundle = new Bundle();
                bundle.putString("title", "扫码收款");
                bundle.putString("url", urlPath);
                // The extras are passed through ScreenSwitch with request code -1, unlike the tile
                // links, which use 0.
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) {//扫码撸POS
            try {
                JSONObject object = new JSONObject(response);
                JSONObject body = object.getJSONObject("body");
                // A pay_pwd of "0" means no payment password is set: the dialog offers the setup
                // screen and the method returns without opening the card screen.
                if ("0".equals(body.getString("pay_pwd"))) {
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("您尚未设置支付密码,请先进行设置");
                    dialog.setCancelable(true);
                    dialog.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                    return;
                }
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                bundle.putString("gatherCode", body.getString("gatherCode"));
                // intent_flag "3" tells the card screen to use the gather code instead of a
                // connected device.
                bundle.putString("intent_flag", "3");
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }
        }
    }


    /**
     * Each key is optional: a missing key leaves that button's visibility as the layout set it,
     * and false hides the button with GONE.
     */
    private void reqGatherUserable() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks dismiss the progress dialog even though this request does not
                // show one.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                try {
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A failed header leaves every button as it was, without a message.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    if (body.has("superPos")) {// 超级POS收款
                        if (body.getBoolean("superPos")) {
                            superSwiperTv.setVisibility(View.VISIBLE);
                        } else {
                            superSwiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (body.has("pos")) {//高亮，有色机具
                        if (body.getBoolean("pos")) {
                            swiperTv.setVisibility(View.VISIBLE);//展示高亮有色机具
                        } else {
                            swiperTv.setVisibility(View.GONE);//隐藏高亮有色机具
                        }
                    }
                    if (body.has("qr")) {//扫码收款
                        if (body.getBoolean("qr")) {
                            wealiTv.setVisibility(View.VISIBLE);
                        } else {
                            wealiTv.setVisibility(View.GONE);
                        }
                    }

                    if (body.has("fast")) {//快捷收款
                        if (body.getBoolean("fast")) {
                            quickTv.setVisibility(View.VISIBLE);
                        } else {
                            quickTv.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("gatherUserable_url " + " 数据有误");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A merchant whose status is not "4" gets the status dialog on each resume and has the
        // message flag cleared; no data is loaded.
        if (!isStatusNormal()) {
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            return;
        }
        // Both requests run on every resume, so amounts, banners, balances and the activity state
        // are refreshed each time the screen returns.
        shopIndexApi();
        getSuperRebate(); // 刷新超级返佣余额


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the dialogs held in static AllUtils fields so they do not keep this screen's
        // context after it is destroyed.
        AllUtils.dialog = null;
        AllUtils.happyRetuanDialog = null;
        AllUtils.mCustonDialog = null;
        // Pairs with the registration in initView; after this no broadcast reaches the receiver.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isStatusNormal()) {
            return;
        }
        // The item comes from the adapter, which holds the list set by addAll or setList, so
        // position matches the tile shown.
        shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        Bundle bundle;
        // Tiles are matched by displayed name, so these labels must equal the text the string
        // resources give the tiles; a name with no case does nothing.
        switch (shopInfo.getName()) {
            case "绑定机具":
                goActivity(CollectionServeActivity.class);
                break;
            case "欢乐送":
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "收益钱包":
                goActivity(ProfitMoneyActivity.class);
                break;
            case "连接机具":
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case "超级卡管家":

                UserData userData = UserData.getUserDataInSP();
                String orgId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                // The stored "change_key" value picks the host: 1 a test host, 2 a local network
                // address, and 0 or any other value the default host.
                int psType = PreferenceUtils.getIntParam("change_key");
                String envPathUrl ;
                if (psType == 0) {
                    envPathUrl = "https://creditcard.cardhub.example/";
                } else if (psType == 1) {
                    envPathUrl = "https://test-creditcard.cardhub.example/";
                } else if (psType == 2) {
                    envPathUrl = "http://192.168.1.182/";
                } else {
                    envPathUrl = "https://creditcard.cardhub.example/";
                }
                // The phone number, the team id from resources and the agent number are appended
                // as query parameters after the page's hash route.
                String INNER_TEST_INFO_URL = envPathUrl + "#/Phoneinput?mobileNo=" + userData.getPhone() + "&orgId=" + orgId + "&agentNo=" + userData.getCmAgentNo();
                bundle = new Bundle();
                bundle.putString("url", INNER_TEST_INFO_URL);
                bundle.putString("title", getString(R.string.credit_card_mrg));
                bundle.putBoolean("isNeedOpenKF", false);
                // The web screen is told whether customer service is enabled, defaulting to false
                // when the flag was never stored.
                bundle.putBoolean("isHasOpenKF", PreferenceUtils.getBooleanParam("customerkey",false));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            case "鼓励金":
                goActivity(SuperRebateActivity.class);
                break;
            case "微贷":
                bundle = new Bundle();
                // The merchant number is appended directly to the loan base URL.
                bundle.putString("url", ApiUtil.loan_url + UserData.getUserDataInSP().getMerchantNo());
                bundle.putString("title", getString(R.string.loan));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;

            case "回复资料":
                bundle = new Bundle();
                // The management screen receives tag "0" and the merchant number as its text.
                bundle.putString("tag", "0");
                bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class, bundle);
                break;
            case "成为盟主":
                bundle = new Bundle();
                // ApiUtil.renrendaili_mengzhu is a format pattern filled with merchant number,
                // phone and team id in that order.
                bundle.putString("url", String.format(ApiUtil.renrendaili_mengzhu, UserData.getUserDataInSP().getMerchantNo(), UserData.getUserDataInSP().getPhone(), getString(R.string.lib_team_id)));
                bundle.putString("title", getString(R.string.rrdl_mengzhu));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;

            case "一键提额":
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.onekey_moremoney);
                bundle.putString("title", "一键提额");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            case "购买鼓励金":
                // Buying encouragement funds goes through getHappyStatus, unlike the "鼓励金" tile,
                // which opens the same screen directly.
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;

        }
    }


    @Override
    protected int getLayoutId() {
        // Layout from which initView looks up all views by id.
        return R.layout.fragment_shop_super;
    }

    /**
     * Handles the two actions registered in initView: the message action swaps the title bar icon,
     * and a successful sign-in refreshes the bonus balance and then the points balance.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if ("com.albeza.albeza_shop.activity.MessageActivity".equals(intentAction)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Only the tags "red" and "no_red" change the icon; any other tag is logged and
                // ignored.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_red_img);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_img);
                }
            } else if ("com.cn.albeza.sign.succ".equals(intentAction)) {
                //签到成功
                getBonusCount();
            }
        }
    }
}
