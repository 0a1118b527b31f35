/*
 * A checkout screen where the merchant keys in an amount and starts a collection. It can start a
 * card-terminal payment, a QR-code payment or a quick-pay hand-off, depending on the Intent
 * bundle. initView reads intent_flag, pay_source and settleMent to pick the title, the T0/T1
 * receive type and the trade source, then fires the network calls that fill the category grid, the
 * rate labels and the ZJX add-on block. The pay button checks the amount against the server
 * limits. For tag 16 it goes through the location check, the storage permission check and
 * shopOrderApi, which fills the static KQparams map and hands over to initPayment or
 * startInputPin. The shared bundle collects order data along the way and is passed on to
 * SwipeHintActivity, QuickPay1Activity or TradeDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.InitPayInfo;
import bean.StartPayInfo;

import com.baidu.location.LocationClientOption;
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
import com.albeza.albeza_shop.model.ServiceRatenfo;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.ZxMerchantAddress;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.LoactionUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.albeza_shop.view.MyCustomRecyclerView;
import com.albeza.albeza_shop.view.NumpadQrCodePay;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every request callback reads and writes this activity's fields directly, so the order of
 * callbacks decides the final state. For example, getMerRouteArea keeps the progress dialog open
 * until getMerchantTypeApi's callback closes it.
 */
