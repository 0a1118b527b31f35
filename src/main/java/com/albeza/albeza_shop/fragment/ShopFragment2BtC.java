/*
 * Drives the merchant's home screen. It shows today's takings, a scrolling notice bar, a banner
 * carousel, a grid of feature tiles and the buttons that start taking a payment. Tapping a payment
 * button stores an operation flag in happyStatusFlag and asks the presenter for merchant status.
 * The status callback calls getHappyStatus, which either shows an activation payment dialog or
 * passes through the VIP popup filter to shopeNextStepByOpenFlag. That method opens a page or
 * requests payment parameters, and payment that needs a card reader detours through the Bluetooth,
 * location and permission checks to the device-connection page. Much of the state is shared
 * between callbacks: froMoney, devKsn, needShowFirstAct, isPayedFlag and per-phone preference
 * keys.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop._tab.listener.MsgTypeDef;
import com.albeza.albeza_shop._tab.listener.RefreshEvent;
import com.albeza.albeza_shop.activity.AddBindActivity;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.ChangeCardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.ManyijinActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.OtherPayedActivity;
import com.albeza.albeza_shop.activity.PaymentDetailsActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ScanQRCodeBtCActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.adapter.PopupPayTypeAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.ShopGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.bean.FreezeEventStatusInfo;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.HLFOrderNoRsBean;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.PopUpAlertRsBean;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.VipScoreBean;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.presenter.ShopFragment2Contract;
import com.albeza.albeza_shop.presenter.ShopFragment2Presenter;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.LayoutParametUtil;
import com.albeza.albeza_shop.utils.LoactionUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.VerticalTextview;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.albeza.shop_library.view.TitleBar;

/**
 * @ 类的功能描述: 经营首页
 */
public class ShopFragment2BtC extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ShopFragment2Contract.View {

    /**
     * Log tag passed to LogUtils in the lifecycle and third-party payment callbacks.
     */
    private static final String TAG = "ShopFragment2";
    private AnimationTextView tv_todayReceive, tv_Count;
    private TextView tv_Danwei, tv_shoukuanTime;
    private TextView wealiTv, superSwiperTv, quickTv;
    private Button btn_immediate_processing;
    private RelativeLayout swiperTv, rl1_iv3, rl_banner, rl_today_receipt2;
    private LinearLayout ll_zizhu;
    /**
     * Today's takings, set by shopIndexApi to two decimals. The visibility toggles reuse this
     * value, so before the first response the unmasked text reads "¥ 0.00".
     */
    private String mCountMoney = "0.00";
    private TitleBar titleBar;
    private ShopGirdAdapter gridAdapter;
    /**
     * Backing list for the feature grid. setMoudleDataResult replaces its contents, getHappyStatus
     * adds or removes the happy-send tile, and getAppVipActivity swaps the VIP tiles. Each change
     * is pushed to the adapter with gridAdapter.setList.
     */
    private List<ShopInfo> datas;
    /**
     * happySend keeps the one tile instance that getHappyStatus adds to the grid, so that contains
     * and remove later find that same object.
     */
    private ShopInfo superRebate, happySend, happyRebate;
    private String showHappySend;
    /**
     * True when today's total is shown and false when it is masked as "*****". It is saved under
     * "is_show_jinri_shoukuan" plus the phone number, so each phone keeps its own choice.
     */
    private boolean receiveIsShow = true;
    /**
     * These dialogs are static, so they outlive this fragment instance. onDestroy sets all three
     * to null, and reqMerStatusSuccess reuses bindCardDialog while it is non-null.
     */
    public static HappyDialog dialog;
    public static HappyRetuanDialog happyRetuanDialog;
    public static CustomDialog bindCardDialog;
    private TextView rl1_tv1;
    private ImageView rl1_iv2;
    private CommomDialog mCommomDialogByMoreActivities;
    private List<BannerInfo> bannerDatas;
    private VerticalTextview verticalTextview;
    /**
     * Notices from the latest merMessageApi response. The notice click handlers index into this
     * list using the position reported by the vertical text view.
     */
    private List<MerMessage.Content> msgNoticeList = new ArrayList<>();
    /**
     * Titles fed to the vertical text view. merMessageApi appends up to ten per response, and
     * onResume and onStop use its size to decide whether scrolling should run.
     */
    private ArrayList<String> msgDetailList = new ArrayList<>();
    private ArrayList<String> msgIdList = new ArrayList<>();
    private LinearLayout llNoticeContents;
    private LinearLayout llTodayReceipt;
    private ScrollGridView gridView;
    private CommonPopupWindow popupWindow;
    private Bundle bundle;
    private PayManger payManger = null;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    /**
     * Value of "popUp" from getHappyStatus. "0", together with showHappySend "1", opens the
     * activation payment dialog.
     */
    private String popUp = "0";
    private String activitiesText;
    /**
     * The activityNo and status fields keep their last values when a later response omits those
     * keys, because they are only assigned when the key is present.
     */
    private String activityNo = "";
    private String status = "";
    private String subType = "";
    private TextView txtHotTitle; //热门广告
    private LinearLayout layoutHotTitle; //热门广告的父类
    private String bindCreditCard;  // 绑定信用卡
    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;

    public LocationClient mLocationClient = null;

    private PayMangerUtil payMangerUtil;
    private String zjxIsShowFlag = "0";  //直接下单的开关，0：不直接下单，1：直接下单
    private String zjxAppCheckFlag = "0"; //扫码请求后端的开关,0:继续扫一扫页面请求，1：不直接请求继续扫一扫页面

    /**
     * Operation flags stored in happyStatusFlag and tempConnection and dispatched by
     * shopeNextStepByOpenFlag. The payment flags map to server sources: 1 to "1", 2 to "3", 3 to
     * "2" and 7 to "4".
     */
    private static final int OPERATE_SWPIE = 1;
    private static final int OPERATE_SWEEP = 2;
    private static final int OPERATE_QUICK = 3;
    private static final int OPERATE_HAPPY_SEND = 4;

    private static final int OPERATE_CONNECTION_MACHINE_TV_2 = 5; // 连接设备
    private static final int OPERATE_BUY_INTEGRATE = 6; // 购买积分
    private static final int OPERATE_SUEPR_SWIPE = 7; // 超级收款
    private static final int OPERATE_BUY_ENCOUR = 8; // 超级返现


    /**
     * Freeze event number from reqMerStatus. A non-empty value shows the freeze panel.
     * reqFreezeEventStatus falls back to the copy saved in user data when this field is empty.
     */
    private static String freezeEventNo = null;
    private TextView tv_thaw_tip;
    /**
     * Source handed from the permission-success callback to initLoactionData, which passes it to
     * goConnectDevice.
     */
    private String tempSource = "";
    /**
     * Last flag passed to getHappyStatus. The payment popup compares it with
     * OPERATE_CONNECTION_MACHINE_TV_2 to decide whether to reuse the saved reader or connect
     * again.
     */
    private int tempConnection = -1; // 暂存的操作标

    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;
    private List<MerMessage.Content> content = new ArrayList<>();
    /**
     * Serial of the last connected reader, reread from "dev_connect_sn_save" plus the phone number
     * on each tap. An empty value makes getGatherCodeApi send the user to device connection.
     */
    private String devKsn = "";
    private static final int REQUEST_FINE_LOCATION = 0x01;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private String HLFPayMethod_Type = "";//支付方式
    /**
     * Set once the payment page opens in the browser. The next onResume clears it and queries the
     * order in HLF_OtherPayOrderNo.
     */
    private boolean isPayedFlag = false; //是否标志位，当用户需要主动切换界面时才设置为true

    private String HLF_OtherPayOrderNo; //添加第三方订单号

    /**
     * One-shot guard. onClick sets it, and the first merchant-status callback clears it before
     * calling getHappyStatus, so further status callbacks do not repeat the tapped operation.
     */
    private boolean needShowFirstAct = true;
    private int happyStatusFlag = 0;
    private boolean lastPage = false;
    private GuideView guideView;

    /**
     * Activation amount, read from "price" or "targetAmout". It is formatted on the payment popup
     * button, sent as the amount of third-party orders and passed as "frozen_money" to the card
     * and connect pages.
     */
    private String froMoney = "";
    private final String DeviceType_HappyReturn = "deviceConnectionType__happyReturn";//判断(刷钱/收钱)连接设备方式
    private ShopFragment2Contract.Presenter presenter;
    /**
     * Ads for slots 1 and 3 that passed checkHomeBannerAdData. reLoadAllListData merges them with
     * the index banners, and null means the slot currently has no ad.
     */
    private BannerInfo mBannerInfo_banner1, mBannerInfo_banner3;//全局变量，存储banner位置的广告信息


