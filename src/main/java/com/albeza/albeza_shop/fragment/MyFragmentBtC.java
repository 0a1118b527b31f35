/*
 * Builds a merchant account page: a menu grid, profit and balance figures, and rows that open
 * other screens, most of them only after the merchant's stored status passes a check. initView
 * registers a local broadcast receiver, builds the grid list and fills text from stored user data.
 * onStart, onResume and onHiddenChanged start asynchronous requests whose callbacks update views,
 * stored preferences or the balance field. Later taps read that field to decide whether the wallet
 * can open. The settle-card and business-address paths chain requests: they cache the address in
 * preferences first, then request account data or open a screen, under one progress dialog.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.AgreementAct;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.DallotListActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HappyReturnActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyBusinessAddressAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.adapter.MyMenuAdpater;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both listener interfaces, so one instance handles plain view clicks in onClick and
 * menu grid taps in onItemClick.
 */
public class MyFragmentBtC extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * onItemClick switches on literal labels with the same text as these constants, so grid items
     * are dispatched by display name; a menu string resource whose text differs from its label
     * matches no case and the tap does nothing.
     */
    private static final String FLAG_SETTLE_CARD = "我的结算卡";
    private static final String FLAG_UNSETTLED_MONEY = "未结算金额";
    private static final String FLAG_MANAGE_ADDRESS = "我的经营地址";
    private static final String FLAG_MAKE_SERVICE = "收款服务";
    private static final String FLAG_DALLOT_MANAGE = "调单管理";
    private static final String FLAG_HMD_MANAGE = "回复资料";

    private ScrollGridView gridView;
    private TextView hv_receiveService;
    private TextView hv_receiveNote;
    private TextView hv_settleCard;
    private HorizontalItemView hv_my_agreement,hv_help_bind_official_accounts;
    private TextView hv_superRebate;


    private TextView hv_balance;
    private HorizontalItemView hv_merchantNews;
    private HorizontalItemView hv_helpCenter, hv_refundAlert, hv_capial_loss, hv_set, hv_device;
    private HorizontalItemView hv_more, hv_timeLimitedMove, hv_clerk;

    private TextView titleTv, backTv;
    private TextView rightTv, rightSecondTv;         //最右侧显示的
    private RelativeLayout rightSecondNewRl;        //显示小红点的
    private TextView rightNewTv;                    //小红点
    private TextView tvMyName, tv_phone;

    /**
     * Filled only by reqBalance's response. While it is null or empty, the wallet taps show a data
     * error toast instead of opening the wallet.
     */
    private String balance;
    private TextView tv_balance;
    /**
     * Grid source list, built in initView and edited by the receiver when the special-merchant
     * flag arrives; its order is the order of the grid cells.
     */
    private List<ShopInfo> iconList;
    private LinearLayout ll_itemTwo;
    private ImageView iv_dallotManage2, iv_hmd_manage2;
    private RelativeLayout rl_dallotManage, rl_hmd_manage;
    private TextView tv_dallotManage;

    private TextView tvMyprofit, tvMygulijin;

    private RelativeLayout rlMyprofit, rlMygulijin;
    private MyMenuAdpater myMenuAdpater;

    private int bpid;
    /**
     * Filled by reqAccInfo and passed on to ServerSettleActivity as a Serializable extra.
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;

    /**
     * Both start at "0", which keeps the limited-time row hidden and without its alert until the
     * "is_show_user_clickmenu" broadcast sets them; onClick reads xhlfLightStatus to choose its
     * path.
     */
    private String xhlfMenuStatus = "0";
    private String xhlfLightStatus = "0";
    /**
     * Static, so these values are shared by every instance of this fragment and outlive a single
     * instance within the process; the broadcast overwrites them.
     */
    private static String riskControl = "0";                            //特殊商户控制参数，0 不显示 1显示
    private static String answerControl = "0";                          //是否显示小红点，0 不显示 1显示
    /**
     * Created once in initView even when it is not added to the grid, so the receiver can add or
     * remove this same object later.
     */
    private ShopInfo hmdIcon;

    /**
     * Handles four local actions: sign success, message read state, profit refresh and menu flags.
     * It is registered in initView and unregistered in onDestroy, and it writes only to views and
     * fields of this fragment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {
                // A successful sign refreshes the bonus figure that getBonusCount stores in
                // preferences.
                getBonusCount();
            } else if (MessageActivity.class.getName().equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Only the tags "red" and "no_red" change the message icon; any other tag, or
                // none, leaves it as it is.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
                }
            } else if ("com.cn.albeza.profit".equals(action)) {
                // Reads the shared static ProfitUtil.balance, which the profit request has just
                // updated, and shows it with two decimals.
                tvMyprofit.setText("" + MathUtil.twoNumber(ProfitUtil.balance));
            } else if ("is_show_user_clickmenu".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // getStringExtra returns null for a missing extra. A null tag is not "0", so the
                // row becomes visible. A null riskControl is not "1", so the blacklist entry is
                // removed.
                xhlfMenuStatus = intent.getStringExtra("tag");
                xhlfLightStatus = intent.getStringExtra("text");
                riskControl = intent.getStringExtra("riskControl");
                answerControl = intent.getStringExtra("answerControl");
                if ("0".equals(xhlfMenuStatus)) {
                    hv_timeLimitedMove.setVisibility(View.GONE);
                } else {
                    hv_timeLimitedMove.setVisibility(View.VISIBLE);
                }
                if ("0".equals(xhlfLightStatus)) {
                    hv_timeLimitedMove.showAlertIv(false);
                } else {
                    hv_timeLimitedMove.showAlertIv(true);
                }
                if ("1".equals(riskControl)) {
                    boolean showRedPoint = "1".equals(answerControl);
                    // 特殊商户，根据特殊商户是否显示小红点
                    if (!iconList.contains(hmdIcon)) {
                        hmdIcon.setShowRedPoint(showRedPoint);
                        iconList.add(hmdIcon);
                    } else {
                        for (ShopInfo info : iconList) {
                            if (getString(R.string.my_hmd_manage).equals(info.getName())) {
                                info.setShowRedPoint(showRedPoint);
                            }
                        }
                    }
                    // Hands the edited list back to the adapter so the grid shows the added or
                    // updated entry.
                    myMenuAdpater.setList(iconList);
                } else {
                    // 非特殊商户
                    if (iconList.contains(hmdIcon)) {
                        iconList.remove(hmdIcon);
                        myMenuAdpater.setList(iconList);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_btc;
    }

    @Override
    protected void initView() {
        // These four actions are the same ones the receiver tests; an action added to onReceive
        // but not here would never arrive.
        IntentFilter fil = new IntentFilter();
        fil.addAction("com.cn.albeza.sign.succ");
        fil.addAction(MessageActivity.class.getName());
        fil.addAction("com.cn.albeza.profit");
        fil.addAction("is_show_user_clickmenu");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, fil);
        backTv = getViewById(R.id.tv_back);
        titleTv = getViewById(R.id.tv_title);
        rightSecondTv = getViewById(R.id.tv_rightsecond);
        rightSecondNewRl = getViewById(R.id.rlayout_right_new);
        rightTv = getViewById(R.id.tv_right);
        rightNewTv = getViewById(R.id.tv_right_number);
        tv_phone = getViewById(R.id.tv_my_phone);
        tvMyName = getViewById(R.id.tv_my_name);
        //收益钱包
        rlMyprofit = getViewById(R.id.shop_profit_wallet_rl);
        tvMyprofit = getViewById(R.id.tv_shouyi_qianbao_money);

        rlMygulijin = getViewById(R.id.rl_gulijin);
        tvMygulijin = getViewById(R.id.tv_shouyi_gulijin_money);
        // Uses the in-memory UserData instance here, while onHiddenChanged reads the stored copy
        // through getUserDataInSP.
        tvMygulijin.setText("" + MathUtil.twoNumber(UserData.getInstance().getCountMoney()));
        gridView = getViewById(R.id.Gridview);
        hv_balance = getViewById(R.id.hv_balance);
        hv_receiveService = getViewById(R.id.hv_receive_serve);
        hv_merchantNews = getViewById(R.id.hv_merchant_news);
        hv_helpCenter = getViewById(R.id.hv_help_center);
        hv_capial_loss = getViewById(R.id.hv_capial_loss);
        hv_set = getViewById(R.id.hv_set);
        hv_more = getViewById(R.id.hv_more);
        hv_device = getViewById(R.id.hv_apply_devices);
        hv_superRebate = getViewById(R.id.hv_super_rebate);
        hv_timeLimitedMove = getViewById(R.id.hv_time_limited_move);
        // The limited-time row starts hidden and without its alert; only the menu broadcast can
        // show it.
        hv_timeLimitedMove.setAlertIv(R.drawable.my_time_limited_move);
        hv_timeLimitedMove.showAlertIv(false);
        hv_timeLimitedMove.setVisibility(View.GONE);
        hv_refundAlert = getViewById(R.id.hv_refund_alert);
        // The alert set here is cleared again below. getWarnCreditCard then sets the final state
        // from the server's boolean.
        hv_refundAlert.showAlertIv(true);
        hv_settleCard = getViewById(R.id.hv_settle_card);
        hv_my_agreement = getViewById(R.id.hv_my_agreement);
        hv_help_bind_official_accounts = getViewById(R.id.hv_help_bind_official_accounts);
        // Insertion order fixes the grid positions: four fixed entries first, then the optional
        // survey entry, then the optional blacklist entry.
        iconList = new ArrayList<>();

        // 菜单网格的图标
        iconList.add(new ShopInfo(getString(R.string.my_unsettled_money), R.drawable.my_tool_icon_01, false));
        iconList.add(new ShopInfo(getString(R.string.my_manage_address), R.drawable.my_tool_icon_06, false));
        iconList.add(new ShopInfo(getString(R.string.my_make_service), R.drawable.my_tool_icon_03, false));
        iconList.add(new ShopInfo(getString(R.string.my_btc_settle_card), R.drawable.my_tool_icon_05, false));
        // The survey entry appears only when the stored user data enables it, and its red dot
        // follows the stored survey red-dot flag.
        if (UserData.getUserDataInSP().isShowSurveyMenu()) {
            iconList.add(new ShopInfo(getString(R.string.my_dallot_manage), R.drawable.my_dallot_icon, UserData.getUserDataInSP().isShowSurveyRedDot()));
        }
        // The red dot starts from the stored answer control value; "1" shows it and any other
        // value hides it.
        hmdIcon = new ShopInfo(getString(R.string.my_hmd_manage), R.drawable.my_blacklist_icon, "1".equals(UserData.getUserDataInSP().getAnswerControl()));
        // Only a stored riskControl of "1" puts the blacklist entry in the first list. Later
        // changes arrive through the broadcast.
        if ("1".equals(UserData.getUserDataInSP().getRiskControl())) {
            iconList.add(hmdIcon);
        }

        myMenuAdpater = new MyMenuAdpater(mContext);
        myMenuAdpater.setList(iconList);
        gridView.setAdapter(myMenuAdpater);


        // The stored phone number is shown masked by CardTools; onResume repeats this so a changed
        // number appears on return.
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        tvMyName.setText(UserData.getUserDataInSP().getUserName());
        hv_refundAlert.showAlertIv(false);
        // Without a recommended source the device row is hidden; nothing in this class makes it
        // visible again.
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
            hv_device.setVisibility(View.GONE);
        }
        isShowSignBtn();
        // Compares two stored counts keyed by the phone number. For example, a last count of 12
        // against a stored count of 10 shows the unread text and alert. Equal counts clear both.
        if (PreferenceUtils.getIntParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone()) > PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone())) {
            hv_merchantNews.setRightText("有消息未读");
            hv_merchantNews.showAlertIv(true);
        } else {
            hv_merchantNews.setRightText("");
            hv_merchantNews.showAlertIv(false);
        }

        // Shows the cached ProfitUtil.balance at once. reqUserCenter then refreshes it, and the
        // "com.cn.albeza.profit" broadcast updates the text when new data arrives.
        tvMyprofit.setText("" + MathUtil.twoNumber(ProfitUtil.balance));
        hv_refundAlert.setVisibility(View.VISIBLE);
        // Starts the profit refresh; its result reaches the profit text through the
        // "com.cn.albeza.profit" broadcast.
        ProfitUtil.reqUserCenter(mContext, 1);
    }

    /**
     * Shows the sign button only when the stored showSuperRebate flag is exactly "1"; it runs at
     * setup and each time the fragment is hidden.
     */
    private void isShowSignBtn() {
        getViewById(R.id.btn_sign).setVisibility("1".equals(UserData.getUserDataInSP().getShowSuperRebate()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Views not held in fields are wired by id through setViewOnclickListener, and held views are
     * wired directly. Every plain click ends in onClick and grid taps end in onItemClick.
     */
    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_sign, this);
        setViewOnclickListener(R.id.shop_transaction_record_tv, this);
        setViewOnclickListener(R.id.shop_unsettled_money_tv, this);
        setViewOnclickListener(R.id.hv_settle_card, this);
        setViewOnclickListener(R.id.hv_balance, this);
        setViewOnclickListener(R.id.hv_receive_note, this);
        setViewOnclickListener(R.id.hv_receive_serve, this);
        setViewOnclickListener(R.id.hv_business_address, this);
        setViewOnclickListener(R.id.hv_clerk_manage, this);
        setViewOnclickListener(R.id.hv_super_rebate, this);
        setViewOnclickListener(R.id.money_sy, this);
        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_time_limited_move, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        setViewOnclickListener(R.id.hv_contact_we, this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_capial_loss.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);
        rlMyprofit.setOnClickListener(this);
        rlMygulijin.setOnClickListener(this);
        hv_help_bind_official_accounts.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        hv_my_agreement.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the status flags on each start, which shows or hides the capital loss row.
        getZjxStatus();
    }

    /**
     * The hidden flag changes when a host shows or hides this fragment without recreating it.
     * Showing it again refreshes profit and status, and both branches redraw the incentive amount
     * from stored user data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isShowSignBtn();
        } else {
            ProfitUtil.reqUserCenter(mContext, 1);
            getZjxStatus();
        }
        tvMygulijin.setText("" + MathUtil.twoNumber(UserData.getUserDataInSP().getCountMoney()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The status gate runs before any grid entry opens a screen; on failure isStatusNormal has
        // already shown its dialog.
        if (!isStatusNormal()) return;
        // Takes the item from the adapter rather than from iconList, so the name comes from the
        // list the grid is actually showing.
        switch (((ShopInfo) parent.getAdapter().getItem(position)).getName()) {
            case "调单管理":
                goActivity(DallotListActivity.class);
                break;
            case "回复资料":
                // Assigns the shared bundle field rather than a local, passing tag "0" and the
                // stored merchant number.
                bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class, bundle);
                break;
            case "我的结算卡":
                // Same path as the settle card row: reqAddress caches the address, then reqAccInfo
                // opens the settle screen.
                reqAddress("hv_settle_card");
                break;
            case "我的经营地址":
                reqBusAddress();
                break;
            case "收款服务":
                goActivity(CollectionServeActivity.class);
                break;
            case "未结算金额":
                // balance stays null until reqBalance succeeds, so an early tap shows the error
                // toast.
                if (!TextUtils.isEmpty(balance)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money_sum", balance);
                    goActivity(WalletActivity.class, bundle);
                } else {
                    showToast(getString(R.string.exception_getdata));
                }
                break;
        }
    }

    /**
     * Most cases pass the status gate before navigating. Help center, settings, more, contact and
     * official-account binding open without it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                if (!isStatusNormal()) return;
                SignDialogUtil.getInstance().sign(mContext);
                break;
            case R.id.shop_transaction_record_tv:
            // The incentive amount row opens the same record screen as the transaction record
            // entry.
            case R.id.rl_gulijin:
                if (!isStatusNormal()) return;
                goActivity(RecordActivity.class);
                break;
            //我的结算卡
            case R.id.hv_settle_card:
                if (!isStatusNormal()) return;
                // The id string passed as the flag routes reqAddress to the account info request.
                reqAddress("hv_settle_card");
                break;
            case R.id.hv_apply_devices:
                if (!isStatusNormal()) return;
                // This flag makes reqAddress open ApplyDeviceActivity directly after caching the
                // address.
                reqAddress("hv_apply_devices");
                break;
            //结算余额进入钱包
            case R.id.hv_balance:
            case R.id.shop_unsettled_money_tv:
                if (!isStatusNormal()) return;

                // Opens the wallet only after reqBalance has filled balance, passing it as
                // "money_sum".
                if (!TextUtils.isEmpty(balance)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money_sum", balance);
                    goActivity(WalletActivity.class, bundle);
                } else {
                    showToast(getString(R.string.exception_getdata));
                }
                break;
            case R.id.hv_receive_note:
                if (!isStatusNormal()) return;
                goActivity(RecordActivity.class);
                break;
            case R.id.hv_receive_serve:
                if (!isStatusNormal()) return;
                goActivity(CollectionServeActivity.class);
                break;
            case R.id.shop_profit_wallet_rl:
                if (!isStatusNormal()) return;
                goActivity(ProfitMoneyActivity.class);
                break;
            case R.id.hv_business_address:
                if (!isStatusNormal()) return;
                reqBusAddress();
                break;
            case R.id.hv_refund_alert:
                if (!isStatusNormal()) return;
                goActivity(MyCardActivity.class);
                break;
            case R.id.hv_capial_loss:
                if (!isStatusNormal()) return;
                goActivity(CapialLossActivity.class);
                break;
            case R.id.hv_merchant_news:
                if (!isStatusNormal()) return;
                goActivity(MessageActivity.class);
                break;
            case R.id.hv_help_center:
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_set:
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_more:
                goActivity(MoreActivity.class);
                break;

            case R.id.hv_clerk_manage:
                //店员管理
                if (!isStatusNormal()) return;
                goActivity(ClerkManageActivity.class);
                break;
            case R.id.hv_super_rebate:
                if (!isStatusNormal()) return;
                goActivity(SuperRebateActivity.class);
                break;

            case R.id.hv_time_limited_move:
                if (!isStatusNormal()) return;
                // When the light flag is "1", the click is first reported to the server;
                // reqUserClickMenu then opens HappyReturnActivity itself.
                if ("1".equals(xhlfLightStatus)) {
                    reqUserClickMenu();
                } else {
                    goActivity(HappyReturnActivity.class);
                }
                break;

            case R.id.money_sy:
                //收益钱包
                if (!isStatusNormal()) return;
                goActivity(ProfitMoneyActivity.class);
                break;
            case R.id.hv_contact_we:
                // Without a merchant number the dialog opens at once with the default phone number
                // from resources. Otherwise getHelpApi fetches a number first.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                    showHelpDialog(null);
                } else {
                    getHelpApi();
                }
                break;

            //我的协议
            case R.id.hv_my_agreement:
                if (!isStatusNormal()) return;
                goActivity(AgreementAct.class);
                break;
            // The braces scope a local bundle so it does not clash with the other case labels in
            // this switch.
            case R.id.hv_help_bind_official_accounts: {
                Bundle bundle = new Bundle();
                bundle.putString("url", ApiUtil.binding_offical_account);
                bundle.putString("title", mContext.getString(R.string.bind_official_accounts));
                goActivity(WebViewActivity.class,bundle);
                break;
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; the receiver would otherwise keep references to
        // this fragment's views after it is destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Posts a fixed account query for the stored merchant number. On success it stores
     * body.balance as a string in the balance field and updates no view, so only later wallet taps
     * see it.
     */
    private void reqBalance() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");

        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // A failed header leaves balance at its previous value and shows nothing.
                    if (!header.getHeader().getSucceed()) {
                        return;
                    }
                    // Inner try, so a missing body or balance key is only printed and leaves
                    // balance at its previous value.
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONObject body = obj.getJSONObject("body");
                        balance = body.getString("balance");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.account_balance_url);
    }


    /**
     * On success the body is a bare boolean that turns the refund alert icon on or off. A failed
     * header shows the server's error message.
     */
    public void getWarnCreditCard() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    boolean result = header.getHeader().getSucceed();
                    if (!result) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject obj = new JSONObject(response);
                    boolean showPoint = obj.getBoolean("body");
                    hv_refundAlert.showAlertIv(showPoint);
                    LogUtils.d("showPoint : getWarn = " + showPoint);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getWarnCreditCard() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Reports the click with the menu code "xhlf" for the stored merchant. Any response that
     * arrives, parsed or not, opens HappyReturnActivity; a network error shows a toast and opens
     * nothing.
     */
    private void reqUserClickMenu() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("menuCode", "xhlf");
        OkHttpClientManager.postAsyn(ApiUtil.user_clickMenu, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    header.getHeader().getSucceed();
                    goActivity(HappyReturnActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                    goActivity(HappyReturnActivity.class);
                }

            }
        }, ApiUtil.user_clickMenu);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume so a phone number changed on another screen appears here.
        tv_phone.setText(CardTools.hidePhoneNumWithStar(UserData.getUserDataInSP().getPhone()));
        // The four refreshes run only when a merchant number is stored; without one, the page
        // keeps its cached values.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            reqBalance();
            getWarnCreditCard();
            getBonusCount();
            ProfitUtil.profitListApi(mContext);
        }
    }

    /**
     * Only a stored merStatus of "4" passes. Otherwise, with no merchant number it shows
     * AllUtils.showDialog. With a number and a status of "2", for example, it shows the exam
     * dialog with "2" and returns false.
     */
    private boolean isStatusNormal() {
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
     * Stores body.money rounded to two decimals under "key_bonuscount" and updates no view.
     * Network errors are ignored, and a failed header stores nothing.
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
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject obj = new JSONObject(response);
                        JSONObject result = obj.getJSONObject("body");
                        double money = result.getDouble("money");
                        PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(money));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Second step of the settle card path; it dismisses the progress dialog that reqAddress
     * showed. A null item list leaves the user on this page with no message.
     */
    private void reqAccInfo() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ServerPhotoInfo photoInfo = gson.fromJson(response, ServerPhotoInfo.class);
                    if (!photoInfo.getHeader().isSucceed()) {
                        showToast(photoInfo.getHeader().getErrMsg());
                        return;
                    }
                    listPrayerBean = photoInfo.getBody().getItemPrayer();
                    if (listPrayerBean != null) {
                        bundle = new Bundle();
                        // Gson builds List fields as ArrayList, which is Serializable, so this
                        // cast holds for a parsed list.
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

    /**
     * 地址
     */
    private void reqAddress(final String flag) {
        // The progress dialog shown here stays up through reqAccInfo on the settle path; each exit
        // of the callbacks here or in reqAccInfo dismisses it.
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);
                    if (!cityinfo.getHeader().isSucceed()) {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                        return;
                    }
                    // The three address values are saved under fixed keys before either branch
                    // runs, so the next screen opens after the cache has been written.
                    PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                    PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                    PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                    // On this path the progress dialog is dismissed before ApplyDeviceActivity
                    // opens.
                    if (TextUtils.equals(flag, "hv_apply_devices")) {
                        dismissProgressDialog();
                        goActivity(ApplyDeviceActivity.class);
                    } else {
                        // Every flag other than "hv_apply_devices", including "hv_settle_card",
                        // continues to the account info request.
                        reqAccInfo();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });

    }

    /**
     * Fetches the business address instead and writes it to the same three preference keys as
     * reqAddress, replacing any cached value, then opens MyBusinessAddressAct.
     */
    private void reqBusAddress() {
        showProgressDialog();
        ApiUtil.getParams();
        NetUtil.getInstance().getBusAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String error, Exception e) {
                dismissProgressDialog();
                showToast(R.string.address_get_error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);
                    if (!cityinfo.getHeader().isSucceed()) {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                        return;
                    }
                    PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                    PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                    PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                    dismissProgressDialog();
                    goActivity(MyBusinessAddressAct.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(R.string.address_get_error);
                }
            }

        });

    }

    /**
     * A null or empty number falls back to the phone string from resources. Confirming without
     * CALL_PHONE opens this app's settings page instead of requesting the permission; with it
     * granted, the number is dialled directly.
     */
    private void showHelpDialog(String information) {
        CustomDialog customDialog = new CustomDialog(mContext);
        final String phone = TextUtils.isEmpty(information) ? getString(R.string.lib_phone) : information;
        customDialog.setTitles("联系我们")
                .setMessage("客服电话:" + phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先设置拨打电话权限");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            return;
                        }
                        // phone is final so the click handler can use the number that was chosen
                        // when the dialog was built.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    /**
     * A successful header shows the dialog with the server's "Information" value, and a failed
     * header shows it with the default number. A parse error shows a toast and no dialog.
     */
    private void getHelpApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    if (header.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject infoObj = object.getJSONObject("body");
                        String information = infoObj.getString("Information");
                        showHelpDialog(information);
                    } else {
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
    }

    /**
     * Stores four status booleans from the body in the saved user data, and the status flag shows
     * or hides the capital loss row. An empty or failed response leaves both the row and the
     * stored flags unchanged.
     */
    public void getZjxStatus() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                // An empty response ends here before Gson is used.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JsonHeader header = new Gson().fromJson(response, JsonHeader.class);
                    boolean result = header.getHeader().getSucceed();
                    if (!result) {
                        return;
                    }
                    JSONObject obj = new JSONObject(response);
                    JSONObject body = obj.getJSONObject("body");
                    boolean alert = body.getBoolean("alert");
                    boolean everyTimes = body.getBoolean("everyTimes");
                    boolean merJzx = body.getBoolean("merJzx");
                    boolean status = body.getBoolean("status");
                    // The flags are written to the stored copy and saved, so other screens reading
                    // stored user data see them.
                    UserData userData = UserData.getUserDataInSP();
                    userData.setZjx_alert(alert);
                    userData.setZjx_everyTimes(everyTimes);
                    userData.setZjx_merJzx(merJzx);
                    userData.setZjx_status(status);
                    userData.saveUserInfo();
                    //拿到状态之后判断
                    if (status) {
                        hv_capial_loss.setVisibility(View.VISIBLE);
                    } else {
                        hv_capial_loss.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_status_url);
    }

}
