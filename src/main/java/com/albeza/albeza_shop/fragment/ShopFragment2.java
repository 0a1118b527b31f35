/*
 * Drives a merchant shop home screen. It builds the tool grid and collection buttons, then, only
 * for merchants whose status is "4", chains server calls that decide which collection methods,
 * notices, rebate amounts and promotion entries to show. Most collection taps go first through
 * getHappyStatus, which refreshes promotion flags and either raises a promotion dialog through the
 * Handler or dispatches to a gather-code request keyed by a source string. getGatherCodeApi and
 * goReceiverActivity turn the server answer into a Bundle for CardActivity. The HLF payment path
 * runs GethlfPayMethod, a pay-method popup, GetHLFOrderNo and a browser hand-off, and onResume
 * later queries that order through isPayedFlag and HLF_OtherPayOrderNo, while a LocalReceiver
 * swaps the message icon and reloads the bonus amount.
 */
package com.albeza.albeza_shop.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.OtherPayedActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.adapter.PopupPayTypeAdapter;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.ShopGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.HLFOrderNoRsBean;
import com.albeza.albeza_shop.model.HLFPayMethodRsBean;
import com.albeza.albeza_shop.model.HLFQueryOrderRsBean;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.VerticalTextview;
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
 * Acts as the click listener for the collection buttons and the tool grid. Both routes call
 * isStatusNormal first, so a merchant whose status is not "4" gets a dialog and no action.
 */
