/*
 * Drives the amount-entry screen of a card payment. A custom Numpad fills et_money, and launch
 * extras read from bundle set the trade source, T0 or T1 settlement and which panels load:
 * quick-pay rates, merchant category tabs and a capital-loss insurance offer priced by amount
 * tier. The pay key runs reqPermissions, then checkBeforeSwiper, which either checks a quick-pay
 * channel and opens QuickPay1Activity, or posts an order in shopOrderApiHk and opens
 * SwipeHintActivity, going first to ConnectDeviceActivity when no device is connected. The same
 * bundle is later written with order data and passed on, and a local broadcast repeats the order
 * with the stored amount.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.InitPayInfo;
import bean.StartPayInfo;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.adapter.QuickFeeAdapter;
import com.albeza.albeza_shop.adapter.TypeGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DialogUtils;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.ZxMerchantAddress;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.CustomToast;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.albeza_shop.view.MyCustomRecyclerView;
import com.albeza.albeza_shop.view.Numpad;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 刷卡界面
 */
public class CardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CardActivity";
    private TitleBar titleBar;
    // 商户小额免密商户类型选择
    private LinearLayout ll_merchantCategory;
    private ImageView iv_merchantCategory;
    private LinearLayout ll_merchantCategoryName;
    /**
     * tv_address shows the city whose categories were loaded last; tapping it opens the area
     * picker, unless choseAddressFlag is "1", in which case it only shows choseAddressMsg.
     * tv_address_line is the divider drawn beside it.
     */
    private TextView tv_address, tv_address_line;
    private EditText et_money;
    private TextView tv_inputHint, tv_acqMerchantName;
    private Button btn_swipe;
    private Numpad numpad;
    /**
     * Horizontal strip of category tabs, backed by girdAdapter over datas; the tab a user taps
     * becomes selectIndex through recyclerViewPerclick.
     */
    private HorizontalListView hortypelistview;

    private TypeGirdAdapter girdAdapter;
    /**
     * Category tabs. When built by getMerchantTypeApi, index 0 is always the synthesized "all"
     * entry and tab i matches AcqDatas entry i - 1. Stays null until the first successful category
     * response, which keeps the category picker button inert.
     */
    private List<AcqMerTypeEntity> datas = null;
    /**
     * Index of the highlighted tab in datas. 0 is the "all" tab, which always goes with
     * acqMerchantNo "0".
     */
    private int selectIndex = 0;
    private String settleMent = "1"; // 1:t0,2:t1,3:t1在线\离线
    /**
     * Derived from source in initView: source 1 gives "1", 6 gives "2", 3 gives "3", 2 gives "4",
     * 4 gives "6" and 5 gives "5"; any other value keeps "1". It is sent as tradeSource on the
     * order and as "receiveType" in the bundle handed to SwipeHintActivity.
     */
    private String tradeSource = "1";
    private String receiveType = "1"; // "0": T0结算  "1":T1 结算
    private String source = "1"; // 1：正常刷卡  2:快捷收款；3：扫码支付；4：会员消费；5：换卡；6:其他
    private String intentFlag; // 换卡标识，快捷收款标识
    /**
     * Last amount string accepted by checkBeforeSwiper, or the frozen amount in the activation
     * modes; reqCheckPassage and LocalReceiver reuse it without reading et_money again.
     */
    private String amount = "0";

    // 商户小额免密商户参数
    private String acqMerchantNo = "0";
    private String acqMerchantName = "";
    /**
     * Daily quota of the chosen acquiring merchant. When source is "1" and acqMerchantNo is not
     * "0", checkBeforeSwiper blocks any amount that is not strictly below it: with quota 500, an
     * input of 500 gives 500 - 500 = 0, which is <= 0, so the payment is refused.
     */
    private String dayQuota = "0";
    private RelativeLayout rl_merchant_exclusive;
    private TextView tv_merchant_exclusive_name;
    private CheckBox tv_merchant_cb;
    /**
     * Position of the chosen merchant in the chooser list, or -1 for none. It goes out as the
     * "tag" extra to ChooseMerchantActivity2 and comes back as "selectFlag".
     */
    private int acqMerchantNameSelected = -1;
    /**
     * Round-tripped through ChooseMerchantActivity2 unchanged by this class apart from being reset
     * to 0 when a new tab is picked.
     */
    private int beforeStartIndex = 0;
    /**
     * Raw body of the category response. Each entry's getData() is the merchant list for tab
     * position + 1 in datas.
     */
    private List<AcqMerTypeInfo.BodyEntity> AcqDatas;

    // 快捷收款
    private LinearLayout ll_merchantQucikFee;
    /**
     * Shows quick-pay rate choices from reqQuickFee, or the single VIP fee built by setShowVipFee.
     */
    private MyCustomRecyclerView recyclerViewQuickFee;
    private QuickFeeAdapter adapterQuickFee;
    /**
     * Rate sent to the channel check. reqQuickFee sets it to the first rate, and tapping a rate
     * item replaces it.
     */
    private String rateValue;
    /**
     * Compared with tempGroupCode when opening the merchant chooser, so that it can be told
     * whether the current area is the default one.
     */
    private String defaultGroupCode;
    /**
     * Group code of the area whose categories load next. The picker's endSelect writes it and the
     * confirm button passes it to getMerchantTypeApi.
     */
    private String tempGroupCode;
    /**
     * City shown in tv_address once getMerchantTypeApi succeeds. It is set together with
     * tempGroupCode.
     */
    private String tempCity;
    private CommonPopupWindow areaPopupWindow;
    /**
     * Set to "1" when a category request fails with body flag "1". From then on, tapping the
     * address shows choseAddressMsg instead of fetching areas.
     */
    private String choseAddressFlag;
    private String choseAddressMsg;//选择地址提示语
    private boolean showMerList = false;//专属vip列表显示
    private String ushareName = "";//专属名
    private boolean uDefaultStatus = false;
    /**
     * Mirrors tv_merchant_cb through its change listener. It is sent as isCancel "1" or "" on the
     * order and copied into the bundle for the next screen.
     */
    private boolean isCancel = false;//是否登录取消

    /**
     * Scratch results of IsBelong for the tier being tested: flag1 matches an open-ended tier and
     * flag2 a bounded one. Both are reset for each tier.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;

    //蓝牙SDK
    private PayManger payManger = null;
    private static final String SHOW_T1_FLAG = "show_t1_flag";

    /**
     * Put into bundle under "signPic" at the end of initView, so every screen started from here
     * receives it.
     */
    private static String signPic = "/SfastBox/";
    /**
     * Tab to keep scrolled into view. onWindowFocusChanged restores it, and it is passed to
     * MerChantSelectAct as the current choice.
     */
    private int itemIndex = 0;

    /**
     * Filled by initIds and indexed by a category's numeric sys_value. ids holds normal icons and
     * ids2 the matching pressed icons at the same index.
     */
    private Integer[] ids;//图标
    private Integer[] ids2;//图标

    private int uploadTime = 3;
    private StartPayInfo mStartPayInfo = new StartPayInfo();

    /**
     * Areas from getZxMerArea. showAreaPopup lists them in order, so the picker's item id indexes
     * this list directly.
     */
    private List<ZxMerchantAddress.BodyBean> mAreaBeanList = new ArrayList<>();
    // 保险增加  begin
    private RelativeLayout layout_insurance;
    private TextView tv_insurance_msg;
    private TextView tv_insurance_value;

    private ImageView iv_insurance_toliucheng;
    /**
     * Its checked state decides isZJX "1" or "0" on the order and ZJX_IS_SHOUW in the bundle
     * passed on.
     */
    private CheckBox cb_insurance;

    private AutoLinearLayout mAutoLinearLayout;
    /**
     * Capital-loss dialog. Any instance still showing is dismissed before a new one is built.
     */
    private CommomDialog mCommomDialog;
    private CustomDialog mCustomDialog;

    /**
     * Insurance price tiers taken from the "ZJX_LADDER" extra. IsBelong searches them, and
     * shopOrderApiHk forwards them unchanged.
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;

    /**
     * Tier matching the current amount, or null when none does. zjxStartShow only shows the row
     * for a non-null tier when the user may choose.
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean filterZjxladderBean;
    private String mHightZjxValue;  // 每笔买成功后，最高可赔金额
    private String mZjxBxUnitValue = "";//保险单位名称

    // 本地广播
    private LocalReceiver localReceiver;
    /**
     * Registered in initView and unregistered in onDestroy when both it and localReceiver exist.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Insurance switches loaded by getZjxStatus and cached in UserData: alert opens the
     * capital-loss dialog, everyTimes forces the box on, merJzx pre-checks it and status turns the
     * feature on. zjxStartShow reads all of them.
     */
    private boolean alert = false;
    private boolean everyTimes = false;
    private boolean merJzx = false;
    private boolean status = false;

    private static Map<String, String> KQparams = new HashMap<String, String>();
    private PayMangerUtil payMangerUtil;

    /**
     * Storage permissions requested with code 100 before any payment step; the PermissionGen
     * callbacks for code 100 resume or refuse the flow.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Kept in a field so the dialog's timeout callback can dismiss it and clear it before
     * navigating.
     */
    CommomDialog finalMLongToastDialog = null;

    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_card;
    }

    /**
     * Runs once with the layout set. It binds views, reads the launch extras from bundle into
     * source, tradeSource, intentFlag and settleMent, then configures the title, keypad and panels
     * for that mode. The branches below depend on these fields being set first.
     */
    @Override
    protected void initView() {
        // The action filtered here is the same string LocalReceiver checks, so only intents sent
        // with this action reach shopOrderApiHk.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.albeza.albeza_shop.activity.CardActivity");
        localBroadcastManager.registerReceiver(localReceiver, filter);

        // Must run before any call to updataZjxData or zjxStartShow, because those use
        // layout_insurance, cb_insurance and the other insurance views bound there.
        initInsuranceData();
        // payManger can be null. shopOrderApiHk and checkBeforeSwiper test it before use.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        ll_merchantCategory = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_merchant_category);
        iv_merchantCategory = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_merchant_category);
        ll_merchantCategoryName = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_merchant_category_name);
        ll_merchantQucikFee = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.ll_merchant_quickfee);
        hortypelistview = (HorizontalListView) getViewById(com.albeza.albeza_shop.R.id.hortypelistview);
        recyclerViewQuickFee = (MyCustomRecyclerView) getViewById(com.albeza.albeza_shop.R.id.recycler_quickfee);

        rl_merchant_exclusive = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.rl_merchant_exclusive);
        tv_merchant_exclusive_name = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_merchant_exclusive_name);
        tv_merchant_cb = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.tv_merchant_cb);
        tv_address = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_address);
        tv_address_line = (TextView) getViewById(com.albeza.albeza_shop.R.id.txt_address_verline);
        et_money = (EditText) getViewById(com.albeza.albeza_shop.R.id.et_money);
        et_money.setFocusable(true);
        et_money.setFocusableInTouchMode(true);
        et_money.requestFocus();
        et_money.setHintTextColor(mContext.getResources().getColor(com.albeza.albeza_shop.R.color.device_list_selected_color));
        tv_inputHint = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_input_hint);
        tv_acqMerchantName = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_acq_merchantname);
        numpad = (Numpad) getViewById(com.albeza.albeza_shop.R.id.num_pad);
        btn_swipe = (Button) getViewById(com.albeza.albeza_shop.R.id.btn_swipe);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Height equal to the screen width, so the keypad is square at full width: on a
        // 1080-pixel-wide screen it is 1080 by 1080.
        LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        numpad.setLayoutParams(numParams);

        // Numpad key presses edit et_money. The system keyboard is turned off later by
        // disableShowInput.
        numpad.setTextView(et_money);

        girdAdapter = new TypeGirdAdapter(mContext);
        hortypelistview.setAdapter(girdAdapter);
        // The "all" tab starts selected, matching selectIndex 0 and acqMerchantNo "0".
        girdAdapter.setSelectItem(0);

        adapterQuickFee = new QuickFeeAdapter(mContext);
        recyclerViewQuickFee.setAdapter(adapterQuickFee);

        // Any of these may be null when the extra is absent. The constant-first equals checks
        // below treat null as "no match".
        intentFlag = bundle.getString("intent_flag");
        source = bundle.getString("pay_source");
        settleMent = bundle.getString("settleMent");

        // 专属vip取值
        mZjxBxUnitValue = bundle.getString("ZJX_BxUnit", "");
        // Only a normal swipe (source "1") can show the exclusive-merchant row. The other sources
        // hide it, except "5", which leaves its layout visibility unchanged.
        if("1".equals(source)){
            tradeSource = "1";
            showMerList = bundle.getBoolean("showMerList");
            ushareName = bundle.getString("ushareName");
            // Any value other than the string "1", null included, leaves the exclusive checkbox
            // default unchecked.
            if("1".equals(bundle.getString("uDefaultStatus"))){
                uDefaultStatus = true;
            }else{
                uDefaultStatus = false;
            }
            if(showMerList){
                rl_merchant_exclusive.setVisibility(View.VISIBLE);
                if(!(TextUtils.isEmpty(ushareName))){
                    tv_merchant_exclusive_name.setText(ushareName);
                }
                tv_merchant_cb.setChecked(uDefaultStatus);
            }else{
                rl_merchant_exclusive.setVisibility(View.GONE);
            }
        }else if("6".equals(source)){
            tradeSource = "2";
            rl_merchant_exclusive.setVisibility(View.GONE);
        } else if ("3".equals(source)) { // 扫码支付  second payment
            tradeSource = "3";
            rl_merchant_exclusive.setVisibility(View.GONE);
        } else if ("2".equals(source)) { // 快捷收款
            tradeSource = "4";
            rl_merchant_exclusive.setVisibility(View.GONE);
        } else if("4".equals(source)){ // 会员消费 VIP
            tradeSource = "6";
            rl_merchant_exclusive.setVisibility(View.GONE);
        } else if("5".equals(source)){ // 换卡
            tradeSource = "5";
        } else{
            rl_merchant_exclusive.setVisibility(View.GONE);
        }

        // intentFlag picks the screen variant. Quick pay loads rates, the two activation flags
        // lock the amount and bypass the keypad, card change and scan use a QR pay key, and
        // everything else is the normal T0/T1 swipe screen.
        if ("2".equals(intentFlag)) { // 快捷收款
            titleBar.setTitleText("快捷收款");
            titleBar.setShowRight(View.GONE);
            numpad.setPayBtnText("收款");
            reqQuickFee();
        }else if("connect_happy_send".equals(intentFlag)){
            titleBar.setTitleText("产品激活");

            titleBar.setShowRight(View.GONE);
            if("1".equals(settleMent)){
                receiveType = "0";
            }else if("2".equals(settleMent)||"3".equals(settleMent)){
                receiveType = "1";
            }
            // The frozen amount is shown read-only; the keypad is hidden and the button below
            // orders that amount directly.
            et_money.setText(MathUtil.twoNumber(bundle.getString("frozen_money")));
            et_money.setEnabled(false);
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The amount is re-read from bundle at click time and skipped when empty, so a
                    // missing frozen_money never reaches the order call.
                    amount = bundle.getString("frozen_money");
                    if(!TextUtils.isEmpty(amount)){
                        shopOrderApiHk(amount);
                    }
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        }else if("connect_happy_returns".equals(intentFlag)){
            titleBar.setTitleText("产品激活");
            titleBar.setShowRight(View.GONE);
            rl_merchant_exclusive.setVisibility(View.GONE);
            if("1".equals(settleMent)){
                receiveType = "0";
            }else if("2".equals(settleMent)||"3".equals(settleMent)){
                receiveType = "1";
            }
            et_money.setText(MathUtil.twoNumber(bundle.getString("frozen_money")));
            et_money.setEnabled(false);
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amount = bundle.getString("frozen_money");
                    if(!TextUtils.isEmpty(amount)){
                        shopOrderApiHk(amount);
                    }
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        } else if ("5".equals(intentFlag) || "3".equals(intentFlag)) { // 换卡 | 扫码支付
            titleBar.setTitleText("扫码支付");
            titleBar.setShowRight(View.GONE);
            numpad.setPayBtnText("二维码支付");
        } else {
            // Only this branch defaults a missing pay_source to "1"; in the branches above source
            // stays null when the extra is absent.
            source = bundle.getString("pay_source", "1");
            // The right title button toggles T0/T1 in eventOnClick. It is hidden for settleMent
            // "1" and "2", so only "3" or an unknown value leaves the switch available.
            titleBar.setRightText(getString(com.albeza.albeza_shop.R.string.switch_to));
            if ("1".equals(settleMent)) {
                receiveType = "0";
                titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.t0));
                titleBar.setShowRight(View.GONE);
            } else if ("2".equals(settleMent)) {
                showT1Dialog();
                receiveType = "1";
                titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.t1));
                titleBar.setShowRight(View.GONE);
                //T1结算
            } else if ("3".equals(settleMent)) {
                //离线状态
                receiveType = "1";
                titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.t1));
            }

            // The VIP fee panel is built only for member consumption.
            if (TextUtils.equals("4", source)) {
                setShowVipFee();
            }

            try {
                // Unchecked cast of the tier list. A missing extra yields null, which makes
                // IsBelong find no tier; exceptions are swallowed so the screen still opens
                // without insurance data.
                mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>)bundle.getSerializable("ZJX_LADDER");
                initZJXViewData();
            } catch (Exception e) {
            }
        }

        // Written into the same bundle that shopOrderApiHk and reqCheckPassage later pass to the
        // next screen.
        bundle.putString("signPic", signPic);
        disableShowInput();
    }

    /**
     * 屏蔽系统默认键盘
     */
    public void disableShowInput() {
        // On API 10 and below the input type is cleared. Newer levels call the hidden
        // soft-keyboard switch by reflection, trying both method names and ignoring whichever one
        // does not exist, so the field keeps focus and a cursor but only the Numpad edits it.
        Boolean showInput = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            et_money.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(et_money, showInput);
            } catch (Exception e) {
            }

            try {
                method = cls.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(et_money, showInput);
            } catch (Exception e) {
            }
        }
    }

    /**
     * intentFlag "1" or "4" reloads the insurance switches each time the screen starts, including
     * on return from other screens. Both values fall into the normal swipe branch of initView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ("1".equals(intentFlag) || "4".equals(intentFlag)) {
            getZjxStatus();
        }
    }

    /**
     * Only the area popup's cancel and confirm views are routed here, because showAreaPopup
     * registers this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.albeza.albeza_shop.R.id.tv_cancel:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                break;
            // Confirm also reloads the categories for the city picked in the picker, which
            // endSelect already copied to tempGroupCode/tempCity.
            case com.albeza.albeza_shop.R.id.tv_confirm:
                // 采用手动控制弹出框的关闭
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                getMerchantTypeApi(tempGroupCode, 2);
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        // The current title text decides the direction. If it equals the T0 string the trade
        // switches to T1, with its notice dialog, otherwise back to T0; updataZjxData then hides
        // insurance for T1.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (getString(com.albeza.albeza_shop.R.string.t0).equals(titleBar.getCenterText())) {
                    showT1Dialog();
                    receiveType = "1";
                    titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.t1));
                } else {
                    showToast("您的交易已切换为T0结算");
                    receiveType = "0";
                    titleBar.setTitleText(getString(com.albeza.albeza_shop.R.string.t0));
                }
                updataZjxData();
            }
        });

        // Tapping a rate selects and redraws it, stores its value for the channel check, and shows
        // its remark as a toast when it has one.
        adapterQuickFee.setOnRecyclerViewListener(new QuickFeeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                adapterQuickFee.setSelectItem(position);
                adapterQuickFee.notifyDataSetChanged();
                rateValue = adapterQuickFee.getItem(position).getRateValue();
                if(!TextUtils.isEmpty(adapterQuickFee.getItem(position).getRateRemark())){
                    showToast(adapterQuickFee.getItem(position).getRateRemark());
                }
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });

        // The pay key goes through the permission check first; checkBeforeSwiper runs directly
        // when storage access is already granted, or later from doSomething.
        numpad.setPayCardListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqPermissions();
            }

        });

        // Opens the acquiring-merchant chooser for the current tab. If the label still shows the
        // random-ticket text, the previous pick is cleared to -1 first. Results come back in
        // onActivityResult with request code 100.
        tv_acqMerchantName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, ChooseMerchantActivity2.class);
                    if (TextUtils.equals(tv_acqMerchantName.getText().toString(), mContext.getString(com.albeza.albeza_shop.R.string.random_ticket))) {
                        acqMerchantNameSelected = -1;
                    }

                    intent.putExtra("tag", acqMerchantNameSelected);
                    intent.putExtra("receiveType", receiveType);
                    intent.putExtra("acqMerchantNo", acqMerchantNo);
                    intent.putExtra("beforeStartIndex", beforeStartIndex);
                    // Tab selectIndex maps to AcqDatas entry selectIndex - 1 because tab 0 is the
                    // synthesized "all" entry.
                    intent.putExtra("list", (Serializable) AcqDatas.get(selectIndex - 1).getData());
                    // The chooser is told whether the current area is the default one.
                    if (TextUtils.equals(tempGroupCode, defaultGroupCode)) {
                        intent.putExtra("GroupCodeFlag", "defaultGroupCode");
                    } else {
                        intent.putExtra("GroupCodeFlag", "NoDefaultGroupCode");
                    }
                    startActivityForResult(intent, 100);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Every edit of the amount re-prices insurance for normal swipe and member sources, hides
        // the row when the field is empty, then moves the cursor to the end of the text.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 改变是更新保险数据
                if ("1".equals(source) || "4".equals(source)) {
                    if (!TextUtils.isEmpty(getInputData())) {
                        updataZjxData();
                    } else {
                        layout_insurance.setVisibility(View.INVISIBLE);
                    }
                }
                // let this cursor always at the end of str.
                et_money.setSelection(et_money.getText().toString().trim().length());
            }
        });

        // Selection runs through recyclerViewPerclick. The delayed scroll, 200 ms later, lets the
        // strip finish redrawing before it is moved to the new tab.
        hortypelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemIndex = position;
                girdAdapter.setSelectItem(position);
                recyclerViewPerclick(position);
                hortypelistview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hortypelistview.setSelection(selectIndex);
                    }
                }, 200);
            }
        });

        // Does nothing until categories have loaded. The full-screen picker returns the chosen
        // index with request code 101.
        iv_merchantCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas != null) {
                    Intent intent = new Intent(mContext, MerChantSelectAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("itemIndex", itemIndex);
                    bundle.putSerializable("groupCodeList", (Serializable) datas);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                    CardActivity.this.overridePendingTransition(com.albeza.albeza_shop.R.anim.activity_top_in, com.albeza.albeza_shop.R.anim.activity_top_out);
                }
            }
        });

        // After a failure flagged "1", only the stored server message is shown; otherwise the
        // exclusive areas are fetched and the picker opens.
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals("1", choseAddressFlag)){
                    if(!TextUtils.isEmpty(choseAddressFlag)){
                        showToast(choseAddressMsg);
                    }
                }else{
                    getZxMerArea();
                }

            }
        });

        // The checkbox only updates isCancel here. checkBeforeSwiper also copies its state into
        // uDefaultStatus just before ordering.
        tv_merchant_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCancel = isChecked;
            }
        });
    }

    /**
     * 设置 图标 以及其他点击事件处理 联动
     *
     * @param position
     */
    private void recyclerViewPerclick(int position) {

        // Must run before selectIndex is overwritten, since selectIndex still points at the tab
        // being left.
        datas.get(selectIndex).setSelected(false);
        datas.get(position).setSelected(true);

        // The tab being left gets its normal icon back from ids, by numeric sys_value: "3" gives
        // ids[3], while "20" is past the 13 entries and gets the generic icon. A non-numeric value
        // makes parseInt throw.
        if (selectIndex >= 0 && selectIndex < datas.size()) {
            String ff = datas.get(selectIndex).getSys_value();
            if (Integer.parseInt(ff) < ids.length) {
                datas.get(selectIndex).setResId(ids[Integer.parseInt(datas.get(selectIndex).getSys_value())]);
            } else {
                datas.get(selectIndex).setResId(com.albeza.albeza_shop.R.drawable.tongyong_btn_nor);
            }
        } else {
            datas.get(selectIndex).setResId(com.albeza.albeza_shop.R.drawable.tongyong_btn_nor);
        }

        // The new tab gets its pressed icon from ids2 under the same index rule, or the generic
        // pressed icon.
        if (position < datas.size()) {
            String ff = datas.get(position).getSys_value();
            if (Integer.parseInt(ff) < ids2.length) {
                datas.get(position).setResId(ids2[Integer.parseInt(datas.get(position).getSys_value())]);
            } else {
                datas.get(position).setResId(com.albeza.albeza_shop.R.drawable.tongyong_btn_pree);
            }
        } else {
            datas.get(position).setResId(com.albeza.albeza_shop.R.drawable.tongyong_btn_pree);
        }

        selectIndex = position;
        // Only a normal swipe tracks an acquiring merchant. Tab i pre-selects the first merchant
        // of AcqDatas entry i - 1 and resets the chooser state. A tab with no merchants sets "0"
        // and returns before the label is updated.
        if (TextUtils.equals("1", source)) {
            if (selectIndex == 0) {
                acqMerchantNo = "0";
            } else {
                if (AcqDatas.get(selectIndex - 1).getData() == null || AcqDatas.get(selectIndex - 1).getData().size() == 0) {
                    acqMerchantNo = "0";
                    return;
                }
                acqMerchantNo = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantNo();
                acqMerchantName = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName();
                acqMerchantNameSelected = 0;
                beforeStartIndex = 0;
                dayQuota = AcqDatas.get(selectIndex - 1).getData().get(0).getDayQuota();
                tv_acqMerchantName.setText(AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName());
            }
        }
    }

    /**
     * Keeps the selected tab scrolled into view whenever the window regains focus, for example
     * after returning from another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hortypelistview.setSelection(itemIndex);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 returns the chosen merchant, its name and day quota; code 101 returns a
        // category index, applied as if the tab were tapped; code 114 follows device connection
        // and only shows a toast, so the user presses pay again to order.
        if (100 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The merchant number comes back under the "text" key.
                acqMerchantNo = data.getStringExtra("text");
                acqMerchantName = data.getStringExtra("acqMerchantName");
                dayQuota = data.getStringExtra("dayQuota");
                acqMerchantNameSelected = data.getIntExtra("selectFlag", -1);
                beforeStartIndex = data.getIntExtra("beforeStartIndex", 0);
                tv_acqMerchantName.setText(acqMerchantName);
            }

        } else if (101 == requestCode) {
            if (RESULT_OK == resultCode) {
                Bundle bundle = data.getExtras();
                itemIndex = bundle.getInt("itemIndex");
                girdAdapter.setSelectItem(itemIndex);
                // recyclerViewPerclick deselects the tab still in selectIndex, then moves
                // selectIndex to the picked one.
                recyclerViewPerclick(itemIndex);
                hortypelistview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hortypelistview.setSelection(selectIndex);
                    }
                }, 200);
            }
        } else if (114 == requestCode) {
            showToast("设备连接成功");
        }
    }

    /**
     * Notice shown when switching to T1. It cannot be cancelled, so it closes only through its own
     * button.
     */
    private void showT1Dialog() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);

        // 引入窗口配置
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(com.albeza.albeza_shop.R.layout.dialog_t1, null);
        Button btn_know = (Button) view.findViewById(com.albeza.albeza_shop.R.id.btn_know);
        dialog.setView(view);

        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Removes the bottom margin of the dialog's message area under the custom view.
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) dialog.getMessageGroup().getLayoutParams();
        lparams.bottomMargin = 0;
        dialog.getMessageGroup().setLayoutParams(lparams);

        dialog.show();
    }

    /**
     * 下单后进入刷卡
     *
     * @param swiperAmount
     */
    private void shopOrderApiHk(final String swiperAmount) {
        // Both callbacks dismiss the progress dialog, so it never outlives the request.
        showProgressDialog();

        // The order carries the amount formatted by MathUtil.twoNumber. activity_type is "50" only
        // when uDefaultStatus is set, and isCancel and isZJX follow their flags.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("transAmount", MathUtil.twoNumber(swiperAmount));
        params.put("tradeSource", tradeSource);
        if(uDefaultStatus){
            params.put("activity_type", "50");
        }else{
            params.put("activity_type", "");
        }
        if(isCancel){
            params.put("isCancel", "1");
        }else{
            params.put("isCancel", "");
        }
        if (cb_insurance.isChecked()) {  // 保险代码增加
            params.put("isZJX", "1");
        } else {
            params.put("isZJX", "0");
        }
        params.put("bxUnit", mZjxBxUnitValue);
        OkHttpClientManager.postAsyn(ApiUtil.shop_order_hk_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d(TAG, "response = " + response);
                dismissProgressDialog();
                JsonHeader.HeaderEntity headerEntity = response.getHeader();
                boolean succeed = headerEntity.getSucceed();
                if (!succeed) {
                    showToast(headerEntity.getErrMsg());
                } else {
                    //成功
                    bundle.putString("transAmount", swiperAmount);
                    bundle.putString("receiveType", tradeSource);
                    // With no payment manager the device name is sent as an empty string.
                    if(payManger != null){
                        bundle.putString("deviceName", payManger.getTempBlueName());
                    }else{
                        bundle.putString("deviceName", "");
                    }

                    // 保险
                    if (cb_insurance.isChecked()) {
                        bundle.putString("ZJX_IS_SHOUW", "1");
                    } else {
                        bundle.putString("ZJX_IS_SHOUW", "0");
                    }

                    if(uDefaultStatus){
                        bundle.putString("uDefaultStatus", "1");
                    }else{
                        bundle.putString("uDefaultStatus", "0");
                    }
                    if(isCancel){
                        bundle.putString("isCancel", "1");
                    }else{
                        bundle.putString("isCancel", "");
                    }

                    // Forwarded as received and may be null when the screen got no tiers.
                    bundle.putSerializable("ZJX_LADDER", (Serializable) mZjxladderList);
                    bundle.putString("ZJX_BxUnit", mZjxBxUnitValue);          //保险单位名称

                    goActivity(SwipeHintActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 获取商户分类
     */
    private void getMerchantTypeApi(String groupCode, final int flag) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        if ("100010".equals(ConfigPorperties.getInstance().getTeamId())) {
            params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        }
        if (TextUtils.equals("1", source)) {
            params.put("superGather", "superGather");
        }
        String url;
        if (1 == flag) {
            url = ApiUtil.get_merchant_type_url;
        } else {
            params.put("groupCode", groupCode);
            url = ApiUtil.get_merchant_type2_url;
        }

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader headInfo = gson.fromJson(response, JsonHeader.class);
                    if (headInfo.getHeader().getSucceed()) {
                        // 都成功
                        tv_address.setText(tempCity);

                        AcqMerTypeInfo acqMerTypeInfo = gson.fromJson(response, AcqMerTypeInfo.class); // 解析后只能拿到总body的信息

                        // Icons must be filled before the tab entries index into ids and ids2.
                        initIds();
                        // Both branches rebuild datas from the "all" entry and reset the selection
                        // to it, so a reload never keeps a merchant chosen in the previous area.
                        if (acqMerTypeInfo.getBody() == null || acqMerTypeInfo.getBody().size() <= 0) {
                            datas = new ArrayList<>();
                            datas.add(new AcqMerTypeEntity("0", getString(com.albeza.albeza_shop.R.string.random_all), ids2[0], true));
                            girdAdapter.setList(datas);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        } else {
                            datas = new ArrayList<>();
                            datas.add(new AcqMerTypeEntity("0", getString(com.albeza.albeza_shop.R.string.random_all), ids2[0], true));

                            for (int i = 0; i < acqMerTypeInfo.getBody().size(); i++) {
                                AcqMerTypeEntity acqMerTypeEntity = new AcqMerTypeEntity();
                                acqMerTypeEntity.setSys_name(acqMerTypeInfo.getBody().get(i).getSys_name());
                                acqMerTypeEntity.setSys_value(acqMerTypeInfo.getBody().get(i).getSys_value());
                                // sys_value must be numeric. A non-numeric one throws, and the
                                // catch below shows the data error toast instead of the tabs.
                                int ff = Integer.parseInt(acqMerTypeEntity.getSys_value());
                                if (ff < ids.length) {
                                    acqMerTypeEntity.setResId(ids[ff]);
                                } else {
                                    acqMerTypeEntity.setResId(com.albeza.albeza_shop.R.drawable.tongyong_btn_nor);
                                }
                                datas.add(acqMerTypeEntity);
                            }
                            AcqDatas = acqMerTypeInfo.getBody();
                            girdAdapter.setList(datas);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        }
                    } else { // 获取商户分类，出现请选地址
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) {
                            Object object = jsonObject.get("body");
                            if (object instanceof JSONObject) {
                                Group group = gson.fromJson(response, Group.class);
                                if (TextUtils.equals("1", group.getBody().getFlag())) {
                                    // 弹出提示选择地市
                                    choseAddressFlag = "1";
                                    choseAddressMsg = headInfo.getHeader().getErrMsg();
                                }
                            }
                        }

                        showToast(headInfo.getHeader().getErrMsg());
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }

        });
    }

    /**
     * 获取快捷收款费率信息
     */
    private void reqQuickFee() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode")); // 中间建对应

        OkHttpClientManager.postAsyn(ApiUtil.getServiceRate, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("reqQuickFee onerror");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    QuickFeeChoseInfo acqMerTypeInfo = gson.fromJson(response, QuickFeeChoseInfo.class); // 解析后只能拿到总body的信息
                    if (!acqMerTypeInfo.getHeader().getSucceed()) {
                        showToast(acqMerTypeInfo.getHeader().getErrMsg());
                    } else {
                        if (acqMerTypeInfo.getBody() == null || acqMerTypeInfo.getBody().size() <= 0) {
                            ll_merchantQucikFee.setVisibility(View.GONE);
                        } else {
                            ll_merchantQucikFee.setVisibility(View.VISIBLE);
                            rateValue = acqMerTypeInfo.getBody().get(0).getRateValue();

                            adapterQuickFee.setList(acqMerTypeInfo.getBody());
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ll_merchantQucikFee.setVisibility(View.GONE);
                    LogUtils.d("reqQuickFee Exception");
                }
            }

        });
    }

    /**
     * 检查是否有可用通道，则接口返回结果
     * 才去调用刷卡
     */
    private void reqCheckPassage() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode")); // 中间建对应
        params.put("rateValue", rateValue);
        params.put("amount", MathUtil.twoNumber(amount));

        OkHttpClientManager.postAsyn(ApiUtil.checkPassage_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader acqMerTypeInfo = gson.fromJson(response, JsonHeader.class); // 解析后只能拿到总body的信息
                    if (!acqMerTypeInfo.getHeader().getSucceed()) {
                        showToast(acqMerTypeInfo.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        String gender;
                        JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                        if(jsonObject1.has("channelCode")){
                            gender = jsonObject1.getString("channelCode");
                        }else{
                            gender = null;
                        }

                        bundle.putString("amount", MathUtil.twoNumber(amount));
                        bundle.putString("channelCode", gender);
                        bundle.putString("rateValue", rateValue);

                        goActivity(QuickPay1Activity.class, bundle);
                        finish();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    showToast(getString(com.albeza.albeza_shop.R.string.exception_getdata));
                }
            }

        });
    }

    /**
     * 获取商户路由地址信息
     */
    private void getMerRouteArea() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.getMerRouteArea, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader headInfo;
                try {
                    headInfo = gson.fromJson(response, JsonHeader.class);
                    if (headInfo.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) {
                            Object object = jsonObject.get("body");
                            if (object instanceof JSONArray) {
                                dismissProgressDialog(); // 开通多个地区暂不做
                                JSONArray jsonArray = (JSONArray) object;
                                int arrayLenght = jsonArray.length();

                            } else if (object instanceof JSONObject) {
                                Group group = gson.fromJson(response, Group.class);
                                if (TextUtils.equals("true", group.getHeader().getSucceed())) {

                                    if (TextUtils.isEmpty(defaultGroupCode)) {
                                        defaultGroupCode = group.getBody().getGroupCode();
                                    }

                                    if (TextUtils.equals("1", group.getBody().getProvinceFlag())) {
                                        tv_address.setVisibility(View.GONE);
                                        tv_address_line.setVisibility(View.GONE);
                                        tempGroupCode = group.getBody().getGroupCode();
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    } else if (TextUtils.equals("2", group.getBody().getProvinceFlag()) || TextUtils.equals("3", group.getBody().getProvinceFlag())) {
                                        tv_address.setEnabled(false); //属于禁用,无法点击
                                        tempCity = group.getBody().getCity();
                                        tempGroupCode = group.getBody().getGroupCode();
                                        tv_address.setText(group.getBody().getCity()); // 单地区就不显示可点击
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    } else {
                                        tempCity = group.getBody().getCity();
                                        tempGroupCode = group.getBody().getGroupCode();
                                        tv_address.setText(group.getBody().getCity());
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    }
                                } else {

                                    dismissProgressDialog();
                                }
                            } else {
                                LogUtils.d("未知情况");
                                dismissProgressDialog();
                            }
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    dismissProgressDialog();
                }

            }

        });
    }

    /**
     * 获取专属商户区域
     */
    private void getZxMerArea() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.getZxMerArea, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader headInfo;
                try {
                    headInfo = gson.fromJson(response, JsonHeader.class);
                    if (headInfo.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) {
                            Object object = jsonObject.get("body");
                            if (object instanceof JSONArray) {
                                ZxMerchantAddress zxMerchantAddress = gson.fromJson(response, ZxMerchantAddress.class);
                                if(zxMerchantAddress.getHeader().getSucceed()){
                                    mAreaBeanList = zxMerchantAddress.getBody();
                                    showAreaPopup();
                                }
                            }
                        }
                    }
                } catch (Exception exception) {

                }

            }

        });
    }

    /**
     * @param money
     */
    private void getBillInit(final String money) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        if ("1".equals(tradeSource) || "6".equals(tradeSource)) { // 刷卡和会员走ksn,其他取sn
            params.put("terminalSn", bundle.getString("devKsn"));
        } else {
            params.put("terminalSn", bundle.getString("gatherCode"));
        }
        params.put("amount", money);

        initPayment(params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager!=null && localReceiver!=null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        OkHttpClientManager.cancel(ApiUtil.shop_order_url);
        OkHttpClientManager.cancel(ApiUtil.checkPassage_url);
        OkHttpClientManager.cancel(ApiUtil.getServiceRate);
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type_url);
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);
    }

    /**
     * Both arrays have 13 entries in the same category order, so sys_value 0 to 12 gets its own
     * normal and pressed icon and any larger value falls back to the generic ones.
     */
    private void initIds() {
        ids = new Integer[]{com.albeza.albeza_shop.R.drawable.quanbu_btn_nor, com.albeza.albeza_shop.R.drawable.dianqi_btn_nor, com.albeza.albeza_shop.R.drawable.caoshi_btn_nor,
                com.albeza.albeza_shop.R.drawable.dianzi_btn_nor, com.albeza.albeza_shop.R.drawable.piao_btn_nor, com.albeza.albeza_shop.R.drawable.jiudian_btn_nor,
                com.albeza.albeza_shop.R.drawable.zhubao_btn_nor, com.albeza.albeza_shop.R.drawable.meirong_btn_nor, com.albeza.albeza_shop.R.drawable.yinshi_btn_nor, com.albeza.albeza_shop.R.drawable
                .zixun_btn_nor,
                com.albeza.albeza_shop.R.drawable.jiayou_btn_nor, com.albeza.albeza_shop.R.drawable.fuzhuang_btn_nor, com.albeza.albeza_shop.R.drawable.chefang_btn_nor};
        ids2 = new Integer[]{com.albeza.albeza_shop.R.drawable.quanbu_btn_pree, com.albeza.albeza_shop.R.drawable.dianqi_btn_pree, com.albeza.albeza_shop.R.drawable.caoshi_btn_pree,
                com.albeza.albeza_shop.R.drawable.dianzi_btn_pree, com.albeza.albeza_shop.R.drawable.piao_btn_pree, com.albeza.albeza_shop.R.drawable.jiudian_btn_pree, com.albeza.albeza_shop.R.drawable
                .zhubao_btn_pree,
                com.albeza.albeza_shop.R.drawable.meirong_btn_pree, com.albeza.albeza_shop.R.drawable.yinshi_btn_pree, com.albeza.albeza_shop.R.drawable.zixun_btn_pree, com.albeza.albeza_shop.R.drawable
                .jiayou_btn_pree,
                com.albeza.albeza_shop.R.drawable.fuzhuang_btn_pree, com.albeza.albeza_shop.R.drawable.chefang_btn_pree};
    }

    /**
     * 初始化保险数据
     */
    private void initInsuranceData() {
        layout_insurance = (RelativeLayout) getViewById(com.albeza.albeza_shop.R.id.layout_insurance_container);
        tv_insurance_msg = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_insurance_msg);
        tv_insurance_value = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_insurance_value);
        cb_insurance = (CheckBox) getViewById(com.albeza.albeza_shop.R.id.cb_insurance);
        iv_insurance_toliucheng = (ImageView) getViewById(com.albeza.albeza_shop.R.id.iv_insurance_toliucheng);

        cb_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the explanation page with type "1" and the insurance unit name appended to the
        // URL.
        iv_insurance_toliucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bandle = new Bundle();
                // 流程接口保险内传
                bandle.putString("url", ApiUtil.get_zjxExplanation + "1" + "&name=" + mZjxBxUnitValue);
                goActivity(WebViewBVActivity.class, bandle);
            }
        });
    }

    /**
     * 判断金额属于区间
     * @param input
     * @return
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean IsBelong(String input) {

        if (mZjxladderList != null && mZjxladderList.size() > 0) {
            for (int i = 0; i < mZjxladderList.size(); i++) {
                float maxNum = Float.parseFloat(mZjxladderList.get(i).getMax_num());
                flag1 = false;
                flag2 = false;
                if (-1 == maxNum) {
                    flag1 = MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(input);
                }
                flag2 = MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(input) && MoneyTools.string2Double(input) < MoneyTools.string2Double(mZjxladderList.get(i).getMax_num());
                if (flag1 || flag2) {
                    return mZjxladderList.get(i);
                }
                if (i >= mZjxladderList.size()) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * 提前初始化金额判断所在区间，刷新金额如果不在区间到期关闭保险
     *
     */
    private void initZJXViewData() {
        updataZjxData();
    }

    /**
     * 按输入金额更新保险内容
     */
    public void updataZjxData() {
        if(TextUtils.isEmpty(getInputData())){
            layout_insurance.setVisibility(View.INVISIBLE);
            return;
        }

        filterZjxladderBean = null;
        filterZjxladderBean = IsBelong(getInputData());
        if (filterZjxladderBean != null) {
            tv_insurance_value.setText("¥" + filterZjxladderBean.getPrice());


            try {
                // 2位小数由向上取整确定
                if (((int) (Double.parseDouble(filterZjxladderBean.getDelay_quota()) * 100)) % 100 != 0) {
                    mHightZjxValue = "" + MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), MathUtil.multiply(getInputData(), (filterZjxladderBean.getDelay_quota()))));
                    tv_insurance_msg.setText("延迟24小时到账即可理赔，最高可赔" + mHightZjxValue + "元");
                } else {
                    mHightZjxValue = "" + MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), filterZjxladderBean.getDelay_quota()));
                    tv_insurance_msg.setText("延迟24小时到账即可理赔，最高可赔" + mHightZjxValue + "元");
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_insurance_msg.setText("");
            }

            zjxStartShow();
        } else {
            // No tier matches, so the row is hidden, marked as not purchasable and unchecked, and
            // no order sends isZJX "1".
            layout_insurance.setVisibility(View.INVISIBLE);
            tv_insurance_value.setText("不可购买");
            tv_insurance_msg.setText("刷卡金额过低，无法投保！");
            cb_insurance.setChecked(false);
        }

        if (receiveType.equals("1")) { // T1交易不显示保险
            layout_insurance.setVisibility(View.INVISIBLE);
        }

        if("connect_happy_send".equals(intentFlag)||"connect_happy_returns".equals(intentFlag)){
            layout_insurance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Field text without spaces and the currency sign, and the empty string when nothing has been
     * typed.
     */
    public String getInputData() {
        return et_money.getText().toString().trim().replace("¥", "");
    }

    /**
     * Shown only when vipFeeShow is "1" and vipFee is present. The single entry uses vipFee as
     * both name and value; rateValue is set only when the user taps it.
     */
    private void setShowVipFee() {
        if (TextUtils.equals(bundle.getString("vipFeeShow"), "1") && !TextUtils.isEmpty(bundle.getString("vipFee"))) {
            ll_merchantQucikFee.setVisibility(View.VISIBLE);
            List<QuickFeeChoseInfo.BodyBean> bodyBeen = new ArrayList<>();
            QuickFeeChoseInfo.BodyBean bodyBean = new QuickFeeChoseInfo.BodyBean();
            bodyBean.setRateName(bundle.getString("vipFee"));
            bodyBean.setRateValue(bundle.getString("vipFee"));
            bodyBeen.add(bodyBean);
            adapterQuickFee.setList(bodyBeen);
        }
    }

    /**
     * 打开蓝牙之前的界面属性控制
     */
    private void checkBeforeSwiper() {
        // The checkbox state at pay time replaces the value from the launch extras.
        uDefaultStatus = tv_merchant_cb.isChecked();
        String input = et_money.getText().toString().trim();
        if (input.length() < 1) {
            showToast("请输入正确金额");
            return;
        }
        amount = input;
        if (MoneyTools.isAmount(input) && Float.parseFloat(MathUtil.twoNumber(input)) > 0) {
            if ("2".equals(intentFlag)) {
                reqCheckPassage();
            } else {
                if (TextUtils.equals("1", source)) {
                    if (!TextUtils.equals("0", acqMerchantNo)) {
                        if (Double.valueOf(dayQuota) - Double.valueOf(input) <= 0) {
                            showToast(getString(com.albeza.albeza_shop.R.string.chosemerchant_no_money));
                            return;
                        }
                    }
                }

                if ("5".equals(intentFlag) || "3".equals(intentFlag)) {
                    shopOrderApiHk(input);
                } else {
                    if (payManger != null && payManger.isDeviceConnected()) {
                        shopOrderApiHk(input);
                    } else {
                        goConnectDevice("connect_into", tradeSource);
                    }

                }
            }
        } else {
            showToast("请输入正确金额");
        }
    }

    /**
     * 显示专属商户区域
     */
    private void showAreaPopup() {
        if (mAreaBeanList == null || mAreaBeanList.isEmpty())
            return;
        final int size = mAreaBeanList.size();
        final ArrayList<String> popupItemNames = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            popupItemNames.add( mAreaBeanList.get(i).getGroupCity());
        }

        tempGroupCode = mAreaBeanList.get(0).getGroupCode();
        tempCity = mAreaBeanList.get(0).getGroupCity();

        areaPopupWindow = CommonPopupWindow.with(mContext).setView(com.albeza.albeza_shop.R.layout.popup_feedback_layout)
                .setAnimationStyle(com.albeza.albeza_shop.R.style.popwin_top_anim_style)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView tv_cancel = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.tv_cancel);
                        TextView tv_poputitle = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.tv_poputitle);
                        tv_poputitle.setText("请选择优惠券地区");
                        TextView tv_confirm = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.tv_confirm);
                        ScrollerNumberPicker snp_type = (ScrollerNumberPicker) view.findViewById(com.albeza.albeza_shop.R.id.snp_type);
                        snp_type.setData(popupItemNames);
                        snp_type.setDefault(0);
                        tv_cancel.setOnClickListener(CardActivity.this);
                        tv_confirm.setOnClickListener(CardActivity.this);

                        snp_type.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(int id, String text) {
                                // The id indexes mAreaBeanList, which is in the same order as
                                // popupItemNames.
                                final ZxMerchantAddress.BodyBean areaBean = mAreaBeanList.get(id);
                                tempGroupCode = areaBean.getGroupCode();
                                tempCity = text;
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Anchored through the title bar's window and placed at the bottom centre of the screen.
        areaPopupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 获取保险开通服务
     */
    public void getZjxStatus() {
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);

                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    JsonHeader headerInfo;
                    try {
                        headerInfo = gson.fromJson(response, JsonHeader.class);
                        if (headerInfo.getHeader().getSucceed()) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject body = jsonObject.getJSONObject("body");
                            alert = body.getBoolean("alert"); // 是否显示保险提醒,true显示
                            everyTimes = body.getBoolean("everyTimes");// 是否每笔勾选,true勾选
                            merJzx = body.getBoolean("merJzx"); // 是否申请,true申请
                            status = body.getBoolean("status"); // 是否开通保险,true开通

                            UserData userInfo = UserData.getUserDataInSP();
                            userInfo.setZjx_alert(alert);
                            userInfo.setZjx_everyTimes(everyTimes);
                            userInfo.setZjx_merJzx(merJzx);
                            userInfo.setZjx_status(status);
                            userInfo.saveUserInfo();

                            zjxStartShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ApiUtil.zjx_status_url);
    }

    /**
     * 保险开关显示
     */
    private void zjxStartShow() {
        if (status) { // 开通保险服务,true开通
            // 支持保险，获取最低数据等进行显示
            layout_insurance.setVisibility(View.VISIBLE);
            if (everyTimes) { //true可以每次勾选状态
                cb_insurance.setChecked(true);
                tv_insurance_value.setVisibility(View.GONE);
                layout_insurance.setVisibility(View.INVISIBLE); // 隐藏保险提示信息
            } else {
                tv_insurance_value.setVisibility(View.VISIBLE);
                cb_insurance.setClickable(true);
                if (merJzx && filterZjxladderBean != null) {
                    // 申请理赔状态为可理赔,服务可申请
                    cb_insurance.setChecked(true);
                    layout_insurance.setVisibility(View.VISIBLE);
                } else {
                    // 申请理赔状态为不可理赔
                    cb_insurance.setChecked(false);
                    if (filterZjxladderBean != null) {
                        layout_insurance.setVisibility(View.VISIBLE);
                    } else {
                        layout_insurance.setVisibility(View.INVISIBLE);
                    }
                }
            }

            if (alert) {
                showCapitalLossDialog();
            }
        } else {
            // 不支持保险直接隐藏
            layout_insurance.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开启保险服务并设置每次都购买
     */
    public void getZjxEveryTimes(String strOpen) {

        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", strOpen); //1:设置每次都勾选,0:手动选择
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    JsonHeader headerInfo;
                    try {
                        headerInfo = gson.fromJson(response, JsonHeader.class);
                        if (headerInfo.getHeader().getSucceed()) {
                            UserData userInfo = UserData.getUserDataInSP();
                            everyTimes = true;
                            merJzx = true;
                            userInfo.setZjx_everyTimes(everyTimes);
                            userInfo.setZjx_merJzx(merJzx);
                            userInfo.saveUserInfo();

                            showCapitalLossSetDialog();
                            zjxStartShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    /**
     * 查询保险服务标识
     */
    public void getZjxAlert() {
        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        // 添加本地时间戳
        params.put("time", TimeUtils.getNowTime());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_alert_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_alert_url: response= " + response);
            }
        }, ApiUtil.zjx_alert_url);
    }

    /**
     * Sends the claim setting chosen by nowStatus. On success the box is set to match it and the
     * choice cached; on a failed header, a parse error or an empty response, huifuCheckBoxStats
     * sets the opposite state. The server message is shown either way.
     */
    public void getZjxMerJzx(final boolean nowStatus) {

        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();//获取通用参数
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", nowStatus ? "1" : "0"); //理赔申请状态(1:可理赔,0:不可理赔)
        OkHttpClientManager.postAsyn(ApiUtil.zjx_merJzx_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(com.albeza.albeza_shop.R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                if (response != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    JsonHeader headerInfo;
                    try {
                        headerInfo = gson.fromJson(response, JsonHeader.class);
                        if (headerInfo.getHeader().getSucceed()) {
                            UserData userInfo = UserData.getUserDataInSP();
                            if (!nowStatus) {
                                cb_insurance.setChecked(false);
                            } else {
                                cb_insurance.setChecked(true);
                            }

                            userInfo.setZjx_merJzx(nowStatus);
                            userInfo.saveUserInfo();
                        } else {
                            huifuCheckBoxStats(nowStatus);
                        }

                        showToast(headerInfo.getHeader().getErrMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                        huifuCheckBoxStats(nowStatus);
                    }
                } else {
                    huifuCheckBoxStats(nowStatus);
                }

            }
        }, ApiUtil.zjx_merJzx_url);
    }

    /**
     * Sets the insurance box to the opposite of nowStatus.
     */
    private void huifuCheckBoxStats(boolean nowStatus) {
        if (nowStatus) {
            cb_insurance.setChecked(false);
        } else {
            cb_insurance.setChecked(true);
        }
    }

    /**
     * 资金损失提醒弹窗
     */
    private void showCapitalLossDialog() {
        // alert is cleared first so later zjxStartShow calls in this screen do not open the dialog
        // again.
        alert = false; // 当前不提醒时候重置
        if (mCommomDialog != null && mCommomDialog.isShowing()) {
            mCommomDialog.dismiss();
        }

        mCommomDialog = CommomDialog.with(mContext).setView(com.albeza.albeza_shop.R.layout.dialog_capital_loss);
        mCommomDialog.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View view) {
                TextView tv_zhijin_xieyi = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.tv_zhijin_xieyi);
                TextView tv_baoxian_service = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.tv_baoxian_service);
                ImageView iv_dialog_close = (ImageView) view.findViewById(com.albeza.albeza_shop.R.id.iv_dialog_close);
                TextView tv_submit_btn = (TextView) view.findViewById(com.albeza.albeza_shop.R.id.submit);
                final CheckBox cbBaoxianXieyi = (CheckBox) view.findViewById(com.albeza.albeza_shop.R.id.checkbox_baoxian_xieyi);

                tv_zhijin_xieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bandle = new Bundle();
                        // 流程接口保险内传
                        bandle.putString("url", ApiUtil.get_zjxExplanation + "1" + "&name=" + mZjxBxUnitValue);
                        goActivity(WebViewBVActivity.class, bandle);
                    }
                });

                tv_baoxian_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bandle = new Bundle();
                        bandle.putString("url", ApiUtil.get_zjxExplanation + "0" + "&name=" + mZjxBxUnitValue);
                        goActivity(WebViewBVActivity.class, bandle);
                    }
                });

                iv_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialog.dismiss();
                    }
                });

                // Submitting requires the agreement box. It then turns on buying every time with
                // oper "1" and closes the dialog.
                tv_submit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!cbBaoxianXieyi.isChecked()) {
                            Toast.makeText(mContext, "请勾选同意《我已阅读并接受以上协议》", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        getZjxEveryTimes("1");
                        mCommomDialog.dismiss();
                    }
                });
            }
        });
        mCommomDialog.setCancelable(false); // 设置点击所见外部，对话框不消失
        mCommomDialog.show();

        // The server is told about the reminder as soon as the dialog is shown, not when it is
        // answered.
        getZjxAlert();
    }

    /**
     * 设置保险内容
     */
    private void showCapitalLossSetDialog() {
        // Informational only: a single confirm button that just closes the dialog.
        CommomDialog.with(mContext)
                .setTitle("温馨提醒")
                .setMessage("您可在“我的-资金损失险页面”对资金损失险进行相关设置")
                .setPositiveVisible(false)
                .setNegativeButton("确定")
                .setNegativeColro(mContext.getResources().getColor(com.albeza.albeza_shop.R.color.red_2))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View view) {

                    }

                    @Override
                    public void onNegativeClick(View view) {

                    }
                }).show();
    }

    /**
     * 显示带有确认按钮的长Toast对话框
     *
     * @param message
     * @param cls
     */
    private void showLongToastDialog(String message, final Class<?> cls) {
        try {
            // The dialog closes itself after 5000 ms through the callback, which dismisses it if
            // still showing and then opens cls.
            finalMLongToastDialog = DialogUtils.showLongToastDialog(this, message + "", 5000, new DialogUtils
                    .LongToastDialogOverListener() {
                @Override
                public void LongToastDialogOverCallBack() {
                    if (finalMLongToastDialog != null && finalMLongToastDialog.isShowing()) {
                        finalMLongToastDialog.dismiss();
                        finalMLongToastDialog = null;
                    }
                    goActivity(cls);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Toast对话框
     *
     * @param message
     */
    public void showLongToast(String message) {
        // Any failure to show the toast is only printed.
        try {
            CustomToast.showToast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 114, which onActivityResult answers with a connected toast.
     */
    private void goConnectDevice(String intent_flag, String pay_source) {
        Bundle ddd = new Bundle();
        ddd.putString("intent_flag",intent_flag);
        ddd.putString("pay_source",pay_source);
        goActivityForResult(ConnectDeviceActivity.class, ddd, 114);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the result to the methods annotated for request code 100 below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        checkBeforeSwiper();
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Denial leads to a dialog that can open this app's system settings page.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(com.albeza.albeza_shop.R.string.permission_title));
        dialog.setMessage(getString(com.albeza.albeza_shop.R.string.permissionfailmsg6));
        dialog.setPositiveButton(getString(com.albeza.albeza_shop.R.string.permission_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

                        intent.setData(Uri.fromParts("package", getPackageName(), null));

                        startActivityForResult(intent, 102);
                    }
                }).setNegativeButton(getString(com.albeza.albeza_shop.R.string.permission_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    private void reqPermissions() {
        // When both storage permissions are granted the payment check runs at once; otherwise an
        // explanation dialog asks first, and its confirm button requests them with code 100.
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            checkBeforeSwiper();
        } else {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(com.albeza.albeza_shop.R.string.permission_title));
            dialog.setMessage(getString(com.albeza.albeza_shop.R.string.permissionmessage5));
            dialog.setPositiveButton(getString(com.albeza.albeza_shop.R.string.pickerview_submit),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                        }
                    }).setNegativeButton(getString(com.albeza.albeza_shop.R.string.permission_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    private void initPayment(final Map<String, String> params) {
    }

    private void startCSBPayment(final InitPayInfo dataBean) {
    }

    private void startInputPin(InitPayInfo dataBean) {
    }

    private void startReadCard(InitPayInfo dataBean) {
    }

    private void startSignUp(final String money) {
    }

    private void autographQuery(final String billNo) {
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the order with the amount stored by the last successful check.
            if ("com.albeza.albeza_shop.activity.CardActivity".equals(intent.getAction())) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("text"));
                String swingCardType = intent.getStringExtra("swingCardType");
                shopOrderApiHk(amount);
            }
        }
    }
}