public class ScanQRCodeBtCActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 是否展示T1结算提示弹框
     */
    private static final String SHOW_T1_FLAG = "show_t1_flag";
    private TitleBar titleBar;
    private LinearLayout ll_merchantCategory;
    private ImageView iv_merchantCategory;
    private LinearLayout ll_merchantCategoryName;
    private TypeGirdAdapter girdAdapter;
    private List<AcqMerTypeEntity> datas = null;
    private HorizontalListView hortypelistview;
    private TextView tv_acqMerchantName;
    private EditText et_money;
    private NumpadQrCodePay numpad;
    /**
     * Index into datas of the highlighted category. Index 0 is always the synthetic "all" entry,
     * so the matching AcqDatas element sits at selectIndex - 1.
     */
    private int selectIndex = 0;
    /**
     * Replaced by the "settleMent" extra in initView. "1" maps receiveType to "0"; "2" and "3" map
     * it to "1".
     */
    private String settleMent = "1";
    /**
     * Sent as receiveType to the next screens. It is flipped between "0" and "1" by the title
     * bar's right button, and "1" hides the ZJX block in updataZjxData.
     */
    private String receiveType = "1";
    /**
     * Raw pay_source extra. initView maps it to tradeSource, and "1" and "4" are the only values
     * that enable the ZJX block and its bill-number extras.
     */
    private String source = "1";
    /**
     * The amount string last confirmed by the pay button or the frozen-money button. The broadcast
     * receiver and the permission callbacks reuse it to place the order.
     */
    private String amount = "0";
    private MyCustomRecyclerView recyclerViewQuickFee;
    private LinearLayout ll_merchantQucikFee;
    private QuickFeeAdapter adapterQuickFee;
    /**
     * "0" means no acquiring merchant chosen. It is reset to "0" whenever the "all" category or an
     * empty category is selected, and it is sent as activity_merchant in shopOrderApi.
     */
    private String acqMerchantNo = "0";
    private String acqMerchantName = "";
    private String dayQuota = "0";
    /**
     * Position of the chosen merchant in the chooser list. -1 means none, and the chooser receives
     * -1 whenever the label still shows the random_ticket text.
     */
    private int acqMerchantNameSelected = -1;
    /**
     * Echoed to and from ChooseMerchantActivity2 through the "beforeStartIndex" extra. It is reset
     * to 0 when a new category auto-selects its first merchant.
     */
    private int beforeStartIndex = 0;
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;//本地广播管理者

    /**
     * Selects the screen mode: "2" quick pay, "connect_happy_send" and "connect_happy_returns"
     * fixed frozen-money activation, "5"/"3" scan mode, and anything else the default T0/T1
     * collection.
     */
    private String intentFlag;
    /**
     * Normal-state icons indexed by a category's sys_value. Both this array and ids2 stay null
     * until initIds runs inside getMerchantTypeApi's success path.
     */
    private Integer[] ids;

    /**
     * Static, so its entries outlive this activity instance and are shared by every instance.
     * shopOrderApi checks for a shortCardNo key before using it, while getRisk102And103 expects
     * one to be present.
     */
    private static Map<String, String> KQparams = new HashMap<>();//支付所需参数值

    private Button btn_swipe;//刷卡
    /**
     * Code sent to the server as tradeSource. For "1" and "6" the terminalSn comes from the devKsn
     * extra; for any other value it comes from gatherCode.
     */
    private String tradeSource = "1";
    /**
     * 轻松赚相关字段---------------------------------------
     */
    private TextView tv_address;
    private TextView tv_address_line;
    private TextView tv_feilv;
    private TextView tv_min_shoukuan; //微信支付宝 最低限额
    private TextView tv_yinlian_shoukuan;//银联收款 最低限额
    private RelativeLayout layout_insurance;//轻损赚根布局
    private TextView tv_insurance_msg; //轻损赚最高可赔信息
    private TextView tv_insurance_value;//价格
    private CheckBox cb_insurance;//追加复选框
    private ImageView iv_insurance_toliucheng;

    private String choseAddressFlag;//选择地区显示 1为选择地区
    private String choseAddressMsg;//选择地区显示信息

    /**
     * 传递 从首页收银台获取是否显示轻松赚入口 1为显示，0为不显示
     */
    private String zjxIsShowFlag = "0";
    /**
     * 传递 从首页收银台获取是否显示轻松赚默认是否勾选 1为显示(勾选)，0为不显示(不勾选)
     */
    private String zjxAppCheckFlag = "0";

    /**
     * app收银 轻松赚阶梯相关数据
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList ;
    /**
     * Last computed maximum-compensation figure, kept as a string and shown in tv_insurance_msg.
     */
    private String mHightZjxValue; //计算最高可获赔释义

    /**
     * flag1 and flag2 hold the two range checks from the most recent IsBelong iteration. They are
     * fields only for storage; nothing else reads them.
     */
    private boolean flag1 = false;

    private boolean flag2 = false;

    /**
     * Category position last picked from the grid or from MerChantSelectAct. It is restored by
     * onWindowFocusChanged.
     */
    private int itemIndex = 0;

    /**
     * Remaining retry prompts for the signature upload. It starts at 3 and is never reset, so the
     * count is shared by every upload in this activity instance.
     */
    private int uploadTime = 3;
    /**
     * Read by goTradeDetai for the order id, amount and control id. It is created empty and
     * nothing shown here fills its data.
     */
    private StartPayInfo mStartPayInfo = new StartPayInfo();
    private CustomDialog mCustomDialog;
    private CommonPopupWindow areaPopupWindow;

    /**
     * 根据金额筛选出的阶梯数据
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean filterZjxladderBean;
    private AutoLinearLayout mAutoLinearLayout;

    /**
     * 权限组
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Folder under ABFileUtil.SD_CARD_PATH where signatures are saved. It is also put into the
     * bundle as "signPic" so deleteSignPic can rebuild the same path.
     */
    private static String signPic = "/SfastBox/";
    /**
     * Areas returned by getZxMerArea. The popup lists them by getGroupCity, and a picker index
     * maps straight back into this list.
     */
    private List<ZxMerchantAddress.BodyBean> mAreaBeanList = new ArrayList<>();

    /**
     * 微信支付宝费率及限额
     */
    private float mWx_rate = 0.00f;
    private float mWxZfbMinAmount = 0.00f;
    private float mYlMinAmount = 0.00f;
    /**
     * Upper limits default to 3000.00. reqBtCServiceRateFee overwrites them only when the server
     * sends a non-zero maximum.
     */
    private float mWxZfbManAmount = 3000.00f;
    private float mYlManAmount = 3000.00f;
    private TextView tv_inputHint;

    LocationClientOption option = null;
    /**
     * Set once, from the first successful route-area response. The merchant chooser compares it
     * with tempGroupCode to decide whether to show preferred merchants.
     */
    private String defaultGroupCode;
    private String tempGroupCode; // 区域商户
    private String tempCity;

    /**
     * Raw category list from the server, without the leading "all" entry that datas adds. Its
     * index is therefore one less than the grid position.
     */
    private List<AcqMerTypeInfo.BodyEntity> AcqDatas;
    /**
     * Pressed-state icons, in the same order as ids. ids2[0] is also the icon of the "all" entry,
     * which starts selected.
     */
    private  Integer[] ids2;
    /**
     * Only coarse location is checked before a tag-16 payment. The storage pair in PERMISSIONS is
     * checked later, in reqPermissions.
     */
    private static final String[] PERMISSIONS_LOCTION = {Manifest.permission.ACCESS_COARSE_LOCATION,};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_btc;
    }

    /**
     * Builds the screen from the extras and starts the first requests. The receiver is registered
     * first so a broadcast that arrives during setup already reaches shopOrderApi. Several
     * branches read bundle keys that only some callers supply, such as frozen_money and the ZJX
     * extras.
     */
    @Override
    protected void initView() {
        //注册一个监听
        localReceiver = new LocalReceiver();
        //获取本地广播管理者对象
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        //设置对哪种类型的广播进行拦截
        IntentFilter intentFilter = new IntentFilter();
        // Listens only on this action string. onDestroy unregisters the same receiver instance.
        intentFilter.addAction("com.albeza.albeza_shop.activity.CardActivity");
        //注册广播管理者进行广播的拦截，当有符合的类型的广播的时候，localReceiver进行拦截
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        // Must run before any branch below, because initZJXViewData and the text watcher use
        // layout_insurance and cb_insurance.
        initInsuranceData();
        titleBar = getViewById(R.id.title_bar);
        ll_merchantCategory = getViewById(R.id.ll_merchant_category);
        iv_merchantCategory = getViewById(R.id.iv_merchant_category);
        ll_merchantCategoryName = getViewById(R.id.ll_merchant_category_name);
        ll_merchantQucikFee = getViewById(R.id.ll_merchant_quickfee);
        tv_feilv = getViewById(R.id.tv_feilv);
        tv_min_shoukuan = getViewById(R.id.tv_min_shoukuan);
        tv_yinlian_shoukuan = getViewById(R.id.tv_yinlian_shoukuan);
        hortypelistview = getViewById(R.id.hortypelistview);
        recyclerViewQuickFee = getViewById(R.id.recycler_quickfee);
        tv_address = getViewById(R.id.tv_address);
        tv_address_line = getViewById(R.id.txt_address_verline);
        et_money = getViewById(R.id.et_money);
        et_money.setFocusable(true);
        et_money.setFocusableInTouchMode(true);
        et_money.requestFocus();
        et_money.setHintTextColor(mContext.getResources().getColor(R.color.device_list_selected_color));
        tv_inputHint = getViewById(R.id.tv_input_hint);
        tv_acqMerchantName = getViewById(R.id.tv_acq_merchantname);
        numpad = getViewById(R.id.num_pad);
        btn_swipe = getViewById(R.id.btn_swipe);
        // Gives the numeric pad a height equal to the screen width in pixels. On a 1080-pixel-wide
        // screen the pad is 1080 px tall, which makes it roughly square.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        //设置键盘高度
        LinearLayout.LayoutParams numLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        numpad.setLayoutParams(numLayoutParams);
        numpad.setTextView(et_money);
        girdAdapter = new TypeGirdAdapter(mContext);
        hortypelistview.setAdapter(girdAdapter);
        girdAdapter.setSelectItem(0);
        adapterQuickFee = new QuickFeeAdapter(mContext);
        recyclerViewQuickFee.setAdapter(adapterQuickFee);

        // pay_source and settleMent may be null here. The default branch below re-reads pay_source
        // with "1" as its fallback.
        intentFlag = bundle.getString("intent_flag");
        source = bundle.getString("pay_source");
        settleMent = bundle.getString("settleMent");

        // Maps source to tradeSource: 1→1, 6→2, 3→3, 2→4, 4→6, 5→5. An unknown source keeps the
        // default "1" and hides the category row; only source "1" shows it.
        if ("1".equals(source)) {
            tradeSource = "1";
            ll_merchantCategory.setVisibility(View.VISIBLE);
        } else if ("6".equals(source)) {
            tradeSource = "2";
            ll_merchantCategory.setVisibility(View.GONE);
        } else if ("3".equals(source)) {
            tradeSource = "3";
            ll_merchantCategory.setVisibility(View.GONE);
        } else if ("2".equals(source)) {
            tradeSource = "4";
            ll_merchantCategory.setVisibility(View.GONE);
        } else if ("4".equals(source)) {
            tradeSource = "6";
            ll_merchantCategory.setVisibility(View.GONE);
        } else if ("5".equals(source)) {
            tradeSource = "5";
            ll_merchantCategory.setVisibility(View.GONE);
        } else {
            ll_merchantCategory.setVisibility(View.GONE);
        }
        // Quick-pay mode loads the selectable rates, and the first rate becomes rateValue until
        // the user taps another.
        if ("2".equals(intentFlag)) {
            titleBar.setTitleText("快捷收款");
            titleBar.setShowRight(View.GONE);
            reqQuickFee();

        } else if ("connect_happy_send".equals(intentFlag)) {
            titleBar.setTitleText("欢乐送激活");

            titleBar.setShowRight(View.GONE);

            // Both activation modes show the frozen amount read-only, hide the numpad and pay
            // through the swipe button with getBillInit instead of shopOrderApi.
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if ("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            et_money.setText("¥" + bundle.getString("frozen_money"));
            // Reads frozen_money again at click time rather than the "¥"-prefixed text, so amount
            // holds the bare number.
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amount = bundle.getString("frozen_money");
                    getBillInit(amount);
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);

        } else if ("connect_happy_returns".equals(intentFlag)) {
            titleBar.setTitleText("欢畅优享激活");
            titleBar.setShowRight(View.GONE);
            ll_merchantCategory.setVisibility(View.GONE);
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if ("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            et_money.setText("¥" + bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amount = bundle.getString("frozen_money");
                    getBillInit(amount);
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);

        } else if ("5".equals(intentFlag) || "3".equals(intentFlag)) {
            titleBar.setTitleText("扫码收款");
            titleBar.setShowRight(View.GONE);
        } else {
            // Default collection mode. settleMent "1" locks the screen to T0 and "2" locks it to
            // T1 with a notice, since the switch button is hidden in both. Only "3" leaves the
            // T0/T1 switch visible.
            source = bundle.getString("pay_source", "1");
            titleBar.setRightText(getString(R.string.switch_to));
            if ("1".equals(settleMent)) {
                receiveType = "0";
                titleBar.setTitleText(getString(R.string.t0));
                titleBar.setShowRight(View.GONE);
            } else if ("2".equals(settleMent)) { //T1结算弹框提示
                showT1Dialog();
                receiveType = "1";
                titleBar.setTitleText(getString(R.string.t1));
                titleBar.setShowRight(View.GONE);
            } else if ("3".equals(settleMent)) {
                receiveType = "1";
                titleBar.setTitleText(getString(R.string.t1));
            }
            // Only source "1" loads the route area, which in turn fills the merchant category
            // grid.
            if (TextUtils.equals("1", source)) {
                getMerRouteArea();  // 优惠券商
            }

            // Source "4" shows the member rate as a one-item rate list instead of fetching rates.
            if (TextUtils.equals("4", source)) {
                setShowVipFee();
            }

            // The unchecked List cast and initZJXViewData sit inside the try. Any failure falls
            // back to "hidden, unchecked" flags, but a view state already set inside
            // initZJXViewData is kept.
            try {
                zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
                zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
                mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
                initZJXViewData();
            } catch (Exception e) {
                zjxIsShowFlag = "0";
                zjxAppCheckFlag = "0";
            }

        }
        // Stores the signature folder so deleteSignPic can build the file path from the bundle
        // alone.
        bundle.putString("signPic", signPic);

        // Runs in every mode, so the rate and minimum-amount labels and the wallet and QR-code
        // limits are always requested.
        reqBtCServiceRateFee();

        // Keeps the system keyboard away because the on-screen numpad writes into et_money.
        disableShowInput();
    }

    /**
     * 某些手机禁止弹出输入键盘
     */
    public void disableShowInput() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            et_money.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            Boolean showInput = false;
            try {
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(et_money, showInput);
            } catch (Exception e) {
            }

            try {
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(et_money, showInput);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Receives the cancel and confirm taps from the area popup, which wires both views to this
     * activity. Confirm reloads the categories for the picked tempGroupCode through the groupCode
     * endpoint (flag 2).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (null != areaPopupWindow) {
                    areaPopupWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (null != areaPopupWindow) {
                    areaPopupWindow.dismiss();
                }
                getMerchantTypeApi(tempGroupCode, 2);
                break;
        }
    }

    /**
     * Moves the highlight from selectIndex to position. The old item gets its normal icon from ids
     * and the new item its pressed icon from ids2, both indexed by sys_value; a sys_value of 13 or
     * more falls back to the generic icon. For example, sys_value "3" uses ids[3] and ids2[3]. For
     * source "1", a real category auto-selects its first merchant, and "all" or an empty category
     * clears acqMerchantNo to "0".
     */
    private void recyclerViewPerclick(int position) {
        datas.get(selectIndex).setSelected(false);
        datas.get(position).setSelected(true);
        if (selectIndex >= 0 && selectIndex < datas.size()) {
            String sys_name = datas.get(selectIndex).getSys_value();
            // sys_value must parse as an integer. A non-numeric value throws a
            // NumberFormatException here.
            if (Integer.parseInt(sys_name) < ids.length) {
                datas.get(selectIndex).setResId(ids[Integer.parseInt(sys_name)]);
            } else {
                datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
            }
        } else {
            datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
        }
        if (position < datas.size()) {
            String sys_name = datas.get(position).getSys_value();
            if (Integer.parseInt(sys_name) < ids2.length) {
                datas.get(position).setResId(ids2[Integer.parseInt(sys_name)]);
            } else {
                datas.get(position).setResId(R.drawable.tongyong_btn_pree);
            }
        } else {
            datas.get(position).setResId(R.drawable.tongyong_btn_pree);
        }


        // Must be updated after the icon swap, because the swap still needs the old index to reset
        // its icon.
        selectIndex = position;
        if (TextUtils.equals("1", source)) {
            if (selectIndex == 0) {
                ll_merchantCategoryName.setVisibility(View.GONE);
                acqMerchantNo = "0";
            } else {
                // datas 首项为"全部"，AcqDatas 下标需减一
                if (AcqDatas.get(selectIndex - 1).getData() != null && AcqDatas.get(selectIndex - 1).getData().size() != 0) {
                    ll_merchantCategoryName.setVisibility(View.VISIBLE);
                    acqMerchantNo = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantNo();
                    acqMerchantName = AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName();
                    acqMerchantNameSelected = 0;
                    beforeStartIndex = 0;
                    dayQuota = AcqDatas.get(selectIndex - 1).getData().get(0).getDayQuota();
                    tv_acqMerchantName.setText(AcqDatas.get(selectIndex - 1).getData().get(0).getAcqMerchantName());
                } else {
                    ll_merchantCategoryName.setVisibility(View.GONE);
                    acqMerchantNo = "0";
                }
            }
        }
    }

    /**
     * Re-scrolls the horizontal category list to itemIndex whenever the window regains focus, for
     * example on return from MerChantSelectAct.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hortypelistview.setSelection(itemIndex);
        }
    }

    /**
     * Wires every interactive view. It relies on initView having created the adapters, numpad and
     * insurance views.
     */
    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // The T0/T1 state is read from the title text, so the title and receiveType must
                // stay in step. Switching to T1 also shows the T1 notice.
                if (getString(R.string.t0).equals(titleBar.getCenterText())) {
                    showT1Dialog();
                    receiveType = "1";
                    titleBar.setTitleText(getString(R.string.t1));
                } else {
                    showToast("您的交易已切换为T0结算");
                    receiveType = "0";
                    titleBar.setTitleText(getString(R.string.t0));
                }
                // Re-evaluates the ZJX block, because T1 (receiveType "1") hides it.
                updataZjxData(); // T0是否支持购买轻松赚
            }
        });
        adapterQuickFee.setOnRecyclerViewListener(new QuickFeeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int i) {
                adapterQuickFee.setSelectItem(i);
                adapterQuickFee.notifyDataSetChanged();
                // The chosen rate is what reqCheckPassage later sends as rateValue.
                rateValue = adapterQuickFee.getItem(i).getRateValue();
                if (!TextUtils.isEmpty(adapterQuickFee.getItem(i).getRateRemark())) {
                    showToast(adapterQuickFee.getItem(i).getRateRemark());
                }
            }

            @Override
            public void onItemLongClick(int i) {
            }
        });
        // Pay button handler; the pressed key's tag selects the channel. Input such as "0" or
        // "0.00" fails the greater-than-zero test and only shows a toast. amount is stored before
        // validation, so it holds the raw text even when the check then rejects it.
        numpad.setPayCardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString().trim();
                if (!(money.length() >= 1)) {
                    showToast("请输入正确金额");
                    return;
                }
                amount = money;
                if (!MoneyTools.isAmount(money) || !(Float.parseFloat(MathUtil.twoNumber(money)) > 0)) {
                    showToast("请输入正确金额");
                    return;
                }
                // Tags 14 and 15 share the wallet limits and open CaptureWechatAliPayActivity with
                // the money and gatherCode. With minimum 1.00 and maximum 3000.00, an input of
                // 3500 shows "金额不能高于3000.00元" and 0.50 shows the minimum message.
                if ("14".equals(v.getTag()) || "15".equals(v.getTag())) {  // 微信 / 支付宝
                    if (MoneyTools.isAmount(money) && Float.parseFloat(MathUtil.twoNumber(money)) >= mWxZfbMinAmount) {
                        if (Float.parseFloat(MathUtil.twoNumber(money)) > mWxZfbManAmount) {
                            showBackDialog("金额不能高于" + MathUtil.twoNumber(mWxZfbManAmount) + "元");

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("money", money);
                            bundle.putString("gatherCode", ScanQRCodeBtCActivity.this.bundle.getString("gatherCode"));
                            goActivity(CaptureWechatAliPayActivity.class, bundle);
                        }
                    } else {
                        showBackDialog("金额不能小于" + MathUtil.twoNumber(mWxZfbMinAmount) + "元");
                    }
                } else if ("16".equals(v.getTag())) {  //银联二维码
                    if (MoneyTools.isAmount(money) && Float.parseFloat(MathUtil.twoNumber(money)) >= mYlMinAmount) {
                        if (Float.parseFloat(MathUtil.twoNumber(money)) > mYlManAmount) {
                            showBackDialog("金额不能高于" + MathUtil.twoNumber(mYlManAmount) + "元");

                        } else {
                            checkLoactionPermissData();
                        }
                    } else {
                        showBackDialog("金额不能小于" + MathUtil.twoNumber(mYlMinAmount) + "元");
                    }
                }
            }
        });
        // Opens the merchant chooser for the current category's merchant list under request code
        // 100. selectIndex - 1 requires a real category to be selected, and the catch absorbs any
        // failure to build the intent.
        tv_acqMerchantName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, ChooseMerchantActivity2.class);
                    if (TextUtils.equals(tv_acqMerchantName.getText().toString(), mContext.getString(R.string.random_ticket))) {
                        acqMerchantNameSelected = -1;
                    }
                    intent.putExtra("tag", acqMerchantNameSelected);
                    intent.putExtra("receiveType", receiveType);
                    intent.putExtra("acqMerchantNo", acqMerchantNo);
                    intent.putExtra("beforeStartIndex", beforeStartIndex);
                    intent.putExtra("list", (Serializable) AcqDatas.get(selectIndex - 1).getData());
                    // The chooser is told whether the current area is the merchant's default one
                    // by comparing group codes.
                    if (TextUtils.equals(tempGroupCode, defaultGroupCode)) {//地区是默认的 正常显示优先券商
                        intent.putExtra("GroupCodeFlag", "defaultGroupCode");
                    } else {//地区是非默认的 不显示优惠券商
                        intent.putExtra("GroupCodeFlag", "NoDefaultGroupCode");
                    }
                    startActivityForResult(intent, 100);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the cursor at the end after every change. For sources "1" and "4" it
            // recalculates the ZJX block, or hides it when the amount is blank.
            @Override
            public void afterTextChanged(Editable s) {
                if ("1".equals(source) || "4".equals(source)) { // 支持购买轻松赚
                    if (!TextUtils.isEmpty(getInputData())) {
                        updataZjxData();
                    } else {
                        layout_insurance.setVisibility(View.INVISIBLE);
                    }

                }
                et_money.setSelection(et_money.getText().toString().trim().length());
            }
        });

        hortypelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                itemIndex = position;
                girdAdapter.setSelectItem(position);
                recyclerViewPerclick(position);
                // Scrolls to the selection after 200 ms, so the list has redrawn after
                // setSelectItem before it moves.
                hortypelistview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hortypelistview.setSelection(selectIndex);
                    }
                }, 200);
            }
        });
        iv_merchantCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category picker opens only after getMerchantTypeApi has built datas. It
                // receives the whole list and the current position.
                if (datas != null) {
                    Intent intent = new Intent(mContext, MerChantSelectAct.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("itemIndex", itemIndex);
                    mBundle.putSerializable("groupCodeList", (Serializable) datas);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 101);
                    overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);//添加activity动画
                }
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "1" flag comes from a failed category load whose body flag locks the area; the
                // tap then repeats the server message. Otherwise, the tap fetches the selectable
                // areas and opens the picker popup.
                if (TextUtils.equals("1", choseAddressFlag)) {
                    if (!TextUtils.isEmpty(choseAddressFlag)) {
                        showToast(choseAddressMsg);
                    }
                } else {
                    getZxMerArea();
                }
            }
        });
    }

    /**
     * Shows the T1 settlement notice in a non-cancelable dialog that closes only through its
     * button. The message group's bottom margin is zeroed before showing.
     */
    private void showT1Dialog() {
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogViews = inflater.inflate(R.layout.dialog_t1, null);
        Button btn_know = (Button) dialogViews.findViewById(R.id.btn_know);
        customDialog.setView(dialogViews);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams suggestParam = (LinearLayout.LayoutParams) customDialog.getMessageGroup().getLayoutParams();
        suggestParam.bottomMargin = 0;
        customDialog.getMessageGroup().setLayoutParams(suggestParam);
        customDialog.show();
    }

    /**
     * Request 100 can also be a permission request code for PermissionGen, but only activity
     * results arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the merchant chooser, 101 is the category picker, and 25 is a return from
        // the app-settings page.
        if (100 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The chooser returns the merchant number under the "text" key. The other extras
                // restore its list position so the chooser can reopen in the same place.
                acqMerchantNo = data.getStringExtra("text");
                acqMerchantName = data.getStringExtra("acqMerchantName");
                dayQuota = data.getStringExtra("dayQuota");
                acqMerchantNameSelected = data.getIntExtra("selectFlag", -1);
                beforeStartIndex = data.getIntExtra("beforeStartIndex", 0);
                tv_acqMerchantName.setText(acqMerchantName);
            }
        } else if (101 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Same selection path as a grid tap: highlight, icon swap and merchant reset, then
                // a delayed scroll.
                int tempIndex = data.getExtras().getInt("itemIndex");
                itemIndex = tempIndex;
                girdAdapter.setSelectItem(tempIndex);
                recyclerViewPerclick(tempIndex);
                hortypelistview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hortypelistview.setSelection(selectIndex);
                    }
                }, 200);

            }
        } else if (requestCode == 25) {  // 跳转到系统设置权限页面，或者直接关闭页面，不判断权限是否放开
            // Returning from the settings page re-runs the location check. If permission is still
            // missing, the prompt appears again.
            checkLoactionPermissData();
        }
    }

    /**
     * 获取订单号
     */
    private void billNoApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                if (header.getHeader().getSucceed()) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String orderId = body.getString("orderId");
                        if (!TextUtils.isEmpty(orderId)) {
                            bundle.putString("billno", orderId);
                            bundle.putString("receive_flag", "receive");
                            // Reads the card-reader KSN from the application's pay manager at this
                            // moment, so the device must already be set up there.
                            bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                            if (!"connect_happy_send".equals(intentFlag) && !"connect_happy_returns".equals(intentFlag)) {
                                bundle.putString("receiveType", receiveType);
                                // The category type and merchant are added only for source "1"
                                // with a real category selected (selectIndex of 1 or more).
                                if (TextUtils.equals(source, "1") && (selectIndex - 1) >= 0) {
                                    bundle.putString("acqMerchantType", datas.get(selectIndex).getSys_value());
                                    bundle.putString("acqMerchantNo", acqMerchantNo);
                                }
                            } else {
                                bundle.putString("receiveType", receiveType);
                            }
                            if (TextUtils.equals("4", source)) {
                                bundle.putString("superGather", "superGather");
                            }
                            if ("1".equals(source) || "4".equals(source)) {
                                // The add-on is marked as bought ("1") only when its block is
                                // visible and its box is ticked; sources "1" and "4" otherwise
                                // send "0".
                                if (layout_insurance.getVisibility() == View.VISIBLE && cb_insurance.isChecked()) {
                                    bundle.putString("ZJX_BUY_INSURANCE_KEY", "1");
                                } else {
                                    bundle.putString("ZJX_BUY_INSURANCE_KEY", "0");
                                }
                            }
                            goActivity(SwipeHintActivity.class, bundle);
                        } else {
                            showToast("获取数据异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(header.getHeader().getErrMsg());
                }
            }
        });
    }

    /**
     * 获取 收款码类型
     */
    private void getMerchantTypeApi(String groupCode, int flag) { //1获取最高区域
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The KSN is sent as divNo only when the configured team id equals this fixed value.
        if ("100010".equals(ConfigPorperties.getInstance().getTeamId())) {
            params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        }
        if (TextUtils.equals("1", source)) {
            params.put("superGather", "superGather");
        }
        String url;
        if (1 == flag) {
            url = ApiUtil.get_merchant_type_url; // 获取 最高区域的地区信息
        } else {
            url = ApiUtil.get_merchant_type2_url; // 需要传groupCode
            params.put("groupCode", groupCode);
        }
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        // 设置选择的地址
                        tv_address.setText(tempCity);
                        AcqMerTypeInfo mAcqMerTypeInfo = gson.fromJson(response, AcqMerTypeInfo.class);
                        // Icons must exist before the entities below take their resource ids.
                        initIds();
                        if (mAcqMerTypeInfo.getBody() != null && mAcqMerTypeInfo.getBody().size() > 0) {
                            ll_merchantCategory.setVisibility(View.VISIBLE);
                            datas = new ArrayList<>();
                            datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                            for (int i = 0; i < mAcqMerTypeInfo.getBody().size(); i++) {
                                AcqMerTypeEntity mAcqMerTypeEntity = new AcqMerTypeEntity();
                                mAcqMerTypeEntity.setSys_name(mAcqMerTypeInfo.getBody().get(i).getSys_name());
                                mAcqMerTypeEntity.setSys_value(mAcqMerTypeInfo.getBody().get(i).getSys_value());
                                // sys_value is parsed as an integer; a non-numeric value throws,
                                // which the outer catch turns into a hidden category row and a
                                // toast.
                                int index = Integer.parseInt(mAcqMerTypeEntity.getSys_value());
                                if (index < ids.length) {
                                    mAcqMerTypeEntity.setResId(ids[index]);
                                } else {
                                    mAcqMerTypeEntity.setResId(R.drawable.tongyong_btn_nor);
                                }
                                datas.add(mAcqMerTypeEntity);
                            }
                            AcqDatas = mAcqMerTypeInfo.getBody();
                            girdAdapter.setList(datas);
                            ll_merchantCategoryName.setVisibility(View.GONE);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        } else {
                            // Even an empty category list keeps the row visible with just the
                            // "all" entry, so the order is sent with the "0" activity type.
                            ll_merchantCategory.setVisibility(View.VISIBLE);
                            datas = new ArrayList<>();
                            datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                            girdAdapter.setList(datas);
                            ll_merchantCategoryName.setVisibility(View.GONE);
                            acqMerchantNo = "0";
                            selectIndex = 0;
                            acqMerchantNameSelected = -1;
                        }
                    } else {
                        JSONObject object = new JSONObject(response);
                        if (object.has("body")) {
                            Object body = object.get("body");
                            if (body instanceof JSONObject) {
                                Group mGroup = gson.fromJson(response, Group.class);
                                if (TextUtils.equals("1", mGroup.getBody().getFlag())) {
                                    //类似商户选择的地区显示
                                    choseAddressFlag = "1";
                                    choseAddressMsg = header.getHeader().getErrMsg();
                                }
                            }
                        }
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantCategory.setVisibility(View.GONE);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Rate chosen in quick-pay mode. It starts as the first returned rate, changes on each rate
     * tap, and is sent by reqCheckPassage.
     */
    private String rateValue;

    /**
     * 获取 快捷收款费率选择
     */
    private void reqQuickFee() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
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
                    QuickFeeChoseInfo mQuickFeeChoseInfo = gson.fromJson(response, QuickFeeChoseInfo.class);
                    if (mQuickFeeChoseInfo.getHeader().getSucceed()) {
                        if (mQuickFeeChoseInfo.getBody() != null && mQuickFeeChoseInfo.getBody().size() > 0) {
                            ll_merchantQucikFee.setVisibility(View.VISIBLE);
                            rateValue = mQuickFeeChoseInfo.getBody().get(0).getRateValue();
                            adapterQuickFee.setList(mQuickFeeChoseInfo.getBody());
                        } else {
                            ll_merchantQucikFee.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(mQuickFeeChoseInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantQucikFee.setVisibility(View.GONE);
                    LogUtils.d("reqQuickFee Exception");
                }
            }
        });
    }

    /**
     * 付款失败 报错提示
     */
    private void reqPaymentFailure(String tag, final String msg) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", tag);
        params.put("name", msg);
        OkHttpClientManager.postAsyn(ApiUtil.mer_rescode_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        String merMsg = object.getString("body");
                        if (!TextUtils.isEmpty(merMsg) && !"null".equals(merMsg)) {
                            showToast("" + merMsg);
                        } else {
                            showToast("" + msg);
                        }
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 快捷收款费率选择 选择通道
     */
    private void reqCheckPassage() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        params.put("rateValue", rateValue);
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.checkPassage_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String channelCode = null;
                        if (body.has("channelCode")) {
                            channelCode = body.getString("channelCode");
                        }
                        bundle.putString("amount", MathUtil.twoNumber(amount));
                        bundle.putString("channelCode", channelCode);
                        bundle.putString("rateValue", rateValue);
                        goActivity(QuickPay1Activity.class, bundle);
                        finish();
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 获取商户路由区域
     */
    private void getMerRouteArea() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerRouteArea, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                ll_merchantCategory.setVisibility(View.GONE);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader header = null;
                try {
                    header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        if (object.has("body")) {
                            Object body = object.get("body");
                            if (body instanceof JSONArray) {
                                dismissProgressDialog();
                                JSONArray arrBody = (JSONArray) object.get("body");
                                if (arrBody.length() == 0) {
                                    ll_merchantCategory.setVisibility(View.GONE);
                                }
                            } else if (body instanceof JSONObject) {
                                Group mGroup = gson.fromJson(response, Group.class);
                                if (TextUtils.equals("true", mGroup.getHeader().getSucceed())) {
                                    if (TextUtils.isEmpty(defaultGroupCode)) {
                                        defaultGroupCode = mGroup.getBody().getGroupCode();
                                    }
                                    // provinceFlag "1" hides the address picker entirely. "2" and
                                    // "3" show the city but disable the tap. Any other value shows
                                    // the city and keeps it tappable.
                                    if (TextUtils.equals("1", mGroup.getBody().getProvinceFlag())) { // 最高区域 默认走最高区域

                                        tv_address.setVisibility(View.GONE);
                                        tv_address_line.setVisibility(View.GONE);
                                        tempGroupCode = mGroup.getBody().getGroupCode();
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    } else if (TextUtils.equals("2", mGroup.getBody().getProvinceFlag()) || TextUtils.equals("3", mGroup.getBody().getProvinceFlag())) { //不能切换地区
                                        tv_address.setEnabled(false);
                                        tempCity = mGroup.getBody().getCity();
                                        tempGroupCode = mGroup.getBody().getGroupCode();
                                        tv_address.setText(mGroup.getBody().getCity());
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    } else { // 默认取返回的地区
                                        tempCity = mGroup.getBody().getCity();
                                        tempGroupCode = mGroup.getBody().getGroupCode();
                                        tv_address.setText(mGroup.getBody().getCity());
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    }
                                } else {
                                    dismissProgressDialog();
                                    ll_merchantCategory.setVisibility(View.GONE);
                                }
                            } else {
                                LogUtils.d("未知情况");
                                dismissProgressDialog();
                                ll_merchantCategory.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        ll_merchantCategory.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ll_merchantCategory.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取 商户维护的外接区域地址
     */
    private void getZxMerArea() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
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
                JsonHeader header = null;
                try {
                    header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        if (object.has("body")) {
                            Object body = object.get("body");
                            if (body instanceof JSONArray) {
                                ZxMerchantAddress mZxMerchantAddress = gson.fromJson(response, ZxMerchantAddress.class);
                                if (mZxMerchantAddress.getHeader().getSucceed()) {
                                    mAreaBeanList = mZxMerchantAddress.getBody();
                                    showAreaPopup();
                                }
                            } else if (body instanceof JSONObject) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 初始化账单，获取商户号和终端号后发起支付
     */
    private void getBillInit(final String money) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        if ("1".equals(tradeSource) || "6".equals(tradeSource)) {
            params.put("terminalSn", bundle.getString("devKsn"));
        } else {
            params.put("terminalSn", bundle.getString("gatherCode"));
        }
        OkHttpClientManager.postAsyn(ApiUtil.bill_init_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {

                    Group mGroup = gson.fromJson(response, Group.class);
                    if (TextUtils.equals("true", mGroup.getHeader().getSucceed())) {

                        KQparams.put("amount", MoneyTools.changeY2F(money));
                        KQparams.put("merchantId", mGroup.getBody().getMerchantId());
                        KQparams.put("terminalId", mGroup.getBody().getTerminalId());
                        initPayment(KQparams);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 风控校验 是否需要验证卡片
     */
    private void getRisk102And103(final String cardid, String cardType, final String amount) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("cardNoId", cardid);
        if (TextUtils.equals("0", cardType)) {
            params.put("icCard", "false");
        } else {
            params.put("icCard", "true");
        }
        params.put("shortCardNo", KQparams.get("shortCardNo").replace(" ", ""));
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.risk102And103_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {
                    Group mGroup = gson.fromJson(response, Group.class);
                    if (TextUtils.equals("true", mGroup.getHeader().getSucceed())) {
                        if (TextUtils.equals("true", mGroup.getBody().getMustValidate())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("cardNoId", cardid);
                            bundle.putString("money", amount);
                            goActivity(CertDialogAct.class, bundle);
                        } else {
                            shopOrderApi(amount);
                        }
                    } else {
                        showToast(mGroup.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 获取 手续费率和最低最高金额
     */
    private void reqBtCServiceRateFee() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        OkHttpClientManager.postAsyn(ApiUtil.gather_serviceRate, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    ServiceRatenfo mServiceRatenfo = gson.fromJson(response, ServiceRatenfo.class);
                    if (mServiceRatenfo.getHeader().getSucceed()) {
                        // Float.valueOf throws on a null or non-numeric rate, which lands in the
                        // catch below.
                        mWx_rate = Float.valueOf(mServiceRatenfo.getBody().getWx_rate());
                        mWxZfbMinAmount = Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getWx_min_amount()));
                        mYlMinAmount = Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getYl_min_amount()));

                        // 最高限额为0时沿用默认值
                        if (0.00 != Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getWx_max_amount()))) {
                            mWxZfbManAmount = Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getWx_max_amount()));
                        }
                        if (0.00 != Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getYl_max_amount()))) {
                            mYlManAmount = Float.valueOf(MathUtil.twoNumber(mServiceRatenfo.getBody().getYl_max_amount()));
                        }

                        tv_feilv.setText(MathUtil.twoNumber(mWx_rate) + "%");
                        tv_min_shoukuan.setText(MathUtil.twoNumber(mWxZfbMinAmount) + "");
                        tv_yinlian_shoukuan.setText(MathUtil.twoNumber(mYlMinAmount) + "");
                    } else {
                        showToast(mServiceRatenfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantQucikFee.setVisibility(View.GONE);
                    LogUtils.d("reqQuickFee Exception");
                }
            }
        });
    }

    /**
     * 请求下单参数
     */
    private void shopOrderApi(String swiperAmount) {
        showProgressDialogShow();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", swiperAmount);
        params.put("tradeSource", tradeSource);
        // Card-reader sources also send the short card number when KQparams holds one. The order
        // comes before the card is read, so there is none yet.
        if ("1".equals(tradeSource) || "6".equals(tradeSource)) {
            params.put("terminalSn", bundle.getString("devKsn"));
            if (KQparams.get("shortCardNo") != null) {
                params.put("shortCardNo", KQparams.get("shortCardNo").replace(" ", ""));
            }
        } else {
            params.put("terminalSn", bundle.getString("gatherCode"));
        }
        // The settlement method is sent as "0" whatever receiveType is.
        params.put("settle_method", "0");
        // The activity type is the selected category's sys_value only for source "1" once
        // categories have loaded; otherwise it is sent as an empty string.
        if (TextUtils.equals("1", source) && datas != null) {
            params.put("activity_type", datas.get(selectIndex).getSys_value() + "");
        } else {
            params.put("activity_type", "");
        }
        params.put("activity_merchant", acqMerchantNo);
        params.put("gatherCode", bundle.getString("gatherCode"));

        LogUtils.d("===========shopOrderApi ==params：：" + new Gson().toJson(params));
        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialogDismiss();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel mShopOrderModel) {
                LogUtils.d("TAG", "response = " + mShopOrderModel);
                dismissProgressDialogDismiss();
                JsonHeader.HeaderEntity header = mShopOrderModel.getHeader();
                if (header.getSucceed()) {
                    ShopOrderModel.BodyEntity body = mShopOrderModel.getBody();
                    // The server's amount replaces the one sent, and it is converted with
                    // MoneyTools.changeY2F before payment.
                    KQparams.put("amount", MoneyTools.changeY2F(body.getAmount()));
                    KQparams.put("merchName", body.getMerchantName());
                    KQparams.put("orderId", body.getOrderId());
                    KQparams.put("mobile", body.getMobile());
                    KQparams.put("merchantId", body.getMerchantId());
                    KQparams.put("terminalId", body.getTerminalId());
                    KQparams.put("devKsn", bundle.getString("devKsn"));
                    bundle.putString("orderId", body.getOrderId());

                    if ("5".equals(intentFlag) || "3".equals(intentFlag)) {
                        initPayment(KQparams);
                    } else {
                        InitPayInfo mInitPayInfo = new InitPayInfo();
                        InitPayInfo.DataBean dataBean = new InitPayInfo.DataBean();
                        dataBean.setMoney(MoneyTools.changeY2F(body.getAmount()));
                        dataBean.setMerchName(body.getMerchantName());
                        dataBean.setDevKsn(bundle.getString("devKsn"));
                        dataBean.setOrderId(body.getOrderId());
                        dataBean.setUnionMerNo(body.getMerchantId());
                        dataBean.setTerNo(body.getTerminalId());
                        dataBean.setSessionId(KQparams.get("sessionId")); //传值必须
                        mInitPayInfo.setData(dataBean);
                        startInputPin(mInitPayInfo); //输入密码接口不需要下一步
                    }

                } else {
                    ShopOrderModel.BodyEntity body = mShopOrderModel.getBody();
                    if (body != null && body.getMsgCode() != null && "Z0001".equals(body.getMsgCode())) {
                        showLongToast(header.getErrMsg());
                    } else {
                        showToast(header.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * 初始化备选按钮组的图标数组
     */
    private void initIds() {
        ids = new Integer[]{R.drawable.quanbu_btn_nor, R.drawable.dianqi_btn_nor, R.drawable.caoshi_btn_nor,
                R.drawable.dianzi_btn_nor, R.drawable.piao_btn_nor, R.drawable.jiudian_btn_nor,
                R.drawable.zhubao_btn_nor, R.drawable.meirong_btn_nor, R.drawable.yinshi_btn_nor,
                R.drawable.zixun_btn_nor, R.drawable.jiayou_btn_nor, R.drawable.fuzhuang_btn_nor,
                R.drawable.chefang_btn_nor};
        ids2 = new Integer[]{R.drawable.quanbu_btn_pree, R.drawable.dianqi_btn_pree, R.drawable.caoshi_btn_pree,
                R.drawable.dianzi_btn_pree, R.drawable.piao_btn_pree, R.drawable.jiudian_btn_pree,
                R.drawable.zhubao_btn_pree, R.drawable.meirong_btn_pree, R.drawable.yinshi_btn_pree,
                R.drawable.zixun_btn_pree, R.drawable.jiayou_btn_pree, R.drawable.fuzhuang_btn_pree,
                R.drawable.chefang_btn_pree};
    }

    /**
     * 初始化轻松赚相关控件
     */
    private void initInsuranceData() {
        layout_insurance = (RelativeLayout) getViewById(R.id.layout_insurance_container);
        tv_insurance_msg = (TextView) getViewById(R.id.tv_insurance_msg);
        tv_insurance_value = (TextView) getViewById(R.id.tv_insurance_value);
        cb_insurance = (CheckBox) getViewById(R.id.cb_insurance);
        iv_insurance_toliucheng = (ImageView) getViewById(R.id.iv_insurance_toliucheng);
        iv_insurance_toliucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUtil.get_zjxExplanation + "1");
                goActivity(WebViewBVActivity.class, bundle);
            }
        });
    }

    /**
     * 獲取在那個階梯 input的条件
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean IsBelong(String input) {
        if (null != mZjxladderList && mZjxladderList.size() > 0) {
            for (int i = 0; i < mZjxladderList.size(); i++) {
                float mFloat = Float.parseFloat(mZjxladderList.get(i).getMax_num());
                flag1 = (-1.00f == mFloat) && (MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(input));
                flag2 = (MoneyTools.string2Double(mZjxladderList.get(i).getMin_num()) <= MoneyTools.string2Double(input)) && (MoneyTools.string2Double(input) < MoneyTools.string2Double(mZjxladderList.get(i).getMax_num()));
                if (flag1 || flag2) {
                    return mZjxladderList.get(i);
                } else if (i >= mZjxladderList.size()) {
                    return null;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Shows the block from the passed flags only for sources "1" and "4", then recalculates it
     * against the current amount.
     */
    private void initZJXViewData() {
        if ("1".equals(source) || "4".equals(source)) {
            setViewShowFromFlag();
        } else {
            layout_insurance.setVisibility(View.INVISIBLE);
        }
        updataZjxData(); // 初始化数据
    }

    /**
     * 根据传入标识设置轻松赚是否显示与是否勾选
     */
    private void setViewShowFromFlag() {
        layout_insurance.setVisibility("1".equals(zjxIsShowFlag) ? View.VISIBLE : View.INVISIBLE);
        cb_insurance.setChecked("1".equals(zjxAppCheckFlag) ? true : false);
    }

    /**
     * 更新轻松赚
     */
    public void updataZjxData() {
        if (TextUtils.isEmpty(getInputData())) {//金额为空无数据
            layout_insurance.setVisibility(View.INVISIBLE);
            return;
        }
        filterZjxladderBean = null;
        filterZjxladderBean = IsBelong(getInputData());
        if (null != filterZjxladderBean) {
            tv_insurance_value.setText("¥" + filterZjxladderBean.getPrice());  // 根据金额计算的阶梯 填入数据
            // For sort "1" the payout grows with the amount: the safe quota plus the amount times
            // the delay quota. For any other sort it is the safe quota plus the delay quota. The
            // result goes through MathUtil.MathCeilValue.
            if ("1".equals(filterZjxladderBean.getSort())) {
                mHightZjxValue = MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), MathUtil.multiply(getInputData(), filterZjxladderBean.getDelay_quota()))) + "";
                tv_insurance_msg.setText("最高可赔" + mHightZjxValue + "元");
            } else {
                mHightZjxValue = MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), filterZjxladderBean.getDelay_quota())) + "";
                tv_insurance_msg.setText("最高可赔" + mHightZjxValue + "元");
            }
            setViewShowFromFlag(); //设置默认 是否勾选与是否显示
        } else {
            layout_insurance.setVisibility(View.INVISIBLE);
            tv_insurance_value.setText("不可购买");
            tv_insurance_msg.setText("刷卡金额过低，无法投保！");
            cb_insurance.setChecked(false);
        }

        if (receiveType.equals("1")) { //T1结算的暂时不支持投保相关保险
            layout_insurance.setVisibility(View.INVISIBLE);//不可购买
        }

        if ("connect_happy_send".equals(intentFlag) || "connect_happy_returns".equals(intentFlag)) {
            layout_insurance.setVisibility(View.INVISIBLE);//不可购买
        }
    }

    /**
     * The amount text without the "¥" prefix that the activation modes add, so "¥100" gives "100".
     */
    public String getInputData() {
        return et_money.getText().toString().trim().replace("¥", "");
    }
    /**
     * 是否展示会员费率
     */
    private void setShowVipFee() {
        if (TextUtils.equals(bundle.getString("vipFeeShow"), "1")
                && !TextUtils.isEmpty(bundle.getString("vipFee"))) {
            ll_merchantQucikFee.setVisibility(View.VISIBLE);
            List<QuickFeeChoseInfo.BodyBean> lists = new ArrayList<QuickFeeChoseInfo.BodyBean>();
            QuickFeeChoseInfo.BodyBean bean = new QuickFeeChoseInfo.BodyBean();
            bean.setRateName(bundle.getString("vipFee"));
            bean.setRateValue(bundle.getString("vipFee"));
            lists.add(bean);
            adapterQuickFee.setList(lists);
        }
    }

    /**
     * 签名照保存结果处理
     */
    private Handler handlerSave = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast("签名不符合规则，请重新签名");
                    break;
                case 1:
                    signUpLoadApi((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 接收刷卡广播后下单
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.albeza.albeza_shop.activity.CardActivity".equals(intent.getAction())) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));  //所有广播接受到消息都会开启请求单笔订单的接口
                //发起推送后，走刷卡
                shopOrderApi(amount);
            }
        }
    }

    /**
     * 快捷支付
     */
    private void initPayment(final Map<String, String> params) {
    }

    /**
     * 签购单查询
     */
    private void autographQuery(final String orderId) {
    }

    /**
     * Receives the prepared order data from shopOrderApi's callers.
     */
    private void startCSBPayment(final InitPayInfo dataBean) {
    }

    /**
     * 输入密码
     */
    private void startInputPin(InitPayInfo mInitPayInfo) {
    }

    private void startPayment(InitPayInfo dataBean) {
    }

    private void startReadCard(InitPayInfo dataBean) {
    }

    /**
     * 获取签名
     */
    private void startSignUp(final String money) {
    }
    /**
     * 保存签名图片，成功后延时上传
     *
     * @param fileName
     * @param mBitmap
     */
    public void takeScreenShot(final String fileName, final Bitmap mBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ABFileUtil.isFileExist(signPic)) {
                    ABFileUtil.creatSDDir(signPic);
                }
                int mSignFlag = ABFileUtil.saveBitmap2SDWithCapacity(signPic, fileName + ".png", mBitmap, 100);
                if (mSignFlag == 0) {
                    //签名通过
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = fileName;
                    handlerSave.sendMessageDelayed(msg, 1000);
                } else {
                    //签名不合格
                    goTradeDetai();
                }
            }
        }).start();
    }
    /**
     * 签名照上传
     */
    private void signUpLoadApi(final String orderId) {
        showProgressDialog();
        try {
            String filePath = ABFileUtil.SD_CARD_PATH + signPic + orderId + ".png";
            String newPath = ABFileUtil.SD_CARD_PATH + signPic + orderId + ".png";
            Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
            if (mBitmap == null) {
                goTradeDetai();
                return;
            }
            // The file path is stored before the upload so the detail screen has it even if the
            // upload fails.
            bundle.putString("signPicPath", filePath); //进入交易详情 需要带过去
            File BitmapImg = new File(filePath);
            BitmapImg.renameTo(new File(newPath));
            File file = new File(newPath);
            LogUtils.d("TAG", "filename = " + orderId);
            // The upload URL is passed again as the last argument, which matches the URL used in
            // the cancel calls in onDestroy.
            OkHttpClientManager.postAsyn(ApiUtil.sign_up_load_url, file, orderId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    if (uploadTime == 0) {
                        goTradeDetai();
                    } else {
                        uploadTime--;
                        mCustomDialog = new CustomDialog(mContext);
                        mCustomDialog.setCancelable(false);
                        mCustomDialog.setMessage("网络异常02").setPositiveButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                signUpLoadApi(orderId);
                            }
                        }).show();
                    }
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        LogUtils.d("签名照上传成功");
                        bundle.putString("signPath", orderId); // 保存到本地的签名名字
                        goTradeDetai();
                    } else {
                        if (uploadTime == 0) {
                            goTradeDetai();
                        } else {
                            uploadTime--;
                            mCustomDialog = new CustomDialog(mContext);
                            mCustomDialog.setCancelable(false);
                            mCustomDialog.setMessage(header.getHeader().getError()).setPositiveButton("重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpLoadApi(orderId);
                                }
                            }).show();
                        }
                    }
                }
            }, ApiUtil.sign_up_load_url);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            goTradeDetai();
        }
    }

    /**
     * 上传后去删除签名照
     */
    private void deleteSignPic() {
        final String newPath = ABFileUtil.SD_CARD_PATH + bundle.getString("signPic") + bundle.getString("signPath") + ".png";
        new Thread(new Runnable() {
            @Override
            public void run() {
                File BitmapImg = new File(newPath);
                ABFileUtil.deleteFile(BitmapImg);
            }
        }).start();
    }

    /**
     * 进入详情
     */
    private void goTradeDetai() {
        bundle.putString("signPath", bundle.getString("orderId"));//签名
        bundle.putString("trade_msg", "交易完成");
        bundle.putString("trade_status", "success");
        bundle.putString("orderId", mStartPayInfo.getData().getOrderId()); //订单号
        bundle.putString("receive_flag", "receive");
        bundle.putString("intent_flag", intentFlag);
        bundle.putString("sum", MoneyTools.changeF2YTwo(mStartPayInfo.getData().getAmt()));
        bundle.putString("amount", MoneyTools.changeF2YTwo(mStartPayInfo.getData().getAmt()));
        bundle.putString("receiveType", tradeSource);
        bundle.putString("settleMent", settleMent);
        bundle.putString("idTxnCtr", mStartPayInfo.getData().getIdTxnCtrl());
        goActivity(TradeDetailActivity.class, bundle);
    }

    /**
     * 展示优惠券地区选择弹窗
     */
    private void showAreaPopup() {
        if (null == mAreaBeanList || mAreaBeanList.isEmpty()) {
            return;
        }
        final int totalBank = mAreaBeanList.size();
        final List<String> popupItemNames = new ArrayList<>(totalBank);
        for (int i = 0; i < totalBank; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getGroupCity());
        }
        tempGroupCode = mAreaBeanList.get(0).getGroupCode();
        tempCity = mAreaBeanList.get(0).getGroupCity();
        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)  // 设置动画
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)// 设置宽高
                .setBackGroundLevel(0.6f)   //设置昏暗度
                //设置子View点击事件
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView tv_poputitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        tv_poputitle.setText("请选择优惠券地区");
                        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker snp_frequency = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        snp_frequency.setData(popupItemNames);
                        snp_frequency.setDefault(0);
                        tv_cancel.setOnClickListener(ScanQRCodeBtCActivity.this);
                        tv_confirm.setOnClickListener(ScanQRCodeBtCActivity.this);
                        //滑动选择回调
                        snp_frequency.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(final int id, final String text) {
                                ZxMerchantAddress.BodyBean mBodyBean = mAreaBeanList.get(id);
                                tempGroupCode = mBodyBean.getGroupCode();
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
        areaPopupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 展示确定提示框
     */
    private void showBackDialog(String mMsg) {
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage(mMsg)
                .setPositiveButton("确定")
                .setNegativeVisible(false)
                .setSubBg(mContext.getResources().getColor(R.color.color_FFF9EF))
                .setPositiveColor(mContext.getResources().getColor(R.color.color_D40800))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onNegativeClick(View view) {
                    }

                    @Override
                    public void onPositiveClick(View view) {
                    }
                }).show();
    }

    /**
     * Held so the timeout callback can close the dialog it belongs to. It is set to null after
     * dismissal.
     */
    CommomDialog finalMLongToastDialog = null;

    /**
     * Shows msg for the long-notice time and then opens ChangeCardActivity. Errors are only
     * printed.
     */
    public void showLongToast(String msg) {
        try {
            showLongToastDialog(msg, ChangeCardActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示框展示结束后跳转到指定页面
     *
     * @param msg
     * @param descClass
     */
    private void showLongToastDialog(final String msg, final Class<?> descClass) {
        try {
            finalMLongToastDialog = DialogUtils.showLongToastDialog(this, "" + msg, 5000, new DialogUtils.LongToastDialogOverListener() {
                @Override
                public void LongToastDialogOverCallBack() {
                    if (finalMLongToastDialog != null && finalMLongToastDialog.isShowing()) {
                        finalMLongToastDialog.dismiss();
                        finalMLongToastDialog = null;
                    }
                    goActivity(descClass);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限初始化
     */
    private void reqPermissions() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage5));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(mContext, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            shopOrderApi(MathUtil.twoNumber(amount));
        }
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        shopOrderApi(MathUtil.twoNumber(amount));
    }

    /**
     * On refusal it offers the app settings page under request code 102.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg6));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Forwards results to PermissionGen, which calls the annotated success and fail methods for
     * codes 100 and 25.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Unregisters the receiver and cancels the in-flight requests tagged with these URLs, so their
     * callbacks do not touch views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除广播
        if (null != localBroadcastManager && null != localReceiver) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        OkHttpClientManager.cancel(ApiUtil.shop_order_url);//取消标记为Tag的请求
        OkHttpClientManager.cancel(ApiUtil.checkPassage_url);//取消标记为Tag的请求
        OkHttpClientManager.cancel(ApiUtil.getServiceRate);//取消标记为Tag的请求
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type_url);//取消标记为Tag的请求
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);//取消标记为Tag的请求
    }

    /**
     * Location gate for the tag-16 payment. Without coarse location it sends the user to the app
     * settings under code 25, and onActivityResult re-checks on return. With it, the flow goes on
     * to initLoactionData.
     */
    private void checkLoactionPermissData() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS_LOCTION)) {
            final CustomDialog mCustomLoctionDialog = new CustomDialog(mContext);
            mCustomLoctionDialog.setCancelable(false);
            mCustomLoctionDialog.setTitles(getString(R.string.permission_location_title));
            mCustomLoctionDialog.setMessage(getString(R.string.permission_location_content));
            mCustomLoctionDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 25);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mCustomLoctionDialog && mCustomLoctionDialog.isShowing()) {
                        mCustomLoctionDialog.dismiss();
                    }
                }
            }).show();
        } else {
            initLoactionData();
        }
    }

    @PermissionSuccess(requestCode = 25)
    public void doSomethingLocation() {
        initLoactionData();
    }

    @PermissionFail(requestCode = 25)
    public void doFailSomethingLocation() {
        final CustomDialog mCustomLoctionDialog = new CustomDialog(mContext);
        mCustomLoctionDialog.setCancelable(false);
        mCustomLoctionDialog.setTitles(getString(R.string.permission_location_title));
        mCustomLoctionDialog.setMessage(getString(R.string.permission_location_content));
        mCustomLoctionDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 25);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCustomLoctionDialog && mCustomLoctionDialog.isShowing()) {
                    mCustomLoctionDialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Uses the coordinates cached in preferences. If both are empty it starts the location client
     * and asks the user to try again instead of waiting. If either one is present the order flow
     * continues.
     */
    private void initLoactionData() {
        String mLongitude = PreferenceUtils.getStringParam("Longitude", "");
        String mLatitude = PreferenceUtils.getStringParam("Latitude", "");
        if (TextUtils.isEmpty(String.valueOf(mLatitude)) && TextUtils.isEmpty(String.valueOf(mLongitude))) { //第一次不一定能获取到值
            showToast("数据加载中，请稍后重试...");
            LoactionUtil.getInstance().initBaseLocation();
            LoactionUtil.getInstance().getBaseLocationClient().start();
        } else {
            nextShopOrderApi();
        }
    }


    /**
     * Next step after the location check: the storage permission check, which then places the
     * order.
     */
    private void nextShopOrderApi() {
        reqPermissions();//获取操作权限
    }

}