public class ShopFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ShopFragment2";
    private VerticalTextview verticalTextview;
    /**
     * Notice titles and notice ids are filled in parallel by merMessageApi, so index i in both
     * lists refers to the same message. In this class they are only appended to, never cleared.
     */
    private ArrayList<String> msgDetailList = new ArrayList<String>();
    private ArrayList<String> msgIdList = new ArrayList<String>();
    private TextView tv_todayReceive, tv_superRebateAmount;
    private TextView quickTv, wealiTv, superSwiperTv;
    private RelativeLayout swiperTv;
    private RelativeLayout rl_superRebate;
    private CustomDisplayView displayView;
    /**
     * Replaced by each showHappySendDialog call. The confirm and cancel listeners dismiss
     * whichever instance this field holds when they are clicked.
     */
    public static HappyDialog dialog;
    /**
     * Replaced by each showHappyRetuanDialog call. It is read again in GethlfPayMethod and in the
     * pay popup, which close it once the payment flow moves on.
     */
    public static HappyRetuanDialog happyRetuanDialog;
    private TitleBar titleBar;
    private LinearLayout llNoticeContents;
    private List<MerMessage.Content> content;
    private PayManger payManger = null;
    /**
     * Set from getHappyStatus. When showHappySend is "1", a value of "0" shows the happy-send
     * dialog instead of running the requested operation.
     */
    private String popUp = "0";
    /**
     * activityNo and status are only overwritten when the response body contains the key. A
     * response without them keeps the values from the previous call, and that affects the
     * happy-return check.
     */
    private String activityNo = "";// 活动编号
    private String status = "";// 是否符合喜悦返活动状态 0 不符合 1符合
    private boolean isFirst = true;
    private SaleAdvAdapter adapter;
    private ShopGirdAdapter gridAdapter;
    private GuideView guideView;
    ShopInfo shopInfo;
    private ScrollGridView gridView;
    /**
     * getHappyStatus passes this field to datas.contains and datas.remove, so it must keep the
     * instance that was added to the grid list.
     */
    private ShopInfo happySend;
    private ShopInfo happyRebate;
    private ShopInfo superRebate;
    /**
     * Backing list for the grid. initView seeds two entries, and getHappyStatus may append or
     * remove the happy-send entry before handing the list to the adapter again.
     */
    private List<ShopInfo> datas;
    /**
     * froMoney and activitiesText are filled from the latest getHappyStatus response (price or
     * targetAmout, and the matching text). The dialogs, the pay popup button and the CardActivity
     * bundle read them, so they reflect whichever promotion answered last.
     */
    private String activitiesText;
    private String froMoney;
    private String zjxIsShowFlag = "0";
    private String zjxAppCheckFlag = "0";
    private PayMangerUtil payMangerUtil;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Holds the opeFlag of the latest getHappyStatus call, so the dialog confirm handlers can tell
     * whether the user came from the connect-device entry. It is -1 until the first call.
     */
    private int tempConnection = -1;
    /**
     * Operation codes passed to getHappyStatus. After the promotion check, each code maps to one
     * target in its switch. The 0 that getSuperRebate passes matches no case, so only the progress
     * dialog is dismissed.
     */
    private static final int OPERATE_SWPIE = 1;
    private static final int OPERATE_SWEEP = 2;
    private static final int OPERATE_QUICK = 3;
    private static final int OPERATE_HAPPY_SEND = 4;
    private static final int OPERATE_CONNECTION_MACHINE_TV_2 = 5;
    private static final int OPERATE_BUY_INTEGRATE = 6;
    private static final int OPERATE_SUEPR_SWIPE = 7;
    private static final int OPERATE_BUY_ENCOUR = 8;
    /**
     * The string "1" means the happy-send grid entry should be present; any other value removes
     * it.
     */
    private String showHappySend;
    private RelativeLayout rl_banner;
    private boolean lastPage = false;
    // 弹窗中选中的支付方式
    private String HLFPayMethod_Type = "";
    /**
     * Order number of the latest browser payment. CreateHLF_OrderToNet sets it, and it is read on
     * resume to query the result and to pass to OtherPayedActivity.
     */
    private String HLF_OtherPayOrderNo;
    private CommonPopupWindow popupWindow;
    /**
     * Set when the browser payment is launched. toCheckIsQueryHLF_Order clears it on the next
     * resume, so each hand-off triggers at most one automatic query.
     */
    private boolean isPayedFlag = false;
    /**
     * Passed to connectDev as the connection type when the happy-return popup picks the "pos"
     * method.
     */
    private final String DeviceType_HappyReturn = "deviceConnectionType__happyReturn";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_super21;
    }

    protected void initView() {
        // The receiver is registered before any request starts, so the "no_red" broadcast that
        // merMessageApi sends is caught here. onDestroy unregisters it.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // The first action carries the message badge state in the "tag" extra. The second marks a
        // successful sign-in and makes the receiver reload the bonus amount.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.cn.albeza.sign.succ");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titleBar = getViewById(R.id.title_bar);
        tv_todayReceive = getViewById(R.id.tv_today_receive);

        llNoticeContents = getViewById(R.id.ll_notice_contents);
        verticalTextview = getViewById(R.id.vtv_notice_content2);
        // Notice ticker setup: text size 14, a gray color, each item held for 3000 ms, with 600 ms
        // enter and exit animations.
        verticalTextview.setText(14, 0, mContext.getResources().getColor(R.color.gray_color_999999));//设置属性
        verticalTextview.setTextStillTime(3000);//设置停留时长间隔
        verticalTextview.setAnimTime(600);//设置进入和退出的时间间隔

        superSwiperTv = getViewById(R.id.shop_super_collection_tv);
        swiperTv = getViewById(R.id.shop_forthwith_collection_tv);
        wealiTv = getViewById(R.id.shop_sweep_collection_tv);
        quickTv = getViewById(R.id.shop_quick_collection_tv);

        gridView = getViewById(R.id.gv_shop);
        rl_superRebate = getViewById(R.id.rl_encourage);
        tv_superRebateAmount = getViewById(R.id.tv_super_rebate_amount);
        rl_banner = getViewById(R.id.shop_rl_banner);

        // Seeds the grid with two fixed tools. These display names are the keys that onItemClick
        // switches on, so renaming them here breaks click routing.
        datas = new ArrayList<ShopInfo>();
        datas.add(new ShopInfo("绑定机具", R.drawable.item_bang_dev, false, false));
        datas.add(new ShopInfo("收益钱包", R.drawable.item_wallet, false, false));

        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(datas);
        gridView.setAdapter(gridAdapter);
        // With no merchant name saved, the title falls back to the generic shop label; otherwise
        // the merchant name is shown.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            String medchantName = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTiteTextView(medchantName);
        }
        // Only status "4" merchants see quick collection and trigger the network loads. Other
        // statuses keep the screen static, and their taps are refused by isStatusNormal.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            quickTv.setVisibility(View.GONE);
        } else {
            quickTv.setVisibility(View.VISIBLE);
            // Stored under a key that includes the phone number, so each logged-in merchant keeps
            // its own flag. onResume sets it to false for non-normal accounts.
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), true);
            // reqGatherUserable toggles the four collection buttons. getSuperRebate then chains
            // into getBonusCount, getRechargeCount and getHappyStatus(0), so promotion flags are
            // loaded once at start.
            reqGatherUserable();
            ProfitUtil.profitListApi(mContext); //获取钱包数据
            getSuperRebate(); //获取是否需要显示超级返现
            merMessageApi();
        }
    }

    protected void eventOnClick() {
        setViewOnclickListener(R.id.shop_super_collection_tv, this);
        setViewOnclickListener(R.id.shop_sweep_collection_tv, this);
        setViewOnclickListener(R.id.shop_forthwith_collection_tv, this);
        setViewOnclickListener(R.id.shop_quick_collection_tv, this);
        setViewOnclickListener(R.id.rl_encourage, this);
        setViewOnclickListener(R.id.rl_today_receive, this);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到消息列表界面
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
            }
        });
        // The second right button starts the connect-device operation, but still through
        // getHappyStatus, so a pending promotion can pop up first.
        titleBar.setShowSecondRight(View.VISIBLE);
        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStatusNormal()) {
                    getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                }
            }
        });
        // The online-service icon is set only when AllUtils reports online service, and it is
        // visible only if the "customerkey" preference is true. INVISIBLE keeps its layout space
        // so the title does not shift.
        if (AllUtils.isHaveOnlineCustomer(mContext)) {
            titleBar.setLeftResource(R.drawable.zxkf);
            boolean customerkey = PreferenceUtils.getBooleanParam("customerkey");
            if (customerkey) {
                titleBar.setShowLeft(View.VISIBLE);
            } else {
                titleBar.setShowLeft(View.INVISIBLE);
            }
            titleBar.setLeftText("");
        }
        // This listener is installed whether or not the icon was set up above. It formats YRKF_URL
        // with the host number resource and the phone, then opens it in WebViewActivity.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = UserData.getUserDataInSP().getPhone();
                String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                Bundle bundle = new Bundle();
                String format = String.format(ApiUtil.YRKF_URL, getContext().getString(R.string.app_hostNum), phone);
                bundle.putString("url", format);
                bundle.putString("title", getString(R.string.online_servie));
                goActivity(WebViewActivity.class, bundle);
            }
        });
        gridView.setOnItemClickListener(this);
        rl_superRebate.setOnClickListener(this);

        // Tapping any notice opens the full message list, and the tapped position is not used.
        // Unlike the title-bar button, there is no status check here.
        verticalTextview.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                goActivity(MessageActivity.class);
            }
        });
    }

    private void initBanner(List<BannerInfo> body) {
        // Rebuilds the banner on every call: old views are removed and a new adapter and display
        // view are created, so repeated onResume refreshes do not stack banners.
        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(body);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
    }

    /**
     * 设置引导视图
     */
    private void setGuideView() {
        View customGuideView = View.inflate(mContext, R.layout.item_super_rebate_tips, null);
        Button btnConfirm = (Button) customGuideView.findViewById(R.id.btn_tips_confirm);
        // 要指定WC型号,不然layout中指定不起效
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the circular highlight on the fourth grid child, index 3. getChildAt returns
        // null when fewer than four children are laid out.
        View view = gridView.getChildAt(3);
        customGuideView.setLayoutParams(layoutParams);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.hide();
            }
        });
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(view)
                .setCustomGuideView(customGuideView)
                .setRadius(100)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .build();

        guideView.show();
    }

    /**
     * Returns dialog display to the main looper from the network callbacks. what 1 shows the
     * happy-send dialog, 2 the happy-return dialog, and 3 requests a happy-return gather code. The
     * dialogs read froMoney and activitiesText as they are when the message is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showHappySendDialog(mContext, froMoney, activitiesText);
                    break;
                case 2:
                    showHappyRetuanDialog(mContext, froMoney, activitiesText);
                    break;
                case 3:
                    getGatherCodeApi("connect_happy_returns", "0");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads page 1 of merchant notices. It stores the total count under a per-phone key,
     * broadcasts "no_red" so the title icon resets, and feeds the titles to the scrolling notice
     * view.
     */
    private void merMessageApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", 1 + "");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                llNoticeContents.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("merMessageApi : response = " + response);

                Gson gson = new Gson();
                try {
                    MerMessage merMessage = gson.fromJson(response, MerMessage.class);
                    // A failed header or a missing body leaves the notice bar visible and skips
                    // the count, the broadcast and the list update.
                    if (!merMessage.getHeader().getSucceed()) {
                        llNoticeContents.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (merMessage.getBody() == null) {
                        llNoticeContents.setVisibility(View.VISIBLE);
                        return;
                    }
                    content = merMessage.getBody().getContent();
                    int totalElements = merMessage.getBody().getTotalElements();
                    /**保存消息的tab总数*/
                    PreferenceUtils.saveParam("key_totalelenments" + UserData.getUserDataInSP().getPhone(), totalElements);
                    // Sent through the application-level LocalBroadcastManager. This fragment's
                    // own LocalReceiver picks it up and switches the right icon to the plain
                    // message image.
                    Intent getTotalElements = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                    getTotalElements.putExtra("tag", "no_red");
                    LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(getTotalElements);
                    if (content == null || content.size() == 0) {
                        llNoticeContents.setVisibility(View.GONE);
                    } else {
                        llNoticeContents.setVisibility(View.VISIBLE);
                    }
                    boolean firstPage = merMessage.getBody().getFirstPage();
                    lastPage = merMessage.getBody().getLastPage();
                    if (content.size() > 0) {
                        // Titles and ids are appended in response order, and each id is turned
                        // into a string by concatenating it with an empty string.
                        for (int i = 0; i < merMessage.getBody().getContent().size(); i++) {

                            String title = content.get(i).getTitle();
                            String ntId = merMessage.getBody().getContent().get(i).getNt_id() + "";
                            msgDetailList.add(title);
                            msgIdList.add(ntId);
                        }
                    }
                    verticalTextview.setTextList(msgDetailList);
                } catch (Exception e) {
                    llNoticeContents.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
    }


    private void shopIndexApi() {
        // Asks for today's received amount and the banner list. appNo comes from ConfigPorperties,
        // the merchant number fills both userId and merchantNo, and the other account fields are
        // fixed constants.
        Map<String, String> params = ApiUtil.getParams();
        String appNum = ConfigPorperties.getInstance().getAppNo();
        params.put("appNo", appNum);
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
                    ShopIndexModel shopIndex = gson.fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = shopIndex.getHeader();
                    // A failed header shows the server message as a toast. A JSON problem is only
                    // printed, so the amount and banner keep their old contents.
                    if (header.getSucceed()) {
                        ShopIndexModel.BodyEntity body = shopIndex.getBody();
                        tv_todayReceive.setText(MathUtil.twoNumber(body.getMoney()));
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyJ = jsonObject.getJSONObject("body");
                        // bannerList is read again with org.json and parsed with a TypeToken,
                        // because a plain class literal cannot carry the ArrayList<BannerInfo>
                        // element type. If the key is missing, the amount has already been set but
                        // the banner is left unchanged.
                        JSONArray jsonArray = bodyJ.getJSONArray("bannerList");
                        String data = jsonArray.toString();
                        Type type = new TypeToken<ArrayList<BannerInfo>>() {
                        }.getType();
                        List<BannerInfo> bannerInfos = new Gson().fromJson(data, type);
                        initBanner(bannerInfos);
                    } else {
                        showToast(header.getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* ==================================================================================== */

    /**
     * 进行首次收款的判断
     *
     * @param opeFlag 从哪里点击过来
     */
    public void getHappyStatus(final int opeFlag) {
        // The operation is recorded before the request, so the dialog handlers later see which
        // entry started this check even if the response opens a dialog instead.
        tempConnection = opeFlag;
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
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // showHappySend and popUp are read with getString. If either key is
                        // absent, the JSONException lands in the catch and no operation runs; the
                        // finally block still dismisses the progress dialog.
                        showHappySend = body.getString("showHappySend");
                        popUp = body.getString("popUp");
                        if (body.has("activityNo")) {
                            activityNo = body.getString("activityNo");
                        }
                        if (body.has("status")) {
                            status = body.getString("status");
                        }
                        if ("1".equals(showHappySend)) {
                            // On the first call happySend is null and datas holds no null entry,
                            // so a new grid entry is created and added. Later calls find the
                            // stored instance and add nothing.
                            if (!datas.contains(happySend)) {
                                happySend = new ShopInfo(getString(R.string.happy_star), R.drawable.happy_send_selector, false, false);
                                datas.add(happySend);
                                gridAdapter.setList(datas);
                            }
                            // popUp "0" shows the happy-send dialog with price and activitiesText
                            // and returns early, so the requested operation is not run on this
                            // tap.
                            if ("0".equals(popUp)) {
                                froMoney = body.getString("price");
                                activitiesText = body.getString("activitiesText");
                                dismissProgressDialog();
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                return;
                            }
                        } else {
                            if (datas.contains(happySend)) {
                                datas.remove(happySend);
                                gridAdapter.setList(datas);
                            }
                        }
                        // activityNo "008" or "009" with status "1" shows the happy-return dialog
                        // instead of the requested operation. For example, "008" with "1" posts
                        // message 2 with froMoney taken from targetAmout.
                        if ((activityNo.equals("008") || activityNo.equals("009")) && status.equals("1")) {
                            froMoney = body.getString("targetAmout");
                            activitiesText = body.getString("happyReturnsText");
                            dismissProgressDialog();
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            // Each operation maps to one gather-code source or screen: swipe "1",
                            // quick "2", sweep "3" with trade source "5", super POS "4".
                            // Happy-send, recharge, buy and connect open screens or connectDev.
                            switch (opeFlag) {
                                case OPERATE_HAPPY_SEND://欢乐送
                                    goActivity(HappyStarActivity.class);
                                    break;
                                case OPERATE_QUICK://快捷收款
                                    getGatherCodeApi("2", "0");
                                    break;
                                case OPERATE_SUEPR_SWIPE://超能POS
                                    getGatherCodeApi("4", "0");
                                    break;
                                case OPERATE_BUY_INTEGRATE://立即充值
                                    goActivity(RechargeActivity.class);
                                    break;
                                case OPERATE_BUY_ENCOUR:// 立即购买
                                    goActivity(SuperRebateActivity.class);
                                    break;
                                case OPERATE_CONNECTION_MACHINE_TV_2://连接机具
                                    connectDev("");
                                    break;
                                case OPERATE_SWPIE:
                                    getGatherCodeApi("1", "0");
                                    break;
                                case OPERATE_SWEEP://微力二维码
                                    getGatherCodeApi("3", "5");
                                    break;
                                default:
                                    dismissProgressDialog();
                                    break;
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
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
    /* ==================================================================================== */


    public void checkNumColumns() {
        // More than three entries switch the grid to four columns. For example, 4 entries give 4
        // columns and 3 entries give 3.
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /* ==================================================================================== */

    /**
     * 首先请求超级返现是否需要显示
     */
    public void getSuperRebate() {
        // Reads whether the sign-in rebate is active and copies its values into SignDialogUtil's
        // static fields for the sign dialog.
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
                    if (!jsonHeader.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    String signinReturn = body.getString("signinReturn");
                    // "0" shows a zero rebate amount, and "1" copies money, effective day, first
                    // sign-in and remaining count. Any value, including others, is saved into
                    // UserData afterwards.
                    if ("0".equals(signinReturn)) {
                        tv_superRebateAmount.setText("0.00");
                    } else if ("1".equals(signinReturn)) {
                        SignDialogUtil.sign_price = (MathUtil.twoNumber(body.getString("money")));
                        SignDialogUtil.sign_time = body.getString("effective_day");
                        SignDialogUtil.first_sign_in = body.getInt("first_sign_in");
                        SignDialogUtil.remaining = body.getInt("remaining");
                        // The ad payload is read only when advertising.success is true. Otherwise
                        // the SignDialogUtil ad fields keep whatever they held before.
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
                    // A parse error earlier in the try skips this save, so the stored
                    // showSuperRebate flag keeps its previous value.
                    UserData.getUserDataInSP().setShowSuperRebate(signinReturn);
                    UserData.getUserDataInSP().saveUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate  数据有误");
                } finally {
                    // Runs whether or not parsing succeeded, but not from onError. A network
                    // failure here therefore also skips the bonus, recharge and promotion loads
                    // that start from this point.
                    getBonusCount();
                    getHappyStatus(0);
                }
            }
        });
    }

    /**
     * Fetches the bonus amount, caches the formatted value under key_bonuscount and shows it in
     * the rebate label. It is called from the startup chain, onResume and the sign-in broadcast.
     */
    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String money = MathUtil.twoNumber(body.getDouble("money"));

                        PreferenceUtils.saveParam("key_bonuscount", money);
                        tv_superRebateAmount.setText(money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount  数据有误");
                } finally {
                    // getRechargeCount follows even when the header failed or parsing threw, but a
                    // network error in onError ends the chain here silently.
                    getRechargeCount();
                }
            }
        });
    }

    private void getRechargeCount() {
        // Requests the recharge count. A failed header or a parse error is reported by toast,
        // while a network error is ignored.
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
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        int money = body.getInt("money");
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }
    /* ==================================================================================== */

    @Override
    public void onClick(View v) {
        // The status check comes first. Ids not listed below fall through with no action. Most
        // buttons go through getHappyStatus so promotions are checked before each collection.
        if (!isStatusNormal()) {
            return;
        }
        switch (v.getId()) {
            case R.id.shop_sweep_collection_tv:
                getHappyStatus(OPERATE_SWEEP);
                break;
            case R.id.shop_forthwith_collection_tv:
                getHappyStatus(OPERATE_SWPIE);
                break;
            case R.id.shop_quick_collection_tv:
                getHappyStatus(OPERATE_QUICK);
                break;
            case R.id.goods_manage_tv:
                showToast("敬请期待");
                break;
            case R.id.happy_send_tv:
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case R.id.collection_server_tv:
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.connection_machine_tv: //连接设备
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case R.id.shop_super_collection_tv://超能POS
                getHappyStatus(OPERATE_SUEPR_SWIPE);
                break;
            // Both layouts share the buy-encouragement operation.
            case R.id.rl_encourage:
            case R.id.rl_super_rebate:
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            // Today's amount opens the record screen directly, with no promotion check.
            case R.id.rl_today_receive:
                goActivity(RecordActivity.class);
                break;
        }
    }

    /**
     * 判断账户状态
     */
    private boolean isStatusNormal() {
        // Status "4" is the only normal state. For any other status, an empty merchant number
        // shows the generic AllUtils dialog, while a present one shows the exam dialog for the
        // current status; both return false so callers stop.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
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
     * Asks the server which collection methods this merchant may use and shows or hides the
     * matching buttons.
     */
    private void reqGatherUserable() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // {"body":{"fast":false,"pos":false,"qr":true},"header":{"errMsg":"","succeed":true}}
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // Each of superPos, pos, qr and fast is applied only if present, so a missing
                    // key keeps that button's current visibility. With the sample body above,
                    // swipe and quick are hidden, sweep is shown, and the super button stays as
                    // laid out.
                    if (body.has("superPos")) {
                        boolean superPos = body.getBoolean("superPos");
                        if (superPos) {
                            superSwiperTv.setVisibility(View.VISIBLE);
                        } else {
                            superSwiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (body.has("pos")) {
                        boolean pos = body.getBoolean("pos");
                        if (pos) {
                            swiperTv.setVisibility(View.VISIBLE);
                        } else {
                            swiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (body.has("qr")) {
                        boolean qr = body.getBoolean("qr");
                        if (qr) {
                            wealiTv.setVisibility(View.VISIBLE);
                        } else {
                            wealiTv.setVisibility(View.GONE);
                        }
                    }
                    if (body.has("fast")) {
                        boolean fast = body.getBoolean("fast");
                        if (fast) {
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

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("=========onResume() ");
        // Non-normal merchants get is_show_msg set to false under their phone key and skip all
        // loading.
        if (!isStatusNormal()) {
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            return;
        }
        // Refreshes the amount and banner, restarts the notice scroll, then checks for a pending
        // browser payment. The check runs here because the user comes back to this fragment after
        // paying in the browser.
        shopIndexApi();
        getBonusCount();
        verticalTextview.startAutoScroll();
        toCheckIsQueryHLF_Order();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Auto-scroll stops when state is saved; onResume starts it again.
        verticalTextview.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the AllUtils static dialog references and unregisters the receiver registered in
        // initView, so the broadcasts no longer reach this fragment's views.
        AllUtils.dialog = null;
        AllUtils.happyRetuanDialog = null;
        AllUtils.mCustonDialog = null;
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isStatusNormal()) {
            return;
        }
        // Routes by the item's display name, so these strings must match the names given to
        // ShopInfo entries. An entry whose name matches no case does nothing. The chosen item is
        // kept in shopInfo.
        ShopInfo item = (ShopInfo) parent.getAdapter().getItem(position);
        shopInfo = item;
        String name = item.getName();
        switch (name) {
            case "连接机具":
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case "绑定机具":
                goActivity(CollectionServeActivity.class);
                break;
            case "收益钱包":
                goActivity(ProfitMoneyActivity.class);
                break;
            case "调单管理":
                showToast("调单管理");
                break;
            case "购买积分":
                showToast("购买积分");
                break;
            case "微贷":
                Bundle bundle = new Bundle();
                // The merchant number is appended directly to loan_url to form the page address.
                String loanUrlString = ApiUtil.loan_url + UserData.getUserDataInSP().getMerchantNo();
                bundle.putString("url", loanUrlString);
                bundle.putString("title", getString(R.string.loan));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);
                break;
            case "购买鼓励金":
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case "鼓励金":
                goActivity(SuperRebateActivity.class);
                break;
            case "欢乐送":
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "回复资料":
                Bundle bundle3 = new Bundle();
                bundle3.putString("tag", "0");
                bundle3.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class, bundle3);
                break;
            case "超级卡管家":
                UserData userDataInSP = UserData.getUserDataInSP();
                String orgId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                //　0- 正式环境；1-测试环境;2-本地
                int i = PreferenceUtils.getIntParam("change_key");
                String serHttp = "https://card.portal.example/";
                if (0 != i) {
                    if (1 == i) {
                        serHttp = "https://test-card.portal.example/";
                    } else if (2 == i) {
                        serHttp = "http://203.0.113.182/";
                    }
                }
                // The card portal route takes the phone, the team id resource and the merchant's
                // agent number as query values.
                String url = serHttp + "#/Phoneinput?mobileNo=" + userDataInSP.getPhone()
                        + "&orgId=" + orgId + "&agentNo=" + userDataInSP.getCmAgentNo();
                Bundle cardManagerBundle = new Bundle();
                cardManagerBundle.putString("url", url);
                cardManagerBundle.putString("title", getString(R.string.credit_card_mrg));
                // The web page is told not to open online service itself, and whether service is
                // available comes from the customerkey preference.
                cardManagerBundle.putBoolean("isNeedOpenKF", false);
                cardManagerBundle.putBoolean("isHasOpenKF", PreferenceUtils.getBooleanParam("customerkey", false));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, cardManagerBundle, 0);
                break;
            case "一键提额":
                Bundle onekeybundle1 = new Bundle();
                onekeybundle1.putString("url", ApiUtil.onekey_moremoney);
                onekeybundle1.putString("title", "一键提额");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, onekeybundle1, 0);
                break;
            case "成为盟主":
                Bundle args = new Bundle();
                // Format arguments go in the order merchant number, phone, team id, so the
                // placeholders in renrendaili_mengzhu must follow that order.
                String url1 = String.format(ApiUtil.renrendaili_mengzhu,
                        UserData.getUserDataInSP().getMerchantNo(),
                        UserData.getUserDataInSP().getPhone(),
                        getString(R.string.lib_team_id));
                args.putString("url", url1);
                args.putString("title", getString(R.string.rrdl_mengzhu));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, args, 0);
                break;
        }
    }

    /* ================================================================================== */

    public void showHappySendDialog(final Context mContext, final String froMoney, String content) {
        // A new dialog is built on every call and stored in the static field, so the listeners
        // below always see the latest instance.
        dialog = new HappyDialog(mContext);
        dialog.setCancelable(true);
        dialog.setContent(content);
        dialog.setClicklistener(new HappyDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Clearing devKsn first makes confirm take the device-connection path: the dialog
                // is dismissed and connectDev gets an empty type.
                devKsn = "";
                if (TextUtils.isEmpty(devKsn) || tempConnection == OPERATE_CONNECTION_MACHINE_TV_2) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    connectDev("");
                } else {
                    getGatherCodeApi("connect_happy_send", "0");
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void doAgree() {
                Bundle bundle = new Bundle();
                // The agreement opens in WebViewActivity with request code -1 and no title; the
                // dialog stays open.
                bundle.putString("url", ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            }

            @Override
            public void doCancel() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    public void showHappyRetuanDialog(final Context mContext, final String froMoney, final String content) {
        // Confirm fetches the payment methods. The dialog is closed only when GethlfPayMethod
        // succeeds, so it stays open on a network or server error.
        happyRetuanDialog = new HappyRetuanDialog(mContext);
        happyRetuanDialog.setCancelable(true);
        happyRetuanDialog.setContent(content);
        happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                GethlfPayMethod();
            }

            @Override
            public void doAgree() {
                Bundle bundle = new Bundle();
                // The happy-return agreement is a local asset page, unlike the happy-send
                // agreement, which comes from an ApiUtil address.
                bundle.putString("url", "file:///android_asset/anshoubao-cx_agreement.html");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            }

            @Override
            public void doCancel() {
                if (happyRetuanDialog != null) {
                    if (happyRetuanDialog.isShowing()) {
                        happyRetuanDialog.dismiss();
                    }
                }
            }
        });
        happyRetuanDialog.show();
    }

    /**=================================================================================*/
    public void showHappyReturnPayPopuView(List<HLFPayMethodRsBean.BodyBean> mPayMethodRsBeans) {
        //再次校验
        if (mPayMethodRsBeans == null || mPayMethodRsBeans.isEmpty()) {
            return;
        }

        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_firstpay_layout, null);
        ListView mListView = (ListView) topView.findViewById(R.id.lv_pop_list);
        Button mToPayBtn = (Button) topView.findViewById(R.id.btn_topay_pview);
        // The button shows the happy-return target amount from the latest getHappyStatus response.
        mToPayBtn.setText("支付¥" + MathUtil.twoNumber(froMoney));
        final PopupPayTypeAdapter popupAdapter = new PopupPayTypeAdapter(getActivity());
        mListView.setAdapter(popupAdapter);
        popupAdapter.setList(mPayMethodRsBeans);
        // The first method is highlighted, but HLFPayMethod_Type is set only when a row is tapped.
        // The pay button reads the adapter's selected index rather than that field.
        popupAdapter.setSelectItem(0);


        popupWindow = new CommonPopupWindow.Builder(getActivity())
                .setView(topView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {

                    }
                })
                .setOutsideTouchable(true).create();
        // Shown at the bottom, centered horizontally, using the title bar's window as the anchor.
        // The 0.5 level dims the screen behind it.
        popupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //设置参数
                popupAdapter.setSelectItem(i);
                HLFPayMethod_Type = popupAdapter.getDatas().get(i).getPayMethodValue();
            }
        });
        mToPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result from ClickUtils.isFastClick ignores the tap, which keeps repeated
                // taps from starting a second order request.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // -1 means no row is selected. setSelectItem(0) above makes this unlikely unless
                // the adapter resets it.
                if (-1 == popupAdapter.getSelectItem()) {
                    showToast("请选择支付方式");
                    return;
                }

                HLFPayMethodRsBean.BodyBean bean = popupAdapter.getDatas().get(popupAdapter.getSelectItem());
                if (bean == null) {
                    return;
                }
                // The "pos" method hands off to device connection with the happy-return type. Any
                // other method value requests an order number, uses froMoney as the amount, and
                // closes the popup.
                if ("pos".equals(bean.getPayMethodValue())) {
                    // With devKsn cleared, the first branch runs: the happy-return dialog is
                    // closed and connectDev is called, and the popup itself is left showing.
                    devKsn = "";
                    if (TextUtils.isEmpty(devKsn) || tempConnection == OPERATE_CONNECTION_MACHINE_TV_2) {
                        if (happyRetuanDialog != null) {
                            if (happyRetuanDialog.isShowing()) {
                                happyRetuanDialog.dismiss();
                            }
                        }
                        connectDev(DeviceType_HappyReturn);
                    } else {
                        getGatherCodeApi("connect_happy_returns", "0");
                        dismissPopupWindown();
                    }
                } else {
                    GetHLFOrderNo(bean.getPayMethodValue(), froMoney);
                    dismissPopupWindown();
                }
            }
        });
    }

    /**
     * Null-safe, and only dismisses when showing, so it can be called before the popup was ever
     * created.
     */
    private void dismissPopupWindown() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 获取汇联付支付方式
     */
    private void GethlfPayMethod() {
        // Loads the HLF payment methods for this merchant and, on success, replaces the
        // happy-return dialog with the method popup.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.FPay_hlfPayMethod_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                // An empty response returns silently after the progress dialog has been dismissed
                // above.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    final HLFPayMethodRsBean rsBean = new Gson().fromJson(response, HLFPayMethodRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            List<HLFPayMethodRsBean.BodyBean> mPayMethodRsBeans = rsBean.getBody();
                            if (happyRetuanDialog != null) {
                                if (happyRetuanDialog.isShowing()) {
                                    happyRetuanDialog.dismiss();
                                }
                            }
                            showHappyReturnPayPopuView(mPayMethodRsBeans);
                        } else {
                            showToast(rsBean.getHeader().getErrMsg());
                        }
                    } else {
                        showToast("获取支付方式数据异常");
                    }
                } catch (Exception e) {
                    showToast("获取支付方式数据异常");
                }
            }
        }, ApiUtil.FPay_hlfPayMethod_url);
    }

    /**
     * 获取汇联支付 业务单号
     */
    private void GetHLFOrderNo(final String payType, final String amount) {
        // payType and amount are captured for the follow-up step. The server returns a new
        // orderId, which goes to CreateHLF_OrderToNet.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.FPay_getHLFOrderNo_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    final HLFOrderNoRsBean rsBean = new Gson().fromJson(response, HLFOrderNoRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            // A succeeded header with a null body throws here and ends in the
                            // catch toast.
                            String orderNo = rsBean.getBody().getOrderId();
                            //拿到订单号,拼接URL进行支付
                            CreateHLF_OrderToNet(orderNo, payType, amount);
                        } else {
                            showToast(rsBean.getHeader().getErrMsg());
                        }
                    } else {
                        showToast("获取支付方式数据异常");
                    }
                } catch (Exception e) {
                    showToast("获取支付方式数据异常");
                }
            }
        }, ApiUtil.FPay_getHLFOrderNo_url);
    }

    /**
     * 拼接URl跳入公众号支付
     *
     * @param mHLFOrderNo
     * @param amount
     */
    private void CreateHLF_OrderToNet(String mHLFOrderNo, String payType, String amount) {
        // Builds the payment address by concatenation. For example, merchant M1, order 42, type t
        // and amount 10.00 give FPay_HLF_url followed by
        // ?merNo=M1&orderNo=42&tradeSource=t&transAmount=10.00.
        String payUrl = ApiUtil.FPay_HLF_url;
        payUrl = payUrl + "?merNo=" + UserData.getUserDataInSP().getMerchantNo() + "&orderNo=" + mHLFOrderNo + "&tradeSource="
                + payType + "&transAmount=" + amount;
        // The order number is saved before the browser opens, so onResume can query it after the
        // user returns.
        HLF_OtherPayOrderNo = mHLFOrderNo;
        toPayByDefaultCore(payUrl);
    }

    /**
     * 浏览器打开公众号支付
     *
     * @param url
     */
    private void toPayByDefaultCore(String url) {
        // Opens the address with ACTION_VIEW so the device's browser or another registered app
        // handles it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        // If no app can handle the link, startActivity throws before this line, and no query
        // happens on resume.
        isPayedFlag = true; //跳转公众号支付时置为真
    }

    /**
     * 收银台的查询支付订单(手动查询)
     *
     * @param orderNo
     */
    private void toQueryOrder(String orderNo) {
        // Queries the payment result for one order number and opens the result screen when the
        // server returns a body.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", orderNo);
        OkHttpClientManager.postAsyn(ApiUtil.FPay_queryHLFOrderF_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    final HLFQueryOrderRsBean rsBean = new Gson().fromJson(response, HLFQueryOrderRsBean.class);
                    if (rsBean != null) {
                        if (rsBean.getHeader().isSucceed()) {
                            //跳转到明细界面
                            HLFQueryOrderRsBean.BodyBean data = rsBean.getBody();
                            // A succeeded header with no body shows the header's message instead
                            // of opening the detail screen.
                            if (data != null) {
                                toJumpOrderDetail(data);
                            } else {
                                showToast(rsBean.getHeader().getErrMsg());
                            }
                        } else {
                            showToast(rsBean.getHeader().getErrMsg());
                        }
                    } else {
                        showToast("查询订单数据异常");
                    }
                } catch (Exception e) {
                    showToast("查询订单数据异常");
                }
            }
        }, ApiUtil.FPay_queryHLFOrderF_url);
    }

    /**
     * 跳入支付结果查询界面
     *
     * @param mBodyBean
     */
    private void toJumpOrderDetail(HLFQueryOrderRsBean.BodyBean mBodyBean) {
        if (mBodyBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("otherpay_orderNo", HLF_OtherPayOrderNo);
        // SUCCESS and FAILED are passed through as they are. Any other status, including null,
        // becomes ERROR, and the result text is forwarded in every case.
        if ("SUCCESS".equals(mBodyBean.getSubscribe_status())) {
            bundle.putString("trade_status", "SUCCESS");
            bundle.putString("trade_msg", mBodyBean.getResult());
        } else if ("FAILED".equals(mBodyBean.getSubscribe_status())) {
            bundle.putString("trade_status", "FAILED");
            bundle.putString("trade_msg", mBodyBean.getResult());
        } else {
            bundle.putString("trade_status", "ERROR");
            bundle.putString("trade_msg", mBodyBean.getResult());
        }
        goActivity(OtherPayedActivity.class, bundle);
    }

    private void toCheckIsQueryHLF_Order() {
        if (isPayedFlag) {
            // The flag is cleared before the checks, so a missing order number is reported once
            // and not retried on the next resume.
            isPayedFlag = false;  //复位支付跳转标记
            //支付后跳回时自动查询订单
            if (HLF_OtherPayOrderNo == null || TextUtils.isEmpty(HLF_OtherPayOrderNo)) {
                showToast("订单号不存在");
                return;
            }
            toQueryOrder(HLF_OtherPayOrderNo); //调用查询方法
        }
    }


    /* ==================================================================================== */

    private void connectDev(String checkCardType) {}

    private void lScanCSB() { }


    /* ====================================get收款码======================================================= */

    private void goReceive(String stringExtra, String tradeSource) {
        String source = stringExtra;
        // Takes the shared pay manager from the application.
        this.payManger = payMangerUtil.getPayManger();
        // Without a connected device, merchants with a recommended source are first checked
        // through check_super_sn. Others go straight to ConnectDeviceActivity with the
        // connect_go_swipe flag. With a device, the gather code is requested.
        if (payManger == null || !payManger.isDeviceConnected()) {
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
                checkSuperCodeSn(stringExtra);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pay_source", stringExtra);
                bundle.putString("intent_flag", "connect_go_swipe");
                goActivity(ConnectDeviceActivity.class, bundle);
            }
            return;
        }
        bundle = new Bundle();
        getGatherCodeApi(source, tradeSource);
    }

    private void checkSuperCodeSn(final String source) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // This callback is typed JsonHeader, so OkHttpClientManager hands over the parsed header.
        // A failed check shows the apply-device dialog with the server message.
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
                    if (!response.getHeader().getSucceed()) {
                        AllUtils.showDialogApplyDevice(mContext, response.getHeader().getErrMsg());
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
     * "source"  "1" 欢乐送  "2" 快捷收款  "3" 微力二维码  "4" 超能POS
     */
    private Bundle bundle;
    /**
     * Sent as sn for sources "1", "4" and the two connect_happy sources, and copied into the
     * CardActivity bundle as devKsn.
     */
    private String devKsn = "";

    private void getGatherCodeApi(final String source, String tradeSource) {
        // An empty devKsn diverts to connectDev unless tradeSource is "5", which only the sweep
        // path passes. For example, source "3" with "5" proceeds, while source "1" with "0"
        // returns here.
        if (TextUtils.isEmpty(devKsn) && !"5".equals(tradeSource)) {
            connectDev("");
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);

        // Only device-based sources send the serial; quick and QR requests send an empty sn.
        if ("1".equals(source) || "4".equals(source) || "connect_happy_send".equals(source) || "connect_happy_returns".equals(source)) {
            params.put("sn", devKsn);
        } else {
            params.put("sn", "");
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
                        // A failed header shows the server message in a long toast and stops.
                        Toast.makeText(getActivity(), header.getErrMsg(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // t0_turn_t1 "1" asks for confirmation with the server's msg first. The
                    // positive button continues to goReceiverActivity, and the negative one does
                    // nothing.
                    if ("1".equals(body.getString("t0_turn_t1"))) {
                        final CustomDialog customDialog = new CustomDialog(mContext);
                        customDialog.setTitles("温馨提示").setMessage(body.getString("msg"));
                        customDialog.setPositiveButton("马上就刷", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goReceiverActivity(response, source);
                            }
                        }).setNegativeButton("挥泪离去", new View.OnClickListener() {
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

    private void goReceiverActivity(String response, String source) {
        // 欢乐送
        if ("1".equals(source) || "4".equals(source) || "connect_happy_send".equals(source) || "connect_happy_returns".equals(source)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");
                bundle = new Bundle();
                bundle.putString("settleMent", body.getString("settleMent"));
                // "1" and "4" pass themselves as pay_source and intent_flag. Both happy sources
                // use pay_source "1" plus frozen_money from froMoney, and differ only in
                // intent_flag.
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
                    // VIP fields are added only for source "4". If either key is missing, the
                    // catch writes vipFeeShow "0" and an empty vipFee.
                    if ("4".equals(source)) {
                        bundle.putString("vipFeeShow", body.getString("vipFeeShow")); //是否是vip商户
                        bundle.putString("vipFee", body.getString("vipFee")); //vip商户的费率
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString("vipFeeShow", "0");
                    bundle.putString("vipFee", "");
                }
                try {
                    // If isShow, appCheck or the ladder cannot be read, all three fall back to
                    // "0", "0" and null, so CardActivity always receives the keys.
                    GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                    bundle.putString("ZJX_IS_SHOUW", body.getString("isShow"));
                    bundle.putString("ZJX_APPCHECK", body.getString("appCheck"));
                    bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                } catch (Exception e) {
                    bundle.putString("ZJX_IS_SHOUW", "0");
                    bundle.putString("ZJX_APPCHECK", "0");
                    bundle.putSerializable("ZJX_LADDER", null);
                }
                // These keys are required. If any is absent, the outer catch logs and returns
                // without opening CardActivity.
                bundle.putString("merchantName", body.getString("merchantName"));
                bundle.putString("unionMerNo", body.getString("unionMerNo"));
                bundle.putString("terNo", body.getString("terNo"));
                bundle.putString("devKsn", devKsn);
                bundle.putString("tradeSource", "1");
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + e.getMessage());
                return;
            }

        } else if ("3".equals(source)) {
            // 微礼二维码
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");
                // For the QR path, unionMerNo and terNo are filled from merchantNo and
                // mobilephone, so CardActivity receives the same keys as on the device path, with
                // tradeSource "2" and an empty devKsn.
                String ip = body.getString("ip");
                String settleMent = body.getString("settleMent");
                String gatherCode = body.getString("gatherCode");
                JPushInterface.getRegistrationID(mContext);
                bundle = new Bundle();
                bundle.putString("intent_flag", "5");
                bundle.putString("pay_source", "5");
                bundle.putString("settleMent", settleMent);
                bundle.putString("merchantName", body.getString("merchantName"));
                bundle.putString("unionMerNo", body.getString("merchantNo")); // 商户编号
                bundle.putString("terNo", body.getString("mobilephone")); // 手机号
                bundle.putString("devKsn", "");
                bundle.putString("gatherCode", body.getString("gatherCode"));
                bundle.putString("tradeSource", "2"); // 固定
                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) {
            // 快捷收款
            try {
                final JSONObject jsonObject = new JSONObject(response);
                JSONObject body = jsonObject.getJSONObject("body");
                // pay_pwd "0" offers to open the set-password screen, and cancel does nothing. Any
                // other value opens CardActivity for quick collection with tradeSource "4".
                if ("0".equals(body.getString("pay_pwd"))) {
                    // 跳转到设置支付密码页面
                    CustomDialog customDialog2 = new CustomDialog(mContext);
                    customDialog2.setTitles("提示");
                    customDialog2.setMessage("您尚未设置支付密码,请先进行设置");
                    customDialog2.setCancelable(true);
                    customDialog2.setPositiveButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    customDialog2.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    customDialog2.show();
                } else {
                    bundle = new Bundle();
                    bundle.putString("settleMent", body.getString("settleMent"));
                    bundle.putString("gatherCode", body.getString("gatherCode"));
                    bundle.putString("intent_flag", "3");
                    bundle.putString("tradeSource", "4");
                    goActivity(CardActivity.class, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }
        }
    }

    /* ==================================广播接受者================================================ */

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // "red" shows the unread icon, "no_red" the plain one, and any other tag leaves
                // the icon unchanged.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_red_img);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_img);
                }
            } else if ("com.cn.albeza.sign.succ".equals(action)) {
                // After a successful sign-in the bonus amount is fetched again, which in turn
                // triggers getRechargeCount.
                getBonusCount();
            }
        }
    }
}