    private int newMessageNumber = 0;
    /**
     * Merged list handed to initBanner. It is cleared and rebuilt on each reLoadAllListData call.
     */
    private List<BannerInfo> ALL_bannerDatas = new ArrayList<>();
    private String homeBannerAdtitle = "";
    /**
     * showMerList, ushareName and uDefaultStatus come from reqGatherUserable and are forwarded
     * unchanged to the card and connect pages.
     */
    private boolean showMerList;
    private String ushareName = "";
    private String uDefaultStatus = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_super2btc;
    }

    /**
     * Wires every click handler. It dereferences titleBar, gridView, verticalTextview and the
     * receipt views, so initView must already have assigned them.
     */
    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.shop_super_collection_tv, this);
        setViewOnclickListener(R.id.shop_sweep_collection_tv, this);
        setViewOnclickListener(R.id.shop_forthwith_collection_tv, this);
        setViewOnclickListener(R.id.shop_quick_collection_tv, this);
        setViewOnclickListener(R.id.rl1_iv3, this);
        setViewOnclickListener(R.id.rl_today_receipt2, this);
        setViewOnclickListener(R.id.collection_server_tv, this);
        setViewOnclickListener(R.id.connection_machine_tv, this);
        setViewOnclickListener(R.id.goods_manage_tv, this);
        setViewOnclickListener(R.id.happy_send_tv, this);
        setViewOnclickListener(R.id.rl_super_rebate, this);
        //消息
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // The message button works only for approved merchants. Otherwise isStatusNormal
                // shows the matching dialog.
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
            }
        });

        titleBar.setShowSecondRight(View.VISIBLE);


        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStatusNormal()) {
                    getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                }
            }
        });

        // When online support is configured, the left button gets the support icon. It stays
        // invisible unless the "customerkey" preference is true.
        if (AllUtils.isHaveOnlineCustomer(mContext)) {
            titleBar.setLeftResource(R.drawable.zxkf);
            if (!PreferenceUtils.getBooleanParam("customerkey")) {
                titleBar.setShowLeft(View.INVISIBLE);
            } else {
                titleBar.setShowLeft(View.VISIBLE);
            }
            titleBar.setLeftText("");
        }


        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = UserData.getUserDataInSP().getPhone();
                String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                Bundle b = new Bundle();
                // Builds the support page URL by formatting YRKF_URL with the app host number and
                // the stored phone number, then opens it in the web view page.
                String url_6 = String.format(ApiUtil.YRKF_URL, getContext().getString(R.string.app_hostNum), phone);
                b.putString("url", "" + url_6);
                b.putString("title", getString(R.string.online_servie));
                goActivity(WebViewActivity.class, b);
            }
        });

        gridView.setOnItemClickListener(this);

        llNoticeContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index of the notice currently shown. A notice with a link opens that
                // link in the web view, and one without a link opens the message list.
                int varIndexValue = verticalTextview.getVarIndexValue();
                if (isStatusNormal()) {
                    if (!TextUtils.isEmpty(msgNoticeList.get(varIndexValue).getLink())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", msgNoticeList.get(varIndexValue).getLink());
                        bundle.putString("title", "");
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        goActivity(MessageActivity.class);
                    }
                }
            }
        });

        verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                if (!TextUtils.isEmpty(msgNoticeList.get(postion).getLink())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", msgNoticeList.get(postion).getLink());
                    bundle.putString("title", "");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    goActivity(MessageActivity.class);
                }
            }
        });

        llTodayReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Flips the takings between shown and masked. Masking hides the unit view and shows
        // "*****". The new state is saved per phone so shopIndexApi restores it on the next load.
        // The icon handler below repeats the same steps.
        rl1_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveIsShow) {
                    receiveIsShow = false;
                    rl1_iv2.setBackgroundResource(R.drawable.btc_hide);
                    tv_todayReceive.setText("*****");
                    tv_Danwei.setVisibility(View.GONE);
                    PreferenceUtils.saveParam("is_show_jinri_shoukuan" + UserData.getUserDataInSP().getPhone(), receiveIsShow);
                } else {
                    receiveIsShow = true;
                    rl1_iv2.setBackgroundResource(R.drawable.btc_display);
                    tv_todayReceive.setText("¥ " + mCountMoney);
                    tv_Danwei.setVisibility(View.VISIBLE);
                    PreferenceUtils.saveParam("is_show_jinri_shoukuan" + UserData.getUserDataInSP().getPhone(), receiveIsShow);
                }
            }
        });

        rl1_iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveIsShow) {
                    receiveIsShow = false;
                    rl1_iv2.setBackgroundResource(R.drawable.btc_hide);
                    tv_todayReceive.setText("*****");
                    tv_Danwei.setVisibility(View.GONE);
                    PreferenceUtils.saveParam("is_show_jinri_shoukuan" + UserData.getUserDataInSP().getPhone(), receiveIsShow);
                } else {
                    receiveIsShow = true;
                    rl1_iv2.setBackgroundResource(R.drawable.btc_display);
                    tv_todayReceive.setText("¥ " + mCountMoney);
                    tv_Danwei.setVisibility(View.VISIBLE);
                    PreferenceUtils.saveParam("is_show_jinri_shoukuan" + UserData.getUserDataInSP().getPhone(), receiveIsShow);
                }
            }
        });

        btn_immediate_processing.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The presenter is created first because setMoudleData at the end of this method and the
        // later requests go through it.
        presenter = new ShopFragment2Presenter(this);
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        //加载本地广播
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        localFilter.addAction("com.cn.albeza.sign.succ");
        localFilter.addAction("com.cn.albeza.bind.card");
        localBroadcastManager.registerReceiver(localReceiver, localFilter);

        titleBar = getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        tv_todayReceive = getViewById(R.id.tv_today_receive);
        tv_Danwei = getViewById(R.id.rl2_tv2);
        tv_Count = getViewById(R.id.rl3_tv2);
        tv_shoukuanTime = getViewById(R.id.rl3_tv3);
        llTodayReceipt = getViewById(R.id.ll_today_receipt);
        llNoticeContents = getViewById(R.id.ll_notice_contents);
        verticalTextview = getViewById(R.id.vtv_notice_content2);
        // Notice text size 15 with colour 323232. Each title stays for 3000 ms, and the enter and
        // exit animation takes 600 ms.
        verticalTextview.setText(15, 0, mContext.getResources().getColor(R.color.color_323232));//设置属性
        verticalTextview.setTextStillTime(3000); //设置停留时长间隔
        verticalTextview.setAnimTime(600);       //设置进入和退出的时间间隔

        superSwiperTv = getViewById(R.id.shop_super_collection_tv);
        swiperTv = getViewById(R.id.shop_forthwith_collection_tv);
        wealiTv = getViewById(R.id.shop_sweep_collection_tv);
        quickTv = getViewById(R.id.shop_quick_collection_tv);

        ll_zizhu = getViewById(R.id.ll_zizhu);
        tv_thaw_tip = getViewById(R.id.tv_thaw_tip);
        btn_immediate_processing = getViewById(R.id.btn_immediate_processing);
        gridView = getViewById(R.id.gv_shop);
        txtHotTitle = getViewById(R.id.txt_hot_title);
        layoutHotTitle = getViewById(R.id.layout_hot_title);

        rl_banner = getViewById(R.id.shop_rl_banner);
        rl1_tv1 = getViewById(R.id.rl1_tv1);
        rl1_iv2 = getViewById(R.id.rl1_iv2);
        rl1_iv3 = getViewById(R.id.rl1_iv3);
        rl_today_receipt2 = getViewById(R.id.rl_today_receipt2);

        //gv初始化
        datas = new ArrayList<ShopInfo>();
        // The grid starts with an empty list. The presenter's setMoudleData fills it later through
        // setMoudleDataResult.
        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(datas);
        gridView.setAdapter(gridAdapter);
        presenter.setMoudleData(getActivity(), null);

        // The title falls back to "店铺" when no merchant name is stored. A stored name is shown as
        // a marquee so long names scroll.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTiteTextView("店铺");
        } else {
            String merchantName = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTitleEllipsizeType(TextUtils.TruncateAt.valueOf("MARQUEE"));
            titleBar.setTiteTextView(merchantName);
        }

        // Only a merchant whose status is "4" sees quick payment and triggers the profit,
        // super-rebate and notice requests. This branch also resets per-phone flags: message
        // display on, message shown off, the bind-card prompt and the VIP popup filter off, so
        // both run again in this session.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            quickTv.setVisibility(View.GONE);
        } else {
            quickTv.setVisibility(View.VISIBLE);
            ProfitUtil.profitListApi(mContext);
            getSuperRebate();
            merMessageApi();
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), true);
            PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            PreferenceUtils.saveParam("show_shop_bang_card", false);
            PreferenceUtils.saveParam("show_shoppage_vip_more_activities", false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button first needs an approved merchant and then passes the fast-click guard.
        // needShowFirstAct is re-armed so that the next merchant-status callback carries the
        // tapped operation forward.
        if (!isStatusNormal()) {
            return;
        }
        if (!ClickUtils.isFastClick()) {
            return;
        }
        needShowFirstAct = true;
        LogUtils.d("============onClick:" + needShowFirstAct);
        devKsn = PreferenceUtils.getStringParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(), "");
        switch (v.getId()) {
            case R.id.btn_immediate_processing: // 立即处理
                reqFreezeEventStatus();
                break;
            case R.id.shop_super_collection_tv: // 超级收款
                // Payment buttons do not act directly. They record a flag and request merchant
                // status, and the flag is used once reqMerStatusSuccess or reqMerStatusFailed
                // calls getHappyStatus.
                happyStatusFlag = OPERATE_SUEPR_SWIPE;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.rl_super_rebate: // 超级反现
                happyStatusFlag = OPERATE_BUY_ENCOUR;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.rl_today_receipt2: // 今日收款
                goActivity(RecordActivity.class);
                break;
            case R.id.rl1_iv3: // 今日收款 - 右箭头
                goActivity(RecordActivity.class);
                break;
            case R.id.shop_sweep_collection_tv: // 扫码收款
                happyStatusFlag = OPERATE_SWEEP;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.shop_forthwith_collection_tv: // 立即收款
                happyStatusFlag = OPERATE_SWPIE;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.shop_quick_collection_tv: // 快捷收款
                happyStatusFlag = OPERATE_QUICK;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.goods_manage_tv: // 商品管理
                showToast("敬请期待");
                break;
            case R.id.collection_server_tv: // 收款服务
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.connection_machine_tv: // 连接设备
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                happyStatusFlag = OPERATE_CONNECTION_MACHINE_TV_2;
                presenter.reqMerchantStatus(mContext);
                break;
            case R.id.happy_send_tv:
                happyStatusFlag = OPERATE_HAPPY_SEND;
                presenter.reqMerchantStatus(mContext);
                break;
        }
    }

    /**
     * 根据操作标记执行下一步
     */
    private void shopeNextStepByOpenFlag(int opeFlag) {
        switch (opeFlag) {
            case OPERATE_SWPIE:
                getGatherCodeApi("1");
                break;
            case OPERATE_SWEEP:
                getGatherCodeApi("3");
                break;
            case OPERATE_QUICK:
                getGatherCodeApi("2");
                break;
            case OPERATE_HAPPY_SEND:
                goActivity(HappyStarActivity.class);
                break;
            case OPERATE_CONNECTION_MACHINE_TV_2:
                checkLocaitonAndBlue("connect_into");
                break;
            case OPERATE_BUY_INTEGRATE:
                goActivity(RechargeActivity.class);
                break;
            case OPERATE_SUEPR_SWIPE:
                getGatherCodeApi("4");
                break;
            case OPERATE_BUY_ENCOUR:
                goActivity(SuperRebateActivity.class);
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * 查询各收款方式是否可用
     */
    private void reqGatherUserable() {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                try {
                    if (!new Gson().fromJson(response, JsonHeader.class).getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    if (body.has("superPos")) {
                        superSwiperTv.setVisibility(body.getBoolean("superPos") ? View.VISIBLE : View.GONE);
                    }
                    if (body.has("pos")) {
                        swiperTv.setVisibility(body.getBoolean("pos") ? View.VISIBLE : View.GONE);
                    }
                    if (body.has("qr")) {
                        wealiTv.setVisibility(body.getBoolean("qr") ? View.VISIBLE : View.GONE);
                    }
                    if (body.has("fast")) {
                        quickTv.setVisibility(body.getBoolean("fast") ? View.VISIBLE : View.GONE);
                    }
                    if (body.has("showMerList")) {
                        showMerList = body.getBoolean("showMerList");
                    }
                    if (body.has("ushareName")) {
                        ushareName = body.getString("ushareName");
                    }
                    if (body.has("uDefaultStatus")) {
                        uDefaultStatus = body.getString("uDefaultStatus");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("gatherUserable_url  数据有误");
                }
            }
        });
    }


    /**
     * Shows or hides the freeze panel that holds the tip text and the handle-now button.
     */
    private void setLayoutTopMarginInfo(boolean isShow) {
        ll_zizhu.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads page 1 of the scrolling notices and saves the total count per phone. It broadcasts
     * "no_red" so LocalReceiver resets the title-bar badge. Any error, an unsuccessful header or a
     * null body hides the notice bar.
     */
    private void merMessageApi() {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.carouselNotice_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                llNoticeContents.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("carouselNotice_url : response = " + response);
                Gson gson = new Gson();
                try {
                    MerMessage merMessage = gson.fromJson(response, MerMessage.class);
                    if (!merMessage.getHeader().getSucceed()) {
                        llNoticeContents.setVisibility(View.GONE);
                        return;
                    }
                    if (merMessage.getBody() == null) {
                        llNoticeContents.setVisibility(View.GONE);
                        return;
                    }
                    msgNoticeList = merMessage.getBody().getContent();

                    int count = merMessage.getBody().getTotalElements();
                    PreferenceUtils.saveParam("key_totalelenments" + UserData.getUserDataInSP().getPhone(), count);

                    Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                    intent.putExtra("tag", "no_red");
                    LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);

                    if (msgNoticeList == null || msgNoticeList.size() == 0) {
                        llNoticeContents.setVisibility(View.GONE);
                    } else {
                        llNoticeContents.setVisibility(View.VISIBLE);
                    }

                    merMessage.getBody().getFirstPage();
                    lastPage = merMessage.getBody().getLastPage();
                    if (msgNoticeList.size() > 0) {
                        // At most ten titles are added from one response. For example, 25 notices
                        // give 10 titles, and 4 notices give 4.
                        int size = (msgNoticeList.size() > 10) ? 10 : msgNoticeList.size();//若大于10则显示10条数据
                        for (int i = 0; i < size; i++) {
                            String title = msgNoticeList.get(i).getTitle();
                            String id = merMessage.getBody().getContent().get(i).getNt_id() + "";
                            msgDetailList.add(title);
                            msgIdList.add(id);
                        }
                        verticalTextview.setTextList(msgDetailList);
                        /**
                         * 当只有一条数据时，不显示动画
                         */
                        if (msgDetailList.size() == 1) {
                            verticalTextview.startAutoScroll();
                            verticalTextview.stopAutoScroll();
                        } else {
                            verticalTextview.startAutoScroll();
                        }
                    }
                } catch (Exception e) {
                    llNoticeContents.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取商户状态
     */
    private void reqMerStatus() {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getMerStatusApi ：response = " + response);
                MerStatusModel merStatusModel = new Gson().fromJson(response, MerStatusModel.class);
                if (!merStatusModel.getHeader().getSucceed()) {
                    return;
                }
                freezeEventNo = merStatusModel.getBody().getFreezeEventNo(); // 冻结事件号
                boolean isShow = !TextUtils.isEmpty(freezeEventNo);
                setLayoutTopMarginInfo(isShow);

                String tipTxt = merStatusModel.getBody().getTextTip();
                tv_thaw_tip.setText(TextUtils.isEmpty(tipTxt) ? "" : tipTxt);

                LogUtils.d("getMerStatusApi ：freezeEventNo = " + freezeEventNo);
                LogUtils.d("getMerStatusApi ：textTip = " + tipTxt);
                UserData userDataInSP = UserData.getUserDataInSP();
                userDataInSP.setMerStatus(merStatusModel.getBody().getStatus());
                userDataInSP.setFreezeEventNo(freezeEventNo);
                userDataInSP.setTextTip(tipTxt);
                userDataInSP.saveUserInfo();
            }
        });
    }

    /**
     * 查询冻结事件状态
     */
    private void reqFreezeEventStatus() {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("freezeEventNo", TextUtils.isEmpty(freezeEventNo) ? UserData.getUserDataInSP().getFreezeEventNo() : freezeEventNo);
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_freezeEvent_status_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("reqFreezeEventStatus ：response = " + response);
                FreezeEventStatusInfo freezeEventStatusInfo = new Gson().fromJson(response, FreezeEventStatusInfo.class);
                if (!freezeEventStatusInfo.getHeader().isSucceed()) {
                    showToast(freezeEventStatusInfo.getHeader().getErrMsg());
                    return;
                }
                LayoutParametUtil.goFreezeEventPage(mContext, freezeEventStatusInfo, freezeEventNo);
            }
        });
    }

    /**
     * Loads the home index with a fixed set of account query parameters. The money goes into
     * mCountMoney and stored user data, the count is shown with the "笔" suffix and today's date is
     * shown as yyyy.MM.dd. The body's bannerList is parsed into bannerDatas and merged with the ad
     * slots by reLoadAllListData.
     */
    private void shopIndexApi() {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("appNo", ConfigPorperties.getInstance().getAppNo());
        commonParamsMap.put("userId", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("accountType", "M");
        commonParamsMap.put("selectType", "2");
        commonParamsMap.put("accountNo", "");
        commonParamsMap.put("accountOwner", "000001");
        commonParamsMap.put("cardNo", "");
        commonParamsMap.put("subjectNo", "224101001");
        commonParamsMap.put("currencyNo", "1");
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    ShopIndexModel shopIndexModel = new Gson().fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndexModel.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity body = shopIndexModel.getBody();
                    mCountMoney = "" + MathUtil.twoNumber(body.getMoney());
                    UserData.getUserDataInSP().setCountMoney(mCountMoney);
                    //获取本地存储的状态，可以显示或者隐藏
                    receiveIsShow = PreferenceUtils.getBooleanParam("is_show_jinri_shoukuan" + UserData.getUserDataInSP().getPhone(), false);
                    if (receiveIsShow) {
                        rl1_iv2.setBackgroundResource(R.drawable.btc_display);
                        tv_todayReceive.setText("¥ " + mCountMoney);
                        tv_Danwei.setVisibility(View.VISIBLE);
                    } else {
                        rl1_iv2.setBackgroundResource(R.drawable.btc_hide);
                        tv_todayReceive.setText("*****");
                        tv_Danwei.setVisibility(View.GONE);
                    }
                    tv_Count.setText(body.getCount() + "笔");
                    //"1970.02.12"
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    Date date = new Date();
                    Calendar c = new GregorianCalendar();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_MONTH, 0);
                    c.getTime();
                    String dateformat = format.format(date);
                    tv_shoukuanTime.setText(dateformat);

                    JSONObject obj = new JSONObject(response);
                    JSONObject obj_body = obj.getJSONObject("body");
                    String bannerLists = obj_body.getJSONArray("bannerList").toString();

                    // 解析banner列表
                    Type bannerListType = new TypeToken<ArrayList<BannerInfo>>() {
                    }.getType();
                    Gson bannerGson = new Gson();
                    bannerDatas = bannerGson.fromJson(bannerLists, bannerListType);
                    reLoadAllListData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the carousel from scratch on each call, with a new adapter and display view. It
     * returns early when the fragment has no context. The hot title is hidden only when the list
     * is non-null and empty.
     */
    private void initBanner(List<BannerInfo> datas) {
        if (getContext() == null)
            return;
        if (datas != null && (datas.size() == 0)) {
            layoutHotTitle.setVisibility(View.INVISIBLE);
        } else {
            layoutHotTitle.setVisibility(View.VISIBLE);
        }
        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(datas);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);

        adapter.setOnBannerListener(new SaleAdvAdapter.OnBannerListener() {
            @Override
            public void onBannerItemClick(BannerInfo bean, String title) {

            }

            @Override
            public void onAdvertItemClick(BannerInfo bean, String title) {//广告
                getAdvertBannerData(bean);
            }
        });
    }

    /**
     * Builds a circular spotlight over the fourth grid child, with a tips view whose confirm
     * button hides the guide.
     */
    private void setGuideView() {
        View tipsView = View.inflate(mContext, R.layout.item_super_rebate_tips, null);
        Button btn_tips_confirm = (Button) tipsView.findViewById(R.id.btn_tips_confirm);
        tipsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        btn_tips_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
            }
        });
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(gridView.getChildAt(3))//设置需要高亮的控件
                .setCustomGuideView(tipsView)
                .setRadius(100)//设置高亮度
                .setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM)//设置提示信息方位
                .setShape(GuideView.MyShape.CIRCULAR)//设置高亮区域形状:圆形/椭圆
                .build();
        guideView.show();
    }

    /**
     * Central gate for every operation. It signs the request with the sorted-ASCII helper and adds
     * the result as signData. showHappySend "1" adds the happy-send tile, and popUp "0" then opens
     * the activation dialog through the handler. Otherwise activity "008" or "009" with status "1"
     * opens the same dialog with the happy-returns amount. Every other case continues through
     * toMoreAcitvitiesNext. The finally block closes the progress dialog on every path.
     */
    public void getHappyStatus(final int opeFlag) {
        tempConnection = opeFlag;
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();

        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("agreement", "1");
        commonParamsMap.put("agreementType", "1");

        String md5Key = "YOUR_SIGN_KEY";
        String sign = AllUtils.sortASCIISign(commonParamsMap, md5Key);

        commonParamsMap.put("signData", sign);

        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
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
                        JSONObject obj = new JSONObject(response);
                        JSONObject objBody = obj.getJSONObject("body");
                        showHappySend = objBody.optString("showHappySend");
                        popUp = objBody.optString("popUp");
                        subType = objBody.optString("subType");
                        if (objBody.has("activityNo"))
                            activityNo = objBody.getString("activityNo");
                        if (objBody.has("status"))
                            status = objBody.getString("status");
                        if ("1".equals(showHappySend)) {

                            // On the first response happySend is still null, so a new tile is
                            // created and added. Later responses find that same instance and skip
                            // adding it again.
                            if (!datas.contains(happySend)) {
                                happySend = new ShopInfo(getString(R.string.happy_star), R.drawable.happy_send_selector, false, false);
                                happySend.setNameCode("happy_send");
                                datas.add(happySend);
                                gridAdapter.setList(datas);
                            }

                            if ("0".equals(popUp)) {
                                froMoney = objBody.getString("price");
                                activitiesText = objBody.getString("activitiesText");
                                dismissProgressDialog();
                                isSignAgreement = objBody.optString("isSignAgreement");
                                isAgreementSwitch = objBody.optString("isAgreementSwitch");
                                payAgreementUrl = objBody.optString("url");
                                payAgreementDate = objBody.optString("date");
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                                return;
                            }
                        } else {
                            if (datas.contains(happySend)) {
                                datas.remove(happySend);
                                gridAdapter.setList(datas);
                            }
                        }
                        // Example: activityNo "009" with status "0" skips the dialog and continues
                        // with the tapped flag. Activity "009" with status "1" reads "targetAmout"
                        // and shows the dialog.
                        if (activityNo.equals("008") || activityNo.equals("009")) {
                            if (!status.equals("1")) {
                                toMoreAcitvitiesNext(opeFlag);
                                return;
                            }
                            froMoney = objBody.getString("targetAmout");
                            activitiesText = objBody.getString("happyReturnsText");
                            isSignAgreement = objBody.optString("isSignAgreement");
                            isAgreementSwitch = objBody.optString("isAgreementSwitch");
                            payAgreementUrl = objBody.optString("url");
                            payAgreementDate = objBody.optString("date");
                            dismissProgressDialog();
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            toMoreAcitvitiesNext(opeFlag);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getHappyStatus  数据有误");
                } finally {
                    dismissProgressDialog();
                }
            }
        });
    }

    private String isSignAgreement = "", isAgreementSwitch = "";
    private String payAgreementUrl = "", payAgreementDate = "";

    /**
     * Posting to this handler defers the dialogs to the message queue of the thread that created
     * the fragment. Messages 1 and 2 open the same activation dialog, and 3 requests payment
     * parameters for happy returns.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showHappyReturnJHDialog(getActivity(), froMoney, activitiesText, isSignAgreement, isAgreementSwitch, payAgreementUrl, payAgreementDate);
                    break;
                case 2:
                    showHappyReturnJHDialog(getActivity(), froMoney, activitiesText, isSignAgreement, isAgreementSwitch, payAgreementUrl, payAgreementDate);
                    break;
                case 3:
                    getGatherCodeApi("connect_happy_returns");
                    break;
            }
        }
    };

    /**
     * More than three tiles use four columns, otherwise three. For example, 5 tiles give 4 columns
     * and 3 tiles give 3.
     */
    public void checkNumColumns() {
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /**
     * Reads "signinReturn". "1" fills SignDialogUtil's static fields with the reward, effective
     * day, first-sign flag and quota, and adds the ad fields only when the nested advertising says
     * success. The raw value is then saved to stored user data, except when parsing throws first.
     */
    public void getSuperRebate() {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_super_rebate_2, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader rechargeRes = gson.fromJson(response, JsonHeader.class);
                    if (!rechargeRes.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(rechargeRes.getHeader().getErrMsg());
                        return;
                    }

                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    String merchantStatus = body.getString("signinReturn");

                    if (!"0".equals(merchantStatus)) {
                        if ("1".equals(merchantStatus)) {
                            //超级返现 0：未加入 1：可签到领取
                            SignDialogUtil.sign_price = MathUtil.twoNumber(body.getString("money")); //可领取的现金奖励
                            SignDialogUtil.sign_time = body.getString("effective_day"); //生效时间
                            SignDialogUtil.first_sign_in = body.getInt("first_sign_in"); //是否首次签到
                            SignDialogUtil.remaining = body.getInt("remaining"); // 发放额度

                            //广告
                            JSONObject advertObj = body.getJSONObject("advertising");
                            SignDialogUtil.success = advertObj.getBoolean("success");

                            if (SignDialogUtil.success) {
                                JSONObject payloadObj = advertObj.getJSONObject("payload");
                                SignDialogUtil.advertising = payloadObj.getString("adTitle");    //广告标题
                                SignDialogUtil.adverImgurl = payloadObj.getString("imageUrl");   //广告图片
                                SignDialogUtil.adUrl = payloadObj.getString("adUrl");            //广告链接
                                SignDialogUtil.adId = payloadObj.getString("adId");
                                SignDialogUtil.description = payloadObj.getString("description");//广告描述
                            }
                        }
                    }
                    UserData.getUserDataInSP().setShowSuperRebate(merchantStatus);
                    UserData.getUserDataInSP().saveUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate  数据有误");
                }
            }
        });
    }

    private void getRechargeCount() {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader rechargeRes = gson.fromJson(response, JsonHeader.class);
                    if (!rechargeRes.getHeader().getSucceed()) {
                        showToast(rechargeRes.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    JSONObject body = object.getJSONObject("body");
                    body.getInt("money");
                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    private void test1() {
        bundle = new Bundle();
        bundle.putInt("key_pay", 2);
        bundle.putString("key_payAmount", MathUtil.twoNumber("66.66"));
        bundle.putString("key_payResult", "付款失败");
        goActivity(PaymentDetailsActivity.class, bundle);
    }

    private void test2() {
        bundle = new Bundle();
        bundle.putInt("key_pay", 1);
        bundle.putString("key_payAmount", MathUtil.twoNumber("88.88"));
        bundle.putString("key_payResult", "付款成功");
        goActivity(PaymentDetailsActivity.class, bundle);
    }

    /**
     * Returns true only for an approved merchant. Otherwise it shows the registration dialog when
     * no merchant number is stored, or the review dialog for the current status, and returns
     * false.
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {// 判断商户状态，4为审核成功
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

    /**
     * Clears isGoConDev so the connect page can open again. An unapproved merchant only gets
     * "is_show_msg" turned off. An approved one refreshes freeze state, takings, payment buttons,
     * VIP tiles and both ad slots, and checks a pending third-party order. Pending VIP popups are
     * shown again. Otherwise, after messages have been shown, it requests merchant status until
     * the bind-card prompt flag is set, and then calls getHappyStatus with flag 0.
     */
    @Override
    public void onResume() {
        super.onResume();

        isGoConDev = false;
        LogUtils.d(TAG, "========onResume()  onResume() ");

        if (!isStatusNormal()) {
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            return;
        }

        reqMerStatus();   //获取店铺冻结状态
        shopIndexApi();
        reqGatherUserable();
        // 请求VIP 活动
        getAppActivity();

        reqHomeBannerADV(1);  // 一级banner
        reqHomeBannerADV(3);  // 三级banner

        verticalTextview.startAutoScroll();
        if (msgDetailList.size() > 0 && !verticalTextview.isRuning()) {
            verticalTextview.startAutoScroll();
        }
        if (msgDetailList.size() > 0 && msgDetailList.size() == 1) {
            verticalTextview.stopAutoScroll();
        }

        toCheckIsQueryHLF_Order();


        if (vipActivitiesList != null && vipActivitiesList.size() > 0) {
            showMoreActivitiesDialog(vipActivitiesList);
        } else {
            if (PreferenceUtils.getBooleanParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), false)) {
                if (!PreferenceUtils.getBooleanParam("show_shop_bang_card", false)) {
                    presenter.reqMerchantStatus(mContext);
                } else {
                    getHappyStatus(0);
                }
            }
        }
    }

    /**
     * The hmac is the MD5 of the merchant number joined with a fixed key. The presenter answers
     * through getAppVipActivity.
     */
    private void getAppActivity() {
        Map commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        presenter.getAppVipActivity(getActivity(), commonParamsMap);
    }

    /**
     * Runs when the fragment is shown again. An approved merchant gets the same refreshes as
     * onResume, without the order check or the VIP popups. Freeze state is refreshed whenever a
     * merchant number exists, even before approval.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "========onHiddenChanged 方法 执行了1  ");
        if (!hidden) { // 不隐藏
            LogUtils.d(TAG, "========onHiddenChanged 方法 执行了2  ");
            if (isStatusNormal()) {
                if (PreferenceUtils.getBooleanParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), false)) {
                    if (!PreferenceUtils.getBooleanParam("show_shop_bang_card", false)) {
                        presenter.reqMerchantStatus(mContext);
                    }
                }
                shopIndexApi();
                reqGatherUserable();
                getAppActivity();
                reqHomeBannerADV(1);  // 一级banner
                reqHomeBannerADV(3);  // 三级banner
            }
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                reqMerStatus(); //获取店铺冻结状态
            }
        }
    }

    /**
     * Only multi-title lists are stopped here, because a single title was already stopped after
     * starting.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (msgDetailList.size() > 1) {
            verticalTextview.stopAutoScroll();
        }
    }

    /**
     * Dispatches grid taps by the tile's name code, so the tile's position does not matter.
     * Unknown codes do nothing, and unlike the buttons there is no fast-click guard. A
     * settlement-card tap fetches the address first and then the account info.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isStatusNormal()) {
            return;
        }
        // 无快速点击
        devKsn = PreferenceUtils.getStringParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(), "");
        shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        final String name = shopInfo.getNameCode();
        switch (name) {
            case "bind_terminal": // 收款服务 - 绑定大机
                goActivity(CollectionServeActivity.class);
                break;
            case "profit_bag": // 收益袋
                goActivity(ProfitMoneyActivity.class);
                break;
            case "happy_send":
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "vip_score_activity_btn":
                Bundle b = new Bundle();
                b.putString("url", shopInfo.getImgLink());
                b.putString("title", "");
                ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, b, 0);
                break;
            case "overflow_money":
                goActivity(ManyijinActivity.class);
                break;
            case "my_settlecard": // 结算卡办理
                if (isStatusNormal())
                    reqAddress("hv_settle_card");
                break;
        }
    }


    //启动刷卡和收款
    private void goReceiverActivity(String result, String source) {
        if ("1".equals(source) || "4".equals(source) ||
                "connect_happy_send".equals(source) || "connect_happy_returns".equals(source)) {
            //起到刷卡界面
            try {
                JSONObject body = new JSONObject(result).getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                if ("1".equals(source)) {
                    bundle.putString("pay_source", "1");
                    bundle.putString("intent_flag", "1");
                } else if ("4".equals(source)) {
                    bundle.putString("pay_source", "4");
                    bundle.putString("intent_flag", "4");
                } else if ("connect_happy_send".equals(source)) {
                    bundle.putString("pay_source", "1");
                    bundle.putString("frozen_money", froMoney);
                    bundle.putString("intent_flag", "pay_source");
                } else if ("connect_happy_returns".equals(source)) {
                    bundle.putString("pay_source", "1");
                    bundle.putString("frozen_money", froMoney);
                    bundle.putString("intent_flag", "connect_happy_returns");
                } else {
                    bundle.putString("intent_flag", "connect_go_swipe");
                }

                try {
                    // VIP fee fields apply only to source "4". If either key is missing, the
                    // fallback is "0" and an empty fee.
                    if ("4".equals(source)) {
                        bundle.putString("vipFeeShow", body.getString("vipFeeShow"));
                        bundle.putString("vipFee", body.getString("vipFee"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString("vipFeeShow", "0");
                    bundle.putString("vipFee", "");
                }

                // The direct-order ladder and unit come from a typed parse. If that parse fails,
                // they are sent as null and empty instead of aborting the launch.
                try {
                    //扫码直接下单的逻辑
                    GatherCodeInfo mGatherCodeInfo = new Gson().fromJson(result, GatherCodeInfo.class);
                    bundle.putSerializable("ZJX_LADDER", (Serializable) mGatherCodeInfo.getBody().getZjxladder());
                    bundle.putString("ZJX_BxUnit", mGatherCodeInfo.getBody().getBxUnit());

                } catch (Exception e) {
                    bundle.putSerializable("ZJX_LADDER", null);
                    bundle.putString("ZJX_BxUnit", "");
                }

                bundle.putString("merchantName", body.getString("merchantName"));
                bundle.putString("unionMerNo", body.getString("unionMerNo"));
                bundle.putString("terNo", body.getString("terNo"));
                bundle.putString("devKsn", devKsn);
                bundle.putString("source", "1");
                bundle.putBoolean("showMerList", showMerList);
                bundle.putString("ushareName", ushareName);
                bundle.putString("uDefaultStatus", uDefaultStatus);
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + e.getMessage());
            }
        } else if ("3".equals(source)) { //启动收款码页面
            try {
                // The QR page receives the merchant number as "unionMerNo" and the mobile number
                // as "terNo", with an empty reader serial and trade source "2".
                JSONObject body = new JSONObject(result).getJSONObject("body");
                String ip = body.getString("ip");
                String settleMent = body.getString("settleMent");
                String gatherCode = body.getString("gatherCode");
                JPushInterface.getRegistrationID(mContext);
                bundle = new Bundle();
                bundle.putString("intent_flag", "3");
                bundle.putString("pay_source", source);
                bundle.putString("settleMent", settleMent);
                bundle.putString("merchantName", body.getString("merchantName"));
                bundle.putString("unionMerNo", body.getString("merchantNo"));
                bundle.putString("terNo", body.getString("mobilephone"));
                bundle.putString("devKsn", "");
                bundle.putString("gatherCode", body.getString("gatherCode"));
                bundle.putString("tradeSource", "2");
                goActivity(ScanQRCodeBtCActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) { //快捷收款开通界面
            try {
                JSONObject object = new JSONObject(result);
                JSONObject body = object.getJSONObject("body");
                // A "pay_pwd" of "0" means no payment password is set. The user is offered the
                // password setup page instead of quick payment.
                String payPwd = body.getString("pay_pwd"); //判断是否设置支付密码， 0：未设置
                if ("0".equals(payPwd)) {
                    CustomDialog toastDialog = new CustomDialog(mContext);
                    toastDialog.setTitles("提示");
                    toastDialog.setMessage("您尚未设置支付密码,请先进行设置");
                    toastDialog.setCancelable(true);
                    toastDialog.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    toastDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    toastDialog.show();
                } else {
                    bundle = new Bundle();
                    bundle.putString("settleMent", body.getString("settleMent"));
                    bundle.putString("gatherCode", body.getString("gatherCode"));
                    bundle.putString("intent_flag", "2");
                    bundle.putString("tradeSource", "4");
                    goActivity(CardActivity.class, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }
        }
    }

    /**
     * Closes the activation dialog, clears the static dialog references and unregisters the local
     * receiver registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissHappyReturnJHDialog();

        dialog = null;
        bindCardDialog = null;
        happyRetuanDialog = null;

        AllUtils.mCustonDialog = null;
        localBroadcastManager.unregisterReceiver(localReceiver);
        isGoConDev = false;
    }

    // 获取收钱的参数
    private void getGatherCodeApi(final String source) { // 刷卡 快 超级
        LogUtils.d("=====getGatherCodeApi:source:===" + source);
        if (!"3".equals(source)) { // 非 微信扫码
            payManger = payMangerUtil.getPayManger();
            if (payManger == null || !payManger.isDeviceConnected() || TextUtils.isEmpty(devKsn)) {
                checkLocaitonAndBlue(source);
                return;
            }
        }
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("source", source);
        if ("1".equals(source) || "4".equals(source) || "connect_happy_send".equals(source) || "connect_happy_returns".equals(source))
            commonParamsMap.put("sn", devKsn);
        else
            commonParamsMap.put("sn", "");
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader rechargeRes = gson.fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = rechargeRes.getHeader();
                    if (!header.getSucceed()) {
                        //判断是否需要重新连接机器
                        if (response.contains("selectDeviceDialog")) {
                            JSONObject body = new JSONObject(response).getJSONObject("body");
                            if (body != null) {
                                String selectDeviceDialog = body.getString("selectDeviceDialog");
                                if (!TextUtils.isEmpty(selectDeviceDialog) && "show".equals(selectDeviceDialog)) {
                                    checkLocaitonAndBlue(source);
                                    return;
                                }
                            }
                        }
                        if (response.contains("msgCode")) {
                            JSONObject body = new JSONObject(response).optJSONObject("body");
                            if (body != null) {
                                String msgCode = body.optString("msgCode");
                                // Error code Z0001 shows the message in the long toast dialog,
                                // which then opens the card change page.
                                if (msgCode != null && "Z0001".equals(msgCode)) {
                                    showLongToast(header.getErrMsg());
                                    return;
                                }
                            }
                        }
                        Toast.makeText(getActivity(), header.getErrMsg(), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        JSONObject body = new JSONObject(response).getJSONObject("body");
                        String t0_checkFlage = body.getString("t0_turn_t1");
                        //t0_checkFlage=="1"需要判定是否转成T1，t0_checkFlage=="0"不用判定是否转成T1
                        if ("1".equals(t0_checkFlage)) {
                            CustomDialog toastDialog = new CustomDialog(mContext);
                            toastDialog.setTitles("温馨提示").setMessage(body.getString("msg"));
                            toastDialog.setPositiveButton("马上就刷", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goReceiverActivity(response, source);
                                }
                            }).
                                    setNegativeButton("挥泪离去", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                        } else {
                            goReceiverActivity(response, source);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getGatherCodeApi  数据有误");
                }
            }
        });
    }

    /**
     * 关闭Popupwindow
     */
    private void dismissPopupWindown() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 获取第三方支付支持的方式
     */
    private void GethlfPayMethod() {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.FPay_hlfPayMethod_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response))
                    return;
                try {
                    HLFPayMethodRsBean mHLFPayMethodRsBean = new Gson().fromJson(response, HLFPayMethodRsBean.class);
                    if (mHLFPayMethodRsBean != null) {
                        if (mHLFPayMethodRsBean.getHeader().isSucceed()) { //接口成功
                            List<HLFPayMethodRsBean.BodyBean> listDatas = mHLFPayMethodRsBean.getBody();
                            if (happyRetuanDialog != null && happyRetuanDialog.isShowing()) {
                                happyRetuanDialog.dismiss();
                            }
                            dismissHappyReturnJHDialog(); // 确认支付弹窗
                            showHappyReturnPayPopuView(listDatas);
                        } else {
                            showToast(mHLFPayMethodRsBean.getHeader().getErrMsg()); //消息不成功，提示失败消息
                        }
                    } else {
                        showToast("获取支付方式数据异常"); //数据异常
                    }
                } catch (Exception e) {//数据异常
                    showToast("获取支付方式数据异常");
                }
            }
        }, ApiUtil.FPay_hlfPayMethod_url);
    }

    /** 获取第三方支付订单号 */
    private void GetHLFOrderNo(final String payType, final String amount) {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.FPay_getHLFOrderNo_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response))
                    return;
                try {
                    HLFOrderNoRsBean mHLFOrderNoRsBean = new Gson().fromJson(response, HLFOrderNoRsBean.class);
                    if (mHLFOrderNoRsBean != null) {
                        if (mHLFOrderNoRsBean.getHeader().isSucceed()) { //接口成功
                            String HLFOrderNo = mHLFOrderNoRsBean.getBody().getOrderId();
                            CreateHLF_OrderToNet(HLFOrderNo, payType, amount);

                        } else {
                            showToast(mHLFOrderNoRsBean.getHeader().getErrMsg()); //消息不成功，提示失败消息
                        }
                    } else {
                        showToast("获取支付方式数据异常"); //数据异常
                    }
                } catch (Exception e) {//数据异常
                    showToast("获取支付方式数据异常");
                }
            }
        }, ApiUtil.FPay_getHLFOrderNo_url);
    }

    /**
     * The query string is built by plain concatenation. For example, merchant M1, order O1, source
     * S and amount "9.90" give base?merNo=M1&orderNo=O1&source=S&transAmount=9.90. The order
     * number is kept for the later query.
     */
    private void CreateHLF_OrderToNet(String mHLFOrderNo, String payType, String amount) {
        String mURL = ApiUtil.FPay_HLF_url + "?merNo=" + UserData.getUserDataInSP().getMerchantNo()
                + "&orderNo=" + mHLFOrderNo + "&source=" + payType + "&transAmount=" + amount;
        HLF_OtherPayOrderNo = mHLFOrderNo;
        toPayByDefaultCore(mURL);
    }

    /** 调用系统浏览器打开支付页面 */
    private void toPayByDefaultCore(String mURL) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(mURL));
        startActivity(intent);
        isPayedFlag = true;
    }

    // 第三方支付，查询订单
    private void toQueryOrder(String orderNo) {
        showProgressDialog();
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        commonParamsMap.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ApiUtil.FPay_queryHLFOrderF_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                if (response == null || TextUtils.isEmpty(response))
                    return;
                try {
                    HLFQueryOrderRsBean mHLFQueryOrderRsBean = new Gson().fromJson(response, HLFQueryOrderRsBean.class);
                    if (mHLFQueryOrderRsBean != null) {
                        if (mHLFQueryOrderRsBean.getHeader().isSucceed()) { //接口成功
                            HLFQueryOrderRsBean.BodyBean HLFQueryOrderBodyBean = mHLFQueryOrderRsBean.getBody();

                            if (HLFQueryOrderBodyBean != null) { //跳转到中间页面
                                toJumpOrderDetail(HLFQueryOrderBodyBean);

                            } else
                                showToast(mHLFQueryOrderRsBean.getHeader().getErrMsg()); //消息不成功，提示失败消息
                        } else {
                            showToast(mHLFQueryOrderRsBean.getHeader().getErrMsg()); //消息不成功，提示失败消息
                        }
                    } else {
                        showToast("查询订单数据异常"); //数据异常
                    }
                } catch (Exception e) {
                    showToast("查询订单数据异常");
                }

            }
        }, ApiUtil.FPay_queryHLFOrderF_url);
    }

    /** 获取地址信息 */
    private void reqAddress(final String flag) {
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    NewCityinfo mNewCityinfo = new Gson().fromJson(response, NewCityinfo.class);
                    if (!mNewCityinfo.getHeader().isSucceed()) {
                        dismissProgressDialog();
                        showToast(mNewCityinfo.getHeader().getErrMsg());
                        return;
                    }
                    PreferenceUtils.saveParam("add_ci_ty", mNewCityinfo.getBody().getCity());
                    PreferenceUtils.saveParam("add_province", mNewCityinfo.getBody().getProvinces());
                    PreferenceUtils.saveParam("add_all", mNewCityinfo.getBody().getAll());
                    if (TextUtils.equals(flag, "hv_apply_devices"))
                        goActivity(ApplyDeviceActivity.class);
                    else
                        reqAccInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    // 去办理结算卡
    private void reqAccInfo() {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, commonParamsMap, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                Gson gson;
                try {
                    gson = new Gson();
                    ServerPhotoInfo serverPhotoInfo = gson.fromJson(response, ServerPhotoInfo.class);
                    if (!serverPhotoInfo.getHeader().isSucceed()) {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                        return;
                    }
                    listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                    if (listPrayerBean != null) {
                        bundle = new Bundle();
                        bundle.putSerializable("account", (Serializable) listPrayerBean);
                        bundle.putString("tag", "success");
                        bundle.putString("showRight", "showRight");
                        goActivity(ServerSettleActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.merAccInfo_url);
    }

    /** 跳转到查询订单详情界面 */
    private void toJumpOrderDetail(HLFQueryOrderRsBean.BodyBean mBodyBean) {
        if (mBodyBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("otherpay_orderNo", HLF_OtherPayOrderNo); //订单号
        // 成功：SUCCESS 失败：FAILED 未知：ERROR
        if ("SUCCESS".equals(mBodyBean.getSubscribe_status())) {
            bundle.putString("trade_status", "SUCCESS"); //订单状态
            bundle.putString("trade_msg", mBodyBean.getResult()); //订单消息
        } else if ("FAILED".equals(mBodyBean.getSubscribe_status())) {
            bundle.putString("trade_status", "FAILED"); //订单状态
            bundle.putString("trade_msg", mBodyBean.getResult()); //订单消息
        } else {
            bundle.putString("trade_status", "ERROR"); //订单状态
            bundle.putString("trade_msg", mBodyBean.getResult()); //订单消息
        }
        goActivity(OtherPayedActivity.class, bundle);
    }

    /**
     * Runs at most once per browser launch because the flag is cleared before the query. A missing
     * order number shows a toast instead of querying.
     */
    private void toCheckIsQueryHLF_Order() {
        if (isPayedFlag) { //查询订单，跳转界面
            isPayedFlag = false;
            if (HLF_OtherPayOrderNo == null || TextUtils.isEmpty(HLF_OtherPayOrderNo)) {
                showToast("订单号不存在");
                return;
            }
            toQueryOrder(HLF_OtherPayOrderNo);
        }
    }

    /** 几级广告 flag:1为一级广告； */
    private void reqHomeBannerADV(int flag) {
        Map<String, String> commonParamsMap = ApiUtil.getParams();
        String adURL = Util.changeBannerADVURL(flag);
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        presenter.reqHomeBannerADV(adURL, getActivity(), commonParamsMap, flag);
    }

    /**
     * 获取广告请求接口
     *
     * @param bean 广告信息
     */
    private void getAdvertBannerData(BannerInfo bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getBanner_link())) {
            return;
        }
        String obligateUrl = bean.getBanner_link();
        homeBannerAdtitle = bean.getBanner_name();

        Map<String, String> commonParamsMap = ApiUtil.getParams();
        commonParamsMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        String temp = bean.getBanner_link();
        // If the link has no "?", the whole link is used as the URL and no query parameters are
        // taken from it.
        int paramsPos = temp.indexOf("?");
        if (paramsPos < 0) {
            paramsPos = temp.length();
        }
        temp = temp.substring(Math.min(paramsPos + 1, temp.length())); // 去参数
        Map<String, String> paramsMap = Util.spliteURL(temp);
        // putAll lets a link parameter replace a common parameter with the same name.
        commonParamsMap.putAll(paramsMap); // 取参数 以免混乱
        showProgressDialog();
        String tempURL = obligateUrl.substring(0, paramsPos); // 获取url
        presenter.getAdvertBannerData(tempURL, getActivity(), commonParamsMap);
    }

    /** 大波提示 */
    @Override
    public void showBVMsg(String msg) {
        showToast(msg);
    }

    /** 大波进度框显示 */
    @Override
    public void showBVProgressDialog() {
        showProgressDialog();
    }

    /** 大波进度框隐藏 */
    @Override
    public void dismissBVProgressDialog() {
        dismissProgressDialog();
    }

    /** 获取banner广告成功 */
    @Override
    public void reqHomeBannerADVSuccess(int flag, ADVInfo bean) {
    }

    /** 获取banner广告成功 */
    @Override
    public void reqHomeBannerADVSuccessStr(int flag, String response) {
        // 判断加载广告 先移除 再加载
        if (1 == flag)
            this.mBannerInfo_banner1 = null;
        else if (3 == flag)
            this.mBannerInfo_banner3 = null;

        try {
            checkHomeBannerAdData(flag, response);
        } catch (Exception e) {
            e.printStackTrace();
            reLoadAllListData();
        }
    }

    /** 获取广告请求成功 */
    @Override
    public void getAdvertBannerDataSuccess(AdvertBannerRsBean mAdvertBannerRsBean) {
        if (mAdvertBannerRsBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mAdvertBannerRsBean.getData())) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("title", homeBannerAdtitle);
        b.putString("url", mAdvertBannerRsBean.getData());
        ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, b, -1);
    }

    // 获取商户状态成功
    @Override
    public void reqMerStatusSuccess(String bindCreditCard) {
        PreferenceUtils.saveParam("show_shop_bang_card", true);
        String phone = UserData.getUserDataInSP().getPhone();
        String str = PreferenceUtils.getStringParam("bindCreditCard_" + phone);
        if (TextUtils.equals(bindCreditCard, "1") && TextUtils.isEmpty(str)) {
            PreferenceUtils.saveParam("bindCreditCard_" + phone, bindCreditCard);
            if (bindCardDialog == null) {
                bindCardDialog = new CustomDialog(mContext);
                bindCardDialog.setCancelable(true);
                bindCardDialog.setCanceledOnTouchOutside(false);
                bindCardDialog.setTitles("温馨提示");
                bindCardDialog.setMessage(mContext.getResources().getString(R.string.plz_bind_credit_card));
                bindCardDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHappyStatus(0);
                    }
                });
                bindCardDialog.setPositiveButton("去绑卡", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenSwitch.switchActivity(mContext, AddBindActivity.class, null, 0);
                    }
                });
            }
            if (!bindCardDialog.isShowing()) {
                bindCardDialog.show();
            }
        } else {
            if (needShowFirstAct) {
                needShowFirstAct = false;
                getHappyStatus(happyStatusFlag);
            }
        }
    }

    /**
     * A failed status request still carries out the pending operation once, like the success path
     * without the bind prompt.
     */
    @Override
    public void reqMerStatusFailed() {
        if (needShowFirstAct) {
            needShowFirstAct = false;
            getHappyStatus(happyStatusFlag);
        }
    }

    /** 重新加载所有banner列表的数据 */
    public void reLoadAllListData() {
        ALL_bannerDatas.clear();
        if (mBannerInfo_banner1 != null) {
            ALL_bannerDatas.add(mBannerInfo_banner1);
        }
        if (bannerDatas != null && bannerDatas.size() > 0) {
            ALL_bannerDatas.addAll(bannerDatas);
        }
        int center = 2;
        if (mBannerInfo_banner3 != null) {
            if (ALL_bannerDatas.size() >= 2) {
                ALL_bannerDatas.add(center, mBannerInfo_banner3);
            } else
                ALL_bannerDatas.add(mBannerInfo_banner3);
        }
        initBanner(ALL_bannerDatas);
    }

    /** 检测广告数据是否有效 */
    private void checkHomeBannerAdData(int flag, String jsonStr) {
        ADVInfo mADVInfo = GsonUtil.GsonToBean(jsonStr, ADVInfo.class);
        String emailRegex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
        if (mADVInfo == null || !mADVInfo.isStatus() || !TextUtils.equals(mADVInfo.getData().getType(), "pic") || (!ABRegUtil.isRegiest(mADVInfo.getData().getLink(), emailRegex))) {
            //无有效广告，不存储
        } else {
            //有广告，存储数据
            if (1 == flag) {
                mBannerInfo_banner1 = new BannerInfo();
                mBannerInfo_banner1.setBanner_attachment(mADVInfo.getData().getImg());
                mBannerInfo_banner1.setBanner_link(mADVInfo.getData().getLink());
                mBannerInfo_banner1.setBanner_name(mADVInfo.getData().getTitle());
                mBannerInfo_banner1.setBannner_type("bannerType_advert");
            } else if (3 == flag) {
                mBannerInfo_banner3 = new BannerInfo();
                mBannerInfo_banner3.setBanner_attachment(mADVInfo.getData().getImg());
                mBannerInfo_banner3.setBanner_link(mADVInfo.getData().getLink());
                mBannerInfo_banner3.setBanner_name(mADVInfo.getData().getTitle());
                mBannerInfo_banner3.setBannner_type("bannerType_advert");
            }
        }
        reLoadAllListData();
    }

    /** 会员活动弹窗流程结束回调 */
    public interface MoreActivitiesListener {
        void moreActivitiesOverCallBack();
    }

    /** VIP会员活动弹窗相关内容 */
    private List<PopUpAlertRsBean.BodyBean.PopupVipBean> vipActivitiesList;
    private MoreActivitiesListener mMoreActivitiesListener;

    /**
     * 过滤VIP会员活动弹窗信息
     */
    private void getPopUpMoreActivitiesAlertInfo(MoreActivitiesListener mMoreActivitiesListener) {
        this.mMoreActivitiesListener = mMoreActivitiesListener;

        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing())
            mCommomDialogByMoreActivities.dismiss();
        Map<String, String> reqparams = ApiUtil.getParams();
        reqparams.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        reqparams.put("hmac", Md5.encode(UserData.getUserDataInSP().getMerchantNo() + "YOUR_HMAC_KEY"));
        reqparams.put("type", "1"); // 弹出会员活动传 1

        OkHttpClientManager.postAsyn(ApiUtil.getPopupVipAlertInfo, reqparams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                toAfterVIPActivitiesNext();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("会员活动弹窗信息 getPopUpAlertInfo() response = " + response);
                try {
                    PopUpAlertRsBean mPopUpAlertRsBean = GsonUtil.GsonToBean(response, PopUpAlertRsBean.class);

                    if (mPopUpAlertRsBean != null) {
                        if (mPopUpAlertRsBean.getHeader().isSucceed()) { //接口成功
                            PopUpAlertRsBean.BodyBean mBodyBean = mPopUpAlertRsBean.getBody();
                            if (mBodyBean.getPopupVip() != null && mBodyBean.getPopupVip().size() > 0) { //有会员活动弹窗
                                vipActivitiesList = mBodyBean.getPopupVip();
                                showMoreActivitiesDialog(vipActivitiesList);

                            } else {//继续其他流程
                                toAfterVIPActivitiesNext();
                            }
                        } else {//继续其他流程
                            toAfterVIPActivitiesNext();
                        }
                    } else {//继续其他流程
                        toAfterVIPActivitiesNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //如果异常，继续其他流程
                    toAfterVIPActivitiesNext();
                }
            }
        });
    }


    /** 接口回调后，继续执行接口回调 */
    private void toAfterVIPActivitiesNext() {
        if (mMoreActivitiesListener != null)
            mMoreActivitiesListener.moreActivitiesOverCallBack();
    }

    /**
     * 显示会员活动弹窗
     */
    private void showMoreActivitiesDialog(final List<PopUpAlertRsBean.BodyBean.PopupVipBean> listData) {
        if (mCommomDialogByMoreActivities != null && mCommomDialogByMoreActivities.isShowing())
            mCommomDialogByMoreActivities.dismiss();

        if (listData != null && listData.size() > 0) {
            //过滤2期活动
            for (int index = 0; index < listData.size(); ) {
                if (TextUtils.equals(listData.get(index).getIsAlert(), "1")) {
                    break;
                } else
                    listData.remove(listData.get(index));
            }

            if (listData.size() > 0) {
                final PopUpAlertRsBean.BodyBean.PopupVipBean popupVipbean = listData.get(0);

                // The dialog cannot be cancelled, so the close icon is the only way to move to the
                // next popup.
                mCommomDialogByMoreActivities = CommomDialog.with(getActivity()).setView(R.layout.dialog_commom_moreactivities);
                mCommomDialogByMoreActivities.setCancelable(false);
                mCommomDialogByMoreActivities.setViewListener(new CommomDialog.ContentViewListener() {
                    @Override
                    public void onView(View view) {
                        final ImageView btnDialogImgClose = (ImageView) view.findViewById(R.id.iv_dialog_superpush_close);
                        final ImageView imgBGCenter = (ImageView) view.findViewById(R.id.iv_center_img_bg);

                        if (!TextUtils.isEmpty(popupVipbean.getImgUrl())) { //设置中部图片BG
                            Picasso.with(mContext).load(popupVipbean.getImgUrl()).placeholder(R.drawable.loading_default_bg).priority(Picasso.Priority.HIGH).into(imgBGCenter);
                        }

                        //单击图片的响应
                        imgBGCenter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popupVipbean.getAlertUrl() == null || TextUtils.isEmpty(popupVipbean.getAlertUrl())) {
                                    return;
                                } else {
                                    Bundle b = new Bundle();
                                    b.putString("title", "");
                                    b.putString("url", popupVipbean.getAlertUrl());
                                    ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, b, -1);
                                }
                            }
                        });

                        btnDialogImgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCommomDialogByMoreActivities.dismiss();
                                if (listData.size() > 1) {
                                    listData.remove(popupVipbean);
                                    showMoreActivitiesDialog(listData);
                                } else {
                                    listData.remove(popupVipbean);
                                    toAfterVIPActivitiesNext();
                                }
                            }
                        });
                    }
                });
                mCommomDialogByMoreActivities.show();
            } else
                toAfterVIPActivitiesNext(); //不存在活动弹窗，继续其他活动
        } else {
            //不存在活动弹窗，继续其他活动
            toAfterVIPActivitiesNext();
        }
    }

    /**
     * 进行后面活动的弹窗，跳转等行为的时候首先在过滤会员活动弹窗的成功回调中是否执行
     * 如果执行则跳过弹窗继续执行，如果过滤接口调用失败，继续执行
     */
    private void toMoreAcitvitiesNext(final int openFlag) {
        //set当前界面不存在过滤会员活动弹窗,如果过滤接口调用失败，将直接step，不会判定此值
        if (PreferenceUtils.getBooleanParam("show_shoppage_vip_more_activities", false)) {//已进行过滤,执行下一步其他逻辑
            shopeNextStepByOpenFlag(openFlag);
        } else {//还未进行过滤会员弹窗,首先对会员弹窗过滤，然后继续其他逻辑
            PreferenceUtils.saveParam("show_shoppage_vip_more_activities", true);

            getPopUpMoreActivitiesAlertInfo(new MoreActivitiesListener() {
                @Override
                public void moreActivitiesOverCallBack() {
                    shopeNextStepByOpenFlag(openFlag);
                }
            });
        }
    }


    /**
     * Replaces any open activation dialog and shows the amount to two decimals. Confirm loads
     * payment methods. Close runs the VIP filter if it has not run yet and sets the flag only when
     * that chain ends, without continuing any tapped operation.
     */
    private void showHappyReturnJHDialog(FragmentActivity mFragmentActivity, String money, String content,
                                         String isSignAgreement, String isAgreementSwitch, String payAgreementUrl, String payAgreementDate) {
        try {
            dismissHappyReturnJHDialog();

            money = MathUtil.twoNumber(money);
            LogUtils.d("==========showHappyReturnJHDialog");
            mJhCommomDialog = DialogUtils.showJhDialog(mContext, money, content, isSignAgreement, isAgreementSwitch, payAgreementUrl, payAgreementDate, new DialogUtils.JhListener() {
                @Override
                public void jhCallBack() {
                    GethlfPayMethod();
                }

                @Override
                public void jhOnClose() {
                    if (!PreferenceUtils.getBooleanParam("show_shoppage_vip_more_activities", false)) {
                        getPopUpMoreActivitiesAlertInfo(new MoreActivitiesListener() {
                            @Override
                            public void moreActivitiesOverCallBack() {
                                PreferenceUtils.saveParam("show_shoppage_vip_more_activities", true);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    CommomDialog mJhCommomDialog;

    /**
     * When a DismissJhDialog event arrives, the activation dialog is closed but the reference is
     * kept, unlike dismissHappyReturnJHDialog, which also clears it.
     */
    @Subscribe
    public void setRefershEvent(RefreshEvent data) {
        if (data == null) {
            return;
        }
        if (data.getMessType() == MsgTypeDef.DismissJhDialog) {// 关闭JH 弹窗
            if (mJhCommomDialog != null && mJhCommomDialog.isShowing()) {
                mJhCommomDialog.dismiss();
            }
        }
    }

    private void dismissHappyReturnJHDialog() {
        if (mJhCommomDialog != null && mJhCommomDialog.isShowing()) {
            mJhCommomDialog.dismiss();
            mJhCommomDialog = null;
        }
    }


    CommomDialog finalMLongToastDialog;

    /**
     * Shows the message for 5000 ms, then closes the dialog and opens the card change page.
     */
    public void showLongToast(String toastMsg) {
        showLongToastDialog(toastMsg, ChangeCardActivity.class);
    }

    private void showLongToastDialog(String mString, final Class<?> mClass) {
        try {
            finalMLongToastDialog = DialogUtils.showLongToastDialog(getContext(), "" + mString, 5000, new DialogUtils.LongToastDialogOverListener() {
                @Override
                public void LongToastDialogOverCallBack() {
                    if (finalMLongToastDialog != null && finalMLongToastDialog.isShowing()) {
                        finalMLongToastDialog.dismiss();
                        finalMLongToastDialog = null;
                    }
                    goActivity(mClass);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示弹出的PopuWindow
     */
    public void showHappyReturnPayPopuView(final List<HLFPayMethodRsBean.BodyBean> listDatas) {
        if (listDatas == null || listDatas.isEmpty())
            return;
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_firstpay_layout, null);

        final ListView lvList = (ListView) contentView.findViewById(R.id.lv_pop_list);
        final Button btnToPay = (Button) contentView.findViewById(R.id.btn_topay_pview);
        //显示本次支付金额
        btnToPay.setText("支付" + "¥" + MathUtil.twoNumber(froMoney));

        final PopupPayTypeAdapter popupAdapter = new PopupPayTypeAdapter(getActivity());
        lvList.setAdapter(popupAdapter);
        popupAdapter.setList(listDatas);
        popupAdapter.setSelectItem(0);
        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f) //取值范围0.0f-1.0f 值越小越暗
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //LisView Item Click
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupAdapter.setSelectItem(position);
                HLFPayMethod_Type = popupAdapter.getDatas().get(position).getPayMethodValue();
            }
        });

        btnToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //跳转支付页面
                if (!ClickUtils.isFastClick()) return;
                if (-1 == popupAdapter.getSelectItem()) {
                    showToast("请选择支付方式");
                    return;
                }
                HLFPayMethodRsBean.BodyBean mHLFPayMethodRsBean = popupAdapter.getDatas().get(popupAdapter.getSelectItem());
                if (mHLFPayMethodRsBean == null)
                    return;
                if ("pos".equals(mHLFPayMethodRsBean.getPayMethodValue())) {//POS 通道
                    devKsn = PreferenceUtils.getStringParam("dev_connect_sn_save" + UserData.getUserDataInSP().getPhone(), "");
                    if (!TextUtils.isEmpty(devKsn) && tempConnection != OPERATE_CONNECTION_MACHINE_TV_2) {
                        getGatherCodeApi("connect_happy_returns");
                        dismissPopupWindown();
                    } else {
                        if (null != happyRetuanDialog && happyRetuanDialog.isShowing())
                            happyRetuanDialog.dismiss();
                        checkLocaitonAndBlue("connect_happy_send");
                        dismissPopupWindown();
                    }
                } else { // 其他支付方式
                    GetHLFOrderNo(mHLFPayMethodRsBean.getPayMethodValue(), froMoney);
                    dismissPopupWindown();
                }
            }
        });
    }

    /**
     * "red" and "no_red" switch the message badge icon. The sign-success action is received but
     * does nothing. A bind-card broadcast re-requests merchant status when a merchant number
     * exists.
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
            } else if ("com.cn.albeza.bind.card".equals(action)) {
                if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    presenter.reqMerchantStatus(getContext());
                }
            }
        }
    }

    /**
     * Replaces the grid contents with the presenter's module tiles.
     */
    @Override
    public void setMoudleDataResult(List<ShopInfo> response) {
        datas.clear();
        datas.addAll(response);
        gridAdapter.setList(datas);
    }

    // 权限申请
    private void setPermission(final String source) {
        try {
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    tempSource = source;
                    initLoactionData();
                }

                @Override
                public void onFailure() {
                    showToast("获取权限失败!");
                }
            };
            CheckPermissionUtil.checkPermission(getActivity(), PERMISSIONS, null, REQUEST_FINE_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fine and coarse location, requested together under REQUEST_FINE_LOCATION.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean verifyPermissions = CheckPermissionUtil.verifyPermissions(grantResults);
    }

    private LocationClientOption option = null;

    /**
     * Removes old VIP tiles walking backwards, so a removal does not shift indices still to be
     * checked. Example: VIP tiles at 2 and 4 are removed as 4 and then 2. They are removed even
     * when the header fails, and new tiles are added only on success.
     */
    @Override
    public void getAppVipActivity(VipScoreBean bean) {
        for (int index = datas.size() - 1; index > -1; index--) { // 删除旧的活动按钮
            if (TextUtils.equals(datas.get(index).getNameCode(), "vip_score_activity_btn")) {
                datas.remove(datas.get(index));
            }
        }
        if (bean.getHeader().getSucceed()) {
            for (VipScoreBean.BodyBean temp : bean.getBody()) {
                ShopInfo scoreInfo = new ShopInfo(temp.getBtnName(), -1, false, false);
                scoreInfo.setNameCode("vip_score_activity_btn");
                scoreInfo.setImgUrl(temp.getBtnIcon());
                scoreInfo.setImgLink(temp.getBtnLink());
                scoreInfo.setIsShowTop(temp.getIsShowTop());
                scoreInfo.setShowType(temp.getShowType());
                scoreInfo.setContent(temp.getContent());
                scoreInfo.setIconImgUrl(temp.getImgUrl());
                datas.add(scoreInfo);
            }
        }
        gridAdapter.setList(datas);
    }

    /**
     * Needs both the location service and Bluetooth on. Bluetooth off starts the system enable
     * request, and location off shows a dialog that opens the location settings. On these two
     * paths the source is not kept, so the user has to tap the operation again.
     */
    private void checkLocaitonAndBlue(String source) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isEnable = bluetoothAdapter.isEnabled();
        if (GpsUtil.isOpenLocation(mContext)) {
            if (isEnable) {
                setPermission(source);
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 114);
            }
        } else {
            final CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionfailmsg12, getString(R.string.lib_app_name)));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GpsUtil.openGPS(mContext);
                }
            });
            customDialog.setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            customDialog.show();
        }
    }


    /**
     * Guard that stops goConnectDevice from opening twice before this fragment resumes. onResume
     * and onDestroy clear it.
     */
    private boolean isGoConDev = false;
    ShopInfo shopInfo;

    /**
     * Maps the source to connect-page extras. Card sources pass the merchant-list values, the
     * happy flows pass froMoney as "frozen_money", and anything else becomes a plain
     * "connect_into". The page is started with request code 100.
     */
    private void goConnectDevice(String source) { // 连接设备
        isGoConDev = true;
        Bundle bundle = new Bundle();
        if ("1".equals(source)) {
            bundle.putString("intent_flag", "connect_go_swipe");
            bundle.putString("pay_source", "1");
            bundle.putBoolean("showMerList", showMerList);
            bundle.putString("ushareName", ushareName);
            bundle.putString("uDefaultStatus", uDefaultStatus);
        } else if ("4".equals(source)) {
            bundle.putString("intent_flag", "connect_go_swipe");
            bundle.putString("pay_source", "4");
            bundle.putBoolean("showMerList", showMerList);
            bundle.putString("ushareName", ushareName);
            bundle.putString("uDefaultStatus", uDefaultStatus);
        } else if ("connect_happy_send".equals(source)) {
            bundle.putString("intent_flag", "connect_happy_send");
            bundle.putString("pay_source", "1");
            bundle.putString("frozen_money", froMoney);
        } else if ("connect_happy_returns".equals(source)) {
            bundle.putString("intent_flag", "connect_happy_returns");
            bundle.putString("pay_source", "1");
            bundle.putString("frozen_money", froMoney);
        } else {
            bundle.putString("intent_flag", "connect_into");
            bundle.putString("pay_source", "1");
        }
        goActivity(ConnectDeviceActivity.class, bundle, 100);
    }

    // 有定位信息时去连接设备，否则先启动定位
    private void initLoactionData() {
        String Longitude = PreferenceUtils.getStringParam("Longitude", "");
        if (TextUtils.isEmpty(String.valueOf(PreferenceUtils.getStringParam("Latitude", ""))) && TextUtils.isEmpty(String.valueOf(Longitude))) {
            showToast("数据加载中，请稍后重试...");
            LoactionUtil.getInstance().initBaseLocation();
            LoactionUtil.getInstance().getBaseLocationClient().start();
            return;
        }
        if (!isGoConDev) {
            goConnectDevice(tempSource);
        }
    }

}
